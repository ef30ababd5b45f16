package com.evmetix.library.model.net;

/**
 * Detail of cloud_card_user_register: the user id the server gave.
 */
public class ResponseCloudInit {

    private String user_id;

    public String getUser_id() {
        return user_id;
    }
}
