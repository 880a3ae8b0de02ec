/*
 * Binds the calibration_calculate_view layout, whose RelativeLayout root holds a length input, two
 * spinners, confirm and cancel buttons, and three text views. Both inflate overloads produce the
 * tree and call bind. bind checks eight ids one after another and either returns a binding with
 * every field non-null or throws naming the first id missing.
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

public final class CalibrationCalculateViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText actualLength;

  @NonNull
  public final Button calibrationAddCancel;

  @NonNull
  public final Button calibrationAddConfirm;

  @NonNull
  public final Spinner spinnerObject;

  @NonNull
  public final Spinner spinnerUnit;

  @NonNull
  public final TextView tvAexp;

  @NonNull
  public final TextView tvPreview;

  @NonNull
  public final TextView tvUnit;

  private CalibrationCalculateViewBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText actualLength, @NonNull Button calibrationAddCancel,
      @NonNull Button calibrationAddConfirm, @NonNull Spinner spinnerObject,
      @NonNull Spinner spinnerUnit, @NonNull TextView tvAexp, @NonNull TextView tvPreview,
      @NonNull TextView tvUnit) {
    this.rootView = rootView;
    this.actualLength = actualLength;
    this.calibrationAddCancel = calibrationAddCancel;
    this.calibrationAddConfirm = calibrationAddConfirm;
    this.spinnerObject = spinnerObject;
    this.spinnerUnit = spinnerUnit;
    this.tvAexp = tvAexp;
    this.tvPreview = tvPreview;
    this.tvUnit = tvUnit;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalibrationCalculateViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no container layout params and stays detached until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalibrationCalculateViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater create layout params that fit it, while false keeps it from
    // attaching; attaching then happens only through addView below.
    View root = inflater.inflate(R.layout.calibration_calculate_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalibrationCalculateViewBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order the fields are declared; a null result breaks out at once, leaving
    // id set to that view so no later lookup runs.
    missingId: {
      id = R.id.actual_length;
      // findViewById searches the whole subtree under rootView, so these views may be nested at
      // any depth in the layout.
      EditText actualLength = rootView.findViewById(id);
      if (actualLength == null) {
        break missingId;
      }

      id = R.id.calibration_add_cancel;
      Button calibrationAddCancel = rootView.findViewById(id);
      if (calibrationAddCancel == null) {
        break missingId;
      }

      id = R.id.calibration_add_confirm;
      Button calibrationAddConfirm = rootView.findViewById(id);
      if (calibrationAddConfirm == null) {
        break missingId;
      }

      id = R.id.spinner_object;
      Spinner spinnerObject = rootView.findViewById(id);
      if (spinnerObject == null) {
        break missingId;
      }

      id = R.id.spinner_unit;
      Spinner spinnerUnit = rootView.findViewById(id);
      if (spinnerUnit == null) {
        break missingId;
      }

      id = R.id.tv_aexp;
      TextView tvAexp = rootView.findViewById(id);
      if (tvAexp == null) {
        break missingId;
      }

      id = R.id.tv_preview;
      TextView tvPreview = rootView.findViewById(id);
      if (tvPreview == null) {
        break missingId;
      }

      id = R.id.tv_unit;
      TextView tvUnit = rootView.findViewById(id);
      if (tvUnit == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top element is not a
      // RelativeLayout, even after every child was found.
      return new CalibrationCalculateViewBinding((RelativeLayout) rootView, actualLength,
          calibrationAddCancel, calibrationAddConfirm, spinnerObject, spinnerUnit, tvAexp,
          tvPreview, tvUnit);
    }
    // Example: if tv_preview is absent, seven lookups pass, the eighth breaks, and getResourceName
    // yields a package:id/tv_preview string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
