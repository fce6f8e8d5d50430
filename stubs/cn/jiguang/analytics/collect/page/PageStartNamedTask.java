// Stand-in for the push SDK's PageStartNamedTask: the tracker's work after a page start: it checks for a new session.
package cn.jiguang.analytics.collect.page;

import android.content.Context;

final class PageStartNamedTask implements Runnable {
    private final PageSessionTracker tracker;
    private final Context context;

    PageStartNamedTask(PageSessionTracker tracker, Context context) {
        this.tracker = tracker;
        this.context = context;
    }

    @Override
    public void run() {
        PageSessionTracker.handleSessionStart(tracker, context);
    }
}
