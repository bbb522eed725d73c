/*
 * Handles a plain reply that is already parsed into BaseResponse<T>. It uses the same code "0"
 * dispatch as BaseEncryptObserver, but does no decryption.
 */
package com.garvotor.epassbase.bean;

import android.content.Context;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 明文请求的观察者：code 为 "0" 时回调 onSuccess，否则回调 onCodeError
 */
public abstract class BaseObserver<T> implements Observer<BaseResponse<T>> {

    protected final Context mContext;

    public BaseObserver(Context context) {
        this.mContext = context;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(BaseResponse<T> response) {
        if ("0".equals(response.getCode())) {
            onSuccess(response.getData());
        } else {
            // Data is passed on errors too, so a subclass can read whatever details the error
            // carries.
            onCodeError(response.getCode(), response.getMsg(), response.getData());
        }
    }

    /**
     * 请求没有得到返回（网络错误等）
     */
    @Override
    public void onError(Throwable e) {
        // A request with no reply gets code "-1" and the exception's message, which may be null.
        onCodeError("-1", e.getMessage(), null);
    }

    @Override
    public void onComplete() {
    }

    public abstract void onSuccess(T data);

    public abstract void onCodeError(String code, String msg, Object errorData);
}
