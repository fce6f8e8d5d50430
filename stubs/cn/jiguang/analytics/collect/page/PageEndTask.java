// Stand-in for the push SDK's PageEndTask: the tracker's work after a page end: it stores the page records.
package cn.jiguang.analytics.collect.page;

import android.content.Context;

final class PageEndTask implements Runnable {
    private final PageSessionTracker tracker;
    private final Context context;

    PageEndTask(PageSessionTracker tracker, Context context) {
        this.tracker = tracker;
        this.context = context;
    }

    @Override
    public void run() {
        PageSessionTracker.handleSessionEnd(tracker, context);
    }
}
