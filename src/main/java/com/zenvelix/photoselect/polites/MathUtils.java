/*
 * Geometry helpers for gestures: distances, midpoints, rotation about a pivot and angles; the
 * MotionEvent overloads read the first two pointers.
 */
package com.zenvelix.photoselect.polites;

import android.graphics.PointF;
import android.view.MotionEvent;

public class MathUtils {
	/**
	 * The event must hold at least two pointers, since indices 0 and 1 are read.
	 */
	public static float distance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float)Math.sqrt(x * x + y * y);
	}
	
	public static float distance(PointF point1, PointF point2) {
		float x = point1.x - point2.x;
		float y = point1.y - point2.y;
		return (float)Math.sqrt(x * x + y * y);
	}
	
	public static float distance(float x1, float y1, float x2, float y2) {
		float x = x1 - x2;
		float y = y1 - y2;
		return (float)Math.sqrt(x * x + y * y);
	}
	
	/**
	 * Writes into the caller's point instead of allocating a new one.
	 */
	public static void midpoint(MotionEvent event, PointF point) {
		midpoint(event.getX(0), event.getY(0), event.getX(1), event.getY(1), point);
	}
	
	public static void midpoint(float x1, float y1, float x2, float y2, PointF point) {
		point.x = (x1 + x2)/2;
		point.y = (y1 + y2)/2;
	}
		
	/**
	 * Rotates coord in place by angle radians around pivot; unlike the others it is an instance
	 * method. Example: (2,1) around (1,1) by π/2 becomes (1,2).
	 */
	public void rotate(PointF coord, PointF pivot, float angle) {
		float oldX = coord.x;
		float oldY = coord.y;
		
		float pivotX = pivot.x;
		float pivotY = pivot.y;		

		float newX = (float)Math.cos(angle) * (oldX - pivotX) - (float)Math.sin(angle) * (oldY - pivotY) + pivotX;
		float newY = (float)Math.sin(angle) * (oldX - pivotX) + (float)Math.cos(angle) * (oldY - pivotY) + pivotY;
		
		coord.x = newX;
		coord.y = newY;
	}
	
	public static float angle(PointF point1, PointF point2) {
		return angle(point1.x, point1.y, point2.x, point2.y);
	}
	
	/**
	 * Gives radians from -π to π, measured from point 1 toward point 2; (0,0) to (0,1) gives π/2.
	 */
	public static float angle(float x1, float y1, float x2, float y2) {
		return (float)Math.atan2(y2 - y1, x2 - x1);
	}
}
