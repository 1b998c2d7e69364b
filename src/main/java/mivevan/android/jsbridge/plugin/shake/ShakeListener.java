/*
 * Detects shaking from the accelerometer. The constructor registers the listener at once. Each
 * reading taken at least 60 ms after the previously accepted one is compared with it, and when the
 * scaled change rate reaches the threshold the registered OnShakeListener is notified. stop
 * unregisters the listener and start registers it again.
 */
package mivevan.android.jsbridge.plugin.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇监听器：根据加速度传感器数据的变化速度判断设备是否被摇晃
 */
public class ShakeListener implements SensorEventListener {

    // 速度阈值，当摇晃速度达到这个值后产生作用
    private static final int SPEED_SHRESHOLD = 3000;
    // 两次检测的时间间隔
    private static final int UPTATE_INTERVAL_TIME = 60;
    // 传感器管理器
    private SensorManager sensorManager;
    // 传感器
    private Sensor sensor;
    // 摇晃回调
    private OnShakeListener onShakeListener;
    // 上下文
    private Context mContext;
    // 手机上一个位置时的加速度坐标
    private float lastX;
    private float lastY;
    private float lastZ;
    // 上次检测时间
    private long lastUpdateTime;

    public ShakeListener(Context c) {
        mContext = c;
        // Registration begins here, so callers need no separate start call.
        start();
    }

    // 开始
    public void start() {
        // 获得传感器管理器
        sensorManager = (SensorManager) mContext
                .getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            // 获得加速度传感器
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }

        // 注册
        if (sensor != null) {
            sensorManager.registerListener(this, sensor,
                    SensorManager.SENSOR_DELAY_GAME);
        }
    }

    // 停止检测
    public void stop() {
        if(sensorManager != null){
            // Unregisters this listener from every sensor it was registered for.
            sensorManager.unregisterListener(this);
        }
    }

    // 设置摇晃回调
    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }


    /**
     * Readings closer than 60 ms to the last accepted one are ignored; since lastUpdateTime starts
     * at 0, the first reading yields a huge interval and near-zero speed, only seeding the last
     * coordinates.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // 现在检测时间
        long currentUpdateTime = System.currentTimeMillis();
        // 两次检测的时间间隔
        long timeInterval = currentUpdateTime - lastUpdateTime;
        // 判断是否达到了检测时间间隔
        if (timeInterval < UPTATE_INTERVAL_TIME)
            return;
        // 更新上次检测时间
        lastUpdateTime = currentUpdateTime;

        // 获得x，y, z坐标
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        // 获得偏移量
        float deltaX = (x - lastX);
        float deltaY = (y - lastY);
        float deltaZ = (z - lastZ);

        // 将现在的坐标变成上次的坐标
        lastX = x;
        lastY = y;
        lastZ = z;

        // Change length is divided by elapsed milliseconds and scaled by 10000; example: a change
        // of length 20 over 60 ms gives about 3333, which reaches 3000 and counts as a shake.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ
                * deltaZ)
                / timeInterval * 10000;
        // 达到速度阈值
        if (speed >= SPEED_SHRESHOLD && onShakeListener != null) {
            // Fires on every qualifying reading, so a continued shake can notify repeatedly, at
            // most once per 60 ms.
            onShakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    // 定义一个摇晃监听接口
    public interface OnShakeListener {
        public void onShake();
    }
}
