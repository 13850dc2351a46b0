package com.limelight.nvstream.http;

/**
 * One app a host PC offers to stream. The icon hash changes whenever the host's icon does.
 */
public class NvApp {
    private final String appId;
    private final String appName;
    private final String iconHash;

    public NvApp(String appId, String appName, String iconHash) {
        this.appId = appId;
        this.appName = appName;
        this.iconHash = iconHash;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getIconHash() {
        return iconHash;
    }
}
