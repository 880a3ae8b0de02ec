/*
 * Hosts a MeasureTool on a transparent SurfaceView that is stacked on top of the views beneath it.
 * Most setters forward to MeasureTool, save the colours, text alpha and unit to the default
 * SharedPreferences through setMeaToolParamters, and then redraw. draw() locks the holder's
 * canvas, clears it to transparent, lets MeasureTool paint all tools, and posts the frame. Each
 * surface change makes sure a MeasureToolscale is present and pins it near the bottom-right
 * corner. Touch events are passed to MeasureTool and followed by a redraw.
 */
package com.selveno.sunnyscope.measure;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.selveno.sunnyscope.R;
import com.selveno.sunnyscope.fragment.MicroFragment;

public class MeasureView extends SurfaceView implements SurfaceHolder.Callback,View.OnTouchListener {

	public MeasureTool meaTool = null;
	boolean b_in_leftslider = false;
	boolean b_in_rightslider = false;
	/**
	 * Down positions recorded by onTouchEvent for touches that start in the left (x < 200) or
	 * right (x > 1150) strip.
	 */
	PointF m_DownPont = new PointF(0,0);
	PointF m_DownPont_R = new PointF(0,0);
	public boolean showtext = true;

	private SurfaceHolder holder = null;
	private Context mContext = null;
	private Handler mHandler = null;
	private SharedPreferences mPreferences = null;
	private int previewmode = 0;
	private int width;
	private int height;
	private String TAG="MeasureView";


	public MeasureView(Context context, AttributeSet attrs) {
		super(context,attrs);
		mContext = context;
		//Register to SharedPreferences
		mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		mHandler = new Handler();
		//通过 SurfaceHolder 接口来控制 Surface
		holder = getHolder();
		//添加回调
		holder.addCallback(this);
		//设置 Surface 格式
		holder.setFormat(PixelFormat.TRANSPARENT);
		// Together with the transparent format, this lets the cleared pixels show the content
		// underneath.
		setZOrderOnTop(true);
		meaTool = new MeasureTool(context);
		// Gives the tool a back-reference to this view.
		meaTool.setMeasureview(this);
	}

	public MeasureToolCali getCaliTool() {
		return meaTool.getCaliTool();
	}
	public void setPreviewMode(int nmode)
	{
		previewmode = nmode;
	}
	public void startDraw() {
		draw();
	}
	public void setShowtext(boolean isShow)
	{
		showtext = isShow;
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		// Passes the size before the first frame; the lock and unlock then post one empty frame.
		meaTool.setCanvasSize(getWidth(),getHeight());
		Log.d(TAG,"surfaceCreated");
		Canvas canvas = surfaceHolder.lockCanvas();
		surfaceHolder.unlockCanvasAndPost(canvas);
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int h, int w) {
		Log.d(TAG,"surfaceChanged:"+getWidth()+"x"+getHeight());
		width=w;
		height=h;
		meaTool.setCanvasSize(getWidth(),getHeight());
		boolean findit = false;
		int ifind = 0;
		// Finds the first tool whose class name contains "MeasureToolscale". If there is none, a
		// new one is added, which also redraws. Otherwise it is moved so its end point sits 100 px
		// in from the right and bottom edges.
		for(int i = 0; i < meaTool.list.size(); i++) {
			if(meaTool.list.get(i).getClass().getName().contains("MeasureToolscale")){
				ifind = i;
				findit = true;
				break;
			}
		}
		if(!findit)
			addTool(new MeasureToolscale());
		else {
			meaTool.list.get(ifind).setPos(getWidth()-100, getHeight()-100,MicroFragment.gestureView.getmCurrentZoom());
		}
		startDraw();
	}
	void clearDraw(){
		Canvas canvas = holder.lockCanvas();
		canvas.drawColor(Color.BLUE);
		holder.unlockCanvasAndPost(canvas);
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
	}
	public void stopDraw() {
	}
	/**
	 * Paints every tool into a new ARGB bitmap of the requested size, then sets text size and
	 * stroke width back to MeasureTool's defaults.
	 */
	public Bitmap screenshot(int CanvasWidth, int CanvasHeight) {
		Bitmap bmpRet = Bitmap.createBitmap(CanvasWidth, CanvasHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmpRet);
		meaTool.draw(canvas);
		meaTool.setTextSize(meaTool.ndefTextSize);
		meaTool.setStrokeWidth(meaTool.ndefStrokeWidth);
		return  bmpRet;
	}
	public void istextshow(boolean isShow) {
		// Text visibility and text alpha (0 or 255) are switched together, saved, and then
		// redrawn.
		if(!isShow) {
			meaTool.hidetext();
			setTextAlpha(false);
		} else{
			meaTool.showtext();
			setTextAlpha(true);
		}
		startDraw();
	}
	public void setTextAlpha(boolean checked) {
		if (checked) meaTool.setTextAlpha(255);
		else meaTool.setTextAlpha(0);
		// Saves the settings but does not redraw; the callers redraw.
		setMeaToolParamters();
	}
	public void setLineAlpha(boolean isShow) {
		if (isShow) meaTool.showLine();
		else meaTool.hideLine();
		setMeaToolParamters();
		startDraw();
	}
	public void changealltoolcolor(int nrgb)
	{
		meaTool.setlinecolorall(nrgb);
		startDraw();
	}
	public void changealltextcolor(int nrgb)
	{
		meaTool.settextcolorall(nrgb);
		// Reapplies the alpha and visibility recorded in showtext after recolouring, so the text
		// stays shown or hidden.
		if(showtext) {
			meaTool.setTextAlpha(255);
			meaTool.showtext();
		}
		else {
			meaTool.setTextAlpha(0);
			meaTool.hidetext();
		}
		Log.d("textcoloralpha",""+showtext);
		startDraw();
	}
	public void setToolColor(int nrgb) {
		// Applied and saved without a redraw.
		meaTool.setToolColor(nrgb);
		setMeaToolParamters();
	}
	public void setTextColor(int nrgb) {
		meaTool.setTextColor(nrgb);
		if(showtext) {
			meaTool.setTextAlpha(255);
			meaTool.showtext();
		}
		else {
			meaTool.setTextAlpha(0);
			meaTool.hidetext();
		}
		setMeaToolParamters();
	}
	public void removeAllTool()
	{
		meaTool.removeAllTool();
		startDraw();
	}
	public void removeTool() {
		meaTool.remove();

		startDraw();
	}
	public void removecali() {
		meaTool.removecali();
		startDraw();
	}
	public void setMeaToolunit(String unit) {
		meaTool.setunit(unit);
		setMeaToolParamters();
		startDraw();
	}
	public void draw() {
		// lockCanvas returns null while the surface is unavailable; in that case nothing is drawn
		// or posted. Preferences are saved on every frame that is drawn.
		Canvas canvas = holder.lockCanvas();
		Log.e("localCanvas","startdraw");
		if (canvas != null) {
			setMeaToolParamters();
			// CLEAR mode wipes the previous frame to full transparency before the tools are
			// painted.
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			meaTool.draw(canvas);//MeasureTool 中 对 Canvas 的图形画布第一绘制
			holder.unlockCanvasAndPost(canvas);//解锁画布，显示更新的画布
		}
	}
	public void addTool(MeasureToolObj obj) {
		meaTool.addTool(obj);
		startDraw();
	}
	public void setCalibrationItem(CalibrationItem calibrationItem) {
		MeasureTool.setCalibrationItem(calibrationItem);
		startDraw();
	}
	public MeasureTool getMeasureTool() {
		return meaTool;
	}
	public void clearTool() {
		meaTool.clear();
		startDraw();
	}
	public void setMeaToolParamters() {
		// commit writes synchronously. The colour keys come from string resources, while the alpha
		// and unit keys are literals.
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putInt(mContext.getString(R.string.KEY_MEASURE_TEXT_RGB), meaTool.getTextColor());
		editor.putInt(mContext.getString(R.string.KEY_MEASURE_TOOL_RGB), meaTool.getToolColor());
		editor.putInt("KEY_MEASURE_TEXT_ALPHA", meaTool.getTextAlpha());
		editor.putString("KEY_MEASURE_MUNIT", MeasureTool.munit);
		editor.commit();
	}
	public void SetPrecision(String _precision_value){
		// Forwarded only; the new precision shows on the next redraw.
		meaTool.setprecesion(_precision_value);
	}
	//下面是touch部分的函数
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Tools receive events only when at least one exists, and each event causes a full redraw.
		if(meaTool.size() > 0) {
			meaTool.onTouchEvent(event);
			draw();
		}
		int action = event.getAction();
		if(action == MotionEvent.ACTION_DOWN) {
			if(event.getX() < 200) {
				b_in_leftslider = true;
				m_DownPont.x = event.getX();
				m_DownPont.y = event.getY();
			}
			if(event.getX() > 1150) {
				b_in_rightslider = true;
				m_DownPont_R.x = event.getX();
				m_DownPont_R.y = event.getY();
			}
		}
		// Every event is consumed, which keeps MOVE and UP events coming after a DOWN.
		return true;
	}
	public void DoDrag()
	{
		return;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.d("123onTouchEvent", "123onTouchEvent");
		// The listed actions are routed through onTouchEvent and consumed; any other action goes
		// to the superclass handler.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				this.onTouchEvent(event);
				return true;

			case MotionEvent.ACTION_UP:
				this.onTouchEvent(event);
				return true;

			case MotionEvent.ACTION_MOVE:
				this.onTouchEvent(event);
				return true;

			case MotionEvent.ACTION_CANCEL:
				this.onTouchEvent(event);
				return true;

			case MotionEvent.ACTION_OUTSIDE:
				this.onTouchEvent(event);
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}
	/**
	 * onDown returns true so GestureDetector keeps reporting the rest of the gesture; onFling
	 * consumes flings without acting on them.
	 */
	class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		private static final String DEBUG_TAG = "Gestures";
		@Override
		public boolean onDown(MotionEvent e) {
			Log.d(DEBUG_TAG, "onDown: " + e.toString());
			return true;
		}
		@Override
        public boolean onFling(MotionEvent event1, MotionEvent event2,
                               float velocityX, float velocityY) {
            return true;
        }
	}
}
