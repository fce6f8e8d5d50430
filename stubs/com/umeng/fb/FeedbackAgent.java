// Stand-in for the Umeng feedback SDK's FeedbackAgent: it hands out the app's one feedback conversation,
// kept in memory for the life of the process.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {
    private static final Conversation DEFAULT = new Conversation();

    public FeedbackAgent(Context context) {
    }

    public Conversation getDefaultConversation() {
        return DEFAULT;
    }
}
