/*
 * Wraps an order Bundle and copies its mappings in both fromBundle and toBundle, so later edits on
 * either side don't carry across.
 */
package com.meizu.gamesdk.model.model;

import android.os.Bundle;

/**
 * 支付订单：游戏传入的支付参数
 */
public class MzBuyInfo {
    private final Bundle order;

    private MzBuyInfo(Bundle order) {
        this.order = order;
    }

    public static MzBuyInfo fromBundle(Bundle bundle) {
        return new MzBuyInfo(new Bundle(bundle));
    }

    public Bundle toBundle() {
        return new Bundle(order);
    }
}
