/*
 * Binds the calibration_pop layout, a ConstraintLayout root with two text views, a divider, and a
 * spinner, into public fields. inflate produces the tree and calls bind, which checks each id in
 * turn and either builds the binding or throws naming the first id it could not resolve. One
 * field, maginica, is the root itself rather than a looked-up child.
 */
package com.example.digital_student.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.example.digital_student.R;

public final class CalibrationPopBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView addObject;

  @NonNull
  public final TextView cali1;

  /**
   * Typed as plain View, so the divider element may be any widget type without a cast failure.
   */
  @NonNull
  public final View divider1;

  @NonNull
  public final ConstraintLayout maginica;

  @NonNull
  public final Spinner objectspinner;

  private CalibrationPopBinding(@NonNull ConstraintLayout rootView, @NonNull TextView addObject,
      @NonNull TextView cali1, @NonNull View divider1, @NonNull ConstraintLayout maginica,
      @NonNull Spinner objectspinner) {
    this.rootView = rootView;
    this.addObject = addObject;
    this.cali1 = cali1;
    this.divider1 = divider1;
    this.maginica = maginica;
    this.objectspinner = objectspinner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalibrationPopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalibrationPopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true the root is added by addView below, so parent must then be
    // non-null.
    View root = inflater.inflate(R.layout.calibration_pop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalibrationPopBinding bind(@NonNull View rootView) {
    int id;
    // The id assigned just before each lookup is what the error path reports after a break; no
    // later lookups run.
    missingId: {
      id = R.id.add_object;
      TextView addObject = rootView.findViewById(id);
      if (addObject == null) {
        break missingId;
      }

      id = R.id.cali1;
      TextView cali1 = rootView.findViewById(id);
      if (cali1 == null) {
        break missingId;
      }

      id = R.id.divider1;
      View divider1 = rootView.findViewById(id);
      if (divider1 == null) {
        break missingId;
      }

      // Aliases the root without a lookup, so maginica and getRoot() return the same
      // ConstraintLayout; a root of another type throws ClassCastException here.
      ConstraintLayout maginica = (ConstraintLayout) rootView;

      id = R.id.objectspinner;
      Spinner objectspinner = rootView.findViewById(id);
      if (objectspinner == null) {
        break missingId;
      }

      return new CalibrationPopBinding((ConstraintLayout) rootView, addObject, cali1, divider1,
          maginica, objectspinner);
    }
    // Example: if objectspinner is missing, three lookups pass, the fourth breaks, and the message
    // names objectspinner's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
