/*
 * Robolectric test of manual calibration through SingleActivity. The calibration button toggles a
 * panel and a calibration line. The line is dragged to 100 px, and confirming with no length shows
 * an input error. One millimetre on the first objective is then confirmed, which stores 0.01 mm a
 * pixel as JSON under the objective's name in the "calibration" preference and marks that
 * objective's list row. A new straight line then shows 2,000 μm. A second start of the activity
 * shows the same scale and marked row, so the calibration is read back from the preferences.
 */
package com.selveno.sunnyscope.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selveno.sunnyscope.AppHost;
import com.selveno.sunnyscope.R;
import com.selveno.sunnyscope.activity.SingleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Manual calibration: the calibration line and an actual length give an objective's scale. */
@RunWith(RobolectricTestRunner.class)
public class ManualCalibrationTest {

    /**
     * Needs the toolbox open, adds a straight line and casts the last tool in the list, which is
     * the line just added, to read its shown value.
     */
    private static String lineValue(SingleActivity activity, MeasureTool tools) {
        AppHost.click(activity, R.id.instr_straight);
        return ((MeasureToolLine) tools.getTool(tools.size() - 1)).getParams().getResultString();
    }

    @Test
    public void theCalibrationLineAndActualLengthGiveTheScaleSavedUnderTheObjectiveAndApplied() throws Exception {
        ActivityController<SingleActivity> controller = AppHost.start(4);
        SingleActivity activity = controller.get();
        MeasureTool tools = ((MeasureView) activity.findViewById(R.id.measureView)).getMeasureTool();
        View panel = activity.findViewById(R.id.micro_calibration_view);
        // The button opens the panel with a calibration line, and closes both again.
        AppHost.click(activity, R.id.openinstrument);
        AppHost.click(activity, R.id.instr_manual_calibration);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Opening the panel creates the calibration tool, and closing it removes that tool again.
        assertNotNull(tools.getCaliTool());
        AppHost.click(activity, R.id.instr_manual_calibration);
        assertEquals(View.GONE, panel.getVisibility());
        assertNull(tools.getCaliTool());
        AppHost.click(activity, R.id.instr_manual_calibration);
        MeasureToolCali line = tools.getCaliTool();
        assertEquals(2, tools.size());
        // The line's end (its start lies under the panel) is dragged in so that it spans 100 px.
        assertEquals(200, line.getParams().getLength(), 0);
        // Dragging the end from x 520 to 420 on row 180 shortens the line from 200 px to 100 px.
        AppHost.drag(activity, 520, 180, 420, 180);
        assertEquals(100, line.getParams().getLength(), 0);

        AppHost.click(activity, R.id.calibration_add_confirm);
        // Confirming with no actual length shows the InputError toast and keeps the panel open.
        assertEquals(activity.getString(R.string.InputError), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, panel.getVisibility());

        // 1 mm on the 4× objective (the one in use): 0.01 mm a pixel.
        ((EditText) activity.findViewById(R.id.actual_length)).setText("1");
        ((Spinner) activity.findViewById(R.id.spinner_unit)).setSelection(1);
        ((Spinner) activity.findViewById(R.id.spinner_object)).setSelection(0);
        // Idling lets the spinners deliver their selections before confirming.
        AppHost.idle();
        AppHost.click(activity, R.id.calibration_add_confirm);
        // A valid confirm closes the panel and removes the calibration line.
        assertEquals(View.GONE, panel.getVisibility());
        assertNull(tools.getCaliTool());
        JSONObject saved = JSON.parseObject(activity.getSharedPreferences("cameraConfig", Context.MODE_PRIVATE)
                .getString("calibration", "")).getJSONObject("4×");
        assertEquals("mm", saved.getString("mUnit"));
        // The value is stored as a string, and 1 mm over 100 px gives 0.01.
        assertEquals(0.01, Double.parseDouble(saved.getString("mValue")), 1e-9);
        ListView rows = activity.findViewById(R.id.lv_object);
        // Only the calibrated objective's row is flagged.
        assertTrue(((ObjectItem) rows.getAdapter().getItem(0)).isCalibration);
        assertFalse(((ObjectItem) rows.getAdapter().getItem(1)).isCalibration);
        // A 200 px line: 2 mm, shown in μm.
        assertEquals("2,000.000μm", lineValue(activity, tools));
        // The first activity is destroyed so the second start must read the calibration back from
        // the preferences.
        controller.pause().stop().destroy();

        controller = AppHost.start(4);
        activity = controller.get();
        tools = ((MeasureView) activity.findViewById(R.id.measureView)).getMeasureTool();
        rows = activity.findViewById(R.id.lv_object);
        assertTrue(((ObjectItem) rows.getAdapter().getItem(0)).isCalibration);
        // The new activity starts with the toolbox closed, so it is opened before lineValue adds a
        // line.
        AppHost.click(activity, R.id.openinstrument);
        assertEquals("2,000.000μm", lineValue(activity, tools));
        controller.pause().stop().destroy();
    }
}
