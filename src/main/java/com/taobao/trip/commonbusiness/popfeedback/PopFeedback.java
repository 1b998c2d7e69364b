/*
 * Shows a floating feedback entry on an activity for logged-in users that a one-time network
 * request marks as whitelisted. Tapping the entry captures a screenshot, uploads it and opens the
 * feedback page with the image URL, or opens the page without one when a step fails. One shared
 * instance keeps the state that spans pages: the whitelist result, the entry's vertical position,
 * whether the user closed it and the view now attached. show is called for each page, and
 * removeIfNeed before leaving one, so the view's offset and closed flag carry over to the next
 * show.
 */
package com.taobao.trip.commonbusiness.popfeedback;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.taobao.trip.common.app.BaseActivity;
import com.taobao.trip.common.app.TripBaseActivity;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.commonbusiness.popfeedback.net.PopFeedbackNet;
import com.taobao.trip.commonbusiness.popfeedback.screenshot.ScreenShotListener;
import com.taobao.trip.commonbusiness.popfeedback.screenshot.ScreenShotMergeProcessImpl;
import com.taobao.trip.commonbusiness.popfeedback.screenshot.ScreenShotUtils;
import com.taobao.trip.commonbusiness.upload.PhotoModel;
import com.taobao.trip.commonbusiness.upload.PhotoUploadHelper;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.common.utils.FileUtil;
import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;

public class PopFeedback {
    private static final String TAG = "FeedBackDisplay";
    /**
     * Passed to each new view and cleared by removeIfNeed, so only the first entry ever created
     * sees true.
     */
    private boolean mFirstShowPopFeeback = true;
    /**
     * Copied from the view in removeIfNeed; once true, show returns before building any view until
     * the process restarts.
     */
    private boolean mUserClosedFeedback = false;
    private PopFeedBackView mFeedbackView;
    /**
     * -1 means not yet computed; show fills it from the config percentage once, and removeIfNeed
     * later replaces it with the view's own offset.
     */
    private int mPopFeedbackViewY = -1;
    /**
     * Set only by the network callback in show and reset to false when no user is logged in; show
     * draws nothing while it is false.
     */
    private boolean mIsWhiteUserAccount = false;
    private final String DEFAULT_JUMP_URL = "https://feedback.example/app/trip/h5-suggest-feedback/pages/suggest2020/index.html";
    private String mJumpUrl;
    private final String DEFAULT_IGNORE_CONFIG = "[{\"type\":1,\"value\":\"https://feedback-pre.example/app/trip/h5-suggest-feedback/pages/suggest2020/index.html\"},{\"type\":0,\"value\":\"181.9476855\"},{\"type\":0,\"value\":\"181.9406239\"},{\"type\":0,\"value\":\"181.13324987\"},{\"type\":0,\"value\":\"181.8950250\"},{\"type\":0,\"value\":\"181.8127507\"},{\"type\":0,\"value\":\"181.12075160\"},{\"type\":0,\"value\":\"181.8844147\"}]";
    private String mIgnorePageConfig;
    private PopFeedbackIgnorePageHepler mIgnorePageHepler;

    /**
     * Created lazily on first getInstance with no synchronization, so callers are expected on one
     * thread.
     */
    private static PopFeedback instance;
    private Bitmap mapScreenShot;
    private UIHelper mUIHelper;
    private String mSpm;
    private String mPageUrl;
    /**
     * Click time in milliseconds; the elapsed time up to a successful upload is committed as the
     * feedbacktime measure.
     */
    private Long mClickStartTime;

    private PopFeedback() {
        mIgnorePageHepler = new PopFeedbackIgnorePageHepler();
    }

    public static PopFeedback getInstance() {
        if (instance == null) {
            instance = new PopFeedback();
        }
        return instance;
    }

    private int[] mLocations = new int[2];

    /**
     * Guards the whitelist request so it is sent once per login; show sets it back to true when
     * the user id is empty.
     */
    private boolean mIsFirstEnter = true;
    private final String ZENVELIX_SEARCH_RESULT_FEED_BACK_JUMP_URL = "https://feedback.example/app/trip/rx-new-feedback-search/pages/home";

    /**
     * Needs a non-null activity and bundle; the page URL is read from page_url, falling back to
     * url.
     */
    public void show(final Activity activity, String spm, final Bundle bundle) {
        if (activity == null || bundle == null) return;
        mUIHelper = new UIHelper(activity);
        mSpm = spm;
        mPageUrl = bundle.getString("page_url");
        if (TextUtils.isEmpty(mPageUrl)) {
            mPageUrl = bundle.getString("url");
        }
        // 未登录时重置首次进入和白名单状态
        if (TextUtils.isEmpty(PopFeedbackUtil.doGetUserId())) {
            // Resetting here makes the next show after a login request the whitelist again.
            mIsFirstEnter = true;
            mIsWhiteUserAccount = false;
            return;
        }

        // For this one spm the entry is never shown, even for a whitelisted user.
        if ("181.11187363.0.0".equals(mSpm)) {
            return;
        }

        // 首次进入时查询线上配置的白名单
        if (mIsFirstEnter) {
            UniApi.getLogger().d(TAG, "第一次进入，请求网络");
            mIsFirstEnter = false;
            // The request is asynchronous, so this first call falls through and returns at the
            // whitelist check; on a true model the callback calls show again, which skips the
            // request because mIsFirstEnter is already false.
            PopFeedbackNet.request(StaticContext.context(), new PopFeedbackNet.FeedbackRequestCallback() {
                @Override
                public void onFinish(FusionMessage msg) {
                    if (msg != null && msg.getResponseData() instanceof PopFeedbackNet.PopFeedbackData) {
                        PopFeedbackNet.PopFeedbackData requestResult = (PopFeedbackNet.PopFeedbackData) msg.getResponseData();
                        // Only the exact string true whitelists the user; any other model leaves
                        // the flag unchanged.
                        if (!TextUtils.equals("true", requestResult.model)) {
                            return;
                        }
                        mIsWhiteUserAccount = true;
                        show(activity, mSpm, bundle);
                        UniApi.getLogger().d(TAG, "mtop请求为白名单用户");
                    }
                }

                @Override
                public void onFailed(FusionMessage msg) {
                    mIsWhiteUserAccount = false;
                }
            });
        }
        // Config values are read again on every show, so changes take effect on the next page.
        if (!mIsWhiteUserAccount) return;
        mJumpUrl = UniApi.getConfigCenter().getString("zenvelix_entire_feedback_config", "jump_url", DEFAULT_JUMP_URL);
        mIgnorePageConfig = UniApi.getConfigCenter().getString("zenvelix_entire_feedback_config", "black_list", DEFAULT_IGNORE_CONFIG);
        //设置黑名单页面
        mIgnorePageHepler.setPopFeedbackPageData(mIgnorePageConfig);
        //设置文案标题
        String contentTitle = UniApi.getConfigCenter().getString("zenvelix_entire_feedback_config", "feedback_title", "问题反馈");
        //是否允许关闭入口
        boolean enableAllowDismiss = UniApi.getConfigCenter().getString("zenvelix_entire_feedback_config", "enable_allow_dismiss", "0").equals("1");
        //入口位置的垂直百分比
        int enterPosition = UniApi.getConfigCenter().getInt("zenvelix_entire_feedback_config", "enter_position", 80);
        //黑名单页面不显示反馈入口
        if (isPageIgnoreShowFeedback()) {
            UniApi.getLogger().d(TAG, "黑名单页面，hide feedback ");
            return;
        }
        if (mPopFeedbackViewY == -1) {
            // Percentage of the screen height minus 84 dp; for example 80 on a 2000 px screen
            // where 84 dp is 252 px gives 0.8 × 1748 = 1398.
            mPopFeedbackViewY = (int) ((enterPosition / 100.0f) * (ScreenUtils.getScreenRealHeight(activity) - ScreenUtils.dpToPx(activity, 84)));
        }
        if (mUserClosedFeedback) {
            UniApi.getLogger().d(TAG, "主动关闭反馈入口");
            return;
        }
        if (mapScreenShot != null && !mapScreenShot.isRecycled()) {
            mapScreenShot.recycle();
            mapScreenShot = null;
        }

        // This local shadows the field; the field still points at the old view until the new one
        // is attached below.
        final PopFeedBackView mFeedbackView = new PopFeedBackView(activity, mFirstShowPopFeeback, mPopFeedbackViewY, enableAllowDismiss);
        int mPopFeedbackW = ScreenUtils.dpToPx(activity, 107);
        int mPopFeedbackH = ScreenUtils.dpToPx(activity, 42);

        mFeedbackView.setContentText(contentTitle);
        mFeedbackView.setPopFeedbackClickListener(new PopFeedBackView.PopFeedbackClickListener() {
            @Override
            public void onClick() {
                // Registers the measure before the click time is recorded, so the commit after
                // upload has a registered measure to use.
                AppMonitor.register("Feedback", "jump", MeasureSet.create()
                        .addMeasure("feedbacktime"));
                mClickStartTime = System.currentTimeMillis();
                if (TextUtils.isEmpty(mSpm)) {
                    // Falls back to the activity's or current fragment's spm when the caller
                    // passed none; the result is kept for later clicks.
                    mSpm = getWeexH5Spm(activity);
                }
                HashMap spmMapKv = new HashMap<String, String>();
                spmMapKv.put("clickPageSpm", mSpm);
                spmMapKv.put("feedbackSpm", "181.14401711.floatfeedback.d0");
                // For the two search spms the jump URL is overridden, and it stays overridden
                // until the next show reloads it from config.
                if (isZenvelixSearchPage(mSpm)) {
                    mJumpUrl = ZENVELIX_SEARCH_RESULT_FEED_BACK_JUMP_URL;
                }
                UniApi.getUserTracker().trackCommitEvent("floatfeedback", null, spmMapKv);
                if (!TextUtils.isEmpty(PopFeedbackUtil.getSpmAB(mSpm))) {
                    // Uses the field, which by click time is the view attached at the end of show.
                    UniApi.getUserTracker().uploadClickProps(PopFeedback.this.mFeedbackView, "floatfeedback", null, PopFeedbackUtil.getSpmAB(mSpm) + "." + "floatfeedback" + "." + "d0");
                }
                //获取屏幕截图，有loading
                mUIHelper.showProgressDialog("");
                // Screenshot capture runs on the shared executor; the listener then dismisses the
                // progress dialog or opens the page without an image.
                GlobalExecutorService.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        ScreenShotUtils.screenShot(activity, new ScreenShotMergeProcessImpl(), new ScreenShotListener() {
                            @Override
                            public void onSuccess(Bitmap bitmap) {
                                //保存截图并上传
                                saveAndUploadImage(activity, bitmap);
                                mUIHelper.dismissProgressDialog();
                            }

                            @Override
                            public void onFailed() {
                                mUIHelper.dismissProgressDialog();
                                openFeedbackPageWithoutImage(activity);
                            }
                        });
                    }
                });
            }
        });
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(mPopFeedbackW, mPopFeedbackH);
        // The new view is added before the old one is removed, so a repeated show on the same page
        // never leaves a gap without an entry.
        activity.getWindow().addContentView(mFeedbackView, lp);
        if (this.mFeedbackView != null) {
            this.mFeedbackView.removeMe();
            this.mFeedbackView = null;
        }
        this.mFeedbackView = mFeedbackView;
        //入口曝光埋点
        UniApi.getUserTracker().trackExposure("181.14401711.floatfeedback.d0", "Page_FloatFeedback", "floatfeedback", null);
    }

    /**
     * Opens the feedback page with the spm and page URL but no imgUrl.
     */
    private void openFeedbackPageWithoutImage(Activity activity) {
        Bundle bundle = new Bundle();
        // Keys are omitted rather than set empty when spm or page URL is missing; feedbackType is
        // always 0.
        if (!TextUtils.isEmpty(mSpm)) {
            bundle.putString("feedback_spm", mSpm);
        }
        if (!TextUtils.isEmpty(mPageUrl)) {
            bundle.putString("feedback_url", mPageUrl);
        }
        bundle.putString("feedbackType", "0");
        NavHelper.openPage(activity, mJumpUrl, bundle);
    }

    /**
     * 保存并上传截图
     *
     * @param bitmap
     */
    private void saveAndUploadImage(final Activity activity, Bitmap bitmap) {
        // When saving yields an empty path, nothing is uploaded and no page is opened.
        final String path = ScreenShotUtils.saveBitmap(activity, bitmap);
        if (!TextUtils.isEmpty(path)) {
            PhotoUploadHelper photoUploadHelper = new PhotoUploadHelper(activity.getApplicationContext());
            photoUploadHelper.setOnUploadPhotoCallback(new PhotoUploadHelper.OnUploadPhotoCallback() {
                @Override
                public void onUploadPhotoStart() {
                }

                @Override
                public void onUploadPhotoFailed(int what, String message) {
                    // Called both by the uploader and by onUploadPhotoComplete when no URL came
                    // back.
                    mUIHelper.dismissProgressDialog();
                    openFeedbackPageWithoutImage(activity);
                }

                @Override
                public void onUploadPhotoComplete(ArrayList<PhotoModel> success) {
                    // If the upload returns no URL, the page opens as on a failed upload, without
                    // imgUrl, and the saved file is not deleted.
                    mUIHelper.dismissProgressDialog();
                    // Only the first uploaded model is used.
                    if (null != success && success.size() > 0) {
                        PhotoModel uploadPhotoModel = success.get(0);
                        if (!TextUtils.isEmpty(uploadPhotoModel.getUploadUrl())) {
                            Bundle bundle = new Bundle();
                            if (!TextUtils.isEmpty(mSpm)) {
                                bundle.putString("feedback_spm", mSpm);
                            }
                            if (!TextUtils.isEmpty(mPageUrl)) {
                                bundle.putString("feedback_url", mPageUrl);
                            }
                            bundle.putString("imgUrl", uploadPhotoModel.getUploadUrl());
                            bundle.putString("feedbackType", "0");
                            UniApi.getLogger().d(TAG, "###localPath = " + uploadPhotoModel.getOriginalPath() + ",url=" + uploadPhotoModel.getUploadUrl());
                            // The local screenshot file is deleted only on this success path.
                            FileUtil.delete(path);
                            // Elapsed time from the click to here, in milliseconds.
                            AppMonitor.Stat.commit("Feedback", "jump", System.currentTimeMillis() - mClickStartTime);
                            NavHelper.openPage(activity, mJumpUrl, bundle);
                            return;
                        }
                    }
                    // An empty result or a missing upload URL falls back to the page without
                    // imgUrl.
                    onUploadPhotoFailed(0, null);
                }
            });
            PhotoModel photoModel = new PhotoModel();
            photoModel.setOriginalPath(path);
            photoUploadHelper.startUploadFile(photoModel);
        }
    }

    public void removeIfNeed() {
        // Saves the offset and closed flag from the view before it is removed, so the next show
        // reuses them; it does nothing when no view is attached.
        if (mFeedbackView != null) {
            mPopFeedbackViewY = mFeedbackView.getYOffset();
            mFirstShowPopFeeback = false;
            mUserClosedFeedback = mFeedbackView.isUserColsed();
            mFeedbackView.removeMe();
            mFeedbackView = null;
        }
    }

    /**
     * 通过黑名单判断当前页面是否不显示反馈入口
     */
    private boolean isPageIgnoreShowFeedback() {
        // An empty config means no page is hidden, whatever the helper still holds.
        if (TextUtils.isEmpty(mIgnorePageConfig)) return false;
        boolean ignoreShowByspm = false;
        boolean ignoreShowByPageUrl = false;
        //黑名单spm判断
        String spmAB = PopFeedbackUtil.getSpmAB(mSpm);
        if (!TextUtils.isEmpty(spmAB)) {
            ignoreShowByspm = mIgnorePageHepler.matchSpmAB(spmAB);
        }
        //黑名单url判断
        if (!ignoreShowByspm && !TextUtils.isEmpty(mPageUrl)) {
            ignoreShowByPageUrl = mIgnorePageHepler.matchPageUrl(mPageUrl);
        }
        if (ignoreShowByspm || ignoreShowByPageUrl) {
            return true;
        }
        return false;
    }

    /**
     * 获取weex或h5页面的spm
     *
     * @param activity
     * @return
     */
    private String getWeexH5Spm(Activity activity) {
        // Returns an empty string when the activity is neither type or the fragment has no spm;
        // BaseActivity is tested before TripBaseActivity.
        String spm = "";
        if (activity instanceof BaseActivity) {
            spm = ((BaseActivity) activity).getPageSpmCnt();
        } else if (activity instanceof TripBaseActivity) {
            TripBaseFragment currentFragment = ((TripBaseActivity) activity).getCurrentFragment();
            if (currentFragment != null && currentFragment.getSpmCnt() != null) {
                spm = currentFragment.getSpmCnt();
            }
        }
        return spm;
    }

    /**
     * 是否是搜索
     *
     * @param spm
     * @return
     */
    private boolean isZenvelixSearchPage(String spm) {
        // Matches the full spm string exactly, not only its first two segments.
        return "181.8947139.0.0".equals(spm) || "181.7871893.0.0".equals(spm);
    }
}
