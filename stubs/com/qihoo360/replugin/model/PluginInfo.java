/*
 * Stand-in for RePlugin's PluginInfo (the RePlugin host library is not served by any registry):
 * a plugin's name and version.
 */
package com.qihoo360.replugin.model;

/**
 * Carries only a name and version, unlike RePlugin's PluginInfo, which also records the plugin's
 * path and type.
 */
public class PluginInfo {
    private final String name;
    private final int version;
    private final String versionName;

    public PluginInfo(String name, int version, String versionName) {
        this.name = name;
        this.version = version;
        this.versionName = versionName;
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }

    public String getVersionName() {
        return versionName;
    }

    @Override
    public String toString() {
        return name + ":" + versionName;
    }
}
