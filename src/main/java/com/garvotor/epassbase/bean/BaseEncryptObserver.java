/*
 * Handles a reply whose body is a single encrypted string. onNext decrypts it with the key stored
 * under bambooclound_key_encrypt and parses the JSON as BaseResponse. It calls onSuccess for code
 * "0", and otherwise onCodeError with the code, msg and data. onError maps a request that got no
 * reply to code "-1".
 */
package com.garvotor.epassbase.bean;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.garvotor.epassbase.api.EpassBaseSDK;
import com.garvotor.epassbase.sp.SPUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 加密请求的观察者：先用保存的密钥解密返回内容，再按 BaseResponse 处理
 */
public abstract class BaseEncryptObserver implements Observer<EncrypteData> {

    protected final Context mContext;

    public BaseEncryptObserver(Context context) {
        this.mContext = context;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(EncrypteData encrypteData) {
        // The key is read at each reply, so whatever key is stored at that moment is the one used.
        String key = (String) SPUtils.get(mContext, "bambooclound_key_encrypt", "");
        String json = EpassBaseSDK.Builder().decrypt(encrypteData.getData(), key);
        // Data stays untyped, so a JSON array in it arrives as a fastjson JSONArray, whose text is
        // for example ["alice.mail","alice.vpn"].
        BaseResponse<Object> response = JSON.parseObject(json, new TypeReference<BaseResponse<Object>>() {
        });
        // The comparison is written "0".equals(...), so a reply with no code goes to onCodeError
        // with a null code.
        if ("0".equals(response.getCode())) {
            onSuccess(response.getData());
        } else {
            onCodeError(response.getCode(), response.getMsg(), response.getData());
        }
    }

    /**
     * 请求没有得到返回（网络错误等）
     */
    @Override
    public void onError(Throwable e) {
        // A refused connection, for example, arrives here and becomes code "-1" with the exception
        // message.
        onCodeError("-1", e.getMessage(), null);
    }

    @Override
    public void onComplete() {
    }

    public abstract void onSuccess(Object data);

    public abstract void onCodeError(String code, String msg, Object errorData);
}
