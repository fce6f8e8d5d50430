/*
 * Opens VideoAddActivity from the application object rather than an Activity, which is why
 * FLAG_ACTIVITY_NEW_TASK is added. GvsApplicationLike.instance must be set before this is called.
 */
package com.rensanex.app.haikang.ui.util;

import android.content.Intent;

import com.rensanex.app.GvsApplicationLike;
import com.rensanex.app.main.internet_part.activity.VideoAddActivity;

/**
 * 安防入口
 */
public class ActivityUtils {

    /**
     * 打开监控摄像头界面
     */
    public static void goToLoginAgain() {
        Intent intent = new Intent(GvsApplicationLike.instance, VideoAddActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        GvsApplicationLike.instance.startActivity(intent);
    }
}
