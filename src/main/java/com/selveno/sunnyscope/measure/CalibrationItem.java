/*
 * Holds one calibration entry: camera type, unit, reference object size and a value string derived
 * from a measured length. The five-argument constructor computes that value at once.
 * calculateValue instead first derives a rounded scale from dm and previewWh, so value1x, mobject,
 * dm and previewWh must all be set before it runs.
 */
package com.selveno.sunnyscope.measure;

import android.util.Log;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class CalibrationItem {

	private final String TAG = "CalibrationDataItem";

	public CalibrationItem() {

	}
	
	/**
	 * Example: x 500, objectsize 2, DrawCount 1000 and previewWH 2000 give 500 / 2 / 1000 * 2000 =
	 * 500.
	 */
	public CalibrationItem(double x, int objectsize, String unit,int DrawCount, int previewWH) {
		mUnit = unit;
		mobject=objectsize;
		dm=DrawCount;
		previewWh=previewWH;
		mValue = String.valueOf(x/mobject/dm*previewWh);
	}
	
	public void setValue1x(double x) {
		value1x = x;
	}

	public int mCameraType;
	public int dm;
	public int previewWh;
	public String mValue;
	public String mUnit;
	public double value1x;
	public double mobject;
	public boolean whType;
	public double mscaleValue;

	public void setmCameraType(int n) {
		mCameraType = n;
	}

	public void setmValue(String m) {
		mValue = m;
	}

	public void setmUnit(String n) {
		mUnit = n;
	}
	
	public void calculateScaleValue(){
		try{
			// Rounded half-up to three decimals, so dm 1000 and previewWh 3000 give 0.333. A zero
			// previewWh makes the division infinite, BigDecimal throws, and the catch keeps the
			// previous mscaleValue.
			BigDecimal a = new BigDecimal((double)dm/previewWh);
			mscaleValue = a.setScale(3, RoundingMode.HALF_UP).doubleValue();
		}catch(Exception e){
		}
		Log.e("value", ""+mscaleValue);
	}
	
	public void calculateValue(){
		calculateScaleValue();
		mValue = String.valueOf(value1x / mobject  /mscaleValue );
	}
}
