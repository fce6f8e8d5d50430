// Stand-in for the push SDK's page record: the time, in seconds, spent on one page.
package cn.jiguang.analytics.collect.page;

final class PageRecord {
    final String pageName;
    final long duration;

    PageRecord(String pageName, long duration) {
        this.pageName = pageName;
        this.duration = duration;
    }
}
