/*
 * Notifies a listener when the player's control bar shows or hides.
 */
package com.taobao.trip.multimedia.fliggyplayer;

public interface IZenvelixControllerListener {

	/**
	 * 控制条隐藏通知
	 */
	public void hide();
	
	/**
	 * 控制条显示通知
	 */
	public void show();
}
