package com.selveno.sunnyscope.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Holds the picture: a pinch zooms it (1x to MAX_ZOOM, from its top-left corner) and a one-finger
 * drag pans the zoomed picture. Its children see every touch first.
 */
public class ZoomLayout extends LinearLayout {

    /**
     * False while a measuring tool is being dragged (MeasureTool): the drag then moves the tool,
     * not the picture.
     */
    public static boolean isScroll = true;

    private static final float MAX_ZOOM = 4f;

    private final ScaleGestureDetector scaleDetector;
    private float mCurrentZoom = 1f;
    private float lastX, lastY;

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                mCurrentZoom = Math.max(1f, Math.min(MAX_ZOOM, mCurrentZoom * detector.getScaleFactor()));
                View child = getChildAt(0);
                child.setPivotX(0);
                child.setPivotY(0);
                child.setScaleX(mCurrentZoom);
                child.setScaleY(mCurrentZoom);
                scrollBy(0, 0);
                return true;
            }
        });
    }

    public float getmCurrentZoom() {
        return mCurrentZoom;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        super.dispatchTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1
                && isScroll && !scaleDetector.isInProgress()) {
            scrollBy((int) (lastX - event.getRawX()), (int) (lastY - event.getRawY()));
        }
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }

    /**
     * Keeps the zoomed picture covering the layout: the scroll stays between 0 and the zoomed
     * picture's overhang.
     */
    @Override
    public void scrollTo(int x, int y) {
        View child = getChildAt(0);
        int maxX = Math.max(0, (int) (child.getLeft() + child.getWidth() * mCurrentZoom) - getWidth());
        int maxY = Math.max(0, (int) (child.getTop() + child.getHeight() * mCurrentZoom) - getHeight());
        super.scrollTo(Math.max(0, Math.min(x, maxX)), Math.max(0, Math.min(y, maxY)));
    }
}
