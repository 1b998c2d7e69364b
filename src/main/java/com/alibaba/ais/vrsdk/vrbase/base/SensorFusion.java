/*
 * Turns gyroscope and accelerometer readings into a device orientation through an OrientationEKF,
 * or, in mode 4, takes the matrix from the platform rotation-vector sensor instead. One
 * SensorEventListener receives every registered sensor's events, remaps x and y for the current
 * display rotation, and routes each event by sensor type and fusion mode. Modes 2 and 3 also feed
 * a GyroBiasEstimator and pass its bias to the filter once it reports CALIBRATED. The run flag
 * gates all event handling, gyroInited holds back accelerometer updates until a gyro sample has
 * arrived, and state keeps sensor registration and unregistration paired across onPause and
 * onResume.
 */
package com.alibaba.ais.vrsdk.vrbase.base;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.Matrix;
import android.util.Log;
import android.view.WindowManager;

import com.alibaba.ais.vrsdk.vrbase.sensor.GyroBiasEstimator;
import com.alibaba.ais.vrsdk.vrbase.sensor.OrientationEKF;
import com.alibaba.ais.vrsdk.vrbase.sensor.Vector3d;

import java.io.Serializable;

public class SensorFusion implements Serializable {
  private static final float NS2S = 1.0f / 1000000000.0f;
  private static final float EPSILON = 0.000000001f;
  /**
   * Timestamp of the first gyroscope event handled in mode 2 or 3, or -1 before that. Because it
   * is static and is never reset here, the one-second wait before bias estimation counts from the
   * first such event any instance sees.
   */
  private static long calibrateTimestamp = -1;
  // one second in nanoseconds
  private float CALIBRATE_WAIT_TIME = 1000000000.0f;
  private static final String TAG = "SensorFusion";
  private static final int UNREGISTERED = 2;
  private static final int REGISTERED = 1;
  /**
   * REGISTERED after any registerListener call, UNREGISTERED after onPause; onResume registers
   * again only from UNREGISTERED.
   */
  private int state = UNREGISTERED;

  // Gyroscope, accelerometer and rotation vector sensors.
  private Sensor gSensor;
  private Sensor aSensor;
  private Sensor rSensor;

  private SensorManager sensorManager = null;
  /**
   * Stays 0 unless both gyroscope and accelerometer exist at construction.
   */
  private int sampleRateHint = 0;
  /**
   * One buffer reused by every getter, so the caller's array is overwritten by the next get call.
   */
  private float rotationMatrixOutput[]=new float[16];
  /**
   * Written only by rotation-vector events in mode 4 and returned by getRotationMatrixOutput in
   * that mode.
   */
  private float rotationMatrix[] = new float[16];

  //for rotation-vector
  private float vecOrientation[] = new float[4];
  private float newVecOrientation[]=new float[4];

  private boolean gyroInited = false;

  /**
   * 1 runs the filter without bias estimation, 2 and 3 run it with an estimator built with 1 or 2,
   * and 4 uses the rotation vector. Any other value makes accelerometer and gyroscope events
   * return early.
   */
  private int mFusionMode = 0;
  private boolean run;

  private WindowManager wm=null;

  // display rotation, 0..3
  private int screenOrientation=0;

  /**
   * Static, so every instance shares it, and constructing in mode 3 or calling setFusionMode
   * replaces it for all of them.
   */
  public static GyroBiasEstimator estimator = new GyroBiasEstimator(1);
  public static GyroBiasEstimator.Estimate estimateOutput = new GyroBiasEstimator.Estimate();
  private OrientationEKF ekf = new OrientationEKF();
  private boolean calibrated = false;

  public SensorFusion(Context ctx, int sampleRateHint, int fusionMode) {
    mFusionMode = fusionMode;
    // Mode 3 swaps in an estimator built with 2; mode 2 keeps the default built with 1.
    if (fusionMode == 3) {
      estimator = new GyroBiasEstimator(2);
    }
    SensorManager manager = (SensorManager) ctx.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
    this.sensorManager = manager;
    gSensor=manager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
    aSensor=manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    // In case the rotation vector was requested but is missing, downgrade to 6D fusion
    if (mFusionMode == 4) {
      rSensor=manager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
      if (rSensor==null&&gSensor!=null){
        Log.i(TAG,"don't support rotation vector, we will downgrade to fusion_mode_6d");
        mFusionMode = 2;
      }else {
        manager.registerListener(listener,rSensor
                ,this.sampleRateHint);
        state = REGISTERED;
      }
    }
    if (gSensor != null && aSensor != null) {
      this.sampleRateHint=sampleRateHint;
      manager.registerListener(listener,gSensor
          , sampleRateHint);
      // The accelerometer always uses SENSOR_DELAY_GAME here, while onResume registers it with
      // sampleRateHint.
      manager.registerListener(listener,aSensor
          ,SensorManager.SENSOR_DELAY_GAME);
      state = REGISTERED;
    }
    // Identity matrices give callers a valid rotation before any event arrives.
    android.opengl.Matrix.setIdentityM(rotationMatrix,0);
    android.opengl.Matrix.setIdentityM(rotationMatrixOutput,0);
    gyroInited = false;

    wm = (WindowManager) ctx.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    // The display rotation is read only here and in updateScreenOrientation, so a later rotation
    // takes effect only after that method is called again.
    updateScreenOrientation();
  }

  /**
   * Rotates x and y into screen axes for rotation 0..3, and z passes through unchanged. Example:
   * rotation 1 with event (2, 5, 9) gives val (-5, 2, 9). Any other rotation value leaves val as
   * the caller passed it.
   */
  public void processEventData(SensorEvent event, float[] val){
    switch(screenOrientation){
      case 0:
        val[0]=event.values[0];
        val[1] = event.values[1];
        val[2] = event.values[2];
        break;
      case 1:
        val[0] = -event.values[1];
        val[1] =  event.values[0];
        val[2] = event.values[2];
        break;
      case 2:
        val[0] = -event.values[0];
        val[1] = -event.values[1];
        val[2] = event.values[2];
        break;
      case 3:
        val[0] =  event.values[1];
        val[1] = -event.values[0];
        val[2] = event.values[2];
        break;
    }
  }

  public static boolean detectGyro(Context ctx) {
    SensorManager manager = (SensorManager) ctx.getApplicationContext()
      .getSystemService(Context.SENSOR_SERVICE);
    return (manager.getDefaultSensor(Sensor.TYPE_GYROSCOPE)!=null && manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)!=null);
  }

  /**
   * minDelay is in microseconds: 50000 or more gives SENSOR_DELAY_NORMAL, 20000 to 49999 gives
   * SENSOR_DELAY_GAME, and a faster sensor or none at all gives 0. Example: a minDelay of 20000
   * returns GAME.
   */
  public int getRecommendedSampleRate(Context ctx) {
    SensorManager manager = (SensorManager) ctx.getApplicationContext()
        .getSystemService(Context.SENSOR_SERVICE);

    Sensor rSensor = manager.getDefaultSensor(11);
    if(rSensor!=null) {
      if (rSensor.getMinDelay() >= 50000) {
        return SensorManager.SENSOR_DELAY_NORMAL;
      } else if (rSensor.getMinDelay() >= 20000) {
        return SensorManager.SENSOR_DELAY_GAME;
      }
    }
    return 0;
  }

  /**
   * Resets only the matrices and gyroInited; the filter, its bias and the calibrated flag are
   * kept.
   */
  public void clear() {
    gyroInited = false;
    Matrix.setIdentityM(rotationMatrixOutput, 0);
    Matrix.setIdentityM(rotationMatrix, 0);
    for (int i = 0; i < vecOrientation.length; i++) {
      vecOrientation[i] = 0;
    }
  }

  /**
   * Modes 1 to 3 zero the filter's gyro bias and clear calibrated, and modes 2 and 3 also replace
   * the shared estimator. The mode is stored even when it matches no case.
   */
  public void setFusionMode(int mode) {
    switch (mode) {
      case 3:
        ekf.setGyroBias(new Vector3d(0, 0, 0));
        calibrated = false;
        estimator = new GyroBiasEstimator(2);
        break;
      case 2:
        ekf.setGyroBias(new Vector3d(0, 0, 0));
        calibrated = false;
        estimator = new GyroBiasEstimator(1);
        break;
      case 4:
        // Registers again only when a rotation-vector sensor was already obtained at construction.
        if (rSensor != null) {
          rSensor=sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
          sensorManager.registerListener(listener, rSensor,sampleRateHint);
        }
        break;
      case 1:
        ekf.setGyroBias(new Vector3d(0, 0, 0));
        calibrated = false;
        break;
      default:
        break;
    }
    mFusionMode = mode;
  }

  public void onPause() {
    if (state==REGISTERED) {
      // A single unregisterListener call removes this listener from every sensor at once.
      sensorManager.unregisterListener(listener);
      state=UNREGISTERED;
    }
  }

  public void onResume() {
    if (state==UNREGISTERED) {
      if(rSensor!=null) {
        sensorManager.registerListener(listener, rSensor, sampleRateHint);
      }
      if (gSensor!=null){
        sensorManager.registerListener(listener, gSensor,
            sampleRateHint);
        sensorManager.registerListener(listener, aSensor,
            sampleRateHint);
      }
      // After registering again, clear() resets the orientation to identity.
      state=REGISTERED;
      clear();
    }
    // Runs on every resume, even if already registered, so gyroInited is reset each time.
    startFusion();
  }

  public void startFusion() {
    this.run = true;
    // Resetting gyroInited makes the accelerometer wait for the next gyro sample before updating
    // the filter again.
    gyroInited = false;
  }

  public void stopFusion() {
    this.run = false;
  }

  public void setRotationMatrixOutput(float[] m) {
    // Copies 16 floats; the next getRotationMatrixOutput call overwrites them.
    System.arraycopy(m, 0, rotationMatrixOutput, 0, rotationMatrixOutput.length);
  }

  public boolean isSensorReady() {
    // Reports ready when there is no gyroscope, because gyroInited could never become true then.
    if (gSensor == null) {
      return true;
    }
    return gyroInited;
  }

  public float[] getRotationMatrixOutput(){
    if(this.mFusionMode==4){
      System.arraycopy(rotationMatrix, 0, rotationMatrixOutput, 0, rotationMatrixOutput.length);
      return rotationMatrixOutput;
    }else {
      return get6DRotationMatrixOutput();
    }
  }
  /**
   * Returns the rotation matrix of the device in OpenGL format.
   */
  public float[] get6DRotationMatrixOutput(){
    // Each double of the filter's GL matrix is cast into the shared float buffer.
    double[] glRot = ekf.getGLMatrix();
    for (int i = 0; i < glRot.length; i++) {
      rotationMatrixOutput[i] = (float) glRot[i];
    }
    return rotationMatrixOutput;
  }

  private SensorEventListener listener = new SensorEventListener() {
    @Override
    public void onSensorChanged(SensorEvent event) {
      // Events keep arriving while run is false, but they are dropped here without changing any
      // state.
      if(!run){
        return;
      }

      float val[] = new float[3];
      processEventData(event, val);
      com.alibaba.ais.vrsdk.vrbase.sensor.Vector3d sensorVector = new com.alibaba.ais.vrsdk.vrbase.sensor.Vector3d();
      sensorVector.set(val[0], val[1], val[2]);
      switch (event.sensor.getType()) {
        case Sensor.TYPE_ACCELEROMETER:
          switch (mFusionMode) {
            case 2:
            case 3:
              estimator.processAccelerometer(sensorVector, event.timestamp);
              break;
            case 1:
              break;
            // Modes other than 1, 2 and 3, including 4, stop here so the filter never sees the
            // sample.
            default:
              return;
          }
          // Until the first gyro sample, accelerometer readings reach only the estimator.
          if (gyroInited)
            ekf.processAcc(val, event.timestamp);
          break;
        case Sensor.TYPE_MAGNETIC_FIELD:
          break;
        case Sensor.TYPE_GYROSCOPE:
          switch (mFusionMode) {
            case 2:
            case 3:
              if (calibrateTimestamp == -1)
                calibrateTimestamp = event.timestamp;
              // The estimator gets gyro samples only after the one-second wait and only until it
              // reports calibrated. Example: with a first gyro event at 5e9 ns, samples up to 6e9
              // ns skip it, yet they still reach the filter below.
              if (!calibrated &&
                  event.timestamp - calibrateTimestamp > CALIBRATE_WAIT_TIME) {
                estimator.processGyroscope(sensorVector, event.timestamp);
                estimator.getEstimate(estimateOutput);
                if (estimateOutput.mState == com.alibaba.ais.vrsdk.vrbase.sensor.GyroBiasEstimator.Estimate.State.CALIBRATED) {
                  ekf.setGyroBias(estimateOutput.mBias);
                  calibrated = true;
                }
              }
              break;
            case 1:
              break;
            default:
              return;
          }
          if (!gyroInited) {
            gyroInited = true;
          }
          // The filter gets every gyro sample in modes 1 to 3, whether or not bias calibration has
          // finished.
          ekf.processGyro(val, event.timestamp);
          break;
        case Sensor.TYPE_ROTATION_VECTOR:
          if(mFusionMode== 4) {
            // Fills rotationMatrix for getRotationMatrixOutput and writes azimuth, pitch and roll
            // into newVecOrientation; every event also logs the matrix.
            SensorManager.getRotationMatrixFromVector(rotationMatrix,event.values);
            SensorManager.getOrientation(rotationMatrix,newVecOrientation);
            Log.i(TAG,"orietation matrix "+rotationMatrix[0]+rotationMatrix[1]+ rotationMatrix[2]+rotationMatrix[3]);
            Log.i(TAG,"orietation matrix "+rotationMatrix[4]+rotationMatrix[5]+ rotationMatrix[6]+rotationMatrix[7]);
            Log.i(TAG,"orietation matrix "+rotationMatrix[8]+rotationMatrix[9]+ rotationMatrix[10]+rotationMatrix[11]);
            Log.i(TAG,"orietation matrix "+rotationMatrix[12]+rotationMatrix[13]+ rotationMatrix[14]+rotationMatrix[15]);
          }
          break;
        default:
          break;
      }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
  };

  public void updateScreenOrientation(){
    if(wm!=null){
      // Stores the Display rotation constant, 0 to 3, that processEventData switches on.
      screenOrientation=wm.getDefaultDisplay().getRotation();
    }
    Log.i(TAG,"updateScreenOrientation "+screenOrientation);
  }

  public int getScreenOrientation(){
    return screenOrientation;
  }

  // Describes the sensors in use and the current gyro bias estimate.
  public String getVendor() {
    // The bias is reported only when both sensors exist.
    if (rSensor != null && gSensor != null) {
      return gSensor.getVendor() + " " + gSensor.getMinDelay() + " bias " + estimateOutput.mBias.x + " "
              + estimateOutput.mBias.y + " " + estimateOutput.mBias.z + " "
              +rSensor.getVendor() + " " + rSensor.getMinDelay();
    }
    if (gSensor != null) {
      return gSensor.getVendor() + " " + gSensor.getMinDelay();
    }
    if (rSensor != null) {
      return rSensor.getVendor() + " " + rSensor.getMinDelay();
    }
    return "no sensor";
  }

  public void reset() {
    // A fresh filter discards the accumulated orientation but takes the last bias estimate, and
    // the calibrated flag stays as it was.
    ekf = new OrientationEKF();
    ekf.setGyroBias(estimateOutput.mBias);
  }
}
