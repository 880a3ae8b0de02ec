/*
 * Measures the perpendicular distance from a free point ptOut to the line through ptStart and
 * ptEnd. It draws that segment, a line from ptOut to the point getPedal returns on it, a numbered
 * badge and a distance label in the chosen unit. On touch-down, inTest picks a dragMode from the
 * nearest handle and saves grab offsets in ptInTest, ptTmp and ptoutTmp. drag reads those offsets
 * while the finger moves, so inTest must run before drag. draw and drawTool then render the moved
 * points.
 */
package com.selveno.sunnyscope.measure;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;

import com.selveno.sunnyscope.util.ScreenUtility;

import java.text.DecimalFormat;

public class MeasureToolPerpendicular extends MeasureToolObj{

    /**
     * Vector from ptStart to ptEnd, captured when a whole-tool drag starts so drag can rebuild
     * ptStart from the moved ptEnd.
     */
    PointF ptTmp = new PointF(0.0f, 0.0f);
    /**
     * Offset from ptOut to the touch point at the start of a whole-tool drag, so ptOut keeps its
     * place relative to the finger.
     */
    PointF ptoutTmp = new PointF(0.0f, 0.0f);
    private String TAG = "MeasureToolPerpendicular";

    protected Params mParams = new Params();
    /**
     * Hits when the touch lies in a thin ellipse around the segment, because the two distances to
     * the ends add up to less than its length plus 2. For example, start (200,200) and end
     * (300,400) give rc≈223.6, and the midpoint (250,300) gives ra+rb≈223.6<225.6. Touches within
     * 10 of the perpendicular's foot are excluded.
     */
    boolean HitTest(PointF ptTest) {
        boolean result = false;
        PointF po = this.getParams().ptStart;
        PointF pn = this.getParams().ptEnd;
        double ra = Math.sqrt((po.x - ptTest.x) * (po.x - ptTest.x)
                + (po.y - ptTest.y) * (po.y - ptTest.y));
        double rb = Math.sqrt((pn.x - ptTest.x) * (pn.x - ptTest.x)
                + (pn.y - ptTest.y) * (pn.y - ptTest.y));
        double rc = Math.sqrt((po.x - pn.x) * (po.x - pn.x) + (po.y - pn.y)
                * (po.y - pn.y));
        PointF pp = getPedal(getParams().ptOut, this.getParams().ptStart, this.getParams().ptEnd);
        double rm = Math.sqrt((pp.x - ptTest.x) * (pp.x - ptTest.x)
                + (pp.y - ptTest.y) * (pp.y - ptTest.y));
        if ((ra + rb) < (rc + 2) && rm > 10) {
            result = true;
        }
        return result;
    }
    /**
     * Each mode subtracts the offset saved by inTest, so the grabbed point stays under the finger
     * instead of jumping to it.
     */
    void drag(PointF ptTest) {
        //拖动两端点
        if (dragMode == 2) {
            this.getParams().ptStart.x = ptTest.x - ptInTest.x;
            this.getParams().ptStart.y = ptTest.y - ptInTest.y;
        }
        if (dragMode == 8) {
            this.getParams().ptEnd.x = ptTest.x - ptInTest.x;
            this.getParams().ptEnd.y = ptTest.y - ptInTest.y;
        }

        if (dragMode == 4) {
            this.getParams().ptOut.x = ptTest.x - ptInTest.x;
            this.getParams().ptOut.y = ptTest.y - ptInTest.y;
        }

        //拖动整个直线
        if (dragMode == 1) {
            // ptEnd follows the finger and ptStart is rebuilt from the saved vector, so the
            // segment keeps its length and angle while it moves.
            this.getParams().ptEnd.x = ptTest.x - ptInTest.x;
            this.getParams().ptEnd.y = ptTest.y - ptInTest.y;
            this.getParams().ptStart.x = this.getParams().ptEnd.x - ptTmp.x;
            this.getParams().ptStart.y = this.getParams().ptEnd.y - ptTmp.y;

            this.getParams().ptOut.x = ptTest.x - ptoutTmp.x;
            this.getParams().ptOut.y = ptTest.y - ptoutTmp.y;

        }
    }
    @Override
    void setPaintText(Paint paintText) {
        this.mPaintText = paintText;
    }
    boolean draw(Canvas canvas,Paint paintTool){
        mPaintTool = paintTool;
        draw(canvas);
        return true;
    }
    boolean draw(Canvas canvas) {
        this.drawTool(canvas);
        PointF pp=getPedal(this.getParams().ptOut,this.getParams().ptStart,this.getParams().ptEnd);
        // The label sits at the midpoint of the perpendicular, shifted 10 px right and 10 px up so
        // it does not cover the line.
        canvas.drawText( this.getParams().getResultString(),(this.getParams().ptOut.x+pp.x)/2.0f+10,(this.getParams().ptOut.y+pp.y)/2.0f-10, this.mPaintText);
        return false;
    }

    void setCount(int count) {
        this.getParams().count = count;
    }
    boolean drawTool(Canvas canvas) {
        canvas.drawLine(getParams().ptStart.x, getParams().ptStart.y, getParams().ptEnd.x, getParams().ptEnd.y, mPaintTool);
        PointF pp=getPedal(this.getParams().ptOut,this.getParams().ptStart,this.getParams().ptEnd);
        canvas.drawLine(this.getParams().ptOut.x, this.getParams().ptOut.y, pp.x, pp.y, mPaintTool);
        // Badge radius is 15 dp converted to pixels; the circle is centred i left of and i above
        // ptStart, so it sits beside the start handle.
        int i=ScreenUtility.dip2px(MeasureTool.mContext,15.0f);
        Rect rect = new Rect();
        String s=""+this.getParams().count;
        // Text bounds let the count be centred in the badge by shifting half its width left and
        // half its height down.
        this.mPaintText.getTextBounds(s, 0, s.length(), rect);
        int w = rect.width();
        int h = rect.height();
        canvas.drawCircle(this.getParams().ptStart.x-i, this.getParams().ptStart.y-i, i, mPaintTool);
        canvas.drawText(""+this.getParams().count,this.getParams().ptStart.x-i-w/2,this.getParams().ptStart.y-i+h/2,this.mPaintText);

        // Only the handle being dragged gets a marker; a whole-tool drag marks both ends of the
        // segment.
        if (dragMode == 2) {
            drawEndMarker(canvas, getParams().ptStart);
        }

        if (dragMode == 8) {
            drawEndMarker(canvas, getParams().ptEnd);
        }
        if (dragMode == 4) {
            drawEndMarker(canvas, getParams().ptOut);
        }
        if (dragMode == 1) {
            drawEndMarker(canvas, getParams().ptStart);
            drawEndMarker(canvas, getParams().ptEnd);
        }
        return false;
    }
    boolean takepicdraw(Canvas canvas,Paint paintTool,int nPICWidth,int nPICHeight,int CanvasWidth,int CanvasHeight,double nscale){
        return false;
    }
    public Params getParams() {
        return mParams;
    }
    public class Params extends MeasureToolObj.Params {
        PointF ptStart = new PointF(200.0f, 200.0f);
        PointF ptEnd = new PointF(300.0f, 400.0f);
        PointF ptOut = new PointF(100.0f, 400.0f);
        int count=1;
        /**
         * Length of the base segment, not of the perpendicular that getResultString reports.
         */
        public float getLength() {
            return (float) getDistance(ptStart, ptEnd);
        }
        public String getResultString(){
            String all = "###,###,##"+MeasureToolObj.PrecisionValue;
            DecimalFormat df = new DecimalFormat(all);
            PointF pp=getPedal(this.ptOut,this.ptStart,this.ptEnd);
            // Raw pixel length of the perpendicular, the starting value for every unit conversion
            // below.
            Double result=getDistance(ptOut,pp);
            String s=null;
            if(MeasureTool.mCaliItem!=null){
                // Calibration converts pixels into its own unit. For example, 50 px with mValue
                // 0.02 gives 1.0 mm, which shows as 1000 when the display unit is μm.
                result*=Double.parseDouble(MeasureTool.mCaliItem.mValue);
                if(MeasureTool.mCaliItem.mUnit.equals("mm")){
                    if(!MeasureTool.munit.equals("mm")){
                        if(MeasureTool.munit.equals("px")){
                            // Pixel output discards the calibration and restores the raw distance.
                            result=getDistance(ptOut,pp);
                        }else if(MeasureTool.munit.equals("μm")){
                            result*=1000.0;
                        }else if(MeasureTool.munit.equals("inch")){
                            result/= 25.4;
                        }
                    }
                    s= df.format(Double.parseDouble(String.valueOf(result)))+MeasureTool.munit;
                }else if(MeasureTool.mCaliItem.mUnit.equals("μm")){
                    if(MeasureTool.munit.equals("mm")){
                        result/=1000.0;
                    }else if(MeasureTool.munit.equals("px")){
                        result=getDistance(ptOut,pp);
                    }else if(MeasureTool.munit.equals("μm")){
                    }else if(MeasureTool.munit.equals("inch")){
                        result/=25400.0;
                    }
                    // A calibration unit other than mm or μm leaves s null.
                    s= df.format(Double.parseDouble(String.valueOf(result)))+MeasureTool.munit;
                }
            }else{
                // Without calibration the raw pixel value is scaled as if it were μm (÷1000 for
                // mm, ÷25400 for inch), and a space separates the number from the unit.
                if(MeasureTool.munit.equals("mm")){
                    result /= 1000.0;
                }else if(MeasureTool.munit.equals("px")){

                }else if(MeasureTool.munit.equals("μm")){

                }else if(MeasureTool.munit.equals("inch")){
                    result /= 25400.0;
                }
                s=df.format(result)+" "+MeasureTool.munit;
            }
            Log.d("munitselect","  "+s);
            return s;
        }
        MeasureResult getResult(){
            MeasureResult result = new MeasureResult();
            return result;
        }
    }
    void setPos(float xx,float yy, float Zoom){

        // Fresh points put the end 100 right and 200 below (xx,yy) and ptOut 100 left and 200
        // below. Any PointF taken earlier from getPos no longer tracks the tool.
        this.getParams().ptStart = new PointF(xx, yy);
        this.getParams().ptEnd = new PointF(xx + 100F, yy + 200.0f);
        this.getParams().ptOut = new PointF(xx - 100f, yy + 200.0f);
    }
    PointF getPos(){
        // Returns the live ptStart object, so a caller that changes it moves the tool.
        return  this.getParams().ptStart;
    }
    /**
     * Checks run in a fixed order: start, end, outside point, then the segment body. When handles
     * overlap, the earlier one wins.
     */
    boolean inTest(PointF ptTest) {
        boolean result = false;
        dragMode = 0;
        if (nearPoint(ptTest, getParams().ptStart)) {
            dragMode = 2;//拖动开始的点
            ptInTest.x = ptTest.x - getParams().ptStart.x;
            ptInTest.y = ptTest.y - getParams().ptStart.y;
            result = true;
        } else if (nearPoint(ptTest, getParams().ptEnd)) {
            dragMode = 8;//拖动结束的点
            ptInTest.x = ptTest.x - getParams().ptEnd.x;
            ptInTest.y = ptTest.y - getParams().ptEnd.y;
            result = true;
        } else if (nearPoint(ptTest, getParams().ptOut)) {
            dragMode = 4;//拖动线外的点
            ptInTest.x = ptTest.x - getParams().ptOut.x;
            ptInTest.y = ptTest.y - getParams().ptOut.y;
            result = true;
        } else if (HitTest(ptTest)) {
            dragMode = 1;//拖动整个直线
            // The whole-tool drag anchors on ptEnd; drag derives ptStart from ptTmp and ptOut from
            // ptoutTmp.
            ptInTest.x = ptTest.x - getParams().ptEnd.x;
            ptInTest.y = ptTest.y - getParams().ptEnd.y;
            ptoutTmp.x = ptTest.x - getParams().ptOut.x;
            ptoutTmp.y = ptTest.y - getParams().ptOut.y;
            ptTmp.x = this.getParams().ptEnd.x - this.getParams().ptStart.x;
            ptTmp.y = this.getParams().ptEnd.y - this.getParams().ptStart.y;
            result = true;
        }
        return result;
    }
}
