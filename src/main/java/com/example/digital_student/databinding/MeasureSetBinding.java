/*
 * Collects the views of the measure_set layout into final fields so callers can reach them without
 * repeating lookups. A caller either inflates the layout through one of the two inflate methods,
 * both of which end in bind, or passes an already inflated view straight to bind. bind resolves
 * every view before the private constructor runs. A returned binding therefore has all of its
 * fields set to views found under the given root. If any lookup fails, no binding is built, and an
 * exception names the first ID that was not found.
 */
package com.example.digital_student.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.example.digital_student.R;

public final class MeasureSetBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot; it is the same view object that bind
     * received, cast to RelativeLayout.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RadioButton inch;

    @NonNull
    public final RadioButton lcBlack;

    @NonNull
    public final RadioButton lcBlue;

    @NonNull
    public final RadioButton lcGreen;

    @NonNull
    public final RadioButton lcRed;

    @NonNull
    public final RadioButton lcYellow;

    /**
     * The three RadioGroup fields and the radio buttons are each looked up by their own ID.
     * Nothing in this class ties a button to a group, so reading a selection means asking the
     * group or checking each button.
     */
    @NonNull
    public final RadioGroup linecolor;

    @NonNull
    public final RadioButton mm;

    @NonNull
    public final RadioButton px;

    @NonNull
    public final Switch swShowtext;

    @NonNull
    public final RadioButton tcBlack;

    @NonNull
    public final RadioButton tcBlue;

    @NonNull
    public final RadioButton tcGreen;

    @NonNull
    public final RadioButton tcRed;

    @NonNull
    public final RadioButton tcYellow;

    @NonNull
    public final RadioGroup textcolor;

    @NonNull
    public final TextView tv5;

    @NonNull
    public final TextView tvAexp;

    @NonNull
    public final TextView tvAwb;

    @NonNull
    public final TextView tvPhoto;

    @NonNull
    public final TextView tvPreview;

    @NonNull
    public final RadioButton um;

    @NonNull
    public final RadioGroup unitselect;

    /**
     * Private, so instances come only from bind, which has already checked that every argument is
     * non-null. The constructor only copies references and does no checks of its own.
     */
    private MeasureSetBinding(@NonNull RelativeLayout rootView, @NonNull RadioButton inch,
            @NonNull RadioButton lcBlack, @NonNull RadioButton lcBlue,
            @NonNull RadioButton lcGreen, @NonNull RadioButton lcRed,
            @NonNull RadioButton lcYellow, @NonNull RadioGroup linecolor, @NonNull RadioButton mm,
            @NonNull RadioButton px, @NonNull Switch swShowtext, @NonNull RadioButton tcBlack,
            @NonNull RadioButton tcBlue, @NonNull RadioButton tcGreen, @NonNull RadioButton tcRed,
            @NonNull RadioButton tcYellow, @NonNull RadioGroup textcolor, @NonNull TextView tv5,
            @NonNull TextView tvAexp, @NonNull TextView tvAwb, @NonNull TextView tvPhoto,
            @NonNull TextView tvPreview, @NonNull RadioButton um, @NonNull RadioGroup unitselect) {
        this.rootView = rootView;
        this.inch = inch;
        this.lcBlack = lcBlack;
        this.lcBlue = lcBlue;
        this.lcGreen = lcGreen;
        this.lcRed = lcRed;
        this.lcYellow = lcYellow;
        this.linecolor = linecolor;
        this.mm = mm;
        this.px = px;
        this.swShowtext = swShowtext;
        this.tcBlack = tcBlack;
        this.tcBlue = tcBlue;
        this.tcGreen = tcGreen;
        this.tcRed = tcRed;
        this.tcYellow = tcYellow;
        this.textcolor = textcolor;
        this.tv5 = tv5;
        this.tvAexp = tvAexp;
        this.tvAwb = tvAwb;
        this.tvPhoto = tvPhoto;
        this.tvPreview = tvPreview;
        this.um = um;
        this.unitselect = unitselect;
    }

    /**
     * Returns the view that was passed to bind. After inflate(inflater), this view is still
     * unattached, so the caller must add it to a window or parent itself.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Shortcut for inflate(inflater, null, false). The layout is inflated with no parent, so
     * LayoutInflater does not resolve the root's layout parameters against any container, and the
     * result is left unattached.
     */
    @NonNull
    public static MeasureSetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MeasureSetBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater create layout params that suit
        // parent, while leaving the attach decision to the next step. The returned View is the
        // layout root, not the parent.
        View root = inflater.inflate(R.layout.measure_set, parent, false);
        // Attaching by hand after inflating keeps root pointing at the inflated layout rather than
        // at parent. When attachToParent is true, the caller has to supply a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MeasureSetBinding bind(@NonNull View rootView) {
        // id always holds the ID most recently looked up, so when the block is left early it names
        // the view that was not found. It is declared outside the labeled block so the error path
        // after the block can read it.
        int id;
        // Each failed lookup breaks to the error path below. Reaching the return inside the block
        // means all 23 lookups succeeded.
        missingId: {
            // Lookups run in this fixed order, so if several views are absent only the first one
            // is reported. For example, if both tc_red and um are absent, the message names
            // tc_red.
            id = R.id.inch;
            // findViewById searches rootView and its descendants and returns the first match. The
            // result is cast to the declared type at this assignment, so a view of another class
            // with this ID throws ClassCastException here instead of yielding null.
            RadioButton inch = rootView.findViewById(id);
            if (inch == null) {
                break missingId;
            }

            id = R.id.lc_black;
            RadioButton lcBlack = rootView.findViewById(id);
            if (lcBlack == null) {
                break missingId;
            }

            id = R.id.lc_blue;
            RadioButton lcBlue = rootView.findViewById(id);
            if (lcBlue == null) {
                break missingId;
            }

            id = R.id.lc_green;
            RadioButton lcGreen = rootView.findViewById(id);
            if (lcGreen == null) {
                break missingId;
            }

            id = R.id.lc_red;
            RadioButton lcRed = rootView.findViewById(id);
            if (lcRed == null) {
                break missingId;
            }

            id = R.id.lc_yellow;
            RadioButton lcYellow = rootView.findViewById(id);
            if (lcYellow == null) {
                break missingId;
            }

            id = R.id.linecolor;
            RadioGroup linecolor = rootView.findViewById(id);
            if (linecolor == null) {
                break missingId;
            }

            id = R.id.mm;
            RadioButton mm = rootView.findViewById(id);
            if (mm == null) {
                break missingId;
            }

            id = R.id.px;
            RadioButton px = rootView.findViewById(id);
            if (px == null) {
                break missingId;
            }

            id = R.id.sw_showtext;
            Switch swShowtext = rootView.findViewById(id);
            if (swShowtext == null) {
                break missingId;
            }

            id = R.id.tc_black;
            RadioButton tcBlack = rootView.findViewById(id);
            if (tcBlack == null) {
                break missingId;
            }

            id = R.id.tc_blue;
            RadioButton tcBlue = rootView.findViewById(id);
            if (tcBlue == null) {
                break missingId;
            }

            id = R.id.tc_green;
            RadioButton tcGreen = rootView.findViewById(id);
            if (tcGreen == null) {
                break missingId;
            }

            id = R.id.tc_red;
            RadioButton tcRed = rootView.findViewById(id);
            if (tcRed == null) {
                break missingId;
            }

            id = R.id.tc_yellow;
            RadioButton tcYellow = rootView.findViewById(id);
            if (tcYellow == null) {
                break missingId;
            }

            id = R.id.textcolor;
            RadioGroup textcolor = rootView.findViewById(id);
            if (textcolor == null) {
                break missingId;
            }

            id = R.id.tv5;
            TextView tv5 = rootView.findViewById(id);
            if (tv5 == null) {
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

            id = R.id.um;
            RadioButton um = rootView.findViewById(id);
            if (um == null) {
                break missingId;
            }

            id = R.id.unitselect;
            RadioGroup unitselect = rootView.findViewById(id);
            if (unitselect == null) {
                break missingId;
            }

            // The root is cast to RelativeLayout here. A root of any other type fails with
            // ClassCastException even when every child view was found.
            return new MeasureSetBinding((RelativeLayout) rootView, inch, lcBlack, lcBlue, lcGreen,
                    lcRed, lcYellow, linecolor, mm, px, swShowtext, tcBlack, tcBlue, tcGreen, tcRed,
                    tcYellow, textcolor, tv5, tvAexp, tvAwb, tvPhoto, tvPreview, um, unitselect);
        }
        // getResourceName turns the numeric ID into its full package:type/entry name for the
        // message. If the ID is unknown to these resources, it throws Resources.NotFoundException
        // instead.
        String missingId = rootView.getResources().getResourceName(id);
        // The failure is thrown rather than returned, so callers get either a fully filled binding
        // or an exception, never a partial one.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
