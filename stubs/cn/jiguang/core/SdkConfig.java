// Stand-in for the push SDK's SdkConfig: the extra text added to every report (none unless set).
package cn.jiguang.core;

public final class SdkConfig {
    public static String globalExtra;
}
