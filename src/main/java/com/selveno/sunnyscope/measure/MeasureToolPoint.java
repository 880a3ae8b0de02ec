/*
 * Places a numbered circular marker at one point and lets the user drag it. inTest, on touch-down,
 * sets DRAG_MODE_MOVE only when the touch is near ptCenter and saves the grab offset in ptInTest.
 * drag then moves ptCenter by that offset, so inTest must come first. Each draw hands ptCenter to
 * MeasureTool.adjustPointOffset before painting the circle, the centred count and, while moving,
 * the drag marker.
 */
package com.selveno.sunnyscope.measure;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;

import com.selveno.sunnyscope.util.ScreenUtility;

public class MeasureToolPoint extends MeasureToolObj {
    private String TAG = "MeasureToolPoint";

    MeasureToolPoint.Params params = new MeasureToolPoint.Params();
    PointF takeptCenter = new PointF(0.0f, 0.0f);

    /**
     * Subtracting the saved offset keeps the point where it was grabbed rather than snapping its
     * centre to the finger.
     */
    void drag(PointF ptTest) {
        Log.d(TAG, "dragMode:" + this.dragMode);
        if (dragMode == DRAG_MODE_MOVE) {
            this.params.ptCenter.x = ptTest.x - ptInTest.x;
            this.params.ptCenter.y = ptTest.y - ptInTest.y;
        }
    }

    boolean draw(Canvas canvas, Paint paintTool) {
        mPaintTool = paintTool;
        draw(canvas);
        return true;
    }

    @Override
    boolean draw(Canvas canvas) {
        // The same PointF object is passed, so any change made there is what drawTool paints.
        MeasureTool.adjustPointOffset(this.getParams().ptCenter);
        drawTool(canvas);
        return false;
    }

    boolean drawTool(Canvas canvas) {
        // The circle radius is 15 dp in pixels, and the count is centred by half its measured text
        // width and height.
        int i = ScreenUtility.dip2px(MeasureTool.mContext, 15.0f);
        Rect rect = new Rect();
        String s = "" + this.getParams().count;
        this.mPaintText.getTextBounds(s, 0, s.length(), rect);
        int w = rect.width();
        int h = rect.height();
        Log.d(TAG, "i=" + i + "this.params.ptCenter.x, this.params.ptCenter.y" + this.params.ptCenter.x + "," + this.params.ptCenter.y);
        canvas.drawCircle(this.params.ptCenter.x, this.params.ptCenter.y, i, mPaintTool);
        canvas.drawText("" + this.params.count, this.params.ptCenter.x - w / 2, this.params.ptCenter.y + h / 2, this.mPaintText);
        if (dragMode == DRAG_MODE_MOVE) {
            drawEndMarker(canvas, getParams().ptCenter);
        }
        return false;
    }

    boolean takepicdraw(Canvas canvas, Paint paintTool, int nPICWidth, int nPICHeight, int CanvasWidth, int CanvasHeight, double nscale) {
        return false;
    }

    public MeasureToolPoint.Params getParams() {
        return params;
    }

    public class Params extends MeasureToolObj.Params {

        PointF ptCenter = new PointF(200, 200);
        int count = 1;

        MeasureResult getResult() {
            MeasureResult result = new MeasureResult();
            return result;
        }

    }

    boolean inTest(PointF ptTest) {
        boolean result = false;
        // The mode is reset on every touch, so a miss leaves drag doing nothing until the next
        // hit.
        dragMode = DRAG_MODE_NOTHING;
        if (nearPoint(ptTest, this.params.ptCenter)) {
            dragMode = DRAG_MODE_MOVE;//移动
            ptInTest.x = ptTest.x - this.params.ptCenter.x;
            ptInTest.y = ptTest.y - this.params.ptCenter.y;

            result = true;
            Log.d(TAG, "true inTest =:" + this.params.ptCenter.x + "," + this.params.ptCenter.y);
        } else {
            Log.d(TAG, "false inTest =:" + this.params.ptCenter.x + "," + this.params.ptCenter.y);
        }
        return result;
    }

    void setPaintText(Paint paintText) {
        this.mPaintText = paintText;
    }

    void setCount(int count) {
        this.params.count = count;
        Log.d(TAG, "setCount:" + count);
    }

    /**
     * Updates the existing PointF in place, so a reference returned by getPos keeps following the
     * marker.
     */
    void setPos(float xx, float yy, float Zoom) {
        this.params.ptCenter.x = xx;
        this.params.ptCenter.y = yy;
    }

    PointF getPos() {
        return this.getParams().ptCenter;
    }
}
