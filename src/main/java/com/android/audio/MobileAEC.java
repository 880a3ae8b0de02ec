package com.android.audio;

/**
 * Acoustic echo canceller (AECM) of the recording side. AudioRecordMng does not create one yet
 * ("AECM not support"); it only closes one that it holds.
 */
public class MobileAEC {

    /** Frees what the canceller holds; it holds nothing yet. */
    public void close() {
    }
}
