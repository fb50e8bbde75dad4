/*
 * Holds the game's app id and key immutably; ServiceTask.newRequest copies both into each request
 * Bundle.
 */
package com.meizu.gamesdk.model.model;

/**
 * 游戏的 appId 与 appKey
 */
public class GameAppInfo {
    private final String appId;
    private final String appKey;

    public GameAppInfo(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }
}
