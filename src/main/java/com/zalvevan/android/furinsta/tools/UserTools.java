/*
 * Static getters over the private "userinfo" SharedPreferences, plus a logout that clears part of
 * it. Login ID, user name, user ID and password are stored encoded and are returned through
 * DESCoder.ebotongDecrypto keyed with CacheConstant.KEYDEORE. The real name, flag, session, screen
 * size, login state, date and maximum are returned as stored. A missing string key yields ""
 * before any decoding, and a missing float yields 0. Each call reopens the preferences, so values
 * written elsewhere are seen on the next call.
 */
package com.zalvevan.android.furinsta.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalvevan.android.furinsta.constant.CacheConstant;

public class UserTools {

    public static String getLoginID(Context context) {
        SharedPreferences shared = context.getSharedPreferences(
                "userinfo", Context.MODE_PRIVATE);

        // The stored text is decoded rather than returned directly, so whatever writes this key
        // must store it encoded with the same key constant.
        String loginid = shared.getString(CacheConstant.LOGINID, "");
        DESCoder desCoder = new DESCoder(CacheConstant.KEYDEORE);
        String logidString = desCoder.ebotongDecrypto(loginid);
        return logidString;
    }


    public static String getUserName(Context context) {
        SharedPreferences shared = context.getSharedPreferences(
                "userinfo", Context.MODE_PRIVATE);

        String loginid = shared.getString(CacheConstant.USERNAME, "");
        DESCoder desCoder = new DESCoder(CacheConstant.KEYDEORE);
        String userName = desCoder.ebotongDecrypto(loginid);
        return userName;
    }

    public static String getRealName(Context context) {
        SharedPreferences shared = context.getSharedPreferences(
                "userinfo", Context.MODE_PRIVATE);
        // "realName" is a literal key rather than a CacheConstant entry, so the writer must use
        // this exact string.
        String realName = shared.getString("realName", "");
        return realName;
    }

    public static String getUserID(Context context) {
        SharedPreferences shared = context.getSharedPreferences(
                "userinfo", Context.MODE_PRIVATE);

        String userID = shared.getString(CacheConstant.USERID, "");
        DESCoder desCoder = new DESCoder(CacheConstant.KEYDEORE);
        String userIDString = desCoder.ebotongDecrypto(userID);

        return userIDString;
    }

    public static String getGMFlage(Context context) {
        SharedPreferences shared = context.getSharedPreferences(
                "userinfo", Context.MODE_PRIVATE);
        // Also a literal key, spelled "GMFlage"; it is returned undecoded, "" when never set.
        String GMFlage = shared.getString("GMFlage", "");
        return GMFlage;
    }

    public static String getPassWord(Context context) {
        SharedPreferences shared = context.getSharedPreferences(
                "userinfo", Context.MODE_PRIVATE);
        // The password follows the same encoded path as the login ID and user name.
        String userPassword = shared.getString(CacheConstant.PASSWORD, "");
        DESCoder desCoder = new DESCoder(CacheConstant.KEYDEORE);
        String password = desCoder.ebotongDecrypto(userPassword);

        return password;
    }

    public static String getSeesionInfo(Context context) {
        SharedPreferences shared = context.getSharedPreferences(
                "userinfo", Context.MODE_PRIVATE);
        // The session value is returned raw, not decoded, unlike the login fields above.
        String sessionInfo = shared.getString(CacheConstant.SESSION, "");

        return sessionInfo;
    }

    public static float getScreenWidth(Context context) {
        SharedPreferences shared = context.getSharedPreferences(
                "userinfo", Context.MODE_PRIVATE);
        // 0 means the width was never stored, so a caller dividing by it has to check for that
        // first.
        float width = shared.getFloat(CacheConstant.SCRENNWIDTH, 0);

        return width;
    }

    public static float getScreenHeight(Context context) {
        SharedPreferences shared = context.getSharedPreferences(
                "userinfo", Context.MODE_PRIVATE);
        float height = shared.getFloat(CacheConstant.SCRENNHEIGHT, 0);

        return height;
    }

    public static String getIsLogined(Context context) {
        SharedPreferences shared = context.getSharedPreferences(
                "userinfo", Context.MODE_PRIVATE);
        // The login state is kept as a string rather than a boolean, and reads "" when never
        // written.
        String islogined = shared.getString(CacheConstant.ISLOGINED, "");

        return islogined;
    }

    public static String getcurrentDate(Context context) {
        SharedPreferences shared = context.getSharedPreferences(
                "userinfo", Context.MODE_PRIVATE);
        String curdate = shared.getString(CacheConstant.CURENTDATE, "");

        return curdate;
    }

    public static String getMaxJine(Context context) {
        SharedPreferences shared = context.getSharedPreferences(
                "userinfo", Context.MODE_PRIVATE);
        String maxjine = shared.getString(CacheConstant.MAXJINE, "");

        return maxjine;
    }

    /**
     * Logs out only when a decoded login ID is present, and then returns true; otherwise nothing
     * is changed and false is returned.
     */
    public static boolean exit(Context context) {
        boolean flag = false;
        String loginID = UserTools.getLoginID(context);
        if (!loginID.equals("")) {
            flag = true;
            SharedPreferences shared = context.getSharedPreferences(
                    "userinfo", Context.MODE_PRIVATE);
            String[] value = null;
            value = new String[shared.getAll().size()];
            String[] value1 = new String[shared.getAll().size()];
            value1 = shared.getAll().keySet().toArray(new String[0]);
            for (int i = 0; i < value1.length; i++) {
                value[0] = String.valueOf(shared.getAll().get(value1[i]));
            }
            SharedPreferences.Editor et = shared.edit();

            // Only the password, session and user name are removed. The login ID, user ID, real
            // name and other entries survive, so getLoginID stays non-empty and a second call to
            // exit also returns true.
            et.remove(CacheConstant.PASSWORD);
            et.remove(CacheConstant.SESSION);
            et.remove(CacheConstant.USERNAME);
            // commit writes synchronously, so the removals are stored before the method returns.
            et.commit();

            value = new String[shared.getAll().size()];
            value1 = new String[shared.getAll().size()];
            value1 = shared.getAll().keySet().toArray(new String[0]);
            for (int i = 0; i < value1.length; i++) {
                value[0] = String.valueOf(shared.getAll().get(value1[i]));
            }
        }
        return flag;

    }
}
