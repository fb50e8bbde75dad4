/*
 * Declares the login callback: a result code, the account (null on error) and a message.
 */
package com.meizu.gamesdk.model.callback;

import com.meizu.gamesdk.model.model.MzAccountInfo;

/**
 * 登录结果回调
 */
public interface MzLoginListener {
    void onLoginResult(int code, MzAccountInfo accountInfo, String msg);
}
