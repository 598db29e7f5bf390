// Stand-in for the channel SDK (com.yxldjuc), a sign-in and billing service that cannot be had here.
package com.yxldjuc.entity;

/** A signed-in channel account. */
public class UserInfo {
    private final String uid;
    private final String token;

    public UserInfo(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUID() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
