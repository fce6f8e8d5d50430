// Stand-in for the push SDK's AppUtils: the app's package name and version code, and an MD5 hash.
package cn.jiguang.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import cn.jiguang.util.CommonUtils;

public final class AppUtils {
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionCode(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String hash(String s) {
        return CommonUtils.digest(s);
    }
}
