/*
 * Stand-in for RePlugin's host callbacks (the RePlugin host library is not served by any registry).
 */
package com.qihoo360.replugin;

import android.content.Context;

public class RePluginCallbacks {
    protected final Context mContext;

    public RePluginCallbacks(Context context) {
        mContext = context;
    }
}
