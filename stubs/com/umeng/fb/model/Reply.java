// Stand-in for the Umeng feedback SDK's Reply: one message of a feedback conversation.
package com.umeng.fb.model;

public class Reply {
    public final String content;
    public final long created_at = System.currentTimeMillis();

    Reply(String content) {
        this.content = content;
    }
}
