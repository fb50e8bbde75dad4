package com.meizu.gamecenter.aidl;

import android.os.Bundle;
import com.meizu.gamecenter.aidl.PlatformCallback;

interface GameCenterPlatform {
    void init(in Bundle params);
    void submit(in Bundle params);
    void report(in Bundle params);
    void request(in Bundle params, PlatformCallback callback);
    void query(in Bundle params, PlatformCallback callback);
    void execute(in Bundle params, PlatformCallback callback);
    void registerCallback(PlatformCallback callback);
}
