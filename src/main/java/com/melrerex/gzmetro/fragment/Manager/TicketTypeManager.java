/*
 * Keeps the current ticket type in OnWorkSpUtils, defaulting to "01" when none is stored. It also
 * picks the buy-ticket entry URL from the cached ticket pay actions config.
 */
package com.melrerex.gzmetro.fragment.Manager;

import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.model.bean.TicketPayActionsBean;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.OnWorkSpUtils;
import com.melrerex.gzmetro.util.cache.CacheUtil;

import java.util.ArrayList;

public class TicketTypeManager {
    public static String getCurrentTicketType(){
        return OnWorkSpUtils.getString("currentTicketType","01");
    }

    public static void setCurrentTicketType(String ticketType){
        OnWorkSpUtils.put("currentTicketType", ticketType);
    }

    public static void cleanCurrentTicketType(){
        MLog.empty();
    }

    /**
     * Returns the navurl of the first "mulTicket" action. It falls back to the ApiService URL when
     * the config is missing, empty or has no such action.
     */
    public static String getBuyTicketEnter(){
        String defultUrl = ApiService.H5_METRO_MULTIPLE_CARD;
        ArrayList<TicketPayActionsBean> ticketPayActionsBeans = JSONUtil.toArrayList(CacheUtil.get("APP.TICKET_PAY_ACTIONS"), TicketPayActionsBean.class);
        if (ticketPayActionsBeans == null || ticketPayActionsBeans.size() == 0) {
            return defultUrl;
        }
        for (TicketPayActionsBean bean : ticketPayActionsBeans) {
            if ("mulTicket".equals(bean.getCode())) {
                return bean.getNavurl();
            }
        }
        return defultUrl;
    }

}
