/*
 * Implements a two-point line measuring overlay whose end points live in an inner Params object. A
 * touch is first classified by inTest, which picks a drag mode and records the finger-to-point
 * offset. drag then applies that mode and offset to each later touch position. Drawing reads the
 * same points and adds a numbered badge and a length label from Params.getResultString, which
 * scales the pixel length by MeasureTool's static calibration item and unit.
 */
package com.selveno.sunnyscope.measure;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;

import com.selveno.sunnyscope.util.ScreenUtility;

import java.text.DecimalFormat;

public class MeasureToolLine extends MeasureToolObj {
    /**
     * A separate field that hides the base class's params, so base methods such as setnum use the
     * other field, not this one.
     */
    MeasureToolLine.Params params=new Params();
    /**
     * Vector from start to end, captured when a move begins.
     */
    PointF ptTmp=new PointF(0,0);
    String TAG="MeasureToolLine";
    PointF takeptptStart=new PointF(0,0);
    PointF takeptptEnd=new PointF(0,0);
    /**
     * A touch counts as on the line when its distances to the two ends sum to less than the
     * segment length plus 2 px, an ellipse hugging the segment. With ends (200,300) and
     * (1000,300), (600,310) sums to about 800.25 and hits; (600,340) sums to about 804 and misses.
     */
    boolean HitTest(PointF pt){
        PointF ptStart=params.ptStart;
        PointF ptEnd =params.ptEnd;
        double d1=Math.sqrt((ptStart.x-pt.x)*(ptStart.x-pt.x)+(ptStart.y-pt.y)*(ptStart.y-pt.y));
        double d2=Math.sqrt((ptEnd.x-pt.x)*(ptEnd.x-pt.x)+(ptEnd.y-pt.y)*(ptEnd.y-pt.y));
        double d3=Math.sqrt((ptStart.x-ptEnd.x)*(ptStart.x-ptEnd.x)+(ptStart.y-ptEnd.y)*(ptStart.y-ptEnd.y));
        Log.d(TAG,"d1 , d2 ,d3:"+d1+","+d2+","+d3);
        if (d1+d2<d3+2.0)
            return true;

        return false;
    }

    /**
     * Uses the mode and offset set by the last inTest call; DRAG_MODE_NOTHING changes nothing.
     * Subtracting ptInTest keeps the grabbed point at its original distance from the finger.
     */
    @Override
    void drag(PointF pt) {
        if (dragMode==DRAG_MODE_STRETCH_RIGHT) {
            params.ptEnd.x=pt.x-ptInTest.x;
            params.ptEnd.y=pt.y-ptInTest.y;
        }
        if (dragMode==DRAG_MODE_STRETCH_LEFT) {
            params.ptStart.x=pt.x-ptInTest.x;
            params.ptStart.y=pt.y-ptInTest.y;
        }
        if (dragMode==DRAG_MODE_MOVE) {

            getParams().ptEnd.x=pt.x-ptInTest.x;
            getParams().ptEnd.y=pt.y-ptInTest.y;
            // The start is rebuilt from the moved end minus ptTmp, so a move keeps length and
            // direction.
            getParams().ptStart.x=getParams().ptEnd.x-ptTmp.x;
            getParams().ptStart.y=getParams().ptEnd.y-ptTmp.y;
        }

    }

    @Override
    void setPaintText(Paint paint) {

        mPaintText = paint;
    }

    @Override
    boolean draw(Canvas canvas, Paint paint) {
        // Kept as the line paint, so later draw(Canvas) calls use it too.
        this.mPaintTool = paint;
        this.draw(canvas);
        return true;
    }

    @Override
    boolean draw(Canvas canvas) {
        drawTool(canvas);
        // Label sits at the midpoint, shifted right and up by markTextOffset.
        canvas.drawText(getParams().getResultString(),(getParams().ptStart.x+getParams().ptEnd.x)/2+markTextOffset,(getParams().ptStart.y+getParams().ptEnd.y)/2-markTextOffset,mPaintText);

        return false;
    }
    void setCount(int count)
    {
        params.count = count;
    }

    /**
     * The badge circle has radius 15 dp, centred 15 dp left of and above the start point; half the
     * text width and height centre the count in it. End markers appear only on the points the
     * current drag mode moves.
     */
    boolean drawTool(Canvas canvas) {
        canvas.drawLine(params.ptStart.x, params.ptStart.y, params.ptEnd.x, params.ptEnd.y, this.mPaintTool);
        int add=ScreenUtility.dip2px(MeasureTool.mContext,15);
        Rect textBounds = new Rect();
        String str="" + getParams().count;
        mPaintText.getTextBounds(str, 0, str.length(), textBounds);
        int textWidth = textBounds.width();
        int textHeight = textBounds.height();
        Log.d(TAG,textWidth+"::::"+textHeight);
        canvas.drawCircle(params.ptStart.x-add, params.ptStart.y-add, add, this.mPaintTool);
        canvas.drawText("" + getParams().count, params.ptStart.x -add-textWidth/2, params.ptStart.y -add+textHeight/2, mPaintText);
        if (this.dragMode == DRAG_MODE_STRETCH_RIGHT){
            drawEndMarker(canvas, params.ptEnd);
        }
        if (this.dragMode == DRAG_MODE_STRETCH_LEFT){
            drawEndMarker(canvas, params.ptStart);

        }
        if (this.dragMode== DRAG_MODE_MOVE){
            drawEndMarker(canvas, params.ptStart);
            drawEndMarker(canvas, params.ptEnd);

        }
        return true;
    }
    public MeasureToolLine.Params getParams() {
        return this.params;
    }

    @Override
    boolean inTest(PointF pt) {
        // Order sets priority: start, then end, then the body, so a touch near both close ends
        // grabs the start.
        this.dragMode = DRAG_MODE_NOTHING;
        if (nearPoint(pt, this.params.ptStart)){
            this.dragMode = DRAG_MODE_STRETCH_LEFT;
            ptInTest.x=pt.x-params.ptStart.x;
            ptInTest.y=pt.y-getParams().ptStart.y;
            return true;
        }
        if (nearPoint(pt, this.params.ptEnd)) {
            this.dragMode = DRAG_MODE_STRETCH_RIGHT;
            ptInTest.x=pt.x-params.ptEnd.x;
            ptInTest.y=pt.y-getParams().ptEnd.y;
            return true;
        }
        if (HitTest(pt)) {
            this.dragMode = DRAG_MODE_MOVE;
            // Stored relative to the end, because drag moves the end first.
            ptInTest.x=pt.x-getParams().ptEnd.x;
            ptInTest.y=pt.y- getParams().ptEnd.y;
            ptTmp.x = getParams().ptEnd.x- getParams().ptStart.x;
            ptTmp.y = getParams().ptEnd.y- getParams().ptStart.y;
            return true;
        }
        return false;
    }

    @Override
    void setPos(float xpos, float ypos,float zoom) {
        // The end is shifted by the same delta as the start, keeping the vector. The last line then
        // overrides only end.x.
        params.ptEnd.x-=params.ptStart.x-xpos;
        params.ptEnd.y-=params.ptStart.y-ypos;
        params.ptStart.x=xpos;
        params.ptStart.y=ypos;
        // Example: zoom 2 puts the end 100 px right of xpos.
        params.ptEnd.x=xpos+200/zoom;
    }

    @Override
    PointF getPos() {
        // Returns the live point, so a caller changing it moves the line.
        return getParams().ptStart;
    }

    @Override
    boolean takepicdraw(Canvas canvas, Paint paint,int nPICWidth,int nPICHeight,int CanvasWidth,int CanvasHeight,double scale) {
        return false;
    }


    public class Params
            extends MeasureToolObj.Params
    {
        PointF ptEnd = new PointF(1000.0F, 300.0F);
        PointF ptStart = new PointF(200.0F, 300.0F);
        int count=1;

        public Params() {
            super();

        }

        /**
         * center holds half of each absolute coordinate difference, not the midpoint; with
         * calibration all values are multiplied by the parsed mValue.
         */
        MeasureResult getResult() {
            MeasureResult result = new MeasureResult();
            if (MeasureTool.mCaliItem != null) {
                float rate = Float.parseFloat(MeasureTool.mCaliItem.mValue);
                result.center.x = rate* Math.abs(this.ptStart.x - this.ptEnd.x) / 2.0F;
                result.center.y = rate* Math.abs(this.ptStart.y - this.ptEnd.y) / 2.0F;
                result.length = rate*getLength();
            }
            else{
                result.center.x = Math.abs(this.ptStart.x - this.ptEnd.x) / 2.0F;
                result.center.y = Math.abs(this.ptStart.y - this.ptEnd.y) / 2.0F;
                result.length = getLength();
            }
            return result;
        }

        public String getResultString() {
            // With the default precision the pattern is "###,###,##0.000": three decimals, groups
            // of three.
            String result = "###,###,##" + MeasureToolObj.PrecisionValue;
            DecimalFormat df = new DecimalFormat(result);
            result = null;
            double dbl = getLength();
            Log.d("firstresult",""+dbl);
            double q;
            // 是否进行校准操作
            if (MeasureTool.mCaliItem != null) {
                // Example: 800 px with factor 0.01 and mm calibration gives "8.000mm", or
                // "8,000.000μm" when munit is μm.
                q=Double.parseDouble(MeasureTool.mCaliItem.mValue);
                dbl=dbl*q;
                Log.d("caliresult",""+dbl);
                if(MeasureTool.mCaliItem.mUnit.equals("mm")) {
                    if (MeasureTool.munit.equals("mm")){
                        //进行了校准但是不需要单位转化
                    } else if (MeasureTool.munit.equals("px")){
                        // px ignores calibration and shows the raw pixel length.
                        dbl =getLength();
                        Log.d("newresult",""+dbl);
                    } else if (MeasureTool.munit.equals("μm")){
                        dbl=dbl*1000;
                    } else if (MeasureTool.munit.equals("inch")){
                        dbl=dbl/25.4;
                    }
                    result = df.format(Double.parseDouble(String.valueOf(dbl)))+MeasureTool.munit;
                }else if(MeasureTool.mCaliItem.mUnit.equals("μm")) {
                    if (MeasureTool.munit.equals("mm")){
                        dbl=dbl/1000;
                    } else if (MeasureTool.munit.equals("px")){
                        dbl =getLength();
                    } else if (MeasureTool.munit.equals("μm")){

                    } else if (MeasureTool.munit.equals("inch")){
                        dbl=dbl/25400;
                    }
                    result = df.format(Double.parseDouble(String.valueOf(dbl)))+MeasureTool.munit;}

            } else {
                //没有校准的点
                    if (MeasureTool.munit.equals("mm")){
                        // Example: 800 px with munit mm shows "0.800 mm"; only this branch puts a
                        // space before the unit.
                        dbl=dbl/1000;
                    } else if (MeasureTool.munit.equals("px")){
                        dbl =getLength();
                    } else if (MeasureTool.munit.equals("μm")){
                    } else if (MeasureTool.munit.equals("inch")){
                        dbl=dbl/25400;
                    }

                result = df.format(Double.parseDouble(String.valueOf(dbl)))+" "+MeasureTool.munit;
            }

            Log.d("munitselect","  "+result);
            return result;
        }

        public float getLength() {
            // Reads the enclosing line's params field rather than this object's own points; the
            // default ends give 800.
            float a = MeasureToolLine.this.params.ptEnd.x - MeasureToolLine.this.params.ptStart.x;
            float b = MeasureToolLine.this.params.ptEnd.y - MeasureToolLine.this.params.ptStart.y;

            return (float)Math.sqrt(a * a + b * b);
        }
    }
}
