package com.meizu.gamecenter.aidl;

import android.os.Bundle;

interface PlatformCallback {
    void onResult(in Bundle data);
    void onNotify(in Bundle data);
    void onError(int code, String msg);
}
