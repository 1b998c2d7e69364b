/*
 * Runs a camera screen for scanning ID documents and returns the recognized result to the caller.
 * Preview frames go to the LocalOcrManager singleton at a throttled rate. A local success, a
 * manual shot or a gallery pick is saved as a JPEG and turned into an image URL by
 * CameraHelper.getImageUrlAsync. That URL is posted to the server through FusionBus, and the
 * server outputs are shown on a confirm page. The confirm and tips pages report back through
 * onFragmentResult or onCloseDialogFragment, and handleScanResultData then picks the exit route.
 * Shared flags (mIsCanClick, mIsTakePhoto, mHasFinishInit) and the selected tab's mCurrentBean tie
 * these paths together, and the arguments must be parsed in onCreate before the views and tabs are
 * built in onViewCreated.
 */
package com.taobao.trip.commonbusiness.ui.ocr;

import android.Manifest;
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
import android.os.Handler;
import android.os.Looper;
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
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.business.upload.Utilz;
import com.zenvelix.commonui.widget.ZenvelixImageView;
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
import com.taobao.trip.flutter.utils.FlutterUtil;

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
import mivevan.android.uniapi.UniApi;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The fragment registers itself as the listener for clicks, permission results, JPEG capture,
 * surface lifecycle, preview frames, local OCR results and dialog-page closings, so each of those
 * callbacks below runs on this one instance and shares its fields.
 */
public class OcrCameraOptFragment extends TripBaseFragment implements View.OnClickListener, IPermissionGrantCallBack,
        Camera.PictureCallback, SurfaceHolder.Callback, Camera.PreviewCallback, LocalOcrManager.OcrResultListener, OnCloseDialogFragment {
    private static final String TAG = "OcrCameraOptFragment";
    /**
     * REQUEST_PHOTO comes back through onActivityResult because the gallery is a system activity;
     * the other request codes are routed in onFragmentResult or onCloseDialogFragment.
     */
    private static final int REQUEST_PHOTO = 99;//打开相册
    private static final int REQUEST_TIPS = 100;//关闭tips
    private static final int REQUEST_BUSINESS = 66;//业务页面返回
    private static final int REQUEST_CONFIRM = 88;//确认页面返回
    private static final int REQUEST_RESULT_CONFIRM = 101;//关闭新版 confirm 页面
    /**
     * Milliseconds. updateTips compares the time since mLocalOcrTime with this value; after 8000
     * ms without a local success or tip, the title switches to the highlighted help text.
     */
    private static final int TIMEOUT_DURATION = 8000;

    private IconFontTextView mIftBack;
    private IconFontTextView mIconTitle;
    private ImageView mIftPhotoSelect;
    private ZenvelixImageView mIvPictureShow;
    private ImageView mIftLightControl;
    private SurfaceView mSfSurfaceView;
    private ImageView mIvTakePhoto;
    private FrameLayout mFlWhiteScreen;
    private Handler mHandler;
    private Handler mTimeoutHandler;
    private PowerCameraNewManager mPowerCameraManager;
    private PermissionManager mPermissionManager;
    /**
     * True while a captured or locally recognized image is being processed; takePhoto ignores
     * requests until setCanTakePhoto(true) clears it.
     */
    private boolean mIsTakePhoto = false;
    /**
     * One-shot click gate: onClick clears it for every click, and only the finishing paths (flash
     * toggle, tips icon, setCanTakePhoto(true), gallery cancel or denial) set it back.
     */
    private boolean mIsCanClick = true;

    private RelativeLayout mRlScanner;
    private ImageView mIvRay;
    private TextView mTxTitle;


    /**
     * Pixel margin added on each side of the scanner frame when the captured photo is cropped in
     * onPictureTaken.
     */
    private static final int EXTRA_SPACE = 40;
    /**
     * Crop size in view pixels, computed once in initView and scaled to photo pixels in
     * onPictureTaken.
     */
    private int mScanWidth;
    private int mScanHeight;

    /**
     * Set in surfaceCreated; onPermissionGrantSuccess sets up the camera only once this is true,
     * otherwise surfaceCreated does it later.
     */
    private boolean mHasSurfaceViewInit = false;
    /**
     * Set by the first preview frame; backGroundControl needs it before it ends initialization.
     */
    private boolean mHasCameraPreviewReady = false;
    /**
     * Set once by backGroundControl; after that onPageResume restarts scanning instead of running
     * the permission check.
     */
    private boolean mHasFinishInit = false;
    /**
     * Scan configuration parsed from the "scanInfo" argument; its typeArray builds the tabs and
     * its code is sent as the request scene.
     */
    private OcrScanBean mScanBean;
    /**
     * Currently selected tab; its type drives local recognition, the request's certType and the
     * tips and confirm pages.
     */
    private OcrScanBean.TypeBean mCurrentBean;
    /**
     * Full captured photo; mCutBitmap is the crop to the scanner frame and is preferred for upload
     * when present.
     */
    private Bitmap mPhotoBitmap;
    private Bitmap mCutBitmap;
    private LinearLayout mTabLayout;
    private String mAppkey = "";
    private String mJumpPageName = "";
    private String mJumpPageParams = "";
    private String mBizType;
    private boolean mJumpConfirmPage = false;
    private String mConfirmInfos = "";
    /**
     * Time of the last onPageResume call, used to drop resumes that come within 1000 ms of each
     * other.
     */
    private long mPrePageResumeTime;

    private String mNormalTipsColor = "#ffffff";
    private String mObviousTipsColor = "#FFE866";

    //识别计数器
    private int mFailScanCount = 0;

    /**
     * Keeps the screen on and hides the navigation bar for the whole camera session. Arguments are
     * parsed here, before onViewCreated reads mScanBean to build tabs, and the local OCR module
     * starts loading early so it may be ready by the first frames.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        CameraHelper.hideNavigationBar(mAct);
        //识别超时控制
        mTimeoutHandler = new Handler(Looper.getMainLooper());
        //延时操作用
        mHandler = new Handler(Looper.getMainLooper());
        initParams();
        loadFlutterForLocalOcr();
    }

    /**
     * Opens a transparent page for REQUEST_TIPS. isTip is true when the user taps the info icon
     * and false after a failed recognition, and scanCount carries the failure count as a string.
     * The page's "action" decides whether handleScanResultData runs or scanning restarts.
     */
    private void openTipsView(boolean isTip, int scanCount) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("un_flutter", true);
        bundle.putBoolean("_fli_background_transparent", true);
        bundle.putBoolean("isTip", isTip);
        bundle.putString("scanCount", String.valueOf(scanCount));
        if (mCurrentBean != null) {
            bundle.putString("certType", mCurrentBean.type);
        }
        bundle.putString("spmAB", "181.8947049");
        bundle.putString("spmPageName", "OCR_HOME");

        NavHelper.openPageForResult(getContext(), "page://flutter_view/zenvelix_ocr/template", bundle, NavHelper.Anim.fade, REQUEST_TIPS);
    }

    /**
     * Opens the confirm page for REQUEST_RESULT_CONFIRM. It passes the uploaded image URL, the
     * server outputs and mLocalOCROutput, which is null for manual shots and gallery picks because
     * those paths clear it. A "confirm" action returns confirmInfo and imageUrl.
     */
    private void openConfirmView(String imageUrl, String outputs) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("un_flutter", true);
        bundle.putBoolean("_fli_background_transparent", true);
        bundle.putString("imageUrl", imageUrl);
        if (mCurrentBean != null) {
            bundle.putString("certType", mCurrentBean.type);
        }
        HashMap<String, Object> value = new HashMap<>();
        value.put("outputs", outputs);
        value.put("newLocalOCROutput", mLocalOCROutput);
        bundle.putSerializable("value", value);
        bundle.putString("bizType", mBizType);
        bundle.putString("spmAB", "181.8947049");
        bundle.putString("spmPageName", "OCR_HOME");

        NavHelper.openPageForResult(getContext(), "page://flutter_view/zenvelix_ocr/confirm", bundle, NavHelper.Anim.fade, REQUEST_RESULT_CONFIRM);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.commonbiz_ocr_camera_page_opt, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initView must run before initData, which needs the surface view, and before
        // startScanOcr, which uses the scanner ray and title views.
        super.onViewCreated(view, savedInstanceState);
        initView(view);

        initData();
        startScanOcr();
    }

    /**
     * Each field keeps its initializer value when its key is absent, except mAppkey and mBizType,
     * which become null. With no arguments at all, mScanBean stays null and initTabLayout returns
     * early.
     */
    private void initParams() {
        if (getArguments() != null) {
            mJumpConfirmPage = getArguments().getBoolean("jumpConfirmPage", mJumpConfirmPage);
            mJumpPageName = getArguments().getString("pageName", mJumpPageName);
            mJumpPageParams = getArguments().getString("pageParams", mJumpPageParams);
            mConfirmInfos = getArguments().getString("confirmInfos", mConfirmInfos);
            String scanInfo = getArguments().getString("scanInfo");
            mAppkey = getArguments().getString("appkey");
            if (!TextUtils.isEmpty(scanInfo)) {
                mScanBean = JSON.parseObject(scanInfo, OcrScanBean.class);
                // Here the parsed object itself is kept and checkBean's return value is not used;
                // in the empty branch the return value becomes the bean.
                OcrScanBean.checkBean(mScanBean, false, true);
            } else {
                mScanBean = OcrScanBean.checkBean(null, false, true);
            }
            mBizType = getArguments().getString("bizType");
        }
    }

    private void initView(View view) {
        mIftBack = (IconFontTextView) view.findViewById(R.id.commonbiz_back_ift);
        mIftPhotoSelect = (ImageView) view.findViewById(R.id.commonbiz_photo_ift);
        mIftLightControl = (ImageView) view.findViewById(R.id.commonbiz_flash_ift);
        mIvTakePhoto = (ImageView) view.findViewById(R.id.commonbiz_take_photo_iv);
        mIvPictureShow = (ZenvelixImageView) view.findViewById(R.id.commonbiz_picture_show_iv);
        mSfSurfaceView = (SurfaceView) view.findViewById(R.id.commonbiz_camera_content_sf);
        mSfSurfaceView.getHolder().addCallback(this);
        mFlWhiteScreen = (FrameLayout) view.findViewById(R.id.commonbiz_white_screen_fl);
        mRlScanner = (RelativeLayout) view.findViewById(R.id.commonbiz_scanner_view_rl);
        mTabLayout = (LinearLayout) view.findViewById(R.id.commbiz_scan_des_cod);

        mIconTitle = (IconFontTextView) view.findViewById(R.id.commonbiz_ocr_scan_tip_icon);
        mTxTitle = (TextView) view.findViewById(R.id.commonbiz_ocr_scan_tip_tx);

        mIconTitle.setOnClickListener(this);
        mIftBack.setOnClickListener(this);
        mIftPhotoSelect.setOnClickListener(this);
        mIftLightControl.setOnClickListener(this);
        mIvTakePhoto.setOnClickListener(this);

        mIvRay = (ImageView) view.findViewById(R.id.commonbiz_scanner_ray);

        // mScanWidth is the full screen width. mScanHeight is the screen height minus the top-bar
        // dimension minus 205 dp; for example, a 2000 px screen with a 300 px top bar at density 3
        // gives 2000 - 300 - 615 = 1085 px.
        mScanWidth = (int) UIUtils.getScreenWidth(mAct);
        mScanHeight = (int) UIUtils.getScreenHeight(mAct) - (int) mAct.getResources().getDimension(R.dimen.ocr_scan_top_height)  - UIUtils.dip2px(205);
    }

    /**
     * Resets the tip text and wait timer, starts the ray animation and registers this fragment
     * with LocalOcrManager. Recognition itself happens only when preview frames arrive and pass
     * the checks in onPreviewFrame.
     */
    private void startScanOcr() {
        //识别超时控制
        resetTimeoutCheck();
        startScanAnimation();
        LocalOcrManager.getInstance().start(this);
    }

    /**
     * Reverse of startScanOcr; called from onPause and after a photo is taken, so no local
     * recognition runs while a result is processed.
     */
    private void stopScanOcr() {
        clearTimeoutCheck();
        stopScanAnimation();
        LocalOcrManager.getInstance().stop();
    }

    /**
     * Start of the current waiting period. It is reset by resetTimeoutCheck, localOcrSuccess and
     * localOcrTips, and read by updateTips.
     */
    private long mLocalOcrTime;

    /**
     * The tip text and timer are reset before the null check, so the timer restarts even after
     * onDestroy has nulled the handler; the title text is reset only while the handler exists.
     */
    private void resetTimeoutCheck() {
        mLocalOcrTips = "";
        mLocalOcrTime = System.currentTimeMillis();
        if (null == mTimeoutHandler) {
            return;
        }
        mTimeoutHandler.removeCallbacksAndMessages(null);
        mTxTitle.setText("请将证件放入框中，若未识别可手动点击拍摄按钮");
        mTxTitle.setTextColor(Color.parseColor(mNormalTipsColor));
    }

    private void incrementFailScanCount() {
        mFailScanCount++;
    }

    private void resetFailScanCount() {
        mFailScanCount = 0;
    }

    private void clearTimeoutCheck() {
        if (null == mTimeoutHandler) {
            return;
        }
        mTimeoutHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 扫描动画
     */
    private void startScanAnimation() {
        mIvRay.setVisibility(View.VISIBLE);

        // Travel span is the screen height minus the top and bottom bar dimensions plus 160 px.
        // The ray then moves from -height/2 to +height/2 around its layout position, 2000 ms per
        // pass, repeating indefinitely. Example: 2000 - 300 - 400 + 160 = 1460, so it travels from
        // -730 to 730.
        float height = UIUtils.getScreenHeight(mAct) - mAct.getResources().getDimension(R.dimen.ocr_scan_top_height)
                - mAct.getResources().getDimension(R.dimen.ocr_scan_bottom_height) + 160;
        UniApi.getLogger().d(TAG, "height: " + height);
        TranslateAnimation scanAnimation = new TranslateAnimation(0.0f, 0.0f, -height / 2, height / 2);
        scanAnimation.setDuration(2000);
        scanAnimation.setFillAfter(true);
        scanAnimation.setRepeatCount(Animation.INFINITE);
        scanAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        mIvRay.startAnimation(scanAnimation);
    }

    /**
     * 停止动画
     */
    private void stopScanAnimation() {
        // The guard lets stopScanOcr run before initView has bound the ray view.
        if (mIvRay != null) {
            mIvRay.clearAnimation();
            mIvRay.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches an event asking for a business module to load, and starts installing the "mlkit"
     * dynamic feature when it is missing. The result callback does nothing, so the fragment does
     * not wait; onPreviewFrame checks the install state again before each recognition.
     */
    private void loadFlutterForLocalOcr() {
        Map params = new HashMap<String, Object>();
        params.put("bizName", "zenvelix_cross_business");
        FlutterUtil.fdispatchEvent("sys", "loadAion", params);

        if(!DynamicFeatureUtils.isInstallFeature("mlkit"))
        {
            DynamicFeatureUtils.startInstallFeature(getContext(), "mlkit", true, new IResultListener() {
                @Override
                public void onResult(Bundle result){
                }
            });
        }
    }

    /**
     * Rebuilds the tab row from typeArray, skipping null entries. The default tab is the last
     * entry whose type equals defaultType ignoring case, or list index 0 if none does; for
     * example, types ["0","1"] with defaultType "1" select index 1. Exposure is tracked only for
     * types "0", "1" and "19". setSelectTabTextBold then sets mCurrentBean.
     */
    private void initTabLayout(OcrScanBean ocrScanBean) {
        if (ocrScanBean == null || ocrScanBean.typeArray == null) {
            return;
        }
        mTabLayout.removeAllViews();
        int index = 0;
        View tabItemView;
        String trackId = "";

        for (int i = 0; i < ocrScanBean.typeArray.size(); i++) {
            OcrScanBean.TypeBean typeBean = ocrScanBean.typeArray.get(i);
            if (typeBean == null) {
                continue;
            }
            tabItemView = getTabItemView(i, typeBean);
            if (tabItemView != null) {
                if (!TextUtils.isEmpty(mScanBean.defaultType) && mScanBean.defaultType.equalsIgnoreCase(typeBean.type)) {
                    index = i;
                }
                mTabLayout.addView(tabItemView);

                trackId = "";
                if ("0".equalsIgnoreCase(typeBean.type)) {
                    trackId = "181.8947049.6863989.tab_dom_id";
                } else if ("1".equalsIgnoreCase(typeBean.type)) {
                    trackId = "181.8947049.6863989.tab_dom_passport";
                } else if ("19".equalsIgnoreCase(typeBean.type)) {
                    trackId = "181.8947049.6863989.tab_intl_passport";
                }
                if (!TextUtils.isEmpty(trackId)) {
                    UniApi.getUserTracker().trackExposure(trackId, getPageName(), "tab_dom_passport", null);
                }
            }
        }
        setSelectTabTextBold(index);
    }

    /**
     * The listener captures the list index. Its click first calls setSelectTabTextBold, which
     * updates mCurrentBean, so the tracking below reads the type of the tab just tapped.
     */
    private View getTabItemView(final int index, OcrScanBean.TypeBean ocrTabBean) {
        if (ocrTabBean == null) {
            return null;
        }
        View ocrTabItemView = LayoutInflater.from(mAct).inflate(R.layout.ocr_tab_view_item, null);
        TextView name = (TextView) ocrTabItemView.findViewById(R.id.ocr_tab_view_item_title);

        name.setText(ocrTabBean.name);

        ocrTabItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectTabTextBold(index);

                String trackId = "";
                if ("0".equalsIgnoreCase(mCurrentBean.type)) {
                    trackId = "181.8947049.6863989.tab_dom_id";
                } else if ("1".equalsIgnoreCase(mCurrentBean.type)) {
                    trackId = "181.8947049.6863989.tab_dom_passport";
                } else if ("19".equalsIgnoreCase(mCurrentBean.type)) {
                    trackId = "181.8947049.6863989.tab_intl_passport";
                }
                if (!TextUtils.isEmpty(trackId)) {
                    UniApi.getUserTracker().uploadClickProps(v, "tab", null, trackId);
                }
            }
        });
        return ocrTabItemView;
    }

    /**
     * Sets mCurrentBean from typeArray at the given list position, then styles each child. The
     * matching child index gets a bold, highlighted title and the others get the default white
     * style; children lacking a title or indicator view are left untouched.
     */
    private void setSelectTabTextBold(int currentPosition) {
        if (null == mScanBean || null == mScanBean.typeArray || mTabLayout == null) {
            return;
        }
        mCurrentBean = mScanBean.typeArray.get(currentPosition);

        int childCount = mTabLayout.getChildCount();
        if (childCount <= 0) {
            return;
        }
        View child;
        for (int i = 0; i < childCount; i++) {
            child = mTabLayout.getChildAt(i);
            if (child != null) {
                TextView title = (TextView) child.findViewById(R.id.ocr_tab_view_item_title);
                View indicator = child.findViewById(R.id.ocr_tab_view_item_indicator);
                if (title != null && indicator != null) {
                    if (currentPosition == i) {
                        title.setTypeface(Typeface.DEFAULT_BOLD);
                        title.setTextColor(Color.parseColor("#FFE033"));
                    } else {
                        title.setTypeface(Typeface.DEFAULT);
                        title.setTextColor(Color.WHITE);
                    }
                }
            }
        }
    }

    /**
     * The camera's lifetime follows the surface: it is set up here whenever the surface appears
     * and released in surfaceDestroyed. onPermissionGrantSuccess also sets it up if the surface
     * already exists.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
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
        if (mPowerCameraManager != null) {
            mPowerCameraManager.releaseCamera();
        }
        UniApi.getLogger().d("camera", "surfaceDestroyed");
    }

    /**
     * Wires the camera manager to the surface view and to this preview callback, then registers
     * for permission results. The permission check itself runs later, from onPageResume, while
     * mHasFinishInit is false.
     */
    private void initData() {
        mPowerCameraManager = new PowerCameraNewManager(mAct);
        mPowerCameraManager.setSurfaceView(mSfSurfaceView);
        mPowerCameraManager.setPreviewCallback(this);

        mPermissionManager = new PermissionManager(mAct);
        mPermissionManager.setPermissionGrantCallBack(this);
        mIsTakePhoto = false;
        setFlashIcon();
        initTabLayout(mScanBean);
    }

    /**
     * 点击事件监听
     */
    @Override
    public void onClick(View view) {
        // The view id is read before the gate check. The flash and tips actions re-enable clicks
        // at once; back closes the page; the photo and take-photo actions keep clicks blocked
        // until their results re-enable them. The tips icon is matched by reference, not by id.
        int id = view.getId();
        if (!mIsCanClick) {
            return;
        }
        mIsCanClick = false;
        if (id == R.id.commonbiz_back_ift) {//返回
            UniApi.getUserTracker().uploadClickProps(view, "BACK", null, "181.8947049.6863651.0");
            backEvent();
        } else if (id == R.id.commonbiz_photo_ift) {//相册
            UniApi.getUserTracker().uploadClickProps(view, "PHOTO", null, "181.8947049.6863651.1");
            showImageChooser();
        } else if (id == R.id.commonbiz_flash_ift) {//闪光灯
            UniApi.getUserTracker().uploadClickProps(view, "FLASHLAMP", null, "181.8947049.6863651.2");
            lightControl();
            mIsCanClick = true;
        } else if (id == R.id.commonbiz_take_photo_iv) {//拍照
            UniApi.getUserTracker().uploadClickProps(view, "CAMERA_TAKE", null, "181.8947049.6864045.0");
            takePhoto();
        } else if (view == mIconTitle) {
            openTipsView(true, mFailScanCount);
            UniApi.getUserTracker().uploadClickProps(view, "OCR_TIPS", null, "181.8947049.6863989.ocr_tips");
            mIsCanClick = true;
        }
    }

    /**
     * 闪光灯控制
     */
    private void lightControl() {
        // Lets the camera manager cycle to its next flash mode, then refreshes the icon to match.
        if (mPowerCameraManager == null) {
            return;
        }
        mPowerCameraManager.switchFlashModelByOrder();
        setFlashIcon();
    }

    private void setFlashIcon() {
        // The flash button is hidden for a front camera. The icon is chosen by mode: 0 is off and
        // 1 is on, and any other mode leaves the current image as it is.
        if (mPowerCameraManager.getCurrentCameraType() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            mIftLightControl.setVisibility(View.INVISIBLE);
        }
        // 0: 闪光灯关闭，1: 闪光灯打开
        int currentFlashModel = mPowerCameraManager.getCurrentFlashModel();
        if (currentFlashModel == 0) {
            mIftLightControl.setImageResource(R.drawable.ocr_scan_shoudianguan);
        } else if (currentFlashModel == 1) {
            mIftLightControl.setImageResource(R.drawable.ocr_scan_shoudiankai);
        }
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // The shutter sound plays before the capture is requested, and the JPEG arrives later in
        // onPictureTaken. If takePicture throws, the page shows a toast and closes with
        // RESULT_CANCELED.
        UniApi.getLogger().d("camera", "takePhoto");
        if (mPowerCameraManager == null) {
            return;
        }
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
     * 控制是否可以拍照
     *
     * @param canTakePhoto true相机预览模式，false 不可以拍照
     */
    private void setCanTakePhoto(boolean canTakePhoto) {
        // true resumes the preview, hides the picture overlay and re-enables both the shutter and
        // clicks. false only dims the shutter and sets mIsTakePhoto; it leaves mIsCanClick and the
        // preview unchanged.
        UniApi.getLogger().d("camera", "setCanTakePhoto ：" + canTakePhoto);
        if (canTakePhoto) {
            mIvPictureShow.setVisibility(View.GONE);
            //开启预览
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

    /**
     * 返回事件的处理
     */
    private void backEvent() {
        // Shared by the back icon and the hardware back key; it closes the page with
        // RESULT_CANCELED and no data.
        setFragmentResult(Activity.RESULT_CANCELED, null);
        popToBack();
    }

    /**
     * 显示拍照动画
     */
    private void showTakePhotoAnimation() {
        // Fades the white overlay from opaque to transparent over 500 ms as a capture flash. The
        // overlay is visible only while the animation runs.
        if (mFlWhiteScreen == null) {
            return;
        }
        AlphaAnimation aa = new AlphaAnimation(1, 0);
        aa.setDuration(500);
        aa.setInterpolator(new AccelerateInterpolator());
        aa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mFlWhiteScreen.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mFlWhiteScreen.setVisibility(View.GONE);
            }
        });
        mFlWhiteScreen.startAnimation(aa);
    }

    /**
     * Created lazily by shootSound, reused for later shots and released in onDestroy.
     */
    private MediaPlayer shootMP;

    /**
     * 拍摄时的声音
     */
    public void shootSound() {
        // The player is created only when the notification stream volume is non-zero. Once it
        // exists, it plays on every later shot without checking the volume again.
        UniApi.getLogger().d("camera", "got shootSound");
        AudioManager meng = (AudioManager) mAct.getSystemService(Context.AUDIO_SERVICE);
        int volume = meng.getStreamVolume(AudioManager.STREAM_NOTIFICATION);

        if (volume != 0 && shootMP == null) {
            shootMP = MediaPlayer.create(mAct,
                    Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
        }
        if (shootMP != null) {
            shootMP.start();
        }
    }

    @Override
    public void onPageResume() {
        // Resumes within 1000 ms of the previous call are dropped, including super.onPageResume,
        // but the timestamp is still updated. For example, calls at 0, 600 and 1400 ms all after
        // the first are dropped, because 1400 - 600 = 800 < 1000. Before initialization finishes,
        // a resume only runs the permission check.
        long current = System.currentTimeMillis();
        if (current - mPrePageResumeTime < 1000) {
            mPrePageResumeTime = current;
            return;
        }
        mPrePageResumeTime = current;
        super.onPageResume();
        if (!mHasFinishInit) {
            if (mPermissionManager != null) {
                mPermissionManager.permissionCheck();
            }
        } else if (mIsCanClick && !mIsTakePhoto) {
            // Scanning stopped by onPause starts again unless a shot, a picked image or a page
            // result is still pending; those paths restart it themselves.
            startScanOcr();
        }
        // Re-applied on each accepted resume.
        CameraHelper.hideNavigationBar(mAct);
    }

    @Override
    public void onPause() {
        // Scanning stops here and is restarted by onPageResume once initialization has finished.
        super.onPause();
        stopScanOcr();
    }

    @Override
    public void onPermissionGrantSuccess() {
        UniApi.getLogger().d("camera", "got onPermissionGrantSuccess");
        backGroundControl();

        if (mPowerCameraManager != null && mHasSurfaceViewInit) {
            //设置
            mPowerCameraManager.setUpCamera();
        }
        startScanOcr();
    }

    @Override
    public void onPermissionGrantFailed(String permission) {
        UniApi.getLogger().d("camera", "got onPermissionGrantFailed");
        backGroundControl();
        if (!TextUtils.isEmpty(permission)) {
            toast(permission, Toast.LENGTH_SHORT);
            if (permission.contains("照相机")) {
                UniApi.getUserTracker().trackCommitEvent("Camera_Denied", null, new HashMap<String, String>());
            }
            if (permission.contains("SD")) {
                UniApi.getUserTracker().trackCommitEvent("Storage_Denied", null, new HashMap<String, String>());
            }
        }
        if (mAct != null) {
            mAct.finish();
        }
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        UniApi.getLogger().d("camera", "onPictureTaken - jpeg, size: " + data.length);
        mLocalOCROutput = null;
        if (data.length == 0) {
            toast("亲，拍照失败，请重重试", Toast.LENGTH_SHORT);
            setCanTakePhoto(true);
            return;
        }
        mPhotoBitmap = CameraHelper.Bytes2Bitmap(data);
        if (mPhotoBitmap == null) {
            return;
        }
        if (mPhotoBitmap.getWidth() > mPhotoBitmap.getHeight()) {
            mPhotoBitmap = CameraHelper.rotaBitmap(mPowerCameraManager.getJpegOrientation(), mPhotoBitmap);
        }

        setCanTakePhoto(false);
        stopScanOcr();
        try {
            // Maps the scanner frame's window position from surface-view pixels to photo pixels.
            // Example: a 3000×4000 photo on a 1000×2000 surface gives rWidth 3 and rHeight 2. With
            // pos (0,400) and a 60 px status bar, x = 0 and y = (400-40-120)*2 = 480. w is
            // mScanWidth*3 because pos[0] is not above 40, and h = (mScanHeight+80)*2.
            int statusBarHeight = CameraHelper.getStatusBarHeight(mAct);
            int width = mPhotoBitmap.getWidth();
            int height = mPhotoBitmap.getHeight();
            int[] pos = new int[2];
            mRlScanner.getLocationInWindow(pos);
            float rWidth = (float) width / (float) mSfSurfaceView.getWidth();
            float rHeight = (float) height / (float) mSfSurfaceView.getHeight();
            int x = (int) ((pos[0] > EXTRA_SPACE ? (pos[0] - EXTRA_SPACE) : pos[0]) * rWidth);
            int y = (int) (
                    (pos[1] - 2 * statusBarHeight > EXTRA_SPACE ? (pos[1] - EXTRA_SPACE - 2 * statusBarHeight) : pos[1] - statusBarHeight) * rHeight);
            int w = (int) ((pos[0] > EXTRA_SPACE ? (mScanWidth + 2 * EXTRA_SPACE) : mScanWidth) * rWidth);
            int h = (int) ((pos[1] > EXTRA_SPACE ? (mScanHeight + 2 * EXTRA_SPACE) : mScanHeight) * rHeight);
            mCutBitmap = Bitmap.createBitmap(mPhotoBitmap, x, y, w, h);
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, "cut failed,used origin!");
        }

        // The time and the data length are added as numbers before ".jpg" is appended; for example
        // 1000000 + 5000 gives "1005000.jpg".
        String photoName = System.currentTimeMillis() + data.length + ".jpg";
        String tempUploadPhotoPath = mCutBitmap != null ? compressFile(getContext(), mCutBitmap, photoName) :
                compressFile(getContext(), mPhotoBitmap, photoName);
        doOCR(tempUploadPhotoPath, "camera");
        showTakePhotoAnimation();
    }

    /**
     * Writes the bitmap as JPEG at quality 90 to an "upload" path from Utilz. It returns that
     * path, or null on null input or any file error; doOCR receives the null as it is.
     */
    private String compressFile(Context context, Bitmap before, String fileName) {
        if (before == null || context == null) {
            return null;
        }
        String path = Utilz.getFullFileName(context, "upload", fileName);
        UniApi.getLogger().d("photoselect", "compressFile [" + path + "]");
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(path);
            before.compress(Bitmap.CompressFormat.JPEG, 90, fos);// 把数据写入文件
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
        return path;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!mHasCameraPreviewReady) {
            mHasCameraPreviewReady = true;
            UniApi.getLogger().d("camera", "onPreviewFrame");
            backGroundControl();
        }
        long current = System.currentTimeMillis();
        if (LocalOcrManager.getInstance().canOcr() && (current - lastLocalOcrTime > LocalOcrManager.OCR_INTERVAL)) {
            lastLocalOcrTime = current;
            Bitmap bitmap = LocalOcrManager.getInstance().getPreviewBitmap(data, camera);
            if (DynamicFeatureUtils.isInstallFeature("mlkit")) {
                LocalOcrManager.getInstance().ocr(bitmap, mCurrentBean.type);
            }
        }
        updateTips();
    }
    final String splitName = "mlkit";
    /**
     * Time the last frame was considered for recognition; starting at 0 lets the first eligible
     * frame through.
     */
    long lastLocalOcrTime = 0;
    /**
     * After TIMEOUT_DURATION since the last reset, the highlighted help text wins; otherwise the
     * latest local tip is shown. With neither, the default text set by resetTimeoutCheck stays.
     */
    void updateTips() {
        if (System.currentTimeMillis() - mLocalOcrTime > TIMEOUT_DURATION) {
            mTxTitle.setText("长时间尚未检测到证件，可点击「i」查看扫描说明");
            mTxTitle.setTextColor(Color.parseColor(mObviousTipsColor));
        } else {
            if (!TextUtils.isEmpty(mLocalOcrTips)) {
                mTxTitle.setText(mLocalOcrTips);
                mTxTitle.setTextColor(Color.parseColor(mObviousTipsColor));
            }
        }
    }

    /**
     * Latest hint from localOcrTips; cleared by resetTimeoutCheck and localOcrSuccess.
     */
    private String mLocalOcrTips;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监听返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed so it goes through the same cancel path as the back icon.
            backEvent();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
        if (mTimeoutHandler != null) {
            mTimeoutHandler.removeCallbacksAndMessages(null);
            mTimeoutHandler = null;
        }
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Ends initialization once: it needs granted permissions and at least one preview frame, then
     * hides the mask over the preview. It is called after a grant, after a denial and on the first
     * frame, so whichever call finds both conditions true sets mHasFinishInit.
     */
    private void backGroundControl() {
        if (mHasFinishInit) {
            return;
        }
        if (mPermissionManager != null && mPermissionManager.ismHasPermissions()) {
            if (!mHasCameraPreviewReady) {
                return;
            }
            //隐藏遮罩
            if (mIvPictureShow != null) {
                mIvPictureShow.setVisibility(View.GONE);
                mIvPictureShow.setBackgroundColor(Color.TRANSPARENT);
            }
            mHasFinishInit = true;
        }
    }

    @Override
    protected String getPageSpmCnt() {
        return "181.8947049.0.0";
    }

    @Override
    protected String getPageName() {
        return TextUtils.isEmpty(mAppkey) ? "OCR_HOME" : "OCR_HOME_" + mAppkey;
    }

    /**
     * Shows a progress dialog, then turns the saved file into an image URL asynchronously. On
     * failure, an empty URL or a null mScanBean, it tracks a failure and calls doScanFailed.
     * Otherwise it posts the URL, scene and selected certType. On finish with response data it
     * resets the failure count and opens the confirm page with the "outputs" field. onFailed
     * counts a failure, and onCancel re-enables capture and restarts scanning. from ("camera" or
     * "phote") only shapes the tracking ids.
     */
    private void doOCR(final String photoPath, final String from) {
        showProgressDialog(mAct.getResources().getString(R.string.commonbiz_ocr_parase_tip), false, null);

        CameraHelper.getImageUrlAsync(mAct, photoPath, new IGetBase64String() {
            @Override
            public void done(Exception e, final String imageUrl) {
                if (e != null || TextUtils.isEmpty(imageUrl) || mScanBean == null) {
                    UniApi.getUserTracker().uploadClickProps(null, "ocr_fail", null, "181.8947049.ocr_result_" + ((mScanBean != null) ? mScanBean.code : "null") + "." + from + "_fail_1");
                    doScanFailed();
                    return;
                }
                final OcrQueryScanResultNetNew.Request requestData = new OcrQueryScanResultNetNew.Request();
                requestData.imageUrl = imageUrl;
                requestData.scene = mScanBean.code;
                requestData.certType = mCurrentBean.type;
                MTopNetTaskMessage<OcrQueryScanResultNetNew.Request> netMsg =
                        new MTopNetTaskMessage<OcrQueryScanResultNetNew.Request>(requestData, OcrQueryScanResultNetNew.Response.class);
                netMsg.setHttpType(NetTaskMessage.HTTP_TYPE.HTTP_TYPE_POST);
                netMsg.setFusionCallBack(new FusionCallBack() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFinish(FusionMessage response) {
                        super.onFinish(response);
                        UniApi.getUserTracker().uploadClickProps(null, "ocr_success", null, "181.8947049.ocr_result_" + mScanBean.code + "." + from + "_success");
                        dismissProgressDialog();
                        if ((null != response) && (null != response.getResponseData())) {
                            resetFailScanCount();
                            OcrQueryScanResultNetNew.Response data = (OcrQueryScanResultNetNew.Response) response.getResponseData();
                            JSONObject jo = JSONObject.parseObject(data.getData());
                            String outputs = jo.getString("outputs");

                            openConfirmView(requestData.imageUrl, outputs);
                        }
                    }

                    @Override
                    public void onFailed(FusionMessage response) {
                        super.onFailed(response);
                        UniApi.getUserTracker().uploadClickProps(null, "ocr_fail", null, "181.8947049.ocr_result_" + mScanBean.code + "." + from + "_fail_2");
                        doScanFailed();
                    }

                    @Override
                    public void onCancel() {
                        super.onCancel();
                        UniApi.getUserTracker().uploadClickProps(null, "ocr_fail", null, "181.8947049.ocr_result_" + mScanBean.code + "." + from + "_fail_2");
                        setCanTakePhoto(true);
                        startScanOcr();
                    }
                });
                FusionBus.getInstance(StaticContext.context()).sendMessage(netMsg);
            }
        });
    }

    /**
     * There are three exits. With mJumpConfirmPage or a page name of "online_visa_Confirm", the
     * scan result is added to the original arguments and the confirm page opens. With any other
     * page name, that page opens with pageParams and the result. With no page name, the page
     * returns RESULT_OK with imageUrl, certType and value. The tips "edit" action calls this with
     * nulls.
     */
    private void handleScanResultData(String imageUrl, String scanResult) {
        //需要确认页时，跳转到确认页面
        if (mJumpConfirmPage || "online_visa_Confirm".equals(mJumpPageName)) {
            getArguments().putString("scanResult", scanResult);
            getArguments().putString("confirmed", "true");
            openPageForResult("online_visa_Confirm", getArguments(), Anim.none, REQUEST_CONFIRM);
        } else {
            //只是进行单独扫描，原生跳转方式
            if (!TextUtils.isEmpty(mJumpPageName)) {
                setFragmentResult(Activity.RESULT_CANCELED, null);
                Bundle bundle = new Bundle();
                bundle.putString("pageParams", mJumpPageParams);
                bundle.putString("result", scanResult);
                bundle.putString("confirmed", "true");
                openPageForResult(mJumpPageName, bundle, Anim.none, REQUEST_BUSINESS);
            } else {
                Intent intent = new Intent();

                intent.putExtra("imageUrl", imageUrl);
                intent.putExtra("certType", mCurrentBean.type);
                intent.putExtra("value", scanResult);
                intent.putExtra("confirmed", "true");
                setFragmentResult(Activity.RESULT_OK, intent);
                popToBack();
            }
        }

    }

    private void doScanFailed() {

        // The counter is incremented on the calling thread and the UI work runs through
        // runOnUiThread. Example: a third failure in a row opens the tips page with scanCount "3".
        incrementFailScanCount();

        if (mAct != null) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    setCanTakePhoto(true);
                    openTipsView(false, mFailScanCount);
                }
            });
        }
    }

    private void showImageChooser() {
        // Below API 23 the picker opens directly; on newer versions the storage read permission is
        // requested first when missing. A denial toasts, re-enables clicks and restarts scanning.
        // The picked image comes back in onActivityResult, and exceptions are only logged.
        try {
            if (Build.VERSION.SDK_INT < 23) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, REQUEST_PHOTO);
            } else {
                if (!PermissionsHelper.hasPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    PermissionsHelper.requestPermissions(mAct, "当您选取图片时需要用到读手机存储权限", new PermissionsHelper.PermissionCallbacks() {
                        public void onPermissionsGranted(int requestCode, List<String> perms) {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intent, REQUEST_PHOTO);
                        }

                        public void onPermissionsDenied(int requestCode, List<String> perms) {
                            toast("请在手机的“设置>应用>飞猪>权限>手机存储权限”，设置为“允许”后再试试", Toast.LENGTH_SHORT);
                            mIsCanClick = true;
                            startScanOcr();
                        }
                    }, Manifest.permission.READ_EXTERNAL_STORAGE);
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, REQUEST_PHOTO);
                }
            }
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e.toString());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // The gallery URI is resolved to a file path through the MediaStore DATA column. A path
        // that passes the check below goes to doOCR as a "phote" source; any other outcome for
        // REQUEST_PHOTO re-enables clicks and restarts scanning. Other request codes are not
        // handled here.
        if (requestCode == REQUEST_PHOTO && resultCode == Activity.RESULT_OK && data != null) {
            Uri selectedImageUri = data.getData();
            UniApi.getLogger().d(TAG, "before API " + selectedImageUri.getPath());
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            if (mAct == null || mAct.isFinishing()) {
                return;
            }
            Cursor cursor = mAct.getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
            if (null != cursor) {
                String picturePath = null;
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                if (cursor.moveToFirst() && columnIndex >= 0) {
                    picturePath = cursor.getString(columnIndex);
                }
                cursor.close();
                // Only paths containing a dot and no "../" are sent on for recognition. Other
                // selections re-enable clicks and restart scanning.
                if (picturePath != null && picturePath.contains(".") && !picturePath.contains("../")) {
                    // Cleared so a gallery pick does not carry local camera output to the confirm
                    // page.
                    mLocalOCROutput = null;
                    doOCR(picturePath, "phote");
                    return;
                }
            }
            mIsCanClick = true;
            startScanOcr();
        } else if (requestCode == REQUEST_PHOTO) {
            mIsCanClick = true;
            startScanOcr();
        }
    }

    @Override
    public void onFragmentResult(final int requestCode, final int resultCode, final Intent data) {
        if ((requestCode == REQUEST_CONFIRM) && (resultCode == Activity.RESULT_OK) && (data != null)) {
            setFragmentResult(Activity.RESULT_OK, data);
            popToBack();
        } else if (requestCode == REQUEST_CONFIRM) {
            startScanOcr();
            setCanTakePhoto(true);
        } else if ((requestCode == REQUEST_BUSINESS)) {
            setFragmentResult(Activity.RESULT_OK, data);
            popToBack();
        } else if (requestCode == REQUEST_TIPS) {
            if (data != null) {
                String action = data.getStringExtra("action");
                if ("edit".equals(action)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handleScanResultData(null, null);
                        }
                    });
                } else {
                    startScanOcr();
                }
            } else {
                startScanOcr();
            }

        } else if (requestCode == REQUEST_RESULT_CONFIRM) {
            // A null Intent yields a null action, which takes the restart branch.
            String action = data != null ? data.getStringExtra("action") : null;
            if ("confirm".equals(action)) {
                final String scanResult = data.getStringExtra("confirmInfo");
                final String imageUrl = data.getStringExtra("imageUrl");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleScanResultData(imageUrl, scanResult);
                    }
                });
            } else {
                startScanOcr();
                setCanTakePhoto(true);
            }
        }
    }

    @Override
    public void onCloseDialogFragment(final int requestCode, int resultCode, final Intent data) {
        if (requestCode == REQUEST_TIPS) {
            if (data != null) {
                String action = data.getStringExtra("action");
                if ("edit".equals(action)) {
                    handleScanResultData(null, null);
                } else {
                    startScanOcr();
                }
            } else {
                startScanOcr();
            }

        } else if (requestCode == REQUEST_RESULT_CONFIRM) {
            String action = data != null ? data.getStringExtra("action") : null;
            if ("confirm".equals(action)) {
                final String scanResult = data.getStringExtra("confirmInfo");
                final String imageUrl = data.getStringExtra("imageUrl");
                handleScanResultData(imageUrl, scanResult);
            } else {
                startScanOcr();
                setCanTakePhoto(true);
            }
        }
    }

    /**
     * Latest output from local recognition. It is set by localOcrSuccess, cleared on a manual shot
     * or gallery pick, and sent to the confirm page.
     */
    private String mLocalOCROutput;

    @Override
    public void localOcrSuccess(Bitmap bitmap, String ocrOutput) {
        mLocalOcrTips = "";
        mLocalOcrTime = System.currentTimeMillis();
        mLocalOCROutput = ocrOutput;

        setCanTakePhoto(false);
        //保存图片
        String photoName = System.currentTimeMillis() + "_" + new Random().nextInt(10000) + ".jpg";
        if (bitmap != null) {
            if (bitmap.getWidth() > bitmap.getHeight()) {
                bitmap = CameraHelper.rotaBitmap(mPowerCameraManager.getJpegOrientation(), bitmap);
            }
            String tempUploadPhotoPath = compressFile(getContext(), bitmap, photoName);
            doOCR(tempUploadPhotoPath, "camera");
        }

        updateTips();
    }

    @Override
    public void localOcrTips(String s) {
        mLocalOcrTips = s;
        mLocalOcrTime = System.currentTimeMillis();
        updateTips();
    }
}
