// Stand-in for the Umeng feedback SDK's Conversation: it keeps the replies the user adds, and a sync
// hands the ones not sent yet to onSendUserReply on the main looper (no developer replies arrive here).
package com.umeng.fb.model;

import android.os.Handler;
import android.os.Looper;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Conversation {
    private final List<Reply> replies = new ArrayList<>();
    private int sent;

    public synchronized void addUserReply(String content) {
        replies.add(new Reply(content));
    }

    public synchronized List<Reply> getReplyList() {
        return new ArrayList<>(replies);
    }

    public synchronized void sync(final SyncListener listener) {
        final List<Reply> sending = new ArrayList<>(replies.subList(sent, replies.size()));
        sent = replies.size();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSendUserReply(sending);
                listener.onReceiveDevReply(Collections.<Reply>emptyList());
            }
        });
    }
}
