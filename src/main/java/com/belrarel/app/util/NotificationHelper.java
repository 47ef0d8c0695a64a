/*
 * Checks whether this app may post notifications and sends the user to the settings page where
 * that is changed.
 */
package com.belrarel.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

public class NotificationHelper {

    public static boolean isNotificationEnabled(Context context) {
        // The compat call also answers before API 24, where NotificationManager has no
        // areNotificationsEnabled.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Opens this app's notification settings (the app details page before Android 8). From an
     * Activity the page is started for a result with requestCode.
     */
    public static void openNotificationSettings(Context context, int requestCode) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
        }
        // Only an Activity can start for a result, which lets the caller re-check
        // isNotificationEnabled in onActivityResult. Any other Context needs
        // FLAG_ACTIVITY_NEW_TASK, and requestCode goes unused.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
