/*
 * Holds appId and jwt, neither of which can change. Fastjson writes both through the getters under
 * the keys appId and jwt.
 */
package com.garvotor.epasswork.bean;

/**
 * 校验登录状态的请求参数
 */
public class VerifyJwtRequest {

    private final String appId;
    private final String jwt;

    public VerifyJwtRequest(String appId, String jwt) {
        this.appId = appId;
        this.jwt = jwt;
    }

    public String getAppId() {
        return appId;
    }

    public String getJwt() {
        return jwt;
    }
}
