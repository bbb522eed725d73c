/*
 * Wraps the Base64 cipher text that BaseEncryptObserver decrypts. The no-argument constructor and
 * the setter let fastjson fill it from a reply.
 */
package com.garvotor.epassbase.bean;

/**
 * 加密后的请求或返回内容
 */
public class EncrypteData {

    private String data;

    public EncrypteData() {
    }

    public EncrypteData(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
