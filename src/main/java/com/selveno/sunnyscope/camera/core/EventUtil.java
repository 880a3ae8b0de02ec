package com.selveno.sunnyscope.camera.core;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's event bus: EventBus's default bus. Events are delivered on the posting thread, which
 * for frames and camera states is a camera thread.
 */
public class EventUtil {

    public static void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
