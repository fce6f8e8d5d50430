// Stand-in for the JPush SDK's JPushInterface (push service, not served here): it keeps the device's
// push tags in memory and answers setTags on the main looper with code 0 and the tags now set.
// currentTags() is the stand-in's own plumbing, so that a run or test can read the tags.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
    private static Set<String> tags = Collections.emptySet();

    public static void init(Context context) {
        Log.i("JPushInterface", "push started for " + context.getPackageName());
    }

    /** Replaces the tags; null clears them. */
    public static void setTags(Context context, Set<String> newTags, final TagAliasCallback callback) {
        final Set<String> set = Collections.unmodifiableSet(
                newTags == null ? new LinkedHashSet<String>() : new LinkedHashSet<>(newTags));
        tags = set;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, null, set);
            }
        });
    }

    public static Set<String> currentTags() {
        return tags;
    }
}
