package com.selveno.sunnyscope.activity.view;

/**
 * The OD200W camera's capture flag: OD200wThread2.takePhoto raises getBitmap, and SView then
 * hands on its next frame as a photo, as it does after SView.Render.setGetBitmap(true).
 */
public class OD200WSview {

    public static volatile boolean getBitmap;
}
