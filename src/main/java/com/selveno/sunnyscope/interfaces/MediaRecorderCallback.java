/*
 * Callback base whose handlers do nothing by default: subclasses override onSuccess to get the
 * resulting File, or onFail.
 */
package com.selveno.sunnyscope.interfaces;

import java.io.File;

public abstract class MediaRecorderCallback {
    public void onSuccess(File file) {
    }

    public void onFail() {
    }
}
