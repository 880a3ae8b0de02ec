/*
 * Draws a horizontal scale bar as a line with two 15-pixel upward ticks and a text label, anchored
 * at its end point with the start placed to the left. The bar's length and label come from the
 * static calibration item and display unit in MeasureTool. inTest must run before drag, because it
 * sets dragMode and records the grab offset (ptInTest) and the start-to-end vector (ptTmp) that
 * drag relies on.
 */
package com.selveno.sunnyscope.measure;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.Log;

import java.text.DecimalFormat;

public class MeasureToolscale extends MeasureToolObj {
    Params params = new Params();
    /**
     * Vector from start to end, captured in inTest so drag can move both points without changing
     * the bar's shape.
     */
    PointF ptTmp = new PointF(0, 0);
    String TAG="MeasureToolscale";

    /**
     * Treats the hit area as an ellipse with foci at the two end points. For a bar from (100,1200)
     * to (200,1200), d3 is 100. For the point (150,1240), d1 and d2 are each about 64.0, so the
     * sum of about 128 is under 200 and counts as a hit. For (150,1300), the sum is about 223.6,
     * so it misses.
     */
    boolean HitTest(PointF pt)  {
        PointF pt0 = params.ptStart;
        PointF pt1 = params.ptEnd;

        double d1 = Math.sqrt(((pt0.x-pt.x) * (pt0.x-pt.x) + (pt0.y-pt.y) * (pt0.y-pt.y)));
        double d2 = Math.sqrt(((pt1.x-pt.x) * (pt1.x-pt.x) + (pt1.y-pt.y) * (pt1.y-pt.y)));
        double d3 = Math.sqrt(((pt0.x-pt1.x) * (pt0.x-pt1.x) + (pt0.y-pt1.y) * (pt0.y-pt1.y)));
        Log.d(TAG,"d1 , d2 ,d3:"+d1+","+d2+","+d3);
        if(d1+d2 < d3+100)
            return true;
        else
            return false;
    }
    @Override
    void drag(PointF pt) {
        // The end follows the finger minus the offset saved in inTest, and the start is then
        // placed at end minus ptTmp. This keeps the grab point fixed relative to the bar.
        if(dragMode == DRAG_MODE_MOVE){
            getParams().ptEnd.x = pt.x - ptInTest.x;
            getParams().ptEnd.y = pt.y - ptInTest.y;
            getParams().ptStart.x = getParams().ptEnd.x - ptTmp.x;
            getParams().ptStart.y = getParams().ptEnd.y - ptTmp.y;
        }
    }
    @Override
    void setPaintText(Paint p) {
        mPaintText = p;
    }
    @Override
    boolean draw(Canvas canvas, Paint p) {
        mPaintTool = p;
        draw(canvas);
        return true;
    }
    @Override
    boolean draw(Canvas canvas) {
        Log.d("startdrawscale",MeasureTool.munit+"");
        drawTool(canvas);
        // getResultString calls setstart first, so the label uses the recalculated start. The text
        // is placed 30 px left of and 10 px above the bar's midpoint.
        canvas.drawText(getParams().getResultString(), (getParams().ptStart.x + getParams().ptEnd.x) / 2 - 30, (getParams().ptStart.y + getParams().ptEnd.y) / 2 - 10, mPaintText);

        return false;
    }
    boolean drawTool(Canvas canvas) {
        // Recomputes the start from the current calibration before every draw, so the bar length
        // tracks calibration changes.
        getParams().setstart();
        canvas.drawLine(params.ptStart.x, params.ptStart.y, params.ptEnd.x, params.ptEnd.y, mPaintTool);
        canvas.drawLine(params.ptStart.x, params.ptStart.y, params.ptStart.x,params.ptStart.y-15, mPaintTool);
        canvas.drawLine(params.ptEnd.x, params.ptEnd.y, params.ptEnd.x,params.ptEnd.y-15, mPaintTool);
        // dragMode is MOVE only after a successful inTest, so the end markers appear only while
        // the bar is grabbed.
        if(dragMode == DRAG_MODE_MOVE) {
            drawEndMarker(canvas, params.ptStart);
            drawEndMarker(canvas, params.ptEnd);
        }
        return true;
    }
    public Params getParams() {
        return params;
    }
    @Override
    boolean inTest(PointF pt) {
        boolean b = false;

        // Reset on every test, so a touch that misses leaves the tool in NOTHING mode.
        dragMode = DRAG_MODE_NOTHING;

        if(HitTest(pt)) {
            b = true;
            dragMode = DRAG_MODE_MOVE;
            // Offset of the touch from the end point; drag subtracts it to keep the bar under the
            // finger.
            ptInTest.x = pt.x - getParams().ptEnd.x;
            ptInTest.y = pt.y - getParams().ptEnd.y;
            ptTmp.x = getParams().ptEnd.x - getParams().ptStart.x;
            ptTmp.y = getParams().ptEnd.y - getParams().ptStart.y;
        } else {
            b = false;
            dragMode = DRAG_MODE_NOTHING;
        }

        return b;
    }
    @Override
    boolean takepicdraw(Canvas canvas, Paint p, int nPICWidth, int nPICHeight, int CanvasWidth, int CanvasHeight, double nscale) {
        return false;
    }
    @Override
    void setPos(float x, float y, float zoom) {
        // Only the end point moves; the start is derived from it by setstart on the next draw.
        params.ptEnd.x = x;
        params.ptEnd.y = y;
    }
    @Override
    PointF getPos() {
        // Returns the live start point, so changes made by the caller move the bar.
        return getParams().ptStart;
    }
    public class Params extends MeasureToolObj.Params {

        /**
         * The defaults put the start 100 px left of the end on the same row.
         */
        PointF ptEnd = new PointF(200,1200);
        PointF ptStart = new PointF(100,1200);

        /**
         * Bar length in pixels, recomputed by setstart.
         */
        double length = 100;

        public Params() {
        }
        /**
         * center holds half the absolute x and y spans, not a midpoint coordinate. With
         * calibration, both center and length are multiplied by mValue parsed as a float, and a
         * non-numeric value throws NumberFormatException.
         */
        MeasureResult getResult(){
            MeasureResult result = new MeasureResult();
            CalibrationItem mCaliItem = MeasureTool.mCaliItem;
            if(mCaliItem != null) {
                float scale = Float.parseFloat(mCaliItem.mValue);
                result.center.x = Math.abs(ptStart.x - ptEnd.x) / 2 * scale;
                result.center.y = Math.abs(ptStart.y - ptEnd.y) / 2 * scale;
                result.length = scale * getLength();
            }else {
                result.center.x = Math.abs(ptStart.x - ptEnd.x) /2;
                result.center.y = Math.abs(ptStart.y - ptEnd.y) /2;
                result.length = getLength();
            }
            return result;
        }
        public void setstart(){
            if (MeasureTool.mCaliItem != null) {
                if (MeasureTool.mCaliItem.mUnit.equals("mm")) {
                    // Example: unit "mm" with value "0.0005" gives 100 / 0.0005 / 1000 = 200 px.
                    // Any other unit with value "0.5" gives 100 / 0.5 = 200 px.
                    length = 100.0 / Double.parseDouble(MeasureTool.mCaliItem.mValue) / 1000;
                } else {
                    length = 100.0 / Double.parseDouble(MeasureTool.mCaliItem.mValue);
                }
                ptStart.x = (float) (ptEnd.x - length);
            } else {
                ptStart.x = ptEnd.x - 100;
            }
            ptStart.y = ptEnd.y;
        }
        /**
         * The label shows a fixed value chosen by the calibration unit and the display unit munit;
         * only "px" uses the measured pixel length. The format pattern is built by appending
         * PrecisionValue. The result is null when a calibration item exists with a unit that is
         * neither "mm" nor "μm".
         */
        public String getResultString(){
            setstart();
            String s = "###,###,##" + PrecisionValue;
            DecimalFormat df = new DecimalFormat(s);
            String out = null;
            double nd;
            if(MeasureTool.mCaliItem != null) {
                if (MeasureTool.mCaliItem.mUnit.equals("mm")) {
                    nd = 0.1;
                    if(MeasureTool.munit.equals("mm")) {
                        nd = 0.1;
                    }
                    else if(MeasureTool.munit.equals("px")){
                        nd  =  getLength();
                    }
                    else if(MeasureTool.munit.equals("μm")) {
                        nd = 100.0;
                    }
                    else if(MeasureTool.munit.equals("inch")){
                        nd = 0.003937007874015749;
                    }

                    // Unlike the uncalibrated branch, no space is put between the number and the
                    // unit.
                    out = df.format(Double.parseDouble(String.valueOf(nd)))+MeasureTool.munit;
                } else if (MeasureTool.mCaliItem.mUnit.equals("μm")) {
                    // The inch constant is the default here. "mm" and "px" override it, and any
                    // other unit except "inch" gets 100.0.
                    nd = 0.003937007874015748;
                    if(MeasureTool.munit.equals("mm")) {
                        nd = 0.1;
                    }
                    else if(MeasureTool.munit.equals("px")){
                        nd  =  getLength();
                    }
                    else if(!MeasureTool.munit.equals("inch")) {
                        nd = 100.0;
                    }
                    out = df.format(Double.parseDouble(String.valueOf(nd)))+MeasureTool.munit;
                }
            }
            else {
                Log.d("calinull","join");
                // Without calibration, "mm" gives 0.1, "inch" keeps the constant, and every other
                // unit, including "px", gives 100.
                nd = 0.003937007874015748;
                if (MeasureTool.munit.equals("mm")) {
                    nd = 0.1;
                } else if (!MeasureTool.munit.equals("inch")) {
                    nd = 100;
                }
                out = df.format(nd)+" "+ MeasureTool.munit;
            }
            return out;
        }
        /**
         * Reads the enclosing tool's params. Because setstart aligns the y values, the result
         * equals the horizontal gap.
         */
        public float getLength() {
            float dx = MeasureToolscale.this.params.ptEnd.x - MeasureToolscale.this.params.ptStart.x;
            float dy = MeasureToolscale.this.params.ptEnd.y - MeasureToolscale.this.params.ptStart.y;
            return (float) Math.sqrt(dx*dx + dy*dy);
        }
    }
}
