/*
 * Drives the objective list on the type-4 camera's main screen through its views. The list opens
 * from the toolbox, and its add panel checks the name first and then the magnification. Deleting a
 * row updates both the list and the objective spinner. A chosen objective's calibration scales
 * what a measuring line shows, and that choice survives a restart. The tests seed a calibration in
 * the "cameraConfig" preferences and read the saved list from "data".
 */
package com.selveno.sunnyscope.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.selveno.sunnyscope.AppHost;
import com.selveno.sunnyscope.R;
import com.selveno.sunnyscope.activity.SingleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The objective list: shown, added to, deleted from, and the chosen objective. */
@RunWith(RobolectricTestRunner.class)
public class ObjectivesTest {

    /** A finger put on the view's centre and lifted. */
    private static void tap(SingleActivity activity, int id) {
        // Computes the view's centre in window coordinates and sends a touch there that starts and
        // ends at the same point, a zero-length drag, instead of a click on the view.
        View view = activity.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        AppHost.drag(activity, x, y, x, y);
    }

    /**
     * Reads the spinner's adapter labels in order. The objectives' labels carry the × sign even
     * when the magnification was typed without it.
     */
    private static List<String> labels(Spinner spinner) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) out.add(spinner.getAdapter().getItem(i).toString());
        return out;
    }

    private static String lineValue(SingleActivity activity) {
        // Adds a straight line from the toolbox and returns the newest tool's result. Each call
        // here follows a click on openinstrument, and the line starts 200 px long, so the result
        // is 200 px times the calibration.
        AppHost.click(activity, R.id.instr_straight);
        MeasureTool tools = ((MeasureView) activity.findViewById(R.id.measureView)).getMeasureTool();
        return ((MeasureToolLine) tools.getTool(tools.size() - 1)).getParams().getResultString();
    }

    @Test
    public void objectivesAreListedAddedDeletedAndTheChosenOneIsAppliedAndRestored() throws Exception {
        // 10× was calibrated at 0.01 mm a pixel.
        RuntimeEnvironment.getApplication().getSharedPreferences("cameraConfig", Context.MODE_PRIVATE).edit()
                .putString("calibration", "{\"10×\":{\"mUnit\":\"mm\",\"mValue\":\"0.01\"}}").commit();
        ActivityController<SingleActivity> controller = AppHost.start(4);
        SingleActivity activity = controller.get();
        View list = activity.findViewById(R.id.micro_objectlistview);
        ListView rows = activity.findViewById(R.id.lv_object);
        Spinner objectSpinner = activity.findViewById(R.id.object_spinner);
        TextView objective = activity.findViewById(R.id.calibration);
        // On a first start the first objective, 4×, is in use.
        assertEquals("4×", objective.getText().toString());

        // The list button toggles the list; a touch on the picture closes it too.
        AppHost.click(activity, R.id.openinstrument);
        tap(activity, R.id.instr_calibration);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The touch at (400, 100) falls on the picture, not on the list, and hides the list.
        AppHost.drag(activity, 400, 100, 400, 100);
        assertEquals(View.INVISIBLE, list.getVisibility());
        tap(activity, R.id.instr_calibration);
        assertEquals(View.VISIBLE, list.getVisibility());
        tap(activity, R.id.instr_calibration);
        assertEquals(View.INVISIBLE, list.getVisibility());
        tap(activity, R.id.instr_calibration);
        // The six default objectives fill the rows.
        assertEquals(6, rows.getAdapter().getCount());

        // Add: each empty field has its toast; a complete one takes its place by magnification.
        AppHost.click(activity, R.id.objectlist_add);
        View add = activity.findViewById(R.id.add_objectlistview);
        assertEquals(View.VISIBLE, add.getVisibility());
        // Both fields are still empty, so the name's toast comes first. The magnification's toast
        // appears only once a name is set.
        AppHost.click(activity, R.id.default_set_confirm);
        assertEquals(activity.getString(R.string.PleaseInputName), ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.name)).setText("mine");
        AppHost.click(activity, R.id.default_set_confirm);
        assertEquals(activity.getString(R.string.PleaseInputMagi), ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.tv_camera_type)).setText("50");
        // "50" is entered without ×. It is listed as "50×" between 40× and 60×, and the add panel
        // hides.
        AppHost.click(activity, R.id.default_set_confirm);
        assertEquals(View.INVISIBLE, add.getVisibility());
        assertEquals(List.of("4×", "10×", "20×", "40×", "50×", "60×", "100×"), labels(objectSpinner));
        // The rows keep the spinner's order, so row 4 is the new entry.
        assertEquals("mine", ((ObjectItem) rows.getAdapter().getItem(4)).mtitle);

        // Delete the selected row.
        shadowOf(rows).performItemClick(4);
        AppHost.click(activity, R.id.objectlist_delete);
        // Row 4 was the entry just added, so the list goes back to the six defaults.
        assertEquals(List.of("4×", "10×", "20×", "40×", "60×", "100×"), labels(objectSpinner));
        assertEquals(6, rows.getAdapter().getCount());

        // Choose 10× from the label's drop-down: its calibration applies to the values shown
        // (200 px × 0.01 mm in μm).
        AppHost.click(activity, R.id.calibration);
        // The label's drop-down is a popup whose content is a ListView. Its item 1 is 10×.
        View dropDown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        shadowOf((ListView) dropDown).performItemClick(1);
        AppHost.idle();
        assertEquals("10×", objective.getText().toString());
        // 200 px × 0.01 mm = 2 mm, shown as 2,000.000 μm.
        assertEquals("2,000.000μm", lineValue(activity));
        controller.pause().stop().destroy();

        // After the screen is destroyed and started again, the spinner is back at position 1 and
        // the 10× calibration still applies.
        controller = AppHost.start(4);
        activity = controller.get();
        objectSpinner = activity.findViewById(R.id.object_spinner);
        rows = activity.findViewById(R.id.lv_object);
        assertEquals(1, objectSpinner.getSelectedItemPosition());
        assertEquals("10×", ((TextView) activity.findViewById(R.id.calibration)).getText().toString());
        AppHost.click(activity, R.id.openinstrument);
        assertEquals("2,000.000μm", lineValue(activity));

        // Deleting stops at the last objective.
        AppHost.click(activity, R.id.instr_calibration);
        // Removes the top row until one row is left: 4×, 10×, 20×, 40× and 60× go in turn, and
        // 100× remains.
        while (rows.getAdapter().getCount() > 1) {
            shadowOf(rows).performItemClick(0);
            AppHost.click(activity, R.id.objectlist_delete);
        }
        shadowOf(rows).performItemClick(0);
        AppHost.click(activity, R.id.objectlist_delete);
        // The last objective can't be deleted: the toast appears, and 100× stays both in the
        // spinner and in the saved list.
        assertEquals(activity.getString(R.string.DeleteObjectError), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("100×"), labels(objectSpinner));
        assertTrue(activity.getSharedPreferences("data", Context.MODE_PRIVATE).getString("object_list_data", "").contains("100×"));
        controller.pause().stop().destroy();
    }

    @Test
    public void aDeletedObjectivesCalibrationIsGoneAtTheNextStart() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("cameraConfig", Context.MODE_PRIVATE).edit()
                .putString("calibration", "{\"10×\":{\"mUnit\":\"mm\",\"mValue\":\"0.01\"}}").commit();
        ActivityController<SingleActivity> controller = AppHost.start(4);
        SingleActivity activity = controller.get();
        AppHost.click(activity, R.id.openinstrument);
        AppHost.click(activity, R.id.instr_calibration);
        // Row 1 is the calibrated 10× objective.
        shadowOf((ListView) activity.findViewById(R.id.lv_object)).performItemClick(1);
        AppHost.click(activity, R.id.objectlist_delete);
        controller.pause().stop().destroy();

        // A new 10× objective is uncalibrated: 1 μm a pixel.
        controller = AppHost.start(4);
        activity = controller.get();
        AppHost.click(activity, R.id.openinstrument);
        AppHost.click(activity, R.id.instr_calibration);
        AppHost.click(activity, R.id.objectlist_add);
        ((EditText) activity.findViewById(R.id.name)).setText("new");
        ((EditText) activity.findViewById(R.id.tv_camera_type)).setText("10");
        // The new 10× is added at position 1, between 4× and 20×, so selecting position 1 puts it
        // in use.
        AppHost.click(activity, R.id.default_set_confirm);
        ((Spinner) activity.findViewById(R.id.object_spinner)).setSelection(1);
        AppHost.idle();
        assertEquals("10×", ((TextView) activity.findViewById(R.id.calibration)).getText().toString());
        // The deleted 10×'s calibration does not carry over to the new 10× of the same label. Its
        // 200 px line reads 200 px × 1 μm = 200.000 μm.
        assertEquals("200.000μm", lineValue(activity));
        controller.pause().stop().destroy();
    }

    @Test
    public void deletingARowKeepsTheObjectiveInUseOrFallsBackToTheFirst() throws Exception {
        ActivityController<SingleActivity> controller = AppHost.start(4);
        SingleActivity activity = controller.get();
        Spinner objectSpinner = activity.findViewById(R.id.object_spinner);
        ListView rows = activity.findViewById(R.id.lv_object);
        TextView objective = activity.findViewById(R.id.calibration);
        // Position 5 of the default list is 100×.
        objectSpinner.setSelection(5);
        AppHost.idle();
        assertEquals("100×", objective.getText().toString());
        AppHost.click(activity, R.id.openinstrument);
        AppHost.click(activity, R.id.instr_calibration);

        // A row above the one in use: 100× stays in use.
        shadowOf(rows).performItemClick(0);
        AppHost.click(activity, R.id.objectlist_delete);
        // Removing 4× above it moves 100× from position 5 to 4, and it stays in use.
        assertEquals(4, objectSpinner.getSelectedItemPosition());
        assertEquals("100×", objective.getText().toString());
        // The row in use: the first objective takes over.
        shadowOf(rows).performItemClick(4);
        // Row 4 is now 100× itself. Once it is gone, position 0, which is 10× after 4× was
        // deleted, takes over.
        AppHost.click(activity, R.id.objectlist_delete);
        assertEquals(0, objectSpinner.getSelectedItemPosition());
        assertEquals("10×", objective.getText().toString());
        controller.pause().stop().destroy();
    }
}
