/*
 * Holds the three request values srcPwd, jwt and groupNo, none of which can change after
 * construction. Fastjson writes them through the getters as JSON keys with those names.
 */
package com.garvotor.epasswork.bean;

/**
 * 获取加密字符串的请求参数
 */
public class GetEncryptStringRequest {

    private final String srcPwd;
    private final String jwt;
    private final String groupNo;

    public GetEncryptStringRequest(String srcPwd, String jwt, String groupNo) {
        this.srcPwd = srcPwd;
        this.jwt = jwt;
        this.groupNo = groupNo;
    }

    public String getSrcPwd() {
        return srcPwd;
    }

    public String getJwt() {
        return jwt;
    }

    public String getGroupNo() {
        return groupNo;
    }
}
