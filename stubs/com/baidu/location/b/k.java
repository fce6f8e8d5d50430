// Stand-in for the Baidu location SDK's internal class b.k: the two static ints that LedCircleView writes.
package com.baidu.location.b;

public class k {
    public static int cx;
    public static int cy;
}
