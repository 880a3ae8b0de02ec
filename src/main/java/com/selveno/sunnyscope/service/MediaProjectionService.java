/*
 * Puts itself in the foreground as soon as it is started, under a low-importance notification it
 * builds itself, and refuses binding. On Android 10 and later it declares the media-projection
 * foreground type. On Android 8 and later the notification needs a channel, which is created each
 * time the notification is built.
 */
package com.selveno.sunnyscope.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import com.selveno.sunnyscope.R;
import com.selveno.sunnyscope.interfaces.MediaProjectionNotificationEngine;

/**
 * The foreground service that media projection needs while the screen is recorded.
 * MediaProjectionHelper starts and stops it; it supplies its own plain notification.
 */
public class MediaProjectionService extends Service implements MediaProjectionNotificationEngine {
    private static final String CHANNEL_ID = "media_projection";
    private static final int NOTIFICATION_ID = 1;

    @Override
    public IBinder onBind(Intent intent) {
        // Null refuses binding; the service lives only between start and stop.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, getNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(NOTIFICATION_ID, getNotification());
        }
        // If the system kills the service, it is not restarted on its own.
        return START_NOT_STICKY;
    }

    @Override
    public Notification getNotification() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            // Creating a channel that already exists under this ID updates it rather than adding
            // another, so each call may do it.
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        return builder.setSmallIcon(android.R.drawable.presence_video_online)
                .setContentTitle(getString(R.string.app_name))
                .build();
    }
}
