/*
 * Runs a camera code-scanning screen in two modes: a normal decoder that reads single preview
 * frames, and an AR flow that gets every frame and reports back through callbacks. The camera
 * opens only once both the fragment is resumed and its surface exists. It is closed on every
 * pause. In normal mode the shared mLock flag lets only one frame, or one album image, be decoded
 * at a time. The flag stays set until the result has been handled: a dialog dismissed, a page
 * opened and returned from, or a failed decode. Each result is either shown in a dialog and saved
 * to history, opened as a page, or handed back to the caller. The caller gets it as an activity
 * result, or as a local broadcast when the screen was opened from a miniapp. AR mode runs on a
 * timeout: startAr schedules an error dialog, and a successful AR result cancels its effect by
 * clearing mInScanMode.
 */
package com.taobao.trip.scancode.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MaScanType;
import com.alipay.mobile.mascanengine.impl.MaPictureEngineServiceImpl;
import com.taobao.btrip.R;
import com.taobao.ma.analyze.api.MaAnalyzeAPI;
import com.taobao.ma.bar.parser.MaBarParSer;
import com.taobao.ma.camera.CameraManager;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaType;
import com.taobao.ma.qr.parser.MaQrParSer;
import com.taobao.trip.scancode.ar.ARDecodeFlow;
import com.taobao.trip.scancode.ar.TestDialog;
import com.taobao.trip.scancode.ar.Utils;
import com.taobao.trip.scancode.helper.CommonHelper;
import com.taobao.trip.scancode.helper.OpenPageHelper;
import com.taobao.trip.scancode.helper.dbhelper.ScanCodeResultDaoImpl;
import com.taobao.trip.scancode.ui.widget.ScanBottomAdsView;
import com.taobao.trip.scancode.ui.widget.ScanModeView;
import com.taobao.update.datasource.UpdateDataSource;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.router.Anim;
import mivevan.android.tracker.page.TrackParams;
import mivevan.android.uikit.iconfont.IconFontTextView;
import mivevan.android.uniapi.UniApi;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements Camera.PreviewCallback so CameraManager can deliver frames to onPreviewFrame, and
 * SurfaceHolder.Callback so the camera is opened from surfaceCreated when the surface was not
 * ready at resume time.
 */
public class ScanHomeFragment extends Fragment implements Camera.PreviewCallback, SurfaceHolder.Callback, TrackParams {
    private static final String TAG = "ScanHomeFragment";
    /**
     * Request code for the system image picker; onActivityResult reacts only to this code with
     * RESULT_OK and non-null data.
     */
    private static final int SELECT_PIC = 45600;


    private SurfaceView mSurfaceView;
    private ViewfinderTaobaoView mFinderView;
    private View mBtnHistory;
    private View mBtnSelectPhoto;
    private View mBtnOcr;

    private IconFontTextView mBtnFlashLight;
    private View mBtnHelper;

    private View mScanRectView;

    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed; onResume reads it to choose between
     * opening the camera at once and waiting for the surface callback.
     */
    private boolean hasSurface = false;
    /**
     * Created on the thread that builds the fragment and used to post album decode results back.
     * It is nulled in onDestroy, which the background runnable checks before posting.
     */
    private Handler mHandler = new Handler();

    private CameraManager cameraManager;

    /**
     * Decode gate shared by the preview callback, the album path and the mode listener. A true
     * value makes onPreviewFrame drop normal-mode frames. Every result branch that leaves the user
     * on this screen must set it back to false, or scanning stops.
     */
    private volatile Boolean mLock = false;
    /**
     * Torch state mirrored by the flashlight icon; onPause always resets it to false because the
     * camera is closed there.
     */
    private Boolean isLighted = false;

    /**
     * Replaced by a fresh task for every accepted frame, since an AsyncTask can be executed only
     * once.
     */
    private PreviewTask mPreviewTask;

    private boolean mIsHistoryInVisible = false;

    private boolean mIsReturnResult = false;
    /**
     * Set by the BeginScan callback when a scanned URL starts opening a page; onResume clears it
     * and releases mLock so scanning resumes after the user comes back.
     */
    private boolean mIsGotoNewPage = false;
    /**
     * Set by openNewPage whenever it opens a page; onResume then restarts the AR flow and clears
     * it. The AR alert dismiss listener also reads it to avoid a second restart.
     */
    private boolean mIsBackFromAr = false;
    private boolean mIsFromH5 = false;
    private boolean mIsFromMiniapp = false;
    private ARDecodeFlow mARDecodeFlow = new ARDecodeFlow();


    private View mRootView;
    private SurfaceHolder mSurfaceHolder;
    private ScanBottomAdsView mContainer;
    private String mConfigStr;
    private ScanModeView mScanMode;
    private UIHelper uiHelper;
    private String mScanType;

    /**
     * Order fixed by initTopViews: OCR, history, album, flashlight, help. The comma-separated
     * strings given to Utils.setViewVisible are interpreted against this list.
     */
    private List<View> mTopViews;

    private TestDialog mTestDialog;

    /**
     * Main-looper handler that holds only the AR timeout runnable, so
     * removeCallbacksAndMessages(null) on it cancels exactly that timeout.
     */
    private Handler mTimeOutHandler;

    /**
     * AR timeout in milliseconds, 20000 by default, i.e. 20 seconds. initScanModeContainer
     * replaces it with a positive value from the scan-mode config.
     */
    private long TIME_OUT = 20000L;

    private final String PRODUCT_ID = "fzARScan";
    /**
     * True from the moment startAr schedules its timeout until the timeout fires or an AR result
     * arrives. The timeout runnable acts only while it is still true.
     */
    private boolean mInScanMode = false;

    private TextView mScanTitleTv;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Page-enter tracking is skipped when the fragment has no activity or the activity is
        // already finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            Bundle user = new Bundle();
            UniApi.getUserTracker().trackPageEnter(getActivity(), getPageName(), user);

        }
        uiHelper = new UIHelper(getActivity());
        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // fragment lifetime and needs the activity to be attached at onCreate.
        registerOuterUrlBroadcastReceiver();

        // Asks for the camera permission up front. The granted callback is empty because the
        // camera is opened later by initCamera from onResume or surfaceCreated; a denial only
        // shows a toast pointing to the system settings.
        if (!PermissionsHelper.hasPermissions((Manifest.permission.CAMERA))) {
            PermissionsHelper.requestPermissions(getActivity(), "当您使用扫描时需要用到摄像头权限", new PermissionsHelper.PermissionCallbacks() {

                @Override
                public void onPermissionsGranted(int i, List<String> list) {

                }

                @Override
                public void onPermissionsDenied(int i, List<String> list) {
                    uiHelper.toast("请在手机的“设置>应用>飞猪>权限>拍照和录像”，设置为“允许”后再试试", Toast.LENGTH_SHORT);
                }
            }, Manifest.permission.CAMERA);
        }
    }


    /**
     * The empty body adds nothing to outState and does not call super, so a recreated fragment
     * rebuilds its flags only from its arguments in initData.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Copies launch options from the fragment arguments; each getBoolean falls back to the field's
     * current value when the key is missing.
     */
    private void initData() {
        Bundle bundle = getArguments();
        // With no arguments the method returns before getConfig, so mConfigStr stays null and the
        // scan-mode view and title are configured with a null config.
        if (bundle == null)
            return;
        mIsReturnResult = bundle.getBoolean("returnResult", mIsReturnResult);

        mIsFromH5 = bundle.getBoolean("fromH5", mIsFromH5);
        mIsFromMiniapp = bundle.getBoolean("fromMiniapp", mIsFromMiniapp);
        mIsHistoryInVisible = bundle.getBoolean("historyInvisible", mIsHistoryInVisible);
        mScanType = bundle.getString("scanType");
        // Must run before initScanModeContainer and initTitleView in onViewCreated, since both
        // read mConfigStr.
        mConfigStr = getConfig();


    }

    private void initVisibleConfig() {
        // Miniapp callers get a smaller set of top buttons than other callers; the same two sets
        // are restored by the mode listener when returning to NORMAL mode.
        if (mIsFromMiniapp) {

            Utils.setViewVisible(mTopViews, "1,3,4");
        } else {
            String buttonVisibleConfig = "1,2,3,4";
            if (!TextUtils.isEmpty(buttonVisibleConfig)) {
                Utils.setViewVisible(mTopViews, "1,2,3,4");
            } else {
                if (!mIsHistoryInVisible) {
                    mBtnHistory.setVisibility(View.VISIBLE);
                } else {
                    mBtnHistory.setVisibility(View.GONE);
                }
            }
        }
        // Comma-separated mode list handed to ScanModeView, which decides which mode buttons
        // appear.
        String modeButtonConfig = "0,1";
        if (!TextUtils.isEmpty(modeButtonConfig)) {
            mScanMode.setModeViewConfig(modeButtonConfig);

        }

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.scancode_layout, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The order matters: initData supplies mConfigStr and the flags; initTopViews fills
        // mTopViews and initScanModeContainer sets mScanMode, and initVisibleConfig dereferences
        // both.
        initData();

        initTopViews();

        initScanModeContainer();

        initVisibleConfig();

        mScanTitleTv = (TextView) mRootView.findViewById(R.id.scan_title_tv);
        // mFinderView is assigned after the mode listener is installed; the listener uses it only
        // when a mode change happens later.
        mFinderView = (ViewfinderTaobaoView) mRootView.findViewById(R.id.viewfinder_view);

        mRootView.findViewById(R.id.btn_back).setOnClickListener(mClickListener);
        mSurfaceView = (SurfaceView) mRootView.findViewById(R.id.surface_view);
        mSurfaceHolder = mSurfaceView.getHolder();

        long startTime = System.currentTimeMillis();
        // cameraManager stays null if the activity is gone or finishing; initCamera and
        // closeCameraDriver check for null, and turnLight and onPause catch the resulting
        // exceptions.
        if (getActivity() != null && !getActivity().isFinishing()) {
            cameraManager = new CameraManager(getActivity());
        }
        UniApi.getLogger().d(TAG, "SQY: new CameraManager costs:" + (System.currentTimeMillis() - startTime));
        mPreviewTask = new PreviewTask();
        if (mScanMode != null) {
            // Applies the scanType argument, which may be null, as the starting mode;
            // initTitleView later passes the same value to the title.
            mScanMode.setDefaultMode(mScanType);

            // 设置默认
        }

        initTitleView();
    }


    /**
     * All five top buttons share mClickListener, which dispatches on the view id.
     */
    private void initTopViews() {
        mTopViews = new ArrayList<>();
        mBtnOcr = mRootView.findViewById(R.id.btn_ocr);
        mBtnHistory = mRootView.findViewById(R.id.btn_history);
        mBtnSelectPhoto = mRootView.findViewById(R.id.btn_selectphoto);
        mBtnFlashLight = (IconFontTextView) mRootView.findViewById(R.id.btn_flashlight);
        mBtnHelper = mRootView.findViewById(R.id.btn_help);
        mBtnSelectPhoto.setOnClickListener(mClickListener);
        mBtnFlashLight.setOnClickListener(mClickListener);
        mBtnHistory.setOnClickListener(mClickListener);
        mBtnHelper.setOnClickListener(mClickListener);
        mBtnOcr.setOnClickListener(mClickListener);
        mTopViews.add(mBtnOcr);
        mTopViews.add(mBtnHistory);
        mTopViews.add(mBtnSelectPhoto);
        mTopViews.add(mBtnFlashLight);
        mTopViews.add(mBtnHelper);

    }

    /**
     * Builds ad entries from mConfigStr parsed as a JSON array of objects with imageUrl and
     * jumpUrl. For example [{"imageUrl":"a","jumpUrl":"b"}] gives one element. A null array leaves
     * the container untouched, and a parse error is only logged.
     */
    private void initBottomContainer() {
        mContainer = (ScanBottomAdsView) mRootView.findViewById(R.id.bottom_container);

        try {

            JSONArray jsonArray = JSON.parseArray(mConfigStr);
            List<ScanBottomAdsView.AdsElement> initData = new ArrayList<>();
            if (jsonArray != null) {

                for (int i = 0; i < jsonArray.size(); i++) {
                    ScanBottomAdsView.AdsElement element = new ScanBottomAdsView.AdsElement();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    element.setImgUrl(jsonObject.getString("imageUrl"));
                    element.setJumpUrl(jsonObject.getString("jumpUrl"));
                    initData.add(element);
                }

                mContainer.setImages(this, initData);
            }

        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e.toString());
        }
    }


    /**
     * 初始化扫描模式 视图
     */
    private void initScanModeContainer() {
        mScanMode = (ScanModeView) mRootView.findViewById(R.id.bottom_scan_mode_container);
        // 根据配置进行样式设置
        Integer timeOut = mScanMode.setConfig(mConfigStr);
        if (timeOut != null && timeOut > 0) {
            TIME_OUT = timeOut;
        }

        mScanRectView = mRootView.findViewById(R.id.scanner_view);

        mScanMode.setModeChangeListener(new ScanModeView.ModeChangeListener() {
            @Override
            public void modeChanged(ScanModeView.SCANMODE mode) {
                // Entering AR starts the flow and its timeout, sets mLock so the normal decoder
                // stays paused, and shows only the "3" entry of mTopViews.
                if (mode == ScanModeView.SCANMODE.AR) {
                    startAr();

                    mLock = true;
                    Utils.setViewVisible(mTopViews, "3");
                } else if (mode == ScanModeView.SCANMODE.NORMAL) {
                    // Leaving AR releases the normal decode gate, stops the AR flow, restores the
                    // caller-specific button set and cancels any pending AR timeout.
                    mLock = false;
                    if (mARDecodeFlow != null) {
                        mARDecodeFlow.stop();
                    }
                    // 显示uinvisible views
                    if (mIsFromMiniapp) {
                        Utils.setViewVisible(mTopViews, "1,3,4");

                    } else {
                        Utils.setViewVisible(mTopViews, "1,2,3,4");

                    }
                    mTimeOutHandler.removeCallbacksAndMessages(null);
                }

                mFinderView.startModeChangeAnimation(mode);
                mFinderView.setModeTitle(mode);
            }
        });

        // Created here, before any mode change can reach startAr or the NORMAL branch, both of
        // which dereference it.
        if (mTimeOutHandler == null) {
            mTimeOutHandler = new Handler(Looper.getMainLooper());
        }

    }

    private void initTitleView() {
        mFinderView.setTitleConfig(mConfigStr);
        mFinderView.setModeTitle(mScanType);
        // A title click goes through openNewPage, which ignores anything that is not an http,
        // https or page URL.
        mFinderView.setTitleClickListener(new ViewfinderTaobaoView.ITitleClickListener() {
            @Override
            public void onTitleClickListener(String url) {
                openNewPage(url);
            }
        });
    }

    /**
     * Each call restarts the flow and replaces any earlier timeout with a new one, so only the
     * latest call's timer is ever pending. With TIME_OUT 20000 and no AR result within 20 s, the
     * runnable stops the flow and shows the error dialog. Dismissing that dialog calls startAr
     * again, so the timeout cycle repeats until a result arrives or the mode changes.
     */
    private void startAr() {

        if (mARDecodeFlow == null) {
            mARDecodeFlow = new ARDecodeFlow();
        }
        mARDecodeFlow.start();

        mTimeOutHandler.removeCallbacksAndMessages(null);

        mTimeOutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // onSuccessResult clears mInScanMode before stopping the flow, which turns a
                // timeout that still fires into a no-op.
                if (mInScanMode) {

                    if (mARDecodeFlow != null) {
                        mARDecodeFlow.stop();

                    }

                    AlertDialog alert = OpenPageHelper.showAlertDialog(getActivity(), "", getContext().getResources().getString(R.string.scancode_ar_error_tip), null, true, getContext().getResources().getString(R.string.scancode_ar_tip_btn), null, "", null);
                    alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            UniApi.getUserTracker().uploadClickProps(null, "ARRescan", null, "181.8947326" + ".AR.ReScan");

                            startAr();
                        }
                    });
                    alert.show();
                    Map<String, String> ARError = new HashMap<>();
                    UniApi.getUserTracker().trackCommitEvent("ARError", null, ARError);

                    // Cleared so that a second pending timeout cannot show another dialog before
                    // the user has dismissed this one.
                    mInScanMode = false;

                }
            }
        }, TIME_OUT);

        // Set after postDelayed, which is fine when startAr runs on the main thread: the runnable
        // is queued on the main looper and cannot run before this method returns.
        mInScanMode = true;
    }

    private String getConfig() {

        // Returns null when the config center has no value for this key.
        return UniApi.getConfigCenter().getString("trip_scanner_config", "scanCodeConfig", null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SELECT_PIC && resultCode == Activity.RESULT_OK && data != null) {
            // Pauses camera decoding while the picked image is being processed; the album decode
            // path releases the lock when it finishes.
            mLock = true;
            Uri uri = data.getData();
            UniApi.getLogger().d("masdk209", "before API " + uri.getPath());
            // Resolves the picked content URI to a file path through the _data column; path stays
            // null if the column is missing or the cursor is empty.
            String[] projection = {"_data"};
            if (getActivity() != null && !getActivity().isFinishing()) {
                Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
                if (cursor != null) {
                    String path = null;
                    try {
                        int index = cursor.getColumnIndex(projection[0]);
                        if (index >= 0 && cursor.moveToFirst()) {
                            path = cursor.getString(index);
                        }
                    } finally {
                        // Closed in finally so the cursor is released even when reading the column
                        // throws.
                        cursor.close();
                    }
                    // The current mode decides which decoder gets the picked image, so an album
                    // pick made in AR mode goes to the AR path.
                    if (mScanMode != null && mScanMode.getCurMode() == ScanModeView.SCANMODE.AR) {
                        executeArDecodeFromPath(path);
                    } else {
                        executeDecodeQrImageFromPath(path);
                    }
                }
            }
        }
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_back) {

                UniApi.getUserTracker().uploadClickProps(v, "Back", null, "181.8947326" + ".6275237" + "" + ".9389");

                // A miniapp caller waits for a broadcast, so an explicit back press sends
                // is_cancel=true before the page is popped.
                if (mIsFromMiniapp) {
                    Intent intent = new Intent();
                    intent.putExtra("is_cancel", true);
                    intent.setAction("com.taobao.trip.scancode.miniapp");
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                }
                UniApi.getNavigator().popToBack(getContext());
            } else if (id == R.id.btn_selectphoto) {

                UniApi.getUserTracker().uploadClickProps(v, "ScanAlbum", null, "181.8947326" + ".6275237" + "" + "" + ".9391");

                showImageChooser();
            } else if (id == R.id.btn_history) {
                UniApi.getUserTracker().uploadClickProps(v, "ScanHistory", null,
                        "181.8947326" + ".6275237" + "" + "" + ".9390");

                openPageHistory();
            } else if (id == R.id.btn_help) {

                UniApi.getUserTracker().uploadClickProps(v, "ScanHelp", null, "181.8947326" + ".6275237" + "" + "" + ".9393");

                openHelper();
            } else if (id == R.id.btn_ocr) {
                //open ocr activity
                openOcrActivity();
            } else if (id == R.id.btn_flashlight) {
                //toggle the flash light
                turnLight();
            }
        }
    };

    private void showImageChooser() {
        try {

            // Below API 23 there are no runtime permissions, so the picker opens at once; from 23
            // on, storage read access is requested first and the picker opens from the granted
            // callback.
            if (Build.VERSION.SDK_INT < 23) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                        SELECT_PIC);
            } else {

                if (!PermissionsHelper.hasPermissions((Manifest.permission.READ_EXTERNAL_STORAGE))) {
                    PermissionsHelper.requestPermissions(getActivity(), "当您选取图片时需要用到读手机存储权限", new PermissionsHelper.PermissionCallbacks() {

                        @Override
                        public void onPermissionsGranted(int i, List<String> list) {
                            Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intent, SELECT_PIC);

                        }

                        @Override
                        public void onPermissionsDenied(int i, List<String> list) {
                            uiHelper.toast("请在手机的“设置>应用>飞猪>权限>手机存储权限”，设置为“允许”后再试试", Toast.LENGTH_SHORT);
                        }
                    }, Manifest.permission.READ_EXTERNAL_STORAGE);
                } else {
                    startActivityForResult(new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                            SELECT_PIC);
                }

            }
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e.toString());
        }

    }

    private void openPageHistory() {
        // Opens the history page by its navigator name with no extras and no transition animation.
        UniApi.getNavigator().openPage(getActivity(), "scan_history", null, Anim.none);
    }

    private void openHelper() {
        UniApi.getNavigator().openPage(getActivity(), "scan_helper", null, Anim.none);
    }


    private void openOcrActivity() {
        // A failed launch is logged so the scanner screen keeps running.
        try {
            Intent intent = new Intent(getActivity(), ScanOcrActivity.class);
            startActivity(intent);
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e.toString());
        }
    }

    private void openArH5Activity() {
        try {
            Intent intent = new Intent(getActivity(), ScanArH5Activity.class);
            startActivity(intent);
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e.toString());
        }
    }

    private void turnLight() {
        UniApi.getUserTracker().uploadClickProps(mBtnFlashLight, "ScanFlashLight", null,
                "181.8947326" + ".6275237" + "" + "" + ".9392");

        // The icon is set to the state being switched to, then the flag is flipped and sent to the
        // camera; a null cameraManager or torch error is caught and logged.
        if (!isLighted) {
            mBtnFlashLight.setText(getString(R.string.icon_shoudiantongkai));
        } else {
            mBtnFlashLight.setText(getString(R.string.icon_shoudiantongguan));
        }
        isLighted = !isLighted;
        try {
            cameraManager.setTorch(isLighted.booleanValue());
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        UniApi.getLogger().d(TAG, "onResume");
        // Coming back from a page opened by a scan result: this is the point where the decode gate
        // held since that scan is released.
        if (mIsGotoNewPage) {
            mIsGotoNewPage = false;
            mLock = false;
        }
        // If the surface survived the pause, the camera reopens now. Otherwise this fragment
        // registers for surface callbacks and surfaceCreated opens the camera once the surface
        // exists.
        if (hasSurface) {
            try {
                initCamera(mSurfaceHolder);
            } catch (Exception e) {
                UniApi.getLogger().e(TAG, e.toString());
            }
        } else {
            mSurfaceHolder.addCallback(this);
            mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        // A page opened through openNewPage set mIsBackFromAr, so the AR flow and its timeout
        // restart on return.
        if (mIsBackFromAr) {
            startAr();

            mIsBackFromAr = false;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        UniApi.getLogger().d(TAG, "onPause");
        // Every pause closes the camera, so initCamera must run again on the next resume or
        // surface creation.
        closeCameraDriver();

        // Callback removal runs only when no surface is held; a live surface keeps this fragment
        // registered.
        if (!hasSurface) {
            SurfaceView surfaceView = mSurfaceView;
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(ScanHomeFragment.this);
            hasSurface = false;
        }

        // The torch goes off along with the camera, so the flag and icon are reset to match.
        isLighted = false;
        mBtnFlashLight.setText(getString(R.string.icon_shoudiantongguan));
        try {
            cameraManager.setTorch(isLighted.booleanValue());
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e.toString());
        }
        // A miniapp caller is sent a cancel broadcast on every pause, including pauses caused by
        // opening another page.
        if (mIsFromMiniapp) {
            Intent intent = new Intent();
            intent.putExtra("is_cancel", true);
            intent.setAction("com.taobao.trip.scancode.miniapp");
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        }
    }

    /**
     * Opens the driver on the given holder, starts the preview, registers this fragment for
     * preview frames and then reinstalls the AR settings and callbacks.
     */
    private void initCamera(SurfaceHolder surfaceHolder) throws Exception {


        long startTime = System.currentTimeMillis();


        if (cameraManager != null) {
            try {
                // An open failure is caught and logged. Below API 23 the user also gets an alert
                // pointing to the camera permission in settings; on 23 and later no alert is shown
                // here.
                cameraManager.openDriver(surfaceHolder);
            } catch (Throwable exception) {
                UniApi.getLogger().d(TAG, "Cannot open camera");
                if (Build.VERSION.SDK_INT < 23) {
                    UIHelper uiHelper = new UIHelper(getActivity());
                    uiHelper.alert("摄像头打开失败", "请在手机的“设置>应用>飞猪>权限>拍照和录像”，设置为“允许”后再试试", "确定", null, "", null);
                }
            }

            UniApi.getLogger().d(TAG, "SQY: initCamera.openDriver Costs : " + (System.currentTimeMillis() - startTime));
            // Runs even when openDriver failed; an exception from here propagates to onResume or
            // surfaceCreated, which log it.
            cameraManager.startPreview();

            UniApi.getLogger().d(TAG, "SQY: initCamera.startPreview Costs: " + (System.currentTimeMillis() - startTime));
            cameraManager.requestPreviewFrame(this);

            UniApi.getLogger().d(TAG, "SQY: initCamera.requestPreview Costs : " + (System.currentTimeMillis() - startTime));
        }

        UniApi.getLogger().d(TAG, "SQY: initCamera Costs : " + (System.currentTimeMillis() - startTime));

        // Runs on every camera open, so the AR flow's request parameters and decode callback are
        // set again after each resume.
        arInit();
    }

    /**
     * Synchronized on the fragment, the same monitor that onPreviewFrame uses for its lock
     * test-and-set.
     */
    private synchronized void closeCameraDriver() {
        if (cameraManager != null) {
            // Frame delivery is detached before the preview stops and the driver closes, so no
            // callback is routed to this fragment during teardown.
            cameraManager.requestPreviewFrame(null);
            cameraManager.stopPreview();
            cameraManager.closeDriver();
        }

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        UniApi.getLogger().d(TAG, "surfaceCreated");
        // The hasSurface guard opens the camera at most once per surface; onResume handles the
        // case where the surface already exists.
        if (!hasSurface) {
            hasSurface = true;
            try {
                initCamera(mSurfaceHolder);
            } catch (Exception e) {
                UniApi.getLogger().e(TAG, e.toString());
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        UniApi.getLogger().d(TAG, "surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        UniApi.getLogger().d(TAG, "surfaceDestroyed");
        // The next onResume then waits for surfaceCreated instead of opening the camera on a
        // destroyed surface.
        hasSurface = false;
    }

    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {

        try {

            // AR mode hands every frame to the AR flow without touching mLock; only normal mode
            // goes through the gate below.
            if (mScanMode != null && mScanMode.getCurMode() == ScanModeView.SCANMODE.AR) {
                UniApi.getLogger().d(TAG, "ARScan start");
                mARDecodeFlow.checkPreview(bytes, camera, getPreviewSize());
            } else {
                // Empty frames or a missing camera are dropped before the gate, so they never take
                // the lock.
                if (null == bytes || bytes.length == 0 || null == camera) {
                    return;
                }
                // Test-and-set under the fragment monitor: the first frame that finds mLock false
                // claims it, and all later frames return at once until some result path releases
                // it.
                synchronized (this) {
                    if (mLock) {
                        return;
                    }
                    mLock = true;
                }

                UniApi.getLogger().d(TAG, "PreviewTask start");
                mPreviewTask = new PreviewTask();
                // The frame buffer is handed to the task by reference, not copied.
                mPreviewTask.mData = bytes;
                Camera.Parameters cameraParams = camera.getParameters();

                mPreviewTask.mCameraParams = cameraParams;
                mPreviewTask.execute();
            }

        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e.toString());
        }
    }


    /**
     * Turns one preview frame into an MaResult off the main thread, then dispatches it on the main
     * thread; a null result means nothing was decoded and releases the gate.
     */
    private class PreviewTask extends AsyncTask<Void, Void, MaResult> {
        public byte[] mData;
        public Camera.Parameters mCameraParams;

        @Override
        protected MaResult doInBackground(Void... params) {
            MaResult result = null;
            try {
                UniApi.getLogger().d(TAG, "begin handle");
                Camera.Size size = mCameraParams.getPreviewSize();
                UniApi.getLogger().d(TAG, "Size width=" + size.width + "Size height=" + size.height);
                // Both parsers are registered again on each run, before the picture engine is
                // called.
                MaAnalyzeAPI.registerResultParser(new MaBarParSer());
                MaAnalyzeAPI.registerResultParser(new MaQrParSer());
                YuvImage yuvImage = new YuvImage(mData, mCameraParams.getPreviewFormat(), size.width, size.height, null);

                UniApi.getLogger().d(TAG,
                        "yuvImage width=" + yuvImage.getWidth() + " yuvImage height=" + yuvImage.getHeight());

                float screenHeight = UiUtils.getScreenHeight(getContext());
                // Scale factor from screen-height pixels to preview-width pixels, used to place
                // the finder window inside the preview frame.
                float rate = size.width * 1f / screenHeight;

                // Worked example: preview 1920x1080, screen height 2340 px, with dip2px giving 840
                // for 280 and 420 for 140. Then rate is about 0.8205, viewfinderRectSize 689,
                // offset about 344.6, left max(344, 103) → 241, and width min(895, 1920) → 895.
                // The crop therefore runs from x=241 to 1136 and covers the full height of 1080.
                int viewfinderRectSize = (int) (UiUtils.dip2px(getContext(), 280) * rate);
                float offset = (UiUtils.dip2px(getContext(), 140) * rate);
                float finderOffsetXRate = 0.15f;
                float finderOffsetYRate = 0.3f;
                // left is clamped at 0 and width at the frame width. If left plus width still
                // passes the frame edge, createBitmap throws, the catch returns null, and
                // onPostExecute releases the lock.
                int left = Math.max((int) (offset - finderOffsetXRate * viewfinderRectSize), 0);
                int width = Math.min((int) (viewfinderRectSize * (1 + finderOffsetYRate)), size.width);
                int height = size.height;
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                // The YUV frame is converted to a Bitmap by compressing the whole frame to JPEG at
                // quality 100 and decoding it again; the crop is taken afterwards.
                yuvImage.compressToJpeg(new Rect(0, 0, size.width, size.height), 100, os);
                byte[] tmp = os.toByteArray();
                Bitmap bmp = BitmapFactory.decodeByteArray(tmp, 0, tmp.length);
                bmp = Bitmap.createBitmap(bmp, left, 0, width, height);
                os.close();
                long startTime = System.currentTimeMillis();
                MaScanResult maScanResult = new MaPictureEngineServiceImpl().process(bmp);
                UniApi.getLogger().d(TAG, "scan process end: " + (System.currentTimeMillis() - startTime) + "ms");
                if (null != maScanResult) {
                    UniApi.getLogger()
                            .d(TAG, String.format("type:%s,text:%s", maScanResult.type, maScanResult.text));

                    // Only QR, PRODUCT and EXPRESS scan types are mapped; any other type leaves
                    // result null, which onPostExecute treats as no decode.
                    if (maScanResult.type == MaScanType.QR) {
                        result = new MaResult(MaType.QR, maScanResult.text);
                    } else if (maScanResult.type == MaScanType.PRODUCT) {
                        result = new MaResult(MaType.PRODUCT, maScanResult.text);
                    } else if (maScanResult.type == MaScanType.EXPRESS) {
                        result = new MaResult(MaType.EXPRESS, maScanResult.text);
                    }
                } else {
                    result = null;
                }
            } catch (Exception e) {
                UniApi.getLogger().e(TAG, e.getMessage(), e);
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(MaResult maResult) {
            super.onPostExecute(maResult);
            // Nothing decoded: the gate opens so the next delivered frame is tried.
            if (maResult == null) {
                mLock = false;
                return;
            }

            UniApi.getLogger().d(TAG, "get result:" + maResult.toString());
            if (!mIsReturnResult) {
                if (maResult.getType() == MaType.QR) {
                    String decodedText = maResult.getText().toLowerCase();

                    if (decodedText.startsWith("http://") || decodedText.startsWith("https://")
                            || decodedText.startsWith("page://")) {
                        String url = maResult.getText();
                        // OpenPageHelper calls begin when it starts opening the page, which sets
                        // mIsGotoNewPage so onResume releases the lock on return; its save
                        // callback decides whether the result goes into history.
                        OpenPageHelper.doScanPageFragmentResult(ScanHomeFragment.this, url, new BeginScan() {
                            @Override
                            public void begin() {
                                mIsGotoNewPage = true;
                            }
                        }, new SaveScanResult() {
                            @Override
                            public void save(boolean flag) {
                                if (flag) {
                                    ScanCodeResultDaoImpl.getInstance().saveData(maResult);
                                }
                            }
                        });
                    } else {
                        // A debug-build deploy code is consumed by isMtlUpdateCode, which pops the
                        // page; it is neither saved nor shown, and the lock is not released.
                        if (!isMtlUpdateCode(maResult.getText())) {
                            ScanCodeResultDaoImpl.getInstance().saveData(maResult);
                            String message = "二维码内容：\n" + maResult.getText();
                            AlertDialog dialog = OpenPageHelper.showAlertDialog(getActivity(), "", message, null, true, "",
                                    null, "", null);
                            // The lock stays held while the dialog is up, so the camera cannot
                            // decode again until the user dismisses it.
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    mLock = false;
                                }
                            });
                        }

                    }
                } else if (maResult.getType() == MaType.PRODUCT) {
                    ScanCodeResultDaoImpl.getInstance().saveData(maResult);
                    String message = "条码内容：\n" + maResult.getText();
                    AlertDialog dialog = OpenPageHelper.showAlertDialog(getActivity(), "", message, null, true, "", null, "", null);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            mLock = false;
                        }
                    });

                } else if (maResult.getType() == MaType.EXPRESS) {
                    ScanCodeResultDaoImpl.getInstance().saveData(maResult);
                    String message = "快递单号：\n" + maResult.getText();
                    AlertDialog dialog = OpenPageHelper.showAlertDialog(getActivity(), "", message, null, true, "", null, "", null);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            mLock = false;
                        }
                    });
                } else if (!TextUtils.isEmpty(maResult.getText())) {
                    ScanCodeResultDaoImpl.getInstance().saveData(maResult);
                    String message = "扫描内容：\n" + maResult.getText();
                    AlertDialog dialog = OpenPageHelper.showAlertDialog(getActivity(), "", message, null, true, "", null, "", null);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            mLock = false;
                        }
                    });
                } else {
                    // A result of some other type with empty text shows nothing, so the gate is
                    // released right away.
                    mLock = false;
                }
            } else {
                // Return-result mode hands non-empty text back to the caller and closes the
                // scanner.
                if (!TextUtils.isEmpty(maResult.getText())) {
                    if (mIsFromMiniapp) {
                        Intent intent = new Intent();
                        intent.putExtra("is_cancel", false);
                        intent.putExtra("scan_content", maResult.getText());
                        // scan_type carries the MaType constant name, for example "QR", next to
                        // the decoded text.
                        intent.putExtra("scan_type", maResult.getType().name());
                        intent.setAction("com.taobao.trip.scancode.miniapp");
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    } else {
                        ScanCodeResultDaoImpl.getInstance().saveData(maResult);

                        Intent intent = new Intent();
                        if (mIsFromH5) {
                            // H5 callers receive the text wrapped as a JSON string under "value",
                            // for example {"scan_content":"abc"}; other callers get a plain
                            // scan_content extra.
                            JSONObject value = new JSONObject();
                            value.put("scan_content", maResult.getText());
                            intent.putExtra("value", value.toJSONString());
                        } else {
                            intent.putExtra("scan_content", maResult.getText());
                        }

                        getActivity().setResult(Activity.RESULT_OK, intent);
                    }

                    UniApi.getNavigator().popToBack(getActivity());
                }
            }
        }
    }

    private void arInit() {

        // Sets the AR request parameters on the shared flow; arInit runs on every camera open, so
        // these are applied again each time.
        mARDecodeFlow.setRequestParam(PRODUCT_ID, null, true, 0.9f, 50);
        mARDecodeFlow.setDecodeCallback(new ARDecodeFlow.SimpleDecodeCallback() {
            @Override
            public void fillViewPort(Rect viewport) {
                //getting the width and height of preview
                int width = cameraManager.getCamera().getParameters().getPreviewSize().width;
                int height = cameraManager.getCamera().getParameters().getPreviewSize().height;
                mARDecodeFlow.setWindowInfo(width, height);

                Rect surface = new Rect();
                final int SCANNER_WIDTH = CommonHelper.getScreenWidth(getContext());
                final int SCANNER_HEIGHT = CommonHelper.getScreenHeight(getContext());
                mScanRectView.getGlobalVisibleRect(surface);
                // The viewport starts at the on-screen top-left corner of the scanner view and
                // spans the full screen width and height.
                Rect scanner = new Rect(surface.left, surface.top, surface.left + SCANNER_WIDTH, surface.top + SCANNER_HEIGHT);

                viewport.set(scanner.left, scanner.top, scanner.right, scanner.bottom);
            }

            @Override
            public void onSuccessResult(final String resultJson) {
                if (mARDecodeFlow != null) {
                    // Clearing mInScanMode before stopping turns any pending timeout into a no-op;
                    // a result that arrives after the user has switched out of AR mode is dropped.
                    mInScanMode = false;
                    mARDecodeFlow.stop();
                    if (mScanMode == null || mScanMode.getCurMode() != ScanModeView.SCANMODE.AR) {
                        return;
                    }
                    parseArResult(resultJson);
                }

                if (mHandler != null) {
                    mHandler.removeCallbacksAndMessages(null);
                }
            }


            @Override
            public void onCutImage(byte[] cutImageByte) {
            }
        });
    }


    public Camera.Size getPreviewSize() {
        Camera c = cameraManager.getCamera();
        if (c == null) {
            return null;
        }
        try {
            return c.getParameters().getPreviewSize();
        } catch (Throwable e) {
            return null;
        }
    }

    private boolean isMtlUpdateCode(String content) {
        try {
            if (EnvironUtils.debuggable() && !TextUtils.isEmpty(content)) {
                JSONObject object = JSON.parseObject(content);
                if (object.containsKey("dynamicdeploy")) {
                    JSONObject dynamicObject = object.getJSONObject("dynamicdeploy");
                    String url = dynamicObject.getString("url");
                    UpdateDataSource.getInstance().addUpdateInfo(url);
                    uiHelper.toast("dynamicdeploy", Toast.LENGTH_SHORT);
                    UniApi.getNavigator().popToBack(getActivity());
                    return true;
                }
            }
        } catch (Throwable t) {
            UniApi.getLogger().w(TAG, t);
        }
        return false;
    }

    private Rect buildDefaultDecodeRegion(int previewWidth, int previewHeight) {
        double widthRate = mFinderView.getWidth() * 1.0 / previewHeight;
        double heightRate = mFinderView.getHeight() * 1.0 / previewWidth;
        int regionLength = (int) (mScanRectView.getWidth() / widthRate);
        int left = (previewHeight - regionLength) / 2;
        int top = (int) (mRootView.findViewById(R.id.scan_home_top).getHeight() / heightRate);
        return new Rect(top, left, regionLength, regionLength);
    }


    /**
     * Reads dispatchContent.ext.url and dispatchContent.ext.alert from the AR result JSON. A
     * success event carrying the dispatchContent text is tracked whenever that object is present.
     */
    private void parseArResult(final String resultJson) {


        JSONObject arResult = JSON.parseObject(resultJson);
        // A null parse result returns without restarting the AR flow, which onSuccessResult has
        // already stopped.
        if (arResult == null) {
            return;
        }

        String text = null;
        String alert = null;
        JSONObject content = arResult.getJSONObject("dispatchContent");
        if (content != null) {
            // 此处需要上报成功数据


            Map<String, String> ARSuccess = new HashMap<>();
            ARSuccess.put("result", content.toString());
            UniApi.getUserTracker().trackCommitEvent("ARSuccess", null, ARSuccess);
            JSONObject ext = content.getJSONObject("ext");
            if (ext != null) {
                text = ext.getString("url");
                alert = ext.getString("alert");
            }
        }

        // With an alert message, a dialog is shown whose confirm button opens the URL. On dismiss,
        // AR restarts only if no page was opened, because openNewPage sets mIsBackFromAr and
        // onResume does the restart instead.
        if (!TextUtils.isEmpty(alert)) {
            final String finalText = text;
            AlertDialog dialog = OpenPageHelper.showAlertDialog(getActivity(), "", alert, null, true, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openNewPage(finalText);
                }
            }, "", null);

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!mIsBackFromAr) {
                        startAr();
                    }
                }
            });
        } else {
            // Without an alert, a page URL opens directly; any other text, including a missing url
            // that prints as "null", is shown in a dialog whose dismissal restarts AR.
            if (!openNewPage(text)) {
                String message = "AR扫码内容：\n" + text;
                AlertDialog dialog = OpenPageHelper.showAlertDialog(getActivity(), "", message, null, true, "", null, "", null);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        startAr();
                    }
                });
            }
        }
    }

    private boolean openNewPage(final String url) {

        boolean flag = false;
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("page://")) {
                flag = true;
                // Set for every page opened this way, title clicks included, so onResume will call
                // startAr when the user returns.
                mIsBackFromAr = true;
                OpenPageHelper.doScanPageFragmentResult(ScanHomeFragment.this, url, new BeginScan() {
                    @Override
                    public void begin() {
                        mIsGotoNewPage = true;
                    }
                }, null);
            }

        }
        return flag;
    }


    @Override
    public String getPageName() {
        return "Scanner_Index";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.8947326.0.0";
    }


    @Override
    public void onDestroy() {
        // The AR flow is destroyed and dropped. Both handlers are cleared and nulled, so the
        // pending AR timeout is cancelled and a late album decode finds mHandler null and does not
        // post. The receiver registered in onCreate is removed.
        super.onDestroy();
        if (mARDecodeFlow != null) {
            mARDecodeFlow.destory();
            mARDecodeFlow = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (mTimeOutHandler != null) {
            mTimeOutHandler.removeCallbacksAndMessages(null);
            mTimeOutHandler = null;
        }

        unregisterOuterUrlBroadcastReceiver();
    }

    @Deprecated
    private void executeArDecodeFromPath(String file) {
    }

    private void executeDecodeQrImageFromPath(final String path) {
        // MaAnalyzeAPI.decode runs on the shared executor; the result is posted to mHandler so
        // that dialogs, navigation and the mLock change happen on the thread that created the
        // fragment.
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                MaResult result = null;
                try {
                    result = MaAnalyzeAPI.decode(path);
                } catch (Exception e) {
                    UniApi.getLogger().d("Exception", "result of MaAnalyzeAPI is Exception");
                }
                // mHandler is null after onDestroy, so a decode that finishes after the fragment
                // is destroyed drops its result.
                if (null == mHandler) {
                    return;
                }
                final MaResult finalResult = result;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (finalResult == null) {
                            uiHelper.toast("没有解析出来", Toast.LENGTH_SHORT);
                            mLock = false;
                            return;
                        }
                        if (!mIsReturnResult) {
                            // The branches match the camera path, except that no save callback is
                            // passed for URLs, and plain QR text and barcodes are shown without
                            // being written to history.
                            if (finalResult.getType() == MaType.QR) {
                                String decodedText = finalResult.getText().toLowerCase();
                                if (decodedText.startsWith("http://") || decodedText.startsWith("https://")
                                        || decodedText.startsWith("page://")) {
                                    String url = finalResult.getText();
                                    OpenPageHelper.doScanPageFragmentResult(ScanHomeFragment.this, url, new BeginScan() {
                                        @Override
                                        public void begin() {
                                            mIsGotoNewPage = true;
                                        }
                                    }, null);
                                } else {
                                    String message = "二维码内容：\n" + finalResult.getText();
                                    AlertDialog dialog = OpenPageHelper.showAlertDialog(getActivity(), "", message, null, true, "", null, "", null);
                                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            mLock = false;
                                        }
                                    });
                                }
                            } else if (finalResult.getType() == MaType.PRODUCT) {
                                String message = "条码内容：\n" + finalResult.getText();
                                AlertDialog dialog = OpenPageHelper.showAlertDialog(getActivity(), "", message, null, true, "", null, "", null);
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        mLock = false;
                                    }
                                });
                            } else if (finalResult.getType() == MaType.EXPRESS) {
                                ScanCodeResultDaoImpl.getInstance().saveData(finalResult);
                                String message = "快递单号：\n" + finalResult.getText();
                                AlertDialog dialog = OpenPageHelper.showAlertDialog(getActivity(), "", message, null, true, "", null, "", null);
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        mLock = false;
                                    }
                                });
                            } else if (!TextUtils.isEmpty(finalResult.getText())) {
                                ScanCodeResultDaoImpl.getInstance().saveData(finalResult);
                                String message = "扫描内容：\n" + finalResult.getText();
                                AlertDialog dialog = OpenPageHelper.showAlertDialog(getActivity(), "", message, null, true, "", null, "", null);
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        mLock = false;
                                    }
                                });
                            } else {
                                mLock = false;
                            }
                        } else if (!TextUtils.isEmpty(finalResult.getText())) {
                            if (mIsFromMiniapp) {
                                Intent intent = new Intent();
                                intent.putExtra("is_cancel", false);
                                intent.putExtra("scan_content", finalResult.getText());
                                intent.putExtra("scan_type", finalResult.getType().name());
                                intent.setAction("com.taobao.trip.scancode.miniapp");
                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                            } else {
                                Intent intent = new Intent();
                                ScanCodeResultDaoImpl.getInstance().saveData(finalResult);
                                if (mIsFromH5) {
                                    JSONObject value = new JSONObject();
                                    value.put("scan_content", finalResult.getText());
                                    intent.putExtra("value", value.toJSONString());
                                } else {
                                    intent.putExtra("scan_content", finalResult.getText());
                                }
                                getActivity().setResult(Activity.RESULT_OK, intent);
                            }
                            UniApi.getNavigator().popToBack(getActivity());
                        }
                    }
                });
            }
        });
    }


    /**
     * Passed to OpenPageHelper with a scan URL; the camera path saves the result to history only
     * when save(true) is called.
     */
    public static interface SaveScanResult {
        void save(boolean save);
    }

    /**
     * Called by OpenPageHelper when it starts opening a scanned page; every use here sets
     * mIsGotoNewPage so onResume releases the decode gate.
     */
    public static interface BeginScan {
        public void begin();
    }
    public BroadcastReceiver mOuterUrlBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only debuggable builds act on the broadcast: a non-empty "url" extra is opened as if
            // it had been scanned, and the save callback ignores the flag, so nothing goes to
            // history.
            if (EnvironUtils.debuggable()) {
                UniApi.getLogger().d(TAG, "###in debug model");
                String result = "";
                try {
                    result = intent.getStringExtra("url");
                } catch (Exception e) {
                    UniApi.getLogger().e(TAG, e.toString());
                }

                if (!TextUtils.isEmpty(result)) {
                    UniApi.getLogger().d(TAG, "###onReceive in mOuterUrlBroadcastReceiver");
                    OpenPageHelper.doScanPageFragmentResult(ScanHomeFragment.this, result, new BeginScan() {
                        @Override
                        public void begin() {
                            mIsGotoNewPage = true;
                        }
                    }, new SaveScanResult() {
                        @Override
                        public void save(boolean flag) {
                        }
                    });
                }
            } else {
                UniApi.getLogger().d(TAG, "###ignore in not Debug");
            }
        }
    };

    private void registerOuterUrlBroadcastReceiver() {
        UniApi.getLogger().d(TAG, "###registerOuterUrlBroadcastReceiver");
        IntentFilter intentToReceiveFilter = new IntentFilter();
        // Listens only for the "com.taobao.trip.scan.outer" action on the hosting activity; the
        // receiver is removed by unregisterOuterUrlBroadcastReceiver from onDestroy.
        intentToReceiveFilter.addAction("com.taobao.trip.scan.outer");
        getActivity().registerReceiver(mOuterUrlBroadcastReceiver, intentToReceiveFilter);
    }

    public void unregisterOuterUrlBroadcastReceiver() {
        UniApi.getLogger().d(TAG, "###unregisterOuterUrlBroadcastReceiver");
        getActivity().unregisterReceiver(mOuterUrlBroadcastReceiver);
    }
}
