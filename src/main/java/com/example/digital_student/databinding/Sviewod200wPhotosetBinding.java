/*
 * Gives typed access to the views in the sviewod200w_photoset layout: four Switch controls and
 * four TextView labels, all under a RelativeLayout root. Both inflate overloads build the view
 * tree and pass it to bind. bind is the only place an instance is created. It looks up every child
 * by ID and either returns a complete binding or throws, so a caller never receives a binding with
 * missing views.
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

/**
 * Every public field is non-null once an instance exists, because the constructor is only called
 * after all eight lookups in bind have succeeded.
 */
public final class Sviewod200wPhotosetBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final Switch sviewAwb;

    @NonNull
    public final Switch sviewHflip;

    @NonNull
    public final Switch sviewSaveMeasure;

    @NonNull
    public final Switch sviewVflip;

    @NonNull
    public final TextView tvHflip;

    @NonNull
    public final TextView tvSaveMeaseureline;

    @NonNull
    public final TextView tvVflip;

    @NonNull
    public final TextView tvWb;

    private Sviewod200wPhotosetBinding(@NonNull RelativeLayout rootView, @NonNull Switch sviewAwb,
            @NonNull Switch sviewHflip, @NonNull Switch sviewSaveMeasure, @NonNull Switch sviewVflip,
            @NonNull TextView tvHflip, @NonNull TextView tvSaveMeaseureline, @NonNull TextView tvVflip,
            @NonNull TextView tvWb) {
        this.rootView = rootView;
        this.sviewAwb = sviewAwb;
        this.sviewHflip = sviewHflip;
        this.sviewSaveMeasure = sviewSaveMeasure;
        this.sviewVflip = sviewVflip;
        this.tvHflip = tvHflip;
        this.tvSaveMeaseureline = tvSaveMeaseureline;
        this.tvVflip = tvVflip;
        this.tvWb = tvWb;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static Sviewod200wPhotosetBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the root gets no layout params from a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static Sviewod200wPhotosetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The layout is always inflated with attach set to false, and the view is added by hand
        // only when asked. A non-null parent is therefore required whenever attachToParent is
        // true, because addView is called on it.
        View root = inflater.inflate(R.layout.sviewod200w_photoset, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static Sviewod200wPhotosetBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Each step stores its ID in id before the lookup, so breaking out of the labelled block
        // leaves id holding the first ID that was not found. Lookups run in a fixed order, from
        // sview_awb through tv_wb.
        missingId: {
            id = R.id.sview_awb;
            Switch sviewAwb = rootView.findViewById(id);
            if (sviewAwb == null) {
                break missingId;
            }

            id = R.id.sview_hflip;
            Switch sviewHflip = rootView.findViewById(id);
            if (sviewHflip == null) {
                break missingId;
            }

            id = R.id.sview_save_measure;
            Switch sviewSaveMeasure = rootView.findViewById(id);
            if (sviewSaveMeasure == null) {
                break missingId;
            }

            id = R.id.sview_vflip;
            Switch sviewVflip = rootView.findViewById(id);
            if (sviewVflip == null) {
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

            id = R.id.tv_wb;
            TextView tvWb = rootView.findViewById(id);
            if (tvWb == null) {
                break missingId;
            }

            // The root is cast to RelativeLayout, so a root of any other type throws
            // ClassCastException here.
            return new Sviewod200wPhotosetBinding((RelativeLayout) rootView, sviewAwb, sviewHflip, sviewSaveMeasure,
                    sviewVflip, tvHflip, tvSaveMeaseureline, tvVflip, tvWb);
        }
        // Reached only through a break. The numeric ID is turned into its resource name, so the
        // message names the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
