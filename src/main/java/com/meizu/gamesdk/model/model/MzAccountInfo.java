/*
 * Holds a signed-in account's name, uid and session immutably. LoginTask fills the session from
 * the service's access_token and stores successful logins in AccountManager.
 */
package com.meizu.gamesdk.model.model;

/**
 * 登录账号信息
 */
public class MzAccountInfo {
    private final String name;
    private final String uid;
    private final String session;

    public MzAccountInfo(String name, String uid, String session) {
        this.name = name;
        this.uid = uid;
        this.session = session;
    }

    public String getName() {
        return name;
    }

    public String getUid() {
        return uid;
    }

    public String getSession() {
        return session;
    }
}
