/*
 * Declares the pay callback: a result code, the reply Bundle (null on error) and a message.
 */
package com.meizu.gamesdk.model.callback;

import android.os.Bundle;

/**
 * 支付结果回调
 */
public interface MzPayListener {
    void onPayResult(int code, Bundle info, String msg);
}
