// Stand-in for the push SDK's PageEndNamedTask: the tracker's work after a page end: it stores the page records.
package cn.jiguang.analytics.collect.page;

import android.content.Context;

final class PageEndNamedTask implements Runnable {
    private final PageSessionTracker tracker;
    private final Context context;

    PageEndNamedTask(PageSessionTracker tracker, Context context) {
        this.tracker = tracker;
        this.context = context;
    }

    @Override
    public void run() {
        PageSessionTracker.handleSessionEnd(tracker, context);
    }
}
