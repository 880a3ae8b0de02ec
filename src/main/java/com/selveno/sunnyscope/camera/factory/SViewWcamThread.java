/*
 * Streams a camera through the native SViewWCam library, reached via JNA. Its own run replaces the
 * base loop. While the reachability check succeeds, run starts the library's device monitor for ip
 * and sleeps in 50 ms steps until the check fails, then stops and frees the camera handle and the
 * monitor. Device_Event_CallBack opens the first listed device when the camera list changes and
 * starts playback. Display_CallBack splits each YUV420P frame into planes for MicroFragment's
 * view. The settings methods pass handle to the library, and handle stays null until a device has
 * been opened.
 */
package com.selveno.sunnyscope.camera.factory;

import android.graphics.Bitmap;
import android.util.Log;

import com.sun.jna.Memory;
import com.sun.jna.Pointer;
import com.selveno.sunnyscope.camera.core.VideoPullThread;
import com.selveno.sunnyscope.camera.swview.SViewWCamLibrary;
import com.selveno.sunnyscope.fragment.MicroFragment;
import com.selveno.sunnyscope.util.LogFileUtil;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.concurrent.CompletableFuture;

public class SViewWcamThread extends VideoPullThread {
    public static final double VALUE_1X = 5.37218;
    public static final double VALUE_1X_2 = 6.97685;
    final String TAG = "SViewWCam";

    /**
     * Kept in fields so the native side's callbacks stay reachable, since JNA callbacks that get
     * garbage-collected stop working; they are created once and reused across reconnects.
     */
    private SViewWCamLibrary.SV_WCAM_CAMERA_DEVICE_EVENT _devicecallback = null;
    private SViewWCamLibrary.SV_WCAM_CAMERA_PARA_EVENT _paracallback = null;
    private SViewWCamLibrary.SV_WCAM_PROC _displaycallback = null;
    boolean mQuit = false;
    /**
     * Set in run before the monitor starts, because the device callback calls through it.
     */
    static SViewWCamLibrary SViewLib;

    static {
        // Loads the native library when the class loads, before any JNA call.
        System.loadLibrary("SViewWCam");
    }

    Pointer handle;
    public SViewWcamThread(String url) {
        super(url);
    }
    /**
     * Per instance, so each thread switches auto white balance off once.
     */
    boolean closeAutoWbState = false;
    @Override
    public void setVflip(boolean flip)
    {

        // Only writes the library's return code to the log file.
        LogFileUtil.logToFile("vflipSet:" + SViewWCamLibrary.INSTANCE.SViewWCam_SetPara(handle, SViewWCamLibrary.SVWCAM_PARAM._VFLIP,flip?1:0,true));

    }

    @Override
    public void setHflip(boolean flip)
    {
        LogFileUtil.logToFile("hflipSet:" + SViewWCamLibrary.INSTANCE.SViewWCam_SetPara(handle, SViewWCamLibrary.SVWCAM_PARAM._HFLIP,flip?1:0,true));

    }

    /**
     * Runs on the common pool. The first call turns auto white balance off, and each call then
     * requests a one-shot balance with wb mapped to 1 or 0.
     */
    @Override
    public void wbOnce(boolean wb) {
        CompletableFuture.runAsync(()-> {
            // switch off auto white balance once before the first one-shot balance
            if (!closeAutoWbState) {
                Log.e("SViewWCamret", SViewWCamLibrary.INSTANCE.SViewWCam_SetPara(this.handle, SViewWCamLibrary.SVWCAM_PARAM._WB_AUTO, 0, true) + "");
                closeAutoWbState = true;
            }
            Log.e("SViewWCamret2", SViewWCamLibrary.INSTANCE.SViewWCam_SetPara(this.handle, SViewWCamLibrary.SVWCAM_PARAM._WB_ONCE, wb?1:0, true) + "");
        });
    }

    /**
     * Replaces the base loop, so beforeLogicalCall, logicalCall and afterLogicalCall are not
     * called from here.
     */
    @Override
    public void run() {
        this.keepLive();
        while (!stopTag) {

            if (isAlive) {
                // Monitors the camera at ip, the address that keepLive probes.
                SViewLib = SViewWCamLibrary.INSTANCE;
                // 20 bytes of native memory passed to the library with the monitor call.
                Memory Info = new Memory(20);

                // Created on the first alive period only; later cycles reuse the same objects.
                if (_devicecallback == null) {
                    _devicecallback = new Device_Event_CallBack();
                }
                if (_paracallback == null) {
                    _paracallback = new Para_Event_CallBack();
                }
                SViewLib.SViewWCam_InitCameraDeviceMonitorByIp(_devicecallback, _paracallback, Info, ip);
                // Polled every 50 ms; the timer clears isAlive when the camera stops answering,
                // and revert or restart clears it too.
                while (isAlive){

                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }


                try {
                    // handle stays null when no device event opened a camera during this cycle.
                    if (handle != null) {
                        SViewWCamLibrary.INSTANCE.SViewWCam_Stop(handle);
                        SViewWCamLibrary.INSTANCE.SViewWCam_Uninit(handle);
                        // freed: the next cycle tears down only a handle that a device event opened
                        handle = null;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The monitor is removed each cycle, so the next alive period starts a new one.
                SViewWCamLibrary.INSTANCE.SViewWCam_UninitCameraDeviceMonitor();
            }
            // A one-second pause between cycles, also while the camera is unreachable.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        timer.cancel();
    }

    /**
     * Starts a monitor and waits, checking every 30 ms, until the camera is lost or the thread is
     * paused.
     */
    @Override
    public void logicalCall() throws Exception {
        Memory Info = new Memory(20);
        SViewWCamLibrary.INSTANCE.SViewWCam_InitCameraDeviceMonitorByIp(new Device_Event_CallBack(), new Para_Event_CallBack(), Info, ip);
        System.out.println("sss");
        while (isAlive) {
            if (isPause) {
                break;
            }
            Thread.sleep(30);
        }
        Log.e("Stop","stop");
    }

    /**
     * Same teardown order as the end of run: stop and free the handle, then the monitor.
     */
    @Override
    public void afterLogicalCall() throws Exception {
        SViewWCamLibrary.INSTANCE.SViewWCam_Stop(handle);
        SViewWCamLibrary.INSTANCE.SViewWCam_Uninit(handle);
        SViewWCamLibrary.INSTANCE.SViewWCam_UninitCameraDeviceMonitor();
    }
    private class Device_Event_CallBack implements SViewWCamLibrary.SV_WCAM_CAMERA_DEVICE_EVENT {
        @Override
        public void invoke(Pointer pUser, int nEvent) {
            // event 0: a camera device was found
            if (nEvent == SViewWCamLibrary.SVWCAM_EVENT._CAMERALISTCHANGE) {

                // Created once and shared by every device this thread opens.
                if(_displaycallback==null)
                {
                    _displaycallback = new Display_CallBack();
                }
                // Room for 10 entries; the library writes the number found into count, and only
                // the first device is opened.
                SViewWCamLibrary.Camera_Device[] devices = new SViewWCamLibrary.Camera_Device[10];
                IntBuffer count = IntBuffer.allocate(1);
                SViewLib.SViewWCam_GetCameraDeviceList(devices, count);
                if (count.get(0) > 0) {
                    Memory Info = new Memory(20);
                    // The returned handle goes into the field shared with run and the settings
                    // methods.
                    handle = SViewLib.SViewWCam_Init(ByteBuffer.wrap(devices[0].ssid), _displaycallback, Info);

                    if (handle != null) {
                        // YUV420P output is what Display_CallBack's plane split expects.
                        SViewLib.SViewWCam_SetBufFormat(handle, SViewWCamLibrary.BUF_FORMAT.YUV420P);
                        System.out.println("SViewWCam_Play");
                        System.out.println(SViewLib.SViewWCam_Play(handle, SViewWCamLibrary.PLAYMODE._NORMAL));
                        // Auto exposure is switched on for each device opened.
                        SViewLib.SViewWCam_SetPara(handle, SViewWCamLibrary.SVWCAM_PARAM._AUTO_EXPOSURE_STATE, 1, true);

                    } else
                        System.out.println("SViewWCam_Init NULL");
                }


            }
        }
    }

    /**
     * Splits a YUV420P buffer into Y with nWY bytes at 0, U with nWY/4 at nWY, and V with nWY/4 at
     * nWY*5/4. For 1280x720 that is 921600 Y bytes, then U at 921600 and V at 1152000, 230400
     * bytes each. Frames are dropped when no view exists, and the callback returns 1 either way.
     */
    public class Display_CallBack implements SViewWCamLibrary.SV_WCAM_PROC {
        @Override
        public int invoke(Pointer UserData, Pointer h, Pointer pImageData, int nDataLength,
                          int nWidth, int nHeight, SViewWCamLibrary.sFrameInfo.ByValue frameinfo) {
            int nWY = nWidth * nHeight;

            byte[] y = pImageData.getByteArray(0, nWY);
            byte[] u = pImageData.getByteArray(nWY, nWY / 4);
            byte[] v = pImageData.getByteArray(nWY / 4 * 5,  nWY / 4);
            if (MicroFragment.sView != null) {
                MicroFragment.sView.setYUVData(nWidth,nHeight,y, u, v);
            }
            return 1;
        }
    }


    /**
     * Parameter events are received and ignored.
     */
    private class Para_Event_CallBack implements SViewWCamLibrary.SV_WCAM_CAMERA_PARA_EVENT {
        @Override
        public void invoke(Pointer pUser, int nEvent, SViewWCamLibrary.Camera_Param.ByValue para, Pointer h) {
        }

    }

    @Override
    public Bitmap takePhoto() {
        // No capture is done; callers always get null.
        return null;
    }

    @Override
    public void beforeLogicalCall() {

    }


}
