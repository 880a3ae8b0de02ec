/*
 * Robolectric test of the measure settings popup. It opens the toolbox and the popup, adds a
 * straight line, and changes line colour, text visibility, text colour and unit. The test checks
 * that the line's paints and shown value change at once. The choices are written both to the
 * "cameraConfig" preferences and to the default preferences, with hidden text kept as text alpha
 * 0. A second start of the activity must show the same choices in the popup and on a new line.
 */
package com.selveno.sunnyscope.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.selveno.sunnyscope.AppHost;
import com.selveno.sunnyscope.R;
import com.selveno.sunnyscope.activity.SingleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The measure settings popup: colours, text shown, unit; saved and restored. */
@RunWith(RobolectricTestRunner.class)
public class MeasureSettingsTest {

    /** Opens the toolbox and its measure settings popup, and gives the popup's content. */
    private static View openSettings(SingleActivity activity) {
        // The settings button sits in the toolbox, so the toolbox is opened first.
        AppHost.click(activity, R.id.openinstrument);
        return AppHost.popup(activity.findViewById(R.id.instr_set));
    }

    private static MeasureToolLine addLine(SingleActivity activity, MeasureTool tools) {
        AppHost.click(activity, R.id.instr_straight);
        // The line just added is the last tool in the list.
        return (MeasureToolLine) tools.getTool(tools.size() - 1);
    }

    @Test
    public void choicesApplyToTheToolsAreSavedAndRestoredAtTheNextStart() throws Exception {
        ActivityController<SingleActivity> controller = AppHost.start(4);
        SingleActivity activity = controller.get();
        MeasureTool tools = ((MeasureView) activity.findViewById(R.id.measureView)).getMeasureTool();
        View settings = openSettings(activity);
        MeasureToolLine line = addLine(activity, tools);
        // At the first start: red lines and text, text shown, μm (the objective is uncalibrated:
        // 1 μm a pixel).
        assertEquals(Color.RED, line.mPaintTool.getColor());
        // With no calibration, a 200 px line shows 200 μm.
        assertEquals("200.000μm", line.getParams().getResultString());

        // The four choices are clicked, then idle runs their posted work.
        settings.findViewById(R.id.lc_blue).performClick();
        settings.findViewById(R.id.sw_showtext).performClick();
        settings.findViewById(R.id.tc_green).performClick();
        settings.findViewById(R.id.mm).performClick();
        AppHost.idle();
        assertEquals(Color.BLUE, line.mPaintTool.getColor());
        // Only the RGB bits are compared, because hiding the text sets the text paint's alpha to
        // 0.
        assertEquals(Color.GREEN & 0xFFFFFF, line.mPaintText.getColor() & 0xFFFFFF);
        assertEquals(0, line.mPaintText.getAlpha());
        // The same 200 px line is now shown as 0.200 mm.
        assertEquals("0.200mm", line.getParams().getResultString());

        SharedPreferences config = activity.getSharedPreferences("cameraConfig", Context.MODE_PRIVATE);
        // The cameraConfig copy keeps the full colour and a boolean for showing text.
        assertEquals(Color.BLUE, config.getInt("LINE_COLOR", 0));
        assertEquals(Color.GREEN, config.getInt("TEXT_COLOR", 0));
        assertFalse(config.getBoolean("TEXT_SHOW", true));
        assertEquals("mm", config.getString("MeaToolunit", ""));
        SharedPreferences measure = PreferenceManager.getDefaultSharedPreferences(activity);
        // The default preferences keep a second copy, with the text's alpha under its own key.
        assertEquals(Color.BLUE, measure.getInt("KEY_MEASURE_TOOL_RGB", 0));
        assertEquals(Color.GREEN & 0xFFFFFF, measure.getInt("KEY_MEASURE_TEXT_RGB", 0) & 0xFFFFFF);
        // The default of -1 means reading 0 proves the alpha was written.
        assertEquals(0, measure.getInt("KEY_MEASURE_TEXT_ALPHA", -1));
        assertEquals("mm", measure.getString("KEY_MEASURE_MUNIT", ""));
        controller.pause().stop().destroy();

        // A fresh start must restore every choice from the stored values.
        controller = AppHost.start(4);
        activity = controller.get();
        tools = ((MeasureView) activity.findViewById(R.id.measureView)).getMeasureTool();
        settings = openSettings(activity);
        // The popup's unit and show-text controls come back as they were saved.
        assertEquals(R.id.mm, ((RadioGroup) settings.findViewById(R.id.unitselect)).getCheckedRadioButtonId());
        assertFalse(((CompoundButton) settings.findViewById(R.id.sw_showtext)).isChecked());
        line = addLine(activity, tools);
        assertEquals(Color.BLUE, line.mPaintTool.getColor());
        assertEquals(Color.GREEN & 0xFFFFFF, line.mPaintText.getColor() & 0xFFFFFF);
        // The hidden-text state comes back as the tools' text alpha of 0.
        assertEquals(0, tools.getTextAlpha());
        assertEquals("0.200mm", line.getParams().getResultString());
        controller.pause().stop().destroy();
    }
}
