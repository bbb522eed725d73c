/*
 * Fastjson can fill its one nextAuthType field through the no-argument constructor and the setter.
 */
package com.garvotor.epasswork.bean;

/**
 * 需要增强认证时返回的数据
 */
public class AdditionnalAuthData {

    private String nextAuthType;

    public String getNextAuthType() {
        return nextAuthType;
    }

    public void setNextAuthType(String nextAuthType) {
        this.nextAuthType = nextAuthType;
    }
}
