/*
 * Keeps the list of measurement tools drawn over a zoomable picture. It adds each tool at a free
 * spot near the visible centre, numbers it by kind, routes touches to the tool under the finger,
 * and draws the tools on screen or onto an exported image. Shared default paints are copied into
 * each tool as it is added. Each tool's kind is told apart by a substring of its class name.
 * Static fields hold the calibration item, unit strings and screen offset across instances.
 * addTool reads the fragment's static zoom and picture views, so these must exist before it runs.
 */
package com.selveno.sunnyscope.measure;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.selveno.sunnyscope.R;
import com.selveno.sunnyscope.activity.view.ZoomLayout;
import com.selveno.sunnyscope.fragment.MicroFragment;

import java.util.ArrayList;
import java.util.Iterator;

public class MeasureTool {

	private final String TAG = "MeasureTool";

	/**
	 * Static, so every MeasureTool instance shares this one calibration item; setCalibrationItem
	 * replaces it.
	 */
	public static CalibrationItem mCaliItem = null;

	public static void setCalibrationItem(CalibrationItem ci) {
		mCaliItem = ci;
	}
	
	public static Context mContext = null;

	private SharedPreferences mPreferences = null;

	public MeasureToolObj currTool = null;
	protected int mScreenHeight = 0;
	protected int mScreenWidth = 0;

	public static int mStyle;
	public static int endMarkerLen1 = 30;
	public static int endMarkerLen2 = 30;

	public static int offsetx;
	public static int offsety;

	/**
	 * Shifts the point in place by the stored offset: with offset (10, 50), the point (110, 250)
	 * becomes (100, 200).
	 */
	public static void adjustPointOffset(PointF p) {
		p.x -= offsetx;
		p.y -= offsety;
	}

	public static void setScreenOffset(int x, int y) {
		offsetx = x;
		offsety = y;

	}

	/**
	 * Recolours only tools already in the list; a tool added later takes its colour from
	 * mPaintTool instead.
	 */
	public void setlinecolorall(int c) {
		for (int i = 0; i < list.size(); i++) {
			list.get(i).mPaintTool.setColor(c);
		}
	}

	public void settextcolorall(int c) {
		for (int i = 0; i < list.size(); i++) {
			list.get(i).mPaintText.setColor(c);
		}
	}

	/**
	 * Hides text by setting alpha to 0 rather than removing anything, so showtext restores full
	 * alpha 255, not any earlier alpha.
	 */
	public void hidetext() {
		for (int i = 0; i < list.size(); i++) {
			list.get(i).mPaintText.setAlpha(0);
		}
	}

	public void showtext() {
		for (int i = 0; i < list.size(); i++) {
			list.get(i).mPaintText.setAlpha(255);
		}
	}

	/**
	 * Zeroes alpha on the stroke paint and on all three marker paints of every tool.
	 */
	public void hideLine() {
		for (int i = 0; i < list.size(); i++) {
			list.get(i).mPaintTool.setAlpha(0);
			list.get(i).mPaintMarker1.setAlpha(0);
			list.get(i).mPaintMarker2.setAlpha(0);
			list.get(i).mPaintMarker3.setAlpha(0);

		}
	}

	public void showLine() {
		for (int i = 0; i < list.size(); i++) {
			list.get(i).mPaintTool.setAlpha(255);
			list.get(i).mPaintMarker1.setAlpha(255);
			list.get(i).mPaintMarker2.setAlpha(255);
			list.get(i).mPaintMarker3.setAlpha(255);
		}
	}

	/**
	 * Returns the first tool whose class name contains MeasureToolCali, or null when no such tool
	 * is listed.
	 */
	public MeasureToolCali getCaliTool() {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getClass().getName().contains("MeasureToolCali")) {
				return (MeasureToolCali) list.get(i);
			}
		}
		return null;
	}

	/**
	 * Tools in insertion order; drawing, hit-testing and point numbering all follow this order.
	 */
	public ArrayList<MeasureToolObj> list = new ArrayList<MeasureToolObj>();
	/**
	 * Next label number, shared by text, line, angle, circle, perpendicular and rect tools; clear
	 * and removeAllTool reset it to 1.
	 */
	int nextCount = 1;

	public static final String measureFormat3 = "###,###,##0.000";
	public static final String measureFormat6 = "###,###,##0.000000";

	/**
	 * Unit label shared statically; the constructor loads it from preferences, defaulting to pt.
	 */
	public static String munit = "pt";
	public static String strPixels;
	public static String strSymbolDegree;
	public static String strSymbolSquare;

	/**
	 * Default paints: addTool copies their colours into each new tool, and takedraw scales them
	 * and hands them to every tool for export.
	 */
	Paint mPaintText = new Paint();
	Paint mPaintTool = new Paint();
	float ndefStrokeWidth = 3f;
	float ndefTextSize = 20;

	private int crossnum = 0;

	public MeasureToolObj getTool(int i) {
		return list.get(i);
	}
	/**
	 * Reads saved colours, text alpha and unit from the default shared preferences. Colours
	 * default to opaque red in ARGB, and text alpha defaults to 255.
	 */
	public MeasureTool(Context context) {
		mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		mContext = context;

		setunit(mPreferences.getString("KEY_MEASURE_MUNIT",
				"pt"));
		// Copies the unit just loaded, so strPixels holds the stored unit.
		strPixels = munit;
		strSymbolDegree = context
				.getString(R.string.measurement_symbol_degree);
		strSymbolSquare = context
				.getString(R.string.measurement_symbol_square);

		mPaintTool.setColor(mPreferences
				.getInt("KEY_MEASURE_TOOL_RGB", 0xFFFF0000));
		mPaintTool.setStyle(Paint.Style.STROKE);
		mPaintTool.setStrokeWidth(ndefStrokeWidth);
		mPaintTool.setTextSize(ndefTextSize);
		mPaintTool.setAntiAlias(true);

		mPaintText.setColor(mPreferences.getInt("KEY_MEASURE_TEXT_RGB",
				0xFFFF0000));
		mPaintText.setTextSize(ndefTextSize);
		mPaintText.setAntiAlias(true);

		mPaintText.setAlpha(mPreferences.getInt("KEY_MEASURE_TEXT_ALPHA", 255));
	}

	public void addTool(MeasureToolObj tool) {

		// A cross works as a toggle: if one is already listed, that cross is removed and the new
		// one is dropped, so addTool never leaves two crosses.
		if (tool.getClass().getName().contains("MeasureToolCross")) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getClass().getName()
						.contains("MeasureToolCross")) {
					list.remove(i);
					return;
				}
			}
		}

		list.add(tool);
		currTool = tool;

		this.currTool.mPaintTool.setColor(mPaintTool.getColor());
		this.currTool.mPaintTool.setStyle(Paint.Style.STROKE);
		this.currTool.mPaintTool.setStrokeWidth(ndefStrokeWidth);
		this.currTool.mPaintTool.setTextSize(ndefTextSize);
		this.currTool.mPaintTool.setAntiAlias(true);

		this.currTool.mPaintText.setColor(mPaintText.getColor());
		currTool.mPaintText.setTextSize(ndefTextSize);
		currTool.mPaintText.setAntiAlias(true);

		// New tools start out not being dragged; onTouchEvent must select one before drag is
		// called on it.
		this.currTool.dragMode = MeasureToolObj.DRAG_MODE_NOTHING;

		Log.d(TAG, "add new tool: i= " + mScreenHeight + " mScreenHeight:"
				+ mScreenHeight + "mScreenWidth:" + mScreenWidth);
		int i = (list.size() * 20 + 300) % mScreenHeight;
		int j = (list.size() * 20 + 300) % mScreenHeight;

		// set default position
		ZoomLayout zoomLayout = MicroFragment.gestureView;
		RelativeLayout rlPic = MicroFragment.relativeLayout;
		Log.e("leftleft", "" + rlPic.getLeft() + rlPic.getTop());
		// Left edge of the picture inside the zoom view, when the picture is centred and smaller
		// than the view. It goes negative when the zoomed picture is wider than the view, so it is
		// clamped to 0 below.
		int picRealLeft = (int) ((zoomLayout.getWidth() - rlPic
				.getWidth() * zoomLayout.getmCurrentZoom()) / 2);
		
		// 图片左边缘相对于预览界面的x坐标
		int xCurrentZoom = picRealLeft > 0 ? picRealLeft : 0;
		int picRealTop = (int) ((zoomLayout.getHeight() - rlPic
				.getHeight() * zoomLayout.getmCurrentZoom()) / 2);
				// 图片上边缘相对于预览界面的y坐标
		int yCurrentZoom = picRealTop > 0 ? picRealTop : 0;
		// Centre of the visible area in unzoomed picture coordinates. Example: view width 1080, no
		// scroll, zoom 1 and picture width 800 give a left edge of 140, so x = 540 - 140 = 400.
		int iCurrent_X = (int) (((zoomLayout.getWidth()/2 + zoomLayout.getScrollX()) / zoomLayout.getmCurrentZoom()) - xCurrentZoom);
		int iCurrent_Y = (int) (((zoomLayout.getHeight()/2 + zoomLayout.getScrollY()) / zoomLayout.getmCurrentZoom()) - yCurrentZoom);
		
		float s = zoomLayout.getmCurrentZoom();
		j = iCurrent_Y;
		i = iCurrent_X;
		boolean eq = false;
		// find none intersect position (diagonal)
		do {
			for (MeasureToolObj t : list) {
				if (t.getPos().equals((new PointF(i, j)))) {
					j = (int) (j + 20 / s);
					i = (int) (i + 20 / s);
					eq = true;
					break;
				}
				eq = false;
			}
		} while (eq);
		if (!eq) {
			tool.setPos(i, j, s);
		}

		// Point tools are renumbered in list order rather than taking nextCount.
		if (tool.getClass().getName().contains("MeasureToolPoint")) {
			Log.d(TAG, "add new tool:MeasureToolPoint ");
			updatePointsCount();
		}

		// The scale bar goes 100 pixels in from the bottom-right canvas corner, overriding the
		// free spot found above; setCanvasSize must have run first.
		if (tool.getClass().getName().contains("MeasureToolscale")) {
			tool.setPos(mScreenWidth - 100, mScreenHeight - 100, s);
		}

		// The cross goes to the exact visible centre, even when another tool already sits there.
		if (tool.getClass().getName().contains("MeasureToolCross")) {
			tool.setPos(iCurrent_X, iCurrent_Y, s);
		}

		// Returns before currTool is cleared, because the dialog's OK handler writes the text into
		// currTool cast to MeasureToolText.
		if (tool.getClass().getName().contains("MeasureToolText")) {
			showtextdlg(tool);

			MeasureToolText t = (MeasureToolText) tool;
			t.setCount(nextCount++);
			return;
		}
		if (tool.getClass().getName().contains("MeasureToolLine")) {
			MeasureToolLine t = (MeasureToolLine) tool;
			t.setCount(nextCount++);

		}
		if (tool.getClass().getName().contains("MeasureToolAngle")) {
			MeasureToolAngle t = (MeasureToolAngle) tool;
			t.setCount(nextCount++);

		}
		if (tool.getClass().getName().contains("MeasureToolCircle")) {
			MeasureToolCircle t = (MeasureToolCircle) tool;
			t.setCount(nextCount++);

		}
		if (tool.getClass().getName().contains("MeasureToolPerpendicular")) {
			MeasureToolPerpendicular t = (MeasureToolPerpendicular) tool;
			t.setCount(nextCount++);

		}
		if (tool.getClass().getName().contains("MeasureToolRect")) {
			MeasureToolRect t = (MeasureToolRect) tool;
			t.setCount(nextCount++);
		}
		currTool = null;
	}

	/**
	 * Builds a text-entry dialog that touching outside can't dismiss; OK stores the entered text
	 * in the selected tool and then clears the selection.
	 */
	public void showtextdlg(final MeasureToolObj tool) {
		LayoutInflater factory = LayoutInflater.from(mContext);
		final View textEntryView = factory.inflate(R.layout.textdlg_view, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// inflater是布局填充器，它能将布局直接生成相应的View
		builder.setView(textEntryView);
		builder.setPositiveButton(mContext.getString(R.string.OK),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						EditText textetxt = textEntryView
								.findViewById(R.id.etText);
						if (textetxt.getText().length() > 0) {
							Log.d("ettext", "" + textetxt.getText().toString());
						} else {
							// Empty text gives back the number addTool just took, so the next
							// numbered tool reuses it.
							nextCount = nextCount - 1;
						}
						setMeasureToolTextWord(textetxt.getText().toString());
						currTool = null;
						dialog.dismiss();
					}
				});

		AlertDialog dlg = builder.create();
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
		// AlertDialog buttons exist only once the dialog has been shown, so the colour is set
		// after show.
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
				Color.BLACK);
	}

	private MeasureView m_Measureview = null;

	void setMeasureview(MeasureView p) {
		m_Measureview = p;
	}

	/**
	 * currTool must be a MeasureToolText; empty text asks the view to remove the tool, and the
	 * view is then redrawn.
	 */
	void setMeasureToolTextWord(String ntext) {
		Log.d("ntext", ntext);
		((MeasureToolText) currTool).mText = ntext;
		if(ntext.equals("")){
			m_Measureview.removeTool();
		}
		if (m_Measureview != null) {
			m_Measureview.draw();
		}
	}

	/**
	 * 删除除校准工具和比例尺以外的工具
	 */
	public void clear() {
		// Walks backwards so that removals don't shift indices still to be visited; calibration
		// and scale tools are kept, and both counters are reset.
		for (int i = list.size() - 1; i >= 0; i--) {
			if (!list.get(i).getClass().getName().contains("MeasureToolCali")
					&& !list.get(i).getClass().getName().contains("MeasureToolscale"))
				list.remove(i);
		}
		crossnum = 0;
		nextCount = 1;
	}

	public void removecali() {
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).getClass().getName().contains("MeasureToolCali"))
				list.remove(i);
		}
	}

	/**
	 * Returns the index of the last calibration tool in the list, or -1 when there is none.
	 */
	public int findcali() {
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).getClass().getName().contains("MeasureToolCali")) {
				return i;
			}
		}
		return -1;
	}

	public void setunit(String u) {
		munit = u;
	}

	/**
	 * Each tool draws with its own stroke paint, but its second marker paint is set from the
	 * shared default paint on every frame.
	 */
	public void draw(Canvas canvas) {
		if (list.size() <= 0)
			return;

		MeasureToolObj tool;
		int j = list.size();
		for (int i = 0; i < j; i++) {
			tool = list.get(i);
			tool.setmPaintMarker2(mPaintTool);
			tool.setPaintText(tool.mPaintText);
			tool.draw(canvas, tool.mPaintTool);
		}
	}

	/**
	 * Export drawing scales the shared paints by nscale, so with nscale 2 a stroke width of 3
	 * becomes 6 and a text size of 20 becomes 40. The paints stay scaled after return, and every
	 * tool is handed the shared text paint.
	 */
	public void takedraw(Canvas canvas, int nPICWidth, int nPICHeight,
			int CanvasWidth, int CanvasHeight, double nscale) {
		if (list.size() <= 0)
			return;

		Iterator<MeasureToolObj> it = list.iterator();
		MeasureToolObj tool;
		mPaintTool.setStrokeWidth((float) (ndefStrokeWidth * nscale));
		mPaintText.setTextSize((float) (ndefTextSize * nscale));
		while (it.hasNext()) {
			tool = it.next();
			tool.setPaintText(mPaintText);
			tool.takepicdraw(canvas, mPaintTool, nPICWidth, nPICHeight,
					CanvasWidth, CanvasHeight, nscale);
		}
	}

	public int getTextColor() {
		return mPaintText.getColor();
	}

	public void setTextColor(int c) {
		mPaintText.setColor(c);
	}

	public float getTextSize() {
		return mPaintText.getTextSize();
	}

	public void setTextSize(float s) {
		mPaintText.setTextSize(s);
	}

	public int getToolColor() {
		return mPaintTool.getColor();
	}

	public void setToolColor(int c) {
		mPaintTool.setColor(c);
	}

	public int getTextAlpha() {
		return mPaintText.getAlpha();
	}

	public void setTextAlpha(int c) {
		mPaintText.setAlpha(c);
	}

	public float getToolStrokeWidth() {
		return mPaintTool.getStrokeWidth();
	}

	public void setToolStrokeWidth(float w) {
		mPaintTool.setStrokeWidth(w);
	}

	/**
	 * Sets the precision string on the class and on every listed tool.
	 */
	public void setprecesion(String precesion) {
		Iterator<MeasureToolObj> it = list.iterator();
		MeasureToolObj tool;
		MeasureToolObj.PrecisionValue = precesion;

		while (it.hasNext()) {
			tool = it.next();
			tool.PrecisionValue = precesion;
		}
	}

	/**
	 * Cases fall through, so a press selects a tool, drags it at once, and then ends the way a
	 * release does.
	 */
	public void onTouchEvent(MotionEvent event) {
		Iterator<MeasureToolObj> it = list.iterator();
		MeasureToolObj tool;

		PointF eventPos = new PointF(event.getX(), event.getY());

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.d(TAG, "ACTION_DOWN");

			// Every tool is hit-tested and the last hit in list order wins. Scrolling of the zoom
			// view is turned off when a tool is hit and on when none is.
			boolean found = false;
			while (it.hasNext()) {
				tool = it.next();
				if (tool.inTest(eventPos)) {
					currTool = tool;
					Log.d(TAG, "ACTION_DOWN2");
					found = true;
					ZoomLayout.isScroll = false;
				} else {
					Log.d(TAG, "ACTION_DOWN1");
				}
			}

			if (!found) {
				currTool = null;
				ZoomLayout.isScroll = true;
			}
		// Also reached by fall-through from ACTION_DOWN, so a newly selected tool is dragged to
		// the press point straight away.
		case MotionEvent.ACTION_MOVE:
			if (null == currTool)
				return;
			Log.d(TAG, "ACTION_MOVE");
			currTool.drag(eventPos);
		case MotionEvent.ACTION_UP:
			if (null == currTool)
				return;
			Log.d(TAG, "ACTION_UP");
			break;
		default:
			break;
		}
	}

	/**
	 * 删除所有测量工具
	 */
	public void removeAllTool() {
		crossnum = 0;
		nextCount = 1;
		list.clear();
	}

	/**
	 * 删除当前选中的工具（比例尺除外）
	 */
	public void remove() {

		// Removes the selected tool unless it is the scale bar; the selection itself is left set.
		if (list.size() > 0 && currTool != null) {

			Log.d("remove", "" + currTool.getClass().getName());
			if (!currTool.getClass().getName().contains("MeasureToolscale"))
				list.remove(currTool);
		}
	}

	/**
	 * 绘制画布大小
	 * 
	 * @param width
	 * @param height
	 */
	public void setCanvasSize(int width, int height) {
		// Width and height used by addTool to place the scale bar.
		mScreenWidth = width;
		mScreenHeight = height;
	}

	public void setStrokeWidth(float w) {
		mPaintTool.setStrokeWidth(w);
	}

	public int size() {
		return list.size();
	}

	public void updateothersCount() {
		Log.d(TAG, "updatePointsCount");
		int j = list.size();
		for (int i = 1; i < j; i++) {
			MeasureToolObj t = list.get(i);
			if (t.getClass().getName().contains("MeasureToolPoint")) {

			} else if (t.getClass().getName().contains("MeasureToolscale")) {

			} else if (t.getClass().getName().contains("MeasureToolCali")) {

			}
		}

	}

	/**
	 * 更新list中MeasureToolPoint对象中的count值
	 */
	public void updatePointsCount() {
		Log.d(TAG, "updatePointsCount");
		Iterator<MeasureToolObj> it = list.iterator();
		int j = list.size();
		Log.d(TAG, "j:" + j);
		// The counter starts at 1 and advances only on point tools, so the list [point, line,
		// point] numbers its points 1 and 2.
		int i = 1;
		while (it.hasNext()) {
			MeasureToolObj t = it.next();
			if (t.getClass().getName().contains("MeasureToolPoint")) {
				((MeasureToolPoint) t).setCount(i++);
			}
		}

	}
}
