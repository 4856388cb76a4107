/*
 * Lets a screen capture run under a foreground service. Each start command builds a low-importance
 * notification and lets the recorder's NotificationBuilder finish it if one is set. The service
 * then enters the foreground with that notification and tells the shared recorder it is up. The
 * builder is read on every start, so it must be set before the service starts.
 */
package com.netease.cc.screen_record.codec.screencapture;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import com.netease.cc.screen_record.codec.CCRecorder;
import com.netease.cc.screen_record.codec.log.CCLog;

/**
 * The foreground service of type mediaProjection that a screen capture runs under. Once it is in
 * the foreground it hands itself to the recorder, which then takes the projection.
 */
public class ScreenCaptureService extends Service {
    private static final String TAG = "ScreenCaptureService";
    private static final String CHANNEL_ID = "cc_screen_capture";
    private static final int NOTIFICATION_ID = 0x4343;

    /** Lets the game give the notification that the service shows while it records. */
    public interface NotificationBuilder {
        Notification Build(Context ctx, Notification.Builder builder);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification.Builder builder;
        // Notification channels exist from API 26. Creating the same channel id again does not add
        // a second channel, so repeated starts reuse one channel.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Screen recording",
                    NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(android.R.drawable.presence_video_online).setContentTitle("Screen recording");
        NotificationBuilder custom = CCRecorder.GetNotificationBuilder();
        Notification notification = custom != null ? custom.Build(this, builder) : builder.build();
        // From API 29 the foreground type must be given for a media projection to be allowed. The
        // type passed must also be declared for this service in the manifest.
        if (Build.VERSION.SDK_INT >= 29) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
        CCLog.d(TAG, "in foreground");
        CCRecorder.SharedCCRecorder().onCaptureServiceStarted(this);
        // START_NOT_STICKY means the system does not recreate this service on its own if the
        // process is killed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
