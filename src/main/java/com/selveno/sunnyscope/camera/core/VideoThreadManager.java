/*
 * Holds the single active camera thread for the app and replaces it when a camera is chosen. The
 * static block loads the native codec libraries on first use of the class, before any thread is
 * built. initInstance stops the previous thread, then creates and starts the subclass that matches
 * the camera type constant. getInstance returns the current thread, which is null before the first
 * call or after a call whose type matches no branch.
 */
package com.selveno.sunnyscope.camera.core;

import android.content.Context;

import com.selveno.sunnyscope.activity.SingleActivity;
import com.selveno.sunnyscope.camera.factory.OD200wThread2;
import com.selveno.sunnyscope.camera.factory.SViewWcamThread;
import com.selveno.sunnyscope.camera.factory.ShunLiThread;
import com.selveno.sunnyscope.camera.factory.ShunLiThread2;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.avcodec;
import org.bytedeco.javacpp.avutil;
import org.bytedeco.javacpp.swresample;
import org.bytedeco.javacpp.swscale;

public class VideoThreadManager {

    private static VideoPullThread videoPullThread = null;
    private static String playUrl;
    private static int lastIdx;
    static {
        Loader.load(avcodec.class);
        Loader.load(avutil.class);
        Loader.load(swscale.class);
        Loader.load(swresample.class);
    }

    /**
     * Synchronized so two callers cannot replace the thread at once. The old thread is only
     * signalled: revert cancels its timer and setStopTag ends its loop after its current pass, and
     * nothing waits for it to finish.
     */
    public static synchronized void initInstance(String playurl, int idx,int type, Context mContext){
        if(videoPullThread!=null)
        {
            videoPullThread.revert();
            videoPullThread.setStopTag(true);
            videoPullThread=null;
        }
        if(type==SingleActivity.OD500W_TYPE)
        {
            ShunLiThread shunLiThread = new ShunLiThread2(playurl,idx);
            // Started paused, so this camera streams only after resumeThread.
            shunLiThread.pauseThread();
            shunLiThread.start();

            videoPullThread = shunLiThread;
            playUrl = playurl;
            // lastIdx is recorded only for this camera type.
            lastIdx=idx;
        }
        else if(type==SingleActivity.OD200W_TYPE)
        {

            OD200wThread2 od200wThread = new OD200wThread2(playurl);
            od200wThread.start();
            videoPullThread = od200wThread;
            playUrl = playurl;

        }
        else if(type==SingleActivity.SVIEW200W_TYPE)
        {

            SViewWcamThread sViewWcamThread = new SViewWcamThread(playurl);
            sViewWcamThread.start();
            videoPullThread = sViewWcamThread;
            playUrl = playurl;
        }


    }


    public static VideoPullThread getInstance(){

        return videoPullThread;
    }
}
