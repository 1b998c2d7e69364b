/*
 * Captures an ID document image with the camera and sends it to a remote OCR query for the
 * selected certificate type. The image can come from a shutter tap, from a gallery pick, or from a
 * preview frame that LocalOcrManager recognizes. Setup runs in stages: onCreate parses arguments
 * into an OcrScanBean, onViewCreated sizes the views and the scan frame, and initData builds the
 * camera manager and the type tabs. The camera is set up from surfaceCreated, and again on
 * permission grant if the surface already exists. Each capture path ends in compressFile and
 * doOCR, whose network callback returns the result, opens a follow-up page or re-enables shooting.
 * mIsCanClick and mIsTakePhoto block input while a capture is in flight, and mCurrentBean, set by
 * tab selection, supplies the certificate type to both local and remote recognition.
 */
package com.taobao.trip.commonbusiness.ui.ocr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.zenvelix.business.upload.Utilz;
import com.taobao.btrip.R;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.commonbusiness.ui.ocr.bean.OcrScanBean;
import com.taobao.trip.commonbusiness.ui.ocr.common.IGetBase64String;
import com.taobao.trip.commonbusiness.ui.ocr.common.IPermissionGrantCallBack;
import com.taobao.trip.commonbusiness.ui.ocr.helper.CameraHelper;
import com.taobao.trip.commonbusiness.ui.ocr.net.OcrQueryScanResultNetNew;
import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.trip.commonui.widget.IconFontTextView;

import mivevan.android.appbundle.installer.DynamicFeatureUtils;
import mivevan.android.appbundle.installer.IResultListener;
import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.fusion.mtop.msg.NetTaskMessage;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.router.OnCloseDialogFragment;
import mivevan.android.uikit.image.ZenvelixImageView;
import mivevan.android.uniapi.UniApi;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * This object registers itself as the SurfaceHolder callback, the camera preview and picture
 * callback, the permission callback and the LocalOcrManager result listener, so camera, permission
 * and recognition events all arrive at the methods below.
 */
public class OcrCameraNewFragment extends TripBaseFragment implements View.OnClickListener, IPermissionGrantCallBack, Camera.PictureCallback, SurfaceHolder.Callback, Camera.PreviewCallback, LocalOcrManager.OcrResultListener, OnCloseDialogFragment {

    private static final String TAG = OcrCameraNewFragment.class.getSimpleName();
    /**
     * Created in initData and set to null in onDestroy. Most callers check it for null, because
     * surface callbacks can arrive after onDestroy has released it.
     */
    private PowerCameraNewManager mPowerCameraManager;
    private PermissionManager mPermissionManager;//权限管理类
    /**
     * Holds the crop of mPhotoBitmap to the scan frame, or null when cropping failed;
     * onPictureTaken then compresses the full photo instead.
     */
    private Bitmap mCutBitmap;//截图后图像
    private Bitmap mPhotoBitmap;//拍摄到的图像
    private MediaPlayer shootMP;
    /**
     * Margin in pixels that cutBitmap adds around the on-screen scan frame, so the crop keeps some
     * area outside the frame.
     */
    private static final int EXTRA_SPACE = 40;

    private IconFontTextView mIftBack;
    private ImageView mIftPhotoSelect, mIftLightControl, mIvTakePhoto;
    private com.zenvelix.commonui.widget.ZenvelixImageView mIvPictureShow;
    private SurfaceView mSfSurfaceView;
    private FrameLayout mFlWhiteScreen;
    private RelativeLayout mRlScanner;
    private LinearLayout mTabLayout;
    private ZenvelixImageView mIvPassportCover, mIvCardCover, mIconTitle;
    private android.view.View mIvPassportCoverMask;
    /**
     * True from the moment a shot is being processed until setCanTakePhoto(true). While it is
     * true, takePhoto ignores further shutter taps.
     */
    private boolean mIsTakePhoto = false;
    /**
     * Click lock for onClick. It is cleared right away for the flash and tips buttons, and
     * otherwise only after the started action finishes or fails.
     */
    private boolean mIsCanClick = true;
    /**
     * When "1", doScanFailed closes the page and reports the failure to the caller instead of
     * showing a toast and letting the user retry.
     */
    private String mOnErrorPopFlag = "0";
    private String mAppkey = "";
    /**
     * mHasSurfaceViewInit allows setUpCamera from a permission grant, mHasCameraPreviewReady marks
     * the first preview frame, and mHasFinishInit records that backGroundControl has completed.
     */
    private boolean mHasSurfaceViewInit = false, mHasCameraPreviewReady = false, mHasFinishInit = false;
    //扫描框宽高
    private int mScanWidth, mScanHeight;
    //屏幕宽高
    private int mScreenWidth, mScreenHeight;
    private String mJumpPageName = "", mJumpPageParams = "";
    private boolean mJumpConfirmPage = false;
    private String mConfirmInfos = "";
    /**
     * Time of the last onPageResume call, used to skip resumes that follow each other within one
     * second.
     */
    private long mPrePageResumeTime;
    /**
     * The certificate type of the selected tab. It stays null until setSelectTabTextBold runs, and
     * while it is null onPreviewFrame does no local recognition.
     */
    private OcrScanBean.TypeBean mCurrentBean;
    private TextView mTxTitle;
    private OcrScanBean mScanBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while the camera page is open.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        CameraHelper.hideNavigationBar(mAct);
        initParams();
        // The local recognizer depends on the split named by splitName. If the split is missing,
        // its install starts here with an empty listener, and onPreviewFrame skips local
        // recognition until the install is done.
        if(!DynamicFeatureUtils.isInstallFeature(splitName)){
            DynamicFeatureUtils.startInstallFeature(getContext(), splitName, true, new IResultListener() {
                @Override
                public void onResult(Bundle bundle) {

                }
            });
        }
    }

    /**
     * Stops local recognition before opening the tips page, so preview frames are not recognized
     * behind it. onFragmentResult or onCloseDialogFragment restarts recognition with REQUEST_TIPS.
     * The dialog argument is false on first entry and true from the title tip icon.
     */
    void openTipsView(boolean dialog){
        LocalOcrManager.getInstance().stop();
        Bundle bundle = new Bundle();
        bundle.putBoolean("un_flutter", true);
        bundle.putBoolean("_fli_dialog",dialog);
        bundle.putBoolean("_fli_background_transparent",true);
        bundle.putString("flutter_path", "/fbuy/ocr_scan_tips");
        NavHelper.openPageForResult(getContext(), "page://flutter_view/fbuy/ocr_scan_tips", bundle, NavHelper.Anim.fade,REQUEST_TIPS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.commonbiz_ocr_camera_page_new, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
        // Unless the skipTips argument is "1", the tips page opens first and local recognition
        // starts when it closes; with "1", recognition starts at once.
        if(!"1".equalsIgnoreCase(getArguments().getString("skipTips"))){
            openTipsView(false);
        }else {
            LocalOcrManager.getInstance().start(OcrCameraNewFragment.this);
        }
    }

    /**
     * Each field keeps its default when its argument key is absent. scanInfo is a JSON string
     * describing the selectable certificate types; when it is empty, mScanBean stays null and no
     * tabs are built.
     */
    private void initParams() {
        if (getArguments() != null) {
            mJumpConfirmPage = getArguments().getBoolean("jumpConfirmPage", mJumpConfirmPage);
            mOnErrorPopFlag = getArguments().getString("onErrorPopFlag", mOnErrorPopFlag);
            mJumpPageName = getArguments().getString("pageName", mJumpPageName);
            mJumpPageParams = getArguments().getString("pageParams", mJumpPageParams);
            mConfirmInfos = getArguments().getString("confirmInfos", mConfirmInfos);
            String bizParam = getArguments().getString("scanInfo");
            mAppkey = getArguments().getString("appkey");
            if(!TextUtils.isEmpty(bizParam)) {
                mScanBean = JSON.parseObject(bizParam, OcrScanBean.class);
                OcrScanBean.checkBean(mScanBean,true,false);
            }
        }
    }

    /**
     * 初始化页面控件
     */
    private void initView(View view) {
        mIftBack = (IconFontTextView) view.findViewById(R.id.commonbiz_back_ift);
        mIftPhotoSelect = (ImageView) view.findViewById(R.id.commonbiz_photo_ift);
        mIftLightControl = (ImageView) view.findViewById(R.id.commonbiz_flash_ift);
        mIvTakePhoto = (ImageView) view.findViewById(R.id.commonbiz_take_photo_iv);
        mIvPictureShow = (com.zenvelix.commonui.widget.ZenvelixImageView) view.findViewById(R.id.commonbiz_picture_show_iv);
        mSfSurfaceView = (SurfaceView) view.findViewById(R.id.commonbiz_camera_content_sf);
        mSfSurfaceView.getHolder().addCallback(this);
        mFlWhiteScreen = (FrameLayout) view.findViewById(R.id.commonbiz_white_screen_fl);
        mRlScanner = (RelativeLayout) view.findViewById(R.id.commonbiz_scanner_view_rl);
        mTabLayout = view.findViewById(R.id.commbiz_scan_des_cod);
        mIvPassportCover = view.findViewById(R.id.commbiz_ocr_passport_cover_iv);
        mIvPassportCoverMask = view.findViewById(R.id.commbiz_ocr_passport_cover_mask);
        mIvCardCover = view.findViewById(R.id.commbiz_ocr_card_cover_iv);
        mIconTitle = view.findViewById(R.id.commonbiz_ocr_scan_tip_icon);

        mIvCardCover.setImageUrl("https://gw.alicdn.com/imgextra/i4/O1CN01suhBG71DKGv7SNgYq_!!6000000000197-2-tps-592-660.png");
        mIconTitle.setImageUrl("https://gw.alicdn.com/imgextra/i1/O1CN01usIZ9K1ZQ9YI9yAHp_!!6000000003188-2-tps-73-72.png");
        mTxTitle = view.findViewById(R.id.commonbiz_ocr_scan_tip_tx);
        mIconTitle.setOnClickListener(this);
        mIftBack.setOnClickListener(this);
        mIftPhotoSelect.setOnClickListener(this);
        mIftLightControl.setOnClickListener(this);
        mIvTakePhoto.setOnClickListener(this);

        // 初始化屏幕宽高信息
        mScreenWidth = (int) UIUtils.getScreenWidth(mAct);
        // The usable height excludes the status bar, and both the scan frame and the crop in
        // cutBitmap are sized from it.
        mScreenHeight = (int) (UIUtils.getScreenHeight(mAct) - UIUtils.getStatusBarHeight(mAct));//可用高度要减去状态栏

        //变更扫描框大小
        ViewGroup.LayoutParams layoutParams = mRlScanner.getLayoutParams();
        // The scan frame is 80dp shorter than the usable height, and its width follows the 388:273
        // ratio with integer division. For example, a height of 1000 gives 1000 * 388 / 273 =
        // 1421.
        mScanHeight = mScreenHeight - UIUtils.dip2px(80);
        //保持固定的比例 宽:高 = 388:273
        mScanWidth = mScanHeight * 388 / 273;
        //设置size容器
        layoutParams.height = mScanHeight;
        layoutParams.width = mScanWidth;
        mRlScanner.setLayoutParams(layoutParams);
    }

    /**
     * Builds one tab per non-null entry of typeArray and sends an exposure event for types "0",
     * "1" and "19". The tab whose type matches defaultType, ignoring case, is selected at the end;
     * if several match, the last one wins, and with no match the first entry is selected.
     */
    private void initTabLayout(OcrScanBean info) {
        if (info == null || info.typeArray == null) {
            return;
        }

        mTabLayout.removeAllViews();
        int selectTabPosition = 0;
        for (int i = 0; i < info.typeArray.size(); i++) {
            OcrScanBean.TypeBean bean = info.typeArray.get(i);
            if (bean != null) {
                View tabViewItem = getTabItemView(i, bean);
                if (tabViewItem != null) {
                    if (!TextUtils.isEmpty(mScanBean.defaultType)
                            && mScanBean.defaultType.equalsIgnoreCase(bean.type)) {
                        selectTabPosition = i;
                    }
                    mTabLayout.addView(tabViewItem);
                    String spmCnt = "";
                    if ("0".equalsIgnoreCase(bean.type)) {
                        spmCnt = "181.8947049.6863989.tab_dom_id";
                    } else if ("1".equalsIgnoreCase(bean.type)) {
                        spmCnt = "181.8947049.6863989.tab_dom_passport";
                    } else if ("19".equalsIgnoreCase(bean.type)) {
                        spmCnt = "181.8947049.6863989.tab_intl_passport";
                    }
                    if (!TextUtils.isEmpty(spmCnt)) {
                        UniApi.getUserTracker().trackExposure(spmCnt, getPageName(), "tab_dom_passport", null);
                    }
                }
            }
        }
        setSelectTabTextBold(selectTabPosition);
    }

    private View getTabItemView(int position, OcrScanBean.TypeBean bean) {
        if (bean == null) {
            return null;
        }
        View itemView = LayoutInflater.from(mAct).inflate(R.layout.ocr_tab_view_item, null);
        TextView tabText = itemView.findViewById(R.id.ocr_tab_view_item_title);
        tabText.setText(bean.name);

        // The listener keeps position from its creation. setSelectTabTextBold must run before the
        // tracking below, because it updates mCurrentBean, which the tracking reads for the
        // clicked tab.
        itemView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectTabTextBold(position);
                String spmCnt = "";
                if ("0".equalsIgnoreCase(mCurrentBean.type)) {
                    spmCnt = "181.8947049.6863989.tab_dom_id";
                } else if ("1".equalsIgnoreCase(mCurrentBean.type)) {
                    spmCnt = "181.8947049.6863989.tab_dom_passport";
                } else if ("19".equalsIgnoreCase(mCurrentBean.type)) {
                    spmCnt = "181.8947049.6863989.tab_intl_passport";
                }

                if (!TextUtils.isEmpty(spmCnt)) {
                    UniApi.getUserTracker().uploadClickProps(view, "tab", null, spmCnt);
                }
            }
        });
        return itemView;
    }

    /**
     * Makes the entry at position current, which changes the type sent to local and remote
     * recognition. It also updates the title and the overlays: the passport overlay and its mask
     * for types "1" and "19", the card overlay for type "0". The tab at the same child index is
     * shown bold and yellow with its indicator visible; all others are plain and white.
     */
    private void setSelectTabTextBold(int position) {
        if (mScanBean == null || mScanBean.typeArray == null || mTabLayout == null) {
            return;
        }
        mCurrentBean = mScanBean.typeArray.get(position);
        mTxTitle.setText(mCurrentBean.title);

        if ("1".equals(mCurrentBean.type) || "19".equals(mCurrentBean.type)) {
            mIvPassportCover.setVisibility(View.VISIBLE);
            mIvPassportCover.setImageUrl("https://gw.alicdn.com/imgextra/i4/O1CN01tatS9V201sCT6kNzU_!!6000000006790-2-tps-707-54.png");
            mIvPassportCoverMask.setVisibility(View.VISIBLE);
        } else {
            mIvPassportCover.setVisibility(View.GONE);
            mIvPassportCoverMask.setVisibility(View.GONE);
        }

        if ("0".equals(mCurrentBean.type)) {
            mIvCardCover.setVisibility(View.VISIBLE);
        } else {
            mIvCardCover.setVisibility(View.GONE);
        }

        int childCount = mTabLayout.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View childView = mTabLayout.getChildAt(i);
                if (childView == null) {
                    continue;
                }
                TextView tabText = childView.findViewById(R.id.ocr_tab_view_item_title);
                View indicatorView = childView.findViewById(R.id.ocr_tab_view_item_indicator);
                if (tabText == null || indicatorView == null) {
                    continue;
                }
                if (i == position) {
                    tabText.setTypeface(Typeface.DEFAULT_BOLD);
                    tabText.setTextColor(Color.parseColor("#FFE033"));
                    indicatorView.setVisibility(View.VISIBLE);
                } else {
                    tabText.setTypeface(Typeface.DEFAULT);
                    tabText.setTextColor(Color.WHITE);
                    indicatorView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Records that the surface exists, so that a later permission grant can also set up the
        // camera.
        mHasSurfaceViewInit = true;
        UniApi.getLogger().d("camera", "surfaceCreated");
        if (mPowerCameraManager != null) {
            mPowerCameraManager.setUpCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        UniApi.getLogger().d("camera", "surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Releases the camera whenever the surface goes away; a new surfaceCreated sets it up
        // again.
        if (mPowerCameraManager != null) {
            mPowerCameraManager.releaseCamera();
        }
        UniApi.getLogger().d("camera", "surfaceDestroyed");
    }

    /**
     * Camera frames are delivered to onPreviewFrame through setPreviewCallback. setFlashIcon
     * depends on mPowerCameraManager, so it must come after the manager is created.
     */
    private void initData() {
        mPowerCameraManager = new PowerCameraNewManager(mAct);
        mPowerCameraManager.setSurfaceView(mSfSurfaceView);
        mPowerCameraManager.setPreviewCallback(this);

        mPermissionManager = new PermissionManager(mAct);
        mPermissionManager.setPermissionGrantCallBack(this);
        mIsTakePhoto = false;//初始化给拍照标志位赋值
        setFlashIcon();//设置闪光灯按钮默认图标
        initTabLayout(mScanBean);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Every click is dropped while a previous action still holds the lock. Only the flash and
        // tips branches release the lock at once; for the other branches it is released by the
        // action's own completion path.
        if (!mIsCanClick) {
            return;
        }
        mIsCanClick = false;
        if (viewId == R.id.commonbiz_back_ift) {
            UniApi.getUserTracker().uploadClickProps(view, "BACK", null, "181.8947049.6863651.0");
            setFragmentResult(Activity.RESULT_CANCELED, null);
            popToBack();
        } else if (viewId == R.id.commonbiz_photo_ift) {
            UniApi.getUserTracker().uploadClickProps(view, "PHOTO", null, "181.8947049.6863651.1");
            showImageChooser();
        } else if (viewId == R.id.commonbiz_flash_ift) {
            UniApi.getUserTracker().uploadClickProps(view, "FLASHLAMP", null, "181.8947049.6863651.2");
            lightControl();
            mIsCanClick = true;
        } else if (viewId == R.id.commonbiz_take_photo_iv) {
            UniApi.getUserTracker().uploadClickProps(view, "CAMERA_TAKE", null, "181.8947049.6864045.0");
            takePhoto();
        } else if(view == mIconTitle){
            openTipsView(true);
            UniApi.getUserTracker().uploadClickProps(view, "OCR_TIPS", null, "181.8947049.6863989.ocr_tips");
            mIsCanClick = true;
        }
    }

    /*开关闪光灯*/
    private void lightControl() {
        if (mPowerCameraManager == null) {
            return;
        }
        mPowerCameraManager.switchFlashModelByOrder();
        setFlashIcon();
    }

    /*设置闪光灯/自动 按钮图片*/
    private void setFlashIcon() {

        // The flash button is hidden when the camera type is 1, and nothing shown here makes it
        // visible again.
        if (mPowerCameraManager.getCurrentCameraType() == 1) { //暂不支持前置闪光灯
            mIftLightControl.setVisibility(View.INVISIBLE);
        }
        // Only modes 0 and 1 have icons; any other mode leaves the current icon unchanged.
        int type = mPowerCameraManager.getCurrentFlashModel();

        if (type == 0) {//关
            mIftLightControl.setImageResource(R.drawable.ocr_scan_shoudianguan);
        } else if (type == 1) {//开
            mIftLightControl.setImageResource(R.drawable.ocr_scan_shoudiankai);
        }
    }

    private void takePhoto() {
        UniApi.getLogger().d("camera", "takePhoto");
        if (mPowerCameraManager == null) {
            return;
        }

        if (!mIsTakePhoto) {
            shootSound();

            try {
                // The picture arrives later in onPictureTaken. If takePicture throws, the page
                // reports a cancel and closes.
                mPowerCameraManager.takePicture(this);
            } catch (Exception e) {
                UniApi.getLogger().e(TAG, e.toString());
                toast(mAct.getResources().getString(R.string.commonbiz_ocr_camera_failed), Toast.LENGTH_SHORT);
                setFragmentResult(Activity.RESULT_CANCELED, null);
                popToBack();
                return;
            }
        }
    }

    /**
     * set take photo finished
     */
    private void setCanTakePhoto(boolean finished) {
        UniApi.getLogger().d("camera", "setCanTakePhoto ：" + finished);
        if (finished) {
            mIvPictureShow.setVisibility(View.GONE);
            if (mPowerCameraManager != null) {
                mPowerCameraManager.startPreview();
            }
            mIvTakePhoto.setAlpha(1f);
            mIvTakePhoto.setClickable(true);
            mIsTakePhoto = false;
            mIsCanClick = true;
        } else {
            mIvTakePhoto.setAlpha(0.6f);
            mIsTakePhoto = true;
        }
    }

    /*显示拍照白屏闪动的动画*/
    private void showTakePhotoAnimation() {
        if (mFlWhiteScreen == null) {
            return;
        }
        // A white overlay fades from opaque to transparent over 500 ms and is hidden when the
        // animation ends, which gives a flash effect after a shot.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setInterpolator(new AccelerateInterpolator());
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mFlWhiteScreen.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mFlWhiteScreen.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mFlWhiteScreen.startAnimation(alphaAnimation);
    }

    /**
     * shoot sound
     *
     */
    public void shootSound() {
        UniApi.getLogger().d("camera", "got shootSound");
        AudioManager meng = (AudioManager) mAct.getSystemService(Context.AUDIO_SERVICE);
        int volume = meng.getStreamVolume(AudioManager.STREAM_NOTIFICATION);

        // The player is created lazily, and only if the notification volume is non-zero at that
        // moment. Once it exists, it plays on every later call whatever the current volume is.
        if (volume != 0 && shootMP == null) {
            shootMP = MediaPlayer.create(mAct, Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
        }

        if (shootMP != null) {
            shootMP.start();
        }
    }

    @Override
    public void onPageResume() {
        long now = System.currentTimeMillis();
        // Resumes within one second of the previous one are ignored, and the timestamp still moves
        // forward. For example, resumes at 1000, 1500 and 2200 ms run only the first, because each
        // gap (500, then 700) is compared with the previous resume, not with the last one that
        // ran.
        if (now - mPrePageResumeTime < 1000) {
            mPrePageResumeTime = now;
            return;
        }
        mPrePageResumeTime = now;
        super.onPageResume();
        // The permission check runs again on each resume until backGroundControl has completed.
        if (!mHasFinishInit && mPermissionManager != null) {
            mPermissionManager.permissionCheck();
        }
        CameraHelper.hideNavigationBar(mAct);
        // Local recognition starts on each resume and stops in onPause, so frames are recognized
        // only while the page is visible.
        LocalOcrManager.getInstance().start(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalOcrManager.getInstance().stop();
    }

    @Override
    public void onPermissionGrantSuccess() {
        UniApi.getLogger().d("camera", "got onPermissionGrantSuccess");
        // Together with onPreviewFrame, this call completes backGroundControl, whichever of the
        // two comes last.
        backGroundControl();
        // The camera is set up here only if the surface already exists; otherwise surfaceCreated
        // sets it up.
        if (mPowerCameraManager != null && mHasSurfaceViewInit) {
            mPowerCameraManager.setUpCamera();
        }
    }

    @Override
    public void onPermissionGrantFailed(String failPermission) {
        UniApi.getLogger().d("camera", "got onPermissionGrantFailed");
        backGroundControl();
        if (!TextUtils.isEmpty(failPermission)) {
            toast(failPermission, Toast.LENGTH_SHORT);
            // Tracking events are chosen by substrings of the permission failure message. After
            // any denial the activity is finished, because the page cannot work without the
            // camera.
            if (failPermission.contains("照相机")) {
                UniApi.getUserTracker().trackCommitEvent("Camera_Denied", null, new HashMap<String, String>());
            }
            if (failPermission.contains("SD")) {
                UniApi.getUserTracker().trackCommitEvent("Storage_Denied", null, new HashMap<String, String>());
            }
        }
        if (mAct != null) {
            mAct.finish();
        }
    }

    @Override
    public void onPictureTaken(byte[] bytes, Camera camera) {
        UniApi.getLogger().d("camera", "onPictureTaken - jpeg, size: " + bytes.length);
        // An empty JPEG re-enables shooting straight away and shows a retry toast.
        if(bytes.length == 0){
            toast("亲，拍照失败，请重重试",Toast.LENGTH_SHORT);
            setCanTakePhoto(true);
            return;
        }
        mPhotoBitmap = CameraHelper.Bytes2Bitmap(bytes);

        if (mPhotoBitmap == null) {
            return;
        }

        // Shooting is blocked before the slower crop, compress and upload steps, and stays blocked
        // until doOCR's callbacks re-enable it or the page closes.
        setCanTakePhoto(false);
        mCutBitmap = cutBitmap(mPhotoBitmap);//裁剪
        long curTime = System.currentTimeMillis();
        // curTime + bytes.length is a numeric sum of two numbers before the string is joined, so a
        // time of 5000 and a length of 300 give "5300.jpg".
        String fileName = curTime + bytes.length + ".jpg";
        String targetPath = null;
        if (mCutBitmap != null) {
            targetPath = compressFile(getContext(), mCutBitmap, fileName);
        } else {
            targetPath = compressFile(getContext(), mPhotoBitmap, fileName);
        }
        doOCR(targetPath,"camera");
        showTakePhotoAnimation();
    }

    /**
     * Maps the on-screen scan frame onto photo pixels by scaling window coordinates with the ratio
     * of photo size to surface size. Any failure, such as a crop outside the bitmap, is caught and
     * returns null, and the caller then uses the uncropped photo.
     */
    Bitmap cutBitmap(Bitmap originBitmap) {
        if (originBitmap == null) {
            return null;
        }
        if (originBitmap.getHeight() > originBitmap.getWidth()) {//竖屏情况下，需要将横屏时面向屏幕方向的预览图像旋转回来
            // A portrait-shaped bitmap is rotated by the camera's JPEG orientation before the
            // crop, so that its axes match the landscape scan frame.
            originBitmap = CameraHelper.rotaBitmap(mPowerCameraManager.getJpegOrientation(), originBitmap);
        }
        try {
            int statusHeight = CameraHelper.getStatusBarHeight(mAct);//状态栏高度
            int photoWidth = originBitmap.getWidth();
            int photoHeight = originBitmap.getHeight();
            int[] location = new int[2];
            mRlScanner.getLocationInWindow(location);//先获得relativeLayout左上角兴趣区域左上角的XY坐标
            // For example, a 1920-pixel-wide photo shown on a 960-pixel-wide surface gives ratioX
            // = 2, so each screen pixel maps to two photo pixels.
            float ratioX = photoWidth / (float) mSfSurfaceView.getWidth();//获得X轴比例，这里可利用该比例进行坐标X的裁剪
            float ratioY = photoHeight / (float) mSfSurfaceView.getHeight();//获得Y轴比例，这里可利用该比例进行坐标Y的裁剪

            //这里需要考虑安全因素，防止x偏移过多导致裁剪过大，这里采用一种简单的方式
            int left = location[0] > EXTRA_SPACE ? location[0] - EXTRA_SPACE : location[0];
            // For example, with a status bar height of 60 and a frame at window Y = 200, the
            // condition -120 > 40 is false, so top = 200 - 60 = 140.
            float top = -statusHeight * 2 > EXTRA_SPACE
                    ? (float) (location[1] - EXTRA_SPACE - statusHeight * 2)
                    : location[1] - statusHeight;
            int cutWidth = location[0] > EXTRA_SPACE ? mScanWidth + EXTRA_SPACE * 2 : mScanWidth;
            int cutHeight = location[1] > EXTRA_SPACE ? mScanHeight + EXTRA_SPACE * 2 : mScanHeight;

            return Bitmap.createBitmap(originBitmap, (int) (left * ratioX), (int) (top * ratioY),
                    (int) (cutWidth * ratioX),
                    (int) (cutHeight * ratioY));
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, "cut failed,used origin!");
        }
        return null;
    }

    /**
     * 压缩文件，生成新的jpg文件，并在本地保存
     *
     * @param bmp
     * @return 压缩文件名
     */
    private String compressFile(Context context, Bitmap bmp, String outFileName) {
        if (bmp == null || context == null) {
            return null;
        }
        String fileFullName = Utilz.getFullFileName(context, "upload", outFileName);
        UniApi.getLogger().d("photoselect", "compressFile [" + fileFullName + "]");
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(fileFullName);
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            Log.w("StackTrace", e);
            UniApi.getLogger().d("photoselect", "err " + e.getMessage());
            return null;
        } catch (IOException e) {
            Log.w("StackTrace", e);
            UniApi.getLogger().d("photoselect", "err " + e.getMessage());
            return null;
        }
        return fileFullName;
    }

    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {
        // The first frame marks the preview as ready and tries to finish backGroundControl; this
        // part runs only once per fragment instance.
        if (!mHasCameraPreviewReady) {
            mHasCameraPreviewReady = true;
            UniApi.getLogger().d("camera", "onPreviewFrame");
            backGroundControl();
        }
        long now = System.currentTimeMillis();
        // Frames are throttled. A frame is recognized only when LocalOcrManager allows it and more
        // than OCR_INTERVAL ms have passed since the last attempt, and lastLocalOcrTime is updated
        // before the slower bitmap conversion. A success comes back through localOcrSuccess.
        if (LocalOcrManager.getInstance().canOcr() && now - lastLocalOcrTime > LocalOcrManager.OCR_INTERVAL) {
            lastLocalOcrTime = now;
            Bitmap rotatedBitmap = LocalOcrManager.getInstance().getPreviewBitmap(bytes, camera);
            if(DynamicFeatureUtils.isInstallFeature(splitName) && mCurrentBean != null){
                LocalOcrManager.getInstance().ocr(rotatedBitmap, mCurrentBean.type);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key is always consumed and closes the page with a cancel result, the same
            // as the back button.
            case KeyEvent.KEYCODE_BACK:
                backEvent();
                return true;//消费回退按键事件
        }
        return super.onKeyDown(keyCode, event);
    }


    private void backEvent() {
        setFragmentResult(Activity.RESULT_CANCELED, null);
        popToBack();
    }

    /**
     * Stops recognition and releases the shutter player and the camera. Nulling the manager makes
     * the later null checks in surface and preview callbacks skip camera work.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalOcrManager.getInstance().stop();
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
     * Runs its body once, and only after permissions are held and the first preview frame has
     * arrived. It hides the gallery preview image and sets mHasFinishInit, which stops further
     * permission checks on resume.
     */
    private void backGroundControl() {
        if (mHasFinishInit || mPermissionManager == null || !mPermissionManager.ismHasPermissions() || !mHasCameraPreviewReady) {
            return;
        }

        if (mIvPictureShow != null) {
            mIvPictureShow.setVisibility(View.GONE);
            mIvPictureShow.setBackgroundColor(Color.TRANSPARENT);
        }
        mHasFinishInit = true;
    }

    @Override
    protected String getPageName() {
        // The page name carries the appkey when one was given; for example, appkey "abc" gives
        // "OCR_HOME_abc".
        return TextUtils.isEmpty(mAppkey) ? "OCR_HOME" : "OCR_HOME_" + mAppkey;
    }

    @Override
    protected String getPageSpmCnt() {
        return "181.8947049.0.0";
    }

    /**
     * Shows a progress dialog, turns the local file at path into an image URL with CameraHelper,
     * then posts a query with scene mScanBean.code and certType mCurrentBean.type. The from value
     * ("camera" or "phote") only goes into the tracking ids.
     */
    private void doOCR(final String path,final String from) {
        showProgressDialog(mAct.getResources().getString(R.string.commonbiz_ocr_parase_tip), false, null);

        CameraHelper.getImageUrlAsync(mAct, path, new IGetBase64String() {
            @Override
            public void done(Exception e, String imageUrl) {
                // An error, an empty URL or a missing scan bean counts as a local failure, tracked
                // with the "_fail_1" suffix; a network failure uses "_fail_2".
                if (e == null && !TextUtils.isEmpty(imageUrl) && mScanBean != null) {
                    final OcrQueryScanResultNetNew.Request request = new OcrQueryScanResultNetNew.Request();
                    request.imageUrl = imageUrl;
                    request.scene = mScanBean.code;
                    request.certType = mCurrentBean.type;

                    MTopNetTaskMessage<OcrQueryScanResultNetNew.Request> msg = new MTopNetTaskMessage<>(request, OcrQueryScanResultNetNew.Response.class);
                    msg.setHttpType(NetTaskMessage.HTTP_TYPE.HTTP_TYPE_POST);
                    msg.setFusionCallBack(new FusionCallBack() {
                        @Override
                        public void onFinish(FusionMessage fusionMessage) {
                            super.onFinish(fusionMessage);
                            UniApi.getUserTracker().uploadClickProps(null, "ocr_success", null, "181.8947049.ocr_result_" + mScanBean.code + "."+from+"_success");
                            dismissProgressDialog();
                            if (fusionMessage == null || fusionMessage.getResponseData() == null) {
                                return;
                            }

                            //跳转二次编辑页面
                            if (mJumpConfirmPage || "online_visa_Confirm".equals(mJumpPageName)) {
                                String result = ((OcrQueryScanResultNetNew.Response) fusionMessage.getResponseData()).getData();
                                // The recognized text is added to the page's own arguments, so the
                                // confirm page receives it together with all the original
                                // parameters.
                                getArguments().putString("scanResult", result);
                                openPageForResult("online_visa_Confirm", getArguments(), Anim.none, REQUEST_CONFIRM);
                                return;
                            }

                            if (!TextUtils.isEmpty(mJumpPageName)) {//跳转指定页面
                                // A cancel result is set first so that closing from the business
                                // page reports nothing. onFragmentResult then replaces it with
                                // RESULT_OK once REQUEST_BUSINESS returns.
                                setFragmentResult(Activity.RESULT_CANCELED, null);
                                Bundle data = new Bundle();
                                String result = ((OcrQueryScanResultNetNew.Response) fusionMessage.getResponseData()).getData();
                                data.putString("pageParams", mJumpPageParams);
                                data.putString("result", result);
                                openPageForResult(mJumpPageName, data, Anim.none, REQUEST_BUSINESS);
                                return;
                            }

                            //返回结果
                            Intent data = new Intent();
                            data.putExtra("imageUrl", request.imageUrl);
                            data.putExtra("certType", mCurrentBean.type);
                            data.putExtra("value", ((OcrQueryScanResultNetNew.Response) fusionMessage.getResponseData()).getData());
                            setFragmentResult(Activity.RESULT_OK, data);
                            popToBack();
                        }

                        @Override
                        public void onFailed(FusionMessage fusionMessage) {
                            super.onFailed(fusionMessage);
                            UniApi.getUserTracker().uploadClickProps(null, "ocr_fail", null, "181.8947049.ocr_result_" + mScanBean.code + "."+from+"_fail_2");
                            doScanFailed();
                        }

                        @Override
                        public void onCancel() {
                            super.onCancel();
                            UniApi.getUserTracker().uploadClickProps(null, "ocr_fail", null, "181.8947049.ocr_result_" + mScanBean.code +"."+from+ "_fail_2");
                            // A cancelled request only re-enables shooting; the progress dialog is
                            // not dismissed in this branch.
                            setCanTakePhoto(true);
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                        }
                    });
                    FusionBus.getInstance(StaticContext.context()).sendMessage(msg);
                } else {//大概率本地压缩失败
                    UniApi.getUserTracker().uploadClickProps(null, "ocr_fail", null, "181.8947049.ocr_result_" + (mScanBean != null ? mScanBean.code : null) + "."+from+"_fail_1");
                    doScanFailed();
                }
            }
        });
    }

    /**
     * Failure handling depends on mOnErrorPopFlag. With "1", the page closes with RESULT_OK and
     * isFail "1" so that the caller can handle the failure. Otherwise the work runs on the UI
     * thread, because network callbacks may not arrive there: the progress dialog is dismissed, a
     * two-line toast is shown and shooting is re-enabled.
     */
    private void doScanFailed() {
        if ("1".equalsIgnoreCase(mOnErrorPopFlag)) {
            Intent data = new Intent();
            data.putExtra("isFail", "1");
            data.putExtra("certType", mCurrentBean != null ? mCurrentBean.type : null);
            setFragmentResult(Activity.RESULT_OK, data);
            popToBack();
        } else {
            if (mAct != null) {
                mAct.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        toast(1,
                                mAct.getResources().getString(R.string.commonbiz_ocr_scan_failed1),
                                mAct.getResources().getString(R.string.commonbiz_ocr_scan_failed2),
                                Toast.LENGTH_SHORT);
                        setCanTakePhoto(true);
                    }
                });
            }
        }
    }

    /**
     * 打开相册选取图片，Android 6.0 及以上需先申请读手机存储权限
     */
    private void showImageChooser() {
        try {
            Intent intent;
            // Below Android M no runtime permission is needed. From M on, the gallery opens at
            // once if storage read is already granted, or after the user grants it. A denial
            // releases the click lock, because no activity result will arrive to release it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                intent = new Intent("android.intent.action.PICK");
                intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, REQUEST_PHOTO);
            } else if (!PermissionsHelper.hasPermissions("android.permission.READ_EXTERNAL_STORAGE")) {
                PermissionsHelper.requestPermissions(mAct, "当您选取图片时需要用到读手机存储权限", new PermissionsHelper.PermissionCallbacks() {
                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> perms) {
                        Intent intent = new Intent("android.intent.action.PICK");
                        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, REQUEST_PHOTO);
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> perms) {
                        toast("请在手机的“设置>应用>飞猪>权限>手机存储权限”，设置为“允许”后再试试", Toast.LENGTH_SHORT);
                        mIsCanClick = true;
                    }
                }, "android.permission.READ_EXTERNAL_STORAGE");
            } else {
                intent = new Intent("android.intent.action.PICK");
                intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, REQUEST_PHOTO);
            }
        } catch (Exception e) {
            // If opening the gallery throws, the exception is only logged, and the click lock set
            // in onClick is not released in this path.
            UniApi.getLogger().e(TAG, e.toString());
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_PHOTO
                && resultCode == Activity.RESULT_OK
                && data != null) {
            Uri fileUri = data.getData();
            UniApi.getLogger().d(TAG, "before API " + fileUri.getPath());
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            if (mAct == null || mAct.isFinishing()) {
                return;
            }
            Cursor cursor = mAct.getContentResolver().query(fileUri, filePathColumn, null, null, null);
            String picturePath = null;
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                if (cursor.moveToFirst() && columnIndex >= 0) {
                    picturePath = cursor.getString(columnIndex);
                }
                cursor.close();
                if (mIvPictureShow != null) {
                    mIvPictureShow.setVisibility(View.VISIBLE);
                    String showUrl = picturePath;
                    if (picturePath != null && !picturePath.startsWith("file://")) {
                        showUrl = "file://" + picturePath;
                    }
                    mIvPictureShow.setImageUrl(showUrl);
                }
            }
            // OCR runs only for a path that contains a dot and no "../" segment. Any other
            // outcome, including a cancelled pick, releases the click lock so that the user can
            // try again.
            if (picturePath != null && picturePath.contains(".") && !picturePath.contains("../")) {
                doOCR(picturePath,"phote");
            } else {
                mIsCanClick = true;
            }
        } else if (requestCode == REQUEST_PHOTO) {
            mIsCanClick = true;
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {

        // A confirm page that returns data passes it straight to this page's caller and closes.
        // Any other confirm outcome returns to shooting. A business page result is always
        // forwarded as RESULT_OK, whatever resultCode it carried.
        if(requestCode == REQUEST_CONFIRM && resultCode == Activity.RESULT_OK && data != null){
            setFragmentResult(Activity.RESULT_OK, data);
            popToBack();
        } else if (requestCode == REQUEST_CONFIRM) {
            setCanTakePhoto(true);
        } else if (requestCode == REQUEST_BUSINESS) {
            setFragmentResult(Activity.RESULT_OK, data);
            popToBack();
        }else if(requestCode == REQUEST_TIPS){
            LocalOcrManager.getInstance().start(OcrCameraNewFragment.this);
        }

    }

    /**
     * Request codes that tell apart the gallery pick, the confirm page, the caller-named business
     * page and the tips page in the result callbacks.
     */
    private static final int REQUEST_PHOTO = 99;
    private static final int REQUEST_CONFIRM = 88;
    private static final int REQUEST_BUSINESS = 66;
    private static final int REQUEST_TIPS = 55;

    /**
     * Name of the dynamic feature split checked in onCreate and onPreviewFrame before local
     * recognition runs.
     */
    final String splitName = "mlkit";


    @Override
    public void localOcrSuccess(final Bitmap orgBitmap, String ocrResult) {
        Bitmap rotatedBitmap = orgBitmap;
        setCanTakePhoto(false);
        String imagePath = null;
        long curTime = System.currentTimeMillis();
        // A random suffix from 0 to 9999 keeps names apart when two results arrive in the same
        // millisecond; for example, "5000_42.jpg".
        String fileName = curTime + "_" + new Random().nextInt(10000) + ".jpg";
        if (rotatedBitmap == null) {
            return;
        }
        if (rotatedBitmap.getWidth() > rotatedBitmap.getHeight()) {
            //横向旋转
            rotatedBitmap = CameraHelper.rotaBitmap(mPowerCameraManager.getJpegOrientation(), orgBitmap);
        }
        imagePath = compressFile(getContext(), rotatedBitmap, fileName);
        doOCR(imagePath,"camera");
    }

    @Override
    public void localOcrTips(String tips) {
    }

    /**
     * Time of the last local recognition attempt, compared against LocalOcrManager.OCR_INTERVAL in
     * onPreviewFrame.
     */
    long lastLocalOcrTime = 0;

    @Override
    public void onCloseDialogFragment(int requestCode, int resultCode, Intent data) {
        // When the tips page is shown as a dialog, it closes through this callback instead of
        // onFragmentResult, so local recognition must be restarted here as well.
        if(requestCode == REQUEST_TIPS){
            LocalOcrManager.getInstance().start(OcrCameraNewFragment.this);
        }
    }
}
