/*
 * Holds appVersion, which cannot change, and which fastjson writes through its getter as the JSON
 * key appVersion.
 */
package com.garvotor.epasswork.bean;

/**
 * 查询子账号的请求参数
 */
public class SelectSubAccountRequest {

    private final String appVersion;

    public SelectSubAccountRequest(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }
}
