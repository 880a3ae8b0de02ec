/*
 * Binds the calibration_magi layout, a RelativeLayout root with two spinners, two editable fields,
 * four text views and a pair of buttons. inflate builds the tree and delegates to bind. bind
 * resolves each id in field order, aliases one field to the root instead of searching for it, and
 * throws with the name of the first missing id. The view types are fixed per layout: here name and
 * tvCameraType are EditText, so a layout that used a plain TextView for either would fail with
 * ClassCastException at lookup.
 */
package com.example.digital_student.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.example.digital_student.R;

public final class CalibrationMagiBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button calibrationSetCancel;

  @NonNull
  public final Button defaultSetConfirm;

  @NonNull
  public final Spinner magiObject;

  /**
   * Holds the same object as rootView; bind assigns it from the root without a lookup.
   */
  @NonNull
  public final RelativeLayout maginica;

  @NonNull
  public final EditText name;

  @NonNull
  public final TextView tvAexp;

  @NonNull
  public final TextView tvAwb;

  @NonNull
  public final EditText tvCameraType;

  @NonNull
  public final TextView tvPhoto;

  @NonNull
  public final TextView tvPreview;

  @NonNull
  public final Spinner unit;

  /**
   * Private, so a binding exists only after bind has found all of its views.
   */
  private CalibrationMagiBinding(@NonNull RelativeLayout rootView,
      @NonNull Button calibrationSetCancel, @NonNull Button defaultSetConfirm,
      @NonNull Spinner magiObject, @NonNull RelativeLayout maginica, @NonNull EditText name,
      @NonNull TextView tvAexp, @NonNull TextView tvAwb, @NonNull EditText tvCameraType,
      @NonNull TextView tvPhoto, @NonNull TextView tvPreview, @NonNull Spinner unit) {
    this.rootView = rootView;
    this.calibrationSetCancel = calibrationSetCancel;
    this.defaultSetConfirm = defaultSetConfirm;
    this.magiObject = magiObject;
    this.maginica = maginica;
    this.name = name;
    this.tvAexp = tvAexp;
    this.tvAwb = tvAwb;
    this.tvCameraType = tvCameraType;
    this.tvPhoto = tvPhoto;
    this.tvPreview = tvPreview;
    this.unit = unit;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalibrationMagiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalibrationMagiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to addView below rather than the inflater; when attachToParent is true,
    // parent must not be null.
    View root = inflater.inflate(R.layout.calibration_magi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalibrationMagiBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup first sets id, so a break exits with id naming the absent view and the
    // remaining lookups are skipped.
    missingId: {
      id = R.id.calibration_set_cancel;
      Button calibrationSetCancel = rootView.findViewById(id);
      if (calibrationSetCancel == null) {
        break missingId;
      }

      id = R.id.default_set_confirm;
      Button defaultSetConfirm = rootView.findViewById(id);
      if (defaultSetConfirm == null) {
        break missingId;
      }

      id = R.id.magi_object;
      Spinner magiObject = rootView.findViewById(id);
      if (magiObject == null) {
        break missingId;
      }

      // This alias sits between lookups and needs no check: the root is never null here, and the
      // cast fails with ClassCastException if the root is not a RelativeLayout.
      RelativeLayout maginica = (RelativeLayout) rootView;

      id = R.id.name;
      EditText name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.tv_aexp;
      TextView tvAexp = rootView.findViewById(id);
      if (tvAexp == null) {
        break missingId;
      }

      id = R.id.tv_awb;
      TextView tvAwb = rootView.findViewById(id);
      if (tvAwb == null) {
        break missingId;
      }

      id = R.id.tv_camera_type;
      // The generic findViewById return type is inferred from the variable, so the EditText cast
      // happens here and fails if the view with this id has another type.
      EditText tvCameraType = rootView.findViewById(id);
      if (tvCameraType == null) {
        break missingId;
      }

      id = R.id.tv_photo;
      TextView tvPhoto = rootView.findViewById(id);
      if (tvPhoto == null) {
        break missingId;
      }

      id = R.id.tv_preview;
      TextView tvPreview = rootView.findViewById(id);
      if (tvPreview == null) {
        break missingId;
      }

      id = R.id.unit;
      Spinner unit = rootView.findViewById(id);
      if (unit == null) {
        break missingId;
      }

      return new CalibrationMagiBinding((RelativeLayout) rootView, calibrationSetCancel,
          defaultSetConfirm, magiObject, maginica, name, tvAexp, tvAwb, tvCameraType, tvPhoto,
          tvPreview, unit);
    }
    // Example: with tv_awb absent, the lookups through tv_aexp pass, tv_awb breaks, and the
    // message ends with its package:id/tv_awb resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
