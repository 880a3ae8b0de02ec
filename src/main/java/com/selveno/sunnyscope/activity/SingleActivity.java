/*
 * The main full-screen activity. onCreate sets up the window, initialises the toast and log-file
 * utilities, requests storage permissions and registers on the event bus. It then reads the
 * cameraConfig preferences, using the current Wi-Fi SSID as the key. checkSaveInfo either shows
 * MicroFragment with the saved profile or returns false, in which case onCreate shows
 * MicroFragment with a default SVIEW200W profile at 192.168.1.1. Afterwards, CameraStateEvent
 * posts update the connection flag. onActivityResult routes the GPS settings result and the
 * screen-recording permission result. The bus registration in onCreate is paired with unregister
 * in onDestroy.
 */
package com.selveno.sunnyscope.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.selveno.sunnyscope.R;
import com.selveno.sunnyscope.camera.core.EventUtil;
import com.selveno.sunnyscope.fragment.MicroFragment;
import com.selveno.sunnyscope.model.dto.DefaultCameraInfo;
import com.selveno.sunnyscope.model.event.CameraStateEvent;
import com.selveno.sunnyscope.service.MediaBoard;
import com.selveno.sunnyscope.util.LogFileUtil;
import com.selveno.sunnyscope.util.MediaProjectionHelper;
import com.selveno.sunnyscope.util.ToastUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Timer;

import org.greenrobot.eventbus.Subscribe;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Full-screen activity that shows one fragment at a time in R.id.framelayout, starting with
 * MicroFragment and the camera profile saved for the current Wi-Fi network, or a default one.
 */
public class SingleActivity extends AppCompatActivity {


    /**
     * Camera type codes, used for DefaultCameraInfo.setType and returned by checkCameraType.
     * NULL_CAMERA_TYPE (0) means none of the probed addresses answered.
     */
    public static final int NULL_CAMERA_TYPE = 0;
    public static final int OD200W_TYPE = 1;
    public static final int OD500W_TYPE = 2;
    public static final int OD1200W_TYPE = 3;
    public static final int SVIEW200W_TYPE = 4;
    /**
     * Has the same value, 4, as SVIEW200W_TYPE.
     */
    public  static final int WIFI_CONNECT_ERROR = 4;
    String wifiName;
    String preWifiName;
    /**
     * Created in onCreate from sharedPreferences; checkSaveInfo writes through it, so it must be
     * set before that call.
     */
    SharedPreferences.Editor editor; // 先声明
    SharedPreferences sharedPreferences;
    int cameraType=0;
    int tempCameraType=0;
    /**
     * Written only by onEvent from each CameraStateEvent; false until the first event arrives.
     */
    private boolean cameraConnectTag=false;
    private final static int GPS_REQUEST_CODE = 101;
    private AlertDialog defautInitDialog;

    private Timer timer;
    /**
     * Static and assigned at the end of onCreate, so it reads false until the first onCreate
     * finishes.
     */
    public static boolean ChromeBookTag=false;
    public static boolean isArc()
    {
        // The whole device name must match one of two forms. Either it ends in "_cheets" with at
        // least one character before it, or it starts with "cheets_" with at least one character
        // after it. For example, "foo_cheets" matches, but plain "cheets" does not.
        return Build.DEVICE != null && Build.DEVICE.matches(".+_cheets|cheets_.+");
    }
    /**
     * The empty body drops every runtime orientation request made through this activity, including
     * requests from its fragments.
     */
    @Override//忽略方向设置请求
    public void setRequestedOrientation(int requestedOrientation) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        System.setProperty("org.bytedeco.javacpp.maxphysicalbytes", "0");
        System.setProperty("org.bytedeco.javacpp.maxbytes", "0");
        // The title feature has to be requested before setContentView; Android throws if a window
        // feature is requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //全屏设置
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_single);
        ToastUtil.init(this);
        LogFileUtil.init(this);
        // Only starts the request and does not wait for the user's answer, so onCreate continues
        // straight away.
        checkPermissons();
        // Needed for onEvent to receive CameraStateEvent.
        EventUtil.register(this);

        if (null != timer) {
            timer.cancel();
        }

        // The camera profile saved for the current Wi-Fi network, else the default profile.
        sharedPreferences = getSharedPreferences("cameraConfig", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // The SSID string is used unchanged as the preferences key in checkSaveInfo.
        wifiName = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getSSID();
        // Must run after sharedPreferences, editor and wifiName are set. When it returns true, it
        // has already shown the fragment, so the default profile is skipped.
        if (!checkSaveInfo()) {
            //默认相机相机信息
            DefaultCameraInfo info = new DefaultCameraInfo();
            info.setType(SVIEW200W_TYPE);
            info.setIp("192.168.1.1");
            Bundle b = new Bundle();
            b.putString("DEFAULT_CAMERA_INFO", JSON.toJSONString(info));
            changeFragment(new MicroFragment(), b);
        }

        ChromeBookTag=isArc(); //判断操作系统是否是arc。
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("onstart","start");
        // The screen stays on while the activity is started; onStop clears the flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //保持常亮
    }


    @Override//视图可见
    protected void onResume() {
        super.onResume();
    }
    //根据可达的IP判断相机类型
    private int checkCameraType(){
         if(isIpReachable("192.168.10.1")){
             return OD200W_TYPE;
         }
        if(isIpReachable("192.168.7.1")){
            return OD500W_TYPE;
        }
        if(isIpReachable("192.168.1.1")){
            return   SVIEW200W_TYPE;   //siview200w
        }
        return NULL_CAMERA_TYPE;
    }

    //接收相机状态事件
    @Subscribe
    public void onEvent(CameraStateEvent cameraStateEvent){
        cameraConnectTag=cameraStateEvent.getState(); //相机状态更新
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the GPS request re-checks GPS. The recording result is passed on to
        // create the virtual display, and then a MediaBoard event is posted.
        if (requestCode == GPS_REQUEST_CODE) {
            beforeGetWifiName();
        } else if (requestCode == MicroFragment.RECORD_REQUEST_CODE) {
            MediaProjectionHelper.getInstance().createVirtualDisplay(requestCode, resultCode, data, true, true);
            EventUtil.post(new MediaBoard());
        }
    }
    private void beforeGetWifiName() {
        // Acts only above API 27 (O_MR1), that is Android 9 and later; this method returns
        // nothing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) { //9.0权限
            checkGpsIsOpen();
        }
    }
    //检测gps是否打开
    private boolean checkGpsIsOpen() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // True only when the GPS provider is enabled; other location providers are not checked.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override//ui不可见
    protected void onStop() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 取消屏幕常亮
        Log.d("onStop","onstop");
        super.onStop();
    }

    @Override//aty被摧毁
    protected void onDestroy() {
        // Unregisters before super.onDestroy, matching the register call in onCreate.
        EventUtil.unregister(this);
        Log.d("Ondestory","ondesroty");
        super.onDestroy();
    }

    //检测是否保存过相机信息
    private boolean checkSaveInfo() {
        String cameraInfo = sharedPreferences.getString(wifiName, "");
        // A missing key yields the "" default, so an unknown network returns false here.
        if (cameraInfo == null || cameraInfo.equals("")) { // 如果没有保存的wifi信息
            return false;
        } else { // 如果历史上连接过这个网络
            DefaultCameraInfo defautCameraInfo = JSON.parseObject(cameraInfo, DefaultCameraInfo.class);
            defautCameraInfo.setWifiName(defautCameraInfo.getWifiName());
            Bundle b = new Bundle();
            b.putString("DEFAULT_CAMERA_INFO", JSON.toJSONString(defautCameraInfo));
            // Re-saves the profile under the Wi-Fi name stored inside it, which can differ from
            // the current SSID key. commit writes synchronously before the fragment is shown.
            editor.putString(defautCameraInfo.getWifiName(), JSON.toJSONString(defautCameraInfo));
            editor.commit();
            // Uses the same DEFAULT_CAMERA_INFO argument key as the default branch in onCreate, so
            // MicroFragment reads both cases the same way.
            changeFragment(new MicroFragment(), b);
        }
        return true;
    }
    //申请权限

    public void checkPermissons() {  //关于权限的申请
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
                ,Manifest.permission.FOREGROUND_SERVICE
        };
        // The request is made only if at least one of the three permissions is missing.
        if (!EasyPermissions.hasPermissions(this, perms)) {
            ActivityCompat.requestPermissions(this, perms, 8808);
        }
    }


    //替换显示的fragment
    private void changeFragment(Fragment targetFragment, Bundle bundle) {
        // Arguments have to be set before the transaction. replace removes whatever fragment is
        // currently in framelayout.
        targetFragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.framelayout, targetFragment);
        // The commit also goes ahead after the activity has saved its state, but then the change
        // may not survive a restore.
        transaction.commitAllowingStateLoss();
    }

    //判断网络是否可达
    public boolean isIpReachable(String ip) {
        boolean isReachable = false;
        InetAddress inetAddress = null;
        try {
            inetAddress = InetAddress.getByName(ip);
            // Waits up to 3000 ms. Any IOException, including an unknown host, gives false.
            isReachable = inetAddress.isReachable(3000);
            if (isReachable) {
                return true;
            }
        } catch (IOException e) {
            isReachable = false;
        }
        return isReachable;
    }
}
