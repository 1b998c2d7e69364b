/*
 * A GLSurfaceView that turns one-finger drags into degree offsets and two-finger pinches into a
 * scale ratio, then passes each touch event on to registered listeners. The last position of each
 * pointer is kept in two parallel lists indexed by action index. surfaceChanged sets the scale
 * factors so that a drag across the full width or height equals 180 degrees. Callers poll the
 * getters, and the values stay in place until the next touch event changes them.
 */
package com.alibaba.ais.vrsdk.vrbase.base;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import androidx.core.view.MotionEventCompat;

import java.util.ArrayList;

public class VRGLSurfaceView extends GLSurfaceView {
  private ArrayList<OnTouchListener> touchListenerList = new ArrayList<>();
  public static final int TOUCH_MODE_NONE = 0;
  public static final int TOUCH_MODE_SCALE = 1;

  /**
   * Holds boxed Float positions indexed by pointer action index; X and Y are added and removed
   * together.
   */
  private ArrayList mPreviousX = new ArrayList(2);
  private ArrayList mPreviousY = new ArrayList(2);
  private float deltaXDegree;
  private float deltatYDegree;
  private float previousDist;
  /**
   * Zero until surfaceChanged runs, so earlier drags yield zero degrees.
   */
  private float TOUCH_XSCALE_FACTOR;
  private float TOUCH_YSCALE_FACTOR;
  private int mode = TOUCH_MODE_NONE;
  private float scaleRatio =1.0f;
  private OnKeyListener keyListener = null;

  public VRGLSurfaceView(Context context) {
    super(context);
  }

  public void addOnTouchListener(OnTouchListener lis){
    // A listener is added only once.
    if(!touchListenerList.contains(lis)){
      touchListenerList.add(lis);
    }
  }

  public void removeOnTouchListener(OnTouchListener lis){
    touchListenerList.remove(lis);
  }

  public void setVROnKeyListener(OnKeyListener keyListener){
    this.keyListener=keyListener;
  }

  /**
   * Needs at least two pointers in the event.
   */
  private float spacing(MotionEvent event) {
    float x = event.getX(0) - event.getX(1);
    float y = event.getY(0) - event.getY(1);
    return (float) Math.sqrt(x * x + y * y);
  }

  @Override public void surfaceCreated(SurfaceHolder holder){
    super.surfaceCreated(holder);
  }

  public void surfaceChanged(SurfaceHolder holder, int format, int w, int h){
    super.surfaceChanged(holder,format,w,h);
    // Example: w = 1080 gives about 0.1667 degrees per pixel, so a 540-pixel drag gives 90
    // degrees.
    TOUCH_XSCALE_FACTOR = 180.0f / w;
    TOUCH_YSCALE_FACTOR = 180.0f / h;
  }
  @Override public boolean onTouchEvent(MotionEvent e) {
    int pointerindex;
    int pointerId;
    int action = MotionEventCompat.getActionMasked(e);

    // The result of super is ignored; the method always returns true and so consumes every event.
    super.onTouchEvent(e);

    switch (action) {
      case MotionEvent.ACTION_DOWN:
        pointerindex = MotionEventCompat.getActionIndex(e);
        mPreviousX.add(pointerindex, e.getX(pointerindex));
        mPreviousY.add(pointerindex, e.getY(pointerindex));
        break;
      case MotionEvent.ACTION_MOVE:
        if (mode == TOUCH_MODE_SCALE) {
          float newDist = spacing(e);
          // The ratio is measured against the distance at the second finger's down, not the last
          // move. Example: 200 px apart at down and 300 px now gives 1.5.
          scaleRatio = newDist / previousDist;
          pointerindex = MotionEventCompat.getActionIndex(e);
          mPreviousX.set(0, e.getX(0));
          mPreviousY.set(0, e.getY(0));
          mPreviousX.set(1, e.getX(1));
          mPreviousY.set(1, e.getY(1));
          break;
        }

        pointerindex = MotionEventCompat.getActionIndex(e);

        float xPos, yPos, xd, yd;

        xPos = e.getX(pointerindex);
        yPos = e.getY(pointerindex);
        // Skips pointers whose down was never recorded.
        if ((pointerindex < mPreviousX.size()) && (pointerindex < mPreviousY.size())) {
          // calculate the degree offsets
          xd = (xPos - (Float) mPreviousX.get(pointerindex));
          yd = (yPos - (Float) mPreviousY.get(pointerindex));
          // Negated, so dragging right or down gives negative degrees.
          deltaXDegree = -xd * TOUCH_XSCALE_FACTOR;
          deltatYDegree = -yd * TOUCH_YSCALE_FACTOR;

          // Remember the current position
          mPreviousX.set(pointerindex, xPos);
          mPreviousY.set(pointerindex, yPos);
        }
        break;

      case MotionEvent.ACTION_POINTER_DOWN:
        // Sets the baseline distance for the pinch ratio.
        previousDist = spacing(e);
        mode = TOUCH_MODE_SCALE;
        pointerId = MotionEventCompat.getActionIndex(e);
        mPreviousX.add(pointerId, e.getX(pointerId));
        mPreviousY.add(pointerId, e.getY(pointerId));
        break;

      case MotionEvent.ACTION_POINTER_UP:
      case MotionEvent.ACTION_UP:
        pointerId = MotionEventCompat.getActionIndex(e);
        if ((pointerId < mPreviousX.size()) && (pointerId < mPreviousY.size())) {
          mPreviousX.remove(pointerId);
          mPreviousY.remove(pointerId);
        }
        // Lifting any finger ends scale mode and resets the ratio to 1.
        mode = TOUCH_MODE_NONE;
        scaleRatio = 1.0f;
        break;

      case MotionEvent.ACTION_CANCEL:
        mPreviousX.clear();
        mPreviousY.clear();
        mode = TOUCH_MODE_NONE;
        scaleRatio = 1.0f;
        break;

      default:
        break;
    }

    // Listeners run after the internal state is updated, so they read this event's deltas and
    // ratio.
    for (int i =0 ; i< touchListenerList.size(); i++){
      touchListenerList.get(i).onTouch(VRGLSurfaceView.this, e);
    }

    return true;
  }

  public float getScaleRatio() {
    return scaleRatio;
  }

  public void setScaleRatio(float ratio) {
    this.scaleRatio = ratio;
  }

  public float getDeltaXDegree() {
    return deltaXDegree;
  }

  public float getDeltatYDegree() {
    return deltatYDegree;
  }
}
