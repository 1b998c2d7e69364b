/*
 * Shows a share panel whose rows of share channels are built only after a share-config network
 * request returns. onCreate reads the arguments. onCreateView inflates the layout and starts the
 * request. Its callback applies the server config if present, then resolves the channel lists,
 * builds the views and can also query a promotional banner. Tapping a channel can send a click
 * report on a background thread, runs the share, and closes the page 200 ms later. The
 * picture-mode flag is static, so all instances share it; onDestroy resets it.
 */
package com.taobao.trip.share.ui;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.btrip.R;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.statistic.CT;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.commonbusiness.ui.share.QueryShareShow;
import com.taobao.trip.share.base.ShareAppFactory;
import com.taobao.trip.share.base.TripShareConfigCenter;
import com.taobao.trip.share.netrequest.ShareParamsNetV2;
import com.taobao.trip.share.ui.shareapp_new.NewShareApp;
import com.taobao.trip.share.ui.utils.ShareGiftActivityMtopHandler;
import com.taobao.trip.share.ui.utils.ShareUtils;

import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareHomeFragment extends TripBaseFragment {

    private static final String TAG = "ShareHomeFragment";
    /**
     * Picture mode is on unless the arguments carry a non-empty "content" string. It decides which
     * default channels are used and whether the img_url preview is shown. Because the field is
     * static, a second instance created before onDestroy runs would see the last value set.
     */
    private static boolean isPicModel = true;

    /**
     * UI相关变量
     */
    private View mRootView;
    private TextView mTitle;
    private View mTitleDivider;
    private View mShareContentView;
    private HorizontalScrollView topScrollView;
    private HorizontalScrollView bottomScrollView;
    private View dividerView;
    private View layoutContent;
    private ZenvelixImageView imageContent;
    /**
     * Filled only from a non-empty "click_report" argument. While it is non-empty, every channel
     * tap sends a GET request to it before the share runs.
     */
    private String clickReportUrl;
    private TextView mTvTip;

    /**
     * Apps for the top row. This is null when no channel ids resolved, and an empty list when
     * every id was rejected by ShareAppFactory.
     */
    private List<NewShareApp> mChannels;
    /**
     * Apps for the bottom row, with the same null and empty rules as mChannels.
     */
    private List<NewShareApp> mSubChannels;

    /**
     * 是否请求活动接口
     */
    private boolean queryHuoDong;
    private Bundle mBundle;

    // 活动内容
    private RelativeLayout mRlBannerLayout;
    private TextView mTvBannerTitle;
    private TextView mTvBannerSubTitle;
    private TextView mTvRightText;
    private ZenvelixImageView mIvRightIcon;
    private FrameLayout mFlBannerBg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for initView and getActivityUrl. initParam dereferences the bundle without a null
        // check, so this fragment needs arguments to be set.
        mBundle = getArguments();
        initParam(mBundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 在inflate的时候，parent传为null
        mRootView = inflater.inflate(R.layout.share_home_fragment, null);
        // This must run before initConfig, because the request callback reads isPicModel in
        // initShareApp and in initView.
        initPicModel();
        Bundle arg = getArguments();
        initConfig(arg);
        return mRootView;
    }

    private void initConfig(final Bundle arg) {
        // Until the response arrives, the root view is shown without channels, title or banner,
        // since all of them are built in the callback.
        TripShareConfigCenter.getInstance().init();
        ShareParamsNetV2.request(new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage fusionMessage) {
                Object responseData = fusionMessage.getResponseData();
                // Server values are applied only when the response has the expected bean type.
                // Otherwise the panel is still built from whatever config the center already
                // holds.
                if (responseData instanceof ShareParamsNetV2.ShareParamsBeanV2) {
                    ShareParamsNetV2.ShareParamsBeanV2 bean = (ShareParamsNetV2.ShareParamsBeanV2) responseData;
                    TripShareConfigCenter.getInstance().refreshMiddleUrl(bean.middleUrl);
                    TripShareConfigCenter.getInstance().setPopStyle(bean.popStyle);
                }
                // The order matters. initShareApp fills mChannels and mSubChannels, which initView
                // reads through initShareItemList. queryBanner comes last because initBannerUI
                // uses banner views that initView looks up.
                initShareApp(arg);
                initView();
                if (queryHuoDong) {
                    queryBanner(getActivityUrl());
                }
            }
        });
    }

    /**
     * The lists are resolved in order: arguments, then server config, then defaults. Example:
     * arguments ["a","b","c"], where "a" is a configured main channel and "b" a sub channel, give
     * top [a] and bottom [b], and "c" is dropped. If arguments are given but none match, both
     * lists are empty, so the defaults are used and the server lists are skipped.
     */
    private void initShareApp(Bundle arg) {
        List<String> channels = new ArrayList<String>();
        List<String> subChannels = new ArrayList<String>();
        List<String> channelsParams = getChannelsParams(arg);
        if (channelsParams != null && !channelsParams.isEmpty()) {
            int size = channelsParams.size();
            for (int i = 0; i < size; i++) {
                String channel = channelsParams.get(i);
                //准备主要渠道
                if (TripShareConfigCenter.getInstance().isInChannels(channel)) {
                    channels.add(channel);
                } else if (TripShareConfigCenter.getInstance().isInSubChannelsConfig(channel)) {
                    //准备次要渠道
                    subChannels.add(channel);
                }
            }
        }
        //如果没有传channels,从服务端下发拿
        if (channelsParams == null || channelsParams.isEmpty()) {
            // The server lists are consulted only when the "channels" argument is missing,
            // unreadable or empty. They may be null, which the check below handles.
            channels = TripShareConfigCenter.getInstance().getChannelsList();
            subChannels = TripShareConfigCenter.getInstance().getSubChannelsList();
        }
        //如果都没有,用默认channels
        if ((channels == null || channels.isEmpty()) &&
                (subChannels == null || subChannels.isEmpty())) {
            // The defaults depend on picture mode, so initPicModel must already have run.
            channels = ShareAppFactory.createDefaultChannels(isPicModel);
            subChannels = ShareAppFactory.createDefaultSubChannels(isPicModel);
        }

        // Each id becomes an app built with the full argument bundle. Ids the factory cannot build
        // are skipped.
        mChannels = convertChannelsToShareAppList(channels, arg);
        mSubChannels = convertChannelsToShareAppList(subChannels, arg);

        initShareParams(mChannels, arg);
        initShareParams(mSubChannels, arg);
    }

    private final String KEY_CHANNELS = "channels";

    /**
     * Three forms are accepted: a JSON array string, a String[] or an ArrayList. Example: the
     * string ["x","y"] gives [x, y]. Any other type, or a parse exception, returns null, which
     * makes initShareApp fall back to the server config.
     */
    private List<String> getChannelsParams(Bundle arg) {
        if (arg != null && arg.containsKey(KEY_CHANNELS)) {
            try {
                Object channels = arg.get(KEY_CHANNELS);
                if (channels != null) {
                    if (channels instanceof String) {
                        return JSONObject.parseArray((String) channels, String.class);
                    } else if (channels instanceof String[]) {
                        return Arrays.asList((String[]) channels);
                    } else if (channels instanceof ArrayList) {
                        // Read back through getStringArrayList rather than the object already in
                        // hand, so the result is typed as a list of strings.
                        return arg.getStringArrayList(KEY_CHANNELS);
                    }
                }
            } catch (Exception e) {
                UniApi.getLogger().e(TAG, e);
            }
        }
        return null;
    }

    /**
     * Each non-null app receives the same argument bundle, so they all share one set of share
     * parameters.
     */
    private void initShareParams(List<NewShareApp> apps, Bundle arg) {
        if (apps != null) {
            for (NewShareApp app : apps) {
                if (app != null) {
                    app.initShareParams(arg);
                }
            }
        }
    }

    /**
     * Returns null for null or empty input. A list can still come back empty when every id is
     * rejected.
     */
    private List<NewShareApp> convertChannelsToShareAppList(List<String> appIds, Bundle bundle) {
        if (appIds == null || appIds.isEmpty()) {
            return null;
        }
        List<NewShareApp> apps = new ArrayList<NewShareApp>();
        int size = appIds.size();
        for (int i = 0; i < size; i++) {
            NewShareApp newApp = ShareAppFactory.createShareApp(appIds.get(i), bundle);
            if (newApp != null) {
                apps.add(newApp);
            }
        }
        return apps;
    }


    /**
     * Example: "content" = "hello" turns picture mode off. A missing or empty "content" turns it
     * on.
     */
    private void initPicModel() {
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("content")
                && !TextUtils.isEmpty(arguments.getString("content"))) {
            isPicModel = false;
        } else {
            isPicModel = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the static flag so the next instance starts in picture mode. It also clears the
        // image map that NewShareApp keeps statically.
        isPicModel = true;
        if (NewShareApp.mDownloadImageMap != null) {
            NewShareApp.mDownloadImageMap.clear();
        }
    }

    private void initParam(Bundle arg) {
        // Logs every argument before any key is read.
        UniApi.getLogger().d(TAG, ShareUtils.convertBundleToJsonString(arg));
        // An empty "click_report" leaves clickReportUrl null, so taps send no report.
        if (arg.containsKey("click_report") && !TextUtils.isEmpty(arg.getString("click_report"))) {
            clickReportUrl = arg.getString("click_report");
        }
        if (arg.containsKey("requestHuoDong")) {
            // The flag stays false unless "requestHuoDong" is present and true.
            queryHuoDong = arg.getBoolean("requestHuoDong", false);
        }
        // A missing "bizType" key passes null, since Bundle.getString returns null for absent
        // keys.
        TripShareConfigCenter.getInstance().setBizType(arg.getString("bizType"));
    }

    /**
     * Called from the network callback, after initShareApp, so the channel lists are ready when
     * the rows are built here.
     */
    private void initView() {
        mTitle = (TextView) mRootView.findViewById(R.id.commonbiz_share_title);
        mTitleDivider = mRootView.findViewById(R.id.commonbiz_share_top_divider);
        mShareContentView = mRootView.findViewById(R.id.commonbiz_share_ll);
        final View mShareRightBtn = mRootView.findViewById(R.id.commonbiz_share_pop_dismiss);
        topScrollView = (HorizontalScrollView) mRootView.findViewById(R.id.scrollview_top);
        bottomScrollView = (HorizontalScrollView) mRootView.findViewById(R.id.scrollview_bottom);
        dividerView = mRootView.findViewById(R.id.view_divider);
        layoutContent = mRootView.findViewById(R.id.scrollview_content);
        imageContent = mRootView.findViewById(R.id.image_content);

        View textView = mRootView.findViewById(R.id.commonbiz_share_cancel_tv);

        // One listener serves the background root, the dismiss button and the cancel text, so any
        // of them closes the page. Only the cancel text sends a tracking event before closing.
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.commonbiz_share_cancel_tv:
                        UniApi.getUserTracker().trackCtrlClickedOnPage(getPageName(), null, CT.Button.toString() + "-Cancel", null);
                }
                closeActivity();
            }
        };
        mRootView.findViewById(R.id.share_main_root).setOnClickListener(clickListener);
        mTvTip = (TextView) mRootView.findViewById(R.id.commonbiz_share_tip);
        String tip = "";
        // The tip line is shown only for a non-empty "tip_message" and is hidden otherwise.
        if (mBundle.containsKey("tip_message") && !TextUtils.isEmpty(mBundle.getString("tip_message"))) {
            mTvTip.setVisibility(View.VISIBLE);
            tip = mBundle.getString("tip_message");
            mTvTip.setText(tip);
        } else {
            mTvTip.setVisibility(View.GONE);
        }

        //本地填充内容模式--带图片的分享
        if (isPicModel && mBundle.containsKey("img_url") && !TextUtils.isEmpty(mBundle.getString("img_url"))) {
            String imgUrl = mBundle.getString("img_url");
            layoutContent.setVisibility(View.VISIBLE);
            imageContent.failListener(new IPhenixListener<FailPhenixEvent>() {
                @Override
                public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                    layoutContent.setVisibility(View.GONE);
                    return false;
                }
            }).setImageUrl(imgUrl);
        }
        mShareContentView.setVisibility(View.VISIBLE);

        mShareRightBtn.setOnClickListener(clickListener);
        textView.setOnClickListener(clickListener);
        // This runs after mTitle and the scroll views are found, since the rows are added to those
        // scroll views.
        initShareItemList();
        // A missing or empty "display_title" leaves the title and its divider in their layout
        // state.
        if (mBundle.containsKey("display_title")) {
            String title = mBundle.getString("display_title");
            if (!TextUtils.isEmpty(title)) {
                mTitle.setText(title);
                mTitle.setVisibility(View.VISIBLE);
                mTitleDivider.setVisibility(View.VISIBLE);
            }
        }
        // 运营弹层
        mRlBannerLayout = mRootView.findViewById(R.id.share_home_rl_banner_layout);
        mTvBannerTitle = mRootView.findViewById(R.id.share_home_tv_banner_title);
        mTvBannerSubTitle = mRootView.findViewById(R.id.share_home_tv_banner_subtitle);
        mTvRightText = mRootView.findViewById(R.id.share_home_tv_banner_right_text);
        mIvRightIcon = mRootView.findViewById(R.id.share_home_tv_banner_right_image);
        mFlBannerBg = mRootView.findViewById(R.id.share_home_tv_banner_background);

    }

    private void closeActivity() {
        popToBack();
    }

    /**
     * 初始化渠道layout
     */
    private void initShareItemList() {
        // A fresh LinearLayout is made for each row and placed inside its HorizontalScrollView, so
        // a row wider than the screen scrolls sideways.
        LinearLayout topLayout = new LinearLayout(mAct);
        topLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout bottomLayout = new LinearLayout(mAct);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);

        addChannelsToContainer(topLayout, mChannels);
        addChannelsToContainer(bottomLayout, mSubChannels);
        // The divider is hidden only when the top row is empty. An empty bottom row does not
        // affect it.
        if (topLayout.getChildCount() == 0) {
            dividerView.setVisibility(View.GONE);
        }
        topScrollView.addView(topLayout);
        bottomScrollView.addView(bottomLayout);
    }

    private void addChannelsToContainer(LinearLayout container, List<NewShareApp> channels) {
        if (channels != null && !channels.isEmpty()) {
            int size = channels.size();
            for (int i = 0; i < size; i++) {
                View view = createShareAppView(channels.get(i));
                if (view != null) {
                    container.addView(view);
                }
            }
        }
    }

    /**
     * The icon and name come from the config center by share id. When those are empty, the app's
     * own resource icon and name are used. A null app yields no view, and addChannelsToContainer
     * skips it.
     */
    private View createShareAppView(final NewShareApp app) {
        if (app == null) {
            return null;
        }
        View view = LayoutInflater.from(mAct).inflate(R.layout.share_home_list_item, null);
        ZenvelixImageView ivAppIcon = (ZenvelixImageView) view.findViewById(R.id.iv_app_icon);
        TextView tvAppName = (TextView) view.findViewById(R.id.tv_app_name);

        String icon = TripShareConfigCenter.getInstance().getChannelsIcon(app.getShareId());
        String text = TripShareConfigCenter.getInstance().getChannelsName(app.getShareId());

        if (!TextUtils.isEmpty(icon)) {
            ivAppIcon.setImageUrl(icon);
        } else {
            // The app's resource id is wrapped into a scheme string that the image view can load
            // like a URL.
            ivAppIcon.setImageUrl(SchemeInfo.wrapRes(app.getIcon()));
        }

        if (!TextUtils.isEmpty(text)) {
            tvAppName.setText(text);
        } else {
            tvAppName.setText(app.getAppName());
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The click report is queued before the share runs, so it is sent even if execute
                // opens another screen.
                if (!TextUtils.isEmpty(clickReportUrl)) {
                    setClickReport();
                }
                app.execute();
                app.trackSpm(v);
                // 延迟关闭分享页
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            popToBack();
                            if (NavHelper.findPage("shareV2")) {
                                popToBack();
                            }
                        } catch (Throwable e) {
                            UniApi.getLogger().e("SharePage", e);
                        }
                    }
                }, 200);
            }
        });
        return view;
    }

    /**
     * Sends a GET request on the global executor, off the UI thread. Only the response stream is
     * opened and closed, and the body is never read. Connect and read timeouts are 5000 ms each.
     * Failures are only logged.
     */
    public void setClickReport() {
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                InputStream is = null;
                try {
                    URL xmlUrl;
                    // The field is read when the task runs, not when the tap happens.
                    xmlUrl = new URL(clickReportUrl);
                    connection = (HttpURLConnection) xmlUrl.openConnection();
                    connection.setConnectTimeout(5 * 1000);
                    connection.setReadTimeout(5 * 1000);
                    // 设置请求方式，默认是GET
                    connection.setRequestMethod("GET");
                    // 设置时候从connect读取数据
                    connection.setDoInput(true);
                    is = connection.getInputStream();
                } catch (Exception e) {
                    UniApi.getLogger().e("share", e.toString());
                } finally {
                    // The stream is closed before the connection is released, and both steps run
                    // whether or not the request succeeded.
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (connection != null) {
                            connection.disconnect();
                        }
                    } catch (IOException e) {
                        Log.w("StackTrace", e);
                    }
                }
            }
        });
    }

    /**
     * 活动页面url，优先h5_url，其次native_url
     */
    private String getActivityUrl() {
        // Example: an "h5_url" that comes back empty from ShareUtils.fixUrl, plus "native_url" =
        // "n", gives "n". When neither key yields a value, the result is "" or null, and that is
        // still passed to queryBanner.
        if (mBundle == null) {
            return "";
        }
        String activityUrl = "";
        if (mBundle.containsKey("h5_url")) {
            activityUrl = ShareUtils.fixUrl(mBundle.getString("h5_url"));
        }
        if (TextUtils.isEmpty(activityUrl) && mBundle.containsKey("native_url")) {
            activityUrl = mBundle.getString("native_url");
        }
        return activityUrl;
    }

    /**
     * 请求接口，获取分享活动
     *
     * @param url（活动页面url）
     */
    private void queryBanner(String url) {
        // The response data is treated as a JSON string. The banner is filled only when
        // shareSuccess is exactly "true" and a show config is present. onFailed only calls super,
        // so a failed query leaves the banner as the layout left it.
        ShareGiftActivityMtopHandler.queryShareBannerShowData(getContext(), url, new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage fusionMessage) {
                super.onFinish(fusionMessage);
                if (fusionMessage != null && fusionMessage.getResponseData() != null) {
                    QueryShareShow.MtopTripwmiscSharegiftShareShowResponseData data = JSON.parseObject((String) fusionMessage.getResponseData(), QueryShareShow.MtopTripwmiscSharegiftShareShowResponseData.class);
                    if (data != null && "true".equals(data.getShareSuccess())) {
                        QueryShareShow.ShareEnvConfig shareEnvConfig = data.getShareOprShowConfig();
                        if (shareEnvConfig != null) {
                            initBannerUI(shareEnvConfig);
                        }
                    }
                }

            }

            @Override
            public void onFailed(FusionMessage fusionMessage) {
                super.onFailed(fusionMessage);

            }
        });
    }

    /**
     * banner区域
     *
     * @param shareEnvConfig
     */
    private void initBannerUI(final QueryShareShow.ShareEnvConfig shareEnvConfig) {
        // A null config hides the banner. queryBanner itself only calls this with a non-null
        // config.
        if (shareEnvConfig == null) {
            mRlBannerLayout.setVisibility(View.GONE);
            return;
        }
        mRlBannerLayout.setVisibility(View.VISIBLE);
        String bgImg = shareEnvConfig.getBackgroundUrl();
        // A background URL is fetched with Phenix, and only the final, non-intermediate drawable
        // is applied. A failed fetch leaves the current background. The default drawable is used
        // only when the URL is empty.
        if (!TextUtils.isEmpty(bgImg)) {
            Phenix.instance()
                    .load(bgImg)
                    .succListener(new IPhenixListener<SuccPhenixEvent>() {
                        @Override
                        public boolean onHappen(SuccPhenixEvent event) {
                            if (event.getDrawable() != null && !event.isIntermediate()) {
                                BitmapDrawable bd = event.getDrawable();
                                mFlBannerBg.setBackgroundDrawable(bd);
                            }
                            return true;
                        }
                    }).failListener(new IPhenixListener<FailPhenixEvent>() {
                @Override
                public boolean onHappen(FailPhenixEvent event) {
                    return true;
                }
            }).fetch();
        } else {
            mFlBannerBg.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.share_bg_home_banner));
        }
        // Each of the title, subtitle, right text and icon is shown only when its value is
        // non-empty, and hidden otherwise.
        if (!TextUtils.isEmpty(shareEnvConfig.getTitle())) {
            mTvBannerTitle.setVisibility(View.VISIBLE);
            mTvBannerTitle.setText(shareEnvConfig.getTitle());
        } else {
            mTvBannerTitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(shareEnvConfig.getSubTitle())) {
            mTvBannerSubTitle.setVisibility(View.VISIBLE);
            mTvBannerSubTitle.setText(shareEnvConfig.getSubTitle());
        } else {
            mTvBannerSubTitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(shareEnvConfig.getText())) {
            mTvRightText.setVisibility(View.VISIBLE);
            mTvRightText.setText(shareEnvConfig.getText());
        } else {
            mTvRightText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(shareEnvConfig.getIconUrl())) {
            mIvRightIcon.setVisibility(View.VISIBLE);
            mIvRightIcon.setImageUrl(shareEnvConfig.getIconUrl());
        } else {
            mIvRightIcon.setVisibility(View.GONE);
        }
        // Both the right text and the icon open the target URL and send the same click event.
        // Without a target URL, neither gets a click listener.
        if (!TextUtils.isEmpty(shareEnvConfig.getTargetUrl())) {
            mTvRightText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UniApi.getNavigator().openPage(getContext(), shareEnvConfig.getTargetUrl(), null);
                    UniApi.getUserTracker().uploadClickProps(mTvRightText, "share_award_click", null, "181.8952626.1.share_award_click");
                }
            });

            mIvRightIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UniApi.getNavigator().openPage(getContext(), shareEnvConfig.getTargetUrl(), null);
                    UniApi.getUserTracker().uploadClickProps(mIvRightIcon, "share_award_click", null, "181.8952626.1.share_award_click");

                }
            });
        }
    }

    @Override
    protected String getPageName() {
        return "Share_Index";
    }

    @Override
    protected String getPageSpmCnt() {
        return "181.8952626.0.0";
    }
}
