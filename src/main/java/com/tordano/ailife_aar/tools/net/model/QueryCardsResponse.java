/*
 * Holds the bound-account list from an account query reply and exposes it through one getter.
 */
package com.tordano.ailife_aar.tools.net.model;

import com.evmetix.library.model.net.CardDetail;

import java.util.List;

/**
 * 账户查询应答：用户绑定的各类账户。
 */
public class QueryCardsResponse {

    private List<CardDetail> iUserBindAccountIcoll;

    public List<CardDetail> getiUserBindAccountIcoll() {
        return iUserBindAccountIcoll;
    }
}
