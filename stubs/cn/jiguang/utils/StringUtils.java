// Stand-in for the push SDK's cn.jiguang.utils.StringUtils.
package cn.jiguang.utils;

public final class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
