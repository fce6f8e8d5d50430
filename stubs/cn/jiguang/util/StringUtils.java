// Stand-in for the push SDK's cn.jiguang.util.StringUtils.
package cn.jiguang.util;

public final class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
