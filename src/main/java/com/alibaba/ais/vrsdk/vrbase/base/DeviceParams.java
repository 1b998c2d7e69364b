/*
 * Holds a headset's lens geometry as four mutable float distances. It also keeps lens distortion
 * coefficients in a static array and a shared default instance built from the DEFAULT_* constants.
 * Instances are plain value holders with no checks, while the static coefficient array and
 * defaultParams are shared by every caller in the process.
 */
package com.alibaba.ais.vrsdk.vrbase.base;

/** For Virtual Reality Device's parameters */
public class DeviceParams {

    /**
     * No setter validates its input, so negative or zero distances are stored as given. Setters
     * called on defaultParams change the values every other user of that shared instance sees.
     */
    private float interLensDistance;
    private float verticalDistanceToLensCenter;
    private float screenToLensDistance;
    private float borderSizeMeters;

    public DeviceParams(float interLensDistance, float verticalDistanceToLensCenter, float screenToLensDistance, float borderSizeMeters) {
        this.interLensDistance = interLensDistance;
        this.verticalDistanceToLensCenter = verticalDistanceToLensCenter;
        this.screenToLensDistance = screenToLensDistance;
        this.borderSizeMeters = borderSizeMeters;
    }

    //镜头畸变系数
    public static int coefficientNum = 2;

    /**
     * The two entries match coefficientNum; setCoefficients overwrites them in place rather than
     * replacing the array reference.
     */
    public static float[] _coefficients = {0.441F, 0.156F};

    public static void setCoefficients(float[] coefficients) {
        // Copies exactly _coefficients.length (two) values. For example, {0.5, 0.2, 0.1} keeps
        // only 0.5 and 0.2, while an array shorter than two throws ArrayIndexOutOfBoundsException.
        System.arraycopy(coefficients, 0, _coefficients, 0, _coefficients.length);
    }

    public static final float DEFAULT_INTER_LENS_DISTANCE = 0.06f;
    public static final float DEFAULT_VERTICAL_DISTANCE_TO_LENS_CENTER = 0.035f;
    public static final float DEFAULT_SCREEN_TO_LENS_DISTANCE = 0.042f;
    public static final float DEFAULT_BORDER_SIZE_METERS = 0.003f;//3e-3f

    //默认设备参数
    public static DeviceParams defaultParams = new DeviceParams(DEFAULT_INTER_LENS_DISTANCE, DEFAULT_VERTICAL_DISTANCE_TO_LENS_CENTER, DEFAULT_SCREEN_TO_LENS_DISTANCE, DEFAULT_BORDER_SIZE_METERS);

    //两眼镜片的水平间距
    public float getInterLensDistance() {
        return this.interLensDistance;
    }

    public void setInterLensDistance(float interLensDistance) {
        this.interLensDistance = interLensDistance;
    }

    //镜片中心到手机屏幕距边缘的垂直距离
    public float getVerticalDistanceToLensCenter() {
        return this.verticalDistanceToLensCenter;
    }

    public void setVerticalDistanceToLensCenter(float verticalDistanceToLensCenter) {
        this.verticalDistanceToLensCenter = verticalDistanceToLensCenter;
    }

    //手机屏幕和透镜的距离
    public float getScreenToLensDistance() {
        return this.screenToLensDistance;
    }

    public void setScreenToLensDistance(float screenToLensDistance) {
        this.screenToLensDistance = screenToLensDistance;
    }

    //两眼镜片左右可视区域的最短水平距离
    public float getBorderSizeMeters() {
        return this.borderSizeMeters;
    }

    public void setBorderSizeMeters(float borderSizeMeters) {
        this.borderSizeMeters = borderSizeMeters;
    }


}
