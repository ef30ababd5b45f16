/*
 * Holds the pay-channel list parsed from the server's signing reply. Each DatasBean carries a
 * channel's name, order, signing state and the ExtendService modules offered with it. Only
 * signstatus can be changed after parsing, and compareTo lets a list of channels be sorted by
 * vieworder.
 */
package com.melrerex.gzmetro.nps;

import com.melrerex.gzmetro.util.MLog;

import java.util.List;

/**
 * The signing list as the server sends it: {"datas": [ ... ]}, one DatasBean per pay channel.
 */
public class NPSPayWayBean {

    private List<DatasBean> datas;

    public List<DatasBean> getDatas() {
        return datas;
    }

    /**
     * One pay channel and the user's signing state for it. Lists sort by vieworder, as
     * NPSSignType does.
     */
    public static class DatasBean implements Comparable<DatasBean> {

        private String channel;
        private String content;
        private String name;
        private String vieworder;
        private String signstatus;
        private String isdefault;
        private String unsigntime;
        private String msg;
        private List<ExtendService> extendServices;

        public String getChannel() {
            return channel;
        }

        public String getContent() {
            return content;
        }

        public String getName() {
            return name;
        }

        public String getVieworder() {
            return vieworder;
        }

        public String getSignstatus() {
            return signstatus;
        }

        /**
         * This is the only setter in these beans; every other field keeps what the server sent.
         */
        public void setSignstatus(String signstatus) {
            this.signstatus = signstatus;
        }

        public String getIsdefault() {
            return isdefault;
        }

        public String getUnsigntime() {
            return unsigntime;
        }

        public String getMsg() {
            return msg;
        }

        public List<ExtendService> getExtendServices() {
            return extendServices;
        }

        /**
         * Reads both vieworder values as whole numbers and subtracts them: "2" against "5" gives
         * -3, so the first channel sorts earlier.
         */
        @Override
        public int compareTo(DatasBean s) {
            int vieworder1;
            try {
                int vieworder = Integer.valueOf(getVieworder());
                vieworder1 = Integer.valueOf(s.getVieworder());
                // If either vieworder is null or not a whole number, Integer.valueOf throws
                // NumberFormatException. The exception is logged and the pair counts as equal, so
                // a stable sort such as Collections.sort keeps them in their existing order.
                return vieworder - vieworder1;
            } catch (NumberFormatException e) {
                MLog.exception(e);
            }
            return 0;
        }
    }

    /**
     * A service module offered with a pay channel.
     */
    public static class ExtendService {

        private int applicationid;
        private String moduleurl;
        private int opened;
        private int canopen;
        private String cannotopen_msg;

        public int getApplicationid() {
            return applicationid;
        }

        public String getModuleurl() {
            return moduleurl;
        }

        public int getOpened() {
            return opened;
        }

        public int getCanopen() {
            return canopen;
        }

        public String getCannotopen_msg() {
            return cannotopen_msg;
        }
    }
}
