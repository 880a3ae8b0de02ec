/*
 * Receives media buffers from a native camera SDK through a JNA callback, decodes H.264 video with
 * FFmpeg and posts the results as events. One static decoder context and one static map from
 * device id to FrameBuffer are shared by every callback, and addListen must register a device
 * before its frames arrive. Buffers of format 65 are held as a still photo and posted as a Bitmap
 * on the next call with another format. The h264ToFrameBuffer and h264ToNV21FrameBuffer helpers
 * turn a decoded frame into packed I420 or NV21 bytes and free that frame.
 */
package com.selveno.sunnyscope.camera.factory;

import android.graphics.Bitmap;

import com.sun.jna.CallbackThreadInitializer;
import com.sun.jna.Native;
import com.selveno.sunnyscope.camera.core.EventUtil;
import com.selveno.sunnyscope.camera.core.FrameBuffer;
import com.selveno.sunnyscope.camera.lsdk.L_sdkLibrary;
import com.selveno.sunnyscope.camera.lsdk.l_md_buf_t_;
import com.selveno.sunnyscope.util.ImageUtil;
import com.selveno.sunnyscope.util.RecordUtil;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.PointerPointer;
import org.bytedeco.javacpp.swscale;

import static org.bytedeco.javacpp.avcodec.*;
import static org.bytedeco.javacpp.avformat.*;
import static org.bytedeco.javacpp.avutil.*;
import static org.bytedeco.javacpp.swscale.*;

public class ShunLiCallBack implements L_sdkLibrary.l_sdk_media_cb{
    private final static String TAG="ShunLiCallBack";
    static{
        av_register_all();
        avcodec_register_all();
    }

    /**
     * Built during class initialization, before the decoder block below runs; the constructor
     * touches no static state, so this order does not affect it.
     */
    static ShunLiCallBack globalCallBack=new ShunLiCallBack();
    static {
        AVCodec decoder = avcodec_find_decoder(AV_CODEC_ID_H264);
        ShunLiCallBack.codec = avcodec_alloc_context3(decoder);
        ShunLiCallBack.codec.pix_fmt(AV_PIX_FMT_YUV420P);
        ShunLiCallBack.codec.codec_type(AVMEDIA_TYPE_VIDEO);
        // Frames with detected corruption are still output instead of being dropped.
        ShunLiCallBack.codec.flags(AV_CODEC_FLAG_OUTPUT_CORRUPT);
        // Each decoded frame holds its own reference to its planes until it is freed, so the next
        // packet decodes into other buffers while the async task copies them.
        ShunLiCallBack.codec.refcounted_frames(1);
        avcodec_open2(ShunLiCallBack.codec, decoder, new PointerPointer());
    }
    static AVCodecContext codec ;
    /**
     * One FrameBuffer per device is reused for every frame, so each decoded frame overwrites the
     * previous contents.
     */
    static Map<Integer,FrameBuffer>frameBufferHashMap=new HashMap<>();
    static void addListen(int cameraId,FrameBuffer frameBuffer){
         frameBufferHashMap.put(cameraId,frameBuffer);
    }
    static void removeListen(int cameraId){
        frameBufferHashMap.remove(cameraId);
    }
    ShunLiCallBack() {
        // JNA prepares each native thread that calls apply using a default initializer.
        Native.setCallbackThreadInitializer(this, new CallbackThreadInitializer());
    }
    /**
     * Set while lastBytes holds a photo that has not yet been posted.
     */
    boolean takephoto=false;
    @Override
    public int apply(com.sun.jna.Pointer puser, int media_type, int device_id, int pin_id, int frame_type, int md_id, l_md_buf_t_ md_buf) {
        int buf_len = md_buf.f_v1.field1.len;
        com.sun.jna.Pointer buffer = md_buf.field2.p_buf;
        int offset = md_buf.field2.start;
        int format = md_buf.f_v1.field1.fmt;
        // The photo bytes are copied into a Java array and not decoded here; they wait for the
        // next call with another format.
        if(format==65){
            takephoto=true;
            ByteBuffer byteBuffer=buffer.getByteBuffer(offset,buf_len);
            byte[] bytes=new byte[buf_len];
            byteBuffer.get(bytes);
            lastBytes=bytes;
            ShunLiThread2.photoReceived=true;
            return 0;
        }
        // The pending photo is posted at the start of the next non-photo call, and that call's
        // buffer is then decoded as video as usual.
        if(this.takephoto==true){
            //取得圖片
            ShunLiThread2.photoReceived=false;
           Bitmap bitmap=ImageUtil.byteToBitmap(lastBytes);
            if(ShunLiThread2.isResized){
                bitmap=ImageUtil.getResizedBitmap(bitmap,4608,3456);
            }
            EventUtil.post(bitmap);
            lastBytes=null;
            takephoto=false;
        }

        AVFrame frame= av_frame_alloc();
        AVPacket avPacket = new AVPacket();
        // The packet reads straight from the SDK's native memory; no copy is made before decoding.
        ByteBuffer byteBuffer=buffer.getByteBuffer(offset,buf_len);
        BytePointer bytePointer=new BytePointer(byteBuffer);
        avPacket.size(buf_len);
        avPacket.data(bytePointer);
        int[] got_Frame= new int[]{0};
        // got_Frame[0] becomes non-zero only when a full picture is ready, so some packets produce
        // no frame.
        avcodec_decode_video2(codec,frame,got_Frame,avPacket);
        if(got_Frame[0]>0) {
            // The frame is freed inside the async task, so frame must not be used after runAsync
            // returns. Every device_id that sends frames needs a FrameBuffer registered through
            // addListen first.
            CompletableFuture.runAsync(() -> {
                    int width = frame.width();
                    int height = frame.height();
                    FrameBuffer frameBuffer = frameBufferHashMap.get(device_id);
                    frameBuffer.setHeight(height);
                    frameBuffer.setWidth(width);
                    // For 1920x1080 this gives 2,073,600 Y bytes and 518,400 bytes each for U and
                    // V.
                    byte[] y=new byte[width*height];
                    byte[] u=new byte[(width*height)/4];
                    byte[] v=new byte[(width*height)/4];
                    // rows are copied one by one, so the padding of rows longer than width is dropped
                    for (int j = 0; j < height; j++) {
                        frame.data(0).position(j*frame.linesize(0)).get(y,j*width,width);
                        if(j<(height/2)){
                            // Chroma planes have half the rows and half the width, so only the
                            // first height/2 rows copy width/2 bytes each.
                            frame.data(1).position(j*frame.linesize(1)).get(u,j*(width/2),width/2);
                            frame.data(2).position(j*frame.linesize(2)).get(v,j*(width/2),width/2);
                        }
                    }
                    frameBuffer.setY(y);
                    frameBuffer.setU(u);
                    frameBuffer.setV(v);
                    av_frame_free(frame);
                    EventUtil.post(frameBuffer);
                }
            );
        }else{
            // With no picture, the frame is freed here because no async task takes it.
            av_frame_free(frame);
        }
        return 0;
    }
    byte[] lastBytes;



    public byte[] h264ToFrameBuffer(AVFrame avFrame){
        int width=avFrame.width();
        int height=avFrame.height();
        // Packed I420 layout: for 640x480 the array has 460,800 bytes, with Y at 0, U at 307,200
        // and V at 384,000.
        byte[] bytes=new byte[(height*width)*3/2];
        if(width==avFrame.linesize(0)){
            avFrame.data(0).get(bytes,0,width*height);
            avFrame.data(1).get(bytes,width*height,(height*width)/4);
            avFrame.data(2).get(bytes,width*height*5/4,(height*width)/4);
        }else{
            // rows are padded: copy line by line
            for (int j = 0; j <height; j++) {
                int len=width;
                avFrame.data(0).position(j*avFrame.linesize(0)).get(bytes,width*j,len);
                if(j<(height/2)){
                        avFrame.data(1).position(j*avFrame.linesize(1)).get(bytes,width*height+j*(width/2),len/2);
                        // V starts after Y plus the full U plane, since (height/2)*(width/2)
                        // equals width*height/4.
                        avFrame.data(2).position(j*avFrame.linesize(2)).get(bytes,width*height+j*(width/2)+(height/2)*width/2,len/2);
                }
            }
        }
        // The caller's frame is freed here, so the caller must not use it afterwards.
        av_frame_free(avFrame);
        return bytes;
    }

    int dst_fmt=AV_PIX_FMT_NV21;
    /**
     * Allocated once per instance with alignment 1, so for NV21 it holds width*height*3/2 bytes at
     * the RecordUtil size.
     */
    Pointer dst_buffer=av_malloc(av_image_get_buffer_size(dst_fmt,RecordUtil.width,RecordUtil.height,1));
    public byte[] h264ToNV21FrameBuffer(AVFrame avFrame){
        AVFrame dstAvFrame=av_frame_alloc();
        dstAvFrame.width(RecordUtil.width);
        dstAvFrame.height(RecordUtil.height);
        // YUVJ420P2Target replaces the target's width and height with the source's, so contentSize
        // below uses the source size.
        YUVJ420P2Target(avFrame,dstAvFrame);
        int contentSize=av_image_get_buffer_size(dst_fmt,dstAvFrame.width(),dstAvFrame.height(),1);
        // The copy lets the result outlive the next conversion into the shared dst_buffer.
        byte[] buffer=new byte[contentSize];
        // With alignment 1 the interleaved VU plane directly follows Y in dst_buffer, so reading
        // contentSize bytes from data(0) takes both planes.
        dstAvFrame.data(0).get(buffer);
        av_frame_free(avFrame);
        av_frame_free(dstAvFrame);
        return buffer;
    }

    public void YUVJ420P2Target(AVFrame sourceAvFrame,AVFrame targetAvFrame){
        targetAvFrame.height(sourceAvFrame.height());
        targetAvFrame.width(sourceAvFrame.width());
        // The target planes point into the shared dst_buffer, so each call overwrites the previous
        // conversion.
        av_image_fill_arrays(targetAvFrame.data(),targetAvFrame.linesize(),new BytePointer(dst_buffer.asByteBuffer()),dst_fmt,targetAvFrame.width(),targetAvFrame.height(),1);
        // Source and destination sizes match, so the context only converts the pixel format and
        // does not resize.
        try (SwsContext swsContext =swscale.sws_getContext(
                sourceAvFrame.width(),
                sourceAvFrame.height(),
                sourceAvFrame.format(),
                sourceAvFrame.width(),
                targetAvFrame.height(),
                dst_fmt,
                swscale.SWS_BICUBIC,
                null,
                null,
                new double[0])) {
            // All rows from 0 to the source height are converted in a single pass.
            swscale.sws_scale(swsContext,sourceAvFrame.data(),sourceAvFrame.linesize(),0,sourceAvFrame.height(),targetAvFrame.data(),targetAvFrame.linesize());
            swscale.sws_freeContext(swsContext);
        }
    }
}
