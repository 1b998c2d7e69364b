/*
 * Connects web page bridge calls to the AR camera and the scan overlay. openCamera and startScan
 * ask for the camera permission first, then create one WVARContext and place its view holder
 * behind the web view. startScanInternal turns the JSON parameters into a query URI for ARScanView
 * and maps success, timeout and cancel onto HY_SUCCESS and HY_FAILED results. screenshot combines
 * the last camera frame with a render of the web view into a JPEG in the cache directory and keeps
 * only the newest file. The lifecycle methods pass calls on to the context and the scan view, and
 * destroy also removes the last screenshot.
 */
package com.tmall.android.arscan.windvane.arscan;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.taobao.runtimepermission.PermissionUtil;
import com.tmall.android.arscan.TMYUVImageUtil;
import com.tmall.android.arscan.windvane.WVARContext;
import com.tmall.android.arscan.windvane.WVARViewHolder;
import com.tmall.android.arscan.windvane.WVCallbackUtil;
import com.tmall.wireless.ar.camera.TMARCameraUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代理tmall://page.tm/argoscan协议
 */
public class WVARScanDelegate {

    private Activity mActivity;
    private IWVWebView mWebView;
    private ARScanView mArScanView;
    private WVARContext mARContext;


    /**
     * Path of the newest screenshot; each new screenshot deletes it first, and destroy deletes it.
     */
    private String mLastFilePath;

    public WVARScanDelegate(Activity activity, IWVWebView webView) {
        mWebView = webView;
        mActivity = activity;
    }


    /**
     * Reports success only after the permission is granted and the camera is set up; a denial
     * fails with -4 and the camera stays closed.
     */
    public void openCamera(final String params, final WVCallBackContext wvCallBackContext) {

        PermissionUtil.buildPermissionTask(mActivity, new String[]{Manifest.permission.CAMERA})
                .setRationalStr("AR识别需要开启摄像头").setTaskOnPermissionDenied(new Runnable() {
            @Override
            public void run() {

                WVCallbackUtil.fail(wvCallBackContext, -4, "NO_CAMERA_PERMISSION");
            }
        }).setTaskOnPermissionGranted(new Runnable() {
            @Override
            public void run() {
                doOpenCamera(isMbt(params));
                wvCallBackContext.success();
            }
        }).execute();


    }

    private void doOpenCamera(boolean isMBT) {
        // A second open is ignored, so an isModelTracking flag sent later has no effect until
        // closeCamera clears the context.
        if (mARContext != null) return;
        mARContext = WVARContext.newInstance(mActivity, mWebView, isMBT);
        mARContext.resume();
        WVARViewHolder viewHolder = new WVARViewHolder(mActivity, isMBT);
        mARContext.setARViewHolder(viewHolder);
        //尝试让Camera超出边界，这样就不会漏出边界
        View webView = (View) mWebView;
        // Receives a camera view size that covers the web view. Preview height and width are
        // passed in that order. The negative padding then centres the overflow: for a 1080 x 1920
        // web view and a 1080 x 2160 result, the padding is 0 left and right and -120 top and
        // bottom.
        int[] cameraSize = TMARCameraUtil.fixCameraViewSize(mARContext.getARCamera().getPreviewHeight(), mARContext.getARCamera().getPreviewWidth(), webView.getWidth(), webView.getHeight());
        ((ViewGroup) viewHolder.getCameraViewParent()).setPadding(-(cameraSize[0] - webView.getWidth()) / 2, -(cameraSize[1] - webView.getHeight()) / 2, -(cameraSize[0] - webView.getWidth()) / 2, -(cameraSize[1] - webView.getHeight()) / 2);


        ViewParent container = ((View) mWebView).getParent();

        if (container != null) {
            // The camera root is added at index 0, behind the web view, only for these two parent
            // types; any other parent leaves it unattached.
            if (container instanceof FrameLayout || container instanceof RelativeLayout) {
                ((ViewGroup) container).addView(viewHolder.getRootView(), 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

    }

    /**
     * Always reports success, even if no camera was open. The context is destroyed before the scan
     * view is stopped, and the scan view reference is dropped so the next scan builds a new one.
     */
    public void closeCamera(String params, WVCallBackContext wvCallBackContext) {

        if (mARContext != null) {
            mARContext.destroy();
            mARContext = null;
        }

        if (mArScanView != null) {
            mArScanView.stopScan();
            mArScanView = null;
        }
        wvCallBackContext.success();


    }

    public void startScan(final String params, final WVCallBackContext wvCallBackContext) {
        PermissionUtil.buildPermissionTask(mActivity, new String[]{Manifest.permission.CAMERA})
                .setRationalStr("AR识别需要开启摄像头").setTaskOnPermissionDenied(new Runnable() {
            @Override
            public void run() {

                WVCallbackUtil.fail(wvCallBackContext, -4, "NO_CAMERA_PERMISSION");
            }
        }).setTaskOnPermissionGranted(new Runnable() {
            @Override
            public void run() {

                // Opens the camera on demand, so a page can call startScan without calling
                // openCamera first.
                if (mARContext == null) {
                    doOpenCamera(isMbt(params));
                }
                startScanInternal(params, wvCallBackContext);
            }
        }).execute();


    }

    /**
     * Invalid JSON, or a missing or non-boolean key, gives false.
     */
    private boolean isMbt(String params) {

        try {
            JSONObject paramObj = new JSONObject(params);
            return paramObj.optBoolean("isModelTracking");
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Fails with -3 when there is no camera context or view holder, but succeeds with no scan
     * view, since there is nothing to stop.
     */
    public void stopScan(String params, WVCallBackContext wvCallBackContext) {
        if (mARContext != null && mARContext.getARViewHolder() != null) {
            if (mArScanView != null) {
                mArScanView.stopScan();
            }
            wvCallBackContext.success();
        } else {
            WVCallbackUtil.fail(wvCallBackContext, -3, "Not In AR Context");
        }

    }

    private void startScanInternal(String params, final WVCallBackContext wvCallBackContext) {

        try {
            JSONObject param = new JSONObject(params);
            String url = "tmall://page.tm/argoscan?";
            Iterator<String> keyIt = param.keys();
            if (keyIt != null) {
                while ((keyIt.hasNext())) {
                    String key = keyIt.next();
                    url += (key + "=" + param.get(key));
                    if (keyIt.hasNext()) {
                        url += "&";
                    }
                }
            }
            // One scan view is created per camera context and reused for later scans.
            if (mArScanView == null) {
                mArScanView = new ARScanView(mActivity, mARContext);
                mARContext.getARViewHolder().getARContainer().addView(mArScanView);
            }

            // Replaces the listener each time, so only the callback context of the latest
            // startScan gets results; an earlier call that is still waiting gets none.
            mArScanView.setScanListener(new ARScanView.ScanListener() {
                @Override
                public void onSuccess(JSONObject retData) {
                    WVResult wvResult = new WVResult();
                    wvResult.setResult("HY_SUCCESS");
                    try {

                        // Every field of the cloud result is copied into the response. If reading
                        // a key throws, success is still sent with the fields copied so far.
                        Iterator<String> keyIt = retData.keys();
                        if (keyIt != null) {
                            while ((keyIt.hasNext())) {
                                String key = keyIt.next();
                                wvResult.addData(key, retData.get(key));
                            }
                        }
                        wvCallBackContext.success(wvResult);
                    } catch (Exception e) {
                        wvCallBackContext.success(wvResult);

                    }
                }

                @Override
                public void onTimeout() {
                    WVResult wvResult = new WVResult();
                    wvResult.setResult("HY_FAILED");
                    // The timeout is reported as -1, cancel as -3 and no camera permission as -4,
                    // while a failure to parse the parameters gives HY_FAILED with no error code.
                    wvResult.addData("errCode", "-1");
                    wvResult.addData("errMessage", "TIMEOUT");
                    wvCallBackContext.error(wvResult);
                }

                @Override
                public void onCanceled() {
                    WVResult wvResult = new WVResult();
                    wvResult.setResult("HY_FAILED");
                    wvResult.addData("errCode", "-3");
                    wvResult.addData("errMessage", "CANCELED");
                    wvCallBackContext.error(wvResult);
                }
            });

            mArScanView.startScan(Uri.parse(url));

        } catch (Exception e) {
            WVResult wvResult = new WVResult();
            wvResult.setResult("HY_FAILED");
            wvCallBackContext.error(wvResult);
        }


    }

    public void screenshot(String params, final WVCallBackContext wvCallBackContext) {
        // Builds and writes the image off the main thread. Camera is null when no preview frame
        // has arrived yet, and mergeBitmap then gets null for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap camera = mArScanView.buildScreenShot();
                    Bitmap webBmp = TMYUVImageUtil.buildViewCache(((View) mWebView));
                    // Both images are merged at the scan view's size, so a scan view must already
                    // exist.
                    final Bitmap gYuvData = TMYUVImageUtil.mergeBitmap(camera, webBmp, mArScanView.getWidth(), mArScanView.getHeight());
                    if (camera != null) {
                        camera.recycle();
                    }
                    webBmp.recycle();

                    // The JPEG is encoded at quality 50, and the bitmaps are recycled as soon as
                    // they are no longer needed to free their memory early.
                    byte[] jpgData = TMYUVImageUtil.saveToJPEG(gYuvData, 50);
                    gYuvData.recycle();
                    if (!TextUtils.isEmpty(mLastFilePath)) {
                        File last = new File(mLastFilePath);
                        if (last.exists()) {
                            last.delete();
                        }
                    }

                    // The current time in milliseconds in the file name makes each screenshot path
                    // different from the one just deleted.
                    String currentScreenShotUrl = mWebView.getContext().getCacheDir().getAbsolutePath() + "/TMARScanScreenshot" + System.currentTimeMillis() + ".jpg";
                    File file = new File(currentScreenShotUrl);
                    if (file.exists()) {
                        file.delete();
                    }
                    boolean success = file.createNewFile();
                    if (success) {
                        mLastFilePath = currentScreenShotUrl;
                        FileOutputStream fos = new FileOutputStream(file);
                        fos.write(jpgData);
                        fos.close();
                        WVResult wvResult = new WVResult();
                        wvResult.setResult("HY_SUCCESS");
                        wvResult.addData("path", file.getAbsolutePath());
                        wvCallBackContext.success(wvResult);
                    } else {
                        // The caller can tell a failed screenshot only because the response has no
                        // path.
                        WVResult wvResult = new WVResult(); // 截屏失败也返回成功
                        wvResult.setResult("HY_SUCCESS");
                        wvCallBackContext.success(wvResult);
                    }

                } catch (Throwable e) {

                    WVResult wvResult = new WVResult(); // 截屏失败也返回成功
                    wvResult.setResult("HY_SUCCESS");
                    wvCallBackContext.success(wvResult);
                }
            }
        }).start();

    }



    //////////////////////////////////////////////////////////////////////////////////
    ////////////////////////// Life Cycle
    ////////////////////////////////////////////////////////////////////////////////


    public void resume() {
        // The context is resumed before the scan view so that decoding only restarts once the
        // camera is running again.
        if (mARContext != null) {
            mARContext.resume();
        }
        if (mArScanView != null) {
            mArScanView.resume();
        }
    }

    public void pause() {
        if (mARContext != null) {
            mARContext.pause();
        }
        // Pausing the scan view stops decoding, but the scan's mode and timeout stay in place, so
        // resume carries on the same scan.
        if (mArScanView != null) {
            mArScanView.pause();
        }
    }

    /**
     * The scan view is torn down before the context it reads frames from, and the last screenshot
     * is deleted on a background thread.
     */
    public void destroy() {
        if (mArScanView != null) {
            mArScanView.destory();
            mArScanView = null;
        }
        if (mARContext != null) {
            mARContext.destroy();
            mARContext = null;
        }
        if (!TextUtils.isEmpty(mLastFilePath)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        File last = new File(mLastFilePath);
                        if (last.exists()) {
                            last.delete();
                        }
                    } catch (Exception e) {
                    }

                }
            }).start();

        }
    }
}
