/*
 * Keeps the app running as a foreground service by posting an ongoing notification when the
 * service is created and removing it when the service is destroyed. onCreate picks the path by
 * platform level. From Android O it registers a low-importance channel and posts a plain
 * notification on it. Older versions post a minimum-priority notification whose tap opens
 * MainActivity with a drawer-opening action. Both paths use the same notification id, and onBind
 * returns null, so the service can only be started, not bound.
 */
package com.belrarel.app.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.belrarel.app.GyqApplication;
import com.belrarel.app.main.MainActivity;
import com.weiliu.belrarel.R;

public class NotificationService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        // Channels exist only from Android O, so only this branch creates one; NotificationCompat
        // ignores the channel id given in the older branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundWithChannel();
        } else {
            startForeground(R.id.monitor_service_notification,
                    buildForegroundNotification());
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    public void startForegroundWithChannel() {
        final Context context = GyqApplication.getInstance();
        CharSequence name = getString(R.string.channel_name);
        String id = "NotificationService";
        int importance = NotificationManager.IMPORTANCE_LOW;
        NotificationChannel mChannel = new NotificationChannel(id, name, importance);
        mChannel.setDescription(context.getString(R.string.monitor_service_notification_click_hint));

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, id);
        builder.setSmallIcon(R.drawable.ic_small)
                .setContentTitle(context.getString(R.string.taobao_binding))
                .setAutoCancel(true)
                .setOngoing(true);

        // The channel is registered before startForeground so the notification built for id
        // "NotificationService" has a channel to post to; if the manager lookup returns null,
        // channel creation is skipped but startForeground still runs.
        final NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            mNotificationManager.createNotificationChannel(mChannel);
        }
        startForeground(R.id.monitor_service_notification, builder.build());
    }

    private Notification buildForegroundNotification() {
        Context context = GyqApplication.getInstance();
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction("com.belrarel.app.action.OPEN_DRAWER");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated builds reuse one pending intent
        // and refresh its contents instead of creating another.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return new NotificationCompat.Builder(context, "MonitorService")
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setSmallIcon(R.drawable.ic_small)
                .setContentTitle(context.getString(R.string.taobao_binding))
                .setContentIntent(pendingIntent)
                .setAutoCancel(false)
                .setOngoing(true)
                .setShowWhen(false)
                .build();
    }

    @Override
    public void onDestroy() {
        // Passing true also removes the notification, so it does not outlive the service.
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
