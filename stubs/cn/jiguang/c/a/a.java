// Stand-in for the push SDK internal cn.jiguang.c.a.a: clock, account and switch of crash reporting.
package cn.jiguang.c.a;

import cn.jiguang.core.account.AccountStore;

public final class a {
    /** The current time, in ms. */
    public static long h() {
        return System.currentTimeMillis();
    }

    /** The push account's uid. */
    public static long g() {
        return AccountStore.getUid();
    }

    /** Whether crash reports are sent: only with a push account. */
    public static boolean s() {
        return AccountStore.getUid() != 0L;
    }
}
