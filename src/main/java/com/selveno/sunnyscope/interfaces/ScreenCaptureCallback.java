/*
 * Callback base whose handlers do nothing by default: subclasses override onSuccess to get the
 * captured Bitmap, or onFail.
 */
package com.selveno.sunnyscope.interfaces;

import android.graphics.Bitmap;

public abstract class ScreenCaptureCallback {
    public void onSuccess(Bitmap bitmap) {};

    public void onFail() {};
}
