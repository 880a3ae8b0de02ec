/*
 * Feeds scripted touch sequences to a MeasureTool that holds one tool at a time and checks where
 * that tool's points end up. Each drag goes down on a point, moves twice and lifts with a total
 * offset of (30, 40). A touch on a tool's body shifts every point by that offset, and a touch on a
 * handle moves only that handle. Calibration is cleared and the unit set to "px", so results read
 * in raw pixels.
 */
package com.selveno.sunnyscope.measure;

import static org.junit.Assert.assertEquals;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What a finger on a tool does: the body moves the whole tool, a handle reshapes it. */
@RunWith(RobolectricTestRunner.class)
public class ToolTouchTest {

    /**
     * Shared container for the tests. Each drag replaces its contents, so only one tool can take
     * the touch.
     */
    private MeasureTool tools;

    @Before
    public void setUp() {
        tools = new MeasureTool(RuntimeEnvironment.getApplication());
        // With no calibration item and the unit "px", a result shows plain pixel distances, as in
        // "169.941 px".
        MeasureTool.setCalibrationItem(null);
        tools.setunit("px");
    }

    /** Puts the finger on (x, y) and moves it by (30, 40). */
    private void drag(MeasureToolObj tool, float x, float y) {
        // Clearing first keeps the previous test tool from taking the touch.
        tools.list.clear();
        tools.list.add(tool);
        tools.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // The intermediate move is followed by a second one; the tool must end at the last
        // position, (x + 30, y + 40), not at the sum of the steps.
        tools.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x + 10, y + 20, 0));
        tools.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x + 30, y + 40, 0));
        tools.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + 30, y + 40, 0));
    }

    private static void assertAt(float x, float y, PointF p) {
        // A tolerance of 1e-3 allows for float rounding in the tools' geometry.
        assertEquals(x, p.x, 1e-3);
        assertEquals(y, p.y, 1e-3);
    }

    @Test
    public void aToolGrabbedByItsBodyMovesWholeWithTheFinger() {
        MeasureToolLine line = new MeasureToolLine();
        line.setPos(100, 100, 1);
        drag(line, 200, 100);
        // The line was set from (100, 100) to (300, 100). Grabbed at its middle, both ends shift
        // by (30, 40).
        assertAt(130, 140, line.getParams().ptStart);
        assertAt(330, 140, line.getParams().ptEnd);

        MeasureToolCircle circle = new MeasureToolCircle();
        circle.setPos(200, 200, 1.5f);
        drag(circle, 220, 210);
        assertAt(230, 240, circle.getParams().ptCenter);
        // A body drag keeps the radius: only the centre moves.
        assertEquals(100, circle.getParams().mRadius, 1e-3);

        MeasureToolPoint point = new MeasureToolPoint();
        point.setPos(200, 200, 1);
        drag(point, 210, 205);
        assertAt(230, 240, point.getParams().ptCenter);

        MeasureToolAngle angle = new MeasureToolAngle();
        angle.setPos(200, 200, 1);
        drag(angle, 350, 200);
        assertAt(230, 240, angle.getParams().ptVertex);
        // Grabbed at (350, 200), the middle of arm B, so both arm ends and the vertex shift. Arm A
        // ran up to (200, -100).
        assertAt(230, -60, angle.getParams().ptEndA);
        assertAt(530, 240, angle.getParams().ptEndB);

        MeasureToolPerpendicular perpendicular = new MeasureToolPerpendicular();
        perpendicular.setPos(100, 100, 1);
        drag(perpendicular, 150, 200);
        assertAt(130, 140, perpendicular.getParams().ptStart);
        assertAt(230, 340, perpendicular.getParams().ptEnd);
        assertAt(30, 340, perpendicular.getParams().ptOut);

        MeasureToolRect rect = new MeasureToolRect();
        rect.setPos(100, 100, 1);
        drag(rect, 250, 250);
        assertEquals(new RectF(130, 140, 430, 440), rect.getParams().rc);

        MeasureToolText text = new MeasureToolText();
        text.setPos(100, 100, 1);
        drag(text, 150, 150);
        assertEquals(new RectF(130, 140, 230, 240), text.getParams().rc);

        MeasureToolCross cross = new MeasureToolCross();
        cross.setPos(200, 200, 1);
        drag(cross, 205, 205);
        assertAt(230, 240, cross.getParams().ptCenter);

        MeasureToolscale scale = new MeasureToolscale();
        scale.setPos(500, 500, 1);
        // After setstart the bar runs from (400, 500) to (500, 500), as the moved ends minus (30,
        // 40) show. The grab at (450, 500) is on its body.
        scale.getParams().setstart();
        drag(scale, 450, 500);
        assertAt(530, 540, scale.getParams().ptEnd);
        assertAt(430, 540, scale.getParams().ptStart);
    }

    @Test
    public void aToolGrabbedByAHandleChangesItsShape() {
        // The circle's rim sets its radius.
        MeasureToolCircle circle = new MeasureToolCircle();
        circle.setPos(200, 200, 1.5f);
        drag(circle, 300, 200);
        assertAt(200, 200, circle.getParams().ptCenter);
        // The rim point (300, 200) ends at (330, 240), so the radius becomes its distance from the
        // fixed centre: hypot(130, 40) ≈ 136.01.
        assertEquals(Math.hypot(130, 40), circle.getParams().mRadius, 1e-3);

        // A corner of the rectangle moves alone.
        MeasureToolRect rect = new MeasureToolRect();
        rect.setPos(100, 100, 1);
        drag(rect, 400, 400);
        // The rectangle was (100, 100, 400, 400). Its bottom-right corner goes to (430, 440), and
        // the top-left stays.
        assertEquals(new RectF(100, 100, 430, 440), rect.getParams().rc);

        // The end of one arm of the angle moves alone.
        MeasureToolAngle angle = new MeasureToolAngle();
        angle.setPos(200, 200, 1);
        drag(angle, 500, 200);
        assertAt(200, 200, angle.getParams().ptVertex);
        assertAt(200, -100, angle.getParams().ptEndA);
        // Grabbing the end of arm B at (500, 200) moves only that end. The vertex and arm A stay.
        assertAt(530, 240, angle.getParams().ptEndB);

        // The perpendicular's outer point moves alone: its distance follows.
        MeasureToolPerpendicular perpendicular = new MeasureToolPerpendicular();
        perpendicular.setPos(100, 100, 1);
        drag(perpendicular, 0, 300);
        assertAt(100, 100, perpendicular.getParams().ptStart);
        assertAt(30, 340, perpendicular.getParams().ptOut);
        // The result is the outer point's distance to the line through start (100, 100) and end
        // (200, 300). For (30, 340) it is |100·240 − 200·(−70)| / √50000 = 38000 / 223.607 ≈
        // 169.941.
        assertEquals("169.941 px", perpendicular.getParams().getResultString());
    }
}
