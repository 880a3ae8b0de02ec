/*
 * Binds the toolbox layout, instrument_list, whose root is a LinearLayout holding fourteen image
 * buttons. inflate creates the layout and hands the root to bind. bind finds each button by id in
 * a fixed order and builds the binding only when all fourteen are present. FragmentMicroBinding
 * also calls bind directly on the instrumentlist view it finds, so this class checks that included
 * layout's children.
 */
package com.example.digital_student.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.example.digital_student.R;

/**
 * 工具箱第一展示列表
 */
public final class InstrumentListBinding implements ViewBinding {
  /**
   * The LinearLayout root that bind casts and getRoot returns. All fourteen buttons are searched
   * for beneath it.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * 工具按钮：角度测量工具
   */
  @NonNull
  public final ImageButton instrAngle;

  /**
   * 工具按钮：定标
   */
  @NonNull
  public final ImageButton instrCalibration;

  /**
   * 工具按钮：圆圈工具按钮
   */
  @NonNull
  public final ImageButton instrCircle;

  /**
   * 工具按钮：清除所有图标
   */
  @NonNull
  public final ImageButton instrClear;

  /**
   * 工具按钮：关闭工具箱
   */
  @NonNull
  public final ImageButton instrClose;

  /**
   * 工具按钮：十字工具按钮
   */
  @NonNull
  public final ImageButton instrCross;

  /**
   * 工具按钮：删除
   */
  @NonNull
  public final ImageButton instrDelete;

  /**
   * 工具按钮：手动标定
   */
  @NonNull
  public final ImageButton instrManualCalibration;

  /**
   * 工具按钮：排列
   */
  @NonNull
  public final ImageButton instrOrder;

  /**
   * 工具按钮：有关各种工具设置的菜单
   */
  @NonNull
  public final ImageButton instrSet;

  /**
   * 工具按钮：矩形工具按钮
   */
  @NonNull
  public final ImageButton instrSquare;

  /**
   * 工具按钮：直线测量工具按钮
   */
  @NonNull
  public final ImageButton instrStraight;

  /**
   * 工具按钮： 文本工具按钮
   */
  @NonNull
  public final ImageButton instrText;

  /**
   * 垂直线测量工具按钮
   */
  @NonNull
  public final ImageButton instrVerticalline;

  /**
   * Private, so bind is the only caller, and it passes only views it has already checked for null.
   */
  private InstrumentListBinding(@NonNull LinearLayout rootView, @NonNull ImageButton instrAngle,
      @NonNull ImageButton instrCalibration, @NonNull ImageButton instrCircle,
      @NonNull ImageButton instrClear, @NonNull ImageButton instrClose,
      @NonNull ImageButton instrCross, @NonNull ImageButton instrDelete,
      @NonNull ImageButton instrManualCalibration, @NonNull ImageButton instrOrder,
      @NonNull ImageButton instrSet, @NonNull ImageButton instrSquare,
      @NonNull ImageButton instrStraight, @NonNull ImageButton instrText,
      @NonNull ImageButton instrVerticalline) {
    this.rootView = rootView;
    this.instrAngle = instrAngle;
    this.instrCalibration = instrCalibration;
    this.instrCircle = instrCircle;
    this.instrClear = instrClear;
    this.instrClose = instrClose;
    this.instrCross = instrCross;
    this.instrDelete = instrDelete;
    this.instrManualCalibration = instrManualCalibration;
    this.instrOrder = instrOrder;
    this.instrSet = instrSet;
    this.instrSquare = instrSquare;
    this.instrStraight = instrStraight;
    this.instrText = instrText;
    this.instrVerticalline = instrVerticalline;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent: the root is created without container layout params and left detached for the
   * caller to add.
   */
  @NonNull
  public static InstrumentListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it
   * directly. The parent goes to the inflater even when not attaching, so the root can get layout
   * params that suit that container.
   */
  @NonNull
  public static InstrumentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and then adding by hand ensures bind gets the instrument_list root.
    // Asking inflate to attach would make it return the parent instead.
    View root = inflater.inflate(R.layout.instrument_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires rootView to be a LinearLayout. Any other type throws ClassCastException at the
   * constructor call, but only after all fourteen lookups succeed. Example: if instr_text is
   * missing, the first twelve lookups pass, id stays R.id.instr_text, and the exception names it.
   */
  @NonNull
  public static InstrumentListBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id, which is reported below.
    int id;
    // Each id is set just before its lookup, so a break always leaves the failing id behind for
    // the message.
    missingId: {
      id = R.id.instr_angle;
      ImageButton instrAngle = rootView.findViewById(id);
      if (instrAngle == null) {
        break missingId;
      }

      id = R.id.instr_calibration;
      ImageButton instrCalibration = rootView.findViewById(id);
      if (instrCalibration == null) {
        break missingId;
      }

      id = R.id.instr_circle;
      ImageButton instrCircle = rootView.findViewById(id);
      if (instrCircle == null) {
        break missingId;
      }

      id = R.id.instr_clear;
      ImageButton instrClear = rootView.findViewById(id);
      if (instrClear == null) {
        break missingId;
      }

      id = R.id.instr_close;
      ImageButton instrClose = rootView.findViewById(id);
      if (instrClose == null) {
        break missingId;
      }

      id = R.id.instr_cross;
      ImageButton instrCross = rootView.findViewById(id);
      if (instrCross == null) {
        break missingId;
      }

      id = R.id.instr_delete;
      ImageButton instrDelete = rootView.findViewById(id);
      if (instrDelete == null) {
        break missingId;
      }

      id = R.id.instr_manual_calibration;
      ImageButton instrManualCalibration = rootView.findViewById(id);
      if (instrManualCalibration == null) {
        break missingId;
      }

      id = R.id.instr_order;
      ImageButton instrOrder = rootView.findViewById(id);
      if (instrOrder == null) {
        break missingId;
      }

      id = R.id.instr_set;
      ImageButton instrSet = rootView.findViewById(id);
      if (instrSet == null) {
        break missingId;
      }

      id = R.id.instr_square;
      ImageButton instrSquare = rootView.findViewById(id);
      if (instrSquare == null) {
        break missingId;
      }

      id = R.id.instr_straight;
      ImageButton instrStraight = rootView.findViewById(id);
      if (instrStraight == null) {
        break missingId;
      }

      id = R.id.instr_text;
      ImageButton instrText = rootView.findViewById(id);
      if (instrText == null) {
        break missingId;
      }

      id = R.id.instr_verticalline;
      ImageButton instrVerticalline = rootView.findViewById(id);
      if (instrVerticalline == null) {
        break missingId;
      }

      // Reached only when every one of the fourteen lookups returned non-null.
      return new InstrumentListBinding((LinearLayout) rootView, instrAngle, instrCalibration,
          instrCircle, instrClear, instrClose, instrCross, instrDelete, instrManualCalibration,
          instrOrder, instrSet, instrSquare, instrStraight, instrText, instrVerticalline);
    }
    // Converts the numeric id left by the break into a readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
