/*
 * Keeps settings in one private SharedPreferences file. put stores a Boolean as a boolean and
 * anything else as text. get chooses its reader from the type of the default value, so a key must
 * be read with a default of the same type it was written with.
 */
package com.garvotor.epassbase.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取工具类
 */
public class SPUtils {

    private static final String FILE_NAME = "bambooclound_sp";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存 String 或 Boolean
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = getSp(context).edit();
        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else {
            // Any value that is not a Boolean is stored as text, so null becomes "null" and 5
            // becomes "5".
            editor.putString(key, String.valueOf(object));
        }
        // apply updates the in-memory values at once and writes the file in the background, so a
        // get right after this sees the new value.
        editor.apply();
    }

    /**
     * 按默认值的类型读取
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = getSp(context);
        if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        }
        // A default that is neither a Boolean nor a String fails this cast. A key written as a
        // boolean and read with a String default makes getString throw ClassCastException.
        return sp.getString(key, (String) defaultObject);
    }

    /**
     * 是否开启内容加密
     */
    public static boolean isEncrytContent(Context context) {
        // A key that was never set reads as false, so encryption stays off.
        return (Boolean) get(context, "bambooclound_is_encrypt_content", false);
    }
}
