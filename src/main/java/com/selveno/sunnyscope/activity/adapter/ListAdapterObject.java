/*
 * Binds each ObjectList entry to one list row by its position, through view binding, and reuses a
 * recycled row when the list offers one. The only state besides the shared ObjectList is the
 * selected position. setSelectItem changes it and then redraws the visible rows so the highlight
 * moves.
 */
package com.selveno.sunnyscope.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.digital_student.databinding.ObjectlistitemBinding;
import com.selveno.sunnyscope.measure.ObjectItem;
import com.selveno.sunnyscope.measure.ObjectList;

/**
 * Rows of the objective list: title, magnification and a tick once calibrated. The selected row
 * is highlighted; none is selected at first (-1).
 */
public class ListAdapterObject extends BaseAdapter {

    /**
     * Opaque sky blue (alpha 0xFF); rows that are not selected get transparent instead.
     */
    private static final int SELECTED_COLOR = 0xFF87CEEB;

    private final Context context;
    private final ObjectList objectList;
    private int selectItem = -1;

    public ListAdapterObject(Context context, ObjectList objectList) {
        this.context = context;
        this.objectList = objectList;
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
        // Without this the old row would stay highlighted until the list next redraws for another
        // reason.
        notifyDataSetChanged();
    }

    public int getSelectItem() {
        return selectItem;
    }

    @Override
    public int getCount() {
        return objectList.size();
    }

    @Override
    public Object getItem(int position) {
        return objectList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is rebound instead of inflated again; inflating with attach false leaves
        // adding the row to the ListView.
        ObjectlistitemBinding binding = convertView == null
                ? ObjectlistitemBinding.inflate(LayoutInflater.from(context), parent, false)
                : ObjectlistitemBinding.bind(convertView);
        ObjectItem item = objectList.get(position);
        binding.objectTitle.setText(item.mtitle);
        binding.objectMulty.setText(item.mmulty);
        binding.objectIscalibrate.setText(item.isCalibration ? "✓" : "");
        // Both branches set a colour, so a recycled row never keeps the highlight of the position
        // it showed before.
        binding.getRoot().setBackgroundColor(position == selectItem ? SELECTED_COLOR : Color.TRANSPARENT);
        return binding.getRoot();
    }
}
