/*
 * Lists preview sizes in the platform's simple spinner row and colours only the drop-down rows.
 * setSelectItem asks for no redraw, so a new selection shows when the drop-down rows are next
 * drawn.
 */
package com.selveno.sunnyscope.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

/**
 * The camera's preview sizes ("1920X1080"...); the size in use is highlighted in the drop-down.
 */
public class PreviewSpinnerAdapter extends ArrayAdapter<String> {

    private static final int SELECTED_COLOR = 0xFF87CEEB;

    private int selectItem = -1;

    public PreviewSpinnerAdapter(Context context, String[] items) {
        super(context, android.R.layout.simple_spinner_item, items);
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = super.getDropDownView(position, convertView, parent);
        // Every row gets a colour, so a recycled row loses an earlier highlight; -1 matches no
        // position.
        view.setBackgroundColor(position == selectItem ? SELECTED_COLOR : Color.TRANSPARENT);
        return view;
    }
}
