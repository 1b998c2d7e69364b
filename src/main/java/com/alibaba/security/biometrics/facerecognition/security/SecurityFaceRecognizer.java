/*
 * Wraps the native FaceUnlockJni engine to extract face features from YUV frames or bitmaps and to
 * score faces against stored templates. init loads the native library, keeps a copy of the Bundle
 * and starts the engine for one image width, height and angle. Each extract or recognize call
 * compares its frame with those values and re-runs init when they differ or the engine is off, so
 * params, the initImage fields and status are state shared by every call. Features travel as text,
 * floats joined by spaces into bytes, and toFloatArray parses them back before any native
 * comparison.
 */
package com.alibaba.security.biometrics.facerecognition.security;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.security.biometrics.facerecognition.FaceFeature;
import com.alibaba.security.biometrics.facerecognition.FaceRecognitionResult;
import com.alibaba.security.biometrics.facerecognition.IFaceRecognizer;
import com.alibaba.security.biometrics.facerecognition.utils.YUVUtils;
import com.alibaba.security.facemodulesdk.FaceUnlockJni;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SecurityFaceRecognizer implements IFaceRecognizer {
    /**
     * init 初始化，加载人脸模型并按params中的图片分辨率、角度启动算法
     *
     * @param context
     * @param params
     * @return 错误码
     */
    @Override
    public int init(Context context, Bundle params) {
        Log.i(TAG, "SecurityFaceRecognizer version=1.1.1.8 20190428");
        // The three argument checks return 1, 2 or 3 before any native work and leave status
        // unchanged.
        if (context == null) {
            Log.e(TAG, "init fail, context == null");
            return 1;
        }

        if (params == null) {
            Log.e(TAG, "init fail, params == null");
            return 2;
        }

        if (params.containsKey("KEY_FACEMODEL_PATH") == false) {
            Log.e(TAG, "init fail, !params.containsKey(KEY_FACEMODEL_PATH)");
            return 3;
        }

        // load
        if (FaceUnlockJni.isLoaded == false && FaceUnlockJni.load(context) == false) {
            this.status = 10006;
            return this.status;
        }
        // release
        if (FaceUnlockJni.IsEnabled() == true) {
            this.release();
        }

        // A private copy, so the putInt calls in the restart paths do not change the caller's
        // Bundle.
        this.params = new Bundle();
        if (params != null) {
            this.params.putAll(params);
        }

        this.context = context;
        String faceModelPath = params.getString("KEY_FACEMODEL_PATH");
        // 从params中获取初始化图片分辨率、角度
        this.initImageWidth = params.getInt("KEY_IMAGEWIDTH", 640);
        this.initImageHeight = params.getInt("KEY_IMAGEHEIGHT", 480);
        this.initAngle = params.getInt("KEY_IMAGE_ANGLE", 270);
        Log.d(TAG, "FaceUnlockJni.Init:" + "initImageWidth=" + initImageWidth + ",initImageHeight=" + initImageHeight + ", initAngle=" + initAngle);

        int result = FaceUnlockJni.Init(this.initImageWidth, this.initImageHeight, true, initAngle, faceModelPath);

        // 错误码
        if (result != 0) {
            Log.e(TAG, "init fail, result == 0 && !FaceUnlockJni.IsEnabled()");
            this.status = 10006;
            return result;
        }

        this.status = 0;
        return result;
    }

    @Override
    public int getStatus() {
        return status;
    }

    /**
     * extractFeature, 内部会自动根据输入的image分辨率、角度以及上次初始化的参数，
     * 判断是否要重启算法
     */
    @Override
    public FaceFeature extractFeature(Bitmap faceImg) {
        if (faceImg == null) {
            return new FaceFeature(null, 10009);
        }
        Log.d(TAG, "extractFeature, bitmap.w=" + faceImg.getWidth() + ",h=" + faceImg.getHeight());

        // YUV420SP holds one luma byte per pixel plus half as much chroma, so a 640x480 bitmap
        // needs 640*480*3/2 = 460800 bytes.
        byte[] faceData = new byte[faceImg.getWidth() * faceImg.getHeight() * 3 / 2];
        YUVUtils.encodeYUV420SP(faceData, faceImg, true);

        // 默认的图片角度为 270
        return this.extractFeature(faceData, faceImg.getHeight(), faceImg.getWidth(), 270);
    }

    @Override
    public FaceFeature extractFeature(byte[] faceImg, int width, int height, int angle) {
        Log.d(TAG, "this.extractFeature(byte[] yuvData, int width, int height,int rotation)");
        if (faceImg == null) {
            return new FaceFeature(null, 10009);
        }

        // Only 0, 90 and 270 pass; any other angle returns 10009 here, whereas the matching
        // recognize throws.
        if (angle != 0 && angle != 90 && angle != 270) {
            Log.e(TAG, "IllegalArgument angel=" + angle);
            return new FaceFeature(null, 10009);
        }
        // params is set only after init passed its argument checks and library load, so null here
        // means init never got that far and 10004 is returned.
        if (this.params == null) {
            return new FaceFeature(null, 10004);
        }

        // A frame whose size or angle differs from the last init restarts the engine: after init
        // at 640x480/270, a 1280x720 frame releases, rewrites the three keys and re-inits, and
        // 1280x720 becomes the new baseline.
        if (FaceUnlockJni.IsEnabled() == false || width != initImageWidth || height != initImageHeight || angle != initAngle) {
            Log.e(TAG, "initImageWidth=" + initImageWidth + ",initImageHeight=" + initImageHeight + ", width=" + width + ",height=" + height);
            this.release();
            //更新参数
            this.params.putInt("KEY_IMAGEWIDTH", width);
            this.params.putInt("KEY_IMAGEHEIGHT", height);
            this.params.putInt("KEY_IMAGE_ANGLE", angle);
            // 重新初始化
            if (this.init(this.context, params) != 0) {
                Log.e(TAG, "initImageWidth=" + initImageWidth + ",initImageHeight=" + initImageHeight + ", width=" + width + ",height=" + height);
                return new FaceFeature(null, 10006);
            }
        }

        int[] faceRect = new int[4];
        // Output buffers filled by the native call: the face box as x, y, width, height and the
        // feature vector.
        float[] floatFeature = new float[FaceUnlockJni.FACE_FEATURE_LENGTH];
        Log.d(TAG, "FaceUnlockJni.ExtractFaceFeatureFromImage, width=" + width + ", height=" + height + ",angle=" + angle);
        int result = FaceUnlockJni.ExtractFaceFeatureFromImage(faceImg, width, height, angle, faceRect, floatFeature);

        if (result != 0) {
            Log.e(TAG, "Fail FaceUnlockJni.ExtractFaceFeatureFromImage(yuvData, faceRect, floatFeature) result=" + result);
            return new FaceFeature(null, result);
        }

        // Each float is followed by a space, so the text ends with one; split in toFloatArray
        // drops that trailing empty token, so the count still equals FACE_FEATURE_LENGTH.
        StringBuffer floatFeatureBuffer = new StringBuffer();
        for (int i = 0; i < FaceUnlockJni.FACE_FEATURE_LENGTH; i++) {
            floatFeatureBuffer.append(floatFeature[i] + " ");
        }

        FaceFeature faceFeature = new FaceFeature(floatFeatureBuffer.toString().getBytes(), 0);
        // Converts x, y, width, height into left, top, right, bottom: [10, 20, 100, 120] becomes
        // Rect(10, 20, 110, 140).
        faceFeature.setFaceRect(new Rect(faceRect[0], faceRect[1], faceRect[0] + faceRect[2], faceRect[1] + faceRect[3]));
        return faceFeature;
    }

    @Override
    public FaceRecognitionResult recognize(Bitmap faceImg, byte[] template) {
        if (faceImg == null || template == null) {
            return new FaceRecognitionResult(0.f, 10009);
        }

        // Sized width*height*2 bytes and filled with YUV420SP data; the dimensions are then passed
        // swapped with a fixed 270 angle, as in extractFeature(Bitmap).
        byte[] faceData = new byte[faceImg.getWidth() * faceImg.getHeight() * 2];
        YUVUtils.encodeYUV420SP(faceData, faceImg, true);

        // 默认的图片角度为 270
        return this.recognize(faceData, faceImg.getHeight(), faceImg.getWidth(), 270, template);
    }

    /**
     * 内部会自动根据输入的image分辨率、角度以及上次初始化的参数，
     * 判断是否要重启算法
     */
    @Override
    public FaceRecognitionResult recognize(byte[] faceImg, int width, int height, int angle, byte[] template) {
        Log.d(TAG, "recognize(byte[] yuvData, int width=(" + width + "), int height=(" + height + "), int angle=(" + angle + "), byte[] template)");
        if (faceImg == null || template == null) {
            Log.d(TAG, "yuvData == null || template == null");
            return new FaceRecognitionResult(0.f, 10009);
        }

        // Any angle other than 0, 90 or 270 throws IllegalArgumentException instead of returning
        // an error code.
        if (angle != 0 && angle != 90 && angle != 270) {
            Log.e(TAG, "IllegalArgument angel=" + angle);
            throw new IllegalArgumentException("angle should be [0,90, 180,270]");
        }

        // A -1.0 score marks an uninitialized recognizer, a failed restart, a template that cannot
        // be parsed or a rejected template; a failed verification instead returns 0.0.
        if (this.params == null) {
            Log.d(TAG, "this.params == null");
            return new FaceRecognitionResult(-1.0f, 10004);
        }

        // Same restart rule as extractFeature: a change in size or angle re-initializes the engine
        // before verification.
        if (FaceUnlockJni.IsEnabled() == false || width != initImageWidth || height != initImageHeight || angle != initAngle) {
            Log.e(TAG, "initImageWidth=" + initImageWidth + ",initImageHeight=" + initImageHeight + ", width=" + width + ",height=" + height);
            this.release();
            params.putInt("KEY_IMAGEWIDTH", width);
            params.putInt("KEY_IMAGEHEIGHT", height);
            params.putInt("KEY_IMAGE_ANGLE", angle);
            if (this.init(this.context, params) != 0) {
                Log.e(TAG, "initImageWidth=" + initImageWidth + ",initImageHeight=" + initImageHeight + ", width=" + width + ",height=" + height);
                return new FaceRecognitionResult(-1.0f, 10006);
            }
        }

        // The template must be the space-separated text made by extractFeature; a wrong token
        // count gives 1201.
        float[] floatTemplate = this.toFloatArray(template);
        if (floatTemplate == null) {
            return new FaceRecognitionResult(-1.0f, 1201);
        }

        // The template is registered anew on every call, right before the verification that uses
        // it.
        int result = FaceUnlockJni.SetRegisteredTemplate(floatTemplate);
        if (result != 0) {
            return new FaceRecognitionResult(-1.0f, result);
        }
        int[] faceRect = new int[4];
        float[] floatFeature = new float[FaceUnlockJni.FACE_FEATURE_LENGTH];
        float[] scoreFloat = new float[3];
        // scoreFloat has three slots, and only the first is returned as the score.
        result = FaceUnlockJni.DoFaceVerification(faceImg, faceRect, floatFeature, scoreFloat);

        if (result == 0) {
            return new FaceRecognitionResult(scoreFloat[0], 0);
        } else {
            Log.d(TAG, "FaceUnlockJni.DoFaceVerification result= " + result);
        }

        return new FaceRecognitionResult(0.f, result);
    }

    public float[] toFloatArray(byte[] template) {
        // Decodes with the platform default charset and splits on single spaces, so two spaces in
        // a row produce an empty token that counts toward the length.
        String templateStr = new String(template);
        String[] temlpateArr = templateStr.split(" ");
        if (temlpateArr.length != FaceUnlockJni.FACE_FEATURE_LENGTH) {
            Log.e(TAG, "FaceUnlockJni.FACE_FEATURE_LENGTH=" + FaceUnlockJni.FACE_FEATURE_LENGTH + "wile inputtemplateLength=" + temlpateArr.length);
            return null;
        }

        float[] floatArr = new float[FaceUnlockJni.FACE_FEATURE_LENGTH];
        for (int i = 0; i < temlpateArr.length; i++) {
            // A token that is not a number makes Float.valueOf throw NumberFormatException, which
            // is not caught here.
            floatArr[i] = Float.valueOf(temlpateArr[i]).floatValue();
        }

        return floatArr;
    }

    /**
     * 特征比对
     */
    @Override
    public FaceRecognitionResult recognize(byte[] faceFeature1, byte[] faceFeature2) {
        if (faceFeature1 == null || faceFeature2 == null) {
            return new FaceRecognitionResult(0.0f, 10009);
        }

        // Only score[0] is read, and it is returned with the native result code even when that
        // code is nonzero.
        float[] score = new float[2];
        float[] floatFeature1 = this.toFloatArray(faceFeature1);
        float[] floatFeature2 = this.toFloatArray(faceFeature2);
        if (floatFeature1 == null || floatFeature2 == null) {
            return new FaceRecognitionResult(-1.0f, 1201);
        }

        // Both vectors passed the length check, so floatFeature1.length equals FACE_FEATURE_LENGTH
        // here.
        int result = FaceUnlockJni.CalculateSimilarityScore(floatFeature1, floatFeature2, floatFeature1.length, score);
        return new FaceRecognitionResult(score[0], result);
    }

    @Override
    public void release() {
        // Stops the native engine; the extract and recognize methods re-run init with the stored
        // params whenever IsEnabled reports false.
        FaceUnlockJni.Release();
    }

    @Override
    public String getVersion() {
        return Integer.toString(FaceUnlockJni.GetVersion());
    }

    protected String TAG = "SecurityFaceRecognizer";

    protected Context context;
    protected Bundle params;

    protected int initImageWidth;
    protected int initImageHeight;
    protected int initAngle;

    /**
     * 10004 until init succeeds, 0 after success, 10006 after a failed load or native Init.
     */
    protected int status = 10004; // 0 OK

    /**
     * Synchronized on the class, so concurrent saves through either overload run one at a time.
     */
    public static synchronized boolean save(String path, byte[] bufIn) {
        File file = new File(path);
        return save(file, bufIn);
    }

    public static synchronized boolean save(File file, byte[] bufIn) {
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        boolean isSuccess = false;
        // A null file or buffer skips all work and returns false.
        if (null != file && bufIn != null) {
            // mkdirs is called on the target path itself; an entry already at the path is then
            // deleted, otherwise an empty file is created, and the stream below writes the bytes.
            file.mkdirs();
            if (file.exists()) {
                file.delete();
            } else try {
                file.createNewFile();
            } catch (IOException e) {
                Log.e("FileUtil", e.getMessage(), e);
            }
            try {
                fos = new FileOutputStream(file);
                bos = new BufferedOutputStream(fos);
                bos.write(bufIn);
                bos.flush();
                isSuccess = true;
            } catch (IOException ex) {
                Log.e("FileUtil", ex.getMessage(), ex);
            } finally {
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                    }
                }

                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        // True only when the write and flush both completed; failures on close are ignored.
        return isSuccess;
    }
}
