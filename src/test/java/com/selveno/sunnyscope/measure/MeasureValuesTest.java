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

/** The values the measuring tools show: calibration unit to shown unit, and the angle's sweep. */
@RunWith(RobolectricTestRunner.class)
public class MeasureValuesTest {

    private MeasureTool tools;

    @Before
    public void setUp() {
        tools = new MeasureTool(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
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
        line.getParams().ptEnd.set(60, 80);
        MeasureToolPerpendicular perpendicular = new MeasureToolPerpendicular();
        perpendicular.getParams().ptStart = new PointF(0, 0);
        perpendicular.getParams().ptEnd = new PointF(200, 0);
        perpendicular.getParams().ptOut = new PointF(50, 100);
        MeasureToolCross cross = new MeasureToolCross();
        cross.getParams().ptCenter.set(160, 0);
        cross.getParams().tmpUnitPoint.set(60, 0);
        MeasureToolCircle circle = new MeasureToolCircle();
        circle.getParams().mRadius = 100;
        MeasureToolRect rect = new MeasureToolRect();
        rect.getParams().rc.set(0, 0, 100, 100);
        MeasureToolscale scale = new MeasureToolscale();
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
        for (String[] c : cases) {
            MeasureTool.setCalibrationItem(calibration(c[0], c[1]));
            tools.setunit(c[2]);
            String name = c[0] + " " + c[1] + " shown in " + c[2];
            assertEquals(name, c[3], line.getParams().getResultString());
            assertEquals(name, c[3], perpendicular.getParams().getResultString());
            assertEquals(name, c[3], cross.getParams().getResultString());
            assertEquals(name, c[4], circle.getParams().getResultString());
            assertEquals(name, c[5], rect.getParams().getResultString());
            assertEquals(name, c[6], scale.getParams().getResultString());
            assertEquals(name, Float.parseFloat(c[7]), scale.getParams().getLength(), 1e-3);
        }
    }

    @Test
    public void theAngleShowsTheClockwiseSweepFromArmAToArmB() {
        List<String> drawn = new ArrayList<>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        };
        MeasureToolAngle angle = new MeasureToolAngle();
        tools.list.add(angle);
        // Vertex (200,200), arm B to the right; arm A up, up-left, left, down-left, down, up-right.
        float[][] armA = {{200, 100}, {100, 100}, {100, 200}, {100, 300}, {200, 300}, {300, 100}};
        String[] sweep = {"90.000°", "135.000°", "180.000°", "225.000°", "270.000°", "45.000°"};
        for (int i = 0; i < armA.length; i++) {
            angle.setPos(200, 200, 1);
            angle.getParams().ptEndA.set(armA[i][0], armA[i][1]);
            drawn.clear();
            tools.draw(canvas);
            assertEquals(sweep[i], drawn.get(0));
        }
    }
}
