/*
 * Holds the code, msg and data of a server reply, which fastjson fills through the setters.
 * BaseObserver and BaseEncryptObserver treat only code "0" as success.
 */
package com.garvotor.epassbase.bean;

/**
 * 服务端返回的通用结构，code 为 "0" 时表示成功
 */
public class BaseResponse<T> {

    private String code;
    private String msg;
    private T data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
