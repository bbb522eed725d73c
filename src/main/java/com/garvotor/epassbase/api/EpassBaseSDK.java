/*
 * Builds Retrofit service proxies from settings in SharedPreferences, and encrypts or decrypts
 * content with AES under a string key. getAPi reads the base URL once, when it makes the proxy.
 * Its interceptor reads bambooclound_body_is_check_session and bambooclound_jwt on every request,
 * so later changes to those keys reach proxies that already exist. encryt and decrypt undo each
 * other under one key. BaseEncryptObserver calls decrypt with the stored bambooclound_key_encrypt.
 */
package com.garvotor.epassbase.api;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.garvotor.epassbase.sp.SPUtils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * 网络请求与内容加解密
 */
public class EpassBaseSDK {

    /**
     * The class has no instance fields, so this one instance can serve every caller.
     */
    public static final EpassBaseSDK instance = new EpassBaseSDK();

    public static EpassBaseSDK Builder() {
        return instance;
    }

    /**
     * 创建请求接口；bambooclound_body_is_check_session 为 true 时在请求头 jwt 中带上 jwt
     */
    public <T> T getAPi(Context context, Class<T> service) {
        // Each getAPi call builds its own OkHttpClient with this interceptor.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            if ((Boolean) SPUtils.get(context, "bambooclound_body_is_check_session", false)) {
                // header() replaces any jwt header the request already carries. If
                // bambooclound_jwt is unset, the header is sent with an empty value.
                request = request.newBuilder()
                        .header("jwt", (String) SPUtils.get(context, "bambooclound_jwt", ""))
                        .build();
            }
            return chain.proceed(request);
        }).build();
        // Retrofit throws IllegalArgumentException for an empty base URL, which is the default
        // here, or for one without a trailing "/".
        return new Retrofit.Builder()
                .baseUrl((String) SPUtils.get(context, "bambooclound_base_url", ""))
                .client(client)
                .addConverterFactory(Retrofit2ConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }

    /**
     * AES/ECB/PKCS5Padding 加密，结果为 Base64
     */
    public String encryt(String content, String key) {
        try {
            // The key's UTF-8 bytes must number 16, 24 or 32. For example, "0123456789abcdef"
            // gives AES-128, and "secret" (6 bytes) pads to one 16-byte block, which is 24 Base64
            // characters.
            byte[] bytes = cipher(Cipher.ENCRYPT_MODE, key).doFinal(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Checked crypto failures, such as a key of the wrong length, reach the caller as an
            // unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    /**
     * encryt 的解密
     */
    public String decrypt(String content, String key) {
        try {
            byte[] bytes = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(content, Base64.NO_WRAP));
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cipher cipher(int mode, String key) throws GeneralSecurityException {
        // ECB uses no IV, so the same text under the same key always gives the same cipher text. A
        // new Cipher per call keeps calls on different threads from sharing one.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher;
    }
}
