// Stand-in for the push SDK's AccountStore: the push account. This build registers none with a push
// server, so the uid is 0 and there is no secret, extra or report URL; reports are then not sent.
package cn.jiguang.core.account;

public final class AccountStore {
    public static long getUid() {
        return 0L;
    }

    public static String getSecret() {
        return null;
    }

    public static String getAccountExtra() {
        return null;
    }

    public static String getReportUrl() {
        return null;
    }
}
