package com.melrerex.gzmetro.model;

/**
 * Login answer: the user id and the session token.
 */
public class LoginInfo {
    private String userid;
    private String token;

    public String getUserid() {
        return userid;
    }

    public String getToken() {
        return token;
    }
}
