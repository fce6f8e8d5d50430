// Stand-in for the push SDK internal cn.jiguang.c.d.m: the answer to a report sent by l.
package cn.jiguang.c.d;

public interface m {
    void a(int code);
}
