// Stand-in for the push SDK's SdkIdentity: an identity made once per process.
package cn.jiguang.core.identity;

import java.util.UUID;

public final class SdkIdentity {
    private static final String IDENTITY = UUID.randomUUID().toString();

    public static String getIdentity() {
        return IDENTITY;
    }
}
