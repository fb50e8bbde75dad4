/*
 * Stand-in for RePlugin's host configuration (the RePlugin host library is not served by any
 * registry).
 */
package com.qihoo360.replugin;

public class RePluginConfig {
    private boolean useHostClassIfNotFound;
    private boolean verifySign;
    private RePluginEventCallbacks eventCallbacks;
    RePluginCallbacks callbacks;

    /**
     * Each setter here stores its value at any time, unlike RePlugin, which ignores changes once
     * the host has started.
     */
    public RePluginConfig setUseHostClassIfNotFound(boolean useHostClassIfNotFound) {
        this.useHostClassIfNotFound = useHostClassIfNotFound;
        return this;
    }

    public RePluginConfig setVerifySign(boolean verifySign) {
        this.verifySign = verifySign;
        return this;
    }

    public RePluginConfig setEventCallbacks(RePluginEventCallbacks eventCallbacks) {
        this.eventCallbacks = eventCallbacks;
        return this;
    }

    public boolean isUseHostClassIfNotFound() {
        return useHostClassIfNotFound;
    }

    public boolean isVerifySign() {
        return verifySign;
    }

    public RePluginEventCallbacks getEventCallbacks() {
        return eventCallbacks;
    }

    public RePluginCallbacks getCallbacks() {
        return callbacks;
    }
}
