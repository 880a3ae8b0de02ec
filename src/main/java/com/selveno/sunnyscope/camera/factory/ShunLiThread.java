/*
 * Connects to a network camera through the native l_sdk library and turns its decoded stream into
 * frames for the app. beforeLogicalCall takes a decoder id. logicalCall then builds the request
 * strings, opens that decoder, logs in and binds the decoder to the login, and loops opening and
 * closing the preview stream while the thread is alive. afterLogicalCall closes the stream, logs
 * out and closes the decoder. The public getters and setters run on other threads and poll isLogin
 * and loginFailed before sending requests. Each request's reply pointer is passed to l_sdk_free.
 */
package com.selveno.sunnyscope.camera.factory;

import android.graphics.Bitmap;
import android.util.Log;

import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;
import com.selveno.sunnyscope.camera.core.EventUtil;
import com.selveno.sunnyscope.camera.core.FrameBuffer;
import com.selveno.sunnyscope.camera.core.VideoPullThread;
import com.selveno.sunnyscope.camera.lsdk.L_sdkLibrary;
import com.selveno.sunnyscope.camera.lsdk.l_md_buf_t_;
import com.selveno.sunnyscope.camera.lsdk.l_md_data_t_;
import com.selveno.sunnyscope.util.ImageUtil;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class ShunLiThread extends VideoPullThread
{

    public static final double OD1200W_VALUE_1X = 7.468;
    public static final double OD500W_VALUE_1X = 6.0007;
    /**
     * Codes for cameraType; it starts as OD500w and no code in this class assigns it another
     * value.
     */
    static final int OD500w = 1;
    static final int OD1200w = 2;
    /**
     * Static, so one flag is shared by every instance; takePhoto waits for it to become true and
     * then clears it.
     */
    public static boolean photoReceived = false;
    /**
     * Source of decoder ids; incrementCount hands out 0, 1, 2 and so on, one per
     * beforeLogicalCall.
     */
    static int decIdCounter = 0;

    /**
     * Runs once per class load, before any instance exists, so the native library is loaded and
     * initialised a single time for all cameras.
     */
    static
    {
        System.loadLibrary("l_sdk");
        L_sdkLibrary.INSTANCE.l_sdk_init("");
    }

    int cameraType = OD500w;
    /**
     * Templates filled by String.format; the arguments must follow the order of the placeholders.
     */
    final String T_LOGIN_STR = "{\"ip\":\"%s\",\"port\":%d,\"cmd\":\"login\",\"login\":{\"username\":\"%s\",\"passwd\":\"%s\"}}";
    final String T_REQ_STREAM_STR = "{\"cmd\":\"open_stream\",\"open_stream\":{\"chnn\":%d,\"idx\":%d}}";
    final String T_CLOSE_STREAM_STR = "{\"cmd\":\"close_stream\",\"close_stream\":{\"chnn\":%d,\"idx\":%d}}";
    /**
     * Placeholders in order: chnn, idx, width, height, frame_rate, bitrate; for example (0, 0,
     * 1920, 1080, 30, 4096) gives "wh":"1920*1080".
     */
    final String T_REQ_SET_STREAM_STR = "{\"cmd\":\"set_stream\", \"llssid\":\"123456\",\"llauth\":\"123456\",\"set_stream\":{\"chnn\":%d,\"idx\":%d,\"fmt\":\"h264\",\"rc_mode\":\"cbr\",\"wh\":\"%d*%d\",\"quality\":\"middle\",\"frame_rate\":%d,\"bitrate\":%d,\"i_interval\":30}}";
    final String T_GETPREVIEW_STR = "{\"cmd\":\"stream\",\"stream\":{\"chnn\":%d,\"idx\":%d}}";
    final String T_REQ_AUTO_WB = "{\"cmd\":\"set_img_awb\",\"llssid\":\"123456\",\"llauth\":\"123456\",\"set_img_awb\":{\"chnn\":0,\"awb\":\"auto\"}}";
    final String T_REQ_CLOSE_AUTO_WB = "{\"cmd\":\"set_img_awb\",\"llssid\":\"123456\",\"llauth\":\"123456\",\"set_img_awb\":{\"chnn\":0,\"awb\":\"manual\"}}";
    final String T_REQ_CURRENT_STREAM_CaptureList = "{\"cmd\":\"stream_pic\",\"stream_pic\":{\"chnn\":0,\"idx\":64}}";
    /**
     * Placeholders in order: expo_type, a_gain, shuttertime.
     */
    final String T_REQ_SET_EXPOSURE = "{\"cmd\":\"set_img_meexposure\",\"llssid\":\"123456\",\"llauth\":\"123456\",\"set_img_meexposure\":{\"chnn\":0,\"expo_type\":%d,\"a_gain\":%d,\"shuttertime\":%d}}";
    final String T_REQ_GET_EXPOSURE = " {\"cmd\":\"img_meexposure\",\"llssid\":\"123456\",\"llauth\":\"123456\",\"img_meexposure\":{\"chnn\":0}}";
    final String T_REQ_GET_MIRROR = "{\"cmd\":\"img_mirror_flip\",\"llssid\":\"123456\",\"llauth\":\"123456\",\"img_mirror_flip\":{\"chnn\":0}}";
    /**
     * The first slot fills flip and the second fills mirror, each with a literal true or false.
     */
    final String T_REQ_SET_MIRROR = "{\"cmd\":\"set_img_mirror_flip\",\"llssid\":\"123456\",\"llauth\":\"123456\",\"set_img_mirror_flip\":{\"chnn\":0, \"flip\":%s,\"mirror\":%s}}";

    /**
     * Stream index used by requestPhotoStream, getPhoto and stopPhotoStream; 64 is also the idx in
     * the capture-list request.
     */
    protected int photoIdx = 64;
    /**
     * Built once in logicalCall from the channel and idx of that moment; later changes from
     * setPreview do not rebuild them.
     */
    String openStream;
    String closeStream;
    String setStream;
    String getPreview;
    String getCapture;
    String getMirror;
    String setMirror;
    /**
     * Volatile because other threads poll it while logicalCall sets it.
     */
    volatile boolean isLogin = false;
    /** Set when logicalCall's last login was refused, so that calls waiting for a login return. */
    volatile boolean loginFailed = false;
    /**
     * Handle returned by l_sdk_login and passed to every request and stream call.
     */
    int loginId;
    int dec_id;

    public ShunLiThread(String ip)
    {
        super(ip);
    }

    /**
     * Sets idx before logicalCall uses it to build the stream requests and in loginIn's decoder
     * bind.
     */
    public ShunLiThread(String ip, int idx)
    {
        super(ip);
        this.idx = idx;
    }

    /**
     * Returns 0 on success and 1 on failure. The decoder is opened first, in the separate-plane
     * YUV420P format that turnOn's Y/U/V split expects. It is then bound to the login's channel
     * and idx, so that l_sdk_dec_get_md_data yields that stream's frames. dec_id must already come
     * from beforeLogicalCall.
     */
    int loginIn()
    {
        int flag = L_sdkLibrary.INSTANCE.l_sdk_dec_open(dec_id, "{ \"pix_fmt\" : \"YUV420P_SEPARATE\" }");
        if (flag == 0) Log.d(TAG, "编码器启动成功");
        else return 1;

        // The login always targets port 80.
        String loginStr = String.format(T_LOGIN_STR, ip, 80, name, password);

        //登陆

        IntBuffer int_buf = IntBuffer.allocate(10);
        flag = L_sdkLibrary.INSTANCE.l_sdk_login(int_buf, loginStr);
        // Read before the status check; IntBuffer.allocate fills the buffer with zeros, so loginId
        // is 0 unless the SDK wrote a value.
        loginId = int_buf.get();
        if (flag != 0) {
            Log.d(TAG, "登录失败");
            return 1;
        }

        L_sdkLibrary.INSTANCE.l_sdk_dec_bind(dec_id, loginId, channel, idx, 0);

        return 0;

    }

    /**
     * Returns true only when stream_pic.range.wh in the capture-list reply has exactly four
     * entries. For example, three entries give false. A missing key throws JSONException.
     */
    public boolean judgeCameraType() throws JSONException
    {
        String capture = getCapture();
        JSONObject jsonObject = new JSONObject(capture);
        JSONObject stream_pic = jsonObject.getJSONObject("stream_pic");
        JSONObject range = stream_pic.getJSONObject("range");
        if (range.getJSONArray("wh").length() == 4)
        {
            return true;
        }
        else return false;
    }

    /**
     * Sends the prebuilt open_stream request and frees the reply unread; turnOn treats the
     * returned 0 as success.
     */
    int requestStream()
    {
        Log.d(TAG, "启动流开始");
        PointerByReference ref = new PointerByReference(Pointer.NULL);
        int processFlag = L_sdkLibrary.INSTANCE.l_sdk_request(loginId, openStream, ref);
        L_sdkLibrary.INSTANCE.l_sdk_free(ref.getValue());

        Log.d(TAG, processFlag + "-启动流结束");
        return processFlag;
    }

    public int setAwb(boolean awb)
    {
        //等待登陆
        while (!isLogin && !loginFailed)
        {
            try
            {
                Thread.sleep(500);
            }
            catch (Exception e)
            {

            }
        }

        // true selects automatic white balance and false selects manual; both return the SDK
        // status.
        if (awb) //自动白平横
        {
            PointerByReference ref = new PointerByReference(Pointer.NULL);
            int processFlag = L_sdkLibrary.INSTANCE.l_sdk_request(loginId, T_REQ_AUTO_WB, ref);
            L_sdkLibrary.INSTANCE.l_sdk_free(ref.getValue());
            return processFlag;
        }
        else //手动
        {
            PointerByReference ref = new PointerByReference(Pointer.NULL);
            int processFlag = L_sdkLibrary.INSTANCE.l_sdk_request(loginId, T_REQ_CLOSE_AUTO_WB, ref);
            L_sdkLibrary.INSTANCE.l_sdk_free(ref.getValue());
            return processFlag;
        }

    }
    //自动曝光

    public int setAEXP(boolean aexp) throws JSONException
    {
        while (!isLogin && !loginFailed)
        {
            try
            {
                Thread.sleep(500);
            }
            catch (Exception e)
            {

            }
        }
        // Reads the current exposure so that its shuttertime can be sent back unchanged; only
        // expo_type changes, 0 for auto and 1 for manual, with a_gain fixed at 1.
        String expose = getExpose();
        Log.e("str", expose);
//解析出当前的shuttertime
        JSONObject jsonObject = new JSONObject(expose);

        int shuttertime = jsonObject.getJSONObject("img_meexposure").getInt("shuttertime");
        String expo;
        if (aexp) //自动曝光
        {
            expo = String.format(T_REQ_SET_EXPOSURE, 0, 1, shuttertime);
        }
        else //手动
        {
            expo = String.format(T_REQ_SET_EXPOSURE, 1, 1, shuttertime);
        }
        PointerByReference ref = new PointerByReference(Pointer.NULL);
        int processFlag = L_sdkLibrary.INSTANCE.l_sdk_request(loginId, expo, ref);
        L_sdkLibrary.INSTANCE.l_sdk_free(ref.getValue());
        return processFlag;
    }

    public int setPreview(int chnn, int idx, int width, int height, int frameRate, int bitRate)

    {
        Log.d(TAG, "开始设置预览流");
        // This polls every 500 ms until logicalCall has logged in or its login was refused. An
        // interrupt is swallowed and the wait goes on.
        while (!isLogin && !loginFailed)
        {
            try
            {
                Thread.sleep(500);
            }
            catch (Exception e)
            {

            }
        }
        PointerByReference ref = new PointerByReference(Pointer.NULL);

        // Stored in the inherited fields so later calls, such as requestPhotoStream's use of
        // channel, see the new values.
        this.channel = chnn;
        this.idx = idx;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.bitRate = bitRate;

        setStream = String.format(T_REQ_SET_STREAM_STR, chnn, idx, width, height, frameRate, bitRate);
        int processFlag = L_sdkLibrary.INSTANCE.l_sdk_request(loginId, setStream, ref);
        L_sdkLibrary.INSTANCE.l_sdk_free(ref.getValue());

        Log.d(TAG, processFlag + "-设置流结束");
        return processFlag;
    }

    public String getPreview()
    {
        while (!isLogin && !loginFailed)
        {
            try
            {
                Thread.sleep(500);
            }
            catch (Exception e)
            {

            }
        }
        PointerByReference ref = new PointerByReference(Pointer.NULL);
        L_sdkLibrary.INSTANCE.l_sdk_request(loginId, getPreview, ref);
        // The reply text is copied into a Java string before l_sdk_free, so the native memory is
        // not read after it is released.
        String str = ref.getValue().getString(0);
        L_sdkLibrary.INSTANCE.l_sdk_free(ref.getValue());
        return str;
    }

    public String getCapture()
    {
        while (!isLogin && !loginFailed)
        {
            try
            {
                Thread.sleep(500);
            }
            catch (Exception e)
            {

            }
        }
        PointerByReference ref = new PointerByReference(Pointer.NULL);
        // getCapture's reply is the JSON that judgeCameraType parses.
        L_sdkLibrary.INSTANCE.l_sdk_request(loginId, getCapture, ref);
        String str = ref.getValue().getString(0);
        L_sdkLibrary.INSTANCE.l_sdk_free(ref.getValue());
        return str;
    }

    public String getExpose()
    {
        while (!isLogin && !loginFailed)
        {
            try
            {
                Thread.sleep(500);
            }
            catch (Exception e)
            {

            }
        }
        PointerByReference ref = new PointerByReference(Pointer.NULL);
        L_sdkLibrary.INSTANCE.l_sdk_request(loginId, T_REQ_GET_EXPOSURE, ref);
        String str = ref.getValue().getString(0);
        Log.e("expose", str);
        L_sdkLibrary.INSTANCE.l_sdk_free(ref.getValue());
        return str;
    }

    /**
     * If opening the stream fails, this hands off to restart and returns. Otherwise it polls the
     * decoder about every 30 ms until the thread is paused or stopped.
     */
    void turnOn()
    {
        int r = requestStream();

        if (r != 0)
        {
            restart(ip, idx);
            return;
        }

        while (!isPause && isAlive)
        {
            PointerByReference ppPkt = new PointerByReference();
            l_md_data_t_ data = null;

            Log.d(TAG, "开始获取图");
            // Returns 0 only when a decoded frame is ready; otherwise the loop just sleeps and
            // tries again.
            int get_md_data = L_sdkLibrary.INSTANCE.l_sdk_dec_get_md_data(dec_id, ppPkt);
            Log.d(TAG, "结束获取图");

            if (get_md_data == 0)
            {
                data = new l_md_data_t_(ppPkt.getValue());

                int width = data.field1_union.w;
                int height = data.field1_union.h;

                ByteBuffer byteBuffer = data.data.p_buf.getByteBuffer(0, data.data.buf_len);
                // YUV420P planes: Y takes 4/6 of the buffer, U and V 1/6 each
                byte[] Y = new byte[byteBuffer.limit() / 6 * 4];
                // Makes all three reads start at the beginning of the native buffer.
                byteBuffer.position(0);
                byteBuffer.get(Y);

                byte[] U = new byte[byteBuffer.limit() / 6];
                byteBuffer.get(U);
                byte[] V = new byte[byteBuffer.limit() / 6];
                byteBuffer.get(V);

                frameBuffer = new FrameBuffer(Y, U, V, width, height);
                // The planes are already copied into Java arrays, so the native frame can be
                // released before the FrameBuffer is posted.
                L_sdkLibrary.INSTANCE.l_sdk_dec_free_md_data(data); //释放缓冲
                EventUtil.post(frameBuffer);

            }

            try
            {
                Thread.sleep(30);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }

    }

    /**
     * Sends the capture-list request and logs the reply; cameraType is left unchanged.
     */
    public void setCameraType()
    {
        while (!isLogin && !loginFailed)
        {
            try
            {
                Thread.sleep(500);
            }
            catch (Exception e)
            {

            }
        }
        PointerByReference ref = new PointerByReference(Pointer.NULL);
        L_sdkLibrary.INSTANCE.l_sdk_request(loginId, getCapture, ref);
        String str = ref.getValue().getString(0);
        Log.e(TAG, str);

        L_sdkLibrary.INSTANCE.l_sdk_free(ref.getValue());
    }


    void requestPhotoStream()
    {
        // Uses the current channel with photoIdx, so the photo stream is separate from the preview
        // stream at idx.
        String request = String.format(T_REQ_STREAM_STR, channel, photoIdx);
        PointerByReference ref = new PointerByReference(Pointer.NULL);
        L_sdkLibrary.INSTANCE.l_sdk_request(loginId, request, ref);
        L_sdkLibrary.INSTANCE.l_sdk_free(ref.getValue());
    }

    public byte[] getPhoto()
    {
        PointerByReference ppBuf = new PointerByReference();
        int flag = -1;
        // Calls l_sdk_md_get again at once after each non-zero status, with no pause or limit, so
        // the method returns only after a buffer has arrived.
        while (flag != 0)
        {
            flag = L_sdkLibrary.INSTANCE.l_sdk_md_get(loginId, channel,
                    photoIdx, 0, ppBuf);
        }
        l_md_buf_t_ data = new l_md_buf_t_(ppBuf.getValue());
        int length = data.f_v1.field1.len;
        // Copies length bytes starting at the buffer's start offset; l_sdk_md_buf_sub then
        // releases the native buffer after the copy.
        ByteBuffer buf = data.field2.p_buf.getByteBuffer(data.field2.start, length);
        byte[] pictureData = new byte[length];
        buf.get(pictureData);
        L_sdkLibrary.INSTANCE.l_sdk_md_buf_sub(data);
        return pictureData;
    }

    @Override
    public Bitmap takePhoto()
    {
        // Synchronized so two photo requests cannot interleave their stream switches.
        synchronized (this)
        {
            // Both this early exit and the normal path return null.
            if (!isAlive || !isLogin) return null;

            // The preview stream is closed before the photo stream opens, and reopened by
            // requestStream after the photo stream closes.
            turnOff();
            requestPhotoStream();

            // This spins in 50 ms steps until the static photoReceived flag turns true. Nothing in
            // this method sets it, so it blocks until another thread does.
            while (!photoReceived)
            {
                try
                {
                    Thread.sleep(50);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
            stopPhotoStream();
            requestStream();
            // Cleared only after the preview stream has been reopened, so the next takePhoto waits
            // for a new signal.
            photoReceived = false;
            return null;

        }
    }

    public String getMirror()
    {
        while (!isLogin && !loginFailed)
        {
            try
            {
                Thread.sleep(500);
            }
            catch (Exception e)
            {

            }
        }
        PointerByReference ref = new PointerByReference(Pointer.NULL);
        L_sdkLibrary.INSTANCE.l_sdk_request(loginId, getMirror, ref);
        String str = ref.getValue().getString(0);
        L_sdkLibrary.INSTANCE.l_sdk_free(ref.getValue());
        return str;
    }

    public void setMirror(boolean vm, boolean hm)
    {
        // hm fills the flip slot and vm fills the mirror slot. Unlike the getters, this does not
        // wait for a login.
        setMirror = String.format(T_REQ_SET_MIRROR, hm ? "true" : "false", vm ? "true" : "false");
        PointerByReference ref = new PointerByReference(Pointer.NULL);
        L_sdkLibrary.INSTANCE.l_sdk_request(loginId, setMirror, ref);
        L_sdkLibrary.INSTANCE.l_sdk_free(ref.getValue());
    }

    public Bitmap savePic()
    {
        // getPhoto blocks until the photo stream delivers a buffer.
        byte[] pictureData = getPhoto();
        Bitmap bitmap = ImageUtil.byteToBitmap(pictureData);
        // When resizing is enabled, the bitmap is scaled to 4608 by 3456.
        if (isResized)  bitmap  = ImageUtil.getResizedBitmap(bitmap, 4608, 3456);
        return bitmap;
    }

    public void setIsResized(boolean resized)
    {
        isResized = resized;
    }

    void stopPhotoStream()
    {
        // Without a login, loginId holds no session to close the stream on.
        if (!isLogin) return;
        String request = String.format(T_CLOSE_STREAM_STR, channel, photoIdx);
        PointerByReference ref = new PointerByReference(Pointer.NULL);
        L_sdkLibrary.INSTANCE.l_sdk_request(loginId, request, ref);
        L_sdkLibrary.INSTANCE.l_sdk_free(ref.getValue());
    }

    @Override
    public void pauseThread()
    {
        // turnOn's loop ends on the next pass; logicalCall then closes the stream and skips turnOn
        // until resumeThread clears the flag.
        isPause = true;
    }

    @Override
    public void resumeThread()
    {
        isPause = false;
    }

    void turnOff()
    {
        // Skipped before login and after afterLogicalCall clears isLogin.
        if (isLogin)
        {
            Log.d(TAG, "关闭流开始");
            PointerByReference ref = new PointerByReference(Pointer.NULL);
            int processFlag = L_sdkLibrary.INSTANCE.l_sdk_request(loginId, closeStream, ref);
            L_sdkLibrary.INSTANCE.l_sdk_free(ref.getValue());
            Log.d(TAG, processFlag + "-关闭流结束");
        }
    }


    /**
     * The flip and white-balance overrides below are left empty; mirroring goes through setMirror
     * instead.
     */
    @Override
    public void setHflip(boolean hflip)
    {

    }

    @Override
    public void setVflip(boolean vflip)
    {

    }

    @Override
    public void wbOnce(boolean isWb)
    {

    }

    @Override
    public void logicalCall()
    {

        // These templates are filled from the channel and idx at this point, which the
        // two-argument constructor may have set.
        openStream = String.format(T_REQ_STREAM_STR, channel, idx);
        closeStream = String.format(T_CLOSE_STREAM_STR, channel, idx);
        getPreview = String.format(T_GETPREVIEW_STR, channel, idx);
        getCapture = String.format(T_REQ_CURRENT_STREAM_CaptureList);
        getMirror = String.format(T_REQ_GET_MIRROR);

        // On failure isLogin stays false, so turnOff and stopPhotoStream send nothing.
        int flag = loginIn();
        // On failure isLogin stays false and loginFailed tells the methods waiting on isLogin to
        // stop waiting; they send their request without a login.
        loginFailed = flag != 0;
        if (flag != 0) return;

        isLogin = true;
        // Each pass blocks in turnOn until the thread is paused or stopped, then closes the
        // stream. The 500 ms sleep spaces out reopen attempts, including retries after an open
        // fails.
        while (isAlive)
        {
            if (!isPause)
            {
                turnOn();
                turnOff();
            }
            try
            {
                Thread.sleep(500);
            }
            catch (Exception e)
            {

            }
        }
    }

    @Override
    public void beforeLogicalCall()
    {
        // Gives this thread its own decoder id before loginIn opens the decoder.
        dec_id = incrementCount();
    }

    @Override
    public void afterLogicalCall()
    {
        // The stream is closed while isLogin is still true, because turnOff sends nothing once it
        // is cleared.
        turnOff();
        isLogin = false;
        L_sdkLibrary.INSTANCE.l_sdk_logout(loginId);
        L_sdkLibrary.INSTANCE.l_sdk_dec_close(dec_id);
    }

    /**
     * Static and synchronized, so two threads never receive the same id; post-increment returns
     * the old value.
     */
    private static synchronized int incrementCount()
    {
        return decIdCounter++;
    }
}
