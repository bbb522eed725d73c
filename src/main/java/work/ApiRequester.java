/*
 * Sends the SDK's login-gated requests. Each public request method first checks through checkLogin
 * that a JWT is stored in SPUtils, then sets the stored check-session flag. It passes a request
 * body and route to post, wrapping the caller's listener so the flag is cleared when a success or
 * code error arrives. post chooses plain or encrypted transport from a stored setting, builds the
 * Retrofit call from ApiService, and turns the additional-auth error code into a readable message.
 * Replies reach listeners on the Android main thread.
 */
package work;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garvotor.epassbase.api.EpassBaseSDK;
import com.garvotor.epassbase.bean.BaseEncryptObserver;
import com.garvotor.epassbase.bean.BaseObserver;
import com.garvotor.epassbase.bean.EncrypteData;
import com.garvotor.epassbase.bean.GetEncryptStringResponse;
import com.garvotor.epassbase.log.LogUtil;
import com.garvotor.epassbase.sp.SPUtils;
import com.garvotor.epasswork.bean.AdditionnalAuthData;
import com.garvotor.epasswork.bean.GetEncryptStringRequest;
import com.garvotor.epasswork.bean.SelectSubAccountRequest;
import com.garvotor.epasswork.bean.VerifyJwtRequest;
import com.garvotor.epasswork.callback.RequestListener;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ApiRequester {

    /**
     * A single eagerly created shared instance. The class has no fields of its own, so all state
     * it reads or writes lives in SPUtils storage.
     */
    public static final ApiRequester instance = new ApiRequester();

    public static ApiRequester getInstance() {
        return instance;
    }

    /**
     * 校验登录状态
     *
     * @param context  上下文
     * @param callback 请求回调
     */
    public void verifyJwt(Context context, RequestListener callback) {
        // AppId and Jwt are read before the login check. If Jwt is empty, checkLogin shows a toast
        // and the method returns without ever calling callback.
        String AppId = (String) SPUtils.get(context, "bambooclound_app_id", "");
        String Jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if (!checkLogin(context)) {
            return;
        }
        VerifyJwtRequest requestJson = new VerifyJwtRequest(AppId, Jwt);

        // Set before sending and reset to false in both wrapper callbacks below, so it stays true
        // from sending until a success or code error comes back.
        SPUtils.put(context, "bambooclound_body_is_check_session", true);
        post(context, requestJson, "/epass-api/api/jwt/verify", new RequestListener() {
            @Override
            public void onSuccess(Object data) {
                // callback may be null; the flag is still cleared after the null check.
                if (callback != null) {
                    callback.onSuccess(data);
                }
                SPUtils.put(context, "bambooclound_body_is_check_session", false);
            }

            @Override
            public void onCodeError(String code, String message) {
                if (callback != null) {
                    callback.onCodeError(code, message);
                }
                SPUtils.put(context, "bambooclound_body_is_check_session", false);
            }
        });
    }

    /**
     * 获取jwt，同步方法
     *
     * @param context 上下文
     * @return String ：jwt，空字符串的时候代表内部没有jwt数据
     */
    public String getJwtString(Context context) {
        // A non-empty stored JWT is returned as is. An empty one yields "" and also shows the
        // not-logged-in toast, unlike a plain read.
        String Jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if (!checkLogin(context)) {
            return "";
        }
        return Jwt;
    }

    /**
     * 查询子账号
     *
     * @param context    上下文
     * @param AppVersion App版本号
     * @param callback   请求回调
     */
    public void querySubAccount(Context context, String AppVersion, RequestListener callback) {

        if (!checkLogin(context)) {
            return;
        }
        // Unlike verifyJwt, this body carries only the app version; the JWT is not put into this
        // request object.
        SelectSubAccountRequest requestJson = new SelectSubAccountRequest(AppVersion);

        SPUtils.put(context, "bambooclound_body_is_check_session", true);
        post(context, requestJson, "/epass-api/api/v3/getChildUsersByApp", new RequestListener() {
            @Override
            public void onSuccess(Object data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
                SPUtils.put(context, "bambooclound_body_is_check_session", false);
            }

            @Override
            public void onCodeError(String code, String message) {
                if (callback != null) {
                    callback.onCodeError(code, message);
                }
                SPUtils.put(context, "bambooclound_body_is_check_session", false);
            }
        });
    }

    /**
     * 获取am token
     *
     * @param context  上下文
     * @param callback 请求回调
     */
    public void getAmToken(Context context, RequestListener callback) {

        if (!checkLogin(context)) {
            return;
        }
        SPUtils.put(context, "bambooclound_body_is_check_session", true);
        // The request has no fields of its own, so a bare Object is sent as the body.
        post(context, new Object(), "/epass-api/api/v3/getAMToken", new RequestListener() {
            @Override
            public void onSuccess(Object data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
                SPUtils.put(context, "bambooclound_body_is_check_session", false);
            }

            @Override
            public void onCodeError(String code, String message) {
                if (callback != null) {
                    callback.onCodeError(code, message);
                }
                SPUtils.put(context, "bambooclound_body_is_check_session", false);
            }
        });
    }

    /**
     * 获取加密字符串
     *
     * @param context  上下文
     * @param srcPwd   待加密的字符串
     * @param GroupNo  群组号
     * @param callback 请求回调
     */
    public void getEncryptString(Context context, String srcPwd, String GroupNo, RequestListener callback) {

        String Jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if (!checkLogin(context)) {
            return;
        }
        // The source string, the stored JWT and the group number go into one body; srcPwd is
        // passed exactly as given.
        GetEncryptStringRequest requestJson = new GetEncryptStringRequest(srcPwd, Jwt, GroupNo);

        SPUtils.put(context, "bambooclound_body_is_check_session", true);
        post(context, requestJson, "/epass-api/api/v3/getEncryptedStringByApp", new RequestListener() {
            @Override
            public void onSuccess(Object data) {
                // The raw reply is turned back into text and parsed into GetEncryptStringResponse.
                // Only its encrypted string reaches the caller, not the whole object.
                GetEncryptStringResponse encryptStringResponse = JSON.parseObject(data.toString(), GetEncryptStringResponse.class);
                if (callback != null) {
                    callback.onSuccess(encryptStringResponse.getEncryptedString());
                }
                SPUtils.put(context, "bambooclound_body_is_check_session", false);
            }

            @Override
            public void onCodeError(String code, String message) {
                if (callback != null) {
                    callback.onCodeError(code, message);
                }
                SPUtils.put(context, "bambooclound_body_is_check_session", false);
            }
        });
    }

    /**
     * 登录校验
     *
     * @param context 上下文
     * @return 返回是否登录
     */
    public final boolean checkLogin(Context context) {
        // Logged in means the stored JWT is non-empty; the "" default also covers a key that was
        // never written.
        String Jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if ("".equals(Jwt)) {
            // The toast is the only signal. Callers just return, so no listener is told that the
            // call was skipped.
            Toast.makeText(context, "当前内部无JWT数据，未登录，需要登录后才能调用此接口", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    /**
     * 发送post请求，开启内容加密时先对请求参数加密
     *
     * @param url        请求的路由地址
     * @param requestObj 请求参数对象
     * @param callback   回调方法
     */
    public final <T> void post(Context context, T requestObj, String url, RequestListener callback) {
        Observable<?> observable;
        Observer observer;
        // The stored setting is read on every call, so changing it affects the next request sent.
        boolean isEncrytContent = SPUtils.isEncrytContent(context);
        ApiService apiService = EpassBaseSDK.Builder().getAPi(context, ApiService.class);
        if (isEncrytContent) {
            // The body object is serialized to JSON text, encrypted with the stored key and
            // wrapped in EncrypteData, so the request carries only ciphertext.
            String jsonStr = JSON.toJSONString(requestObj);//转换成字符串，然后加密
            // 加密
            String key = (String) SPUtils.get(context, "bambooclound_key_encrypt", "");
            String encryptedStr = EpassBaseSDK.Builder().encryt(jsonStr, key);
            observable = apiService.postEncrypted(url, new EncrypteData(encryptedStr));
            // The two overrides here only log and forward to callback; the decoding of the
            // encrypted reply is left to BaseEncryptObserver.
            observer = new BaseEncryptObserver(context) {
                @Override
                public void onSuccess(Object response) {
                    LogUtil.getInstance().i("请求成功：" + url);
                    callback.onSuccess(response);
                }

                @Override
                public void onCodeError(String code, String msg, Object errorData) {
                    LogUtil.getInstance().d("请求失败：" + code);
                    // For the additional-auth code, errorData is parsed as JSON into
                    // AdditionnalAuthData, and the message becomes a fixed prefix plus its next
                    // auth type. Other codes pass msg through unchanged.
                    if ("error.dispatchercenter.jwt.additional.auth".equals(code)) {
                        AdditionnalAuthData additionnalAuthData = JSON.parseObject(errorData.toString(), AdditionnalAuthData.class);
                        callback.onCodeError(code, "需要进行增强认证,认证类型为：" + additionnalAuthData.getNextAuthType());
                    } else {
                        callback.onCodeError(code, msg);
                    }
                }
            };
        } else {
            // Plain path: the request object goes straight to Retrofit as the body, and the reply
            // is typed as a BaseResponse.
            observable = apiService.postBaseResponse(url, requestObj);
            observer = new BaseObserver<Object>(context) {
                @Override
                public void onSuccess(Object response) {
                    LogUtil.getInstance().i("请求成功：" + url);
                    callback.onSuccess(response);
                }

                @Override
                public void onCodeError(String code, String msg, Object errorData) {
                    LogUtil.getInstance().d("请求失败：" + code);
                    // This is the same additional-auth mapping as in the encrypted branch, so both
                    // must change together to keep error messages alike.
                    if ("error.dispatchercenter.jwt.additional.auth".equals(code)) {
                        AdditionnalAuthData additionnalAuthData = JSON.parseObject(errorData.toString(), AdditionnalAuthData.class);
                        callback.onCodeError(code, "需要进行增强认证,认证类型为：" + additionnalAuthData.getNextAuthType());
                    } else {
                        callback.onCodeError(code, msg);
                    }
                }
            };
        }
        // Network work runs on the IO scheduler, and observer methods run on the main thread, so
        // listeners can update UI directly.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
