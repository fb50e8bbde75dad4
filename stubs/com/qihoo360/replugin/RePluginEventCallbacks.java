/*
 * Stand-in for RePlugin's event callbacks (the RePlugin host library is not served by any registry).
 */
package com.qihoo360.replugin;

import android.content.Context;

/**
 * Declares no event callback methods, unlike RePlugin's class.
 */
public class RePluginEventCallbacks {
    protected final Context mContext;

    public RePluginEventCallbacks(Context context) {
        mContext = context;
    }
}
