/*
 * Provides the base for measurement overlays: bit-flag drag modes, shared paints, end-marker,
 * circle and wrapped-text drawing, and distance helpers. Subclasses implement the touch cycle:
 * inTest picks dragMode and fills ptInTest, then drag applies them. Marker sizes and touch
 * tolerances come from MeasureTool.endMarkerLen1 and endMarkerLen2.
 */
package com.selveno.sunnyscope.measure;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

public abstract class MeasureToolObj {
    /**
     * Side flags are distinct bits (2, 4, 8, 16), so corners are sums such as TOPLEFT = 6, and
     * DRAG_MODE_STRETCH = 30 holds all four sides.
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
     * Static, so every tool shares it; "0.000" gives three decimals.
     */
    public static String PrecisionValue = "0.000";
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
     * Offset from the touch to the grabbed point, written by inTest and subtracted in drag.
     */
    PointF ptInTest=new PointF(0,0);

    Paint mPaintText = new Paint();
    Paint mPaintTool = new Paint();
    int nID=-1;
    private String TAG="MeasureToolObj";

    public int nzoom=0;
    /**
     * Only the first two marker paints are set, red with a 3 px stroke; the other paints keep
     * defaults.
     */
    public MeasureToolObj()
    {
        mPaintMarker1.setColor(Color.RED);
        mPaintMarker1.setStrokeWidth(3.0f);
        mPaintMarker1.setStyle(Paint.Style.STROKE);
        mPaintMarker2.setColor(Color.RED);
        mPaintMarker2.setStyle(Paint.Style.STROKE);
        mPaintMarker2.setStrokeWidth(3.0f);
    }

    /**
     * Afterwards both fields share one Paint, so changing it affects crosshair and ring alike.
     */
    protected void setmPaintMarker2(Paint mPaintMarker2) {
        this.mPaintMarker2 = mPaintMarker2;
        this.mPaintMarker1 = mPaintMarker2;
    }

    abstract void drag(PointF pt);

    protected void drawEndMarker(Canvas canvas, float x, float y) {

        // Crosshair arms reach endMarkerLen1 each side; the ring radius is endMarkerLen2.
        canvas.drawLine(x - MeasureTool.endMarkerLen1, y, x + MeasureTool.endMarkerLen1, y, this.mPaintMarker1);
        canvas.drawLine(x, y - MeasureTool.endMarkerLen1, x, y + MeasureTool.endMarkerLen1, this.mPaintMarker1);
        canvas.drawCircle(x, y, MeasureTool.endMarkerLen2, this.mPaintMarker2);
    }

    protected void drawEndMarker(Canvas canvas, PointF pt) {
        drawEndMarker(canvas, pt.x, pt.y);
    }

    abstract void setPaintText(Paint paint);

    abstract boolean draw(Canvas canvas, Paint paint);

    protected void drawCircle(Canvas canvas, PointF center, float radius, boolean withCross, Paint paint) {
        canvas.drawCircle(center.x, center.y, radius, paint);
        if (!withCross) {
            return;
        }
        canvas.drawLine(center.x - MeasureTool.endMarkerLen2, center.y, center.x + MeasureTool.endMarkerLen2, center.y, paint);
        canvas.drawLine(center.x, center.y - MeasureTool.endMarkerLen2, center.x, center.y + MeasureTool.endMarkerLen2, paint);
    }

    protected PointF drawTextWrap(Canvas canvas, String text, PointF pos, Paint paint) {
        // Wraps at 300 px and draws 15 px above pos; save and restore keep the translation from
        // affecting later drawing.
        StaticLayout layout = new StaticLayout(text, new TextPaint(paint), 300, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        canvas.save();
        canvas.translate(pos.x, pos.y - 15.0F);
        layout.draw(canvas);
        canvas.restore();
        return new PointF(layout.getWidth(), layout.getHeight());
    }

    abstract boolean draw(Canvas canvas);

    abstract boolean  inTest(PointF pt);

    abstract void setPos(float xpos, float ypos,float zoom);

    abstract PointF getPos();
    abstract boolean takepicdraw(Canvas canvas, Paint paint,int nPICWidth,int nPICHeight,int CanvasWidth,int CanvasHeight,double scale);


    protected double getDistance(float x1, float y1, float x2,
                                 float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        return Math.sqrt(dx * dx
                + dy * dy);
    }

    protected PointF getCenter(PointF p1, PointF p2) {
        return new PointF((p1.x + p2.x) / 2.0F, (p1.y + p2.y) / 2.0F);
    }

    protected void setnum(int num){
        // Needs the base params field to have been assigned first.
        this.params.num=num;
    }
    protected double getDistance(PointF p1, PointF p2) {
        return Math.sqrt((p1.x - p2.x) * (p1.x - p2.x)
                + (p1.y - p2.y) * (p1.y - p2.y));
    }

    protected boolean nearCircumference(PointF pt, PointF center, float radius) {
        // Example: radius 50 with endMarkerLen1 20 accepts distances 30 to 70 from the centre.
        return Math.abs(getDistance(pt, center) - radius) <= MeasureTool.endMarkerLen1;
    }

    protected boolean nearPoint(PointF pt, float x, float y) {
        Log.d(TAG,"paramFloat1,  paramFloat2,MeasureTool.endMarkerLen1,");
        // A square of half-side endMarkerLen1, edges included, not a circle.
        return (Math.abs(pt.x - x) <= MeasureTool.endMarkerLen1) && (Math.abs(pt.y - y) <= MeasureTool.endMarkerLen1);
    }

    protected boolean nearPoint(PointF pt, PointF target) {
        return nearPoint(pt, target.x, target.y);
    }

    // 点 p 到直线 (a, b) 的垂足
    protected PointF getPedal(PointF p, PointF a, PointF b) {
        float px = p.x;
        float py = p.y;
        float ax = a.x;
        float ay = a.y;
        float bx = b.x;
        float by = b.y;
        float dx = bx - ax;
        float dy = by - ay;
        // t is AP projected onto AB in units of AB; outside 0..1 the foot lies beyond the segment,
        // and a == b gives NaN. Example: p (3,4), a (0,0), b (10,0) gives t 0.3, foot (3,0).
        float t = ((px - ax) * dx + (py - ay) * dy) / (dx * dx + dy * dy);
        return new PointF(ax + t * dx, ay + t * dy);
    }


    public  class Params{
        int num=1;
        public Params(){

        }
    }
}
