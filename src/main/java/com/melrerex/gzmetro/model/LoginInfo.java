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

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
