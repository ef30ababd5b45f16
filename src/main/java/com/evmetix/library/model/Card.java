package com.evmetix.library.model;

import java.io.Serializable;

/**
 * One card: its server id, its type (four characters, "0001" for the metro card), its code, its
 * product (eight characters) and its state.
 */
public class Card implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String cardType;
    private String cardCode;
    private String cardProduct;
    private State state;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardCode() {
        return cardCode;
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

    public String getCardProduct() {
        return cardProduct;
    }

    public void setState(State state) {
        this.state = state;
    }
}
