/*
 * Draws a movable cross-shaped ruler: two full-length lines through a center point, with ticks
 * every 6 pixels from the second step outward and longer ticks at every 5th and 10th step.
 * drawTool draws it on screen and records in Params a point 10 steps from the center, which
 * getLength and getResultString turn into a unit length. takepicdraw redraws the same cross on a
 * captured picture, scaled by the picture-to-canvas size ratio. Moving the cross takes inTest
 * first, which stores the grab offset and drag mode, then drag, which uses them.
 */
package com.selveno.sunnyscope.measure;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;

import com.selveno.sunnyscope.util.ScreenUtility;

import java.text.DecimalFormat;

/**
 * Position, reference point and count live in mParams. Stroke and text paints come from the parent
 * fields mPaintTool and mPaintText, set through draw(Canvas, Paint) and setPaintText.
 */
public class MeasureToolCross extends MeasureToolObj {
    protected Params mParams = new Params();
    /**
     * Holds the center in picture coordinates. takepicdraw recomputes it on each call and never
     * writes it back to ptCenter.
     */
    PointF takeptCenter = new PointF(0, 0);// 重绘相对位置

    private String TAG = "MeasureToolCross";

    /**
     * 设置画笔风格
     *
     * @param p 画笔对象
     */
    @Override
    void setPaintText(Paint p) {
        // The paint is stored by reference. drawTool calls getTextBounds on it, so it has to be
        // set before the first screen draw.
        mPaintText = p;
    }

    /**
     * 将对象绘制到画布
     *
     * @param cavans 画布
     * @param p      画笔
     * @return true 表明对象绘制完毕; false 需要继续重绘
     */
    @Override
    boolean draw(Canvas cavans, Paint p) {
        // The paint is stored before drawing, so draw(Canvas) and takepicdraw later reuse it.
        mPaintTool = p;
        draw(cavans);
        return true;
    }

    /**
     * 拍照时绘制到画布
     *
     * @param width        图片宽
     * @param height       图片高
     * @param cavanswidth  画布宽
     * @param cavansheight 画布高
     * @param cavans       画布
     * @param p            画笔
     * @return 始终为false
     */
    @Override
    boolean takepicdraw(Canvas cavans, Paint p, int width, int height, int cavanswidth,
                        int cavansheight, double param_zoom) {
        // All strokes here use mPaintTool as last stored by draw(Canvas, Paint), not the p
        // argument.
        int rectwidth = width / 2;
        int rectheight = height / 2;
        int cavansrectwidth = cavanswidth / 2;
        int cavansrectheight = cavansheight / 2;
        // Scale is the square root of the area ratio. Example: a 1920x1080 picture over a 960x540
        // canvas gives sqrt(4) = 2, so ticks are 12 px apart and 8, 16 and 24 px long.
        double scale = Math.sqrt((double) width * height / (cavanswidth * cavansheight));

        // The center's offset from the canvas midpoint, scaled, is laid off from the picture's
        // midpoint. Example: canvas midpoint 480, picture midpoint 960, center x 580, scale 2
        // gives 960 + 100 * 2 = 1160.
        takeptCenter.x = (int) (rectwidth + (getParams().ptCenter.x
                - cavansrectwidth) * scale);
        takeptCenter.y = (int) (rectheight + (getParams().ptCenter.y
                - cavansrectheight) * scale);
        // The lines span the whole output canvas, whatever size the picture is.
        int maxH = cavans.getHeight();
        int maxW = cavans.getWidth();
        //带距离的纵横线 （正十字）
        int k, m, n, j;
        int gridSize = 6;
        float y1 = maxH;
        cavans.drawLine(takeptCenter.x, 0, takeptCenter.x, y1, mPaintTool);

        float x1 = maxW;
        cavans.drawLine(0, takeptCenter.y, x1, takeptCenter.y, mPaintTool);

        //与中心点距离
        float w = maxW - takeptCenter.x;
        float h = maxH - takeptCenter.y;
        // The loop bounds use the step truncated to whole pixels, while tick positions use the
        // unrounded k*6*scale. Example: at scale 1.7, the bound divides by 10, but tick k sits at
        // (int)(k*10.2).
        float step = (int) (gridSize * scale);
        float kMax = w / step;
        float mMax = takeptCenter.x / step;
        float nMax = takeptCenter.y / step;
        float jMax = h / step;
        // 刻度从第二格开始绘制
        for (k = 2; k < kMax; ++k) {
            // At a multiple of 10 all three strokes are drawn and overlap, so the 12-length one is
            // what shows. Multiples of 5 show the 8 length.
            if (k % 10 == 0) {
                cavans.drawLine(takeptCenter.x + (int) (k * gridSize * scale),
                        takeptCenter.y,
                        takeptCenter.x + (int) (k * gridSize * scale),
                        takeptCenter.y - (int) (12 * scale),
                        mPaintTool);
            }
            if (k % 5 == 0) {
                cavans.drawLine(takeptCenter.x + (int) (k * gridSize * scale),
                        takeptCenter.y,
                        takeptCenter.x + (int) (k * gridSize * scale),
                        takeptCenter.y - (int) (8 * scale),
                        mPaintTool);
            }
            // Ticks on the horizontal arm rise above the line (y minus length). Ticks on the
            // vertical arms extend to the left of it (x minus length).
            cavans.drawLine(takeptCenter.x + (int) (k * gridSize * scale),
                    takeptCenter.y,
                    takeptCenter.x + (int) (k * gridSize * scale),
                    takeptCenter.y - (int) (4 * scale),
                    mPaintTool);
        }
        for (m = 2; m < mMax; ++m) {
            if (m % 10 == 0) {
                cavans.drawLine(takeptCenter.x - (int) (m * gridSize * scale),
                        takeptCenter.y,
                        takeptCenter.x - (int) (m * gridSize * scale),
                        takeptCenter.y - (int) (12 * scale),
                        mPaintTool);
            }
            if (m % 5 == 0) {
                cavans.drawLine(takeptCenter.x - (int) (m * gridSize * scale),
                        takeptCenter.y,
                        takeptCenter.x - (int) (m * gridSize * scale),
                        takeptCenter.y - (int) (8 * scale),
                        mPaintTool);
            }
            cavans.drawLine(takeptCenter.x - (int) (m * gridSize * scale),
                    takeptCenter.y,
                    takeptCenter.x - (int) (m * gridSize * scale),
                    takeptCenter.y - (int) (4 * scale),
                    mPaintTool);
        }
        // Only the upward loop uses <=, so a tick that lands exactly on the top edge is still
        // drawn.
        for (n = 2; n <= nMax; ++n) {
            if (n % 10 == 0) {
                cavans.drawLine(takeptCenter.x,
                        takeptCenter.y - (int) (n * gridSize * scale),
                        takeptCenter.x - (int) (12 * scale),
                        takeptCenter.y - (int) (n * gridSize * scale),
                        mPaintTool);
            }
            if (n % 5 == 0) {
                cavans.drawLine(takeptCenter.x,
                        takeptCenter.y - (int) (n * gridSize * scale),
                        takeptCenter.x - (int) (8 * scale),
                        takeptCenter.y - (int) (n * gridSize * scale),
                        mPaintTool);
            }
            cavans.drawLine(takeptCenter.x,
                    takeptCenter.y - (int) (n * gridSize * scale),
                    takeptCenter.x - (int) (4 * scale),
                    takeptCenter.y - (int) (n * gridSize * scale),
                    mPaintTool);
        }
        for (j = 2; j < jMax; ++j) {
            if (j % 10 == 0) {
                cavans.drawLine(takeptCenter.x,
                        takeptCenter.y + (int) (j * gridSize * scale),
                        takeptCenter.x - (int) (12 * scale),
                        takeptCenter.y + (int) (j * gridSize * scale),
                        mPaintTool);
            }
            if (j % 5 == 0) {
                cavans.drawLine(takeptCenter.x,
                        takeptCenter.y + (int) (j * gridSize * scale),
                        takeptCenter.x - (int) (8 * scale),
                        takeptCenter.y + (int) (j * gridSize * scale),
                        mPaintTool);
            }
            cavans.drawLine(takeptCenter.x,
                    takeptCenter.y + (int) (j * gridSize * scale),
                    takeptCenter.x - (int) (4 * scale),
                    takeptCenter.y + (int) (j * gridSize * scale),
                    mPaintTool);
        }
        // The return value is always false.
        return false;
    }

    /**
     * 给存线数目赋值
     *
     * @param count 存线数目
     */
    void setcount(int count) {
        getParams().count = count;
    }

    /**
     * 将对象绘制到画布
     *
     * @param cavans 画布
     * @return true 表明对象绘制完毕; false 需要继续重绘
     */
    @Override
    boolean draw(Canvas cavans) {
        // The result of drawTool is discarded, so this overload always returns false.
        drawTool(cavans);
        return false;
    }

    /**
     * 将十字分度尺对象绘制到画布
     *
     * @param cavans 画布
     * @return true 表明对象绘制完毕; false 需要继续重绘
     */
    boolean drawTool(Canvas cavans) {

        // These are unscaled screen coordinates: 6 px steps and tick lengths of 4, 8 and 12.
        int maxH = cavans.getHeight();
        int maxW = cavans.getWidth();
        //带距离的纵横线 （正十字）
        int k, m, n, j;
        float y1 = maxH;
        cavans.drawLine(getParams().ptCenter.x,
                0,
                getParams().ptCenter.x,
                y1,
                mPaintTool);
        float x1 = maxW;
        cavans.drawLine(0,
                getParams().ptCenter.y,
                x1,
                getParams().ptCenter.y,
                mPaintTool);
        //与中心点距离
        int gridSize = 6;
        float w = maxW - getParams().ptCenter.x;
        float h = maxH - getParams().ptCenter.y;
        // Example: canvas 1080 wide, center x 200. Then kMax = 880/6 = 146.7, so k runs to 146 and
        // the last right-hand tick sits 876 px from the center. mMax = 33.3, so ticks to the left
        // stop at 198 px.
        float kMax = w / gridSize;
        float mMax = getParams().ptCenter.x / gridSize;
        float nMax = getParams().ptCenter.y / gridSize;
        float jMax = h / gridSize;
        // 刻度从第二格开始绘制
        for (k = 2; k < kMax; ++k) {
            // The Log.d call runs once for every 10th tick drawn to the right, on each redraw.
            if (k % 10 == 0) {
                Log.d("k=", "" + k);
                cavans.drawLine(getParams().ptCenter.x + (k * gridSize),
                        getParams().ptCenter.y,
                        getParams().ptCenter.x + (k * gridSize),
                        getParams().ptCenter.y - 12,
                        mPaintTool);
                // tmpUnitPoint takes the first major (10th) tick of each direction that reaches
                // one, always 10 steps from the center, so the unit length does not depend on
                // where the cross stands.
                getParams().tmpUnitPoint.x = getParams().ptCenter.x + (10 * gridSize);
                getParams().tmpUnitPoint.y = getParams().ptCenter.y;
            }
            if (k % 5 == 0) {
                cavans.drawLine(getParams().ptCenter.x + (k * gridSize),
                        getParams().ptCenter.y,
                        getParams().ptCenter.x + (k * gridSize),
                        getParams().ptCenter.y - 8,
                        mPaintTool);
            }
            cavans.drawLine(getParams().ptCenter.x + (k * gridSize),
                    getParams().ptCenter.y,
                    getParams().ptCenter.x + (k * gridSize),
                    getParams().ptCenter.y - 4,
                    mPaintTool);
        }
        // Running after the right-hand loop, this overwrites tmpUnitPoint with the point 60 px to
        // the left. This happens only when the center is more than 60 px from the left edge.
        for (m = 2; m < mMax; ++m) {
            if (m % 10 == 0) {
                cavans.drawLine(getParams().ptCenter.x - (m * gridSize),
                        getParams().ptCenter.y,
                        getParams().ptCenter.x - (m * gridSize),
                        getParams().ptCenter.y - 12,
                        mPaintTool);
                getParams().tmpUnitPoint.x = getParams().ptCenter.x - (10 * gridSize);
                getParams().tmpUnitPoint.y = getParams().ptCenter.y;
            }
            if (m % 5 == 0) {
                cavans.drawLine(getParams().ptCenter.x - (m * gridSize),
                        getParams().ptCenter.y,
                        getParams().ptCenter.x - (m * gridSize),
                        getParams().ptCenter.y - 8,
                        mPaintTool);
            }
            cavans.drawLine(getParams().ptCenter.x - (m * gridSize),
                    getParams().ptCenter.y,
                    getParams().ptCenter.x - (m * gridSize),
                    getParams().ptCenter.y - 4,
                    mPaintTool);
        }
        // Reaching n = 10 needs center y of at least 60, since this loop includes the bound.
        for (n = 2; n <= nMax; ++n) {
            if (n % 10 == 0) {
                cavans.drawLine(getParams().ptCenter.x,
                        getParams().ptCenter.y - (n * gridSize),
                        getParams().ptCenter.x - 12,
                        getParams().ptCenter.y - (n * gridSize),
                        mPaintTool);
                getParams().tmpUnitPoint.x = getParams().ptCenter.x;
                getParams().tmpUnitPoint.y = getParams().ptCenter.y - (10 * gridSize);
            }
            if (n % 5 == 0) {
                cavans.drawLine(getParams().ptCenter.x,
                        getParams().ptCenter.y - (n * gridSize),
                        getParams().ptCenter.x - 8,
                        getParams().ptCenter.y - (n * gridSize),
                        mPaintTool);
            }
            cavans.drawLine(getParams().ptCenter.x,
                    getParams().ptCenter.y - (n * gridSize),
                    getParams().ptCenter.x - 4,
                    getParams().ptCenter.y - (n * gridSize),
                    mPaintTool);
        }
        // This loop runs last. If any tick below the center is a 10th tick, tmpUnitPoint ends up
        // 10 steps below the center.
        for (j = 2; j < jMax; ++j) {
            if (j % 10 == 0) {
                cavans.drawLine(getParams().ptCenter.x,
                        getParams().ptCenter.y + (j * gridSize),
                        getParams().ptCenter.x - 12,
                        getParams().ptCenter.y + (j * gridSize),
                        mPaintTool);
                getParams().tmpUnitPoint.x = getParams().ptCenter.x;
                getParams().tmpUnitPoint.y = getParams().ptCenter.y + (10 * gridSize);
            }
            if (j % 5 == 0) {
                cavans.drawLine(getParams().ptCenter.x,
                        getParams().ptCenter.y + (j * gridSize),
                        getParams().ptCenter.x - 8,
                        getParams().ptCenter.y + (j * gridSize),
                        mPaintTool);
            }
            cavans.drawLine(getParams().ptCenter.x,
                    getParams().ptCenter.y + (j * gridSize),
                    getParams().ptCenter.x - 4,
                    getParams().ptCenter.y + (j * gridSize),
                    mPaintTool);
        }

        // mPaintText must be non-null here, since getTextBounds is called on it. The measured
        // sizes of the count text are not drawn by this method.
        float x_center = ScreenUtility.dip2px(MeasureTool.mContext, 15);
        Rect fontNumber = new Rect();
        String currentItemText = "" + getParams().count;
        mPaintText.getTextBounds(currentItemText, 0, currentItemText.length()
                , fontNumber);
        int textWidth;
        int numbersize = fontNumber.height();
        textWidth = fontNumber.width();

        return true;

    }

    /**
     * 获取当前对象的参数信息
     *
     * @return 当前对象的参数信息
     */
    public Params getParams() {
        return mParams;
    }

    /**
     * 判断当前坐标是否靠近十字线中心点
     *
     * @param pt 需要判断的坐标
     * @return 如果靠近十字线中心点，为True
     */
    @Override
    boolean inTest(PointF pt) {
        // dragMode is reset on every test, so a touch away from the center leaves drag() doing
        // nothing.
        boolean isIn = false;
        dragMode = DRAG_MODE_NOTHING;
        if (nearPoint(pt, getParams().ptCenter)) {
            isIn = true;
            dragMode = DRAG_MODE_MOVE;
            // The offset keeps the grabbed spot under the finger. Example: center (200,200), touch
            // at (205,198), offset (5,-2). Dragging to (305,298) then moves the center to
            // (300,300).
            ptInTest.x = pt.x - getParams().ptCenter.x;
            ptInTest.y = pt.y - getParams().ptCenter.y;
            return isIn;
        }
        return isIn;
    }

    @Override
    void drag(PointF pt) {
        // The new center comes from the offset stored by the last successful inTest.
        if (dragMode == DRAG_MODE_MOVE) {
            getParams().ptCenter.x = pt.x - ptInTest.x;
            getParams().ptCenter.y = pt.y - ptInTest.y;
        }
    }

    /**
     * 设置十字线中心位置
     *
     * @param x    坐标X位置
     * @param y    坐标Y位置
     * @param zoom 图片的缩放比
     */
    @Override
    void setPos(float x, float y, float zoom) {
        // The zoom argument is not used. Coordinates are stored exactly as given.
        getParams().ptCenter.x = x;
        getParams().ptCenter.y = y;
    }

    /**
     * 获取坐标位置信息
     *
     * @return 十字线的坐标位置
     */
    @Override
    PointF getPos() {
        // This returns the live center object, not a copy, so a caller that changes it moves the
        // cross.
        return getParams().ptCenter;
    }

    /**
     * Params is a non-static inner class tied to its MeasureToolCross, which getLength relies on
     * to reach the outer center.
     */
    public class Params extends MeasureToolObj.Params {
        PointF ptCenter;
        PointF tmpUnitPoint;
        int count;

        public Params() {
            // Before the first drawTool, tmpUnitPoint is (0,0). getLength then gives the distance
            // from the origin, for example about 282.8 for the default center (200,200).
            ptCenter = new PointF(200, 200);
            tmpUnitPoint = new PointF(0, 0);
            count = 1;
        }

        /**
         * 获取十字线的坐标位置
         *
         * @return 十字线的坐标位置（简易封装）
         */
        MeasureResult getResult() {
            MeasureResult result = new MeasureResult();
            // Only center.x is filled in. With calibration it is the calibration value times the
            // pixel x, for example 0.5 * 200 = 100.
            if (null != MeasureTool.mCaliItem) {
                // mValue is parsed as a number on every call, so a non-numeric value throws
                // NumberFormatException.
                float value = Float.parseFloat(MeasureTool.mCaliItem.mValue);
                result.center.x = value * ptCenter.x;
            } else {
                result.center.x = ptCenter.x;
            }
            return result;
        }

        /**
         * 获取按当前单位格式化后的测量结果
         *
         * @return 测量结果字符串，标尺单位未知时为null
         */
        public String getResultString() {
            // The pattern's ending depends on PrecisionValue from the parent. The "###,###,##"
            // prefix sets the grouping of the integer part.
            String str = "###,###,##" + PrecisionValue;
            DecimalFormat df = new DecimalFormat(str);
            double dResult = getLength();
            String result = null;
            // With calibration, the text has no space before the unit. Calibration units other
            // than mm and μm leave the result null.
            if (MeasureTool.mCaliItem != null) {
                double resultCali = Double
                        .parseDouble(MeasureTool.mCaliItem.mValue);
                // Example: getLength 60 and calibration 0.5 give 30 in the calibration unit.
                dResult *= resultCali;
                //根据标尺单位计算结果
                if (MeasureTool.mCaliItem.mUnit.equals("mm")) {
                    //当前测量结果为毫米单位
                    if (MeasureTool.munit.equals("mm")) {
                        dResult = dResult;
                    } else if (MeasureTool.munit.equals("px")) {
                        // The "px" choice discards calibration and reports the raw pixel length,
                        // here 60.
                        dResult = getLength();
                    } else if (MeasureTool.munit.equals("μm")) {
                        // Continuing the example: 30 mm becomes 30000 μm, or 30 / 25.4 ≈ 1.18
                        // inch. An unmatched munit leaves 30 unconverted but still appends munit.
                        dResult *= 1000;
                    } else if (MeasureTool.munit.equals("inch")) {
                        dResult /= 25.4;
                    }
                    result = df.format(Double.parseDouble(String.valueOf(dResult))) + MeasureTool.munit;
                } else if (MeasureTool.mCaliItem.mUnit.equals("μm")) {
                    //当前测量结果为微米单位
                    if (MeasureTool.munit.equals("mm")) {
                        dResult /= 1000;
                    } else if (MeasureTool.munit.equals("px")) {
                        dResult = getLength();
                    } else if (MeasureTool.munit.equals("μm")) {
                        dResult = dResult;
                    } else if (MeasureTool.munit.equals("inch")) {
                        dResult /= 25400;
                    }
                    result = df.format(Double.parseDouble(String.valueOf(dResult))) + MeasureTool.munit;
                }
            } else {
                // Without calibration, the pixel length is treated as micrometres. For example, 60
                // becomes 0.06 mm or 60 μm.
                if (MeasureTool.munit.equals("mm")) {
                    dResult /= 1000;
                } else if (MeasureTool.munit.equals("px")) {
                    dResult = getLength();
                } else if (MeasureTool.munit.equals("μm")) {
                    dResult = dResult;
                } else if (MeasureTool.munit.equals("inch")) {
                    dResult /= 25400;
                }
                // Here a space separates the number and the unit, unlike the calibrated branches.
                result = df.format(dResult) + " " + MeasureTool.munit;
            }
            Log.d("munitselect", "  " + result);
            return result;
        }

        /**
         * 获取中心点到最近记录的主刻度点的距离
         *
         * @return 中心点与主刻度点之间的距离
         */
        public float getLength() {
            // tmpUnitPoint is always placed exactly 10 steps from the center along one axis. So
            // once drawTool has reached any 10th tick, this returns 60 however the cross is
            // placed. Otherwise it keeps the earlier value.
            float w = MeasureToolCross.this.getParams().ptCenter.x - tmpUnitPoint.x;
            float h = MeasureToolCross.this.getParams().ptCenter.y - tmpUnitPoint.y;
            return (float) Math.sqrt(w * w + h * h);
        }
    }

}
