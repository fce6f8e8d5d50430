// Stand-in for the push SDK's FlushTask: the tracker's work after a flush: it stores the page records.
package cn.jiguang.analytics.collect.page;

import android.content.Context;

final class FlushTask implements Runnable {
    private final PageSessionTracker tracker;
    private final Context context;

    FlushTask(PageSessionTracker tracker, Context context) {
        this.tracker = tracker;
        this.context = context;
    }

    @Override
    public void run() {
        PageSessionTracker.handleSessionEnd(tracker, context);
    }
}
