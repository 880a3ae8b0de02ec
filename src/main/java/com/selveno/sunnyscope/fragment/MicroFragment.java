/*
 * Drives the microscope camera screen. It connects to one of three camera types, renders incoming
 * frames, and lets the user draw measurement tools over the picture, calibrate them per objective
 * and save snapshots. Frames arrive as EventBus events while the fragment is started and pass
 * through onCallRender to SView. A capture asks either the renderer or the camera for an image, or
 * posts the shown album photo, and onEvent(Bitmap) saves it, optionally merged with a screenshot
 * of MeasureView. Settings, the objective position, the unit and colours, and a JSON map of
 * per-objective calibrations live in the "cameraConfig" preferences and are restored in initView
 * before onCreateView starts the video thread; while a picked album photo is shown, albumState
 * redirects flips and captures to it.
 */
package com.selveno.sunnyscope.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.selveno.sunnyscope.R;
import com.selveno.sunnyscope.activity.SingleActivity;
import com.selveno.sunnyscope.activity.adapter.ListAdapterObject;
import com.selveno.sunnyscope.activity.adapter.ObjectSpinnerAdapter;
import com.selveno.sunnyscope.activity.adapter.PreviewSpinnerAdapter;
import com.selveno.sunnyscope.activity.adapter.UnitSpinnerAdapter;
import com.selveno.sunnyscope.activity.view.SView;
import com.selveno.sunnyscope.activity.view.ZoomLayout;
import com.selveno.sunnyscope.camera.core.EventUtil;
import com.selveno.sunnyscope.camera.core.FrameBuffer;
import com.selveno.sunnyscope.camera.core.VideoThreadManager;
import com.selveno.sunnyscope.camera.factory.OD200wThread2;
import com.selveno.sunnyscope.camera.factory.ShunLiThread;
import com.selveno.sunnyscope.measure.CalibrationItem;
import com.selveno.sunnyscope.measure.MeasureToolAngle;
import com.selveno.sunnyscope.measure.MeasureToolCali;
import com.selveno.sunnyscope.measure.MeasureToolCircle;
import com.selveno.sunnyscope.measure.MeasureToolCross;
import com.selveno.sunnyscope.measure.MeasureToolLine;
import com.selveno.sunnyscope.measure.MeasureToolPerpendicular;
import com.selveno.sunnyscope.measure.MeasureToolPoint;
import com.selveno.sunnyscope.measure.MeasureToolRect;
import com.selveno.sunnyscope.measure.MeasureToolText;
import com.selveno.sunnyscope.measure.MeasureView;
import com.selveno.sunnyscope.measure.ObjectItem;
import com.selveno.sunnyscope.measure.ObjectList;
import com.selveno.sunnyscope.model.dto.DefaultCameraInfo;
import com.selveno.sunnyscope.model.event.FlipEvent;
import com.selveno.sunnyscope.util.ButtonUtil;
import com.selveno.sunnyscope.util.FileUtil;
import com.selveno.sunnyscope.util.ImageUtil;
import com.selveno.sunnyscope.util.MediaProjectionHelper;
import com.selveno.sunnyscope.util.RecordUtil;
import com.selveno.sunnyscope.util.ToastUtil;
import com.selveno.sunnyscope.util.record.OnFinishListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显微摄像机 界面
 */
public class MicroFragment extends Fragment implements OnFinishListener {
    static final String TAG = "MicroFragment";
    public static final int RECORD_REQUEST_CODE = 10086;
    static final String OD200W_IP = "192.168.10.1";
    static final String OD500W_IP = "192.168.7.1";
    static final int RED = 1;
    static final int BLUE = 2;
    static final int GREEN = 3;
    static final int YELLOW = 4;
    static final int BLACK = 5;
    /**
     * Objective labels, one per ObjectItem in objectList, taken from its mmulty field.
     * getObjectArray rebuilds the array, and one adapter over it feeds both objectSpinner and
     * objectSelectSpinner.
     */
    String[] objectSpinnerString;
    String[] unitSpinnerString;
    /**
     * Public static, so it can be reached without a fragment instance. Every onCreateView points
     * it at the newly inflated view, so it refers to the latest instance's renderer.
     */
    public static SView sView;
    /**
     * Bound to the main looper. Worker tasks started with CompletableFuture post their UI work
     * through it, such as recalculating the calibration and filling the OD500W settings popup.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Full-picture layer whose touch listener closes the object panels. The listener returns
     * false, so it does not consume the touch.
     */
    View touchView;
    VideoView videoView;
    /**
     * Picture area whose size setViewlocation sets from the window and an aspect ratio. It is
     * static like sView, so the newest view wins.
     */
    public static RelativeLayout relativeLayout;
    private MediaProjectionManager projectionManager;
    private MeasureView measureView;
    private ImageButton circle, angle, clearchosen, clear, cross, order, square, straight, vertical_line, write;
    private ImageButton addPhoto, openFile;
    private ImageView photoImage;
    private ImageButton photograph;
    private View instrument, objectView, addObjectListView, measureSetView, calibrationView, photoSet, od200_photoSet,sviewOd200_photoSet;
    private Switch whiteBalance, saveMeasure, autoExpose, showMeasureText, vflip, hflip, od500hflip, od500vflip, od200_saveMeasure,
            swOd200vflip, swOd200hflip, swOd200SaveMeasure,swOd200Wb;
    private RadioGroup lineColor, textColor, unit;
    private ImageButton set, hideinstrument, showinstrument, calibrate, measureSet, manualCalibration;
    private Button objectAddCancel, objectAddConfirm, calibrationAddCancel, calibraionAddConfirm, addObjectList, deleteObjectList;
    private EditText et_actual_length, objectMulty, objectName;
    private EditText et_frameRate, et_bitrate;
    private Spinner objectSpinner, objectSelectSpinner, unitSelectSpinner;
    private TextView tvCalibration;
    private Spinner previewSpinner;
    ListView objectListView;
    ObjectSpinnerAdapter objectSpinnerAdapter;
    UnitSpinnerAdapter unitSpinnerAdapter;
    ObjectList objectList;
    ListAdapterObject mlistAdapterObject;
    /**
     * Per-objective calibrations keyed by the objective label, such as "10×". addCalibration and
     * deleteobject store the map as JSON under the "calibration" preference, and initCalibration
     * reads it back.
     */
    Map<String, CalibrationItem> calibrationMap = new HashMap<>();
    /**
     * Default calibration for the connected camera. onCreateView fills it per camera type and
     * gives it to measureView before any objective calibration replaces it.
     */
    private CalibrationItem calibrationItem = new CalibrationItem();
    /**
     * When true, onEvent(Bitmap) merges a screenshot of measureView into each saved capture, and
     * the photograph button takes the renderer path even for OD500W. initView sets it from the
     * preference that matches the camera type.
     */
    public static boolean isSaveMeasure;
    /**
     * At most one popup is kept; each open path dismisses the one showing before replacing this
     * reference.
     */
    PopupWindow popupWindow;
    private ShunLiThread shunLiThread;
    private OD200wThread2 od200wThread;
    private ConstraintLayout constraintLayout;
    /**
     * Read from the DEFAULT_CAMERA_INFO argument, both in initView and again in onCreateView. It
     * picks the connection, the settings popup and the capture path.
     */
    private int cameraType; //相机类型
    public static ZoomLayout gestureView; //拖动缩放画面
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    int time = 0;
    /**
     * Set by the touchView listener to whether the object list was visible at the last touch. When
     * this is true, the instr_calibration button keeps the panel hidden instead of reopening it.
     */
    boolean objectViewState = false;
    /**
     * While true, the OD200W flip switches transform photoImage's bitmap instead of the video, and
     * the settings button shows the OD200W popup whatever the camera. The photograph button also
     * posts the shown photo to be saved.
     */
    boolean albumState = false; //判断是否是打开相册

    /**
     * 接收消息
     *
     * @param frameBuffer
     */
    @Subscribe
    public void onEvent(FrameBuffer frameBuffer) {
        // Frames with a packed byte array go to the RGB path; frames without one carry separate Y,
        // U and V planes for the YUV path. Because @Subscribe sets no thread mode, EventBus runs
        // this on the thread that posted the frame.
        if (frameBuffer.getBytes() != null) {
            onCallRender(frameBuffer.getWidth(), frameBuffer.getHeight(), frameBuffer.getBytes());
        } else {
            onCallRender(frameBuffer.getWidth(), frameBuffer.getHeight(), frameBuffer.getY(), frameBuffer.getU(), frameBuffer.getV());
        }
    }

    /**
     * Hands each recorded frame and its timestamp to RecordUtil.record, on the posting thread.
     */
    @Subscribe
    public void onEvent(RecordUtil.RecordObj recordObj) {
        RecordUtil.record(recordObj.getBitmap(), recordObj.getTimeStamp());
    }

    /**
     * Receives a finished capture, for example the album photo posted by the photograph button.
     * Merging and writing the file run on a CompletableFuture worker, and only the result toast is
     * sent back to the UI thread.
     */
    @Subscribe
    public void onEvent(Bitmap bitmap) {
        CompletableFuture.runAsync(() -> {
            Bitmap sourceBitmap;
            // measureView is read at its full current size on the worker thread. The screenshot is
            // taken even when isSaveMeasure is false and the merge is skipped.
            Bitmap tempBitmap = measureView.screenshot(measureView.getWidth(), measureView.getHeight());
            //判断是否合并图片
            if (isSaveMeasure) {
                sourceBitmap = ImageUtil.mergeBitmap(bitmap, tempBitmap);
            } else {
                sourceBitmap = bitmap;
            }
            //保存图片
            boolean save = FileUtil.saveFile(getActivity(), sourceBitmap);
            // FileUtil.saveFile reports success as a boolean. Each toast, including its string
            // lookup, runs on the UI thread through runOnUiThread.
            if (save)
                getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), getResources().getString(R.string.Capture_success), Toast.LENGTH_SHORT).show());
            else
                getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), getResources().getString(R.string.Capture_failed), Toast.LENGTH_SHORT).show());
        });
    }

    /**
     * 初始化页面
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so no container's layout parameters are applied to the root
        // here.
        View rootView = View.inflate(getActivity(), R.layout.fragment_micro, null);
        // All settings of this screen share the private "cameraConfig" file. The editor is kept
        // for the listeners, which commit synchronously after each change.
        sharedPreferences = getActivity().getSharedPreferences("cameraConfig", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // initView must run before the camera branches below. Through initMeasureSet and
        // setViewlocation it sets calibrationItem.whType and dm, and the previewWh choice reads
        // them.
        initView(rootView);
        sView = rootView.findViewById(R.id.sview);
        setClickListener();
        //相机配置信息
        String cameraInfo = getArguments().getString("DEFAULT_CAMERA_INFO");
        // The fragment must be created with a "DEFAULT_CAMERA_INFO" argument holding
        // DefaultCameraInfo as JSON. fastjson maps it to the type and IP used below.
        DefaultCameraInfo defaultCameraInfo = JSON.parseObject(cameraInfo, DefaultCameraInfo.class);
        //相机类型
        cameraType = defaultCameraInfo.getType();
        //相机IP
        String cameraIpAddr = defaultCameraInfo.getIp();
        // The surface is made visible before the type check, so it shows for any camera type.
        sView.setVisibility(View.VISIBLE);
        // 连接摄像头
        if (cameraType == SingleActivity.SVIEW200W_TYPE) {
            sView.setVisibility(View.VISIBLE);
            VideoThreadManager.initInstance(cameraIpAddr, 0, SingleActivity.SVIEW200W_TYPE, getActivity());
            calibrationItem.value1x = 5.37218;
            calibrationItem.mobject = 4;
            calibrationItem.mUnit = "μm";
            // previewWh is chosen on the same axis as the dm value setViewlocation stored; whType
            // true means the width limits the area, so the 1920 side is used. Example: a 2340x1080
            // window at 16:9 gives 1080*16/9 = 1920 < 2340, so whType is false, dm = 1080 and
            // previewWh = 1080.
            if (calibrationItem.whType) {
                calibrationItem.previewWh = 1920;
            } else {
                calibrationItem.previewWh = 1080;
            }
            // Runs only after value1x, mobject, mUnit and previewWh are set, and measureView
            // receives the item after that.
            calibrationItem.calculateValue();
            measureView.setCalibrationItem(calibrationItem);
        } else if (cameraType == SingleActivity.OD200W_TYPE) {
            sView.setVisibility(View.VISIBLE);
            VideoThreadManager.initInstance(cameraIpAddr, 0, SingleActivity.OD200W_TYPE, getActivity());
            // The cast relies on initInstance having created an OD200wThread2 for this type; any
            // other class throws ClassCastException here. od200wThread stays null for the other
            // types, and the OD200W flip listeners check for that.
            od200wThread = (OD200wThread2) VideoThreadManager.getInstance();
            calibrationItem.value1x = 9.0001;
            calibrationItem.mobject = 4;
            calibrationItem.mUnit = "μm";
            if (calibrationItem.whType) {
                calibrationItem.previewWh = 1280;
            } else {
                calibrationItem.previewWh = 720;
            }
            calibrationItem.calculateValue();
            measureView.setCalibrationItem(calibrationItem);
        } else if (cameraType == SingleActivity.OD500W_TYPE) {
            sView.setVisibility(View.VISIBLE);
            VideoThreadManager.initInstance(cameraIpAddr, 0, SingleActivity.OD500W_TYPE, getActivity());
            // Same pattern for OD500W. shunLiThread is set only in this branch, and the settings,
            // white-balance, exposure and mirror handlers call it.
            shunLiThread = (ShunLiThread) VideoThreadManager.getInstance();
            calibrationItem.value1x = 6.0007;
            // The type 2 probe runs on a worker thread. value1x is given a value beforehand so
            // that calculateValue below does not wait for the probe; the probe's value is
            // calculated again on the main thread.
            CompletableFuture.runAsync(new Runnable() {
                @Override
                public void run() {
                    try {
                        // judgeCameraType can throw JSONException, which is only printed. In that
                        // case no recalculation is posted, and value1x keeps the value set above.
                        if (shunLiThread.judgeCameraType()) {
                            calibrationItem.value1x = 7.468;
                        } else {
                            // setIsResized(true) is sent only when the first locale's language is
                            // "zh". In either case value1x gets the same value it had before the
                            // probe.
                            if (getResources().getConfiguration().getLocales().get(0).getLanguage().equals("zh"))
                                shunLiThread.setIsResized(true);
                            calibrationItem.value1x = 6.0007;
                        }
                        handler.post(calibrationItem::calculateValue);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            calibrationItem.mobject = 4;
            calibrationItem.mUnit = "μm";
            if (calibrationItem.whType) {
                calibrationItem.previewWh = 1920;
            } else {
                calibrationItem.previewWh = 1080;
            }
            calibrationItem.calculateValue();
            measureView.setCalibrationItem(calibrationItem);
        }
        //获取录屏
        projectionManager = (MediaProjectionManager) getActivity().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("TAG", "start");
        // Registering in onStart and unregistering in onStop limits frame, capture and flip events
        // to the started fragment. The video thread is resumed and paused in the same two
        // callbacks.
        EventUtil.register(this);
        if (VideoThreadManager.getInstance() != null)
            VideoThreadManager.getInstance().resumeThread();
    }

    @Override
    public void onStop() {
        // Unregistered before the thread is paused, so frames still produced meanwhile no longer
        // reach the views.
        EventUtil.unregister(this);
        super.onStop();
        if (VideoThreadManager.getInstance() != null)
            VideoThreadManager.getInstance().pauseThread();
    }

    @Override
    public void onDestroyView() {
        // Stops the media recorder and then the projection service when the view goes away; both
        // calls go through the MediaProjectionHelper singleton.
        super.onDestroyView();
        doMediaRecorderStop();
        doServiceStop();
    }

    /**
     * 界面设置
     *
     * @param widthDividedByHeight
     */
    private void setViewlocation(float widthDividedByHeight) {
        //手机屏幕尺寸和比例
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        // Fits an area of the given width/height ratio into the app window and records which side
        // limits it. dm receives the limiting window dimension, and whType is true when the width
        // limits.
        DisplayMetrics outdatametrics = new DisplayMetrics();
        display.getRealMetrics(outdatametrics);
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // getMetrics gives the app window's size, which can be smaller than the real display size
        // when system bars are excluded.
        int height = dm.heightPixels;
        int width = dm.widthPixels;
        //按比例设置画面区域的大小
        if (height * widthDividedByHeight < width) {
            // Here the height limits. Example: a 2340x1080 window at 16:9 gives 1920x1080, dm =
            // 1080 and whType false. A 4:3 photo on the same window gives (int)(1080*1.333...) =
            // 1440 wide.
            relativeLayout.setLayoutParams(new LinearLayout.LayoutParams((int) (height * widthDividedByHeight), height));
            calibrationItem.dm = height;
            calibrationItem.whType = false;
        } else {
            // Here the width limits. Example: a 1080x2340 window at 16:9 gives 2340*16/9 ≈ 4160 >
            // 1080, so the area is 1080 wide and (int)(1080/1.777...) = 607 high, with dm = 1080
            // and whType true.
            relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(width, (int) (width / widthDividedByHeight)));
            calibrationItem.dm = width;
            calibrationItem.whType = true;
        }
    }

    @Subscribe
    public void onEvent() {
        initSpinner();
    }

    @Subscribe
    public void onEvent(FlipEvent flipEvent) {
        // setChecked runs on the UI thread and fires the flip listeners when the state changes. In
        // video mode the value goes back to od200wThread; in album mode the shown photo is
        // transformed.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                vflip.setChecked(flipEvent.isVFlip());
                hflip.setChecked(flipEvent.isHFlip());
            }
        });
    }

    /**
     * Finds every view, inflates the four popup layouts without attaching them, and registers the
     * change listeners. Only then does it restore saved settings, so restored values that differ
     * from the switches' states pass through the same listeners.
     */
    private void initView(View rootView) {
        gestureView = rootView.findViewById(R.id.gestureview);
        touchView = rootView.findViewById(R.id.touchView);
        videoView = rootView.findViewById(R.id.video_view);
        sView = rootView.findViewById(R.id.sview);
        constraintLayout = rootView.findViewById(R.id.micro_constraintLayout);
        relativeLayout = rootView.findViewById(R.id.zoomlayout);
        measureView = rootView.findViewById(R.id.measureView);
        addPhoto = rootView.findViewById(R.id.micro_add_photo);
        openFile = rootView.findViewById(R.id.micro_open_file);
        photoImage = rootView.findViewById(R.id.photo_image);
        //仪器列表
        instrument = rootView.findViewById(R.id.instrumentlist);
        circle = instrument.findViewById(R.id.instr_circle);
        angle = instrument.findViewById(R.id.instr_angle);
        clear = instrument.findViewById(R.id.instr_clear);
        clearchosen = instrument.findViewById(R.id.instr_delete);
        cross = instrument.findViewById(R.id.instr_cross);
        order = instrument.findViewById(R.id.instr_order);
        square = instrument.findViewById(R.id.instr_square);
        straight = instrument.findViewById(R.id.instr_straight);
        vertical_line = instrument.findViewById(R.id.instr_verticalline);
        write = instrument.findViewById(R.id.instr_text);
        measureSet = instrument.findViewById(R.id.instr_set);
        hideinstrument = instrument.findViewById(R.id.instr_close);
        calibrate = instrument.findViewById(R.id.instr_calibration);
        manualCalibration = instrument.findViewById(R.id.instr_manual_calibration);
        //对象列表
        objectSpinner = rootView.findViewById(R.id.object_spinner);
        objectView = rootView.findViewById(R.id.micro_objectlistview);
        addObjectList = objectView.findViewById(R.id.objectlist_add);
        deleteObjectList = objectView.findViewById(R.id.objectlist_delete);
        objectListView = objectView.findViewById(R.id.lv_object);
        addObjectListView = rootView.findViewById(R.id.add_objectlistview);
        // Consumes every touch on the add-object dialog, so the touches are not passed on to views
        // beneath it.
        addObjectListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        //添加对象弹窗
        objectName = addObjectListView.findViewById(R.id.name);
        objectMulty = addObjectListView.findViewById(R.id.tv_camera_type);
        objectAddCancel = addObjectListView.findViewById(R.id.calibration_set_cancel);
        objectAddConfirm = addObjectListView.findViewById(R.id.default_set_confirm);
        //校准弹窗
        calibrationView = rootView.findViewById(R.id.micro_calibration_view);
        calibrationAddCancel = calibrationView.findViewById(R.id.calibration_add_cancel);
        calibraionAddConfirm = calibrationView.findViewById(R.id.calibration_add_confirm);
        et_actual_length = calibrationView.findViewById(R.id.actual_length);
        unitSelectSpinner = calibrationView.findViewById(R.id.spinner_unit);
        objectSelectSpinner = calibrationView.findViewById(R.id.spinner_object);
        tvCalibration = rootView.findViewById(R.id.calibration);
        //设置界面
        set = rootView.findViewById(R.id.micro_set);
        showinstrument = rootView.findViewById(R.id.openinstrument);
        //设置弹窗
        photoSet = getLayoutInflater().inflate(R.layout.od500w_photoset, null);
        whiteBalance = photoSet.findViewById(R.id.whitebalance);
        previewSpinner = photoSet.findViewById(R.id.preview);
        od500vflip = photoSet.findViewById(R.id.od500_flip);
        od500hflip = photoSet.findViewById(R.id.od500_mirror);
        et_frameRate = photoSet.findViewById(R.id.et_framerate);
        et_bitrate = photoSet.findViewById(R.id.et_bitrate);
        photograph = rootView.findViewById(R.id.micro_photograph);
        saveMeasure = photoSet.findViewById(R.id.save_measure);
        autoExpose = photoSet.findViewById(R.id.expose);
        //od200w设置弹窗
        od200_photoSet = getLayoutInflater().inflate(R.layout.od200w_photoset, null);
        vflip = od200_photoSet.findViewById(R.id.sw_vflip);
        hflip = od200_photoSet.findViewById(R.id.sw_hflip);
        od200_saveMeasure = od200_photoSet.findViewById(R.id.sw_save_measure);
        //sviewod200wset
        sviewOd200_photoSet = getLayoutInflater().inflate(R.layout.sviewod200w_photoset, null);
        swOd200hflip = sviewOd200_photoSet.findViewById(R.id.sview_hflip);
        swOd200vflip = sviewOd200_photoSet.findViewById(R.id.sview_vflip);
        swOd200SaveMeasure = sviewOd200_photoSet.findViewById(R.id.sview_save_measure);
        swOd200Wb=sviewOd200_photoSet.findViewById(R.id.sview_awb);
        // Both OD500W switches send the full mirror state as setMirror(hflip switch, vflip
        // switch): the changed switch's new value plus the other switch's current state.
        od500vflip.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                shunLiThread.setMirror(od500hflip.isChecked(), isChecked);
            }
        });
        od500hflip.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                shunLiThread.setMirror(isChecked, od500vflip.isChecked());
            }
        });
        // The OD200W popup's save switch writes the "saveMeasure" key, which initView reads back
        // for OD200W. The SVIEW200W popup uses its own "od200saveMeasure" key.
        od200_saveMeasure.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isSaveMeasure = isChecked;
                editor.putBoolean("saveMeasure", isChecked);
                editor.commit();
            }
        });
        vflip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // In video mode the flip goes to od200wThread when one exists. In album mode
                // isChecked is not read: every change applies ImageUtil.convert(photo, true) to
                // the bitmap currently shown and displays the result. The hflip listener below
                // does the same with false.
                if (!albumState) {
                    // 视频
                    if (od200wThread != null)
                        od200wThread.setVflip(isChecked);
                } else {
                    // 拍照
                    BitmapDrawable drawable = (BitmapDrawable) photoImage.getDrawable();
                    Bitmap photo = drawable.getBitmap();
                    Bitmap bitmap = ImageUtil.convert(photo, true);
                    photoImage.setImageBitmap(bitmap);
                }
            }
        });
        hflip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!albumState) {
                    // 视频
                    if (od200wThread != null)
                        od200wThread.setHflip(isChecked);
                } else {
                    // 拍照
                    BitmapDrawable drawable = (BitmapDrawable) photoImage.getDrawable();
                    Bitmap photo = drawable.getBitmap();
                    Bitmap bitmap = ImageUtil.convert(photo, false);
                    photoImage.setImageBitmap(bitmap);
                }
            }
        });
        swOd200vflip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // These SVIEW200W switches go through whatever VideoThreadManager instance exists.
                // Exceptions are swallowed, and the preference is written even when the call
                // failed or no thread exists.
                try {
                    if (VideoThreadManager.getInstance() != null) {
                        VideoThreadManager.getInstance().setVflip(b);
                    }
                } catch (Exception e) {
                }
                editor.putBoolean("od200vflip", b);
                editor.commit();
            }
        });
        swOd200hflip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                try {
                    if (VideoThreadManager.getInstance() != null) {
                        VideoThreadManager.getInstance().setHflip(b);
                    }
                } catch (Exception e) {
                }
                editor.putBoolean("od200hflip", b);
                editor.commit();
            }
        });
        swOd200SaveMeasure.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Sets the shared static flag at once and keeps the choice under
                // "od200saveMeasure" for the SVIEW200W type.
                isSaveMeasure = b;
                editor.putBoolean("od200saveMeasure", b);
                editor.commit();
            }
        });

        // sviewod200w自动白平衡
        swOd200Wb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Calls wbOnce with the new state and stores nothing, so this switch starts from
                // its layout default each time the view is inflated.
                VideoThreadManager.getInstance().wbOnce(b);
            }
        });
        //测量设置弹窗
        measureSetView = getLayoutInflater().inflate(R.layout.measure_set, null);
        lineColor = measureSetView.findViewById(R.id.linecolor);
        textColor = measureSetView.findViewById(R.id.textcolor);
        unit = measureSetView.findViewById(R.id.unitselect);
        showMeasureText = measureSetView.findViewById(R.id.sw_showtext);
        //画面点击监听
        touchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch first closes the add-object dialog if it is open, otherwise the object
                // list. objectViewState records whether the list was open at the time of the
                // touch.
                if (objectView.getVisibility() == View.VISIBLE) {
                    objectViewState = true;
                    if (addObjectListView.getVisibility() == View.VISIBLE) {
                        addObjectListView.setVisibility(View.INVISIBLE);
                    } else
                        objectView.setVisibility(View.INVISIBLE);
                } else {
                    objectViewState = false;
                }
                return false;
            }
        });
        //是否显示文字
        showMeasureText.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Passes the choice to measureView. initMeasureSet restores TEXT_SHOW, with true
                // as its default.
                measureView.istextshow(isChecked);
                editor.putBoolean("TEXT_SHOW", isChecked);
                editor.commit();
            }
        });
        //工具颜色
        lineColor.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case passes the colour to both setToolColor and changealltoolcolor and
                // stores the ARGB int under LINE_COLOR. An id that matches no case changes nothing
                // but still commits.
                switch (checkedId) {
                    case R.id.lc_black:
                        measureView.setToolColor(Color.BLACK);
                        measureView.changealltoolcolor(Color.BLACK);
                        editor.putInt("LINE_COLOR", Color.BLACK);
                        break;
                    case R.id.lc_blue:
                        measureView.setToolColor(Color.BLUE);
                        measureView.changealltoolcolor(Color.BLUE);
                        editor.putInt("LINE_COLOR", Color.BLUE);
                        break;
                    case R.id.lc_green:
                        measureView.setToolColor(Color.GREEN);
                        measureView.changealltoolcolor(Color.GREEN);
                        editor.putInt("LINE_COLOR", Color.GREEN);
                        break;
                    case R.id.lc_red:
                        measureView.setToolColor(Color.RED);
                        measureView.changealltoolcolor(Color.RED);
                        editor.putInt("LINE_COLOR", Color.RED);
                        break;
                    case R.id.lc_yellow:
                        measureView.setToolColor(Color.YELLOW);
                        measureView.changealltoolcolor(Color.YELLOW);
                        editor.putInt("LINE_COLOR", Color.YELLOW);
                        break;
                }
                editor.commit();
            }
        });
        //文字颜色
        textColor.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The text switch state is passed again on every colour change. The colour then
                // goes to setTextColor and changealltextcolor and is saved under TEXT_COLOR.
                boolean ischecked = showMeasureText.isChecked();
                measureView.setShowtext(ischecked);
                switch (checkedId) {
                    case R.id.tc_black:
                        measureView.setTextColor(Color.BLACK);
                        measureView.changealltextcolor(Color.BLACK);
                        editor.putInt("TEXT_COLOR", Color.BLACK);
                        break;
                    case R.id.tc_blue:
                        measureView.setTextColor(Color.BLUE);
                        measureView.changealltextcolor(Color.BLUE);
                        editor.putInt("TEXT_COLOR", Color.BLUE);
                        break;
                    case R.id.tc_green:
                        measureView.setTextColor(Color.GREEN);
                        measureView.changealltextcolor(Color.GREEN);
                        editor.putInt("TEXT_COLOR", Color.GREEN);
                        break;
                    case R.id.tc_red:
                        measureView.setTextColor(Color.RED);
                        measureView.changealltextcolor(Color.RED);
                        editor.putInt("TEXT_COLOR", Color.RED);
                        break;
                    case R.id.tc_yellow:
                        measureView.setTextColor(Color.YELLOW);
                        measureView.changealltextcolor(Color.YELLOW);
                        editor.putInt("TEXT_COLOR", Color.YELLOW);
                        break;
                }
                editor.commit();
            }
        });
        //自动白平衡
        whiteBalance.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The white-balance call to the OD500W thread runs off the UI thread. The
                // preference is committed right away, whether or not the camera accepted the
                // change.
                CompletableFuture.runAsync(() -> {
                    shunLiThread.setAwb(isChecked);
                });
                editor.putBoolean("awb", isChecked);
                editor.commit();
            }
        });
        //自动曝光
        autoExpose.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CompletableFuture.runAsync(() -> {
                    try {
                        // setAEXP may throw JSONException, which is printed on the worker; the
                        // "aexp" preference is still stored. initCameraSet restores both camera
                        // switches from these keys.
                        shunLiThread.setAEXP(isChecked);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
                editor.putBoolean("aexp", isChecked);
                editor.commit();
            }
        });
        //保存标记开关
        saveMeasure.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This OD500W switch only sets the flag and writes no preference. For OD500W,
                // initView sets the flag back to false on each new view.
                isSaveMeasure = isChecked;
            }
        });
        //度量单位
        unit.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The unit is stored as its display string, one of the same four strings
                // initMeasureSet switches on when restoring.
                switch (checkedId) {
                    case R.id.mm:
                        measureView.setMeaToolunit("mm");
                        editor.putString("MeaToolunit", "mm");
                        break;
                    case R.id.um:
                        measureView.setMeaToolunit("μm");
                        editor.putString("MeaToolunit", "μm");
                        break;
                    case R.id.inch:
                        measureView.setMeaToolunit("inch");
                        editor.putString("MeaToolunit", "inch");
                        break;
                    case R.id.px:
                        measureView.setMeaToolunit("px");
                        editor.putString("MeaToolunit", "px");
                        break;
                }
                editor.commit();
            }
        });
        //初始化od200wod500w设置弹窗
        boolean isChecked = sharedPreferences.getBoolean("saveMeasure", false);
        // Restoring with setChecked after the listeners are attached fires a listener only when
        // the stored value differs from the switch's state. In that case the same value is written
        // back.
        od200_saveMeasure.setChecked(isChecked);
        //sviewod200w
        boolean isOd200Vflip = sharedPreferences.getBoolean("od200vflip", false);
        boolean isOd200Hflip = sharedPreferences.getBoolean("od200hflip", false);
        boolean isOd200SaveMeasure = sharedPreferences.getBoolean("od200saveMeasure", false);
        // At this point onCreateView has not yet called VideoThreadManager.initInstance. A
        // restored flip that fires its listener therefore runs before this camera's thread starts,
        // which the listener's null check and catch cover.
        swOd200vflip.setChecked(isOd200Vflip);
        swOd200hflip.setChecked(isOd200Hflip);
        swOd200SaveMeasure.setChecked(isOd200SaveMeasure);
        //保存标记的默认值
        //获取相机类型
        String cameraInfo = getArguments().getString("DEFAULT_CAMERA_INFO");
        // initView runs before onCreateView reads the camera type, so the argument is parsed here
        // as well.
        DefaultCameraInfo defaultCameraInfo = JSON.parseObject(cameraInfo, DefaultCameraInfo.class);
        cameraType = defaultCameraInfo.getType();
        // Each camera type takes the save-measure flag from the key its own popup writes; OD500W
        // and any other type start with it off.
        if (cameraType == SingleActivity.SVIEW200W_TYPE) {
            isSaveMeasure = isOd200SaveMeasure;
        } else if (cameraType == SingleActivity.OD200W_TYPE) {
            isSaveMeasure = isChecked;
        } else {
            isSaveMeasure = false;
        }
        //初始化测量设置
        initMeasureSet();
    }

    /**
     * 初始化测量设置
     */
    private void initMeasureSet() {
        //文字显示
        boolean isTextShow = sharedPreferences.getBoolean("TEXT_SHOW", true);
        // Defaults on first run are text shown, red text and lines, and μm units.
        int textColor = sharedPreferences.getInt("TEXT_COLOR", Color.RED);
        measureView.setTextColor(textColor);
        measureView.changealltextcolor(textColor);
        measureView.istextshow(isTextShow);
        measureView.setShowtext(isTextShow);
        showMeasureText.setChecked(isTextShow);
        //线条颜色
        int lineColor = sharedPreferences.getInt("LINE_COLOR", Color.RED);
        measureView.setToolColor(lineColor);
        measureView.changealltoolcolor(lineColor);
        //单位
        String MeaToolunit = sharedPreferences.getString("MeaToolunit", "μm");
        // A stored unit that matches no case leaves measureView's unit and the radio group as they
        // were. unit.check fires the unit listener when the selection changes, and that listener
        // writes the same string back.
        switch (MeaToolunit) {
            case "mm":
                measureView.setMeaToolunit("mm");
                unit.check(R.id.mm);
                break;

            case "μm":
                measureView.setMeaToolunit("μm");
                unit.check(R.id.um);
                break;

            case "inch":
                measureView.setMeaToolunit("inch");
                unit.check(R.id.inch);
                break;

            case "px":
                measureView.setMeaToolunit("px");
                unit.check(R.id.px);
                break;
        }
        // Starts with a 16:9 area, which also sets calibrationItem.dm and whType for onCreateView.
        setViewlocation((float) 16 / 9);
        // Order matters: initSpinner reads objectList through getObjectArray, and its selection
        // listener looks up calibrationMap, so the list and the calibrations load first.
        initobjectlist();
        initCalibration();
        initSpinner();
        initUnitSpinner();
    }

    /**
     * 打开相册
     */
    void openAlbum() {
        // The pick result comes back to onActivityResult under request code 123.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 123);
    }

    /**
     * 打开相册
     */
    void showAlbum() {
        // Starts a viewer over the media store; no result is expected.
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("video/*");
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123) {
            // A cancelled pick arrives with null data and leaves the live view as it is.
            if (data == null) {
                return;
            }
            // Entering album mode shows the picked photo above the video and hides the video
            // surface. It also removes existing tools and sets albumState, which redirects flips
            // and captures to the photo.
            photoImage.setVisibility(View.VISIBLE);
            Uri uri = data.getData();
            photoImage.setImageURI(uri);
            addPhoto.setImageResource(R.drawable.icon_delete_photo);
            measureView.removeAllTool();
            photoImage.bringToFront();
            sView.setVisibility(View.INVISIBLE);
            albumState = true;
            Bitmap bitmap = null;
            try {
                // The image is decoded a second time only to read its size. On IOException bitmap
                // stays null, and the area keeps its previous size.
                bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (bitmap != null) {
                // The area takes the photo's ratio. For example, 4000x3000 gives 1.333..., which
                // on a 2340x1080 window becomes 1440x1080.
                setViewlocation((float) bitmap.getWidth() / bitmap.getHeight());
            }
        }
        // Handles the result of choiceVideo's pick under request code 66; the file path is read
        // from the DATA column of the first row.
        if (requestCode == 66 && resultCode == Activity.RESULT_OK && data != null) {
            Uri videoUri = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getActivity().getContentResolver().query(videoUri, filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();
        }
    }

    /**
     * 控件点击监听
     */
    private void setClickListener() {
        // One listener instance serves every button and dispatches on the view id in
        // Onclick.onClick.
        Onclick onclick = new Onclick();
        circle.setOnClickListener(onclick);
        angle.setOnClickListener(onclick);
        clear.setOnClickListener(onclick);
        clearchosen.setOnClickListener(onclick);
        cross.setOnClickListener(onclick);
        order.setOnClickListener(onclick);
        square.setOnClickListener(onclick);
        straight.setOnClickListener(onclick);
        vertical_line.setOnClickListener(onclick);
        write.setOnClickListener(onclick);
        set.setOnClickListener(onclick);
        hideinstrument.setOnClickListener(onclick);
        showinstrument.setOnClickListener(onclick);
        calibrate.setOnClickListener(onclick);
        photograph.setOnClickListener(onclick);
        measureSet.setOnClickListener(onclick);
        manualCalibration.setOnClickListener(onclick);
        calibrationAddCancel.setOnClickListener(onclick);
        calibraionAddConfirm.setOnClickListener(onclick);
        addObjectList.setOnClickListener(onclick);
        deleteObjectList.setOnClickListener(onclick);
        objectAddConfirm.setOnClickListener(onclick);
        objectAddCancel.setOnClickListener(onclick);
        tvCalibration.setOnClickListener(onclick);
        addPhoto.setOnClickListener(onclick);
        openFile.setOnClickListener(onclick);
    }

    /**
     * Click dispatcher for the buttons registered in setClickListener. Each case is keyed by the
     * view id, and several cases also close the object panels or cancel manual calibration.
     */
    class Onclick implements View.OnClickListener {
        private Onclick() {
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                //显示对象列表
                case R.id.add_object:
                    // Opens the object list after closing any settings popup.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    objectView.setVisibility(View.VISIBLE);
                    break;
                case R.id.instr_calibration:
                    // Toggles the object list. It is hidden when it or the add dialog is showing,
                    // or when a touch just closed it. Opening it cancels a manual calibration in
                    // progress by removing the calibration tool.
                    if (objectView.getVisibility() == View.VISIBLE || addObjectListView.getVisibility() == View.VISIBLE || objectViewState == true) {
                        objectView.setVisibility(View.INVISIBLE);
                    } else {
                        objectView.setVisibility(View.VISIBLE);
                        if (calibrationView.getVisibility() == View.VISIBLE) {
                            calibrationView.setVisibility(View.INVISIBLE);
                            measureView.removecali();
                        }
                    }
                    break;
                //添加对象
                case R.id.objectlist_add:
                    // The fields are cleared each time, so the dialog starts empty rather than
                    // showing the previous entry.
                    addObjectListView.setVisibility(View.VISIBLE);
                    objectMulty.setText("");
                    objectName.setText("");
                    break;
                //删除选中对象
                case R.id.objectlist_delete:
                    deleteobject();
                    break;
                //取消添加弹窗
                case R.id.calibration_set_cancel:
                    addObjectListView.setVisibility(View.INVISIBLE);
                    break;
                //确定添加弹窗
                case R.id.default_set_confirm:
                    calculateObject();
                    break;
                //计算比例
                case R.id.calibration_add_confirm:
                    try {
                        // The calibration dialog closes only when addCalibration returns true. A
                        // false return, or an exception such as a length Double.parseDouble
                        // rejects, leaves it open with the calibration tool in place.
                        boolean cali = addCalibration();
                        if (cali) {
                            measureView.removecali();
                            calibrationView.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                //取消计算
                case R.id.calibration_add_cancel:
                    measureView.removecali();
                    calibrationView.setVisibility(View.GONE);
                    break;
                //下拉更换对象
                case R.id.calibration:
                    // Tapping the objective label opens objectSpinner's dropdown, and choosing
                    // there runs the selection listener set in initSpinner.
                    objectSpinner.performClick();
                    break;
                //显示仪器列表
                case R.id.openinstrument:
                    instrument.setVisibility(View.VISIBLE);
                    showinstrument.setVisibility(View.INVISIBLE);
                    break;
                //关闭仪器列表
                case R.id.instr_close:
                    // Hiding the instruments also cancels manual calibration and closes both
                    // object panels.
                    instrument.setVisibility(View.INVISIBLE);
                    showinstrument.setVisibility(View.VISIBLE);
                    measureView.removecali();
                    calibrationView.setVisibility(View.GONE);
                    objectView.setVisibility(View.INVISIBLE);
                    addObjectListView.setVisibility(View.INVISIBLE);
                    break;
                //清除仪器
                case R.id.instr_clear:
                    measureView.clearTool();
                    break;
                //添加线
                case R.id.instr_straight:
                    // Each tool button adds a new tool object to measureView; the cases below
                    // follow the same pattern with their own tool class.
                    MeasureToolLine line = new MeasureToolLine();
                    measureView.addTool(line);
                    break;
                //清除选择
                case R.id.instr_delete:
                    measureView.removeTool();
                    break;
                //添加圆
                case R.id.instr_circle:
                    MeasureToolCircle circle = new MeasureToolCircle();
                    measureView.addTool(circle);
                    break;
                //添加点
                case R.id.instr_order:
                    MeasureToolPoint point = new MeasureToolPoint();
                    measureView.addTool(point);
                    break;
                //添加角
                case R.id.instr_angle:
                    MeasureToolAngle angle = new MeasureToolAngle();
                    measureView.addTool(angle);
                    break;
                //添加垂线
                case R.id.instr_verticalline:
                    MeasureToolPerpendicular perpendicular = new MeasureToolPerpendicular();
                    measureView.addTool(perpendicular);
                    break;
                //添加矩形
                case R.id.instr_square:
                    MeasureToolRect rect = new MeasureToolRect();
                    measureView.addTool(rect);
                    break;
                //添加交叉线
                case R.id.instr_cross:
                    MeasureToolCross cross = new MeasureToolCross();
                    measureView.addTool(cross);
                    break;
                //添加文本
                case R.id.instr_text:
                    MeasureToolText text = new MeasureToolText();
                    measureView.addTool(text);
                    break;
                //打开设置界面
                case R.id.micro_set:
                    // Camera settings are queried off the UI thread. For OD500W, the preview and
                    // mirror JSON are fetched and handed to initCameraSet through handler. That
                    // posted task runs only after this click handler returns, so popupWindow
                    // already refers to the popup created below.
                    CompletableFuture.runAsync(() -> {
                        if (cameraType == SingleActivity.OD500W_TYPE) {
                            String previewList = shunLiThread.getPreview();
                            String mirror = shunLiThread.getMirror();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // A null reply from either query leaves the popup with its
                                    // previous values.
                                    if (previewList != null && mirror != null) {
                                        initCameraSet(previewList, mirror);
                                        Log.d("pre", previewList);
                                        popupWindow.update();
                                    }
                                }
                            });
                        } else if (cameraType == SingleActivity.OD200W_TYPE) {
                            //od200w获取镜像以及曝光模式设置
                            od200wThread.getConfig();
                        }
                    });

                    // Closes a popup that is already open before building the new one.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    //根据当前相机显示弹窗
                    if (cameraType == SingleActivity.OD200W_TYPE || albumState) {
                        //OD200W弹窗
                        popupWindow = new PopupWindow(od200_photoSet, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    } else if (cameraType == SingleActivity.OD500W_TYPE) {
                        //OD500W弹窗
                        popupWindow = new PopupWindow(photoSet, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    } else if (cameraType == SingleActivity.SVIEW200W_TYPE) {
                        //sviewod200w
                        popupWindow = new PopupWindow(sviewOd200_photoSet, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    }
                    //测量弹窗内容
                    popupWindow.getContentView().measure(0, 0);
                    //设置popupwindow的宽度
                    popupWindow.setWidth(popupWindow.getContentView().getMeasuredWidth());

                    // 设置背景
                    popupWindow.setBackgroundDrawable(new ColorDrawable());
                    // 设置触摸外面时消失
                    popupWindow.setFocusable(true);
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setTouchable(true);

                    // 设置PopupWindow显示的位置，参照View
                    int posx = set.getLeft() - popupWindow.getWidth();
                    // The content is measured unbounded first, so its width is known before
                    // showing. The popup then sits left of the settings button, top-aligned with
                    // it: set.getLeft() = 1800 and a 600 px wide popup give x = 1200. getLeft and
                    // getTop are relative to the button's parent.
                    popupWindow.showAtLocation(set, Gravity.NO_GRAVITY, posx, set.getTop());

                    break;
                //打开测量设置
                case R.id.instr_set:
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    popupWindow = new PopupWindow(measureSetView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    //测量弹窗内容
                    popupWindow.getContentView().measure(0, 0);
                    //设置popupwindow的宽度和高度
                    popupWindow.setWidth(popupWindow.getContentView().getMeasuredWidth());
                    // The height is set from the measured content too, because posy below
                    // subtracts it to place the popup above the instrument bar.
                    popupWindow.setHeight(popupWindow.getContentView().getMeasuredHeight());
                    // 设置背景
                    popupWindow.setBackgroundDrawable(new ColorDrawable());
                    // 设置触摸外面时消失
                    popupWindow.setFocusable(true);
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setTouchable(true);

                    // 设置PopupWindow显示的位置，参照View
                    posx = measureSet.getLeft() + instrument.getLeft();
                    // measureSet's left is relative to the instrument bar, so adding the bar's
                    // left gives a position in the parent. Example: a bar at left 200 and top 900,
                    // a button left of 300 and a popup height of 400 give (500, 500).
                    int posy = instrument.getTop() - popupWindow.getHeight();
                    popupWindow.showAtLocation(set, Gravity.NO_GRAVITY, posx, posy);

                    break;
                //拍照
                case R.id.micro_photograph:
                    // In album mode the shown bitmap is posted to onEvent(Bitmap). That handler
                    // saves it, merged with the measurement overlay when isSaveMeasure is set.
                    if (albumState) {
                        Bitmap bitmap = ((BitmapDrawable) photoImage.getDrawable()).getBitmap();
                        EventUtil.post(bitmap);
                        break;
                    }
                    // Live capture needs a video thread. Without the overlay, OD500W takes the
                    // photo on the camera from a worker thread; every other case sets the
                    // renderer's get-bitmap flag.
                    if (VideoThreadManager.getInstance() != null) {
                        if (!isSaveMeasure) {
                            //直接保存图片
                            if (cameraType == SingleActivity.OD500W_TYPE) {
                                CompletableFuture.runAsync(() -> {
                                    VideoThreadManager.getInstance().takePhoto();
                                });
                            } else {
                                sView.getRender().setGetBitmap(true);
                            }
                        } else {
                            sView.getRender().setGetBitmap(true);
                        }
                    } else {
                        // With no video thread, the failure toast is shown without trying.
                        Toast.makeText(getActivity(), getResources().getString(R.string.Capture_failed), Toast.LENGTH_SHORT).show();
                    }
                    break;
                //手动校准
                case R.id.instr_manual_calibration:
                    // Toggles manual calibration. Opening adds a MeasureToolCali that
                    // addCalibration later reads, clears the length field and closes the object
                    // panels; a second press removes the tool.
                    if (calibrationView.getVisibility() != View.VISIBLE) {
                        et_actual_length.setText("");
                        MeasureToolCali measureToolCali = new MeasureToolCali();
                        measureView.addTool(measureToolCali);
                        calibrationView.setVisibility(View.VISIBLE);
                        addObjectListView.setVisibility(View.INVISIBLE);
                        objectView.setVisibility(View.INVISIBLE);
                    } else {
                        measureView.removecali();
                        calibrationView.setVisibility(View.GONE);
                    }
                    break;
                //添加照片
                case R.id.micro_add_photo:
                    // The action runs only when ButtonUtil.isFastClick returns true. The same
                    // button either enters album mode through the picker or leaves it, restoring
                    // the video surface and the 16:9 area.
                    if (ButtonUtil.isFastClick()) {
                        if (albumState == false) {
                            openAlbum();
                        } else {
                            albumState = false;
                            addPhoto.setImageResource(R.drawable.icon_add_photo);
                            photoImage.setVisibility(View.GONE);
                            sView.setVisibility(View.VISIBLE);
                            setViewlocation((float) 16 / 9);
                        }
                    }
                    break;
                //打开相册
                case R.id.micro_open_file:
                    showAlbum();
                    break;
            }
        }
    }

    @Override
    public void OnFinish() {
        // OnFinishListener callback; it shows a long toast with fixed text.
        Toast.makeText(getActivity(), "生成完成", Toast.LENGTH_LONG).show();
    }

    /**
     * Rebuilds the objective adapter from objectList and attaches it to both the main and the
     * calibration spinner. It then reinstalls the selection listener and restores the saved
     * position, and runs again after each add or delete.
     */
    void initSpinner() {
        getObjectArray();
        objectSpinnerAdapter = new ObjectSpinnerAdapter(getActivity(), objectSpinnerString);
        objectSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        objectSpinner.setAdapter(objectSpinnerAdapter);
        objectSelectSpinner.setAdapter(objectSpinnerAdapter);
        objectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                objectSpinner.setSelection(position);
                String name = objectSpinner.getSelectedItem().toString();
                // Objectives without a stored calibration get a fresh item with unit μm and value
                // "1". For example, selecting a newly added "40×" before calibrating it uses this
                // fallback.
                CalibrationItem item = calibrationMap.get(name);
                if (item == null) {
                    item = new CalibrationItem();
                    item.setmUnit("μm");
                    item.setmValue("1");
                }
                Log.e("calibration", JSON.toJSONString(item));
                measureView.setCalibrationItem(item);
                tvCalibration.setText(objectSpinner.getSelectedItem().toString());
                // The position index is stored, not the label. Deleting rows above therefore
                // changes which objective a stored index points to, and deleteobject adjusts the
                // selection after rebuilding.
                editor.putInt("objectPosition", position);
                editor.commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Reselects the stored position, or 0 when none is stored.
        int position = sharedPreferences.getInt("objectPosition", 0);
        objectSpinner.setSelection(position);
        objectSelectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                objectSelectSpinner.setSelection(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    void initUnitSpinner() {
        // Only these two units can be chosen for a calibration, in this order. addCalibration
        // stores the selected string in the CalibrationItem.
        unitSpinnerString = new String[2];
        unitSpinnerString[0] = "μm";
        unitSpinnerString[1] = "mm";
        unitSpinnerAdapter = new UnitSpinnerAdapter(getActivity(), unitSpinnerString);
        unitSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        unitSelectSpinner.setAdapter(unitSpinnerAdapter);
        unitSelectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                unitSelectSpinner.setSelection(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    /**
     * Selects the adapter item whose toString equals value. Every match calls setSelection, so
     * with duplicates the last match stays selected; no match leaves the selection unchanged.
     */
    public static void setSpinnerItemSelectedByValue(Spinner spinner, String value) {
        SpinnerAdapter apsAdapter = spinner.getAdapter();
        int k = apsAdapter.getCount();
        for (int i = 0; i < k; i++) {
            if (value.equals(apsAdapter.getItem(i).toString())) {
                spinner.setSelection(i, true);// 默认选中项
            }
        }
    }

    /**
     * Fills the OD500W popup from two JSON replies. previewList must hold stream.range.wh,
     * stream.bitrate, stream.frame_rate and stream.wh, and mirror must hold img_mirror_flip.mirror
     * and img_mirror_flip.flip. A missing key throws JSONException, which is printed and leaves
     * the rest of the popup unfilled.
     */
    final void initCameraSet(String previewList, String mirror) {
        try {
            JSONObject previewListResult = new JSONObject(previewList);
            JSONObject range = previewListResult.getJSONObject("stream").getJSONObject("range");
            JSONArray whList = range.getJSONArray("wh");
            JSONObject mirrorResult = new JSONObject(mirror);
            et_bitrate.setText(previewListResult.getJSONObject("stream").getString("bitrate"));
            et_frameRate.setText(previewListResult.getJSONObject("stream").getString("frame_rate"));
            boolean hflipMirror = mirrorResult.getJSONObject("img_mirror_flip").getBoolean("mirror");
            boolean vflipMirror = mirrorResult.getJSONObject("img_mirror_flip").getBoolean("flip");
            // setChecked fires the OD500W mirror listeners when the state changes, which send the
            // read-back values to setMirror.
            od500hflip.setChecked(hflipMirror);
            od500vflip.setChecked(vflipMirror);
            Log.d(TAG, "getPreviewList: " + whList.toString());
            String[] mItems = new String[whList.length()];
            for (int i = 0; i < whList.length(); i++) {
                // Sizes use '*' in the reply and 'X' in the spinner. For example, "1920*1080"
                // becomes "1920X1080", which the listeners split on 'X' into width and height.
                mItems[i] = whList.get(i).toString().replace("*", "X");
            }
            PreviewSpinnerAdapter previewSpinnerAdapter = new PreviewSpinnerAdapter(getActivity(), mItems);
            previewSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            previewSpinner.setAdapter(previewSpinnerAdapter);
            // Choosing a size sends the width, height, typed frame rate and typed bitrate together
            // in one setPreview call, with zeros as its first two arguments.
            previewSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String preview = (String) previewSpinner.getSelectedItem();
                    int w = Integer.parseInt(preview.split("X")[0]);
                    int h = Integer.parseInt(preview.split("X")[1]);
                    // An empty field sends nothing: parseInt throws NumberFormatException on it.
                    int bitrate, frameRate;
                    try {
                        bitrate = Integer.parseInt(et_bitrate.getText().toString());
                        frameRate = Integer.parseInt(et_frameRate.getText().toString());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // setPreview runs on a CompletableFuture worker with the values captured here.
                    CompletableFuture.runAsync(() -> {
                        shunLiThread.setPreview(0, 0, w, h, frameRate, bitrate);
                    });

                    // Reached only when both fields parsed. An empty field returns earlier, and
                    // the adapter's marked row is not updated.
                    previewSpinnerAdapter.setSelectItem(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // Leaving the bitrate field resends the whole preview tuple with the current size and
            // both field values; the frame-rate listener below does the same.
            et_bitrate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        String preview = (String) previewSpinner.getSelectedItem();
                        int w = Integer.parseInt(preview.split("X")[0]);
                        int h = Integer.parseInt(preview.split("X")[1]);
                        int bitrate, frameRate;
                        try {
                            bitrate = Integer.parseInt(et_bitrate.getText().toString());
                            frameRate = Integer.parseInt(et_frameRate.getText().toString());
                        } catch (NumberFormatException e) {
                            return;
                        }
                        CompletableFuture.runAsync(() -> {
                            shunLiThread.setPreview(0, 0, w, h, frameRate, bitrate);
                        });
                    }
                }
            });

            et_frameRate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        String preview = (String) previewSpinner.getSelectedItem();
                        int w = Integer.parseInt(preview.split("X")[0]);
                        int h = Integer.parseInt(preview.split("X")[1]);
                        int bitrate, frameRate;
                        try {
                            bitrate = Integer.parseInt(et_bitrate.getText().toString());
                            frameRate = Integer.parseInt(et_frameRate.getText().toString());
                        } catch (NumberFormatException e) {
                            return;
                        }
                        CompletableFuture.runAsync(() -> {
                            shunLiThread.setPreview(0, 0, w, h, frameRate, bitrate);
                        });
                    }
                }
            });

            // The camera's current size, converted to the spinner's 'X' form so
            // setSpinnerItemSelectedByValue can match it.
            String defaultWh = previewListResult.getJSONObject("stream").getString("wh").replace("*", "X");
            boolean defaultAwb = sharedPreferences.getBoolean("awb", false);
            // Restoring the stored white-balance and exposure states fires their listeners when
            // the states differ, which sends them to the camera again.
            whiteBalance.setChecked(defaultAwb);

            boolean defaultAexp = sharedPreferences.getBoolean("aexp", false);
            autoExpose.setChecked(defaultAexp);

            // Selects the camera's current size; a changed selection reaches the listener above,
            // which sends setPreview with that size.
            setSpinnerItemSelectedByValue(previewSpinner, defaultWh);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * YUV planes go straight to sView; this runs on whichever thread posted the FrameBuffer event.
     */
    public void onCallRender(int width, int height, byte[] y, byte[] u, byte[] v) {
        sView.setYUVData(width, height, y, u, v);
    }

    /**
     * RGB path, with the same threading as the YUV overload.
     */
    public void onCallRender(int width, int height, byte[] bytes) {
        sView.setRGBData(width, height, bytes);
    }

    private void doServiceStart() {
        MediaProjectionHelper.getInstance().startService(getActivity());
    }

    private void doServiceStop() {
        MediaProjectionHelper.getInstance().stopService(getActivity());
    }

    /**
     * The pick result returns to onActivityResult under request code 66.
     */
    private void choiceVideo() {
        final Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 66);
    }

    private void doMediaRecorderStop() {
        MediaProjectionHelper.getInstance().stopMediaRecorder();
    }

    /**
     * Builds the objective list and its adapter; a row tap only marks that row as selected for
     * deleteobject.
     */
    public void initobjectlist() {
        objectList = new ObjectList(getActivity());
        mlistAdapterObject = new ListAdapterObject(getActivity(), objectList);
        objectListView = objectView.findViewById(R.id.lv_object);
        objectListView.setAdapter(mlistAdapterObject);
        objectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mlistAdapterObject.setSelectItem(position);
            }
        });
        // Five or more objectives fix the list at five rows of 25 dp. At density 3, for example,
        // each row is 75 px, so the list is 375 px tall and scrolls; fewer rows wrap their
        // content. calculateObject and deleteobject repeat this sizing.
        if (objectList.size() >= 5) {
            float density = getActivity().getResources().getDisplayMetrics().density;
            float listitemsize = 25 * density;
            objectListView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ((int) listitemsize) * 5));
        } else {
            objectListView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    void initCalibration() {
        // With nothing stored, the empty map from the field initializer is kept. Otherwise the
        // whole map is replaced by the parsed JSON, keyed by objective label.
        String calibrationjson = sharedPreferences.getString("calibration", "");
        if (calibrationjson.equals("")) {
            return;
        }
        calibrationMap = JSON.parseObject(calibrationjson, new TypeReference<HashMap<String, CalibrationItem>>() {
        });
    }

    public void calculateObject() {
        // Adds an objective from the dialog. The name must be non-empty, and the magnification
        // must be neither empty nor a lone "."; each failure shows its own toast and keeps the
        // dialog open.
        String name = objectName.getText().toString();
        String multy = objectMulty.getText().toString();
        if (name == null || name.equals("")) {
            ToastUtil.showShortToastCenter(getResources().getString(R.string.PleaseInputName));
            return;
        }
        if (multy == null || multy.equals("") || multy.equals(".")) {
            ToastUtil.showShortToastCenter(getResources().getString(R.string.PleaseInputMagi));
            return;
        }
        if (name != null && !name.equals("") && multy != null && !multy.equals("") && !multy.equals(".")) {
            // "×" is appended, so entering 10 gives the label "10×", used both as the spinner text
            // and as the calibrationMap key. A label that already exists makes a second row
            // sharing the same calibration entry.
            multy = multy + "×";

            ObjectItem item = new ObjectItem(name, multy, false);
            objectList.add(item);
            if (objectList.size() >= 5) {
                float density = getActivity().getResources().getDisplayMetrics().density;
                float listitemsize = 25 * density;
                objectListView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ((int) listitemsize) * 5));
            } else {
                objectListView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            mlistAdapterObject.notifyDataSetChanged();
            addObjectListView.setVisibility(View.INVISIBLE);
            // Rebuilding the spinners puts the new label in both objective spinners.
            initSpinner();
        }
    }

    public void deleteobject() {
        // selectItem is -1 when no row is marked, including right after a delete, and then nothing
        // happens.
        int selectItem = mlistAdapterObject.getSelectItem();
        if (selectItem > objectList.size() || selectItem < 0) {
            return;
        }
        // At least one objective must remain.
        if (objectList.size() == 1) {
            ToastUtil.showShortToast(getResources().getString(R.string.DeleteObjectError));
            return;
        }
        // The calibration stored under the row's label is removed and saved before the row itself,
        // so other rows with that label lose it too.
        calibrationMap.remove(objectList.get(selectItem).mmulty);
        editor.putString("calibration", JSON.toJSONString(calibrationMap));
        editor.commit();
        objectList.delete(selectItem);

        if (objectList.size() >= 5) {
            float density = getActivity().getResources().getDisplayMetrics().density;
            float listitemsize = 25 * density;
            objectListView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ((int) listitemsize) * 5));
        } else {
            objectListView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Clearing the mark means a second delete press, without choosing a row, does nothing.
        mlistAdapterObject.setSelectItem(-1);
        mlistAdapterObject.notifyDataSetChanged();

        initSpinner();
        // This runs after initSpinner has rebuilt the adapter and restored the saved position, and
        // before the next layout shows it. Removing a row above the selected one moves the
        // selection up by one, so the same object stays selected. Removing the selected row falls
        // back to the first object.
        if (selectItem < objectSpinner.getSelectedItemPosition()) {
            objectSpinner.setSelection((objectSpinner.getSelectedItemPosition()) - 1);
        } else if (selectItem == objectSpinner.getSelectedItemPosition()) {
            objectSpinner.setSelection(0);
        }
    }

    private void getObjectArray() {
        // When objectList is null, the previous labels array is kept.
        List<String> lists = new ArrayList<String>();
        if (objectList != null) {
            for (int i = 0; i < objectList.size(); i++) {
                lists.add(objectList.get(i).mmulty);
            }
            objectSpinnerString = lists.toArray(new String[lists.size()]);
        }

    }

    private boolean addCalibration() throws Exception {
        // Needs the MeasureToolCali added by the manual-calibration button; without it the method
        // returns false and the dialog stays open.
        MeasureToolCali measureToolCali = measureView.getCaliTool();
        if (measureToolCali == null) return false;
        // getText().toString() does not return null, so the check that matters is the empty
        // string, which shows an input-error toast.
        if (et_actual_length.getText().toString() == null || et_actual_length.getText().toString().equals("")) {
            getActivity().runOnUiThread(() -> {
                ToastUtil.showShortToast(getResources().getString(R.string.InputError));
            });
            return false;
        }
        // The value is the actual length per measured unit: a tool length of 500 and an entered
        // 100 give 0.2 in the chosen unit. Double division does not throw, so a zero-length tool
        // gives Infinity, or NaN when 0 is entered.
        double matchLength = measureToolCali.getParams().getLength();
        double actualLength = Double.parseDouble(et_actual_length.getText().toString());
        double value = actualLength / (matchLength);
        CalibrationItem item = new CalibrationItem();
        item.setmValue(String.valueOf(value));
        item.setmUnit(unitSelectSpinner.getSelectedItem().toString());
        // Stored under the label chosen in the calibration dialog, replacing any earlier
        // calibration of that objective.
        calibrationMap.put(objectSelectSpinner.getSelectedItem().toString(), item);
        Log.e("calibrationmap", JSON.toJSONString(calibrationMap));
        objectList.updateCalibrationState(objectSelectSpinner.getSelectedItem().toString());
        // Applied to measureView at once only when that objective is the one active in
        // objectSpinner. Otherwise the selection listener applies it when the objective is next
        // chosen.
        if (objectSpinner.getSelectedItem().toString().equals(objectSelectSpinner.getSelectedItem().toString())) {
            measureView.setCalibrationItem(item);
        }
        mlistAdapterObject.notifyDataSetChanged();
        // The whole map is written back as JSON, in the format initCalibration parses.
        editor.putString("calibration", JSON.toJSONString(calibrationMap));
        editor.commit();
        return true;
    }

    /**
     * When isHide is true, hides the controls and panels, cancels manual calibration and passes
     * false to setLineAlpha and istextshow. Showing them again makes the open-instruments button
     * visible, not the instrument bar, and calls istextshow(true) regardless of the TEXT_SHOW
     * preference.
     */
    private void hideButtonWhileRecording(boolean isHide) {
        if (isHide) {
            set.setVisibility(View.INVISIBLE);
            photograph.setVisibility(View.INVISIBLE);
            addPhoto.setVisibility(View.INVISIBLE);
            openFile.setVisibility(View.INVISIBLE);
            tvCalibration.setVisibility(View.INVISIBLE);
            instrument.setVisibility(View.INVISIBLE);
            showinstrument.setVisibility(View.INVISIBLE);
            measureView.setLineAlpha(false);
            measureView.istextshow(false);
            measureView.removecali();
            calibrationView.setVisibility(View.GONE);
            objectView.setVisibility(View.INVISIBLE);
            addObjectListView.setVisibility(View.INVISIBLE);

        } else {
            set.setVisibility(View.VISIBLE);
            photograph.setVisibility(View.VISIBLE);
            addPhoto.setVisibility(View.VISIBLE);
            openFile.setVisibility(View.VISIBLE);
            tvCalibration.setVisibility(View.VISIBLE);
            showinstrument.setVisibility(View.VISIBLE);
            measureView.setLineAlpha(true);
            measureView.istextshow(true);
        }
    }

}
