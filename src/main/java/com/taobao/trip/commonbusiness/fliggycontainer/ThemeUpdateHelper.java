/*
 * Reads the current theme's tab bar configuration and applies it to the bottom tab bar:
 * background, per-tab icons, labels, Lottie animations, text colours, badges, pass-through
 * arguments and an optional bubble popup. updateTheme fills per-tab maps keyed "tabId.0" (normal
 * state) and "tabId.1" (selected state) and counts the images it must fetch. It then either
 * refreshes at once or starts Phenix downloads, and the last download to arrive triggers the
 * refresh. refreshThemTab walks mTabList by index alongside the bar's items, pushes each item to
 * the controller, and finally shows a bubble for the last tab whose theme entry carries bubble
 * text.
 */
package com.taobao.trip.commonbusiness.fliggycontainer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.thememanager.ThemeData;
import com.zenvelix.thememanager.ThemeManager;
import com.taobao.btrip.R;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.trip.commonbusiness.fliggycontainer.bean.TabbarItemBean;
import com.taobao.trip.commonbusiness.fliggycontainer.tabbar.BottomTabBar;
import com.taobao.trip.commonbusiness.fliggycontainer.tabbar.BottomTabBarItem;
import com.taobao.trip.commonbusiness.fliggycontainer.tabbar.BottomTabBarTab;
import com.taobao.trip.commonbusiness.fliggycontainer.tabbar.badge.BadgePointItem;
import com.taobao.trip.commonbusiness.fliggycontainer.tabbar.badge.ConfigIconItem;
import com.taobao.trip.commonbusiness.joinjourney.JoinJourneyComponent;
import com.taobao.trip.commonbusiness.joinjourney.OnBubberClickListener;
import com.taobao.trip.commonbusiness.utils.ColorUtils;
import com.taobao.trip.commonservice.badge.request.BadgeMtopRequestHelper;
import com.taobao.trip.commonservice.badge.request.MtopCallback;
import com.taobao.trip.commonservice.badge.utils.CollectionsUtil;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ThemeUpdateHelper {

    /**
     * Action string of the local broadcast that sends the Destination tab its destId, showGuide
     * and pageType.
     */
    private static final String UPDATE_DESTINATION_TAB_PAGE = "update_destination_tab";
    private ZenvelixTabBarController mZenvelixTabBarController;
    private Context mContext;
    private BottomTabBar mTabBarView;
    private List<TabbarItemBean> mTabList;
    /**
     * Number of images that must land in mDrawableMap before the tab bar is refreshed; updateTheme
     * recomputes it on every call.
     */
    private int mCacheDrawableCount;
    private String mTabBackgroundColor;
    private String mBubbleTabId;
    private String mBubbleJumpUrl;
    private String mBubbleText;
    private static final String TAG = "ThemeUpdateHelper";
    /**
     * Exposure arguments per tab id. They are reported as "TabIcon" exposures after each refresh
     * and are exposed through getTrackMap.
     */
    private Map<String, Map> mTrackMap = new HashMap<>();

    /**
     * Downloaded images keyed "tabId.0", "tabId.1" or "tabBackgroundImage". Its size is compared
     * against mCacheDrawableCount.
     */
    private Map<String, Drawable> mDrawableMap = new HashMap<>();
    private Map<String, String> mLabelMap = new HashMap<>();
    /**
     * Lottie URL per state key. An empty string tells the bar item to drop back from animation to
     * a static icon.
     */
    private Map<String, String> mLottieMap = new HashMap<>();
    private Map<String, Boolean> mEachLottieAutoPlayMap = new HashMap<>();
    private Map<String, String> mEachTabTextColorMap = new HashMap<>();
    private Map<String, Boolean> mEachTabTextBoldMap = new HashMap<>();
    private Map<String, ThemeData.ResultBean.TabbarBean.IconsBean> mIconsBeanMap = new HashMap<>();
    /**
     * Parsed JSON from each icon's url, keyed by tab id. It may hold null when the url is empty or
     * is not a JSON object.
     */
    private Map<String, JSONObject> mParamsMap = new HashMap<>();
    private static final String DEFAULT_TAB_TEXT_COLOR = "#3D3D3D";
    /**
     * Applied to both states of every tab, unless a valid per-tab colour in mEachTabTextColorMap
     * overrides it.
     */
    private String mTabTextColor = DEFAULT_TAB_TEXT_COLOR;

    /**
     * The list and the bar are paired by index, so element i of tabList must describe bar item i.
     */
    public ThemeUpdateHelper(Context context, ZenvelixTabBarController zenvelixTabBarController, BottomTabBar tabBarView, List<TabbarItemBean> tabList) {
        mContext = context;
        mZenvelixTabBarController = zenvelixTabBarController;
        mTabBarView = tabBarView;
        mTabList = tabList;
    }

    /**
     * <p>功能描述:更新主题</p>
     *
     */
    public void updateTheme() {
        // Only these maps and the counter are reset here. The Lottie, auto-play, colour and bold
        // maps keep earlier entries unless this theme writes the same keys again.
        mIconsBeanMap.clear();
        mLabelMap.clear();
        mDrawableMap.clear();
        mParamsMap.clear();
        mTrackMap.clear();
        mCacheDrawableCount = 0;
        ThemeData theme = ThemeManager.getInstance().getZenvelixTheme(mContext);
        ThemeData.ResultBean.TabbarBean tabbar = theme.getTabbar();
        if (null == tabbar) {
            UniApi.getLogger().d(TAG, "updateTheme:tabbar = null");
            // With no tab bar theme, the refresh runs at once from whatever the maps now hold; the
            // icon and label maps were just emptied, so every tab takes its built-in icons and
            // titles.
            updateTabbar();
        } else {
            String tabBackgroundColor = tabbar.getTabBackgroundColor();
            String tabBackgroundImageUrl = tabbar.getTabBackgroundImageUrl();
            String normalTextColor = tabbar.getTabNormalTextColor();
            List<ThemeData.ResultBean.TabbarBean.IconsBean> iconsBeans = tabbar.getIcons();
            // Only values of the form "#RRGGBB" are accepted. For example, "#FFF" fails and the
            // background falls back to white.
            if (checkColor(tabBackgroundColor)) {
                mTabBackgroundColor = tabBackgroundColor;
            } else {
                mTabBackgroundColor = "#FFFFFF";
            }
            if (checkColor(normalTextColor)) {
                mTabTextColor = normalTextColor;
            } else {
                //没有配置或者配置有问题，都使用默认颜色
                mTabTextColor = DEFAULT_TAB_TEXT_COLOR;
            }

            if (iconsBeans != null && iconsBeans.size() > 0) {
                // Counting starts at two images per icon. For example, three icons with one
                // missing its selected URL, plus a background image, gives 6 - 2 + 1 = 5 images to
                // wait for.
                mCacheDrawableCount += iconsBeans.size() * 2;
                for (int i = 0; i < iconsBeans.size(); i++) {
                    ThemeData.ResultBean.TabbarBean.IconsBean iconsBean = iconsBeans.get(i);
                    String tabId = iconsBean.getTabId();
                    mIconsBeanMap.put(tabId, iconsBean);
                    // Beans with an empty tab id still put an entry under that id and count two
                    // images, but skip all per-state setup below.
                    if (!TextUtils.isEmpty(tabId)) {
                        Map trackArgs = iconsBean.getTrackArgs();
                        if (trackArgs != null && trackArgs.size() > 0) {
                            mTrackMap.put(tabId, trackArgs);
                        }
                        String tagS = tabId + ".1";
                        String tagU = tabId + ".0";
                        String textSelected = iconsBean.getTextSelected();
                        String textNormal = iconsBean.getTextNormal();
                        // Themed labels are stored only when both states have text, matching
                        // checkTabLabelMap, which needs both keys.
                        if (!TextUtils.isEmpty(textNormal) && !TextUtils.isEmpty(textSelected)) {
                            mLabelMap.put(tagU, shortLabel(textNormal));
                            mLabelMap.put(tagS, shortLabel(textSelected));
                        }
                        String urlNormal = iconsBean.getLottieNormalUrl();
                        String urlSelected = iconsBean.getLottieSelectedUrl();
                        //优先使用lottie资源
                        if (!TextUtils.isEmpty(urlSelected)) {
                            mLottieMap.put(tagS, urlSelected);
                        }
                        if (!TextUtils.isEmpty(urlNormal)) {
                            mLottieMap.put(tagU, urlNormal);
                        } else {
                            /*
                              当用户配置了lottie没有配置normal状态时，要考虑是否需要重置
                              如果不重置会导致用户在下一次更换主题或者更换样式的时候无法需要lottie转换为图标
                              这里的lottieMap放了一个空字符串代表这个状态要切换回图标
                             */
                            mLottieMap.put(tagU, "");
                        }
                        // Auto-play flags are written for both states whether or not a Lottie URL
                        // exists, so a later theme can switch auto-play off.
                        mEachLottieAutoPlayMap.put(tagU, iconsBean.isLottieNormalAutoPlay());
                        mEachLottieAutoPlayMap.put(tagS, iconsBean.isLottieSelectedAutoPlay());
                        //以下是每个tab上文字的颜色
                        String colorSelect = iconsBean.getTextSelectedColor();
                        String colorNormal = iconsBean.getTextNormalColor();
                        // Empty colours are skipped. Values that are present are validated with
                        // checkColor only at apply time in refreshThemTab.
                        if(!TextUtils.isEmpty(colorNormal)){
                            mEachTabTextColorMap.put(tagU,colorNormal);
                        }
                        if(!TextUtils.isEmpty(colorSelect)){
                            mEachTabTextColorMap.put(tagS,colorSelect);
                        }
                        mEachTabTextBoldMap.put(tagU,iconsBean.isTextNormalBold());
                        mEachTabTextBoldMap.put(tagS,iconsBean.isTextSelectedBold());
                        String url = iconsBean.getUrl();
                        JSONObject params = null;
                        if (!TextUtils.isEmpty(url)) {
                            // The icon's url field is treated as a JSON object of parameters. A
                            // parse failure is logged and leaves params null.
                            try {
                                params = JSON.parseObject(url);
                            } catch (Exception e) {
                                UniApi.getLogger().e(TAG, "theme's url format error", e);
                            }
                        }
                        // For the Destination tab the parameters are broadcast immediately, before
                        // any image download. Boolean.valueOf turns anything other than "true"
                        // (any case) into false, and a missing showGuide becomes "false".
                        if (TextUtils.equals(tabId, "Destination")) {
                            String destId = null;
                            String showGuide = null;
                            String pageType = null;
                            if (null != params) {
                                destId = params.getString("destId");
                                showGuide = params.getString("showGuide");
                                pageType = params.getString("pageType");
                            }
                            if (TextUtils.isEmpty(showGuide)) {
                                showGuide = "false";
                            }
                            sendMsg2Des(destId, Boolean.valueOf(showGuide), pageType);

                            if (null == params) {
                                // A Destination tab always ends up with parameters, even with no
                                // url, so alienType "1" reaches its args Bundle.
                                params = new JSONObject();
                            }
                            params.put("alienType", "1");
                        }
                        mParamsMap.put(tabId, params);
                        String iconNormalUrl = iconsBean.getIconNormalUrl();
                        String iconSelectedUrl = iconsBean.getIconSelectedUrl();
                        // Icons missing either URL are not downloaded, so their two counted images
                        // are taken back out.
                        if (TextUtils.isEmpty(iconNormalUrl) || TextUtils.isEmpty(iconSelectedUrl)) {
                            mCacheDrawableCount -= 2;
                        }
                    }
                }
            }

            if (!TextUtils.isEmpty(tabBackgroundImageUrl)) {
                mCacheDrawableCount++;
            }

            // With nothing to download, the refresh happens now; otherwise it is deferred to
            // checkIfAllDownloaded, fired from the download callbacks.
            if (mCacheDrawableCount == 0) {
                updateTabbar();
            } else {
                if (!TextUtils.isEmpty(tabBackgroundImageUrl)) {
                    downloadIcon("tabBackgroundImage", tabBackgroundImageUrl);
                }
                if (iconsBeans != null) {
                    for (int i = 0; i < iconsBeans.size(); i++) {
                        ThemeData.ResultBean.TabbarBean.IconsBean iconsBean = iconsBeans.get(i);
                        String iconNormalUrl = iconsBean.getIconNormalUrl();
                        String iconSelectedUrl = iconsBean.getIconSelectedUrl();
                        String tabId = iconsBean.getTabId();
                        if (!TextUtils.isEmpty(iconNormalUrl) && !TextUtils.isEmpty(iconSelectedUrl)) {
                            // The keys here must match the "tabId.0"/"tabId.1" keys that
                            // refreshThemTab and checkTabDrawableMap read back.
                            downloadIcon(tabId + ".0", iconNormalUrl);
                            downloadIcon(tabId + ".1", iconSelectedUrl);
                        }
                    }
                }
            }
        }
    }

    /**
     * Fetches one image with Phenix and stores it under id once the final, non-intermediate image
     * arrives. A failed load stores nothing, so the map never reaches mCacheDrawableCount and this
     * pass does not refresh the bar.
     */
    private void downloadIcon(final String id, String url) {
        Phenix.instance().load(url)
                .succListener(new IPhenixListener<SuccPhenixEvent>() {
                    @Override
                    public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                        if (succPhenixEvent.getDrawable() != null) {
                            if (!succPhenixEvent.isIntermediate()) {
                                // Progressive intermediate frames are ignored so each key is
                                // counted once, by its final image.
                                mDrawableMap.put(id, succPhenixEvent.getDrawable());
                                checkIfAllDownloaded();
                            }
                        }
                        return true;
                    }
                }).failListener(new IPhenixListener<FailPhenixEvent>() {
            @Override
            public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                return true;
            }
        }).fetch();
    }

    /**
     * Broadcasts within the app only. alienType is always "1", and showGuide is sent as the string
     * "true" or "false".
     */
    private void sendMsg2Des(String destId, boolean isShowGuide, String pageType) {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(mContext);
        Intent intent = new Intent();
        intent.setAction(UPDATE_DESTINATION_TAB_PAGE);
        intent.putExtra("destId", destId);
        intent.putExtra("alienType", "1");
        intent.putExtra("showGuide", String.valueOf(isShowGuide));
        intent.putExtra("pageType", pageType);
        manager.sendBroadcast(intent);
    }

    /**
     * Synchronized on the helper so the size-versus-count check from different callbacks runs one
     * at a time. The refresh fires when the stored image count equals the expected count.
     */
    private synchronized void checkIfAllDownloaded() {
        if (mDrawableMap.size() == mCacheDrawableCount) {
            updateTabbar();
        }
    }

    private boolean checkColor(String color) {
        // Checks only length and leading '#', not the hex digits. For example, "#3D3D3D" passes,
        // while null, "" and "#80FFFFFF" fail.
        if (!TextUtils.isEmpty(color) && color.length() == 7 && color.startsWith("#")) {
            return true;
        }
        return false;
    }

    /**
     * <p/>
     * 功能描述:避免label过长，截取7个字符串
     */
    private String shortLabel(String label) {
        // Cuts by UTF-16 char units. For example, "ABCDEFGHIJ" becomes "ABCDEFG"; null, empty or
        // short labels come back unchanged.
        if (!TextUtils.isEmpty(label) && label.length() > 7) {
            return label.substring(0, 7);
        }
        return label;
    }

    private void updateTabbar() {
        // The refresh always runs before the exposures, so the bar shows the new theme before its
        // icons are reported.
        refreshThemTab(true);
        if (!mTrackMap.isEmpty()) {
            Set<String> keys = mTrackMap.keySet();
            for (String key : keys) {
                trackTabIcon(key, mTrackMap.get(key), "TabIcon");
            }
        }
    }

    /**
     * <p>
     * 功能描述:上报曝光事件
     *
     * @param  category 分类 主题 TabIcon/TabPoint
     * @param  eventId 事件Id eg:Destination
     * @param  map 参数
     */
    private void trackTabIcon(String eventId, Map map, String category) {
        // Reports both an exposure and a commit event. For example, category "TabIcon" and eventId
        // "Destination" give the event name "Tab_Exposure_TabIcon_Destination". Any error is
        // logged and swallowed, so tracking never interrupts a refresh.
        try {
            if (!TextUtils.isEmpty(eventId) && map != null && map.size() > 0) {
                UniApi.getUserTracker().trackExposure("181.9476855." + category + "." + eventId, "Page_Home", category, map);
                UniApi.getLogger().d(TAG, "eventId:" + eventId + " | value:" + map.toString());
                UniApi.getUserTracker().trackCommitEvent("Tab_Exposure_" + category + "_" + eventId, null, map);
            }
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, "tab icon track error ");
        }
    }

    private void refreshThemTab(boolean useTheme) {
        if (null == mTabBarView) {
            return;
        }
        // A downloaded background image takes priority over the background colour.
        if (mDrawableMap.get("tabBackgroundImage") != null) {
            mTabBarView.setBackgroundDrawable(mDrawableMap.get("tabBackgroundImage"));
        } else {
            //获取背景色
            mTabBarView.setBackgroundColor(ColorUtils.parseColor(mTabBackgroundColor));
        }
        /*-----------------------气泡逻辑数据重置------------------*/
        mBubbleTabId = null;
        // Bubble fields are cleared on every refresh and then overwritten by each tab with bubble
        // text, so the last such tab in list order wins.
        mBubbleJumpUrl = null;
        mBubbleText = null;
        for (int i = 0; i < mTabList.size(); i++) {
            TabbarItemBean tabbarItemBean = mTabList.get(i);
            BottomTabBarItem barItem = mTabBarView.getBottomTabBarItem(i);
            if (null == tabbarItemBean || null == barItem) {
                continue;
            }
            Drawable selectIcon;
            Drawable normalIcon;
            String selectLabel;
            String normalLabel;
            // Null when the theme has no entry for this tab; the badge, url and markKey handling
            // below depends on that.
            ThemeData.ResultBean.TabbarBean.IconsBean iconsBean = mIconsBeanMap.get(tabbarItemBean.id);
            // 1.重置图标和文本
            if (useTheme && checkTabDrawableMap(tabbarItemBean.id)) {
                selectIcon = mDrawableMap.get(tabbarItemBean.id + ".1");
                normalIcon = mDrawableMap.get(tabbarItemBean.id + ".0");
                barItem.setTheme(true);
            } else {
                selectIcon = tabbarItemBean.checkedIcon;
                normalIcon = tabbarItemBean.uncheckedIcon;
                barItem.setTheme(false);
            }

            ConfigIconItem configIconItem = barItem.getConfigIconItem();
            if (configIconItem == null) {
                configIconItem = new ConfigIconItem();
            }

            if (useTheme && checkTabLabelMap(tabbarItemBean.id)) {
                normalLabel = mLabelMap.get(tabbarItemBean.id + ".0");
                selectLabel = mLabelMap.get(tabbarItemBean.id + ".1");
                configIconItem.setHaseTheme(true);
            } else {
                normalLabel = tabbarItemBean.uncheckedTitle;
                selectLabel = tabbarItemBean.checkedTitle;
                configIconItem.setHaseTheme(false);
            }

            barItem.setConfigIconItem(configIconItem);

            // A missing selected title falls back to the normal title, so the selected state never
            // shows a blank label.
            if (TextUtils.isEmpty(selectLabel)) {
                selectLabel = normalLabel;
            }
            // 重置数据
            if (iconsBean != null) {
                // markKey is replaced only for point type 1 with a key. Otherwise, while a theme
                // entry exists, the previous markKey stays on the bean.
                if (iconsBean.getPointType() == 1 && !TextUtils.isEmpty(iconsBean.getPointConfigureKey())) {
                    tabbarItemBean.markKey = iconsBean.getPointConfigureKey();
                }
                //气泡数据赋值
                if (!TextUtils.isEmpty(iconsBean.getBubbleText())) {
                    mBubbleTabId = tabbarItemBean.id;
                    mBubbleJumpUrl = iconsBean.getBubbleJumpUrl();
                    mBubbleText = iconsBean.getBubbleText();
                }
                if (!TextUtils.isEmpty(iconsBean.getUrl()) && iconsBean.getUrl().startsWith("page://")) {
                    tabbarItemBean.url = iconsBean.getUrl();
                } else {
                    tabbarItemBean.url = null;
                }
            } else {
                tabbarItemBean.markKey = null;
                tabbarItemBean.url = null;
            }
            //将参数透传到各个tab容器
            JSONObject params = mParamsMap.get(tabbarItemBean.id);
            // Every parameter is copied into the tab's args as a string via String.valueOf, so a
            // null JSON value becomes the text "null". Existing args keys not named here are left
            // in place.
            if (params != null && params.entrySet().size() > 0) {
                if (tabbarItemBean.args == null) {
                    tabbarItemBean.args = new Bundle();
                }
                Set<Map.Entry<String, Object>> entries = params.entrySet();
                for (Map.Entry<String, Object> entry : entries) {
                    String key = String.valueOf(entry.getKey());
                    String val = String.valueOf(entry.getValue());
                    tabbarItemBean.args.putString(key, val);
                }
            }

            // 2.重置红点
            BadgePointItem pointItem;
            // The message centre keeps whatever badge its item already has; every other tab gets a
            // badge computed from the theme.
            if (TextUtils.equals(tabbarItemBean.id, "MessageCenter")) {
                pointItem = barItem.getBadgePointItem();
            } else {
                //最初的数据从Mtop中的运营位来，运营位的告警点通过这里来告诉后台，如果需要置灰需要走运营位的接口
                pointItem = this.getPointItem(tabbarItemBean, barItem.getBadgePointItem(), iconsBean);
            }
            // A visible badge is reported as a "TabPoint" exposure under the tab id.
            if (pointItem != null && pointItem.getPointType() != BadgePointItem.PointType.NULL) {
                Map map = new HashMap(1);
                map.put("tabPoint", true);
                trackTabIcon(tabbarItemBean.id, map, "TabPoint");
            }
            String tagUnSelected = tabbarItemBean.id + ".0";
            String tagSelected = tabbarItemBean.id + ".1";
            //给lottie配置url
            if (mLottieMap.containsKey(tagUnSelected) && !TextUtils.isEmpty(mLottieMap.get(tagUnSelected))) {
                //新lottie处理逻辑
                barItem.setNormalLottie(mLottieMap.get(tagUnSelected));
            } else {
                // 当tag URL为空的时候，也设置一个空data标记，因为主题改变可以从lottie切回图标
                //需要重置
                barItem.setNormalLottie("");
            }
            // Unlike the normal state, the selected Lottie is only set, never reset to "", so an
            // earlier selected animation stays on the item when the new theme has none.
            if (mLottieMap.containsKey(tagSelected) && !TextUtils.isEmpty(mLottieMap.get(tagSelected))) {
                barItem.setSelectedLottie(mLottieMap.get(tagSelected));
            }
            // Boolean.TRUE.equals treats a missing flag as false.
            barItem.setAutoNormalLottiePlay(Boolean.TRUE.equals(mEachLottieAutoPlayMap.get(tagUnSelected)));
            barItem.setAutoSelectLottiePlay(Boolean.TRUE.equals(mEachLottieAutoPlayMap.get(tagSelected)));

            //文字颜色
            barItem.setNormalColorCode(mTabTextColor)
                    .setSelectedColorCode(mTabTextColor)
                    .setNormalIcon(normalIcon)
                    .setSelectedIcon(selectIcon)
                    .setNormalTitle(normalLabel)
                    .setSelectedTitle(selectLabel)
                    .setBadgePointItem(pointItem);
            //每个主题tab上的颜色覆盖
            if(checkColor(mEachTabTextColorMap.get(tagUnSelected))){
                // Per-tab colours are checked here because updateTheme stores any non-empty value.
                barItem.setNormalColorCode(mEachTabTextColorMap.get(tagUnSelected));
            }
            if(checkColor(mEachTabTextColorMap.get(tagSelected))){
                barItem.setSelectedColorCode(mEachTabTextColorMap.get(tagSelected));
            }
            //设置文字加粗
            barItem.setNormalTextBold(Boolean.TRUE.equals(mEachTabTextBoldMap.get(tagUnSelected)));
            // The item and its data are handed to the controller once per tab, after every setter
            // above has run.
            barItem.setSelectedTextBold(Boolean.TRUE.equals(mEachTabTextBoldMap.get(tagSelected)));
            //更新配置数据
            mZenvelixTabBarController.refreshTabWithData(tabbarItemBean.id, barItem, true);
        }
        //气泡在tabbar最后面处理
        showBubble(mBubbleText, mBubbleJumpUrl, mBubbleTabId);
    }

    /**
     * Does nothing without a controller, text or tab list, or when no tab view is found for tabId.
     */
    public void showBubble(final String text, final String url, final String tabId) {
        if (mZenvelixTabBarController == null || TextUtils.isEmpty(text) || mTabList == null) {
            return;
        }
        BottomTabBarTab targetTab;
        int position = mZenvelixTabBarController.getTabPosition(tabId);
        targetTab = mZenvelixTabBarController.getBottomTabBarTab(position);
        if (null == targetTab) {
            return;
        }
        // Posted to the tab view so the popup is built from that view's message queue, after the
        // current refresh has finished.
        targetTab.post(new Runnable() {
            @Override
            public void run() {
                JoinJourneyComponent.ArrowType arrowType;
                // Edge tabs get arrows that point toward their corner; every other tab gets a
                // centred arrow.
                switch (tabId) {
                    case "Home":
                        arrowType = JoinJourneyComponent.ArrowType.LEFT_UP;
                        break;
                    case "Mine":
                        arrowType = JoinJourneyComponent.ArrowType.RIGHT_UP;
                        break;
                    default:
                        arrowType = JoinJourneyComponent.ArrowType.CENTER_UP;
                        break;
                }
                JoinJourneyComponent.Builder builder = new JoinJourneyComponent.Builder();
                //首页气泡用关闭icon
                int iconUnicode = mZenvelixTabBarController.getTabPosition(tabId) == mZenvelixTabBarController.getTabPosition("home_main") ? R.string.icon_guanbijiantou : R.string.icon_jinrujiantou;
                builder.setArrowType(arrowType)
                        .setAnchorView(mZenvelixTabBarController.getBottomTabBarTab(mZenvelixTabBarController.getTabPosition(tabId)))
                        .setSpmAB(MainFragmentUt.getSpmAB(tabId))
                        .setJumpUrl(url)
                        .setJoinText(text)
                        .setIconFont(iconUnicode)
                        .setPopClickListener(getPopClickListener(url, tabId))
                        .setOffsetY(UIUtils.dip2px(15f))
                        .show();
            }
        });
    }

    /**
     * Builds the listener for a tap on the bubble, which routes the bubble's URL to its tab.
     */
    public JoinJourneyComponent.OnPopClickListener getPopClickListener(final String url, final String tabId) {
        JoinJourneyComponent.OnPopClickListener clickListener = new JoinJourneyComponent.OnPopClickListener() {

            @Override
            public void onPopClick() {
                if (mZenvelixTabBarController == null || mTabList == null) {
                    return;
                }
                int position = mZenvelixTabBarController.getTabPosition(tabId);
                TabbarItemBean targetItem = mTabList.get(position);
                if (targetItem == null) {
                    return;
                }
                // If the target tab is already showing and its fragment accepts bubble clicks, the
                // URL's parameters go straight to the fragment. Otherwise the URL is stored on the
                // tab's bean and that tab is selected.
                if (targetItem.fragment instanceof OnBubberClickListener && position == mZenvelixTabBarController.getCurrentTabPosition()) {
                    Bundle args = Utils.getUriParams(url);
                    ((OnBubberClickListener) targetItem.fragment).onBubberClick(args);
                } else {
                    targetItem.url = url;
                    mZenvelixTabBarController.setSelectTab(position);
                }
            }
        };
        return clickListener;
    }

    /**
     * Returns the badge to show, or null for no badge. The badge type is written into the passed
     * item even on paths that go on to return null.
     */
    public BadgePointItem getPointItem(TabbarItemBean tabbarItemBean, BadgePointItem point, ThemeData.ResultBean.TabbarBean.IconsBean iconsBean) {
        if (iconsBean == null || iconsBean.getPointType() == 0 || tabbarItemBean == null) {
            return null;
        }
        if (point == null) {
            point = new BadgePointItem();
        }
        String pointText = null;
        switch (iconsBean.getPointContentType()) {
            // Content type 1 is a plain dot, 2 is text and 3 is a number; any other value shows no
            // badge.
            case 1:
                point.setPointTpye(BadgePointItem.PointType.POINT);
                pointText = null;
                break;
            case 2:
                point.setPointTpye(BadgePointItem.PointType.TEXT);
                if (TextUtils.isEmpty(iconsBean.getPointText())) {
                    return null;
                } else {
                    pointText = iconsBean.getPointText();
                }
                break;
            case 3:
                point.setPointTpye(BadgePointItem.PointType.NUM);
                // Numbers above 99 are capped. For example, 150 shows "99+", 42 shows "42", and 0
                // or less shows nothing.
                if (iconsBean.getPointNum() > 0) {
                    if (iconsBean.getPointNum() > 99) {
                        pointText = "99+";
                    } else {
                        pointText = String.valueOf(iconsBean.getPointNum());
                    }
                } else {
                    return null;
                }
                break;
            default:
                return null;
        }
        point.setText(pointText);
        // Point type 2 is shown once per key. The first time, the stored keys are cleared and this
        // key is saved, so only the latest key is remembered and a key shown earlier can appear
        // again after another key replaces it.
        if (iconsBean.getPointType() == 2) {
            //置灰点本地文件控制
            String key = iconsBean.getPointConfigureKey();
            SharedPreferences dotPre = mContext.getSharedPreferences("tabbarPoint", Context.MODE_PRIVATE);
            if (dotPre != null) {
                boolean isShow = dotPre.contains(key);
                if (isShow) {
                    return null;
                }
                SharedPreferences.Editor edit = dotPre.edit();
                edit.clear();
                edit.putBoolean(key, true);
                // commit writes synchronously, so the key is stored before the badge is returned.
                edit.commit();
                point.setHideOnSelect(true);
            } else {
                return null;
            }
        } else {
            point.setHideOnSelect(false);
        }
        // If the tab is already selected, the badge is consumed at once: its markKey is reported
        // through mark and no badge is drawn.
        if (isSelectedMark(tabbarItemBean.id)) {//是否选择
            mark(tabbarItemBean.markKey);
            return null;
        } else {
            return point;
        }
    }

    /**
     * Looks the tab up by id; this is false when there is no controller or no tab view at that
     * position.
     */
    private boolean isSelectedMark(String type) {
        if (mZenvelixTabBarController == null) {
            return false;
        }
        BottomTabBarTab barTab = mZenvelixTabBarController.getBottomTabBarTab(mZenvelixTabBarController.getTabPosition(type));

        return null != barTab && barTab.isSelected();
    }

    /**
     * 功能描述: 调用运营位接口
     *
     * @param keys 运营位的key
     */
    public void mark(String keys) {
        // Sends the key to the badge mark request as a one-element JSON array, for example "abc"
        // becomes ["abc"]. Both callbacks ignore the result, and any thrown error is swallowed.
        if (TextUtils.isEmpty(keys)) {
            return;
        }
        try {
            BadgeMtopRequestHelper helper = new BadgeMtopRequestHelper();
            String key = JSON.toJSONString(CollectionsUtil.asArrayList(new String[]{keys}));
            helper.mark(key, new MtopCallback() {

                @Override
                public void success(Object pojo) {
                }

                @Override
                public void failed(Object pojo) {
                }
            });
        } catch (Throwable throwable) {
        }
    }

    /**
     * 功能描述: 判定Icon是否下载好
     */
    private boolean checkTabDrawableMap(String tabName) {
        // Both state images must exist; one downloaded image alone does not switch the tab to
        // themed icons.
        return (mDrawableMap.get(tabName + ".1") != null && mDrawableMap.get(tabName + ".0") != null);
    }

    /**
     * 功能描述: 判定选中和反选的label是否为空
     */
    private boolean checkTabLabelMap(String tabName) {
        // Both labels must be non-empty, in line with updateTheme, which stores themed labels only
        // in pairs.
        return (!TextUtils.isEmpty(mLabelMap.get(tabName + ".1")) && !TextUtils.isEmpty(mLabelMap.get(tabName + ".0")));
    }

    /**
     * Returns the live map rather than a copy, so callers see the clearing and refilling done by
     * each updateTheme.
     */
    public Map getTrackMap() {
        return mTrackMap;
    }
}
