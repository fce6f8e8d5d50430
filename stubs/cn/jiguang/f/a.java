// Stand-in for the push SDK internal cn.jiguang.f.a: c gives the kind of the active network.
package cn.jiguang.f;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class a {
    public static String c(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return info == null ? "none" : info.getTypeName();
    }
}
