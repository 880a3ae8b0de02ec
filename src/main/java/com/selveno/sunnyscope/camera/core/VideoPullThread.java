/*
 * Runs one camera stream on its own thread, with a Timer from keepLive that checks the camera's
 * address every 3 seconds and posts each result as a CameraStateEvent. The run loop continues
 * until stopTag is set, and calls logicalCall and then afterLogicalCall only while the last check
 * succeeded. Subclasses do the stream work in logicalCall, which is expected to block while
 * isAlive holds. Callers on other threads steer the loop through the volatile flags: restart and
 * revert cancel the timer, and only restart sets needRestart so the loop starts a fresh timer.
 */
package com.selveno.sunnyscope.camera.core;

import android.graphics.Bitmap;
import android.util.Log;

import com.selveno.sunnyscope.model.event.CameraStateEvent;

import java.net.InetAddress;
import java.util.Timer;
import java.util.TimerTask;

public abstract class VideoPullThread extends Thread{

    protected FrameBuffer frameBuffer;
    /**
     * Stream parameters with defaults; in this class only idx is reassigned, by restart.
     */
    protected int idx=0,
     channel=0,
             width=1280,height=720,frameRate=10,bitRate=1000;
    /**
     * Mirrors the last reachability check; written on the Timer thread and polled by the run loop
     * and subclass loops, hence volatile.
     */
    protected volatile boolean isAlive=false;
    /**
     * Starts true, so a subclass that honours it does not stream until resumeThread is called.
     */
    protected volatile boolean isPause=true;

    /**
     * Static, so the flag is shared by all instances even though its setter is an instance method.
     */
    public static boolean isResized;


    public void setStopTag(boolean stopTag) {
        this.stopTag = stopTag;
    }

    public void setResized(boolean resized) {
        isResized = resized;
    }

    protected final String TAG=this.getClass().getSimpleName();

    public Boolean IsAlive() {
        return isAlive;
    }
    /**
     * Cancels the timer and clears isAlive so a blocking logicalCall returns, then swaps in the
     * new address and index. needRestart makes run call keepLive again, because a cancelled Timer
     * cannot be rescheduled. Needs keepLive to have run first, since timer is null until then.
     */
    public void restart(String ip,int idx)
    {
        {
            timer.cancel();
            this.idx=idx;
            this.isAlive=false;
            this.ip=ip;
            needRestart=true;
        }

    }
    /**
     * Same teardown as restart without needRestart, so isAlive stays false and the loop only
     * sleeps until stopTag ends it.
     */
    public void revert()
    {
        {
            timer.cancel();
            this.isAlive=false;
        }

    }
    public void pauseThread()
    {
        isPause=true;
    }
    public void resumeThread()
    {
        isPause=false;
    }
    /**
     * Called once by run, before the first reachability check is scheduled.
     */
    public abstract void beforeLogicalCall();

    /**
     * Read once per loop pass, so the thread ends only after the current logicalCall has returned.
     */
    protected volatile boolean stopTag=false;

    //set by restart() so the run loop restarts the keep-alive check
    protected volatile boolean needRestart = false;

    protected String name="admin";
    protected String password="123456";

    public abstract void setVflip(boolean vflip);

    public abstract void setHflip(boolean hflip);

    public abstract void wbOnce(boolean awb);



    /**抓拍*/
    public abstract Bitmap takePhoto();

    //连接成功逻辑调用以及下一次循环进入的条件，不影响重连
    public abstract void logicalCall() throws Exception;

    //逻辑代码调用之后调用
    public abstract void afterLogicalCall() throws Exception;

    /**
     * Runs on the Timer thread and posts on every check, also when the state has not changed.
     */
    protected void changeAliveState(boolean state)
    {
        isAlive=state;
        EventUtil.post(new CameraStateEvent(state));
    }

    protected Timer timer;


    protected String ip;



    public VideoPullThread(String ip) {
        this.ip = ip;
    }
    /**
     * Checks at once and then every 3000 ms, with isReachable waiting up to 1000 ms; a failed
     * address lookup counts as unreachable. Each call replaces timer without cancelling the old
     * one, so callers cancel it first, as restart does.
     */
    public void keepLive()
    {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    boolean status = InetAddress.getByName(ip).isReachable(1000);
                    changeAliveState(status);

                } catch (Exception e) {
                    changeAliveState(false);
                }
            }
        }, 0, 3000);
    }
    @Override
    public void run() {
        beforeLogicalCall();

        keepLive();
        while (!stopTag) {

            // While the camera is unreachable each pass only sleeps 1 s and checks again.
            if (isAlive) {
                try {

                    this.logicalCall();

                } catch (Exception e) {
                    // The failure is only logged; the next pass retries once isAlive is true
                    // again.
                    Log.d(TAG, ip+"连接失败，准备重连");

                }
                finally {
                    // Runs whether logicalCall returned or threw, so subclass cleanup always
                    // follows a connection attempt.
                    try
                    {
                        this.afterLogicalCall();
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            // After a restart the 1 s sleep is skipped and the new timer starts at once.
            if (needRestart){
                needRestart = false;
                keepLive();
            } else {
                try {

                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        // the thread ends: its camera is probed no more
        timer.cancel();
    }
}
