/*
 * Lets the user place, move and read an angle made of a vertex and two arm end points on a canvas.
 * On touch-down, inTest picks a dragMode (2 vertex, 4 end A, 16 end B, 1 whole tool) and records
 * grab offsets. drag then moves the matching points by those offsets, and drawTool uses the same
 * dragMode to mark what is moving. All geometry lives in the inner Params object, which also turns
 * the points into arc directions and the degree label.
 */
package com.selveno.sunnyscope.measure;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.selveno.sunnyscope.util.ScreenUtility;

import java.text.DecimalFormat;

//一个角的测量工具
public
class MeasureToolAngle extends MeasureToolObj {
    /**
     * Offsets from end A (ptTmp) and end B (ptTmp1) to the touch point, set by inTest for a
     * whole-tool move so the three points keep their shape while dragged.
     */
    PointF ptTmp = new PointF(0, 0);
    PointF ptTmp1 = new PointF(0, 0);
    private String TAG = "MeasureToolAngle";
    protected Params mParams = new Params();
	/**
	 * A touch hits an arm when it lies nearly on that segment: distance to the vertex plus
	 * distance to the end exceeds the arm length by less than 2. The accepted region is an ellipse
	 * reaching 1 beyond each end and about sqrt(L+1) to each side at mid-arm (about 17 for a
	 * 300-long arm). E.g. vertex (200,400), A (200,100), touch (201,250): 150.003 + 150.003 =
	 * 300.007 < 302, so true.
	 */
	boolean HitTest(PointF ptTest)
	{
		PointF ptVertex=new PointF(getParams().ptVertex.x,getParams().ptVertex.y);
		PointF ptEndPointA=new PointF(getParams().ptEndA.x,getParams().ptEndA.y);
		PointF ptEndPointB=new PointF(getParams().ptEndB.x,getParams().ptEndB.y);

        Double d1 = Math.sqrt(((ptVertex.x - ptTest.x) * (ptVertex.x - ptTest.x) + (ptVertex.y - ptTest.y) * (ptVertex.y - ptTest.y)));
        Double d2 = Math.sqrt(((ptEndPointA.x - ptTest.x) * (ptEndPointA.x - ptTest.x) + (ptEndPointA.y - ptTest.y) * (ptEndPointA.y - ptTest.y)));
        Double d3 = Math.sqrt(((ptVertex.x - ptEndPointA.x) * (ptVertex.x - ptEndPointA.x) + (ptVertex.y - ptEndPointA.y) * (ptVertex.y - ptEndPointA.y)));
        // d4 equals d1; d4, d5 and d6 test arm B the same way.
        Double d4 = Math.sqrt(((ptVertex.x - ptTest.x) * (ptVertex.x - ptTest.x) + (ptVertex.y - ptTest.y) * (ptVertex.y - ptTest.y)));
        Double d5 = Math.sqrt(((ptEndPointB.x - ptTest.x) * (ptEndPointB.x - ptTest.x) + (ptEndPointB.y - ptTest.y) * (ptEndPointB.y - ptTest.y)));
        Double d6 = Math.sqrt(((ptVertex.x - ptEndPointB.x) * (ptVertex.x - ptEndPointB.x) + (ptVertex.y - ptEndPointB.y) * (ptVertex.y - ptEndPointB.y)));
        if (((d1 + d2) < (d3 + 2))||((d4 + d5) < (d6 + 2)))
		{
			return true;
		}
		
		return false;
	}
	/**
	 * Each moved point keeps the offset to the finger that inTest recorded, and dragMode 0 moves
	 * nothing. E.g. grabbing A at (200,100) with a touch at (205,103) stores (5,3), and dragging
	 * to (305,203) puts A at (300,200).
	 */
	@Override
	void drag(PointF pt) {
		if(dragMode == 1)
		{
            getParams().ptVertex.x = pt.x - ptInTest.x;
            getParams().ptVertex.y = pt.y - ptInTest.y;
            getParams().ptEndA.x = pt.x - ptTmp.x;
            getParams().ptEndA.y = pt.y - ptTmp.y;
            getParams().ptEndB.x = pt.x - ptTmp1.x;
            getParams().ptEndB.y = pt.y - ptTmp1.y;
        }
		if (dragMode == 2) {
            getParams().ptVertex.x = pt.x - ptInTest.x;
            getParams().ptVertex.y = pt.y - ptInTest.y;
        }
        if (dragMode == 4) {
            getParams().ptEndA.x = pt.x - ptInTest.x;
            getParams().ptEndA.y = pt.y - ptInTest.y;
        }
        if (dragMode == 16) {
            getParams().ptEndB.x = pt.x - ptInTest.x;
            getParams().ptEndB.y = pt.y - ptInTest.y;
        }

    }

	@Override
	void setPaintText(Paint PaintText)
	{
		mPaintText = PaintText;
	}
	/**
	 * Stores the paint before drawing; mPaintText must already be set through setPaintText because
	 * drawTool also draws text.
	 */
	@Override
	boolean draw(Canvas canvas, Paint Paint)
	{
		mPaintTool = Paint;
		draw(canvas);
		return true;
	}
	@Override
	boolean draw(Canvas canvas) 
	{
		drawTool(canvas);
		return false;
	}

    void setCount(int count) {
        getParams().count = count;
    }

    boolean drawTool(Canvas canvas) {
        canvas.drawLine(getParams().ptVertex.x, getParams().ptVertex.y, getParams().ptEndA.x, getParams().ptEndA.y, mPaintTool);
        canvas.drawLine(getParams().ptVertex.x, getParams().ptVertex.y, getParams().ptEndB.x, getParams().ptEndB.y, mPaintTool);

        // Both directions are in [0, 360), clockwise from +x with y pointing down, the convention
        // drawArc uses. Shifting the start by -360 makes end minus start positive, and the wrap
        // below keeps it in (0, 360]. With the defaults, A up gives 270 and B right gives 0, so
        // startAngle = -90 and sweepAngle = 90.
        float startAngle = (float) getParams().getstartAngle() - 360;
        float sweepAngle = (float) getParams().getendAngle() - startAngle;

        if (sweepAngle > 360) {
            sweepAngle = sweepAngle - 360;
        }

        canvas.drawArc(getParams().getRectF(), startAngle, sweepAngle, false, mPaintTool);
        // The label shows sweepAngle, the clockwise sweep from A to B, so it can exceed 180 (A
        // right, B up: start -360, sweep 630 wrapped to 270), while getResult reports the unsigned
        // angle from getAngle.
        canvas.drawText(getParams().getResultString(Double.valueOf(sweepAngle)), getParams().ptVertex.x + 10, getParams().ptVertex.y - 10, mPaintText);

        Rect rect = new Rect();

        // The count text is measured so it can be centred in a circle of radius v (15 dp) whose
        // centre is v left of and v above the vertex; drawText takes the baseline, hence +h/2.
        String strCount = "" + getParams().count;
        mPaintText.getTextBounds(strCount, 0, strCount.length(), rect);

        int w = rect.width();
        int h = rect.height();

        int v = ScreenUtility.dip2px(MeasureTool.mContext, 15);
        canvas.drawCircle(getParams().ptVertex.x - v, getParams().ptVertex.y - v, v, mPaintTool);
        canvas.drawText("" + getParams().count, getParams().ptVertex.x - v - w / 2, getParams().ptVertex.y - v + h / 2, mPaintText);

        if (dragMode == 1) {
            drawEndMarker(canvas, getParams().ptVertex);
            drawEndMarker(canvas, getParams().ptEndA);
            drawEndMarker(canvas, getParams().ptEndB);
        }
        if (dragMode == 2) {
            drawEndMarker(canvas, getParams().ptVertex);
        }
        if (dragMode == 4) {
            drawEndMarker(canvas, getParams().ptEndA);
        }
        if (dragMode == 16) {
            drawEndMarker(canvas, getParams().ptEndB);
        }
        return true;
    }

    public Params getParams(){
        return  mParams;
    }

    /**
     * Defaults form a right angle with the vertex at (200,400), A 300 above it and B 300 to its
     * right.
     */
    public class Params extends MeasureToolObj.Params {
        PointF ptEndA = new PointF(200,100);
        PointF ptEndB = new PointF(500,400);
        PointF ptVertex = new PointF(200,400);
        int count = 1;


        /**
         * Unsigned angle at (x2,y2) in degrees, the acos of the dot product over the product of
         * the arm lengths, so it lies in [0,180] or is NaN when an arm has zero length. Defaults:
         * dot 0, so the result is 90.
         */
        double getAngle(double x1,double y1, double x2, double y2, double x3, double y3)
        {
            return Math.acos( ((x1-x2)*(x3-x2)+(y1-y2)*(y3-y2))/ (  Math.sqrt((x1-x2)*(x1-x2)+(y1-y2)*(y1-y2))* Math.sqrt((x3-x2)*(x3-x2)+(y3-y2)*(y3-y2))) ) *180/Math.PI;
        }
        double getAngle() {

            return getAngle(ptEndA.x,ptEndA.y,ptVertex.x,ptVertex.y,ptEndB.x,ptEndB.y);
        }
        double getstartAngle() {

            return getRotationBetweenLines(ptVertex.x,ptVertex.y,ptEndA.x,ptEndA.y);
        }
        double getendAngle() {

            return getRotationBetweenLines(ptVertex.x,ptVertex.y,ptEndB.x,ptEndB.y);
        }

        RectF getRectF(float radius, PointF pt) //半径
        {
            return  new RectF(pt.x-radius,pt.y-radius,pt.x+radius,pt.y+radius);
        }

        /**
         * The arc's bounds are a circle of radius 50 around the vertex.
         */
        RectF getRectF()
        {
            return getRectF(50, ptVertex);

        }
        /**
         * Direction from the centre to the point in degrees, clockwise from +x with y pointing
         * down, in [0,360). atan of the slope only spans (-90,90), so the quadrant adds 360 or
         * 180. E.g. a point up-left has a positive slope, atan gives (0,90), and +180 gives
         * (180,270). For vertical cases the float slope is infinite or NaN and is replaced; a
         * point straight right or on the centre falls through to 0.
         */
        double getRotationBetweenLines(float centerX, float centerY, float xInView, float yInView) {

            double rotation = 0;

            double k = (yInView - centerY) / (xInView - centerX);

            rotation = Math.atan(k) * 180 / Math.PI;
            if (xInView > centerX && yInView < centerY) {

                // quadrant I

                rotation += 360;

            } else if (xInView < centerX && yInView < centerY) {

                // quadrant II

                rotation += 180;

            } else if (xInView < centerX && yInView >= centerY) {

                // quadrant III

                rotation += 180;

            } else if (xInView > centerX && yInView > centerY) {

                // quadrant IV

            } else if (xInView == centerX && yInView < centerY) {

                rotation = 270;

            } else if (xInView == centerX && yInView > centerY) {

                rotation = 90;

            }
            else
            {
                rotation = 0;
            }
            return rotation;
        }
        MeasureResult getResult() {
            MeasureResult result = new MeasureResult();
            result.angle = getAngle();
            return result;
        }

        /**
         * The pattern is a grouped integer part with PrecisionValue appended, followed by the
         * degree symbol from MeasureTool.
         */
        String getResultString(Double dAngle) {
            String strPrecision = "###,###,##" + PrecisionValue;
            DecimalFormat dFormat = new DecimalFormat(strPrecision);

            String strResult = dFormat.format(dAngle) + MeasureTool.strSymbolDegree;
            return strResult;
        }

	};
	
	/**
	 * The check order sets priority: vertex, end A, end B, and only then the arms, so a touch near
	 * a point moves that point rather than the tool. ptInTest holds the offset from the grabbed
	 * point, or from the vertex for a whole move. dragMode is reset first, so a miss leaves drag
	 * with nothing to do.
	 */
	@Override
	boolean inTest(PointF ptTest) 
	{
		dragMode = 0;
		if(nearPoint(ptTest, getParams().ptVertex))
		{
			dragMode = 2;
			ptInTest.x	=	ptTest.x -getParams().ptVertex.x;
			ptInTest.y	=	ptTest.y -getParams().ptVertex.y;
			return true;
		}
		if(nearPoint(ptTest, getParams().ptEndA))
		{
			dragMode = 4;
			ptInTest.x	=	ptTest.x -getParams().ptEndA.x;
			ptInTest.y	=	ptTest.y -getParams().ptEndA.y;
			return true;
		}
		if(nearPoint(ptTest, getParams().ptEndB))
		{
			dragMode = 16;
			ptInTest.x	=	ptTest.x -getParams().ptEndB.x;
			ptInTest.y	=	ptTest.y -getParams().ptEndB.y;
			return true;
		}
		if(HitTest(ptTest))
		{
			dragMode = 1;
			ptInTest.x	=	ptTest.x -getParams().ptVertex.x;
			ptInTest.y	=	ptTest.y -getParams().ptVertex.y;
			ptTmp.x = ptTest.x - getParams().ptEndA.x;
			ptTmp.y = ptTest.y - getParams().ptEndA.y;

            ptTmp1.x = ptTest.x - getParams().ptEndB.x;
            ptTmp1.y = ptTest.y - getParams().ptEndB.y;
			Log.d(TAG,"HitTest true");
			return true;
		}
		return false;
	}

    /**
     * Draws nothing and returns false.
     */
    @Override
    boolean takepicdraw(Canvas canvas, Paint paint, int nPICWidth, int nPICHeight, int CanvasWidth, int CanvasHeight, double scale) {
        return false;
    }

	/**
	 * Rebuilds a right angle at (x,y) with A straight up and B to the right, both 300/zoom away;
	 * zoom 2 gives arms of 150. New PointF objects replace the old ones, so a point returned
	 * earlier by getPos no longer follows the vertex.
	 */
	@Override
	void setPos(float x, float y, float zoom) {
        getParams().ptVertex = new PointF(x, y);
        float offset = 300/zoom;
        getParams().ptEndA = new PointF(x, y - offset);
        getParams().ptEndB = new PointF(x + offset, y);
    }

	/**
	 * Returns the vertex object itself, so changing it moves the vertex.
	 */
	@Override
	PointF getPos() {
		return getParams().ptVertex;
	}
}
