/*
 * Runs a full-screen camera page that captures or picks a document image, crops it to the
 * on-screen scan frame, and sends it base64-encoded in a POST request for recognition. Start-up
 * depends on three events that can arrive in any order: surface creation, the permission manager's
 * outcome, and the first preview frame. backGroundControl marks initialization done once
 * permissions are held and a frame has arrived. A shot flows from takePicture to onPictureTaken,
 * which rotates and crops the JPEG and hands it to doOCR, and gallery picks reach the same doOCR
 * through onActivityResult. The mIsCanClick and mIsTakePhoto flags block overlapping actions until
 * setCanTakePhoto(true) re-arms the shutter, and recognition results are either returned to the
 * caller or forwarded to a follow-up page whose result is relayed back.
 */
package com.taobao.trip.commonbusiness.ui.ocr;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.btrip.R;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonbusiness.ui.ocr.bean.OcrScanBean;
import com.taobao.trip.commonbusiness.ui.ocr.common.IGetBase64String;
import com.taobao.trip.commonbusiness.ui.ocr.common.IOnCameraSetUpCallBack;
import com.taobao.trip.commonbusiness.ui.ocr.common.IPermissionGrantCallBack;
import com.taobao.trip.commonbusiness.ui.ocr.helper.CameraHelper;
import com.taobao.trip.commonbusiness.ui.ocr.helper.OcrScanSwipeHelper;
import com.taobao.trip.commonbusiness.ui.ocr.net.OcrQueryScanResultNet;
import com.taobao.trip.commonbusiness.ui.ocr.view.CommbizOcrDesView;
import com.taobao.trip.commonui.widget.IconFontTextView;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.fusion.mtop.msg.NetTaskMessage;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.List;

/**
 * The fragment is its own listener for clicks, permission outcomes, JPEG capture, camera setup,
 * surface lifecycle, preview frames and certificate-type switches, so all of these callbacks share
 * the fields below.
 */
public class OcrCameraFragment extends TripBaseFragment implements View.OnClickListener, IPermissionGrantCallBack, Camera.PictureCallback, IOnCameraSetUpCallBack, SurfaceHolder.Callback, Camera.PreviewCallback, CommbizOcrDesView.onCenterLis {

    private static final String TAG = "OcrCameraFragment";
    private IconFontTextView mIftBack;
    private IconFontTextView mIftPhotoSelect;
    private IconFontTextView mIftLightControl;
    private ImageView mIvTakePhoto;//拍照按钮
    private ZenvelixImageView mIvPictureShow;
    private CommbizOcrDesView mCodDesView;
    private SurfaceView mSfSurfaceView;
    private boolean mIsTakePhoto = false;//拍照状态
    private boolean mIsCanClick = true;//按钮状态
    private Bitmap mCutBitmap;
    private Bitmap mPhotoBitmap;
    /**
     * Set by surfaceCreated, so that onPermissionGrantSuccess starts the camera only once the
     * surface exists.
     */
    private boolean mHasSurfaceViewInit = false;
    /**
     * Set by the first onPreviewFrame call, so later frames do nothing.
     */
    private boolean mHasCameraPreviewReady = false;
    /**
     * Once true, backGroundControl returns at once and onPageResume stops rechecking permissions.
     */
    private boolean mHasFinishInit = false;
    private FrameLayout mFlPhotoSaveContainer;
    private PermissionManager mPermissionManager;
    private PowerCameraManager mPowerCameraManager;
    private MediaPlayer shootMP;
    /**
     * Screen size in pixels, read once in onCreate. The width sizes the preview container and is
     * also the horizontal scale base when the scan frame is mapped onto the photo.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Scan frame size in pixels, converted from 315 by 200 dp. The crop width and height are
     * derived from these plus the EXTRA_SPACE margin.
     */
    private int mScanWidth;
    private int mScanHeight;
    private RelativeLayout mRlScanner;
    private FrameLayout mFlWhiteScreen;
    private OcrScanBean mScanBean;
    /**
     * REQUEST_PHOTO is used for the gallery picker, REQUEST_BUSINESS for a named follow-up page
     * and REQUEST_CONFIRM for the confirm page. onActivityResult and onFragmentResult dispatch on
     * these codes.
     */
    private static final int REQUEST_PHOTO = 99;
    private static final int REQUEST_BUSINESS = 66;
    private static final int REQUEST_CONFIRM = 88;
    /**
     * Pixel margin added on each side of the scan frame before scaling, so the crop keeps some
     * border around the document.
     */
    private static final int EXTRA_SPACE = 40;
    private TextView mTxTitle;
    private ImageView mIvPassportCover;
    /**
     * Time of the last onPageResume call, used for the one-second debounce.
     */
    private long mPrePageResumeTime;
    private String mAppkey = "";
    private String mJumpPageName = "";
    private String mJumpPageParams = "";
    private boolean mJumpConfirmPage = false;
    private String mConfirmInfos = "";

    /**
     * Static field that holds the last image passed to doOCR. It is overwritten on every
     * recognition attempt.
     */
    public static Bitmap bitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on and hides the navigation bar for as long as the page is open.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        CameraHelper.hideNavigationBar(mAct);
        mScreenWidth = CameraHelper.getScreenWidth(mAct);
        mScreenHeight = CameraHelper.getScreenHeight(mAct);
        mScanWidth = Utils.dip2px(mAct, 315);
        mScanHeight = Utils.dip2px(mAct, 200);
        // Arguments are read before any view exists, because initData later passes mScanBean to
        // the description view.
        initParams();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.commonbiz_ocr_camera_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    private void initParams() {
        // Only keys that are present override the field defaults. appkey is read without a default
        // and may become null, which getPageName treats the same as empty.
        if (getArguments() != null) {
            mJumpConfirmPage = getArguments().getBoolean("jumpConfirmPage", mJumpConfirmPage);
            mJumpPageName = getArguments().getString("pageName", mJumpPageName);
            mJumpPageParams = getArguments().getString("pageParams", mJumpPageParams);
            mConfirmInfos = getArguments().getString("confirmInfos", mConfirmInfos);
            String scanJson = getArguments().getString("scanInfo");
            mAppkey = getArguments().getString("appkey");
            // scanInfo is parsed only when it is non-empty. Otherwise mScanBean stays null, and
            // doOCR later takes its failure branch without making a network request.
            if (!TextUtils.isEmpty(scanJson)) {
                mScanBean = JSON.parseObject(scanJson, OcrScanBean.class);
                OcrScanBean.checkBean(mScanBean, false, false);
            }
        }
    }

    private void initView(View target) {
        mIftBack = (IconFontTextView) target.findViewById(R.id.commonbiz_back_ift);
        mIftPhotoSelect = (IconFontTextView) target.findViewById(R.id.commonbiz_photo_ift);
        mIftLightControl = (IconFontTextView) target.findViewById(R.id.commonbiz_flash_ift);
        mIvTakePhoto = (ImageView) target.findViewById(R.id.commonbiz_take_photo_iv);
        mIvPictureShow = (ZenvelixImageView) target.findViewById(R.id.commonbiz_picture_show_iv);
        mSfSurfaceView = (SurfaceView) target.findViewById(R.id.commonbiz_camera_content_sf);
        // Registering as the surface callback ties camera setup and release to the surface
        // lifecycle.
        mSfSurfaceView.getHolder().addCallback(this);
        mFlPhotoSaveContainer = (FrameLayout) target.findViewById(R.id.commonbiz_photo_container_fl);
        mFlWhiteScreen = (FrameLayout) target.findViewById(R.id.commonbiz_white_screen_fl);
        mRlScanner = (RelativeLayout) target.findViewById(R.id.commonbiz_scanner_view_rl);
        mCodDesView = target.findViewById(R.id.commbiz_scan_des_cod);
        mIvPassportCover = target.findViewById(R.id.commbiz_ocr_passport_cover_iv);
        mTxTitle = target.findViewById(R.id.commonbiz_ocr_scan_tip_tx);
        mIftBack.setOnClickListener(this);
        mIftPhotoSelect.setOnClickListener(this);
        mIftLightControl.setOnClickListener(this);
        mIvTakePhoto.setOnClickListener(this);
        mCodDesView.setCenterLis(this);
        // The listener returns true, so it consumes every touch on the root view after forwarding
        // it to the swipe helper together with the description view.
        target.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                OcrScanSwipeHelper.onTouch(event, mCodDesView);
                return true;
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag is set before setUpCamera. onPermissionGrantSuccess also calls setUpCamera once
        // this flag is true, so setup can be reached from either path.
        mHasSurfaceViewInit = true;
        UniApi.getLogger().d("camera", "surfaceCreated");
        if (mPowerCameraManager != null) {
            mPowerCameraManager.setUpCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        UniApi.getLogger().d("camera", "surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is released whenever the surface goes away, and surfaceCreated sets it up
        // again when the surface returns.
        if (mPowerCameraManager != null) {
            mPowerCameraManager.releaseCamera();
        }
        UniApi.getLogger().d("camera", "surfaceDestroyed");
    }

    private void initData() {
        // The manager must exist before setFlashIcon runs, because setFlashIcon dereferences it
        // without a null check.
        mPowerCameraManager = new PowerCameraManager(mAct);
        mPowerCameraManager.setSurfaceView(mSfSurfaceView);
        mPowerCameraManager.setPreviewCallback(this);
        mPowerCameraManager.setmOnCameraSetUpCallBack(this);
        mPermissionManager = new PermissionManager(mAct);
        mPermissionManager.setPermissionGrantCallBack(this);
        mIsTakePhoto = false;
        setFlashIcon();
        mCodDesView.setDatas(mScanBean);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every action clears mIsCanClick. Only the flash toggle restores it right away; the other
        // paths restore it when their work ends, through setCanTakePhoto(true), a picker result or
        // a permission denial.
        if (!mIsCanClick) {
            return;
        }
        mIsCanClick = false;
        if (id == R.id.commonbiz_back_ift) {
            UniApi.getUserTracker().uploadClickProps(v, "BACK", null, "181.8947049.6863651.0");
            // Leaves the page with a canceled result and no data.
            setFragmentResult(Activity.RESULT_CANCELED, null);
            popToBack();

        } else if (id == R.id.commonbiz_photo_ift) {
            UniApi.getUserTracker().uploadClickProps(v, "PHOTO", null, "181.8947049.6863651.1");
            showImageChooser();

        } else if (id == R.id.commonbiz_flash_ift) {
            UniApi.getUserTracker().uploadClickProps(v, "FLASHLAMP", null, "181.8947049.6863651.2");
            lightControl();
            mIsCanClick = true;

        } else if (id == R.id.commonbiz_take_photo_iv) {
            UniApi.getUserTracker().uploadClickProps(v, "CAMERA_TAKE", null, "181.8947049.6864045.0");
            takePhoto();
        }
    }

    private void lightControl() {
        if (mPowerCameraManager == null) {
            return;
        }
        // Cycles the manager's flash mode, then redraws the icon from the new mode.
        mPowerCameraManager.switchFlashModelByOrder();
        setFlashIcon();
    }

    private void setFlashIcon() {
        // When the front camera is active, the flash toggle is hidden.
        if (mPowerCameraManager.getCurrentCameraType() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            mIftLightControl.setVisibility(View.INVISIBLE);
        }
        // 0：闪光灯关，1：闪光灯开
        switch (mPowerCameraManager.getCurrentFlashModel()) {
            case 0:
                mIftLightControl.setText(mAct.getString(R.string.icon_shoudiantongguan));
                break;
            case 1:
                mIftLightControl.setText(mAct.getString(R.string.icon_shoudiantongkai));
                break;
            default:
                break;
        }
    }

    private void takePhoto() {
        UniApi.getLogger().d("camera", "takePhoto");
        if (mPowerCameraManager == null) {
            return;
        }
        // Presses are ignored while a shot is being processed, since mIsTakePhoto stays true from
        // onPictureTaken until the shutter is re-armed.
        if (!mIsTakePhoto) {
            shootSound();
            try {
                mPowerCameraManager.takePicture(this);
            } catch (Exception e) {
                UniApi.getLogger().e(TAG, e.toString());
                toast(mAct.getResources().getString(R.string.commonbiz_ocr_camera_failed), Toast.LENGTH_SHORT);
                setFragmentResult(Activity.RESULT_CANCELED, null);
                popToBack();
            }
        }
    }

    /**
     * true re-arms the shutter: it hides the frozen picture, restarts the preview, resets the
     * button and clears both flags. false only swaps the button drawable and marks a shot in
     * progress, leaving mIsCanClick false.
     */
    private void setCanTakePhoto(boolean success) {
        UniApi.getLogger().d("camera", "setCanTakePhoto ：" + success);
        if (success) {
            mIvPictureShow.setVisibility(View.GONE);
            if (mPowerCameraManager != null) {
                mPowerCameraManager.startPreview();
            }
            mIvTakePhoto.setBackgroundResource(R.drawable.commonbiz_ocr_take_photo_bg);
            mIvTakePhoto.setClickable(true);
            mIsTakePhoto = false;
            mIsCanClick = true;
        } else {
            mIvTakePhoto.setBackgroundResource(R.drawable.commonbiz_ocr_take_photo_press);
            mIsTakePhoto = true;
        }
    }

    private void showTakePhotoAnimation() {
        if (mFlWhiteScreen == null) {
            return;
        }
        // Fades the white overlay from opaque to transparent over 500 ms. The overlay is visible
        // only while the animation runs, which gives a flash effect.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
        alphaAnimation.setDuration(500L);
        alphaAnimation.setInterpolator(new AccelerateInterpolator());
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                mFlWhiteScreen.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mFlWhiteScreen.setVisibility(View.GONE);
            }
        });
        mFlWhiteScreen.startAnimation(alphaAnimation);
    }

    private void showPicture() {
        if (mIvPictureShow == null) {
            return;
        }
        // The view is made visible even when there is no bitmap, so it covers the live preview
        // either way.
        mIvPictureShow.setVisibility(View.VISIBLE);
        if (mPhotoBitmap == null) {
            return;
        }
        BitmapDrawable drawable = new BitmapDrawable(mPhotoBitmap);
        mIvPictureShow.setImageDrawable(drawable);
    }

    public void shootSound() {
        UniApi.getLogger().d("camera", "got shootSound");
        AudioManager meng = (AudioManager) mAct.getSystemService(mAct.AUDIO_SERVICE);
        int volume = meng.getStreamVolume(AudioManager.STREAM_NOTIFICATION);

        // The player is created lazily on the first shot taken while notification volume is
        // nonzero. Once it exists, it is started on every later shot, whatever the volume.
        if (volume != 0 && shootMP == null) {
            shootMP = MediaPlayer.create(mAct, Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
        }
        if (shootMP != null)
            shootMP.start();
    }

    @Override
    public void onPageResume() {
        // Resumes less than 1000 ms apart are ignored, and the timestamp is still updated.
        // Example: resumes at 0, 800 and 1500 ms run only the first, because 800 − 0 and 1500 −
        // 800 are both under 1000.
        long currentTime = System.currentTimeMillis();
        if (currentTime - mPrePageResumeTime < 1000) {
            mPrePageResumeTime = currentTime;
            return;
        }
        mPrePageResumeTime = currentTime;
        super.onPageResume();
        // Permissions are checked again on each resume until initialization finishes, so returning
        // from system settings can retry.
        if (!mHasFinishInit && mPermissionManager != null) {
            mPermissionManager.permissionCheck();
        }
        CameraHelper.hideNavigationBar(mAct);
    }

    @Override
    public void onPermissionGrantSuccess() {
        UniApi.getLogger().d("camera", "got onPermissionGrantSuccess");
        // This may finish initialization if a preview frame has already arrived. The camera is set
        // up here only if the surface exists; otherwise surfaceCreated does it.
        backGroundControl();
        if (mPowerCameraManager != null && mHasSurfaceViewInit) {
            mPowerCameraManager.setUpCamera();
        }
    }

    @Override
    public void onPermissionGrantFailed(String errorText) {
        UniApi.getLogger().d("camera", "got onPermissionGrantFailed");
        backGroundControl();
        // Shows the error text and tracks a denial event for each keyword found; both events can
        // fire for one message. The activity then finishes whether or not any text was given.
        if (!TextUtils.isEmpty(errorText)) {
            toast(errorText, Toast.LENGTH_SHORT);
            if(errorText.contains("照相机")) {
                HashMap propMap = new HashMap();
                UniApi.getUserTracker().trackCommitEvent("Camera_Denied", null, propMap);
            }
            if(errorText.contains("SD")) {
                HashMap propMap1 = new HashMap();
                UniApi.getUserTracker().trackCommitEvent("Storage_Denied", null, propMap1);
            }
        }
        if (mAct != null) {
            mAct.finish();
        }

    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        UniApi.getLogger().d("camera", "onPictureTaken - jpeg, size: " + data.length);
        // An empty JPEG re-arms the shutter at once instead of attempting a crop.
        if (data.length == 0) {
            toast("亲，拍照失败，请重重试", Toast.LENGTH_SHORT);
            setCanTakePhoto(true);
            return;
        }
        mPhotoBitmap = CameraHelper.Bytes2Bitmap(data);
        if (mPhotoBitmap == null) {
            return;
        }
        // A landscape bitmap is rotated by the manager's JPEG orientation, so the crop math below
        // works on a portrait image.
        if (mPhotoBitmap.getWidth() > mPhotoBitmap.getHeight()) {
            mPhotoBitmap = CameraHelper.rotaBitmap(mPowerCameraManager.getJpegOrientation(), mPhotoBitmap);
        }
        // The shot is marked in progress before the crop and the recognition request start.
        setCanTakePhoto(false);
        try {
            int statusBar = CameraHelper.getStatusBarHeight(mAct);
            int photoWidth = mPhotoBitmap.getWidth();
            int photoHeight = mPhotoBitmap.getHeight();
            int[] location = new int[2];
            mRlScanner.getLocationInWindow(location);
            // Screen pixels are mapped to photo pixels. Example: a 2160 px wide photo on a 1080 px
            // screen gives a horizontal ratio of 2, and a 3840 px tall photo with a 1920 px
            // surface gives a vertical ratio of 2.
            float horizontalRatio = (float) photoWidth / (float) mScreenWidth;
            float verticalRatio = (float) photoHeight / (float) mSfSurfaceView.getHeight();
            /**防止图片被截边框也被包括在内*/
            int cropX = (int) ((location[0] > EXTRA_SPACE ? (location[0] - EXTRA_SPACE) : location[0]) * horizontalRatio);
            // With a window y of 400 and a 60 px status bar, 400 − 120 = 280 exceeds 40, so cropY
            // = (400 − 40 − 120) × 2 = 480. A frame nearer the top subtracts only one status bar
            // height and no margin.
            int cropY = (int) ((location[1] - 2 * statusBar > EXTRA_SPACE ? (location[1] - EXTRA_SPACE - 2 * statusBar) : (location[1] - statusBar)) * verticalRatio);
            // With a window x of 90, the margin applies on both sides: cropX = (90 − 40) × 2 =
            // 100, and for a 945 px frame cropWidth = (945 + 80) × 2 = 2050. At x ≤ 40, neither
            // the offset nor the width gets the margin.
            int cropWidth = (int) ((location[0] > EXTRA_SPACE ? (mScanWidth + 2 * EXTRA_SPACE) : mScanWidth) * horizontalRatio);
            // The height margin is chosen by the raw y position, without the status bar term used
            // for cropY. Example: y 400 and a 600 px frame give (600 + 80) × 2 = 1360.
            int cropHeigth = (int) ((location[1] > EXTRA_SPACE ? (mScanHeight + 2 * EXTRA_SPACE) : mScanHeight) * verticalRatio);
            // createBitmap throws when the rectangle falls outside the photo. The Throwable catch
            // lets the shot continue with the image chosen below.
            mCutBitmap = Bitmap.createBitmap(mPhotoBitmap, cropX, cropY, cropWidth, cropHeigth);
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, "cut failed,used origin!");
        }
        // The uncropped photo is recognized when no cropped bitmap is present.
        if (mCutBitmap != null) {
            doOCR(mCutBitmap, "camera");
        } else {
            doOCR(mPhotoBitmap, "camera");
        }
        // The frozen picture and the flash are shown after the recognition request has started.
        showPicture();
        showTakePhotoAnimation();
    }

    @Override
    public void onCameraSetUpCallBack(Camera.Size previewSize) {
        UniApi.getLogger().d("camera", "onCameraSetUpCallBack, size: " + previewSize.toString());
        int surViewHeight;
        // Container height is the screen width times the long-to-short side ratio, so both
        // branches give the same result whatever orientation the size reports. Example: a
        // 1920x1080 preview on a 1080 px wide screen gives 1.777… × 1080 = 1920 px.
        if (previewSize.height > previewSize.width) {
            float surFacViewRatio = 1.0f * previewSize.height / previewSize.width;
            surViewHeight = (int) (mScreenWidth * surFacViewRatio);
        } else {
            float surFacViewRatio = 1.0f * previewSize.width / previewSize.height;
            surViewHeight = (int) (mScreenWidth * surFacViewRatio);
        }
        if (mFlPhotoSaveContainer != null) {
            ViewGroup.LayoutParams layoutParams = mFlPhotoSaveContainer.getLayoutParams();
            layoutParams.height = surViewHeight;
            layoutParams.width = mScreenWidth;
            mFlPhotoSaveContainer.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!mHasCameraPreviewReady) {
            mHasCameraPreviewReady = true;
            UniApi.getLogger().d("camera", "onPreviewFrame");
            // Only the first frame reaches this point; it may complete initialization if
            // permissions are already held.
            backGroundControl();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key ends the page like the back icon does, with a canceled result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backEvent();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void backEvent() {
        setFragmentResult(Activity.RESULT_CANCELED, null);
        popToBack();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player and the camera. Nulling the manager makes the later surface, flash
        // and capture paths skip camera calls.
        if (shootMP != null) {
            shootMP.release();
        }
        if (mPowerCameraManager != null) {
            mPowerCameraManager.releaseCamera();
            mPowerCameraManager = null;
        }
        if (mCutBitmap != null) {
            mCutBitmap = null;
        }
        if (mPhotoBitmap != null) {
            mPhotoBitmap = null;
        }
    }

    /**
     * Called from both permission callbacks and from the first preview frame, because their order
     * varies. It completes initialization only when permissions are held and a frame has arrived;
     * otherwise it returns with the flag still false, so a later call can finish the job.
     */
    private void backGroundControl() {
        if (mHasFinishInit) {
            return;
        }
        if (mPermissionManager != null && mPermissionManager.ismHasPermissions()) {
            if (!mHasCameraPreviewReady) {
                return;
            }
            if (mIvPictureShow != null) {
                mIvPictureShow.setVisibility(View.GONE);
                // Background color 0 is fully transparent, which lets the live preview show
                // through.
                mIvPictureShow.setBackgroundColor(0);
            }
            mHasFinishInit = true;
        }
    }

    @Override
    protected String getPageName() {
        // Example: appkey "abc" gives "OCR_HOME_abc". A null or empty appkey gives "OCR_HOME".
        return TextUtils.isEmpty(mAppkey) ? "OCR_HOME" : "OCR_HOME_" + mAppkey;
    }

    //调用后端解析
    private void doOCR(final Bitmap bitmap, final String from) {
        // The image is stored in the static field before encoding starts.
        this.bitmap = bitmap;
        showProgressDialog(mAct.getResources().getString(R.string.commonbiz_ocr_parase_tip), false, null);
        CameraHelper.getBase64Async(bitmap, new IGetBase64String() {
            @Override
            public void done(Exception e, final String result) {
                // When encoding fails or yields an empty string, this counts as a scan failure.
                if (e == null && !TextUtils.isEmpty(result)) {
                    // With no scan bean, a default failure is tracked and no request is sent.
                    if (mScanBean != null) {
                        OcrQueryScanResultNet.Request request = new OcrQueryScanResultNet.Request();
                        request.imageVal = result;
                        request.sceneCode = mScanBean.code;
                        // The request carries the base64 image, the bean's scene code and the
                        // certificate type currently selected in the description view.
                        request.certType = mCodDesView.getCenterType();
                        MTopNetTaskMessage message = new MTopNetTaskMessage(request, OcrQueryScanResultNet.Response.class);
                        message.setHttpType(NetTaskMessage.HTTP_TYPE.HTTP_TYPE_POST);
                        message.setFusionCallBack(new FusionCallBack() {
                            @Override
                            public void onFinish(FusionMessage fusionMessage) {
                                super.onFinish(fusionMessage);

                                // Success is tracked on every onFinish, before the response data
                                // is checked.
                                UniApi.getUserTracker().uploadClickProps(null, "ocr_success", null, "181.8947049.ocr_result_" + mScanBean.code + "." + from + "_success");
                                dismissProgressDialog();
                                if (fusionMessage != null && null != fusionMessage.getResponseData()) {
                                    // With neither a jump page nor a confirm flag, the recognized
                                    // data is returned straight to the caller under "value".
                                    if (TextUtils.isEmpty(mJumpPageName) && !mJumpConfirmPage) {
                                        Intent intent = new Intent();
                                        intent.putExtra("value", ((OcrQueryScanResultNet.Response) fusionMessage.getResponseData()).getData());
                                        setFragmentResult(Activity.RESULT_OK, intent);
                                        popToBack();
                                    } else {
                                        // For the confirm page, scanResult is written into this
                                        // fragment's own arguments bundle, which is passed whole.
                                        // The confirm page therefore also receives pageName,
                                        // pageParams, confirmInfos and the other original keys.
                                        if (mJumpConfirmPage || "online_visa_Confirm".equals(mJumpPageName)) {
                                            getArguments().putString("scanResult", ((OcrQueryScanResultNet.Response) fusionMessage.getResponseData()).getData());
                                            openPageForResult("online_visa_Confirm", getArguments(), TripBaseFragment.Anim.none, REQUEST_CONFIRM);
                                        } else {
                                            // For any other named page, the caller is first given
                                            // a canceled result. The follow-up page receives only
                                            // pageParams and result, and its outcome returns
                                            // through REQUEST_BUSINESS.
                                            setFragmentResult(Activity.RESULT_CANCELED,null);
                                            Bundle bundle = new Bundle();
                                            String result = ((OcrQueryScanResultNet.Response) fusionMessage.getResponseData()).getData();
                                            bundle.putString("pageParams", mJumpPageParams);
                                            bundle.putString("result", result);
                                            openPageForResult(mJumpPageName, bundle, TripBaseFragment.Anim.none, REQUEST_BUSINESS);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailed(FusionMessage fusionMessage) {
                                super.onFailed(fusionMessage);
                                // A network failure shows the failure toast and re-arms through
                                // doScanFailed.
                                UniApi.getUserTracker().uploadClickProps(null, "ocr_fail", null, "181.8947049.ocr_result_" + mScanBean.code + "." + from + "_fail_2");
                                doScanFailed();
                            }

                            @Override
                            public void onCancel() {
                                super.onCancel();
                                UniApi.getUserTracker().uploadClickProps(null, "ocr_fail", null, "181.8947049.ocr_result_" + mScanBean.code + "." + from + "_fail_2");
                                // A cancel only re-arms the shutter, without the failure toast.
                                setCanTakePhoto(true);
                            }

                            @Override
                            public void onStart() {
                                super.onStart();
                            }
                        });
                        // The message is sent through the bus; the callbacks above fire once it
                        // completes.
                        FusionBus.getInstance(StaticContext.context()).sendMessage(message);
                    } else {
                        UniApi.getUserTracker().uploadClickProps(null, "ocr_fail", null, "181.8947049.ocr_result_default." + from + "_fail_1");
                        doScanFailed();
                    }
                } else {
                    // Reached when base64 encoding failed or produced an empty string.
                    doScanFailed();
                }
            }
        });
    }

    @Override
    protected String getPageSpmCnt() {
        return "181.8947049.0.0";
    }

    //证件类型切换
    @Override
    public void onCenterStart(String type, String title) {
        UniApi.getUserTracker().uploadClickProps(mCodDesView, "CHANGECERT", null, "181.8947049.6863989.0");
        mTxTitle.setText(title);
        // Type "1" shows the cover image over the preview; any other type hides it.
        if ("1".equals(type)) {
            mIvPassportCover.setVisibility(View.VISIBLE);
        } else {
            mIvPassportCover.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCenterEnd(String type) {

    }

    private void doScanFailed() {
        if (mAct != null) {
            // The work is posted to the UI thread because this method is called from encoding and
            // network callbacks. It is skipped when the activity is gone.
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    toast(1, mAct.getResources().getString(R.string.commonbiz_ocr_scan_failed1),
                            mAct.getResources().getString(R.string.commonbiz_ocr_scan_failed2), Toast.LENGTH_SHORT);
                    setCanTakePhoto(true);
                }
            });
        }
    }

    private void showImageChooser() {
        try {
            // Below API 23 there are no runtime permissions, so the picker opens directly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickPhoto, REQUEST_PHOTO);
            } else {
                // Otherwise read-storage permission is requested first. A grant opens the picker;
                // a denial shows the settings hint and re-enables clicks.
                if (!PermissionsHelper.hasPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    PermissionsHelper.requestPermissions(mAct, "当您选取图片时需要用到读手机存储权限", new PermissionsHelper.PermissionCallbacks() {
                        @Override
                        public void onPermissionsGranted(int requestCode, List<String> perms) {
                            Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(pickPhoto, REQUEST_PHOTO);
                        }

                        @Override
                        public void onPermissionsDenied(int requestCode, List<String> perms) {
                            toast("请在手机的“设置>应用>飞猪>权限>手机存储权限”，设置为“允许”后再试试", Toast.LENGTH_SHORT);
                            mIsCanClick = true;
                        }
                    }, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
                } else {
                    Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(pickPhoto, REQUEST_PHOTO);
                }
            }
        } catch (Exception e) {
            // Any exception here is only logged.
            UniApi.getLogger().e(TAG, e.toString());
        }
    }

    @Override

    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        // The picked image URI is resolved to a file path through the MediaStore DATA column. The
        // path stays null when the cursor has no row or no such column.
        if (requestCode == REQUEST_PHOTO && resultCode == Activity.RESULT_OK && imageReturnedIntent != null) {
            Uri selectedImageUri = imageReturnedIntent.getData();
            UniApi.getLogger().d(TAG, "before API " + selectedImageUri.getPath());

            String[] proj = {MediaStore.Images.Media.DATA};
            // Returns before querying if the activity is gone or finishing.
            if (mAct == null || mAct.isFinishing()) {
                return;
            }
            Cursor actualimagecursor = mAct.getContentResolver().query(selectedImageUri, proj, null, null, null);
            if (actualimagecursor != null) {
                String imagePath = null;
                int columnIndex = actualimagecursor.getColumnIndex(proj[0]);
                if (actualimagecursor.moveToFirst() && columnIndex >= 0) {
                    imagePath = actualimagecursor.getString(columnIndex);
                }
                actualimagecursor.close();
                String PhotoSdcardPath_FilePath = "";
                if (mIvPictureShow != null) {
                    mIvPictureShow.setVisibility(View.VISIBLE);
                    if (imagePath != null && !imagePath.startsWith("file://")) {
                        PhotoSdcardPath_FilePath = "file://" + imagePath;
                    } else {
                        PhotoSdcardPath_FilePath = imagePath;
                    }
                    mIvPictureShow.setImageUrl(PhotoSdcardPath_FilePath);
                }
                // Recognition runs only for a path that contains a dot and no "../"; any other
                // path re-enables clicks. Example: "/sdcard/a.jpg" passes, while
                // "/sdcard/../x.jpg" does not.
                if (imagePath == null || !imagePath.contains(".") || imagePath.contains("../")) {
                    mIsCanClick = true;
                    return;
                }
                //选取的图片也可以发起识别
                doOCR(BitmapFactory.decodeFile(imagePath), "phote");
            }
        } else if (requestCode == REQUEST_PHOTO) {
            // Any other picker outcome, such as a cancel or a missing intent, re-enables clicks.
            mIsCanClick = true;
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent resultData) {
        // An OK result with data from the confirm page is relayed to the caller, and this page
        // closes.
        if (requestCode == REQUEST_CONFIRM && resultCode == Activity.RESULT_OK && resultData != null) {
            setFragmentResult(Activity.RESULT_OK, resultData);
            popToBack();
        } else if (requestCode == REQUEST_BUSINESS) {
            // A business page's return is always relayed as RESULT_OK with whatever data it
            // returned, whatever its own result code.
            setFragmentResult(Activity.RESULT_OK, resultData);
            popToBack();
        } else if (requestCode == REQUEST_CONFIRM) {
            // If the confirm page returns without an OK result and data, the shutter is re-armed
            // so the user can shoot again.
            setCanTakePhoto(true);
        }
    }
}
