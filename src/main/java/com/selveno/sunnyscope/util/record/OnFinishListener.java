/*
 * Callback that VideoCapture runs once it has encoded every picture.
 */
package com.selveno.sunnyscope.util.record;

public interface OnFinishListener {
    public void OnFinish();
}
