/*
 * Turns sensor-fusion rotation and finger-drag angles into a 4x4 head rotation matrix for
 * rendering. The constructor creates the SensorFusion and a base rotation of 90° about X. Touches
 * and setDeltaXDegree/setDeltaYDegree accumulate deltaX and deltaY, while setTrackMode clears them
 * and picks deltaZ and the finger axes from screen orientation and device rotation. getGLMatrix
 * combines these per mode: finger only, sensor only, or sensor plus finger offsets.
 * isLookingAtObject projects four points through a view matrix and tests whether the view axis
 * passes inside them.
 */
package com.alibaba.ais.vrsdk.vrbase.base;

import android.content.Context;
import android.opengl.Matrix;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;

public class HeadTracker {

    private static final String TAG = "HeadTracker";

    /** 6-axis sensors' Rotation Vector */
    public static final int FUSION_MODE_6D = 1;
    // directly modify Pitch Angle
    public static final int FUSION_MODE_6D_CALIBRATED1 = 2;
    public static final int FUSION_MODE_6D_CALIBRATED2 = 3;

    /** 9-axis sensors' Rotation Vector */
    public static final int FUSION_MODE_9D = 4;

    /** Default Fusion mode = Calibration Mode No.1 */
    private int DEFAULT_FUSION_MODE = FUSION_MODE_6D_CALIBRATED1;

    private SensorFusion mSensor;

    public View.OnTouchListener getTouchListener() {
        return touchListener;
    }

    private View.OnTouchListener touchListener;

    public int getScreenOrientation() {
        return mSensor.getScreenOrientation();
    }

    public void updateScreenOrientation() {
        mSensor.updateScreenOrientation();
    }

    public HeadTracker(Context context, int systemDisplayOrientation, int samplePeriodUs) {
        // mSensor is created before anything else, because the orientation, readiness and fusion
        // methods all delegate to it. FINGER_X_AXIS and FINGER_Y_AXIS stay zero vectors, and
        // deltaZ stays 0, until setTrackMode or resetHeadTracker runs.
        mSensor = new SensorFusion(context, systemDisplayOrientation, samplePeriodUs);
        initRotationMatrix();
        touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The cast requires a VRGLSurfaceView. Drag degrees are added rather than
                // assigned, so successive events accumulate into the view angles.
                VRGLSurfaceView vrGLSurfaceView = (VRGLSurfaceView) v;
                deltaX += vrGLSurfaceView.getDeltaXDegree();
                deltaY += vrGLSurfaceView.getDeltatYDegree();
                return true;
            }
        };
    }

    /**
     * tmp and tmp1 are scratch matrices overwritten on every getGLMatrix call, while
     * mInitRotationMatrix is written once by initRotationMatrix.
     */
    private float[] mInitRotationMatrix = new float[16];
    private float[] tmp = new float[16];
    private float[] tmp1 = new float[16];

    private int[] defaultXAxis = new int[]{1,0,0};
    private int[] defaultYAxis = new int[]{0,1,0};

    private float[] FINGER_X_AXIS = new float[3];
    private float[] FINGER_Y_AXIS = new float[3];

    // Rotate around y-axis
    private float deltaX;
    // Rotate around x-axis
    private float deltaY;
    // Rotate around z-axis because of screen rotation
    private float deltaZ;

    private float[] mVectorPlayerDirection = new float[4];
    private float[] tmpres = new float[16];

    private float[] mAdjustMatrix = new float[16];
    private boolean mIsAdjustMatrixInited = false;
    private float mOffsetAngle = 0;
    private float[] mOffsetMatrix = new float[16];

    /**
     * These are the clamp limits that restrictFingerBound applies to whichever drag angle tilts
     * the view up or down in finger mode.
     */
    private static final float MIN_VERTICAL_ANGLE = -90.0f;
    private static final float MAX_VERTICAL_ANGLE = 90.0f;

    /**
     * 3 modes:
     * FINGER_MODE: User uses finger to Control
     * All sensors' data can be discarded
     * SENSOR_MODE: User uses Sensor Data To Control
     * Finger Input will be discarded
     * SENSOR_WITH_FINGER_MODE: User uses Sensor to Control, and fing to offset
     * FINGER = MODE1,SENSOR_MODE = MODE2
     * */
    public static final int FINGER_MODE = 1;
    public static final int SENSOR_MODE = 2;
    public static final int SENSOR_WITH_FINGER_MODE = 3;

    private int currentMode =  SENSOR_WITH_FINGER_MODE;

    public int getTrackMode() { return currentMode; }

    public void setTrackMode(int mode) {
        // Uses the orientation the sensor currently reports as the device rotation argument.
        int screen = mSensor.getScreenOrientation();
        setTrackMode(mode,screen);
    }
    public void setTrackMode(int mode,int deviceRotate) {
        // Any accumulated drag is cleared on every mode change. For screen orientation 0 with
        // ROTATION_90, deltaZ becomes -90, the X finger axis becomes (0,1,0) and the Y finger axis
        // becomes (-1,0,0). For orientation values other than 0 or 1, deltaZ and the axes keep
        // their previous values.
        currentMode = mode;
        deltaY = 0;//之前的视角Delta可以丢失
        deltaX = 0;
        if (mSensor.getScreenOrientation() == 1){
            switch (deviceRotate){
                case Surface.ROTATION_0:
                    deltaZ = 90;
                    setAxis(FINGER_X_AXIS,new int[]{0,-1,0});
                    setAxis(FINGER_Y_AXIS,new int[]{1,0,0});
                    break;
                case Surface.ROTATION_90:
                    deltaZ = 0;
                    setAxis(FINGER_X_AXIS,defaultXAxis);
                    setAxis(FINGER_Y_AXIS,defaultYAxis);
                    break;
                case Surface.ROTATION_180:
                    deltaZ = 180;
                    setAxis(FINGER_X_AXIS,new int[]{-1,0,0});
                    setAxis(FINGER_Y_AXIS,new int[]{0,-1,0});
                    break;
                case Surface.ROTATION_270:
                    deltaZ = -90;
                    setAxis(FINGER_X_AXIS,new int[]{0,1,0});
                    setAxis(FINGER_Y_AXIS,new int[]{-1,0,0});
                    break;
                default:
                    deltaZ = 0;
                    setAxis(FINGER_X_AXIS,defaultXAxis);
                    setAxis(FINGER_Y_AXIS,defaultYAxis);
                    break;
            }
        }else if (mSensor.getScreenOrientation() == 0){
            switch (deviceRotate){
                case Surface.ROTATION_0:
                    deltaZ = 0;
                    setAxis(FINGER_X_AXIS,defaultXAxis);
                    setAxis(FINGER_Y_AXIS,defaultYAxis);
                    break;
                case Surface.ROTATION_90:
                    deltaZ = -90;
                    setAxis(FINGER_X_AXIS,new int[]{0,1,0});
                    setAxis(FINGER_Y_AXIS,new int[]{-1,0,0});
                    break;
                case Surface.ROTATION_180:
                    deltaZ = 180;
                    setAxis(FINGER_X_AXIS,new int[]{-1,0,0});
                    setAxis(FINGER_Y_AXIS,new int[]{0,-1,0});
                    break;
                case Surface.ROTATION_270:
                    deltaZ = 90;
                    setAxis(FINGER_X_AXIS,new int[]{0,-1,0});
                    setAxis(FINGER_Y_AXIS,new int[]{1,0,0});
                    break;
                default:
                    deltaZ = 0;
                    setAxis(FINGER_X_AXIS,defaultXAxis);
                    setAxis(FINGER_Y_AXIS,defaultYAxis);
                    break;
            }
        }
    }

    public void setAxis(float[] src,int[] srt){
        // Copies three ints into the float axis array, so srt must have at least three entries.
        src[0] = srt[0];
        src[1] = srt[1];
        src[2] = srt[2];
    }
    //Set starter direction of player
    public void initRotationMatrix() {
        //绕X轴旋转90度
        float[] inittmp = new float[16];
        // Every sensor-based matrix is multiplied by this base rotation in getGLMatrix.
        Matrix.setRotateM(inittmp, 0, 90, 1.0f, 0.0f, 0.0f);
        System.arraycopy(inittmp, 0, mInitRotationMatrix, 0, 16);
    }

    public void setDirectionOffsetAngle(float offset) {
        mOffsetAngle = offset;
    }

    public void setDeltaXDegree(float dx) {
        // Despite the name, this adds to the angle: two calls with 5 raise deltaX by 10.
        this.deltaX += dx;
    }

    public void setDeltaYDegree(float dy) {
        this.deltaY += dy;
    }

    public void startFusion() {
        if(null != mSensor) {
            mSensor.startFusion();
        }
    }

    public void stopFusion() {
        if(null != mSensor) {
            mSensor.stopFusion();
        }
    }

    public void onPause() {
        if(null != mSensor) {
            mSensor.onPause();
        }
    }

    public void onResume() {
        if(null != mSensor) {
            mSensor.onResume();
        }
    }

    public boolean isTrackerReady() {
        // Finger mode needs no sensor data, so it is ready at once; other modes wait for the
        // sensor.
        if (currentMode == FINGER_MODE) {
            return true;
        } else {
            return mSensor == null ? false : mSensor.isSensorReady();
        }
    }

    //Restrict up and down degrees.
    public void restrictFingerBound() {
        // The vertical drag is the angle applied about a screen-horizontal axis. If FINGER_X_AXIS
        // has an x component, deltaY is clamped; otherwise, if FINGER_Y_AXIS does, deltaX is
        // clamped. For example, a deltaY of 120 becomes 90. With both axes still zero, nothing is
        // clamped.
        if (FINGER_X_AXIS[0] != 0){
            //Y axes change
            if (deltaY > MAX_VERTICAL_ANGLE) {
                deltaY = MAX_VERTICAL_ANGLE;
            }
            if (deltaY < MIN_VERTICAL_ANGLE) {
                deltaY = MIN_VERTICAL_ANGLE;
            }
        }else if(FINGER_Y_AXIS[0] != 0){
            //X axes change
            if (deltaX > MAX_VERTICAL_ANGLE) {
                deltaX = MAX_VERTICAL_ANGLE;
            }
            if (deltaX < MIN_VERTICAL_ANGLE) {
                deltaX = MIN_VERTICAL_ANGLE;
            }
        }
    }

    public void getHeadTransform(HeadTransform headTransform) {
        // Writes into the caller's headMatrix array in place rather than allocating a new one.
        getGLMatrix(headTransform.headMatrix);
    }

    public void getGLMatrix(float[] outGLMatrix) {
        // Only finger mode clamps the drag angles; in sensor-with-finger mode deltaX and deltaY
        // are used unclamped.
        switch (currentMode){
            case FINGER_MODE:
                restrictFingerBound();
                // 世界旋转
                Matrix.setRotateM(tmp,0,deltaZ,0,0,1);
                Matrix.rotateM(tmp,0,deltaY,FINGER_X_AXIS[0],FINGER_X_AXIS[1],FINGER_X_AXIS[2]);
                // setTrackMode leaves deltaZ at 0, 180, 90 or -90. For ±90, world up (0,1,0,0) is
                // taken through the inverse of the roll-and-pitch matrix; w=0 makes it a
                // direction, so translation is ignored. Yawing about that axis keeps the deltaX
                // turn around world vertical. For 0 or 180 the fixed FINGER_Y_AXIS is used
                // instead.
                if ((deltaZ != 0)&&(deltaZ != 180)){
                    float[] res = new float[16];
                    float[] vectorPlayerDirection = new float[]{0,1,0,0};
                    float[] playDirectionRaw = new float[4];
                    Matrix.invertM(res,0,tmp,0);
                    //计算出水平转动轴的位置
                    Matrix.multiplyMV(playDirectionRaw,0,res,0,vectorPlayerDirection,0);
                    Matrix.rotateM(tmp,0,deltaX, playDirectionRaw[0],playDirectionRaw[1],playDirectionRaw[2]);
                }else{
                    Matrix.rotateM(tmp,0,deltaX, FINGER_Y_AXIS[0], FINGER_Y_AXIS[1], FINGER_Y_AXIS[2]);
                }
                System.arraycopy(tmp,0,outGLMatrix,0,tmp.length);
                break;
            case SENSOR_MODE:
                // 原地旋转
                tmp = mSensor.getRotationMatrixOutput();
                // The sensor rotation is post-multiplied by the base 90° X rotation, and finger
                // deltas are ignored in this mode.
                Matrix.multiplyMM(outGLMatrix, 0, tmp, 0, mInitRotationMatrix, 0);
                break;
            case SENSOR_WITH_FINGER_MODE:
                //初始角度调整
                Matrix.setRotateM(tmp1, 0, deltaX, 0.0f, 1.0f, 0.0f);
                Matrix.multiplyMM(tmp, 0, mInitRotationMatrix, 0, tmp1, 0);
                Matrix.multiplyMM(tmp1, 0, mSensor.getRotationMatrixOutput(), 0, tmp, 0);
                Matrix.setRotateM(tmp, 0, deltaY, 1.0f, 0.0f, 0.0f);
                Matrix.multiplyMM(outGLMatrix, 0, tmp, 0, tmp1, 0);
                break;
            default:
                break;
        }
    }

    public boolean isLookingAtObject(float[] viewMatrix, float[][] points) {
        // Each point in points needs three coordinates, and at least four points must be passed in
        // order around the quad.
        float[] model = new float[16];
        float[] modelView = new float[16];
        float[] initVec = {0, 0, 0, 1.0f};
        float[] pos = new float[4];
        float[][] transfromVertixZ = new float[4][2];
        for (int i = 0; i < 4; i++) {
            Matrix.setIdentityM(model, 0);
            // Translating an identity matrix and multiplying the origin gives each point's
            // view-space position, the same as viewMatrix·(x,y,z,1). Only x and y are kept, so
            // depth is ignored, including points behind the viewer.
            Matrix.translateM(model, 0, points[i][0], points[i][1], points[i][2]);
            Matrix.multiplyMM(modelView, 0, viewMatrix, 0, model, 0);
            Matrix.multiplyMV(pos, 0, modelView, 0, initVec, 0);
            transfromVertixZ[i][0] = pos[0];
            transfromVertixZ[i][1] = pos[1];
        }
        // The origin of view-space x and y is where the view axis pierces the screen plane.
        return rectangleIsFocused(transfromVertixZ, 0, 0);
    }

    private float cross(float[] P1, float[] P2) {
        // This is the z component of the 2D cross product; a negative value means P2 lies
        // clockwise of P1.
        return P1[0] * P2[1] - P1[1] * P2[0];
    }

    /**
     * Walks the edges 0→3, 3→2, 2→1 and 1→0, and needs the point strictly to the right of each.
     * This holds inside a convex quad whose vertices 0-3 run counterclockwise. For the square
     * (-1,-1),(1,-1),(1,1),(-1,1) and point (0,0), edge A gives cross((0,2),(1,1)) = -2 and edge B
     * gives cross((-2,0),(-1,1)) = -2. A point exactly on an edge gives 0 and counts as outside.
     */
    public boolean rectangleIsFocused(float[][] square, float x, float y) {
        float[] AP = new float[2];
        AP[0] = x - square[0][0];
        AP[1] = y - square[0][1];

        float[] AN = new float[2];
        AN[0] = square[3][0] - square[0][0];
        AN[1] = square[3][1] - square[0][1];

        float[] BP = new float[2];
        float[] BN = new float[2];
        BP[0] = x - square[1][0];
        BP[1] = y - square[1][1];
        BN[0] = square[0][0] - square[1][0];
        BN[1] = square[0][1] - square[1][1];

        float[] CP = new float[2];
        float[] CN = new float[2];
        CP[0] = x - square[2][0];
        CP[1] = y - square[2][1];
        CN[0] = square[1][0] - square[2][0];
        CN[1] = square[1][1] - square[2][1];

        float[] DP = new float[2];
        float[] DN = new float[2];
        DP[0] = x - square[3][0];
        DP[1] = y - square[3][1];
        DN[0] = square[2][0] - square[3][0];
        DN[1] = square[2][1] - square[3][1];

        return cross(AN, AP) < 0 &&
                cross(BN, BP) < 0 &&
                cross(CN, CP) < 0 &&
                cross(DN, DP) < 0;
    }


    public void setFusionMode(int fusionMode) {
        mSensor.setFusionMode(fusionMode);
    }

    public String getVendor() {
        return mSensor.getVendor();
    }

    public void resetHeadTracker(boolean setDefaultFusionMode) {
        // The sensor is reset only when requested. The current mode is then reapplied, which
        // clears deltaX and deltaY and rebuilds deltaZ and the finger axes from the sensor's
        // orientation.
        if(setDefaultFusionMode)
            mSensor.reset();
        int screen = mSensor.getScreenOrientation();
        setTrackMode(currentMode,screen);
    }
}
