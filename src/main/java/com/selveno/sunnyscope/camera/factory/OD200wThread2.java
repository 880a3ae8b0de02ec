/*
 * Streams an IP camera through the FunclibAgent SDK. logicalCall logs in on port 8091, posts
 * calibration constants, and opens or closes live play on port 554 as isPause and isAlive change.
 * The SDK calls back into CFunclibListener. RealData feeds each video packet to a static H.264
 * decoder context, and for each decoded picture an async task copies the Y, U and V planes into a
 * FrameBuffer and posts it as an event. AUXResponse caches the device video configuration that
 * getConfig requests and publishes its flip state, and setVflip and setHflip edit that cached
 * configuration and send it back.
 */
package com.selveno.sunnyscope.camera.factory;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.torrovo.ADecoderMng;
import com.selveno.sunnyscope.activity.view.OD200WSview;
import com.selveno.sunnyscope.camera.core.EventUtil;
import com.selveno.sunnyscope.camera.core.FrameBuffer;
import com.selveno.sunnyscope.camera.core.VideoPullThread;
import com.selveno.sunnyscope.model.event.CalibrationInitEvent;
import com.selveno.sunnyscope.model.event.FlipEvent;

import ipc.android.sdk.com.NetSDK_Media_Video_Config;
import ipc.android.sdk.com.NetSDK_USER_VIDEOINFO;
import ipc.android.sdk.impl.Defines;
import ipc.android.sdk.impl.FunclibAgent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.CompletableFuture;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.DoublePointer;
import org.bytedeco.javacpp.PointerPointer;
import org.bytedeco.javacpp.avcodec;
import org.bytedeco.javacpp.avformat;
import org.bytedeco.javacpp.avutil;
import org.bytedeco.javacpp.swscale;

public class OD200wThread2 extends VideoPullThread {
    public OD200wThread2(String url)
    {
        super(url);
    }
    


    @Override
    public Bitmap takePhoto() {
        // No bitmap is returned; the only effect is raising the static getBitmap flag on
        // OD200WSview.
        OD200WSview.getBitmap = true;
        return null;
    }

    /**
     * The reply arrives asynchronously in AUXResponse, which fills m_video_config0. Needs lUser0
     * from the login in logicalCall.
     */
    public void getConfig() {

        funclibAgent.GetDevConfig(lUser0, Defines.CMD_GET_MEDIA_VIDEO_CONFIG);
    }

    /**
     * Called at the start of each logicalCall, so every reconnect registers a new listener with
     * the singleton agent.
     */
    void init() {
        funclibAgent = FunclibAgent.getInstance();
        CFunclibListener cFunclibListener = new CFunclibListener();
        funclibAgent.setIDirectConnectCB(cFunclibListener);
    }



    /**
     * Opens channel 0 over TCP on port 554; the returned handle is kept in lRealHandle0 so
     * stopPreview can close this play session.
     */
    void startPreview() {
        NetSDK_USER_VIDEOINFO netSDK_USER_VIDEOINFO = new NetSDK_USER_VIDEOINFO();
        netSDK_USER_VIDEOINFO.setnVideoPort(554);
        netSDK_USER_VIDEOINFO.setbIsTcp(1);

        netSDK_USER_VIDEOINFO.setnVideoChannle(0);
        lRealHandle0 = funclibAgent.RealPlay(1, ip, "admin", "123456", netSDK_USER_VIDEOINFO.objectToByteBuffer(ByteOrder.nativeOrder()).array());
    }

    void stopPreview() {
        funclibAgent.StopRealPlay(lRealHandle0);
    }


    /**
     * These four constants are posted in a CalibrationInitEvent on every login.
     */
    public static final double VALUE_1X = 9.0001;

    static final String UNIT = "um"  ;

    static final Integer PREVIEW_WIDTH = 1280;
    static final Integer PREVIEW_HEIGHT = 720;


    /**
     * Edits the cached configuration and sends its capture section back. Until getConfig's reply
     * has arrived m_video_config0 is null, and the resulting exception is swallowed, so the call
     * has no effect.
     */
    @Override
    public void setVflip(boolean flip)
    {
        try
        {

            if(flip){
                m_video_config0.capture.VFlip="1";
            }else {
                m_video_config0.capture.VFlip="0";
            }
            m_video_config0.addHead(false);
            funclibAgent.SetDevConfig(lUser0, Defines.CMD_SET_MEDIA_VIDEO_CAPTURE,m_video_config0.getCaptureXMLString());
        }catch (Exception e){}
    }
    /**
     * Mirror of setVflip for the HFlip field, with the same dependence on the cached
     * configuration.
     */
    @Override
    public void setHflip(boolean flip)
    {
        try
        {

            if(flip){
                m_video_config0.capture.HFlip="1";
            }else {
                m_video_config0.capture.HFlip="0";
            }
            m_video_config0.addHead(false);
            funclibAgent.SetDevConfig(lUser0, Defines.CMD_SET_MEDIA_VIDEO_CAPTURE,m_video_config0.getCaptureXMLString());
        }catch (Exception e){}
    }

    /**
     * Blocks for the whole connection. While alive and unpaused, play runs and is polled each
     * second. On pause or lost connection play stops, the method waits out the pause, and the
     * outer loop starts play again. For example, pause then resume gives stopPreview, a wait until
     * isPause is false, a 1 s sleep, and then startPreview.
     */
    @Override
    public void logicalCall() throws Exception {
        init();
        // The login handle is stored for getConfig and the flip setters.
        lUser0 = funclibAgent.LoginDev(ip,8091,"admin","123456");
        EventUtil.post(new CalibrationInitEvent(VALUE_1X,UNIT,PREVIEW_WIDTH,PREVIEW_HEIGHT));
        while (isAlive) {
            if (!isPause) {
                startPreview();
                while (!isPause && isAlive) {
                    Thread.sleep(1000);
                }
                stopPreview();
                while (isPause) {
                    Thread.sleep(1000);
                }
            }
            Thread.sleep(1000);
        }
    }


    @Override
    public void wbOnce(boolean awb) {

    }

    @Override
    public void afterLogicalCall() throws Exception {

    }

    @Override
    public void beforeLogicalCall() {

    }


    NetSDK_Media_Video_Config m_video_config0 = null;


    FunclibAgent funclibAgent = null;
    ADecoderMng aDecoderMng = null;

    long lUser0 = 0, lRealHandle0 = 0;
    int decHandle0 = -1;


    /**
     * Static, so one decoder context and one scaler context are shared by every instance and every
     * RealData call.
     */
    static swscale.SwsContext ctx ;
    static avcodec.AVCodecContext codec ;

    static {
        // Runs once at class load: registers the codecs, prepares a bicubic YUV420P scaler from
        // 1920x1080 to 960x540, and opens the H.264 decoder with a YUV420P output format.
        avformat.av_register_all();
        avcodec.avcodec_register_all();
        avcodec.AVCodec decoder = avcodec.avcodec_find_decoder(avcodec.AV_CODEC_ID_H264);

        ctx = swscale.sws_getCachedContext(ctx,  1920, 1080, avutil.AV_PIX_FMT_YUV420P,  960,  540, avutil.AV_PIX_FMT_YUV420P, swscale.SWS_BICUBIC, null, null, new DoublePointer());

        codec = avcodec.avcodec_alloc_context3(decoder);
        codec.pix_fmt(avutil.AV_PIX_FMT_YUV420P);
        codec.codec_type(avutil.AVMEDIA_TYPE_VIDEO);

        // The decoder outputs frames it marks as corrupt instead of dropping them.
        codec.flags(avcodec.AV_CODEC_FLAG_OUTPUT_CORRUPT);
        // Each decoded frame holds its own reference to its planes until it is freed, so the next
        // packet decodes into other buffers while the async task copies them.
        codec.refcounted_frames(1);

        avcodec.avcodec_open2(codec,decoder,new PointerPointer());
    }

    /**
     * Packs a decoded YUV420P frame into one I420 array of w*h*3/2 bytes, with Y, then U, then V.
     * For 1280x720 that is 921600 Y bytes, 230400 U bytes at offset 921600, and 230400 V bytes at
     * 1152000. The frame is freed before returning, so the caller must not touch it afterwards.
     */
    public byte[] h264ToFrameBuffer(avutil.AVFrame target) {

        int w = target.width(), h = target.height();
        byte[] datas = new byte[w * h * 3 / 2];

        // Padded rows are copied one by one. The unpadded path reads each plane in a single call
        // and relies on the chroma rows being w/2 bytes wide whenever the luma rows are exactly w.
        if (w != target.linesize(0)) {
            // copy row by row to drop the line padding
            for (int i = 0; i < h; i++) {
                target.data(0).position(i * target.linesize(0)).get(datas, i * w, w);
                if (i < h / 2) {
                    target.data(1).position(i * target.linesize(1)).get(datas, w * h + w / 2 * i, w / 2);
                    target.data(2).position(i * target.linesize(2)).get(datas, w * h + w / 2 * i + h / 2 * w / 2, w / 2);
                }
            }
        } else {
            target.data(0).get(datas, 0, w * h);
            target.data(1).get(datas, w * h, w * h / 4);
            target.data(2).get(datas, w * h * 5 / 4, w * h / 4);
        }


        avutil.av_frame_free(target);
        return datas;

    }

    /**
     * Callbacks registered with the agent in init; they write the enclosing thread's cached
     * configuration.
     */
    class CFunclibListener implements FunclibAgent.IDirectConnectCB {
        public Context context;
        String TAG = "CFunclibListener";

        @Override
        public int AUXResponse(final long lUser, int nType, String cMessage) {
            // The mask keeps the low 24 bits of nType, so the command id matches whatever the top
            // byte holds.
            switch (nType & 0x00FFFFFF) {

                case Defines.CMD_GET_MEDIA_VIDEO_CONFIG:
                        // The parsed configuration is cached for the flip setters, and the event
                        // reports the current flip state as booleans.
                        m_video_config0 = (NetSDK_Media_Video_Config)new NetSDK_Media_Video_Config().fromXML(cMessage);
                        Log.e("videoConfig",m_video_config0.capture.HFlip+":::"+m_video_config0.capture.VFlip);
                        FlipEvent flipEvent = new FlipEvent();
                        flipEvent.setHFlip(m_video_config0.capture.HFlip.equals("1"));
                        flipEvent.setVFlip(m_video_config0.capture.VFlip.equals("1"));
                        EventUtil.post(flipEvent);
                    break;
                case Defines.CMD_GET_MEDIA_CAPABILITY:
                    Log.e("Capbility",cMessage);
                    break;
            }
            return 0;
        }

        @Override
        public int StatusEvent(long lUser, int dwTotalSize, String pBuffer) {
            return 0;
        }

        @Override
        public int RealData(long lRealHandle, int dwDataType, byte[] pBuffer, int dwBufSize, int bKey, int Param4) {
            // Only type 0 data is decoded; all other types fall through and return 0.
            if (dwDataType == 0) {
                avutil.AVFrame elem_frame = avutil.av_frame_alloc();
                avcodec.AVPacket decode_pkt = new avcodec.AVPacket();
                ByteBuffer buffer = ByteBuffer.allocate(pBuffer.length);
                buffer.put(pBuffer);
                buffer.flip();
                BytePointer pointer = new BytePointer(buffer);
                // The packet length comes from dwBufSize, not from the array length.
                decode_pkt.size(dwBufSize);
                decode_pkt.data(pointer);
                int[] got_picture = {0};
                // got_picture is set only when a full picture came out; otherwise the empty frame
                // is freed at once in the else branch.
                avcodec.avcodec_decode_video2(codec, elem_frame, got_picture, decode_pkt);
                if (got_picture[0] > 0) {
                    // The copy runs on the common pool, off the callback thread. The task owns
                    // elem_frame and frees it after copying, and refcounted frames keep its planes
                    // valid meanwhile.
                    CompletableFuture.runAsync(() -> {
                        int sourceWidth = elem_frame.width(), sourceHeight = elem_frame.height();
                        FrameBuffer frameBuffer = new FrameBuffer();
                        frameBuffer.setHeight(sourceHeight);
                        frameBuffer.setWidth(sourceWidth);
                        // YUV420P sizes, for example 1280x720 gives Y 921600 bytes and U and V
                        // 230400 bytes each.
                        byte[] y = new byte[sourceWidth*sourceHeight];
                        byte[] u = new byte[sourceWidth*sourceHeight/4];
                        byte[] v = new byte[sourceWidth*sourceHeight/4];
                        // copy row by row to drop the line padding (linesize greater than width)
                        for (int i = 0; i < sourceHeight; i++) {
                            elem_frame.data(0).position(i * elem_frame.linesize(0)).get(y, i * sourceWidth, sourceWidth);
                            if (i < sourceHeight / 2) {
                                elem_frame.data(1).position(i * elem_frame.linesize(1)).get(u, i * (sourceWidth / 2), sourceWidth / 2);
                                elem_frame.data(2).position(i * elem_frame.linesize(2)).get(v, i * (sourceWidth / 2), sourceWidth / 2);
                            }
                        }
                        frameBuffer.setY(y);
                        frameBuffer.setU(u);
                        frameBuffer.setV(v);
                        avutil.av_frame_free(elem_frame);


                        EventUtil.post(frameBuffer);
                    });



                }
                else
                {
                    avutil.av_frame_free(elem_frame);
                }


            }

            return 0;
        }

        public void InitDecoder() {

        }

        @Override
        public int ReplayData(long lUserID, int dwDataType, byte[] pBuffer, int dwBufSize, int dwBufType, int decHandle) {

            // Replay data is only logged.
            Log.d(TAG, "ReplayData:" + lUserID + "-dwDataType:" + dwDataType);


            return 0;
        }
    }

}
