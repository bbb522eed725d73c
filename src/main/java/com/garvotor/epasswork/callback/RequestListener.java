package com.garvotor.epasswork.callback;

/**
 * 请求回调
 */
public interface RequestListener {

    /**
     * 请求成功
     *
     * @param data 返回的数据
     */
    void onSuccess(Object data);

    /**
     * 请求失败
     *
     * @param code    错误码
     * @param message 错误信息
     */
    void onCodeError(String code, String message);
}
