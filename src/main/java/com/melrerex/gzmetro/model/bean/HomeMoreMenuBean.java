/*
 * Holds a menu response: a code, a message and a list of DataBean groups. Each group carries an
 * id, a name, a sort number and a list of FunAppcationBean entries. All three classes implement
 * Parcelable so the whole tree can travel through an Android Parcel. Each writeToParcel writes
 * fields in a fixed order, and the matching Parcel constructor reads them back in that same order,
 * restoring nested lists through readList with the element class's loader. FunAppcationBean
 * entries compare equal by applicationid alone.
 */
package com.melrerex.gzmetro.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class HomeMoreMenuBean implements Parcelable {

    private int              code;
    private String           msg;
    /**
     * After a Parcel round trip this is never null: the reading constructor starts from a new
     * ArrayList, and readList adds nothing when null was written.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }


    /**
     * One group of entries, whose entries live in one of two list fields with names that differ
     * only in the case of the first letter.
     */
    public static class DataBean implements Parcelable {

        private int                                 classifyid;
        private String                              classifyname;
        private int                                 classifysort;
        /**
         * Either field may be the one filled, depending on whether the source key starts with F or
         * f; getFunAppcation reads FunAppcation first and falls back to funAppcation.
         */
        private List<FunAppcationBean>              FunAppcation;
        private List<FunAppcationBean>              funAppcation;

        /**
         * Declaring the Parcel constructor removes Java's implicit no-arg one, so this keeps new
         * DataBean() available.
         */
        public DataBean() {
        }

        public int getClassifyid() {
            return classifyid;
        }

        public void setClassifyid(int classifyid) {
            this.classifyid = classifyid;
        }

        public String getClassifyname() {
            return classifyname;
        }

        public void setClassifyname(String classifyname) {
            this.classifyname = classifyname;
        }

        public int getClassifysort() {
            return classifysort;
        }

        public void setClassifysort(int classifysort) {
            this.classifysort = classifysort;
        }

        public List<FunAppcationBean> getFunAppcation() {
            // Example: if only funAppcation was filled, FunAppcation is null and that list is
            // returned; if both are set, FunAppcation wins even when the two lists differ.
            return  FunAppcation == null?funAppcation:FunAppcation;
        }

        public void setFunAppcation(List<FunAppcationBean> funAppcation) {
            // Both fields get the same list reference, so after this setter the getter's choice no
            // longer matters.
            FunAppcation = funAppcation;
            this.funAppcation = funAppcation;
        }


        /**
         * 0 means no file descriptors are written into the parcel.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(this.classifyid);
            parcel.writeString(this.classifyname);
            parcel.writeInt(this.classifysort);
            // Only the list from getFunAppcation goes into the parcel. After reading, funAppcation
            // is null and FunAppcation is a non-null list, which is empty if null was written.
            parcel.writeList(getFunAppcation());
        }

        /**
         * Reads int, string, int, list, the order writeToParcel writes them; changing one side
         * without the other shifts every later read.
         */
        protected DataBean(Parcel in) {
            this.classifyid = in.readInt();
            this.classifyname = in.readString();
            this.classifysort = in.readInt();
            this.FunAppcation = new ArrayList<FunAppcationBean>();
            // The class loader lets the Parcel rebuild the FunAppcationBean elements, which
            // writeList stored as Parcelable values.
            in.readList(this.FunAppcation, FunAppcationBean.class.getClassLoader());
        }

        /**
         * Android finds this through the public static field named CREATOR when unparceling, so
         * the name must stay as it is.
         */
        public static final Parcelable.Creator<DataBean> CREATOR = new Parcelable.Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        public static class FunAppcationBean implements  Parcelable {

            private String moduleurl;
            private String name;
            private int    applicationid;
            private int    sort;
            private boolean isfixed;
            private int     apptype;
            private boolean needlogin;
            private int     classifyid;
            private boolean istop;
            private String picurl;

            public int getApplicationid() {
                return applicationid;
            }

            public void setApplicationid(int applicationid) {
                this.applicationid = applicationid;
            }

            public int getApptype() {
                return apptype;
            }

            public void setApptype(int apptype) {
                this.apptype = apptype;
            }

            public int getClassifyid() {
                return classifyid;
            }

            public void setClassifyid(int classifyid) {
                this.classifyid = classifyid;
            }

            public boolean isIsfixed() {
                return isfixed;
            }

            public void setIsfixed(boolean isfixed) {
                this.isfixed = isfixed;
            }

            public boolean isIstop() {
                return istop;
            }

            public void setIstop(boolean istop) {
                this.istop = istop;
            }

            public String getModuleurl() {
                return moduleurl;
            }

            public void setModuleurl(String moduleurl) {
                this.moduleurl = moduleurl;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public boolean isNeedlogin() {
                return needlogin;
            }

            public void setNeedlogin(boolean needlogin) {
                this.needlogin = needlogin;
            }

            public String getPicurl() {
                return picurl;
            }

            public void setPicurl(String picurl) {
                this.picurl = picurl;
            }

            public int getSort() {
                return sort;
            }

            public void setSort(int sort) {
                this.sort = sort;
            }


            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * The field order here is the contract with the Parcel constructor below; booleans go
             * out as one byte, 1 or 0.
             */
            @Override
            public void writeToParcel(Parcel parcel, int i) {
                parcel.writeInt(this.applicationid);
                parcel.writeInt(this.apptype);
                parcel.writeInt(this.classifyid);
                parcel.writeByte(this.isfixed ? (byte) 1 : (byte) 0);
                parcel.writeByte(this.istop ? (byte) 1 : (byte) 0);
                parcel.writeString(this.moduleurl);
                parcel.writeString(this.name);
                parcel.writeByte(this.needlogin ? (byte) 1 : (byte) 0);
                parcel.writeString(this.picurl);
                parcel.writeInt(this.sort);
            }

            public FunAppcationBean() {
            }

            /**
             * Reads the ten fields in exactly the order written above, and any non-zero byte reads
             * back as true.
             */
            protected FunAppcationBean(Parcel in) {
                this.applicationid = in.readInt();
                this.apptype = in.readInt();
                this.classifyid = in.readInt();
                this.isfixed = in.readByte() != 0;
                this.istop = in.readByte() != 0;
                this.moduleurl = in.readString();
                this.name = in.readString();
                this.needlogin = in.readByte() != 0;
                this.picurl = in.readString();
                this.sort = in.readInt();
            }

            public static final Parcelable.Creator<FunAppcationBean> CREATOR = new Parcelable.Creator<FunAppcationBean>() {
                @Override
                public FunAppcationBean createFromParcel(Parcel source) {
                    return new FunAppcationBean(source);
                }

                @Override
                public FunAppcationBean[] newArray(int size) {
                    return new FunAppcationBean[size];
                }
            };

            /**
             * Compares only applicationid, so two entries with id 7 and different names or urls
             * are equal. List.contains, remove and indexOf, as well as hash sets, treat them as
             * the same entry, and a subclass instance with the same id is equal too.
             */
            @Override
            public boolean equals(Object obj) {
                if (obj instanceof FunAppcationBean){
                    return applicationid == ((FunAppcationBean)obj).getApplicationid();
                }
                return false;

            }

            /**
             * Returns applicationid itself, which keeps hashCode consistent with equals: equal ids
             * give equal hashes.
             */
            @Override
            public int hashCode() {
                return applicationid;
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.code);
        parcel.writeString(this.msg);
        // writeList writes each DataBean as a Parcelable value, and writes a null list as a length
        // of -1.
        parcel.writeList(this.data);

    }

    public HomeMoreMenuBean() {
    }

    /**
     * Mirrors writeToParcel: int, string, then the list, read with DataBean's class loader into a
     * fresh ArrayList.
     */
    protected HomeMoreMenuBean(Parcel in) {
        this.code = in.readInt();
        this.msg = in.readString();
        this.data = new ArrayList<DataBean>();
        in.readList(this.data, DataBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<HomeMoreMenuBean> CREATOR = new Parcelable.Creator<HomeMoreMenuBean>() {
        @Override
        public HomeMoreMenuBean createFromParcel(Parcel source) {
            return new HomeMoreMenuBean(source);
        }

        @Override
        public HomeMoreMenuBean[] newArray(int size) {
            return new HomeMoreMenuBean[size];
        }
    };
}
