package com.selveno.sunnyscope.activity.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The calibration units ("μm", "mm") for the manual calibration's unit spinner.
 */
public class UnitSpinnerAdapter extends ArrayAdapter<String> {

    public UnitSpinnerAdapter(Context context, String[] items) {
        super(context, android.R.layout.simple_spinner_item, items);
    }
}
