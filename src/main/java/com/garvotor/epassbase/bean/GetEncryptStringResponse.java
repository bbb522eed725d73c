/*
 * Holds a single encryptedString value, which fastjson can set from a reply's data through the
 * setter.
 */
package com.garvotor.epassbase.bean;

/**
 * 获取加密字符串的返回内容
 */
public class GetEncryptStringResponse {

    private String encryptedString;

    public String getEncryptedString() {
        return encryptedString;
    }

    public void setEncryptedString(String encryptedString) {
        this.encryptedString = encryptedString;
    }
}
