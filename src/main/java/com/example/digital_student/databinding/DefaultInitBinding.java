/*
 * Binds the default_init layout, a RelativeLayout root holding a camera type spinner, an editable
 * camera address field, confirm and cancel buttons, and five text views. Both inflate overloads
 * build the tree and pass it to bind. bind resolves nine ids in field order and returns a binding
 * with every field set, or throws naming the first id not found. Here name and tvCameraType are
 * typed TextView, so the layout may use any TextView subclass for them.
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

public final class DefaultInitBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button calibrationSetCancel;

  @NonNull
  public final Spinner cameraTypeSpinner;

  @NonNull
  public final Button defaultSetConfirm;

  @NonNull
  public final EditText etCameraip;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView tvAexp;

  @NonNull
  public final TextView tvCameraType;

  @NonNull
  public final TextView tvPreview;

  /**
   * Private, so only bind creates instances, once all nine views have been found.
   */
  private DefaultInitBinding(@NonNull RelativeLayout rootView,
      @NonNull Button calibrationSetCancel, @NonNull Spinner cameraTypeSpinner,
      @NonNull Button defaultSetConfirm, @NonNull EditText etCameraip, @NonNull TextView name,
      @NonNull TextView textView5, @NonNull TextView tvAexp, @NonNull TextView tvCameraType,
      @NonNull TextView tvPreview) {
    this.rootView = rootView;
    this.calibrationSetCancel = calibrationSetCancel;
    this.cameraTypeSpinner = cameraTypeSpinner;
    this.defaultSetConfirm = defaultSetConfirm;
    this.etCameraip = etCameraip;
    this.name = name;
    this.textView5 = textView5;
    this.tvAexp = tvAexp;
    this.tvCameraType = tvCameraType;
    this.tvPreview = tvPreview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DefaultInitBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DefaultInitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for layout params only; attaching happens through addView, so parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.default_init, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DefaultInitBinding bind(@NonNull View rootView) {
    int id;
    // Each step records id before its lookup, so a break leaves id pointing at the absent view and
    // skips all later steps.
    missingId: {
      id = R.id.calibration_set_cancel;
      Button calibrationSetCancel = rootView.findViewById(id);
      if (calibrationSetCancel == null) {
        break missingId;
      }

      id = R.id.camera_type_spinner;
      Spinner cameraTypeSpinner = rootView.findViewById(id);
      if (cameraTypeSpinner == null) {
        break missingId;
      }

      id = R.id.default_set_confirm;
      Button defaultSetConfirm = rootView.findViewById(id);
      if (defaultSetConfirm == null) {
        break missingId;
      }

      id = R.id.et_cameraip;
      // The EditText type comes from the variable, so a view with this id of another class fails
      // the cast here.
      EditText etCameraip = rootView.findViewById(id);
      if (etCameraip == null) {
        break missingId;
      }

      id = R.id.name;
      // A TextView variable also accepts an EditText, since EditText extends TextView.
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = rootView.findViewById(id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.tv_aexp;
      TextView tvAexp = rootView.findViewById(id);
      if (tvAexp == null) {
        break missingId;
      }

      id = R.id.tv_camera_type;
      TextView tvCameraType = rootView.findViewById(id);
      if (tvCameraType == null) {
        break missingId;
      }

      id = R.id.tv_preview;
      TextView tvPreview = rootView.findViewById(id);
      if (tvPreview == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top element is not a
      // RelativeLayout.
      return new DefaultInitBinding((RelativeLayout) rootView, calibrationSetCancel,
          cameraTypeSpinner, defaultSetConfirm, etCameraip, name, textView5, tvAexp, tvCameraType,
          tvPreview);
    }
    // Example: with textView5 absent, the first five lookups pass, the sixth breaks, and the
    // message ends with package:id/textView5.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
