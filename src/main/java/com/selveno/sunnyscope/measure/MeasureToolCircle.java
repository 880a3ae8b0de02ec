/*
 * A circle measuring tool that the user can grab and drag on a canvas, drawn with a numbered badge
 * and a radius/area label, and that can redraw itself scaled onto a captured picture. inTest reads
 * a touch point, sets dragMode and stores a grab offset in ptInTest; drag then uses both to resize
 * or move the circle, and drawTool uses dragMode to choose which handle marker to draw. So inTest
 * must run at the start of a gesture, before drag. Params holds the shared center, radius and
 * badge number, and getResultString turns the radius into text using MeasureTool's calibration and
 * display-unit state.
 */
package com.selveno.sunnyscope.measure;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;

import com.selveno.sunnyscope.util.ScreenUtility;

import java.text.DecimalFormat;

public class MeasureToolCircle extends MeasureToolObj{
    /**
     * Holds the live geometry; getPos hands out its ptCenter object itself, not a copy.
     */
    MeasureToolCircle.Params params = new MeasureToolCircle.Params();
    PointF ptTmp = new PointF(0.0f, 0.0f);
    /**
     * Center in picture coordinates, overwritten by every takepicdraw call.
     */
    PointF takeptCenter = new PointF(0.0f, 0.0f);
    /**
     * Base stroke width and text size in window pixels; takepicdraw multiplies them by the
     * picture-to-window scale.
     */
    float ndefStrokeWidth = 2.0f;
    float ndefTextSize = 16.0f;

    public MeasureToolCircle.Params getParams() {
        return params;
    }

    @Override
    boolean inTest(PointF curPt) {
        // Reset first so that a miss leaves DRAG_MODE_NOTHING. The checks run in order and the
        // first match wins, so the circumference test beats the four cardinal handles, and all of
        // them beat the interior move test.
        dragMode = DRAG_MODE_NOTHING;
        if (nearCircumference(curPt, this.getParams().ptCenter, this.getParams().mRadius)) {
            dragMode = DRAG_MODE_STRETCH;    //拖动圆周
            return true;
        }
        if (nearPoint(curPt, this.getParams().ptCenter.x, params.ptCenter.y - this.getParams().mRadius)) {
            dragMode = DRAG_MODE_STRETCH_TOP;    //上
            ptInTest.x = curPt.x - this.getParams().ptCenter.x;
            return true;
        }
        if (nearPoint(curPt, this.getParams().ptCenter.x, params.ptCenter.y + this.getParams().mRadius)) {
            dragMode = DRAG_MODE_STRETCH_BOTTOM;    //下
            ptInTest.x = curPt.x - this.getParams().ptCenter.x;
            ptInTest.y = curPt.y - (this.getParams().ptCenter.y + this.getParams().mRadius);
            return true;
        }
        if (nearPoint(curPt, this.getParams().ptCenter.x - this.getParams().mRadius, params.ptCenter.y)) {
            dragMode = DRAG_MODE_STRETCH_LEFT;    //左
            ptInTest.x = curPt.x - (this.getParams().ptCenter.x - this.getParams().mRadius);
            ptInTest.y = curPt.y - this.getParams().ptCenter.y;
            return true;
        }
        if (nearPoint(curPt, this.getParams().ptCenter.x + this.getParams().mRadius, params.ptCenter.y)) {
            dragMode = DRAG_MODE_STRETCH_RIGHT;    //右
            ptInTest.x = curPt.x - (this.getParams().ptCenter.x + this.getParams().mRadius);
            ptInTest.y = curPt.y - this.getParams().ptCenter.y;
            return true;
        }
        if (HitTest(curPt)) {
            dragMode = DRAG_MODE_MOVE;    //整体移动
            // The offset from the center keeps the grabbed spot under the finger: center (200,200)
            // touched at (210,190) stores (10,-10), and dragging to (300,300) puts the center at
            // (290,310).
            ptInTest.x = curPt.x - this.getParams().ptCenter.x;
            ptInTest.y = curPt.y - this.getParams().ptCenter.y;
            return true;
        }
        return false;
    }

    boolean HitTest(PointF pt) {
        // A strict Euclidean inside test. With center (200,200), radius 150 and point (290,320),
        // dx 90 and dy 120 give exactly 150, which is not below 150, so it counts as outside.
        return ( (  Math.sqrt( (this.getParams().ptCenter.x - pt.x) * (this.getParams().ptCenter.x - pt.x) + ( this.getParams().ptCenter.y - pt.y) * (this.getParams().ptCenter.y - pt.y) ) )  < this.getParams().mRadius  );
    }

    @Override
    void drag(PointF curPt) {
        if (dragMode == DRAG_MODE_STRETCH) {
            // The radius becomes the finger's distance from the center, so the center stays fixed
            // while stretching.
            this.getParams().mRadius = (float) getDistance(this.getParams().ptCenter, curPt);
        }
        if (dragMode == DRAG_MODE_MOVE) {
            params.ptCenter.x = curPt.x - ptInTest.x;
            params.ptCenter.y = curPt.y - ptInTest.y;
        }
    }

    @Override
    boolean takepicdraw(Canvas canvas, Paint paint, int picWidth, int picHeight, int winWidth, int winHeight, double density) {

        // Maps the window-space circle onto a picture of a different size by measuring offsets
        // from each center.
        int width0 = picWidth / 2;    //图片中心点x坐标
        int width1 = winWidth / 2;    //窗口中心点x坐标

        int height0 = picHeight / 2;   //图片中心点y坐标
        int height1 = winHeight / 2;   //窗口中心点y坐标

        int s0 = picWidth * picHeight;
        int s1 = winWidth * winHeight;

        // For a 1920x1080 picture in a 960x540 window, s0/s1 is 4, so s is 2 and w and h are both
        // 2.
        double s = Math.sqrt((double) s0 / s1);    //图片与显示窗口面积比的平方根

        double w = (double) picWidth / winWidth;    //图片与显示窗口宽度比
        double h = (double) picHeight / winHeight;    //图片与显示窗口高度比

        // These sizes stay set on the tool's Paint objects after this call returns.
        this.mPaintTool.setStrokeWidth((float) (this.ndefStrokeWidth * s));

        this.mPaintText.setTextSize((float) (this.ndefTextSize * s));

        // The offsets are added in window pixels before scaling, so each one becomes 36*w or 36*h
        // picture pixels.
        float offsetWidth = 36.0f;   //x方向偏移像素值
        float offsetHeight = 36.0f;   //y方向偏移像素值

        //若圆心在窗口中心的右边
        if ((this.getParams().ptCenter.x - width1) >= 0) {
            this.takeptCenter.x = (float) (width0 + ((this.getParams().ptCenter.x - width1) + offsetWidth) * w + 0);
        }

        //若圆心在窗口中心的下边
        if ((this.getParams().ptCenter.y - height1) >= 0) {
            this.takeptCenter.y = (float) (height0 + ((this.getParams().ptCenter.y - height1) + offsetHeight) * h + 0);
        }

        //若圆心在窗口中心的左边
        if ((this.getParams().ptCenter.x - width1) < 0) {
            this.takeptCenter.x = (float) (width0 + ((this.getParams().ptCenter.x - width1) + offsetWidth) * w - 0);
        }

        //若圆心在窗口中心的上边
        if ((this.getParams().ptCenter.y - height1) < 0) {
            this.takeptCenter.y = (float) (height0 + ((this.getParams().ptCenter.y - height1) + offsetHeight) * h - 0);
        }

        //绘制圆
        canvas.drawCircle(this.takeptCenter.x, this.takeptCenter.y, (float) (this.getParams().mRadius * s), this.mPaintTool);

        //绘制测量数值
        drawTextWrap(canvas, this.getParams().getResultString(), this.takeptCenter, this.mPaintText);

        return false;
    }

    @Override
    void setPaintText(Paint paintText) {
        this.mPaintText = paintText;
    }

    @Override
    boolean draw(Canvas canvas) {
        // drawTool draws the circle, the active handle marker and the badge; the result label is
        // then drawn at the center.
        this.drawTool(canvas);
        this.drawTextWrap(canvas, this.getParams().getResultString(), this.getParams().ptCenter, this.mPaintText);
        return true;
    }

    @Override
    boolean draw(Canvas canvas, Paint paint) {
        // The given paint replaces mPaintTool and stays in use for later draw(Canvas) calls.
        this.mPaintTool = paint;
        this.draw(canvas);
        return true;
    }

    @Override
    PointF getPos() {
        // Returns the live center, so changing this point moves the circle.
        return params.ptCenter;
    }


    @Override
    void setPos(float x, float y, float zoom) {
        params.ptCenter.x = x;
        params.ptCenter.y = y;
        // The default 150 is divided by zoom; at zoom 2 the radius becomes 75.
        params.mRadius = 150 / zoom;
        Log.i("mradius",""+params.mRadius);
    }

    boolean drawTool(Canvas canvas) {
        int textw, texth;

        canvas.drawCircle(params.ptCenter.x, params.ptCenter.y, params.mRadius, mPaintTool);

        // Only the handle chosen by the last inTest gets a marker.
        if (dragMode == DRAG_MODE_STRETCH_TOP) {
            drawEndMarker(canvas, params.ptCenter.x, params.ptCenter.y - params.mRadius);
        }
        if (dragMode == DRAG_MODE_STRETCH_BOTTOM) {
            drawEndMarker(canvas, params.ptCenter.x, params.ptCenter.y + params.mRadius);
        }
        if (dragMode == DRAG_MODE_STRETCH_LEFT) {
            drawEndMarker(canvas, params.ptCenter.x - params.mRadius, params.ptCenter.y);
        }
        if (dragMode == DRAG_MODE_STRETCH_RIGHT) {
            drawEndMarker(canvas, params.ptCenter.x + params.mRadius, params.ptCenter.y);
        }
        if (dragMode == DRAG_MODE_MOVE) {
            drawEndMarker(canvas, params.ptCenter);
        }
        drawTextWrap(canvas, this.getParams().getResultString(), this.getParams().ptCenter, this.mPaintText);
        // The number's text bounds are measured so that it can be centered inside the badge.
        Rect rect = new Rect();
        String strCnt = "" + this.getParams().count;
        mPaintText.getTextBounds(strCnt, 0, strCnt.length(), rect);
        textw = rect.width();
        texth = rect.height();
        // The badge is a circle with a 15dp radius, centered up and to the left of the circle
        // center by that same radius. With a 30 px marker and center (200,200), it sits at
        // (170,170).
        int markerSize = ScreenUtility.dip2px(MeasureTool.mContext, 15f);   //编号序号点大小
        canvas.drawCircle(this.getParams().ptCenter.x - markerSize, this.getParams().ptCenter.y - markerSize,
                markerSize, mPaintTool);
        // The x position moves left by half the text width, and the baseline moves down by half
        // the text height, to center the number.
        canvas.drawText("" + this.getParams().count, this.getParams().ptCenter.x - markerSize - textw / 2,
                this.getParams().ptCenter.y - markerSize + texth / 2, mPaintText);
        return false;
    }

    void setCount(int count) {
        this.getParams().count = count;
    }

    public class Params extends MeasureToolObj.Params {
        PointF ptCenter;
        float mRadius;
        int count;

        public Params() {
            super();
            ptCenter = new PointF(200, 200);
            mRadius = 150;
            count = 1;
        }

        /**
         * Returns a new MeasureResult with nothing filled in from this circle.
         */
        MeasureResult getResult() {
            MeasureResult r = new MeasureResult();
            return r;
        }

        public String getResultString() {

            // This prefix and PrecisionValue together form the DecimalFormat pattern; sd and se
            // share it for the radius and the area.
            String strPrecision = "###,###,##";
            StringBuilder preVaule = new StringBuilder();
            String strValue;
            String strValueS; //S
            DecimalFormat sd, se;

            strValue = strPrecision + PrecisionValue;    //拼接精度要求
            sd = new DecimalFormat(strValue);
            se = new DecimalFormat(strValue);

            // The area in pixels, πr².
            double px_area = mRadius * Math.PI * mRadius;

            if (MeasureTool.mCaliItem != null) {    //若已标定

                // Converts the pixel radius into the calibration unit using the factor parsed from
                // mValue; a non-numeric mValue makes parseFloat throw NumberFormatException.
                double m_length = (mRadius) * Float.parseFloat(MeasureTool.mCaliItem.mValue);   //像素 to 其他

                double m_area = m_length * Math.PI * m_length;

                // With radius 100 px and factor 0.01, m_length is 1 mm and m_area is about 3.1416
                // mm²; displaying in μm gives 1000 and about 3141593.
                if (MeasureTool.mCaliItem.mUnit.equals("mm"))    //标定单位为毫米
                {
                    if (MeasureTool.munit.equals("mm"))    //显示单位为毫米(默认)
                    {
                        //不做处理
                    } else if (MeasureTool.munit.equals("px"))    //显示单位为像素值
                    {
                        // Pixel display ignores the calibration and goes back to the raw radius.
                        m_length = (mRadius);
                        m_area = m_length * Math.PI * m_length;
                    } else if (MeasureTool.munit.equals("μm"))    //显示单位为微米
                    {
                        m_length = m_length * 1000;
                        m_area = m_area * 1000 * 1000;
                    } else if (MeasureTool.munit.equals("inch"))    //显示单位为英寸
                    {
                        m_length = m_length / 25.4;
                        m_area = m_area / 25.4 / 25.4;
                    }
                    strValue = "R: " + sd.format(m_length) + MeasureTool.munit;

                    strValueS = "S: " + se.format(m_area) + MeasureTool.munit + MeasureTool.strSymbolSquare;
                } else if (MeasureTool.mCaliItem.mUnit.equals("μm"))    //标定单位为微米
                {
                    if (MeasureTool.munit.equals("mm"))    //显示单位为毫米(默认)
                    {
                        m_length = m_length / 1000;
                        m_area = m_area / 1000000;
                    } else if (MeasureTool.munit.equals("px"))    //显示单位为像素值
                    {
                        m_length = (mRadius);
                        m_area = m_length * Math.PI * m_length;
                    } else if (MeasureTool.munit.equals("μm"))    //显示单位为微米
                    {
                        //不做处理
                    } else if (MeasureTool.munit.equals("inch"))    //显示单位为英寸
                    {
                        m_length = m_length / 25400;
                        m_area = m_area / 25400 / 25400;
                    }
                    // If munit matches no branch, the values stay in the calibration unit but are
                    // labelled with munit.
                    strValue = "R: " + sd.format(m_length) + MeasureTool.munit;
                    strValueS = "S: " + se.format(m_area) + MeasureTool.munit + MeasureTool.strSymbolSquare;
                } else                                    //标定单位不为上述
                {
                    // A calibration unit other than mm or μm returns this fixed text instead of
                    // the R/S lines.
                    return "getDistanceResultString";
                }
            } else    //若未标定
            {
                // Without calibration, one pixel is treated as one μm: μm leaves the values as
                // they are, and mm divides by 1000. A radius of 150 gives 0.15 mm, and an area of
                // about 70686 gives about 0.0707 mm².
                double m_length = mRadius;
                double m_area = px_area;

                if (MeasureTool.munit.equals("mm"))    //显示单位为毫米(默认)
                {
                    m_length = m_length / 1000;
                    m_area = m_area / 1000000;
                } else if (MeasureTool.munit.equals("px"))    //显示单位为像素值
                {
                    //不做处理
                } else if (MeasureTool.munit.equals("μm"))    //显示单位为微米
                {
                    //不做处理
                } else if (MeasureTool.munit.equals("inch"))    //显示单位为英寸
                {
                    m_length = m_length / 25400;
                    m_area = m_area / 25400 / 25400;
                }
                strValue = "R: " + sd.format(m_length) + MeasureTool.munit;
                strValueS = "S: " + se.format(m_area) + MeasureTool.munit + MeasureTool.strSymbolSquare;
            }

            // The radius line and the area line are joined by a newline into one label.
            preVaule.append(strValue + "\n" + strValueS);

            return preVaule.toString();
        }
    }
}
