/*
 * Reads whether this app may post notifications, and opens the system screen where the user can
 * change that.
 */
package com.rensanex.app.main.internet_part.utils;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

public class SettingUtils {

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** 打开系统中本应用的通知设置 */
    public static void toSetNotification(Context context) {
        // The package extra tells the settings screen which app's notification settings to show.
        context.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName()));
    }
}
