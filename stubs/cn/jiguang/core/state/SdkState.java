// Stand-in for the push SDK's SdkState: ready once the push account has a uid.
package cn.jiguang.core.state;

import cn.jiguang.core.account.AccountStore;

public final class SdkState {
    public static boolean isReady() {
        return getUid() != 0L;
    }

    public static long getUid() {
        return AccountStore.getUid();
    }
}
