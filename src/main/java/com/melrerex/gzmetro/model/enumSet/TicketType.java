/*
 * Maps each ticket type to its two-digit code: Guangzhou Metro "01", intercity "02".
 */
package com.melrerex.gzmetro.model.enumSet;

/**
 * 票种类型
 */
public enum TicketType {
    广州地铁("01"),
    城际("02");

    private final String code;

    TicketType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
