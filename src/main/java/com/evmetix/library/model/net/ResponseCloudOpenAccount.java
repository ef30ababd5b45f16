package com.evmetix.library.model.net;

/**
 * Detail of the card account opening: the id of the new card.
 */
public class ResponseCloudOpenAccount {

    private String card_id;

    public String getCard_id() {
        return card_id;
    }
}
