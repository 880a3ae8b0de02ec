/*
 * Robolectric smoke test that inflates every listed generated view binding under the app theme, so
 * a layout whose views stop matching its binding fails here.
 */
package com.example.digital_student.databinding;

import static org.junit.Assert.assertNotNull;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import androidx.viewbinding.ViewBinding;

import com.selveno.sunnyscope.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.Function;

@RunWith(RobolectricTestRunner.class)
public class LayoutBindingTest {

    /**
     * Each binding's bind() throws on a missing id (NullPointerException) or a view of another
     * type (ClassCastException).
     */
    @Test
    public void everyLayoutInflatesAndBinds() {
        // Inflating through AppTheme lets theme attribute references in the layouts resolve as
        // they would in the app.
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        // Each entry is a static inflate(LayoutInflater) method reference; a layout is covered
        // only once its binding is added to this list.
        List<Function<LayoutInflater, ViewBinding>> bindings = List.of(
                ActivitySingleBinding::inflate, CalibrationBinding::inflate,
                CalibrationCalculateViewBinding::inflate, CalibrationMagiBinding::inflate,
                CalibrationPopBinding::inflate, CalilistitemBinding::inflate,
                DefaultInitBinding::inflate, DialogViewBinding::inflate, FragmentMicroBinding::inflate,
                InstrumentListBinding::inflate, LeftMenuBinding::inflate,
                MeasureSetBinding::inflate, ObjectAddBinding::inflate, ObjectlistBinding::inflate,
                ObjectlistitemBinding::inflate, Od200wPhotosetBinding::inflate,
                Od500wPhotosetBinding::inflate, Sviewod200wPhotosetBinding::inflate,
                TextdlgViewBinding::inflate, ViewDragBinding::inflate);
        for (Function<LayoutInflater, ViewBinding> inflate : bindings) {
            // A generated inflate calls bind, so reaching getRoot means every bound id was found
            // as a view of the expected type.
            assertNotNull(inflate.apply(inflater).getRoot());
        }
    }
}
