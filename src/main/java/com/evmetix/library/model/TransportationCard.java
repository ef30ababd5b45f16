package com.evmetix.library.model;

import com.evmetix.library.CardUtils;

/**
 * The metro card as the card library reports it. The first 16 bytes of the data are the card's
 * token.
 */
public class TransportationCard {

    private static final int TOKEN_LENGTH = 16;

    private byte[] data;

    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * The token as uppercase hex, or "" without data.
     */
    public String getToken() {
        if (data == null) {
            return "";
        }
        return CardUtils.toHexString(data, 0, Math.min(TOKEN_LENGTH, data.length));
    }
}
