/*
 * Binds the od200w_photoset layout's three Switch controls and three TextViews to final fields of
 * a binding whose root is a RelativeLayout. Callers either inflate the layout, which then passes
 * its root to bind, or call bind on a view they already hold. bind looks up six IDs in order and
 * calls the private constructor only when all six are found. Otherwise it throws, naming the first
 * absent ID.
 */
package com.example.digital_student.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.example.digital_student.R;

public final class Od200wPhotosetBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * The binding holds only references to the switches. Their checked state is not copied or
     * cached, so callers read it from the view each time, for example with swHflip.isChecked().
     */
    @NonNull
    public final Switch swHflip;

    @NonNull
    public final Switch swSaveMeasure;

    @NonNull
    public final Switch swVflip;

    @NonNull
    public final TextView tvHflip;

    /**
     * The field is found by R.id.tv_save_measeureline, spelled the same way, so the layout ID and
     * this lookup have to match exactly.
     */
    @NonNull
    public final TextView tvSaveMeaseureline;

    @NonNull
    public final TextView tvVflip;

    private Od200wPhotosetBinding(@NonNull RelativeLayout rootView, @NonNull Switch swHflip,
            @NonNull Switch swSaveMeasure, @NonNull Switch swVflip, @NonNull TextView tvHflip,
            @NonNull TextView tvSaveMeaseureline, @NonNull TextView tvVflip) {
        this.rootView = rootView;
        this.swHflip = swHflip;
        this.swSaveMeasure = swSaveMeasure;
        this.swVflip = swVflip;
        this.tvHflip = tvHflip;
        this.tvSaveMeaseureline = tvSaveMeaseureline;
        this.tvVflip = tvVflip;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static Od200wPhotosetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent is used for layout params during inflation. The root is attached only when
     * attachToParent is true, in which case parent has to be non-null.
     */
    @NonNull
    public static Od200wPhotosetBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.od200w_photoset, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static Od200wPhotosetBinding bind(@NonNull View rootView) {
        // id is reassigned before each of the six lookups, from sw_hflip through tv_vflip. If
        // several views are absent, the exception names only the first in this order.
        int id;
        missingId: {
            id = R.id.sw_hflip;
            Switch swHflip = rootView.findViewById(id);
            if (swHflip == null) {
                break missingId;
            }

            id = R.id.sw_save_measure;
            Switch swSaveMeasure = rootView.findViewById(id);
            if (swSaveMeasure == null) {
                break missingId;
            }

            id = R.id.sw_vflip;
            Switch swVflip = rootView.findViewById(id);
            if (swVflip == null) {
                break missingId;
            }

            id = R.id.tv_hflip;
            TextView tvHflip = rootView.findViewById(id);
            if (tvHflip == null) {
                break missingId;
            }

            id = R.id.tv_save_measeureline;
            TextView tvSaveMeaseureline = rootView.findViewById(id);
            if (tvSaveMeaseureline == null) {
                break missingId;
            }

            id = R.id.tv_vflip;
            TextView tvVflip = rootView.findViewById(id);
            if (tvVflip == null) {
                break missingId;
            }

            // Casting the root to RelativeLayout throws ClassCastException if the layout's top
            // element is another type, even after all six lookups succeed.
            return new Od200wPhotosetBinding((RelativeLayout) rootView, swHflip, swSaveMeasure,
                    swVflip, tvHflip, tvSaveMeaseureline, tvVflip);
        }
        // The numeric ID that failed is turned into its resource name so the message identifies
        // the layout entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
