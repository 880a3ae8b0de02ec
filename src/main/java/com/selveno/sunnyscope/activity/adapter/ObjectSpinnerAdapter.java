package com.selveno.sunnyscope.activity.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The objectives' magnification labels ("10×"...) for the objective spinners.
 */
public class ObjectSpinnerAdapter extends ArrayAdapter<String> {

    public ObjectSpinnerAdapter(Context context, String[] items) {
        super(context, android.R.layout.simple_spinner_item, items);
    }
}
