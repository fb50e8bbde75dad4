/*
 * Plain mutable holder filled by UpdateRequest; absent JSON keys leave both flags false and
 * mUpdateUrl and mDigest null.
 */
package com.meizu.gamesdk.update.model;

/**
 * The update server's answer for the installed offline plugin.
 */
public class UpdateInfo {
    /** The installed plugin is older than the oldest one still allowed. */
    public boolean mNeedUpdate;
    /** A newer plugin exists. */
    public boolean mExistsUpdate;
    public String mUpdateUrl;
    public String mDigest;
}
