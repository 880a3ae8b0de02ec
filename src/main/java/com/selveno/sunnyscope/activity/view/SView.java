package com.selveno.sunnyscope.activity.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.selveno.sunnyscope.camera.core.EventUtil;

/**
 * Shows the camera's live picture: the newest frame, turned into a Bitmap on the thread that
 * delivers it, drawn fitted into the view. When asked through its Render, it posts the next frame
 * once as a Bitmap (EventUtil) to be saved as a photo.
 */
public class SView extends View {

    private final Render render = new Render();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect target = new Rect();
    private volatile Bitmap frame;

    public SView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Render getRender() {
        return render;
    }

    /**
     * An I420 frame: y is width*height, u and v each a quarter of it.
     */
    public void setYUVData(int width, int height, byte[] y, byte[] u, byte[] v) {
        int[] argb = new int[width * height];
        for (int row = 0; row < height; row++) {
            int chroma = (row >> 1) * (width >> 1);
            for (int col = 0; col < width; col++) {
                int c = 298 * ((y[row * width + col] & 0xff) - 16);
                int d = (u[chroma + (col >> 1)] & 0xff) - 128;
                int e = (v[chroma + (col >> 1)] & 0xff) - 128;
                int r = clamp((c + 409 * e + 128) >> 8);
                int g = clamp((c - 100 * d - 208 * e + 128) >> 8);
                int b = clamp((c + 516 * d + 128) >> 8);
                argb[row * width + col] = 0xff000000 | r << 16 | g << 8 | b;
            }
        }
        show(Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888));
    }

    /**
     * A packed RGB frame, three bytes a pixel.
     */
    public void setRGBData(int width, int height, byte[] rgb) {
        int[] argb = new int[width * height];
        for (int i = 0; i < argb.length; i++) {
            argb[i] = 0xff000000 | (rgb[3 * i] & 0xff) << 16 | (rgb[3 * i + 1] & 0xff) << 8 | rgb[3 * i + 2] & 0xff;
        }
        show(Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888));
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : Math.min(value, 255);
    }

    private void show(Bitmap bitmap) {
        frame = bitmap;
        boolean capture;
        synchronized (render) {
            capture = render.getBitmap || OD200WSview.getBitmap;
            render.getBitmap = false;
            OD200WSview.getBitmap = false;
        }
        if (capture) {
            EventUtil.post(bitmap);
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = frame;
        if (bitmap == null) {
            return;
        }
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        int width = (int) (bitmap.getWidth() * scale);
        int height = (int) (bitmap.getHeight() * scale);
        target.set((getWidth() - width) / 2, (getHeight() - height) / 2, (getWidth() + width) / 2, (getHeight() + height) / 2);
        canvas.drawBitmap(bitmap, null, target, paint);
    }

    /**
     * The picture's renderer: setGetBitmap(true) asks for the next frame as a photo.
     */
    public static class Render {

        private boolean getBitmap;

        public void setGetBitmap(boolean getBitmap) {
            synchronized (this) {
                this.getBitmap = getBitmap;
            }
        }
    }
}
