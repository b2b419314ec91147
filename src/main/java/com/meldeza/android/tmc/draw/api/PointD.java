/*
 * Mutable 2D point with double coordinates, used as both a position and a vector by the curve
 * code. It can be built from an android PointF, and normalize rescales it in place to unit length.
 */
package com.meldeza.android.tmc.draw.api;

import android.graphics.PointF;

public class PointD {
    
	public double x;
	public double y;
	
	
	
	public PointD(double x,double y){
		this.x=x;
		this.y=y;
	}
	
	public PointD(PointF pt){
		this.x=pt.x;
		this.y=pt.y;
	}
	public PointD(){
		
	}
	
	public final void normalize() {
		// A zero vector is left unchanged rather than divided by a zero length.
		if (this.x == 0 && this.y == 0) {
			return;
		}
		
		double fLen = Math.sqrt(this.x * this.x + this.y * this.y);
		fLen = 1.0 / fLen;
		this.x *= fLen;
		this.y *= fLen;
	}

	public String toString(){
		return "RightPoint{" +
                "x=" + x +
                ", y=" + y +
                '}';
	}
}
