package com.selveno.sunnyscope.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import com.selveno.sunnyscope.AppHost;
import com.selveno.sunnyscope.R;
import com.selveno.sunnyscope.activity.SingleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The toolbox's measuring tools on the main screen of the type-4 camera. */
@RunWith(RobolectricTestRunner.class)
public class MeasuringToolsTest {

    private static MeasureToolObj last(MeasureTool tools) {
        return tools.getTool(tools.size() - 1);
    }

    @Test
    public void toolsAreAddedDraggedDeletedAndClearedAndShowCalibratedValues() throws Exception {
        // The objective 4× (selected at the first start) was calibrated at 0.005 mm a pixel.
        RuntimeEnvironment.getApplication().getSharedPreferences("cameraConfig", Context.MODE_PRIVATE).edit()
                .putString("calibration", "{\"4×\":{\"mUnit\":\"mm\",\"mValue\":\"0.005\"}}").commit();
        ActivityController<SingleActivity> controller = AppHost.start(4);
        SingleActivity activity = controller.get();
        MeasureView measureView = activity.findViewById(R.id.measureView);
        MeasureTool tools = measureView.getMeasureTool();
        assertEquals(1, tools.size());
        assertTrue(tools.getTool(0) instanceof MeasureToolscale);

        AppHost.click(activity, R.id.openinstrument);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.instrumentlist).getVisibility());

        // A line appears at the picture's centre, 200 px long; a touch on it moves it, one on its
        // start stretches it.
        AppHost.click(activity, R.id.instr_straight);
        MeasureToolLine line = (MeasureToolLine) last(tools);
        assertEquals(320, line.getParams().ptStart.x, 0);
        assertEquals(180, line.getParams().ptStart.y, 0);
        assertEquals(520, line.getParams().ptEnd.x, 0);
        AppHost.drag(activity, 420, 180, 420, 230);
        AppHost.drag(activity, 320, 230, 220, 230);
        assertEquals(220, line.getParams().ptStart.x, 0);
        assertEquals(230, line.getParams().ptStart.y, 0);
        assertEquals(520, line.getParams().ptEnd.x, 0);
        assertEquals(230, line.getParams().ptEnd.y, 0);
        // 300 px × 0.005 mm = 1.5 mm, shown in the default unit μm.
        assertEquals("1,500.000μm", line.getParams().getResultString());
        Bitmap drawn = measureView.screenshot(measureView.getWidth(), measureView.getHeight());
        assertEquals(Color.RED, drawn.getPixel(400, 230));
        assertEquals(Color.TRANSPARENT, drawn.getPixel(400, 180));

        // The touched line is the selected one: delete removes it, the scale bar stays.
        AppHost.click(activity, R.id.instr_delete);
        assertEquals(1, tools.size());

        int[] buttons = {R.id.instr_straight, R.id.instr_circle, R.id.instr_order, R.id.instr_angle,
                R.id.instr_verticalline, R.id.instr_square, R.id.instr_cross};
        Class<?>[] kinds = {MeasureToolLine.class, MeasureToolCircle.class, MeasureToolPoint.class,
                MeasureToolAngle.class, MeasureToolPerpendicular.class, MeasureToolRect.class, MeasureToolCross.class};
        for (int i = 0; i < buttons.length; i++) {
            AppHost.click(activity, buttons[i]);
            assertEquals(i + 2, tools.size());
            assertEquals(kinds[i], last(tools).getClass());
        }
        // The cross sits at the centre; a touch on its centre moves it.
        MeasureToolCross cross = (MeasureToolCross) last(tools);
        AppHost.drag(activity, 320, 180, 300, 150);
        assertEquals(300, cross.getParams().ptCenter.x, 0);
        assertEquals(150, cross.getParams().ptCenter.y, 0);
        // A second cross removes the first.
        AppHost.click(activity, R.id.instr_cross);
        assertEquals(7, tools.size());
        assertFalse(last(tools) instanceof MeasureToolCross);

        // The text tool asks for its text; an empty one removes it again.
        AppHost.click(activity, R.id.instr_text);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.etText)).setText("sample A");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertFalse(dialog.isShowing());
        assertEquals(8, tools.size());
        assertEquals("sample A", ((MeasureToolText) last(tools)).mText);
        AppHost.click(activity, R.id.instr_text);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertEquals(8, tools.size());
        assertEquals("sample A", ((MeasureToolText) last(tools)).mText);

        // A touch on a tool selects it, a touch beside every tool selects none: delete then
        // removes nothing.
        AppHost.drag(activity, 380, 240, 380, 240);
        AppHost.drag(activity, 100, 300, 100, 300);
        AppHost.click(activity, R.id.instr_delete);
        assertEquals(8, tools.size());

        // Clear removes every tool but the scale bar.
        AppHost.click(activity, R.id.instr_clear);
        assertEquals(1, tools.size());
        assertTrue(tools.getTool(0) instanceof MeasureToolscale);
        controller.pause().stop().destroy();
    }
}
