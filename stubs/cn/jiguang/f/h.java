// Stand-in for the push SDK internal cn.jiguang.f.h: a tells whether a string is empty.
package cn.jiguang.f;

public final class h {
    public static boolean a(String s) {
        return s == null || s.isEmpty();
    }
}
