/*
 * Declares callbacks that receive a touch point, a position point and a scale value.
 */
package com.zenvelix.photoselect.polites;

public interface GestureImageViewListener {
	void onTouch(float x, float y);
	void onPosition(float x, float y);
	void onScale(float scale);
}
