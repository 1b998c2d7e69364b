/*
 * Drives an Animation on its own thread. play stores the animation and calls activate, which
 * records the start time and wakes the thread. Each frame passes update the milliseconds since the
 * last frame, redraws the view, then waits for the draw in 32 ms slices. When update returns false
 * or cancel clears active, the thread sleeps until the next activate; finish ends it.
 */
package com.zenvelix.photoselect.polites;

import android.util.Log;

public class Animator extends Thread {
	/**
	 * Stays -1 until activate records the current time, and each frame's delta is measured from
	 * it.
	 */
	private long lastTime = -1;
	private boolean running = false;
	private boolean active = false;
	private GestureImageView view;
	private Animation animation;

	public Animator(GestureImageView view, String str){
		super(str);
		this.view = view;
	}
	
	@Override
	public void run() {
		running = true;
		while(running) {
			while(active && animation != null) {
				long now = System.currentTimeMillis();
				active = animation.update(view, now - lastTime);
				view.redraw();
				lastTime = now;
				
				// Repeats until waitForDraw reports the frame drawn; an interrupt ends the
				// animation instead.
				while(active) {
					try {
						if (view.waitForDraw(32)) {
							break;
						}
					} catch (InterruptedException e) {
						active = false;
					}
				}
			}
			
			// Wait until the animation is activated again.
			synchronized(this) {
				// Checked under the lock, so an activate or finish that ran after the inner loop
				// exited is seen here rather than lost before wait.
				if(running && !(active && animation != null)) {
					try {
						wait();
					} catch (InterruptedException e) {
						Log.w("StackTrace", e);
					}
				}
			}
		}
	}
	
	public synchronized void finish() {
		running = false;
		active = false;
		this.notifyAll();
	}
	
	public void play(Animation animation) {
		if(active) cancel();
		this.animation = animation;
		activate();
	}

	public synchronized void activate() {
		lastTime = System.currentTimeMillis();
		active = true;
		this.notifyAll();
	}
	
	public void cancel() {
		active = false;
	}
}
