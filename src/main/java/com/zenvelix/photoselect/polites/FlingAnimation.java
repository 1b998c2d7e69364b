/*
 * Slows a fling down: each update moves by velocity times elapsed seconds, then shrinks both
 * velocities by factor, reports the move, and signals completion once the fling stops.
 */
package com.zenvelix.photoselect.polites;

public class FlingAnimation implements Animation {
	private float velocityX;
	private float velocityY;
	private float factor = 0.95f;
	private float threshold = 10;
	private FlingAnimationListener listener;
	
	@Override
	public boolean update(GestureImageView view, long timeDelta) {
		// Example: a 16 ms delta at velocityX 1000 gives moveX 16; velocityX then becomes 950.
		float secondsElapsed = timeDelta/1000f;
		float moveX = velocityX * secondsElapsed;
		float moveY = velocityY * secondsElapsed;
		
		velocityX *= factor;
		velocityY *= factor;
		
		// Stays active only while both axes exceed threshold, so a mostly horizontal fling ends
		// once its vertical speed reaches 10 or below.
		boolean active = Math.abs(velocityX) > threshold && Math.abs(velocityY) > threshold;
		
		if(listener != null) {
			listener.onMove(moveX, moveY);
			if(!active) listener.onComplete();
		}
		
		return active;
	}
	
	public void setVelocityX(float velocityX) {
		this.velocityX = velocityX;
	}
	
	public void setVelocityY(float velocityY) {
		this.velocityY = velocityY;
	}
	
	public void setFactor(float factor) {
		this.factor = factor;
	}

	public void setListener(FlingAnimationListener listener) {
		this.listener = listener;
	}
}
