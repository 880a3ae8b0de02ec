/*
 * Checks that ObjectList starts with six default objectives ordered by magnification, puts each
 * added one in its magnification order, and saves its changes so that a second ObjectList built on
 * the same context reads them back. It also checks that MicroobjectList reads an entry from a JSON
 * array stored in the "data" preferences.
 */
package com.selveno.sunnyscope.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ObjectListTest {

    /**
     * Collects each item's mmulty in list order, so that a whole ordering can be compared as one
     * list.
     */
    private static List<String> multiples(ObjectList list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) out.add(list.get(i).mmulty);
        return out;
    }

    @Test
    public void defaultsInsertInOrderAndTheListIsSavedAndReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        ObjectList list = new ObjectList(context);
        assertEquals(List.of("4×", "10×", "20×", "40×", "60×", "100×"), multiples(list));

        list.add(new ObjectItem("mine", "50×", false));
        list.add(new ObjectItem("first", "2.5×", false));
        // A magnification already present goes in ahead of the existing entry: after the three
        // adds, index 2 holds the new 10× titled "same".
        list.add(new ObjectItem("same", "10×", false));
        assertEquals(List.of("2.5×", "4×", "10×", "10×", "20×", "40×", "50×", "60×", "100×"), multiples(list));
        assertEquals("same", list.get(2).mtitle);

        // The 50× entry is marked calibrated, then 2.5× at index 0 is removed, so the list read
        // back below starts at 4× and has "mine" at index 5.
        list.updateCalibrationState("50×");
        list.delete(0);

        // A fresh instance on the same context can only see these changes if add,
        // updateCalibrationState and delete stored them.
        ObjectList reread = new ObjectList(context);
        assertEquals(List.of("4×", "10×", "10×", "20×", "40×", "50×", "60×", "100×"), multiples(reread));
        assertEquals("mine", reread.get(5).mtitle);
        assertTrue(reread.get(5).isCalibration);
    }

    @Test
    public void savedMicroObjectsAreReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("data", Context.MODE_PRIVATE).edit()
                .putString("Micro_object_List", "[{\"Microname\":\"slide 1\"}]").commit();
        assertEquals("slide 1", new MicroobjectList(context).get(0).Microname);
    }
}
