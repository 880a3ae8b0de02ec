package com.selveno.sunnyscope.measure;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

/**
 * Base for measuring tools: drag modes, marker paints and shared geometry helpers.
 */
public abstract class MeasureToolObj {
    /**
     * Modes are separate bits, so combined modes are sums. TOPLEFT is 2 + 4 = 6, and STRETCH = 30
     * covers all four edges.
     */
    public static final int DRAG_MODE_NOTHING = 0;
    public static final int DRAG_MODE_MOVE = 1;
    public static final int DRAG_MODE_STRETCH_LEFT = 2;
    public static final int DRAG_MODE_STRETCH_TOP = 4;
    public static final int DRAG_MODE_STRETCH_TOPLEFT = DRAG_MODE_STRETCH_LEFT + DRAG_MODE_STRETCH_TOP;
    public static final int DRAG_MODE_STRETCH_RIGHT = 8;
    public static final int DRAG_MODE_STRETCH_BOTTOM = 16;
    public static final int DRAG_MODE_STRETCH_BOTTOMLEFT = DRAG_MODE_STRETCH_LEFT + DRAG_MODE_STRETCH_BOTTOM;
    public static final int DRAG_MODE_STRETCH_BOTTOMRIGHT = DRAG_MODE_STRETCH_RIGHT + DRAG_MODE_STRETCH_BOTTOM;
    public static final int DRAG_MODE_STRETCH_TOPRIGHT = DRAG_MODE_STRETCH_RIGHT + DRAG_MODE_STRETCH_TOP;
    public static final int DRAG_MODE_STRETCH = DRAG_MODE_STRETCH_LEFT +DRAG_MODE_STRETCH_RIGHT +DRAG_MODE_STRETCH_TOP + DRAG_MODE_STRETCH_BOTTOM;

    /**
     * 测量结果文字相对线段中点的偏移距离
     */
    public static final int markTextOffset = 10;
    /**
     * This value is shared by all tools and appended to a DecimalFormat pattern, so it must be a
     * valid pattern fragment.
     */
    public static String PrecisionValue = "0.000";
    /**
     * setnum writes this field. A subclass field named params hides it rather than replacing it.
     */
    public Params params;
    /**
     * 拖拽模式
     */
    int dragMode = DRAG_MODE_NOTHING;
    Paint mPaintMarker1 = new Paint();
    Paint mPaintMarker2 = new Paint();
    int i=0;
    Paint mPaintMarker3 = new Paint();
    /**
     * Offset from the touch point to the grabbed anchor. inTest sets it and drag consumes it.
     */
    PointF ptInTest=new PointF(0,0);

    Paint mPaintText = new Paint();
    Paint mPaintTool = new Paint();
    int nID=-1;
    private String TAG="MeasureToolObj";

    public int nzoom=0;
    public MeasureToolObj()
    {
        // Both marker paints start as red 3-pixel strokes. The other paints keep Paint defaults.
        mPaintMarker1.setColor(Color.RED);
        mPaintMarker1.setStrokeWidth((float) 3.0);
        mPaintMarker1.setStyle(Paint.Style.STROKE);
        mPaintMarker2.setColor(Color.RED);
        mPaintMarker2.setStyle(Paint.Style.STROKE);
        mPaintMarker2.setStrokeWidth((float) 3.0);
    }

    protected void setmPaintMarker2(Paint mPaintMarker2) {
        // Afterwards both markers share one Paint, so changing it alters both the cross and the
        // circle.
        this.mPaintMarker2 = mPaintMarker2;
        this.mPaintMarker1 = mPaintMarker2;
    }

    abstract void drag(PointF paramPointF);

    protected void drawEndMarker(Canvas paramCanvas, float paramFloat1, float paramFloat2) {

        // A cross with arms endMarkerLen1 on each side, plus a circle of radius endMarkerLen2.
        paramCanvas.drawLine(paramFloat1 - MeasureTool.endMarkerLen1, paramFloat2, paramFloat1 + MeasureTool.endMarkerLen1, paramFloat2, this.mPaintMarker1);
        paramCanvas.drawLine(paramFloat1, paramFloat2 - MeasureTool.endMarkerLen1, paramFloat1, paramFloat2 + MeasureTool.endMarkerLen1, this.mPaintMarker1);
        paramCanvas.drawCircle(paramFloat1, paramFloat2, MeasureTool.endMarkerLen2, this.mPaintMarker2);
    }

    protected void drawEndMarker(Canvas paramCanvas, PointF paramPointF) {
        drawEndMarker(paramCanvas, paramPointF.x, paramPointF.y);
    }

    abstract void setPaintText(Paint paramPaint);

    abstract boolean draw(Canvas paramCanvas, Paint paramPaint);

    protected void drawCircle(Canvas paramCanvas, PointF paramPointF, float paramFloat, boolean paramBoolean, Paint paramPaint) {
        paramCanvas.drawCircle(paramPointF.x, paramPointF.y, paramFloat, paramPaint);
        if (!paramBoolean) {
            return;
        }
        // The optional crosshair uses endMarkerLen2 for its arms, not endMarkerLen1.
        paramCanvas.drawLine(paramPointF.x - MeasureTool.endMarkerLen2, paramPointF.y, paramPointF.x + MeasureTool.endMarkerLen2, paramPointF.y, paramPaint);
        paramCanvas.drawLine(paramPointF.x, paramPointF.y - MeasureTool.endMarkerLen2, paramPointF.x, paramPointF.y + MeasureTool.endMarkerLen2, paramPaint);
    }

    protected PointF drawTextWrap(Canvas paramCanvas, String paramString, PointF paramPointF, Paint paramPaint) {
        // Text wraps at 300 pixels wide and is drawn 15 above the point. save and restore keep the
        // translate from affecting later drawing.
        StaticLayout localStaticLayout = new StaticLayout(paramString, new TextPaint(paramPaint), 300, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        paramCanvas.save();
        paramCanvas.translate(paramPointF.x, paramPointF.y - 15.0F);
        localStaticLayout.draw(paramCanvas);
        paramCanvas.restore();
        return new PointF(localStaticLayout.getWidth(), localStaticLayout.getHeight());
    }

    abstract boolean draw(Canvas paramCanvas);

    abstract boolean  inTest(PointF paramPointF);

    abstract void setPos(float xpos, float ypos,float zoom);

    abstract PointF getPos();
    abstract boolean takepicdraw(Canvas paramCanvas, Paint paramPaint,int nPICWidth,int nPICHeight,int CanvasWidth,int CanvasHeight,double scale);


    protected double getDistance(float paramFloat1, float paramFloat2, float paramFloat3,
                                 float paramFloat4) {
        float dx = paramFloat1 - paramFloat3;
        float dy = paramFloat2 - paramFloat4;
        return Math.sqrt(dx * dx
                + dy * dy);
    }

    protected PointF getCenter(PointF paramPointF1, PointF paramPointF2) {
        return new PointF((paramPointF1.x + paramPointF2.x) / 2.0F, (paramPointF1.y + paramPointF2.y) / 2.0F);
    }

    protected void setnum(int num){
        this.params.num=num;
    }
    protected double getDistance(PointF paramPointF1, PointF paramPointF2) {
        return Math.sqrt((paramPointF1.x - paramPointF2.x) * (paramPointF1.x - paramPointF2.x)
                + (paramPointF1.y - paramPointF2.y) * (paramPointF1.y - paramPointF2.y));
    }

    protected boolean nearCircumference(PointF paramPointF1, PointF paramPointF2, float paramFloat) {
        // True when the distance lies within endMarkerLen1 of the radius, on either side.
        return Math.abs(getDistance(paramPointF1, paramPointF2) - paramFloat) <= MeasureTool.endMarkerLen1;
    }

    protected boolean nearPoint(PointF paramFloat, float paramFloat1, float paramFloat2) {
        Log.d(TAG,"paramFloat1,  paramFloat2,MeasureTool.endMarkerLen1,");
        // This is a square test with half-side endMarkerLen1, edges included, so diagonal corners
        // count too.
        return (Math.abs(paramFloat.x - paramFloat1) <= MeasureTool.endMarkerLen1) && (Math.abs(paramFloat.y - paramFloat2) <= MeasureTool.endMarkerLen1);
    }

    protected boolean nearPoint(PointF paramPointF1, PointF paramPointF2) {
        return nearPoint(paramPointF1, paramPointF2.x, paramPointF2.y);
    }

    // 点 paramPointF1 到直线 (paramPointF2, paramPointF3) 的垂足
    protected PointF getPedal(PointF paramPointF1, PointF paramPointF2, PointF paramPointF3) {
        float px = paramPointF1.x;
        float py = paramPointF1.y;
        float ax = paramPointF2.x;
        float ay = paramPointF2.y;
        float bx = paramPointF3.x;
        float by = paramPointF3.y;
        float dx = bx - ax;
        float dy = by - ay;
        // t is the position along a-to-b, and values outside 0..1 put the foot beyond the segment.
        // For p=(5,5), a=(0,0), b=(10,0): t = 50/100 = 0.5, giving (5,0). When a equals b this is
        // 0/0, so the result is NaN.
        float t = ((px - ax) * dx + (py - ay) * dy) / (dx * dx + dy * dy);
        return new PointF(ax + t * dx, ay + t * dy);
    }


    public  class Params{
        int num=1;
        public Params(){

        }
    }
}
