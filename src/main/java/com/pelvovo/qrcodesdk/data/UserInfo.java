/*
 * Holds a user identifier and channel, set once by the constructor and read back through the two
 * getters.
 */
package com.pelvovo.qrcodesdk.data;

/**
 * <p>Description 用户标识及渠道</p>
 */
public class UserInfo {

    private String guidUser;
    private String channel;

    public UserInfo(String guidUser, String channel) {
        this.guidUser = guidUser;
        this.channel = channel;
    }

    public String getGuidUser() {
        return guidUser;
    }

    public String getChannel() {
        return channel;
    }
}
