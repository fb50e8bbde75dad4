/*
 * Stand-in for the build flags of the RePlugin host library (not served by any registry).
 */
package com.qihoo360.mobilesafe.core;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
