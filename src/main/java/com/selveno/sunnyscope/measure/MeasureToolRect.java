/*
 * Draws a rectangle measurement on a canvas, with a numbered badge at its top-left corner and a
 * W/H/S text label inside it. inTest runs first on a touch: it picks a dragMode and stores offsets
 * from the touch to the rectangle's corners. drag then rebuilds the rectangle's edges from the
 * current position and those offsets. draw paints the outline, the corner markers for the active
 * mode, the badge and the label. The nested Params holds the rectangle and turns its size into
 * calibrated numbers or a formatted string.
 */
package com.selveno.sunnyscope.measure;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.selveno.sunnyscope.util.ScreenUtility;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;

/**
 * 功能描述： 矩形测量工具
 */ 
public class MeasureToolRect extends MeasureToolObj {
    Params mParams = new Params();
    /**
     * Offset from the touch point to the bottom-right corner, set by inTest only for
     * DRAG_MODE_MOVE. It lets drag move the right and bottom edges without changing the size.
     */
    PointF ptTmp = new PointF();

    public Params getParams() {
        return mParams;
    }
    public MeasureToolRect() {
    }
    

    /**
     * Inside-the-rectangle test on the float rect. It is used only after inTest has ruled out the
     * four corners.
     */
    boolean HitTest(PointF ptTest){
    	return mParams.rc.contains(ptTest.x, ptTest.y);
    }
    // dragMode: 6 左上角, 12 右上角, 18 左下角, 24 右下角, 1 整体拖动
    @Override
    void drag(PointF pos){
    	// Each corner mode moves only the two edges that meet at that corner, placing them at the
    	// position minus the grab offset. Edges are set independently, so a corner dragged past
    	// its opposite edge leaves left greater than right or top greater than bottom.
    	if (dragMode == DRAG_MODE_STRETCH_TOPLEFT){
    		mParams.rc.left = pos.x - ptInTest.x;
    		mParams.rc.top = pos.y - ptInTest.y;
    	}
    	if (dragMode == DRAG_MODE_STRETCH_TOPRIGHT){
    		mParams.rc.right = pos.x - ptInTest.x;
    		mParams.rc.top = pos.y - ptInTest.y;
    	}
    	if (dragMode == DRAG_MODE_STRETCH_BOTTOMLEFT){
    		mParams.rc.left =  pos.x - ptInTest.x;
    		mParams.rc.bottom = pos.y - ptInTest.y;
    	}
    	if (dragMode == DRAG_MODE_STRETCH_BOTTOMRIGHT){
    		mParams.rc.right =  pos.x - ptInTest.x;
    		mParams.rc.bottom = pos.y - ptInTest.y;
    	}
    	// Example: rect 100..400, grabbed at (150,150), so ptInTest=(50,50) and ptTmp=(-250,-250).
    	// Dragging to (200,200) gives left/top 150 and right/bottom 450, so the 300-unit size is
    	// kept.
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
    
    /**
     * Sets the number shown in the corner badge; Params starts it at 1.
     */
    void setCount(int count){
    	getParams().count = count;
    }
    @Override
    boolean draw(Canvas c,Paint paint) {
    	// Stores the outline paint that drawTool uses, then delegates. The text paint must already
    	// be supplied through setPaintText.
    	this.mPaintTool = paint;
        draw(c);
        return true;
    }

    @Override
    boolean draw(Canvas c) {
        drawTool(c);
        // The label is placed 5 units right of and 25 units below the top-left corner.
        PointF posText = new PointF(getParams().left() + 5, getParams().top() + 25);      
        drawTextWrap(c, getParams().getResultString(), posText, mPaintText);
        return false;
    } 
     
    boolean drawTool(Canvas c) {
        c.drawRect(mParams.rc, mPaintTool);
        PointF ptLT = mParams.topLeft();
        PointF ptRT = mParams.topRight();
        PointF ptLB = mParams.bottomLeft();
        PointF ptRB = mParams.bottomRight();
        // Only the corner being stretched gets a marker; move mode marks all four corners.
        if(dragMode == DRAG_MODE_STRETCH_TOPLEFT)
        	drawEndMarker(c, ptLT);
        if(dragMode == DRAG_MODE_STRETCH_TOPRIGHT)
         	drawEndMarker(c, ptRT);
        if(dragMode == DRAG_MODE_STRETCH_BOTTOMLEFT)
           	drawEndMarker(c, ptLB);
        if(dragMode == DRAG_MODE_STRETCH_BOTTOMRIGHT)
           	drawEndMarker(c, ptRB);
        if(dragMode == DRAG_MODE_MOVE){
        	drawEndMarker(c, ptLT);
        	drawEndMarker(c, ptRT);
        	drawEndMarker(c, ptLB);
        	drawEndMarker(c, ptRB);
        }

    	// The badge radius is 15 dp converted to pixels with the shared context. The circle's
    	// centre is offset up and left of the top-left corner by that radius, so the circle
    	// touches the corner.
    	int dp_r = 15;
    	dp_r = ScreenUtility.dip2px(MeasureTool.mContext, dp_r);
    	Rect rect_text = new Rect();
    	String count = "" + getParams().count;
    	mPaintText.getTextBounds(count, 0, count.length(), rect_text);
    	int w_text = rect_text.width();
    	int h_text = rect_text.height();
    	c.drawCircle(ptLT.x - dp_r, ptLT.y - dp_r, dp_r,mPaintTool);
    	// Shifting by half the measured text width and height centres the digits on the circle's
    	// centre.
    	c.drawText("" + getParams().count, ptLT.x - dp_r - w_text/2, ptLT.y - dp_r + h_text/2, mPaintText);
        return true;
    }
    
    @Override 
    boolean inTest(PointF pos){
        boolean bFind = false;
        // Cleared first, so a touch that hits nothing leaves the tool idle and drag does nothing.
        dragMode = DRAG_MODE_NOTHING;
        
        PointF ptLT = mParams.topLeft();
        PointF ptRT = mParams.topRight();
        PointF ptLB = mParams.bottomLeft();
        PointF ptRB = mParams.bottomRight();
        // Corners are tested before the body. A touch near a corner that is also inside the
        // rectangle therefore stretches it instead of moving it.
        if(nearPoint(pos, ptLT)){
          	bFind = true;
          	dragMode = DRAG_MODE_STRETCH_TOPLEFT;
        	ptInTest.x = pos.x - ptLT.x;
        	ptInTest.y = pos.y - ptLT.y;
        	
        }else if(nearPoint(pos, ptRT)){
        	bFind = true;
     	  	dragMode = DRAG_MODE_STRETCH_TOPRIGHT;
     	  	ptInTest.x = pos.x - ptRT.x;
        	ptInTest.y = pos.y - ptRT.y;
        	
        }else if(nearPoint(pos, ptLB)){
           	bFind = true;
    	    dragMode = DRAG_MODE_STRETCH_BOTTOMLEFT;
    	    ptInTest.x = pos.x - ptLB.x;
    	    ptInTest.y = pos.y - ptLB.y;
        }else if(nearPoint(pos, ptRB)){
        	bFind = true;
        	dragMode = DRAG_MODE_STRETCH_BOTTOMRIGHT;
        	ptInTest.x = pos.x - ptRB.x;
        	ptInTest.y = pos.y - ptRB.y;
        }else if(HitTest(pos)){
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
    void setPos(float x, float y ,float Zoom){//初始化默认出来的矩形框的大小
    	// Only the last four assignments decide the result: a square from (x,y) with side
    	// 300/Zoom. Example: Zoom 2 at (50,50) gives 50..200.
    	mParams.rc.right -= mParams.rc.left - x;
    	mParams.rc.bottom -= mParams.rc.top - y;
    	mParams.rc.left = x;
    	mParams.rc.top = y;
    	mParams.rc.right = x + 300/Zoom;
    	mParams.rc.bottom= y + 300/Zoom;
	} 
    @Override
    PointF getPos(){
    	PointF ptPos = new PointF();
    	// The position reported is the top-left corner.
    	ptPos.set(getParams().rc.left, getParams().rc.top);
    	return ptPos;
    }
    
    @Override
    boolean takepicdraw(Canvas c,Paint paint, int nPICWidth, int nPICHeight, int CanvasWidth, int CanvasHeight, double nscale) {
    	return false;
    }
    
    public class Params extends MeasureToolObj.Params {
        /**
         * Default rectangle is 300 by 300 starting at (100,100).
         */
        RectF rc = new RectF(100,100,400,400);
        int count = 1; //个数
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
            PointF cenpt = center();
            if(MeasureTool.mCaliItem != null){ 
				// The calibration factor is parsed from its stored string, so a non-numeric value
				// throws NumberFormatException. Each dimension is multiplied by it; for example a
				// factor of 0.01 turns 300 by 300 into 3 by 3 with area 9.
				float value = Float.parseFloat(MeasureTool.mCaliItem.mValue);
				mMR.center.x = cenpt.x * value;
				mMR.center.y = cenpt.y * value;
				mMR.width = width() * value;
				mMR.height = height() * value;
				mMR.area = mMR.width * mMR.height;
        	}else{
        		mMR.center.x = cenpt.x;
        		mMR.center.y = cenpt.y;
        		mMR.width = width();
        		mMR.height = height();
        		mMR.area = mMR.width * mMR.height;
        	}
            return mMR;
        }
        //返回当前参数对应的结果 ----> 将结果转换为字符串
        public String getResultString() {
        	// The format pattern is built by appending PrecisionValue, so that value controls the
        	// decimals shown.
        	String strPrecision = "###,###,##" +MeasureToolObj.PrecisionValue;
            DecimalFormat df = new DecimalFormat(strPrecision);
            DecimalFormat df_S = new DecimalFormat(strPrecision);
            String strText = "";
            double Width = 0.0f;     //---->> W:
            double Height = 0.0f;    //---->> H:
            Width = width();      //---->> W: 原始数据-->width()
            Height = height();    //---->> H：原始数据-->height()
            
        	// With calibration, the scaled size is converted according to the calibration unit and
        	// the display unit.
        	if(MeasureTool.mCaliItem != null){
    			float value = Float.parseFloat(MeasureTool.mCaliItem.mValue);
    			Width = width() *  value;
    			Height = height() * value;
    			//----->根据标定后的图片去换算单位成目标单位
            	if(MeasureTool.mCaliItem.mUnit.equals("mm")){
                	if (MeasureTool.munit.equals("mm")) {
                    	//Width --->表示当前mm
    					strText = "W: "+df.format(Width) + "" +
                            MeasureTool.munit + "\nH: " + df.format(Height) + "" +
                            MeasureTool.munit ;
                        strText += "\nS: " + df_S.format(Width * Height) + "" + MeasureTool.munit + MeasureTool.strSymbolSquare;
                	}else if(MeasureTool.munit.equals("px")){
                    	// A pixel display ignores calibration and shows the raw canvas size.
                    	Width = width();    	//像素单位使用原始数据
						Height = height();
						strText = "W: "+df.format(Width) + "" +
                            MeasureTool.munit + "\nH: " + df.format(Height) + "" +
                            MeasureTool.munit;
						strText += "\nS: " + df_S.format(Width * Height) + "" + MeasureTool.munit + MeasureTool.strSymbolSquare;
					}else if(MeasureTool.munit.equals("μm")){
						// Calibrated millimetres are multiplied by 1000 for micrometres.
						Width = (Width * 1000);    	//mm 转换为 μm
                    	Height = (Height * 1000);
                    	strText = "W: "+df.format(Width) + "" +
	                    			MeasureTool.munit + "\nH: " + df.format(Height) + "" +
	                    			MeasureTool.munit;
                    	strText += "\nS: " + df_S.format(Width * Height) + "" + MeasureTool.munit + MeasureTool.strSymbolSquare;
					}else if(MeasureTool.munit.equals("inch")){
						// Millimetres divided by 25.4 give inches.
						Width = (Width / (25.4)); //mm 转换为 inch
                    	Height= (Height / (25.4));
                    	strText = "W: "+df.format(Width) + "" +
	                    		MeasureTool.munit + "\nH: " + df.format(Height) + "" +
	                    		MeasureTool.munit;
                    	strText += "\nS: " + df_S.format(Width * Height) + "" + MeasureTool.munit + MeasureTool.strSymbolSquare;
					}else{
                    	// Any other display unit shows the scaled values unconverted.
                    	strText = "W: "+df.format(Width) + "" +
	                    		MeasureTool.munit + "\nH: " + df.format(Height) + "" +
	                    		MeasureTool.munit;
                    	strText += "\nS: " + df_S.format(Width * Height) + "" + MeasureTool.munit + MeasureTool.strSymbolSquare;
					}
            	}else if(MeasureTool.mCaliItem.mUnit.equals("μm")){
                	if (MeasureTool.munit.equals("mm")) {
						// With micrometre calibration, dividing by 1000 gives mm and dividing by
						// 25400 gives inches. A μm display keeps the values as they are.
						Width = (Width / 1000);
						Height = (Height / 1000);
					}else if(MeasureTool.munit.equals("px")){
                    	Width = width();    	//像素单位使用原始数据
						Height = height();
					}else if(MeasureTool.munit.equals("inch")){
						Width = (Width / (25400)); 
                    	Height= (Height / (25400));
					}
					//---->>先格式化Double--->DecimalFormat------>进行精度处理，面积用格式化后的宽高计算
					NumberFormat nf = NumberFormat.getInstance();
					try {
						Number sum1 = nf.parse(df.format(Width));
						Number sum2 = nf.parse(df.format(Height));
						strText = "W: "+df.format(Width) + "" +
                    		MeasureTool.munit + "\nH: " + df.format(Height) + "" +
                    		MeasureTool.munit;
						strText += "\nS: " + df_S.format(sum1.doubleValue() * sum2.doubleValue()) + "" + MeasureTool.munit + MeasureTool.strSymbolSquare;
						Log.e("calculateRect", "Width:"+Width+"\nH:"+Height+"\nS:"+Width*Height);
					}catch (ParseException e) {
						e.printStackTrace();
					}
            	}
        	}else{
				// 矩形宽高重新赋值
            	if(MeasureTool.munit.equals("mm")){
		    		//Width,Height -->表示当前μm;最后的结果表示mm
            		Width = Width / 1000;
                    Height = Height / 1000;
            	}else if(MeasureTool.munit.equals("px")){
                	Width = width();    	//像素单位使用原始数据
					Height = height();
				}else if(MeasureTool.munit.equals("inch")){
					Width = Width / (25400); 
                	Height= Height / (25400);
				}
				//---->用带有单位的长度和宽度去计算面积
                strText = "W: "+df.format(Width) + " " +
                	MeasureTool.munit + "\nH: " + df.format(Height) + " " +
                	MeasureTool.munit;
                strText += "\nS: " + df_S.format(Width * Height) + " " + MeasureTool.munit + MeasureTool.strSymbolSquare;
        	}
        	// Empty when a calibration unit other than mm or μm is set.
        	return strText;
        }
    }
}
