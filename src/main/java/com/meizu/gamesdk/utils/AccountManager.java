/*
 * Keeps one process-wide instance holding the signed-in account and the game's app info. The
 * volatile fields make a value set on one thread visible to readers on others.
 */
package com.meizu.gamesdk.utils;

import com.meizu.gamesdk.model.model.GameAppInfo;
import com.meizu.gamesdk.model.model.MzAccountInfo;

/**
 * The signed-in account and the game's app info.
 */
public final class AccountManager {
    private static final AccountManager instance = new AccountManager();

    /**
     * Stays null until a successful login stores an account; a failed login leaves it unchanged.
     */
    private volatile MzAccountInfo accountInfo;
    private volatile GameAppInfo appInfo;

    public static AccountManager getInstance() {
        return instance;
    }

    public MzAccountInfo getAccountInfo() {
        return accountInfo;
    }

    public void setAccountInfo(MzAccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    public GameAppInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(GameAppInfo appInfo) {
        this.appInfo = appInfo;
    }
}
