package com.garvotor.epasswork;

import android.content.Context;

import com.garvotor.epassbase.sp.SPUtils;
import com.garvotor.epasswork.callback.RequestListener;

import work.ApiRequester;

/**
 * Desc:    sdk入口接口类
 */
public class EpassWorkSDK {

    /**
     * Single shared instance; Builder() always returns this same object, so any state it holds is
     * process-wide.
     */
    public static final EpassWorkSDK eaccount = new EpassWorkSDK();

    public static EpassWorkSDK Builder() {
        return eaccount;
    }

    /**
     * 校验登录状态
     *
     * @param mContext 上下文
     * @param callBack 请求回调
     */
    public void verifyJwt(Context mContext, RequestListener callBack) {
        // Returns without calling callBack and shows a Toast when no JWT is stored.
        ApiRequester.getInstance().verifyJwt(mContext, callBack);
    }

    /**
     * 获取jwt，同步方法
     *
     * @param mContext 上下文
     * @return String ：jwt，空字符串的时候代表内部没有jwt数据
     */
    public String getJwtString(Context mContext) {
        // Returns "" when no JWT is stored, and also shows a Toast, so call it on a thread with a
        // Looper.
        return ApiRequester.getInstance().getJwtString(mContext);
    }

    /**
     * 查询子账号
     *
     * @param mContext   上下文
     * @param AppVersion App版本号
     * @param callBack   请求回调
     */
    public void querySubAccount(Context mContext, String AppVersion, RequestListener callBack) {
        ApiRequester.getInstance().querySubAccount(mContext, AppVersion, callBack);
    }

    /**
     * 获取加密字符串
     *
     * @param mContext 上下文
     * @param srcPwd   待加密的字符串
     * @param GroupNo  群组号
     * @param callBack 请求回调
     */
    public void getEncryptString(Context mContext, String srcPwd, String GroupNo, RequestListener callBack) {
        // callBack receives only the encrypted string, not the whole response object.
        ApiRequester.getInstance().getEncryptString(mContext, srcPwd, GroupNo, callBack);
    }

    /**
     * 设置jwt
     *
     * @param mContext 上下文
     * @param jwtStr   登录后保存的jwt
     */
    public void setJwtString(Context mContext, String jwtStr) {
        // Null and empty both store "", which checkLogin treats as logged out, so passing null
        // here clears the login.
        if (!"".equals(jwtStr) && jwtStr != null) {
            SPUtils.put(mContext, "bambooclound_jwt", jwtStr);
        } else {
            SPUtils.put(mContext, "bambooclound_jwt", "");
        }
    }

    /**
     * 获取am token
     *
     * @param mContext 上下文
     * @param callBack 请求回调
     */
    public void getAmToken(Context mContext, RequestListener callBack) {
        ApiRequester.getInstance().getAmToken(mContext, callBack);
    }

}
