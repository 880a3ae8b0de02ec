/*
 * Holds typed references to the views of the micro fragment layout, each found once by id so
 * callers can use fields instead of repeated lookups. Callers either inflate the layout through
 * one of the two inflate methods, which both end in bind, or call bind on a root that is already
 * inflated. bind looks up every id in a fixed order and wraps four included sublayouts in their
 * own binding classes. It builds the object only when every lookup succeeds, and the first missing
 * id stops it with an exception that names that id. All fields are final, so the references stay
 * fixed for the life of the binding.
 */
package com.example.digital_student.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.example.digital_student.R;
import com.selveno.sunnyscope.activity.view.SView;
import com.selveno.sunnyscope.activity.view.ZoomLayout;
import com.selveno.sunnyscope.measure.MeasureView;

/**
 * 视镜微距下的布局
 */
public final class FragmentMicroBinding implements ViewBinding {
  /**
   * Root of the inflated layout. bind casts it to ConstraintLayout, so this same object is also
   * exposed as microConstraintLayout and returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;
  /**
   * 定义标注对象和线的样式（第二展示列表）
   */
  @NonNull
  public final ObjectAddBinding addObjectlistview;

  /**
   * 标定、手动标定的显示字体部分
   */
  @NonNull
  public final TextView calibration;

  /**
   * 对图片和视频进行放大缩小
   */
  @NonNull
  public final ZoomLayout gestureview;

  /**
   * bind requires each of the five guidelines to be present, like any other view, and fails if one
   * is absent, even though callers rarely need them.
   */
  @NonNull
  public final Guideline guideline10;

  @NonNull
  public final Guideline guideline11;

  @NonNull
  public final Guideline guideline6;

  @NonNull
  public final Guideline guideline8;

  @NonNull
  public final Guideline guideline9;

  /**
   * 工具箱第一展示列表
   */
  @NonNull
  public final InstrumentListBinding instrumentlist;

  /**
   * 测量时，校准显示标尺和测量直线上数值
   */
  @NonNull
  public final MeasureView measureView;

  /**
   * 微距下照片的保存按钮
   */
  @NonNull
  public final ImageButton microAddPhoto;

  /**
   * 标定view
   */
  @NonNull
  public final CalibrationCalculateViewBinding microCalibrationView;

  /**
   * 视镜微距下的布局
   */
  @NonNull
  public final ConstraintLayout microConstraintLayout;

  /**
   * 定义标注对象和线的样式（第一展示列表）
   */
  @NonNull
  public final ObjectlistBinding microObjectlistview;

  /**
   * 打开文件按钮
   */
  @NonNull
  public final ImageButton microOpenFile;

  /**
   * 照相按钮
   */
  @NonNull
  public final ImageButton microPhotograph;

  /**
   * 设置按钮
   */
  @NonNull
  public final ImageButton microSet;

  /**
   * 可动态创建标注文字(标注对象和线的第二展示列表)
   */
  @NonNull
  public final Spinner objectSpinner;

  /**
   * 打开工具箱按钮
   */
  @NonNull
  public final ImageButton openinstrument;

  /**
   * 对照相结果进行照片展示
   */
  @NonNull
  public final ImageView photoImage;

  /**
   * 允许用户通过缩放和拖动查看图像
   */
  @NonNull
  public final SView sview;

  /**
   * Typed as a plain View, so callers get no widget-specific methods. bind only checks that some
   * view with this id exists.
   */
  @NonNull
  public final View touchView;

  /**
   * 微距下，录像的播放视图
   */
  @NonNull
  public final VideoView videoView;

  /**
   * 对视频和图片进行放大缩小的容器
   */
  @NonNull
  public final RelativeLayout zoomlayout;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   * The constructor stores the arguments without checking them again.
   */
  private FragmentMicroBinding(@NonNull ConstraintLayout rootView,
      @NonNull ObjectAddBinding addObjectlistview, @NonNull TextView calibration,
      @NonNull ZoomLayout gestureview, @NonNull Guideline guideline10,
      @NonNull Guideline guideline11, @NonNull Guideline guideline6, @NonNull Guideline guideline8,
      @NonNull Guideline guideline9, @NonNull InstrumentListBinding instrumentlist,
      @NonNull MeasureView measureView, @NonNull ImageButton microAddPhoto,
      @NonNull CalibrationCalculateViewBinding microCalibrationView,
      @NonNull ConstraintLayout microConstraintLayout, @NonNull ObjectlistBinding microObjectlistview,
      @NonNull ImageButton microOpenFile, @NonNull ImageButton microPhotograph,
      @NonNull ImageButton microSet, @NonNull Spinner objectSpinner,
      @NonNull ImageButton openinstrument, @NonNull ImageView photoImage, @NonNull SView sview,
      @NonNull View touchView, @NonNull VideoView videoView, @NonNull RelativeLayout zoomlayout) {
    this.rootView = rootView;
    this.addObjectlistview = addObjectlistview;
    this.calibration = calibration;
    this.gestureview = gestureview;
    this.guideline10 = guideline10;
    this.guideline11 = guideline11;
    this.guideline6 = guideline6;
    this.guideline8 = guideline8;
    this.guideline9 = guideline9;
    this.instrumentlist = instrumentlist;
    this.measureView = measureView;
    this.microAddPhoto = microAddPhoto;
    this.microCalibrationView = microCalibrationView;
    this.microConstraintLayout = microConstraintLayout;
    this.microObjectlistview = microObjectlistview;
    this.microOpenFile = microOpenFile;
    this.microPhotograph = microPhotograph;
    this.microSet = microSet;
    this.objectSpinner = objectSpinner;
    this.openinstrument = openinstrument;
    this.photoImage = photoImage;
    this.sview = sview;
    this.touchView = touchView;
    this.videoView = videoView;
    this.zoomlayout = zoomlayout;
  }

  /**
   * Returns the same object as microConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no parent. The root gets no layout params from a container and is not attached,
   * so the caller must add getRoot to a hierarchy itself.
   */
  @NonNull
  public static FragmentMicroBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates fragment_micro without attaching it, attaches it by hand only when asked, and then
   * binds the result. A non-null parent still lets the inflater build layout params that suit that
   * container. attachToParent true with a null parent fails at addView with a
   * NullPointerException, so attaching requires a parent.
   */
  @NonNull
  public static FragmentMicroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView below keeps attachment as a separate step. That way
    // bind always receives the inflated root, not the parent that inflate returns when it
    // attaches.
    View root = inflater.inflate(R.layout.fragment_micro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required id under rootView in declaration order and returns a binding only if
   * all are found. rootView must be the fragment_micro root and a ConstraintLayout; any other type
   * throws ClassCastException at the cast, after the earlier lookups have run. Example: if
   * micro_set is missing, the lookups through micro_photograph succeed, id is left as
   * R.id.micro_set, and the thrown message names that resource.
   */
  @NonNull
  public static FragmentMicroBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id, which is reported below.
    int id;
    // id is assigned just before each lookup, so its value at any break is always the id that
    // failed.
    missingId: {
      id = R.id.add_objectlistview;
      View addObjectlistview = rootView.findViewById(id);
      if (addObjectlistview == null) {
        break missingId;
      }
      // Only the root of the included layout is found here. ObjectAddBinding.bind resolves that
      // layout's own children, so any failure there comes from that class, not from this block.
      ObjectAddBinding binding_addObjectlistview = ObjectAddBinding.bind(addObjectlistview);

      id = R.id.calibration;
      TextView calibration = rootView.findViewById(id);
      if (calibration == null) {
        break missingId;
      }

      id = R.id.gestureview;
      ZoomLayout gestureview = rootView.findViewById(id);
      if (gestureview == null) {
        break missingId;
      }

      id = R.id.guideline10;
      Guideline guideline10 = rootView.findViewById(id);
      if (guideline10 == null) {
        break missingId;
      }

      id = R.id.guideline11;
      Guideline guideline11 = rootView.findViewById(id);
      if (guideline11 == null) {
        break missingId;
      }

      id = R.id.guideline6;
      Guideline guideline6 = rootView.findViewById(id);
      if (guideline6 == null) {
        break missingId;
      }

      id = R.id.guideline8;
      Guideline guideline8 = rootView.findViewById(id);
      if (guideline8 == null) {
        break missingId;
      }

      id = R.id.guideline9;
      Guideline guideline9 = rootView.findViewById(id);
      if (guideline9 == null) {
        break missingId;
      }

      id = R.id.instrumentlist;
      View instrumentlist = rootView.findViewById(id);
      if (instrumentlist == null) {
        break missingId;
      }
      // InstrumentListBinding.bind casts this view to LinearLayout and checks its fourteen
      // buttons, throwing its own NullPointerException if one is missing. The message can
      // therefore name an id from instrument_list rather than from fragment_micro.
      InstrumentListBinding binding_instrumentlist = InstrumentListBinding.bind(instrumentlist);

      id = R.id.measureView;
      MeasureView measureView = rootView.findViewById(id);
      if (measureView == null) {
        break missingId;
      }

      id = R.id.micro_add_photo;
      ImageButton microAddPhoto = rootView.findViewById(id);
      if (microAddPhoto == null) {
        break missingId;
      }

      id = R.id.micro_calibration_view;
      View microCalibrationView = rootView.findViewById(id);
      if (microCalibrationView == null) {
        break missingId;
      }
      CalibrationCalculateViewBinding binding_microCalibrationView = CalibrationCalculateViewBinding.bind(microCalibrationView);

      // No lookup here, because the layout's root is itself this ConstraintLayout. If rootView is
      // some other type, this cast throws ClassCastException rather than breaking out with a
      // missing id.
      ConstraintLayout microConstraintLayout = (ConstraintLayout) rootView;

      id = R.id.micro_objectlistview;
      View microObjectlistview = rootView.findViewById(id);
      if (microObjectlistview == null) {
        break missingId;
      }
      ObjectlistBinding binding_microObjectlistview = ObjectlistBinding.bind(microObjectlistview);

      id = R.id.micro_open_file;
      ImageButton microOpenFile = rootView.findViewById(id);
      if (microOpenFile == null) {
        break missingId;
      }

      id = R.id.micro_photograph;
      ImageButton microPhotograph = rootView.findViewById(id);
      if (microPhotograph == null) {
        break missingId;
      }

      id = R.id.micro_set;
      ImageButton microSet = rootView.findViewById(id);
      if (microSet == null) {
        break missingId;
      }

      id = R.id.object_spinner;
      Spinner objectSpinner = rootView.findViewById(id);
      if (objectSpinner == null) {
        break missingId;
      }

      id = R.id.openinstrument;
      ImageButton openinstrument = rootView.findViewById(id);
      if (openinstrument == null) {
        break missingId;
      }

      id = R.id.photo_image;
      ImageView photoImage = rootView.findViewById(id);
      if (photoImage == null) {
        break missingId;
      }

      id = R.id.sview;
      SView sview = rootView.findViewById(id);
      if (sview == null) {
        break missingId;
      }

      id = R.id.touchView;
      View touchView = rootView.findViewById(id);
      if (touchView == null) {
        break missingId;
      }

      id = R.id.video_view;
      VideoView videoView = rootView.findViewById(id);
      if (videoView == null) {
        break missingId;
      }

      id = R.id.zoomlayout;
      RelativeLayout zoomlayout = rootView.findViewById(id);
      if (zoomlayout == null) {
        break missingId;
      }

      // Reached only when every lookup above returned non-null, so all constructor arguments meet
      // their @NonNull contract.
      return new FragmentMicroBinding((ConstraintLayout) rootView, binding_addObjectlistview,
          calibration, gestureview, guideline10, guideline11, guideline6, guideline8, guideline9,
          binding_instrumentlist, measureView, microAddPhoto, binding_microCalibrationView,
          microConstraintLayout, binding_microObjectlistview, microOpenFile, microPhotograph,
          microSet, objectSpinner, openinstrument, photoImage, sview, touchView, videoView,
          zoomlayout);
    }
    // getResourceName turns the numeric id into its readable package:type/name form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that lacks a required id fails here, at bind time, rather than later when a field
    // is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
