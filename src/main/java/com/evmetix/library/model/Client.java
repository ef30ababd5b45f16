package com.evmetix.library.model;

/**
 * The app as the cloud card server knows it: app id and terminal number.
 */
public class Client {

    private String appid;
    private String terminal;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }
}
