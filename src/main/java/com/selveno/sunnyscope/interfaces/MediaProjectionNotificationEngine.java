/*
 * Declares one method that supplies an Android Notification for callers to use.
 */
package com.selveno.sunnyscope.interfaces;

import android.app.Notification;

public interface MediaProjectionNotificationEngine {
    Notification getNotification();
}
