/*
 * Binds the od500w_photoset layout: two EditText inputs, five Switch controls, a Spinner, eight
 * TextViews, and the RelativeLayout root, which is also exposed as rv1. A binding comes from
 * inflate, which passes the inflated root to bind, or from calling bind directly. bind performs
 * sixteen ID lookups in a fixed order and builds the binding only if every one finds a view. The
 * first absent ID ends the search and is named in the thrown exception.
 */
package com.example.digital_student.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.example.digital_student.R;

public final class Od500wPhotosetBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * etBitrate and etFramerate are inputs. The binding keeps only the views, so any number a
     * caller needs is parsed from their current text at the time of use.
     */
    @NonNull
    public final EditText etBitrate;

    @NonNull
    public final EditText etFramerate;

    @NonNull
    public final Switch expose;

    @NonNull
    public final Switch od500Flip;

    @NonNull
    public final Switch od500Mirror;

    /**
     * A Spinner found by the ID preview, distinct from tvPreview, which is a TextView found by
     * tv_preview.
     */
    @NonNull
    public final Spinner preview;

    /**
     * Holds the root view itself, the same object getRoot returns. bind sets it without any ID
     * lookup.
     */
    @NonNull
    public final RelativeLayout rv1;

    @NonNull
    public final Switch saveMeasure;

    @NonNull
    public final TextView tvAwb;

    @NonNull
    public final TextView tvBitrate;

    @NonNull
    public final TextView tvBitrate2;

    @NonNull
    public final TextView tvBitstream2;

    @NonNull
    public final TextView tvBitstream3;

    @NonNull
    public final TextView tvBitstream4;

    @NonNull
    public final TextView tvFramerate;

    @NonNull
    public final TextView tvPreview;

    @NonNull
    public final Switch whitebalance;

    /**
     * Receives views already checked by bind; rootView and rv1 arrive as the same object.
     */
    private Od500wPhotosetBinding(@NonNull RelativeLayout rootView, @NonNull EditText etBitrate,
            @NonNull EditText etFramerate, @NonNull Switch expose, @NonNull Switch od500Flip,
            @NonNull Switch od500Mirror, @NonNull Spinner preview, @NonNull RelativeLayout rv1,
            @NonNull Switch saveMeasure, @NonNull TextView tvAwb, @NonNull TextView tvBitrate,
            @NonNull TextView tvBitrate2, @NonNull TextView tvBitstream2,
            @NonNull TextView tvBitstream3, @NonNull TextView tvBitstream4,
            @NonNull TextView tvFramerate, @NonNull TextView tvPreview,
            @NonNull Switch whitebalance) {
        this.rootView = rootView;
        this.etBitrate = etBitrate;
        this.etFramerate = etFramerate;
        this.expose = expose;
        this.od500Flip = od500Flip;
        this.od500Mirror = od500Mirror;
        this.preview = preview;
        this.rv1 = rv1;
        this.saveMeasure = saveMeasure;
        this.tvAwb = tvAwb;
        this.tvBitrate = tvBitrate;
        this.tvBitrate2 = tvBitrate2;
        this.tvBitstream2 = tvBitstream2;
        this.tvBitstream3 = tvBitstream3;
        this.tvBitstream4 = tvBitstream4;
        this.tvFramerate = tvFramerate;
        this.tvPreview = tvPreview;
        this.whitebalance = whitebalance;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static Od500wPhotosetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static Od500wPhotosetBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false so root is always the layout's own RelativeLayout. It
        // is then attached to parent only when attachToParent is true, which requires a non-null
        // parent.
        View root = inflater.inflate(R.layout.od500w_photoset, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static Od500wPhotosetBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup so the error path can name the one that failed. The order
        // runs from et_bitrate to whitebalance, and only the first absent view is reported.
        missingId: {
            id = R.id.et_bitrate;
            EditText etBitrate = rootView.findViewById(id);
            if (etBitrate == null) {
                break missingId;
            }

            id = R.id.et_framerate;
            EditText etFramerate = rootView.findViewById(id);
            if (etFramerate == null) {
                break missingId;
            }

            id = R.id.expose;
            Switch expose = rootView.findViewById(id);
            if (expose == null) {
                break missingId;
            }

            id = R.id.od500_flip;
            Switch od500Flip = rootView.findViewById(id);
            if (od500Flip == null) {
                break missingId;
            }

            id = R.id.od500_mirror;
            Switch od500Mirror = rootView.findViewById(id);
            if (od500Mirror == null) {
                break missingId;
            }

            // The cast to Spinner happens at this assignment. A view of another class under the
            // preview ID throws ClassCastException here rather than breaking out of the block.
            id = R.id.preview;
            Spinner preview = rootView.findViewById(id);
            if (preview == null) {
                break missingId;
            }

            // No lookup and no change to id: the root is cast directly. If the root is not a
            // RelativeLayout, this throws ClassCastException as soon as preview has been found,
            // before save_measure and later IDs are checked. For example, a non-RelativeLayout
            // root that is also missing tv_awb yields ClassCastException, not the missing-ID
            // message.
            RelativeLayout rv1 = (RelativeLayout) rootView;

            id = R.id.save_measure;
            Switch saveMeasure = rootView.findViewById(id);
            if (saveMeasure == null) {
                break missingId;
            }

            id = R.id.tv_awb;
            TextView tvAwb = rootView.findViewById(id);
            if (tvAwb == null) {
                break missingId;
            }

            id = R.id.tv_bitrate;
            TextView tvBitrate = rootView.findViewById(id);
            if (tvBitrate == null) {
                break missingId;
            }

            id = R.id.tv_bitrate2;
            TextView tvBitrate2 = rootView.findViewById(id);
            if (tvBitrate2 == null) {
                break missingId;
            }

            id = R.id.tv_bitstream2;
            TextView tvBitstream2 = rootView.findViewById(id);
            if (tvBitstream2 == null) {
                break missingId;
            }

            id = R.id.tv_bitstream3;
            TextView tvBitstream3 = rootView.findViewById(id);
            if (tvBitstream3 == null) {
                break missingId;
            }

            id = R.id.tv_bitstream4;
            TextView tvBitstream4 = rootView.findViewById(id);
            if (tvBitstream4 == null) {
                break missingId;
            }

            id = R.id.tv_framerate;
            TextView tvFramerate = rootView.findViewById(id);
            if (tvFramerate == null) {
                break missingId;
            }

            id = R.id.tv_preview;
            TextView tvPreview = rootView.findViewById(id);
            if (tvPreview == null) {
                break missingId;
            }

            id = R.id.whitebalance;
            Switch whitebalance = rootView.findViewById(id);
            if (whitebalance == null) {
                break missingId;
            }

            // rootView is cast again for the root field. Because rv1 was cast from the same
            // object, both fields end up holding the same reference.
            return new Od500wPhotosetBinding((RelativeLayout) rootView, etBitrate, etFramerate,
                    expose, od500Flip, od500Mirror, preview, rv1, saveMeasure, tvAwb, tvBitrate,
                    tvBitrate2, tvBitstream2, tvBitstream3, tvBitstream4, tvFramerate, tvPreview,
                    whitebalance);
        }
        // Runs only after a break. getResourceName gives the readable name of the failing ID, and
        // throws Resources.NotFoundException if the ID is not among these resources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
