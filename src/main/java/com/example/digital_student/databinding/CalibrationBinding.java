/*
 * Wraps the calibration layout, a LinearLayout root with four text views and a cancel button, in
 * one object whose public fields hold those views. inflate creates the tree, optionally attaches
 * it, then hands it to bind. bind resolves each child id in field order and returns the filled
 * binding, or throws naming the first id it could not find.
 */
package com.example.digital_student.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.example.digital_student.R;

public final class CalibrationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView calibrationName;

  @NonNull
  public final TextView calibrationObject;

  @NonNull
  public final TextView calibrationUnit;

  @NonNull
  public final TextView calibrationValue;

  @NonNull
  public final Button calilistCancel;

  @NonNull
  public final LinearLayout llcalilist;

  /**
   * The constructor is private, so instances come only from bind, which has already checked that
   * every view argument exists.
   */
  private CalibrationBinding(@NonNull LinearLayout rootView, @NonNull TextView calibrationName,
      @NonNull TextView calibrationObject, @NonNull TextView calibrationUnit,
      @NonNull TextView calibrationValue, @NonNull Button calilistCancel,
      @NonNull LinearLayout llcalilist) {
    this.rootView = rootView;
    this.calibrationName = calibrationName;
    this.calibrationObject = calibrationObject;
    this.calibrationUnit = calibrationUnit;
    this.calibrationValue = calibrationValue;
    this.calilistCancel = calilistCancel;
    this.llcalilist = llcalilist;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalibrationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalibrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, and addView attaches afterwards instead, so a null
    // parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.calibration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalibrationBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so breaking out of this block carries the absent view's
    // id to the error path below; later lookups are skipped.
    missingId: {
      id = R.id.calibration_name;
      TextView calibrationName = rootView.findViewById(id);
      if (calibrationName == null) {
        break missingId;
      }

      id = R.id.calibration_object;
      TextView calibrationObject = rootView.findViewById(id);
      if (calibrationObject == null) {
        break missingId;
      }

      id = R.id.calibration_unit;
      TextView calibrationUnit = rootView.findViewById(id);
      if (calibrationUnit == null) {
        break missingId;
      }

      id = R.id.calibration_value;
      TextView calibrationValue = rootView.findViewById(id);
      if (calibrationValue == null) {
        break missingId;
      }

      id = R.id.calilist_cancel;
      Button calilistCancel = rootView.findViewById(id);
      if (calilistCancel == null) {
        break missingId;
      }

      // llcalilist is not looked up: it is the root itself, so it and getRoot() return the same
      // LinearLayout, and a root of another type fails this cast with ClassCastException.
      LinearLayout llcalilist = (LinearLayout) rootView;

      return new CalibrationBinding((LinearLayout) rootView, calibrationName, calibrationObject,
          calibrationUnit, calibrationValue, calilistCancel, llcalilist);
    }
    // Example: with calibration_value absent, three lookups succeed, the fourth breaks, and the
    // message ends with that view's resource name in package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
