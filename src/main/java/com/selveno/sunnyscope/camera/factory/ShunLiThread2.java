/*
 * Logs in to a camera through the native l_sdk library and keeps its media stream bound to a frame
 * buffer. The static block sets up the SDK and one shared media listener. loginIn opens the
 * session and binds the decoder, turnOn holds the thread while the stream runs, and
 * afterLogicalCall tears the session down.
 */
package com.selveno.sunnyscope.camera.factory;

import android.util.Log;

import com.sun.jna.Pointer;
import com.selveno.sunnyscope.camera.core.FrameBuffer;
import com.selveno.sunnyscope.camera.lsdk.L_sdkLibrary;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

public class ShunLiThread2 extends ShunLiThread{


    static {
        // Runs once per class load, so all instances share this SDK initialization and the single
        // global listener.
        System.loadLibrary("l_sdk");

        L_sdkLibrary.INSTANCE.l_sdk_init("");

        L_sdkLibrary.INSTANCE.l_sdk_md_add_listener(ByteBuffer.wrap(new byte[0]),ShunLiCallBack.globalCallBack
                , Pointer.NULL);
    }

    //验证登录的命令，拼接 JSON 字符串
    //登录成功返回0，失败返回1
    @Override
    int loginIn()
    {
        String lgStr = String.format(T_LOGIN_STR, ip, 80, escapeJson(name), escapeJson(password));

        // loginId is read from the buffer's first slot after the call, and it is assigned even
        // when the login fails.
        IntBuffer loginIdBuf = IntBuffer.allocate(10);
        int r = L_sdkLibrary.INSTANCE.l_sdk_login(loginIdBuf, lgStr);
        loginId = loginIdBuf.get();

        if(r == 0){
            // Registering the buffer under loginId lets the shared callback route this session's
            // frames to it; this happens before the decoder is bound.
            frameBuffer = new FrameBuffer(null, null, null, 0, 0);
            ShunLiCallBack.addListen(loginId, frameBuffer);
            L_sdkLibrary.INSTANCE.l_sdk_dec_bind(dec_id, loginId, channel, idx, 0);
        }else{
            Log.d(TAG, "登录失败");
            return 1;
        }
        return 0;
    }

    //转义 JSON 字符串中的反斜杠和双引号
    private static String escapeJson(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first, so the backslash added before each quote is not doubled
        // again; a"b\ becomes a\"b\\.
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    @Override
    void turnOn(){
        // On 0 the thread sleeps in 30 ms steps until it is paused or stopped; any other result
        // restarts with the same ip and idx.
        if(0 == requestStream()){
            while (!isPause && isAlive){
                try{
                    Thread.sleep(30);
                }
                catch (Exception ignore){

                }
            }
        }
        else {
            restart(ip, idx);
        }
    }

    @Override
    public void afterLogicalCall(){
        // The callback entry for loginId is removed before logout, and the decoder is closed last.
        turnOff();
        isLogin = false;

        ShunLiCallBack.removeListen(loginId);

        L_sdkLibrary.INSTANCE.l_sdk_logout(loginId);
        L_sdkLibrary.INSTANCE.l_sdk_dec_close(dec_id);

    }

    public ShunLiThread2(String ip, int idx) {
        super(ip);
        this.idx = idx;
    }

    public ShunLiThread2(String ip) {
        super(ip);
    }
}
