/*
 * Finds the two buttons, two text inputs and three text views of the object_add layout and keeps
 * them as final fields of a binding rooted at a RelativeLayout. inflate builds the layout and
 * hands its root to bind. bind checks each of the seven IDs in turn and only then calls the
 * private constructor, so every field of a returned binding refers to a view found under the root.
 */
package com.example.digital_student.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.example.digital_student.R;

public final class ObjectAddBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final Button calibrationSetCancel;

    @NonNull
    public final Button defaultSetConfirm;

    @NonNull
    public final EditText name;

    @NonNull
    public final TextView tvAexp;

    /**
     * Typed as EditText, not TextView, so like name it is an input whose current text the caller
     * reads from the view when needed.
     */
    @NonNull
    public final EditText tvCameraType;

    @NonNull
    public final TextView tvPreview;

    @NonNull
    public final TextView xvalue;

    private ObjectAddBinding(@NonNull RelativeLayout rootView, @NonNull Button calibrationSetCancel,
            @NonNull Button defaultSetConfirm, @NonNull EditText name, @NonNull TextView tvAexp,
            @NonNull EditText tvCameraType, @NonNull TextView tvPreview, @NonNull TextView xvalue) {
        this.rootView = rootView;
        this.calibrationSetCancel = calibrationSetCancel;
        this.defaultSetConfirm = defaultSetConfirm;
        this.name = name;
        this.tvAexp = tvAexp;
        this.tvCameraType = tvCameraType;
        this.tvPreview = tvPreview;
        this.xvalue = xvalue;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ObjectAddBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With attachToParent false, parent is used only to shape the root's layout params. With true,
     * the root is added to parent, so parent must then be non-null.
     */
    @NonNull
    public static ObjectAddBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.object_add, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ObjectAddBinding bind(@NonNull View rootView) {
        // id tracks the lookup in progress so the error path can name it. The order is
        // calibration_set_cancel through xvalue, and only the first absent ID is reported.
        int id;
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

            id = R.id.tv_camera_type;
            EditText tvCameraType = rootView.findViewById(id);
            if (tvCameraType == null) {
                break missingId;
            }

            id = R.id.tv_preview;
            TextView tvPreview = rootView.findViewById(id);
            if (tvPreview == null) {
                break missingId;
            }

            id = R.id.xvalue;
            TextView xvalue = rootView.findViewById(id);
            if (xvalue == null) {
                break missingId;
            }

            // The root is cast to RelativeLayout, so object_add must have a RelativeLayout at its
            // top. Otherwise this throws ClassCastException after all seven lookups have passed.
            return new ObjectAddBinding((RelativeLayout) rootView, calibrationSetCancel,
                    defaultSetConfirm, name, tvAexp, tvCameraType, tvPreview, xvalue);
        }
        // Reached only through a break. The numeric ID is converted to its resource name so the
        // message reads as a layout ID rather than a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
