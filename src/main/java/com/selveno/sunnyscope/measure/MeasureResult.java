/*
 * Plain holder for one measurement's results: centre point, lengths, distance, angle and area.
 */
package com.selveno.sunnyscope.measure;

import android.graphics.PointF;

public class MeasureResult {
	public PointF center= new PointF();
	public float diameter;
	public float width;
	public float height;
	public float length;
	public float distance;
	public double angle;
	public float area;
}
