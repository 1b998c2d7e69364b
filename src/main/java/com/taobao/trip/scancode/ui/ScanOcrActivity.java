/*
 * Runs a full-screen camera preview and keeps the most recent processed frame as a YuvImage. On
 * request it writes that frame as a JPEG to the external cache and passes the file path to
 * startUploadImage; an image picked from the gallery can supply a path instead. Camera setup
 * follows the surface: onResume opens the camera at once if the surface exists, otherwise waits
 * for surfaceCreated, and onPause releases it. Each preview frame starts a PreviewTask only when
 * the current task is not marked as begun. That task replaces mYuvImage, which startCompress reads
 * on the main thread. A bottom panel with a list of strings slides in and out by animating its Y
 * position.
 */
package com.taobao.trip.scancode.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import com.nineoldandroids.animation.ValueAnimator;
import com.taobao.btrip.R;
import com.taobao.ma.camera.CameraManager;
import com.taobao.ma.common.result.MaResult;
import com.taobao.trip.scancode.helper.CommonHelper;
import com.taobao.trip.scancode.ui.dialog.SpotsDialog;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.uikit.iconfont.IconFontTextView;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ScanOcrActivity extends FragmentActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {

    private static final String TAG = "ScanOcrActivity";

    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed. onResume reads it to choose between
     * opening the camera now and waiting for the surface callback.
     */
    private boolean hasSurface = false;

    private SurfaceView mSurfaceView;

    private SurfaceHolder mSurfaceHolder;

    /**
     * Written by PreviewTask off the main thread and read by startCompress. It stays null until
     * the first frame is converted, and startCompress then asks the user to retry.
     */
    private YuvImage mYuvImage = null;

    private CameraManager cameraManager;

    /**
     * Starts as an idle task so onPreviewFrame can read its begin flag before any frame arrives. A
     * new task replaces it for each accepted frame, because an AsyncTask can execute only once.
     */
    private PreviewTask mPreviewTask;

    private int width = 10;

    private IconFontTextView mBackIftv;
    private IconFontTextView mBtnSelectPhotoIftv;

    /**
     * The panel rests just off-screen at screenHeight and is fully shown at screenHeight -
     * containerHeight.
     */
    private int screenHeight = 0;
    private int containerHeight = 0;
    private TextView mResultTv;
    private TextView mStartRecordTv;

    private SpotsDialog mSpotsDialog = null;

    private LinearLayout mResultLl;
    private ListView mResultLv;
    private ArrayAdapter<String> mResultAdapter;
    /**
     * Backing list of mResultAdapter; every change must be followed by notifyDataSetChanged on the
     * UI thread.
     */
    private List<String> mResultDataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
        setContentView(R.layout.scan_ocr_layout);


        // Half of the screen width left after subtracting the port view dimension. For example, a
        // 1080 px screen and a 600 px dimension give (1080 - 600) / 2 = 240.
        width = (int) ((CommonHelper.getScreenWidth(this) - getResources().getDimension(R.dimen.portview_height)) / 2);
        screenHeight = CommonHelper.getScreenHeight(this);
        containerHeight = getResources().getDimensionPixelSize(R.dimen.scan_ocr_result_h);
        mSurfaceView = (SurfaceView) findViewById(R.id.surface_view);
        mSurfaceHolder = mSurfaceView.getHolder();
        // Times the CameraManager constructor and logs the cost in milliseconds.
        long time = System.currentTimeMillis();
        cameraManager = new CameraManager(this);
        long time2 = System.currentTimeMillis();
        UniApi.getLogger().d(TAG, "SQY: new CameraManager costs:" + (time2 - time));

        mPreviewTask = new PreviewTask();

        mStartRecordTv = (TextView) findViewById(R.id.start_record_tv);
        if (null != mStartRecordTv) {
            mStartRecordTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startCompress();
                }
            });
        }

        mBackIftv = (IconFontTextView) findViewById(R.id.back_iftv);
        mBackIftv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mBtnSelectPhotoIftv = (IconFontTextView) findViewById(R.id.btn_selectphoto);
        mBtnSelectPhotoIftv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageChooser();
            }
        });

        initResultViews();
    }

    private void initResultViews() {

        mResultLl = (LinearLayout) findViewById(R.id.result_ll);
        mResultLv = (ListView) findViewById(R.id.result_lv);
        mResultTv = (TextView) findViewById(R.id.result_title_tv);

        // Placing the panel at screenHeight hides it below the screen until
        // showOrHideResultLayoutUi(true) slides it up.
        ViewCompat.setY(mResultLl, screenHeight);
        mResultAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_expandable_list_item_1, mResultDataList);
        mResultLv.setAdapter(mResultAdapter);

        // Tapping the panel title slides the panel down, and the history button below slides it
        // up.
        mResultTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrHideResultLayoutUi(false);
            }
        });

        findViewById(R.id.btn_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrHideResultLayoutUi(true);
            }
        });

    }

    /**
     * Moves the panel between hidden (Y = screenHeight) and shown (Y = screenHeight -
     * containerHeight) over 500 ms with a decelerating curve. For example, with a 1920 px screen
     * and a 600 px panel, showing moves Y from 1920 to 1320. The record button is hidden while the
     * panel is up and made visible again as soon as hiding starts.
     */
    private void showOrHideResultLayoutUi(boolean isAnimationShow) {
        mStartRecordTv.setVisibility(isAnimationShow ? View.GONE : View.VISIBLE);
        final int min = isAnimationShow ? screenHeight : (screenHeight - containerHeight);
        final int max = isAnimationShow ? (screenHeight - containerHeight) : screenHeight;
        ValueAnimator animator = ValueAnimator.ofInt(min, max);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int y = (int) animation.getAnimatedValue();
                ViewCompat.setY(mResultLl, y);
            }
        });
        animator.start();
    }


    /**
     * Request code that routes the gallery pick to its branch in onActivityResult.
     */
    private static final int SELECT_PIC = 45600;

    private void showImageChooser() {
        try {
            // ACTION_PICK on the external images store opens a gallery picker. A failure to start
            // it, such as no app handling the intent, is logged rather than thrown.
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(photoPickerIntent, SELECT_PIC);
        } catch (Exception ex) {
            UniApi.getLogger().e(TAG, ex.toString());
        }
    }

    @Override
    public Resources getResources() {
        return getApplicationContext().getResources();
    }

    /**
     * Compresses the whole latest frame at JPEG quality 80 into the cache file. The loading dialog
     * opens first and stays up once the path is handed on; it is dismissed here only when
     * compression reports failure.
     */
    private void startCompress() {
        if (null == mYuvImage) {
            UIHelper.toast(this, "请重试", Toast.LENGTH_LONG);
        } else {
            showSpotDialog();
            try {
                File imageFile = new File(getTempOcrImagePath());
                FileOutputStream fileOutputStream =
                        new FileOutputStream(imageFile);
                boolean compressToJpegAvailable =
                        mYuvImage.compressToJpeg(buildDefaultDecodeRegion(mYuvImage.getWidth(), mYuvImage.getHeight()),
                                80, fileOutputStream);
                if (compressToJpegAvailable) {
                    String tempImagePath = imageFile.getAbsolutePath();
                    startUploadImage(tempImagePath);
                } else {
                    UIHelper.toast(this, "Compress Fail", Toast.LENGTH_LONG);
                    dismissSpotDialog();
                }
            } catch (Exception e) {
                UniApi.getLogger().e(TAG, e.toString());
            }
        }
    }

    private void startUploadImage(String imageUrl) {
    }

    /**
     * The file name is fixed, so each capture overwrites the previous one in the external cache
     * directory.
     */
    private String getTempOcrImagePath() {
        return getExternalCacheDir() + "/ocr_local.jpg";
    }

    /**
     * A dialog is created only when none is held, so repeated calls don't stack dialogs.
     * dismissSpotDialog nulls the field so the next call shows a fresh one.
     */
    private void showSpotDialog() {
        if (null == mSpotsDialog) {
            mSpotsDialog = new SpotsDialog(this, "loading...", R.style.SpotsDialogDefault);
            mSpotsDialog.show();
        }
    }

    private void dismissSpotDialog() {
        if (null != mSpotsDialog) {
            mSpotsDialog.dismiss();
            mSpotsDialog = null;
        }
    }

    /**
     * Callable from any thread: the list and adapter are touched only inside runOnUiThread, where
     * the panel slides up and the string is appended.
     */
    private void postUrlImageToOcr(final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showOrHideResultLayoutUi(true);
                mResultDataList.add(url);
                mResultAdapter.notifyDataSetChanged();
            }
        });
    }

    private void log(String msg) {
        UniApi.getLogger().d("scan_ocr", msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        // Only the gallery-pick request code is acted on.
        switch (requestCode) {
            case SELECT_PIC:
                if (resultCode == Activity.RESULT_OK && null != imageReturnedIntent) {
                    Uri selectedImage = imageReturnedIntent.getData();

                    // The picked content Uri is resolved to a file path through the MediaStore
                    // DATA column.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    UniApi.getLogger().d("masdk209", "before API " + selectedImage.getPath());
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    // A null cursor, an empty result or a missing column leaves the screen
                    // unchanged, with no dialog and no upload.
                    if (cursor != null) {
                        boolean hasRow = cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        boolean readable = hasRow && columnIndex >= 0;
                        String medPath = readable ? cursor.getString(columnIndex) : null;
                        cursor.close();
                        if (readable) {
                            showSpotDialog();
                            startUploadImage(medPath);
                        }
                    }
                }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        UniApi.getLogger().d(TAG, "onResume");
        // If the surface survived the pause the camera reopens at once; otherwise registering the
        // callback lets surfaceCreated open it.
        if (hasSurface) {
            try {
                initCamera(mSurfaceHolder);
            } catch (Exception ex) {
                UniApi.getLogger().e(TAG, ex.toString());
            }
        } else {
            mSurfaceHolder.addCallback(this);
            // Push buffers is the legacy surface type that camera preview used to require; later
            // platform versions ignore this call.
            mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        UniApi.getLogger().d(TAG, "onPause");
        // The camera is released on every pause; onResume or surfaceCreated opens it again.
        closeCameraDriver();
        if (!hasSurface) {
            SurfaceHolder surfaceHolder = mSurfaceView.getHolder();
            surfaceHolder.removeCallback(this);
            hasSurface = false;
        }
    }

    /**
     * Opens the camera on the surface, starts the preview, then registers this activity for
     * preview frames, so the frame request comes after the preview is running. Each log line shows
     * the time elapsed since the method began. When cameraManager is null only the total time is
     * logged.
     */
    private void initCamera(SurfaceHolder surfaceHolder) throws Exception {
        long time = System.currentTimeMillis();
        if (cameraManager != null) {
            cameraManager.openDriver(surfaceHolder);
            long time2 = System.currentTimeMillis();
            UniApi.getLogger().d(TAG, "SQY: initCamera.openDriver Costs : " + (time2 - time));

            cameraManager.startPreview();
            long time3 = System.currentTimeMillis();
            UniApi.getLogger().d(TAG, "SQY: initCamera.startPreview Costs: " + (time3 - time));

            cameraManager.requestPreviewFrame(this);
            long time4 = System.currentTimeMillis();
            UniApi.getLogger().d(TAG, "SQY: initCamera.requestPreview Costs : " + (time4 - time));
        }
        long time5 = System.currentTimeMillis();
        UniApi.getLogger().d(TAG, "SQY: initCamera Costs : " + (time5 - time));
    }

    /**
     * The frame callback is cleared first, then the preview is stopped, then the driver is closed.
     */
    private synchronized void closeCameraDriver() {
        if (cameraManager != null) {
            cameraManager.requestPreviewFrame(null);
            cameraManager.stopPreview();
            cameraManager.closeDriver();
        }
    }

    public void surfaceCreated(SurfaceHolder holder) {
        UniApi.getLogger().d(TAG, "surfaceCreated");
        // The flag keeps a repeated callback from opening the camera twice. The stored holder used
        // here is the one this callback was registered on.
        if (!hasSurface) {
            hasSurface = true;
            try {
                initCamera(mSurfaceHolder);
            } catch (Exception ex) {
                UniApi.getLogger().e(TAG, ex.toString());
            }
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        UniApi.getLogger().d(TAG, "surfaceChanged");
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        UniApi.getLogger().d(TAG, "surfaceDestroyed");
        // Clearing the flag makes the next onResume wait for surfaceCreated again.
        hasSurface = false;
    }

    /**
     * A frame is accepted only when the current task has not begun, the buffer is non-empty and
     * the camera is present; other frames are dropped. The buffer and the camera parameters move
     * to a fresh task, which builds the image in the background.
     */
    public void onPreviewFrame(byte[] mData, Camera camera) {

        UniApi.getLogger().d(TAG, "onPreviewFrame");
        if (!mPreviewTask.begin && mData != null && mData.length != 0 && camera != null) {
            UniApi.getLogger().d(TAG, "PreviewTask start");
            mPreviewTask = new PreviewTask();
            mPreviewTask.mData = mData;
            mPreviewTask.mCameraParams = camera.getParameters();
            mPreviewTask.execute();
        }
    }


    /**
     * Wraps one preview buffer as a YuvImage using the preview size and format from the camera
     * parameters. begin is set when doInBackground starts and cleared in onPostExecute, and
     * onPreviewFrame checks it as its gate. The task's result is always null; the frame is
     * published through mYuvImage instead.
     */
    private class PreviewTask extends AsyncTask<Void, Void, MaResult> {
        public byte[] mData;
        public Camera.Parameters mCameraParams;
        public boolean begin = false;

        @Override
        protected MaResult doInBackground(Void... voids) {
            begin = true;
            try {
                UniApi.getLogger().d(TAG, "begin handle");

                Camera.Size size = mCameraParams.getPreviewSize();

                int WIDTH = size.width;
                int Height = size.height;
                UniApi.getLogger().d(TAG, "Size width=" + WIDTH + "Size height=" + Height);
                // Passing null for strides lets YuvImage derive the row strides from the width and
                // format.
                mYuvImage = new YuvImage(mData,
                        mCameraParams.getPreviewFormat(), WIDTH, Height, null);

                UniApi.getLogger().d(TAG, "yuvImage width=" + mYuvImage.getWidth() + " yuvImage height=" + mYuvImage.getHeight());

                return null;
            } catch (Exception ex) {
                UniApi.getLogger().e(TAG, ex.getMessage(), ex);
            }
            return null;
        }

        @Override
        protected void onPostExecute(MaResult maResult) {
            super.onPostExecute(maResult);

            // Both branches clear the flag, so the next frame can start a new task.
            if (maResult == null)
                begin = false;
            else
                begin = false;

        }
    }

    /**
     * Covers the whole frame; for example, a 1280x720 preview gives Rect(0, 0, 1280, 720).
     */
    private Rect buildDefaultDecodeRegion(int width, int height) {
        return new Rect(0, 0, width, height);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key finishes the activity directly, and the event is still passed to the
        // superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Clears all pending nineoldandroids animations on this thread, including the panel slide,
        // before the activity is destroyed.
        ValueAnimator.clearAllAnimations();
        super.onDestroy();
    }

}
