package com.alibaba.ais.vrsdk.vrbase.distortion;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.alibaba.ais.vrsdk.vrbase.base.DeviceParams;

/**
 * Distortion class, provides distortion parameters, screen
 * parameters, etc. This class maintains related information needed during
 * the distortion correction phase.
 */
public class Distortion {
  public static final String TAG = "Distortion";

  // Inter-lens distance, left right eye optical center distance in meter.
  public float interLensDistance;
  // Y coordinate distance between center and fixation point, in meter.
  public float verticalDistanceToLensCenter;
  // Screen to lens distance, in meter.
  public float screenToLensDistance;

  // One screen pixel occupies length, in meter.
  public float metersPerPixel;
  // Screen resolution width.
  public int resolutionWidth = 0;
  // Screen resolution height.
  public int resolutionHeight = 0;
  // Screen border size, in meter.
  public float borderSizeMeters;

  public static float metersPerInch = 0.0254f;

  private DeviceParams params;

  /**
   * Distortion process initialization, takes the parameters of the distortion
   * process from the default device parameters and the display.
   *
   * @param context Android context.
   */
  public void init(Context context) {
    params = DeviceParams.defaultParams;
    initResolutionWidthHeight(context);
    initDefaultPhysicalLensParam();
  }

  /**
   * Initialize lens related parameters via device configuration information.
   */
  public void initDefaultPhysicalLensParam() {
    interLensDistance = params.getInterLensDistance();
    verticalDistanceToLensCenter = params.getVerticalDistanceToLensCenter();
    screenToLensDistance = params.getScreenToLensDistance();
    borderSizeMeters = params.getBorderSizeMeters();
  }

  /**
   * Screen resolution and physical size are obtained through system Api, and metersPerPixel is computed.
   *
   * @param context Android context.
   */
  public void initResolutionWidthHeight(Context context) {
    DisplayMetrics metrics = new DisplayMetrics();
    WindowManager systemWindowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    Display display = systemWindowManager.getDefaultDisplay();
    display.getMetrics(metrics);
    Point screenSize = new Point();
    // getRealSize includes system decoration areas; below API 17 only the app-usable size is
    // available.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      display.getRealSize(screenSize);
    } else {
      display.getSize(screenSize);
    }

    // The shorter side is always taken as height and the longer as width, so the landscape layout
    // holds whatever way the device is held.
    resolutionHeight = screenSize.x > screenSize.y ? screenSize.y : screenSize.x;
    resolutionWidth = screenSize.x > screenSize.y ? screenSize.x : screenSize.y;
    // Assumes square pixels: the vertical dpi sets the physical size along both axes, e.g. 0.0254
    // / 254 dpi gives 0.0001 m per pixel.
    metersPerPixel = metersPerInch / metrics.ydpi;
  }

  /**
   * Get the Distortion correction factor for an undistorted radius r.
   *
   * @param r The undistorted radius.
   * @return Return the distortion parameter(1 + K0 * r^2 + K1 * r^4 + ...).
   */
  public float distortionFactor(float r) {
    float rsq = r * r;
    float scaleFactor = 1f;
    float rn = 1f;
    // Only even powers of r are summed: with coefficients K0, K1 and r = 0.5, this gives 1 + K0 *
    // 0.25 + K1 * 0.0625.
    for (int i = 0; i < DeviceParams.coefficientNum; i++) {
      rn *= rsq;
      scaleFactor += DeviceParams._coefficients[i] * rn;
    }
    return scaleFactor;
  }

  /**
   * Get the correctly calculated screen width.
   *
   * @return Screen width in meters
   */
  public float getScreenWidthInMeters() {
    return resolutionWidth * metersPerPixel;
  }

  /**
   * Get the correctly calculated screen height.
   *
   * @return Screen height in meters.
   */
  public float getScreenHeightInMeters() {
    return resolutionHeight * metersPerPixel;
  }

  /**
   * Distort radius.
   *
   * @param radius The radius of the point distribution at any angle after unwrapping.
   * @return Distorted radius.
   */
  public float distort(float radius) {
    return radius * distortionFactor(radius);
  }

  /**
   * Gets the undistorted radius relative to the distortion radius.
   *
   * @param p Radius of distortion.
   * @return Returns the undistorted radius.
   */
  public float distortInverse(float p) {
    // Secant iteration seeded with two guesses around p; it assumes distort is monotonic near p.
    float r0 = p / 0.9f;
    float r1 = p * 0.9f;

    float dr0 = p - distort(r0);
    // There is no iteration cap, so the loop ends only when successive estimates differ by 0.0001
    // or less.
    while (Math.abs(r1 - r0) > 0.0001f) {
      float dr1 = p - distort(r1);
      // If dr1 equals dr0, this divides by zero and the result becomes NaN or infinite.
      float r2 = r1 - dr1 * ((r1 - r0) / (dr1 - dr0));
      r0 = r1;
      r1 = r2;
      dr0 = dr1;
    }
    return r1;
  }

  /**
   * Limit the value to a range.
   *
   * @param value The value to limit.
   * @param min   The lower limit of the range.
   * @param max   The upper limit of the range.
   * @return Returns the value in a defined range.
   */
  public float clamp(float value, float min, float max) {
    // If min exceeds max, the result is always max.
    return Math.max(min, Math.min(max, value));
  }
}
