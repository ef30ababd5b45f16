/*
 * Carries one payment-way entry: ticket type, channel, content string, display name, view order,
 * sign status, default flag and an optional ExtendService list. It has no logic beyond accessors
 * and ordering. compareTo sorts entries by vieworder read as an integer, while the status and
 * default flags stay strings compared by text. Next to NPSSignType it adds tickettype and lacks
 * unsigntime and msg. Its nested ExtendService has the same fields as NPSSignType.ExtendService
 * but is a separate type, so a list of one cannot be assigned to the other without copying each
 * field.
 */
package com.melrerex.gzmetro.nps;

import com.melrerex.gzmetro.util.MLog;

import java.util.List;

public class PayWayBean implements Comparable<PayWayBean> {

    /**
     * Stored as the raw string; nothing here checks its value.
     */
    private String tickettype;
    private String channel;
    private String content;
    private String name;
    private String vieworder;
    private String signstatus;
    private String isdefault;
    /**
     * Returned and stored by reference, so edits through the getter change this bean's list. The
     * field is null until it is set.
     */
    private List<ExtendService> extendServices;

    public String getTickettype() {
        return tickettype;
    }

    public void setTickettype(String tickettype) {
        this.tickettype = tickettype;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVieworder() {
        return vieworder;
    }

    public void setVieworder(String vieworder) {
        this.vieworder = vieworder;
    }

    public String getSignstatus() {
        return signstatus;
    }

    public void setSignstatus(String signstatus) {
        this.signstatus = signstatus;
    }

    public String getIsdefault() {
        return isdefault;
    }

    public void setIsdefault(String isdefault) {
        this.isdefault = isdefault;
    }

    public List<ExtendService> getExtendServices() {
        return extendServices;
    }

    public void setExtendServices(List<ExtendService> extendServices) {
        this.extendServices = extendServices;
    }

    /**
     * Returns the integer difference of the two vieworder values, so "2" against "5" gives -3 and
     * "2" sorts first. A non-numeric or null value makes Integer.valueOf throw
     * NumberFormatException, which is logged, and 0 is returned. The two beans then count as equal
     * in order, and a stable sort keeps their existing positions.
     */
    @Override
    public int compareTo(PayWayBean s) {
        int vieworder1;
        try {
            int vieworder = Integer.valueOf(getVieworder());
            vieworder1 = Integer.valueOf(s.getVieworder());
            return vieworder - vieworder1;
        } catch (NumberFormatException e) {
            MLog.exception(e);
        }
        return 0;
    }

    /**
     * Plain value holder for one extended service of this payment way. opened and canopen are ints
     * that read 0 until set. Nothing here interprets those flags or checks the URL strings.
     */
    public static class ExtendService {

        private int classifyid; // 分类id
        private int applicationid; // 模块id
        private String name; // 名称
        private int sort; // 排序
        private String moduleurl; // url
        private int apptype; // 模块类型
        private String picurl; // url
        private int opened; // 是否开通
        private int canopen; // 是否能开通
        private String cannotopen_msg; // 不能开通原因
        private String jump_url; // 跳转url

        public int getClassifyid() {
            return classifyid;
        }

        public void setClassifyid(int classifyid) {
            this.classifyid = classifyid;
        }

        public int getApplicationid() {
            return applicationid;
        }

        public void setApplicationid(int applicationid) {
            this.applicationid = applicationid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public String getModuleurl() {
            return moduleurl;
        }

        public void setModuleurl(String moduleurl) {
            this.moduleurl = moduleurl;
        }

        public int getApptype() {
            return apptype;
        }

        public void setApptype(int apptype) {
            this.apptype = apptype;
        }

        public String getPicurl() {
            return picurl;
        }

        public void setPicurl(String picurl) {
            this.picurl = picurl;
        }

        public int getOpened() {
            return opened;
        }

        public void setOpened(int opened) {
            this.opened = opened;
        }

        public int getCanopen() {
            return canopen;
        }

        public void setCanopen(int canopen) {
            this.canopen = canopen;
        }

        public String getCannotopen_msg() {
            return cannotopen_msg;
        }

        public void setCannotopen_msg(String cannotopen_msg) {
            this.cannotopen_msg = cannotopen_msg;
        }

        public String getJump_url() {
            return jump_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }
    }
}
