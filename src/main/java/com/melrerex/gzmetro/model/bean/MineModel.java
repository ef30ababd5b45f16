/*
 * Holds one user's profile strings, several integer counters and a list of Dashbord entries, and
 * flattens all of it into an Android Parcel so it can be passed between components. A Parcel
 * carries no field names, so writeToParcel and the Parcel constructor must touch the fields in the
 * same sequence and with the same types. The nested Dashbord list is written as a generic value
 * and restored with Dashbord's class loader. Dashbord labels are chosen from the app-wide language
 * check in MetroApp, so their text depends on state outside this class.
 */
package com.melrerex.gzmetro.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrerex.gzmetro.MetroApp;

import java.util.ArrayList;

public class MineModel implements Parcelable{
    private int score;
    private String loginName;
    private  String email;
    private  String headUrl;
    private  int quan;
    private  int message;
    private  int task;
    private  int ticket;
    private   String name;
    private  String nickName;
    private  String birthday;
    private  String sex;
    private  String userCode;
    private int badgecount;
    /**
     * Travels through the parcel as one value; a null list is written as null and comes back as
     * null.
     */
    private ArrayList<Dashbord> dashbord;

    public int getBadgecount() {
        return badgecount;
    }

    public void setBadgecount(int badgecount) {
        this.badgecount = badgecount;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public int getQuan() {
        return quan;
    }

    public void setQuan(int quan) {
        this.quan = quan;
    }

    public int getMessage() {
        return message;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public int getTask() {
        return task;
    }

    public void setTask(int task) {
        this.task = task;
    }

    public int getTicket() {
        return ticket;
    }

    public void setTicket(int ticket) {
        this.ticket = ticket;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public ArrayList<Dashbord> getDashbord() {
        return dashbord;
    }

    public void setDashbord(ArrayList<Dashbord> dashbord) {
        this.dashbord = dashbord;
    }



    /**
     * One dashboard entry with two labels, itemname and en_itemname, plus navigation strings and a
     * count. It has its own parcel format so it can be carried inside the parent's list.
     */
    public static class Dashbord implements Parcelable {
        private String type;
        private String itemname;
        private String navurl;
        private String navtype;
        private String en_itemname;
        private int count;

        public String getEn_itemname() {
            return en_itemname;
        }

        public void setEn_itemname(String en_itemname) {
            this.en_itemname = en_itemname;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getItemname() {
            return itemname;
        }

        public void setItemname(String itemname) {
            this.itemname = itemname;
        }

        public String getNavurl() {
            return navurl;
        }

        public void setNavurl(String navurl) {
            this.navurl = navurl;
        }

        public String getNavtype() {
            return navtype;
        }

        public void setNavtype(String navtype) {
            this.navtype = navtype;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
        /**
         * Returns itemname when the app reports Chinese and en_itemname otherwise; there is no
         * fallback to the other label, so a label missing for the current language comes back as
         * null.
         */
        public String getItemNameDirect() {
            return MetroApp.getAppUtil().isChinese()?this.itemname:this.en_itemname;
        }

        /**
         * Prefixes the chosen label with no separator: en_itemname "Coupons" in a non-Chinese
         * setting gives "MyCoupons", and itemname 卡券 in Chinese gives 我的卡券.
         */
        public String getMyItemName(){
            if(!MetroApp.getAppUtil().isChinese()){
                return "My"+this.en_itemname;
            }else{
                return "我的"+this.itemname;
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The Parcel constructor below reads these six values in exactly this order; a new
            // field must be added at the same position in both places.
            dest.writeString(this.type);
            dest.writeString(this.itemname);
            dest.writeString(this.navurl);
            dest.writeString(this.navtype);
            dest.writeString(this.en_itemname);
            dest.writeInt(this.count);
        }

        /**
         * Reached only through CREATOR when entries of the parent's list are unparceled.
         */
        protected Dashbord(Parcel in) {
            this.type = in.readString();
            this.itemname = in.readString();
            this.navurl = in.readString();
            this.navtype = in.readString();
            this.en_itemname = in.readString();
            this.count = in.readInt();
        }

        /**
         * Parcelable needs this public static CREATOR field; without it the Dashbord entries
         * inside MineModel could not be rebuilt from a parcel.
         */
        public static final Creator<Dashbord> CREATOR = new Creator<Dashbord>() {
            public Dashbord createFromParcel(Parcel source) {
                return new Dashbord(source);
            }
            public Dashbord[] newArray(int size) {
                return new Dashbord[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Integers and strings are interleaved. The constructor reads score, loginName, email,
        // headUrl, then the five ints quan through badgecount, then the five strings name through
        // userCode, then the list. Reordering only one side shifts every later value into the
        // wrong field.
        dest.writeInt(this.score);
        dest.writeString(this.loginName);
        dest.writeString(this.email);
        dest.writeString(this.headUrl);
        dest.writeInt(this.quan);
        dest.writeInt(this.message);
        dest.writeInt(this.task);
        dest.writeInt(this.ticket);
        dest.writeInt(this.badgecount);
        dest.writeString(this.name);
        dest.writeString(this.nickName);
        dest.writeString(this.birthday);
        dest.writeString(this.sex);
        dest.writeString(this.userCode);
        // writeValue tags the list with its type and writes each Dashbord through its own
        // writeToParcel, keeping element order.
        dest.writeValue(this.dashbord);
    }

    protected MineModel(Parcel in) {
        this.score = in.readInt();
        this.loginName = in.readString();
        this.email = in.readString();
        this.headUrl = in.readString();
        this.quan = in.readInt();
        this.message = in.readInt();
        this.task = in.readInt();
        this.ticket = in.readInt();
        this.badgecount = in.readInt();
        this.name = in.readString();
        this.nickName = in.readString();
        this.birthday = in.readString();
        this.sex = in.readString();
        this.userCode = in.readString();
        // readValue rebuilds the list, using Dashbord's class loader to find its CREATOR. The cast
        // is unchecked, so the stored value must be the list written by writeToParcel above.
        this.dashbord = (ArrayList<Dashbord>) in.readValue(Dashbord.class.getClassLoader());
    }

    /**
     * The platform calls createFromParcel to rebuild a MineModel and newArray to size typed arrays
     * of it.
     */
    public static final Parcelable.Creator<MineModel> CREATOR = new Parcelable.Creator<MineModel>() {
        @Override
        public MineModel createFromParcel(Parcel source) {
            return new MineModel(source);
        }

        @Override
        public MineModel[] newArray(int size) {
            return new MineModel[size];
        }
    };
}
