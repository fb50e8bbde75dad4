/*
 * Wraps the aidl PlatformCallback Stub as Listener; because Listener is a Binder stub, a subclass
 * can be passed across processes.
 */
package com.meizu.gameplatform.remote;

/**
 * The SDK's side of the remote callback.
 */
public final class PlatformCallback {

    private PlatformCallback() {
    }

    /**
     * A callback that can be handed to the offline plugin or to the full game center service.
     */
    public abstract static class Listener extends com.meizu.gamecenter.aidl.PlatformCallback.Stub {
    }
}
