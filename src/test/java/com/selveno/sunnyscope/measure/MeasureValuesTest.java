/*
 * Robolectric tests of the values measuring tools compute and draw, using a MeasureTool built on
 * the application. A static calibration item gives the unit and the value a pixel, and setunit on
 * the tools picks the shown unit. Each tool's params format lengths and areas in that unit with
 * three decimals in the default locale. Canvas subclasses record drawText, drawLine and drawCircle
 * calls, so angle text and the positions takedraw scales onto a saved picture can be read back.
 * The calibration is static, so tearDown clears it after every test.
 */
package com.selveno.sunnyscope.measure;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The values the measuring tools show: calibration unit to shown unit, and the angle's sweep. */
@RunWith(RobolectricTestRunner.class)
public class MeasureValuesTest {

    /**
     * A new instance each test, so tools added to its list do not carry over.
     */
    private MeasureTool tools;

    @Before
    public void setUp() {
        tools = new MeasureTool(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // The calibration item is static and would otherwise reach the next test.
        MeasureTool.setCalibrationItem(null);
    }

    private static CalibrationItem calibration(String unit, String value) {
        CalibrationItem item = new CalibrationItem();
        item.setmUnit(unit);
        item.setmValue(value);
        return item;
    }

    @Test
    public void lengthsAndAreasGoFromTheCalibrationUnitToTheShownUnit() {
        // A 100 px line, perpendicular distance and cross tick distance, a circle of radius 100 px
        // and a 100 px square.
        MeasureToolLine line = new MeasureToolLine();
        line.getParams().ptStart.set(0, 0);
        // From (0, 0) to (60, 80) is a 3-4-5 triangle, so 100 px.
        line.getParams().ptEnd.set(60, 80);
        MeasureToolPerpendicular perpendicular = new MeasureToolPerpendicular();
        perpendicular.getParams().ptStart = new PointF(0, 0);
        perpendicular.getParams().ptEnd = new PointF(200, 0);
        // The out point sits 100 px from the base line along the x axis.
        perpendicular.getParams().ptOut = new PointF(50, 100);
        MeasureToolCross cross = new MeasureToolCross();
        cross.getParams().ptCenter.set(160, 0);
        // The centre and the unit point are 100 px apart on the x axis.
        cross.getParams().tmpUnitPoint.set(60, 0);
        MeasureToolCircle circle = new MeasureToolCircle();
        circle.getParams().mRadius = 100;
        MeasureToolRect rect = new MeasureToolRect();
        rect.getParams().rc.set(0, 0, 100, 100);
        MeasureToolscale scale = new MeasureToolscale();
        // The scale bar's length in pixels comes from the calibration and is checked in the
        // table's last column.
        scale.setPos(500, 500, 1);

        // calibration unit, value a pixel; shown unit; line; circle; square; scale bar label, length
        String[][] cases = {
                {"mm", "0.01", "mm", "1.000mm", "R: 1.000mm\nS: 3.142mm²", "W: 1.000mm\nH: 1.000mm\nS: 1.000mm²", "0.100mm", "10"},
                {"mm", "0.01", "μm", "1,000.000μm", "R: 1,000.000μm\nS: 3,141,592.654μm²",
                        "W: 1,000.000μm\nH: 1,000.000μm\nS: 1,000,000.000μm²", "100.000μm", "10"},
                {"mm", "0.01", "inch", "0.039inch", "R: 0.039inch\nS: 0.005inch²", "W: 0.039inch\nH: 0.039inch\nS: 0.002inch²", "0.004inch", "10"},
                {"mm", "0.01", "px", "100.000px", "R: 100.000px\nS: 31,415.927px²", "W: 100.000px\nH: 100.000px\nS: 10,000.000px²", "10.000px", "10"},
                {"μm", "2", "mm", "0.200mm", "R: 0.200mm\nS: 0.126mm²", "W: 0.200mm\nH: 0.200mm\nS: 0.040mm²", "0.100mm", "50"},
                {"μm", "2", "μm", "200.000μm", "R: 200.000μm\nS: 125,663.706μm²", "W: 200.000μm\nH: 200.000μm\nS: 40,000.000μm²", "100.000μm", "50"},
                {"μm", "2", "inch", "0.008inch", "R: 0.008inch\nS: 0.000inch²", "W: 0.008inch\nH: 0.008inch\nS: 0.000inch²", "0.004inch", "50"},
                {"μm", "2", "px", "100.000px", "R: 100.000px\nS: 31,415.927px²", "W: 100.000px\nH: 100.000px\nS: 10,000.000px²", "50.000px", "50"},
        };
        // Worked case: 100 px at 0.01 mm is 1 mm, which is 1,000 μm or 1 / 25.4 = 0.039 inch. The
        // circle is π·1² = 3.142 mm². The bar is 10 px for 0.100 mm at 0.01 mm a pixel, and 50 px
        // for 100 μm at 2 μm.
        for (String[] c : cases) {
            MeasureTool.setCalibrationItem(calibration(c[0], c[1]));
            tools.setunit(c[2]);
            // The name labels a failed assert with the case it came from.
            String name = c[0] + " " + c[1] + " shown in " + c[2];
            assertEquals(name, c[3], line.getParams().getResultString());
            assertEquals(name, c[3], perpendicular.getParams().getResultString());
            assertEquals(name, c[3], cross.getParams().getResultString());
            assertEquals(name, c[4], circle.getParams().getResultString());
            assertEquals(name, c[5], rect.getParams().getResultString());
            assertEquals(name, c[6], scale.getParams().getResultString());
            // The bar's length is a float and is compared to within 1e-3 px.
            assertEquals(name, Float.parseFloat(c[7]), scale.getParams().getLength(), 1e-3);
        }
    }

    @Test
    public void theAngleShowsTheClockwiseSweepFromArmAToArmB() {
        List<String> drawn = new ArrayList<>();
        // Records only text; everything else is drawn as usual.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        };
        MeasureToolAngle angle = new MeasureToolAngle();
        // Added to the list so tools.draw draws it.
        tools.list.add(angle);
        // Vertex (200,200), arm B to the right; arm A up, up-left, left, down-left, down, up-right.
        float[][] armA = {{200, 100}, {100, 100}, {100, 200}, {100, 300}, {200, 300}, {300, 100}};
        String[] sweep = {"90.000°", "135.000°", "180.000°", "225.000°", "270.000°", "45.000°"};
        for (int i = 0; i < armA.length; i++) {
            // Resetting the position each time puts arm B back before arm A is moved.
            angle.setPos(200, 200, 1);
            angle.getParams().ptEndA.set(armA[i][0], armA[i][1]);
            drawn.clear();
            tools.draw(canvas);
            // The angle's value is the first text drawn.
            assertEquals(sweep[i], drawn.get(0));
        }
    }

    @Test
    public void clearAndRemovingTheCalibrationReachTheFirstTool() {
        // After an album photo the list starts empty, so any tool can come first.
        MeasureToolCali cali = new MeasureToolCali();
        tools.list.add(new MeasureToolLine());
        tools.list.add(cali);
        tools.list.add(new MeasureToolCircle());
        tools.clear();
        // Clearing keeps only the calibration tool, even when it is not first.
        assertEquals(List.of(cali), tools.list);
        // findcali gives the calibration tool's index, here 0.
        assertEquals(0, tools.findcali());
        tools.removecali();
        assertEquals(0, tools.size());
    }

    @Test
    public void theRectangleGivesItsAreaInEveryLocale() {
        MeasureToolRect rect = new MeasureToolRect();
        rect.getParams().rc.set(100, 100, 200, 300);
        // With no calibration the area is in px²: 100 by 200 gives 20,000.
        assertEquals(20000, rect.getParams().getResult().area, 1e-3);
        MeasureTool.setCalibrationItem(calibration("mm", "0.01"));
        // At 0.01 mm a pixel this is 1 mm by 2 mm, so 2 mm².
        assertEquals(2, rect.getParams().getResult().area, 1e-3);

        Locale locale = Locale.getDefault();
        // Germany's locale uses a comma for decimals, and the default is restored in finally.
        Locale.setDefault(Locale.GERMANY);
        try {
            MeasureTool.setCalibrationItem(calibration("μm", "2"));
            tools.setunit("mm");
            // At 2 μm a pixel, 100 px is 0.200 mm and 200 px is 0.400 mm, giving 0.080 mm².
            assertEquals("W: 0,200mm\nH: 0,400mm\nS: 0,080mm²", rect.getParams().getResultString());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void theCrossUnitIsTenTicksWhereverTheCrossStands() {
        Canvas canvas = new Canvas(Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888));
        MeasureToolCross cross = new MeasureToolCross();
        tools.list.add(cross);
        for (float[] at : new float[][]{{200, 200}, {500, 100}}) {
            cross.getParams().ptCenter.set(at[0], at[1]);
            tools.draw(canvas);
            // The unit is 60 px at both centres, which is ten ticks of 6 px.
            assertEquals(60, cross.getParams().getLength(), 1e-3);
        }
    }

    @Test
    public void aSavedPictureGetsTheToolsAtThePicturesScale() {
        // A 960x540 window saved as a 1280x720 picture: lengths scale by 4/3.
        List<float[]> lines = new ArrayList<>();
        List<float[]> circles = new ArrayList<>();
        // Records only the start of each line and each circle's centre and radius.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
                lines.add(new float[]{x0, y0});
            }

            @Override
            public void drawCircle(float x, float y, float radius, Paint paint) {
                circles.add(new float[]{x, y, radius});
            }
        };
        MeasureToolCross cross = new MeasureToolCross();
        cross.getParams().ptCenter.set(120, 90);
        MeasureToolCircle circle = new MeasureToolCircle();
        circle.getParams().ptCenter.set(580, 370);
        circle.getParams().mRadius = 100;
        tools.list.add(cross);
        tools.list.add(circle);
        // Arguments are the picture's size, the window's size, then 1.
        tools.takedraw(canvas, 1280, 720, 960, 540, 1);

        // The cross centre 360 px left of and 180 px above the window's centre; the first tick
        // 2 steps of 6 px to its right.
        assertEquals(160, lines.get(0)[0], 1e-3);
        assertEquals(120, lines.get(1)[1], 1e-3);
        // The 6 px tick step scales to 8 px, so two steps give 160 + 16 = 176.
        assertEquals(176, lines.get(2)[0], 1e-3);
        // The circle's centre (its offset, plus 36 px, scaled from the picture's centre) and radius.
        assertEquals(640 + 136 * 4 / 3f, circles.get(0)[0], 1e-2);
        assertEquals(360 + 136 * 4 / 3f, circles.get(0)[1], 1e-2);
        // The 100 px radius scales to 133.3 px.
        assertEquals(400 / 3f, circles.get(0)[2], 1e-2);
    }
}
