/*
 * Draws a movable text label with a numbered badge at its top-left corner. Each draw resizes the
 * hit rectangle to the area the wrapped text actually used, so inTest and drag follow the text.
 * The only gesture supported is moving the whole box.
 */
package com.selveno.sunnyscope.measure;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.selveno.sunnyscope.util.ScreenUtility;

/**
 * 功能描述： 
 * 测量工具绘制-文本
 */ 
public class MeasureToolText extends MeasureToolObj {
    private String TAG = "MeasureToolText";
    /**
     * Text supplied from outside the class, drawn wrapped at the box's top-left.
     */
    String mText = "";    //外部存储下来的文本字符串
    /**
     * Offset from the touch to the bottom-right corner, set by inTest so drag can keep the box
     * size.
     */
    PointF ptTmp = new PointF();

    MeasureToolText.Params mParams = new MeasureToolText.Params();
    public Params getParams() {
        return mParams;
    }
    
    public MeasureToolText() {
    }
    
    boolean HitTest(PointF ptTest){
    	return getParams().rc.contains(ptTest.x, ptTest.y);
    }
    // dragMode 1: 整体拖动
    @Override
    void drag(PointF pos){
    	// Both corners follow the finger by their own stored offsets, so width and height stay the
    	// same.
    	if (dragMode == DRAG_MODE_MOVE){
    		mParams.rc.left = pos.x - ptInTest.x;
    		mParams.rc.top = pos.y - ptInTest.y;
    		mParams.rc.right = pos.x - ptTmp.x;
    		mParams.rc.bottom = pos.y - ptTmp.y;    	
    	}
    }

    @Override
    void setPaintText(Paint paint){
    	this.mPaintText = paint;
    }
    
    @Override
    boolean draw(Canvas c,Paint paint) {
    	this.mPaintTool = paint;
        draw(c);
        return true;
    } 

    @Override
    boolean draw(Canvas c) {
        drawTool(c);
        return false;
    } 
     
    boolean drawTool(Canvas c) {
    	PointF posText = new PointF(getParams().left() + 5, getParams().top() + 25);
    	// The text size is fixed at 24 for the label. drawTextWrap returns the wrapped width and
    	// height, which are used on the next line.
    	mPaintText.setTextSize(24); //设置文本字体的大小
        PointF mRectF = drawTextWrap(c, mText, posText, mPaintText);//文本绘制区域的宽高
    	//根据文本区域更新矩形框
    	RectF mRectF_S = new RectF(getParams().left(), getParams().top(), getParams().left()+ mRectF.x,getParams().top()+ mRectF.y);
    	getParams().setRc(mRectF_S);
    	PointF ptLT = getParams().topLeft();
        PointF ptRT = getParams().topRight();
        PointF ptLB = getParams().bottomLeft();
        PointF ptRB = getParams().bottomRight();
    	int dp_r = 15;
    	dp_r = ScreenUtility.dip2px(MeasureTool.mContext, dp_r);
    	// The badge digits are drawn at size 20. The badge uses the same 15 dp circle, up and left
    	// of the corner, as the rectangle tool.
    	mPaintText.setTextSize(20);
    	Rect rect_text = new Rect();
    	String count = "" + getParams().count;
    	mPaintText.getTextBounds(count, 0, count.length(), rect_text);
    	int w_text = rect_text.width();
    	int h_text = rect_text.height();
    	c.drawCircle(ptLT.x - dp_r, ptLT.y - dp_r, dp_r,mPaintTool);
    	c.drawText("" + getParams().count, ptLT.x - dp_r - w_text/2, ptLT.y - dp_r + h_text/2, mPaintText);
        if(dragMode == DRAG_MODE_MOVE){
        	drawEndMarker(c, ptLT);
        	drawEndMarker(c, ptRT);
        	drawEndMarker(c, ptLB);
        	drawEndMarker(c, ptRB);
        }
        //绘制完毕之后，恢复文本字体的大小
        mPaintText.setTextSize(24);
    	return false;
    }
    void setCount(int count){
    	getParams().count = count;
    }
    @Override 
    boolean inTest(PointF pos){
        boolean bFind = false;
        dragMode = DRAG_MODE_NOTHING;
        
        PointF ptLT = getParams().topLeft();
        PointF ptRT = getParams().topRight();
        PointF ptLB = getParams().bottomLeft();
        PointF ptRB = getParams().bottomRight();
        // No corner checks are made: any touch inside the box selects move mode, and a touch
        // outside clears it.
        if(HitTest(pos)){
            bFind = true;
        	dragMode = DRAG_MODE_MOVE; 	
        	ptInTest.x = pos.x - ptLT.x;
        	ptInTest.y = pos.y - ptLT.y;
        	ptTmp.x = pos.x - ptRB.x;
        	ptTmp.y = pos.y - ptRB.y;
        }
      
    	return bFind;
    }
    @Override
    void setPos(float x, float y ,float Zoom){//初始化默认出来的文本框放的位置可以修改
    	// Moves the box so its top-left is (x,y) and keeps its size; Zoom is not used. Example:
    	// 100..200 moved to (50,60) gives right 150 and bottom 160.
    	getParams().rc.right -= getParams().rc.left - x;
    	getParams().rc.bottom -= getParams().rc.top - y;
    	getParams().rc.left = x;
    	getParams().rc.top = y;
	}
    @Override
    PointF getPos(){
    	return new PointF(getParams().rc.left, getParams().rc.top);
    }
    
    @Override
    boolean takepicdraw(Canvas c,Paint paint, int nPICWidth, int nPICHeight, int CanvasWidth, int CanvasHeight, double nscale) {
    	return false; 
    }
    
    public class Params extends MeasureToolObj.Params {
        /**
         * Initial 100 by 100 box, replaced on the first draw by one sized to the text.
         */
        RectF rc = new RectF(100,100,200,200);
        int count = 1;   //个数
        /**
         * Stores the given RectF itself, not a copy, as the box.
         */
        public void setRc(RectF r) {
        	rc = r;
		}
        public float top(){
            return rc.top;
        }
        public float left(){
            return rc.left;
        }
        public float right(){
            return rc.right;
        }
        public float bottom(){
            return rc.bottom;
        }
        public float width() {
            return rc.width();
        }
        public float height() {
            return rc.height();
        }
        public PointF center() {
            return new PointF(rc.centerX(), rc.centerY());
        }
        public PointF topLeft() {
            return new PointF(rc.left, rc.top);
        }
        public PointF topRight() {
            return new PointF(rc.right, rc.top);
        }
        public PointF bottomLeft() {
            return new PointF(rc.left, rc.bottom);
        }
        public PointF bottomRight() {
            return new PointF(rc.right, rc.bottom);
        }
        //返回当前参数对应的结果
        MeasureResult getResult() {
        	MeasureResult mMR = new MeasureResult();
        	return mMR;
        }
        //返回当前参数对应的结果 ----> 将结果转换为字符串
        public String getResultString() {
            return "getResultString";
        }
    }
}
