/*
 * Draws a calibration bar: a line from ptStart to ptEnd with a short perpendicular tick through
 * each end. The constructor lays it out horizontally. drawTool draws the line, asks getFourPoints
 * for the tick ends 60 units on either side of it, and marks the end points that the inherited
 * dragMode moves.
 */
package com.selveno.sunnyscope.measure;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.Log;

public 
class MeasureToolCali extends MeasureToolLine {
    private String TAG = "MeasureToolCali";

	
	/**
	 * The default bar is horizontal and 400 long, from (150,200) to (550,200).
	 */
	public MeasureToolCali()
	{
		getParams().ptStart.set(150, 200);
		getParams().ptEnd.set(550, 200);
	}
	@Override
    boolean draw(Canvas canvas) {
        drawTool(canvas);
        return false;
    }

    boolean drawTool(Canvas canvas) {
        Log.d(TAG, "draw ptStart: (" + getParams().ptStart.x + "," + getParams().ptStart.y + ")");
        Log.d(TAG, "draw ptEnd: (" + getParams().ptEnd.x + "," + getParams().ptEnd.y + ")");
        canvas.drawLine(getParams().ptStart.x, getParams().ptStart.y, getParams().ptEnd.x, getParams().ptEnd.y, mPaintTool);

        PointF ptA = new PointF(0, 0);
        PointF ptB = new PointF(0, 0);
        PointF ptC = new PointF(0, 0);
        PointF ptD = new PointF(0, 0);

        // ptA–ptB is the tick through ptEnd and ptC–ptD the tick through ptStart, each 120 long
        // and centred on its end.
        getFourPoints(60,getParams().ptStart,getParams().ptEnd,ptA,ptB,ptC,ptD);

        canvas.drawLine(ptA.x, ptA.y,ptB.x, ptB.y, mPaintTool);
        canvas.drawLine(ptC.x, ptC.y,ptD.x, ptD.y, mPaintTool);


        if (dragMode == DRAG_MODE_STRETCH_LEFT) {
            drawEndMarker(canvas, getParams().ptStart);
        }
        if (dragMode == DRAG_MODE_STRETCH_RIGHT) {
            drawEndMarker(canvas, getParams().ptEnd);
        }
        if (dragMode == DRAG_MODE_MOVE) {
            drawEndMarker(canvas, getParams().ptStart);
            drawEndMarker(canvas, getParams().ptEnd);
        }

        return false;
    }

	/**
	 * Across the sign branches the results come to A = end + n, B = end - n, C = start + n and D =
	 * start - n. Here n = distance·(-dy, dx)/L, with dx = end.x - start.x, dy = end.y - start.y
	 * and L the line length, a perpendicular of length distance. Default bar: n = (0,60), so A
	 * (550,260), B (550,140), C (150,260), D (150,140). Coincident ends make L zero and every
	 * coordinate NaN.
	 */
	void getFourPoints(double distance,PointF ptStart, PointF ptEnd, PointF ptA, PointF ptB, PointF ptC, PointF ptD)
	{
		PointF ptTmpA = new PointF(0, 0);
		PointF ptTmpB= new PointF(0, 0);
		PointF ptTmpC = new PointF(0, 0);
		PointF ptTmpD = new PointF(0, 0);
		double  dTmpDistance = Math.sqrt((ptStart.x-ptEnd.x)*(ptStart.x-ptEnd.x)+(ptStart.y-ptEnd.y)*(ptStart.y-ptEnd.y));
	if(ptStart.x<ptEnd.x)
	{
		ptTmpA.y = (float)(ptEnd.y + distance*(Math.abs(ptStart.x - ptEnd.x))/dTmpDistance);
		ptTmpB.y = (float)(ptEnd.y - distance*(Math.abs(ptStart.x - ptEnd.x))/dTmpDistance);
		ptTmpC.y = (float)(ptStart.y + distance*(Math.abs(ptStart.x - ptEnd.x))/dTmpDistance);
		ptTmpD.y = (float)(ptStart.y - distance*(Math.abs(ptStart.x - ptEnd.x))/dTmpDistance);
		ptTmpA.x = (float)(ptEnd.x + distance*(Math.abs(ptStart.y - ptEnd.y))/dTmpDistance);
		ptTmpB.x = (float)(ptEnd.x - distance*(Math.abs(ptStart.y - ptEnd.y))/dTmpDistance);
		ptTmpC.x = (float)(ptStart.x + distance*(Math.abs(ptStart.y - ptEnd.y))/dTmpDistance);
		ptTmpD.x = (float)(ptStart.x - distance*(Math.abs(ptStart.y - ptEnd.y))/dTmpDistance);

		if (ptStart.y < ptEnd.y)
		{
			ptTmpA.x = (float)(ptEnd.x - distance*(Math.abs(ptStart.y - ptEnd.y))/dTmpDistance);
			ptTmpB.x = (float)(ptEnd.x + distance*(Math.abs(ptStart.y - ptEnd.y))/dTmpDistance);
			ptTmpC.x = (float)(ptStart.x - distance*(Math.abs(ptStart.y - ptEnd.y))/dTmpDistance);
			ptTmpD.x = (float)(ptStart.x + distance*(Math.abs(ptStart.y - ptEnd.y))/dTmpDistance);
	    }
	}

	else
	{
		ptTmpA.y = (float)(ptEnd.y - distance*(Math.abs(ptStart.x - ptEnd.x))/dTmpDistance);
		ptTmpB.y = (float)(ptEnd.y + distance*(Math.abs(ptStart.x - ptEnd.x))/dTmpDistance);
		ptTmpC.y = (float)(ptStart.y - distance*(Math.abs(ptStart.x - ptEnd.x))/dTmpDistance);
		ptTmpD.y = (float)(ptStart.y + distance*(Math.abs(ptStart.x - ptEnd.x))/dTmpDistance);
		ptTmpA.x = (float)(ptEnd.x - distance*(Math.abs(ptStart.y - ptEnd.y))/dTmpDistance);
		ptTmpB.x = (float)(ptEnd.x + distance*(Math.abs(ptStart.y - ptEnd.y))/dTmpDistance);
		ptTmpC.x = (float)(ptStart.x - distance*(Math.abs(ptStart.y - ptEnd.y))/dTmpDistance);
		ptTmpD.x = (float)(ptStart.x + distance*(Math.abs(ptStart.y - ptEnd.y))/dTmpDistance);

		if (ptStart.y >= ptEnd.y)
		{
			ptTmpA.x = (float)(ptEnd.x + distance*(Math.abs(ptStart.y - ptEnd.y))/dTmpDistance);
			ptTmpB.x = (float)(ptEnd.x - distance*(Math.abs(ptStart.y - ptEnd.y))/dTmpDistance);
			ptTmpC.x = (float)(ptStart.x + distance*(Math.abs(ptStart.y - ptEnd.y))/dTmpDistance);
			ptTmpD.x = (float)(ptStart.x - distance*(Math.abs(ptStart.y - ptEnd.y))/dTmpDistance);
			ptTmpA.y = (float)(ptEnd.y - distance*(Math.abs(ptStart.x - ptEnd.x))/dTmpDistance);
			ptTmpB.y = (float)(ptEnd.y + distance*(Math.abs(ptStart.x - ptEnd.x))/dTmpDistance);
			ptTmpC.y = (float)(ptStart.y - distance*(Math.abs(ptStart.x - ptEnd.x))/dTmpDistance);
			ptTmpD.y = (float)(ptStart.y + distance*(Math.abs(ptStart.x - ptEnd.x))/dTmpDistance);

		}

	}
		// Outputs are written only after every read of ptStart and ptEnd, so an output that is the
		// same object as an input does not alter it partway through the calculation.
		ptA.set(ptTmpA.x, ptTmpA.y);
		ptB.set(ptTmpB.x, ptTmpB.y);
		ptC.set(ptTmpC.x, ptTmpC.y);
		ptD.set(ptTmpD.x, ptTmpD.y);
	
	}



}
