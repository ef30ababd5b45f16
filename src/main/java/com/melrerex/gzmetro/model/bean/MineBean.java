/*
 * Holds the "my page" result: code, message and one DataBean with the user's profile texts and
 * counters. The texts are login name, nickname, name, head image URL, sex, birthday and email; the
 * counters are ticket, quan, task, message and score. Both classes are Parcelable. MineBean writes
 * its DataBean with writeParcelable and reads it with readParcelable, and each CREATOR builds
 * objects through the protected Parcel constructor.
 */
package com.melrerex.gzmetro.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * My page answer; Parcelable so that it can be handed on in a Bundle.
 */
public class MineBean implements Parcelable {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public MineBean() {
    }

    /**
     * Reads code, msg and data in the order writeToParcel uses. readParcelable needs a class
     * loader that can find DataBean, hence DataBean.class.getClassLoader(). A null data written by
     * writeParcelable reads back as null.
     */
    protected MineBean(Parcel in) {
        code = in.readInt();
        msg = in.readString();
        data = in.readParcelable(DataBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(msg);
        // writeParcelable records the class name ahead of DataBean's own fields, which lets
        // readParcelable find DataBean.CREATOR when reading back.
        dest.writeParcelable(data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MineBean> CREATOR = new Creator<MineBean>() {
        @Override
        public MineBean createFromParcel(Parcel in) {
            return new MineBean(in);
        }

        @Override
        public MineBean[] newArray(int size) {
            return new MineBean[size];
        }
    };

    public static class DataBean implements Parcelable {
        private String loginname;
        private String nickname;
        private String name;
        private String headurl;
        private String sex;
        private String birthday;
        private String email;
        private int ticket;
        private int quan;
        private int task;
        /**
         * message is the only counter with a setter, so it alone can be changed locally after the
         * result arrives.
         */
        private int message;
        private int score;

        public String getLoginname() {
            return loginname;
        }

        public String getNickname() {
            return nickname;
        }

        public String getName() {
            return name;
        }

        public String getHeadurl() {
            return headurl;
        }

        public String getSex() {
            return sex;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getEmail() {
            return email;
        }

        public int getTicket() {
            return ticket;
        }

        public int getQuan() {
            return quan;
        }

        public int getTask() {
            return task;
        }

        public int getMessage() {
            return message;
        }

        public void setMessage(int message) {
            this.message = message;
        }

        public int getScore() {
            return score;
        }

        public DataBean() {
        }

        /**
         * Reads seven strings and then five ints, in the same order writeToParcel writes them. A
         * new field must be added at the same position in both methods, or every later field is
         * read from the wrong slot, for example score would receive message's value.
         */
        protected DataBean(Parcel in) {
            loginname = in.readString();
            nickname = in.readString();
            name = in.readString();
            headurl = in.readString();
            sex = in.readString();
            birthday = in.readString();
            email = in.readString();
            ticket = in.readInt();
            quan = in.readInt();
            task = in.readInt();
            message = in.readInt();
            score = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(loginname);
            dest.writeString(nickname);
            dest.writeString(name);
            dest.writeString(headurl);
            dest.writeString(sex);
            dest.writeString(birthday);
            dest.writeString(email);
            dest.writeInt(ticket);
            dest.writeInt(quan);
            dest.writeInt(task);
            dest.writeInt(message);
            dest.writeInt(score);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
