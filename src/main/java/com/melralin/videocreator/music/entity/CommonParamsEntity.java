/*
 * Gathers app, device and locale values from a Context and the platform Build and Locale APIs,
 * computing each one when its getter is called rather than caching it. The only stored state is
 * the Context passed to the constructor and a statue int that callers set and read back. The
 * locale-based getters reduce the default locale to small integer codes.
 */
package com.melralin.videocreator.music.entity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.Locale;

public class CommonParamsEntity {

    private Context mContext;
    private int statue;

    public CommonParamsEntity(Context context) {
        mContext = context;
    }

    /***
     * 获取当前应用的版本名称
     */
    public static String getAppVersionName(Context context) {
        // Starts as an empty string, so if the package lookup throws, the method falls through and
        // returns "" instead of propagating the exception.
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // 当前应用的版本名称
            versionName = packageInfo.versionName;

            // A null or empty versionName becomes "", so callers never receive null.
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
        }
        return versionName;
    }

    public String getAppVersion() {
        return getAppVersionName(mContext);
    }

    public String getName() {
        return "FotoShot";
    }

    public String getPackageName() {
        return mContext.getPackageName();
    }

    public int getPlatform() {
        return 0;
    }

    public int getStatue() {
        return statue;
    }

    public void setStatue(int statue) {
        this.statue = statue;
    }

    public String getLanguageName() {

        return Locale.getDefault().getLanguage();
    }


    /**
     * Maps the default locale to a code: 1 for language zh with country cn, 2 for zh with tw, and
     * 0 otherwise. Because the language is checked first, zh_HK gives 0 and en_CN also gives 0.
     */
    public int getLanguage() {
        Locale l = Locale.getDefault();
        String language = l.getLanguage();
        String country = Locale.getDefault().getCountry().toLowerCase();
        int result = 0;
        if ("zh".equals(language)) {
            if ("cn".equals(country)) {
                result = 1;
            } else if ("tw".equals(country)) {
                result = 2;
            }
        }
        return result;
    }

    public String getCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * Codes the default country as 1 for cn, 2 for any code in the list below, and 0 for
     * everything else, including an empty country. The code is lower-cased first, so "CN" matches.
     */
    public int getCountryOSS() {
        String country = getCountry().toLowerCase();
        int result = 0;
        if (country.equals("cn")) { //如果是中国区域
            result = 1;
        } else if (country.equals("hk")
                || country.equals("mo")
                || country.equals("tw")
                || country.equals("th")
                || country.equals("my")
                || country.equals("sg")
                || country.equals("id")
                || country.equals("ph")
                || country.equals("jp")
                || country.equals("kp")
                || country.equals("in")) {
            result = 2;
        }
        return result;
    }


    public String getPhoneModel() {
        String phonemodel = android.os.Build.MODEL;
        // Removes every space, so a model string "A B 1" becomes "AB1".
        phonemodel = phonemodel.replaceAll(" ", "");
        return phonemodel;
    }


    public int getSysVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * Any exception or error while reading the serial yields "" instead of propagating.
     */
    public String getSerial() {
        String serial = "";
        try {
            serial = Build.SERIAL;
        } catch (Exception e) {
            return "";
        } catch (Throwable tx) {
            return "";
        }
        return serial;
    }

}
