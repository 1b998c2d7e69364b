/*
 * Decides, once at construction from a page's argument Bundle, whether that page should be shown
 * inside a bottom tab bar or a standalone top bar, using the multi-tab entries from
 * PreloadConfigManager. The constructor scans the entries in order and skips any that fail the
 * time-window, device-score or memory checks. It stops at the first entry whose parse matches the
 * page's URL. Parsing fills the tab list, the tab-name index map, the default tab and the matched
 * config object, which callers read through the getters and can also use to style a BottomTabBar.
 * Nothing is recomputed after construction.
 */
package mivevan.android.unicorn.multitab;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.appcompat.utils.DeviceScoreUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.uikit.bottomtabbar.BottomTabBar;
import mivevan.android.unicorn.TabWebviewFragment;
import mivevan.android.unicorn.TopbarWebviewFragment;
import mivevan.android.unicorn.util.CacheKeyHelper;
import mivevan.android.unicorn.util.H5Utils;
import mivevan.android.unicorn.util.LogHelper;
import mivevan.android.unicorn.util.PreloadConfigManager;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiTabConfigHelper {

    private static final String TAG = MultiTabConfigHelper.class.getSimpleName();

    /**
     * One entry per bottom tab in config order, at most five, and emptied again when the page is
     * not one of the tabs.
     */
    private List<TabbarItemBean> tabList = new ArrayList<>();

    /**
     * Maps each tab_name to its position in tabList, so values run from 0 to 4; a repeated name
     * keeps the later position.
     */
    private HashMap<String, Integer> indexMap = new HashMap<>();

    private boolean isMultiTab = false;
    private boolean isTopBar = false;

    /**
     * Changed only when a tab matches the page, otherwise it stays 0.
     */
    private int defaultSelectTabIndex = 0; // 默认选中的tab

    /**
     * Holds either the whole matched config entry or, for a standalone top bar, that top_bar
     * entry; setBottomTabBarStyle reads tab_bar from it.
     */
    private JSONObject currentJsonObject;

    /**
     * Set only when the page matches a standalone top bar, to that entry's page_key.
     */
    private String currentPageKeyConfig;

    public MultiTabConfigHelper(Bundle args) {
        // A null args throws here; anything that fails inside loadConfig is caught and logged
        // there instead.
        loadConfig(args, args.getString("url"));
    }

    private void loadConfig(Bundle args, String url) {
        try {
            Uri uri = Uri.parse(url);
            String multiTab = uri.getQueryParameter("_fli_multi_tab");

            // A URL that already carries _fli_multi_tab=true skips the lookup, which leaves every
            // flag false and both collections empty.
            if ("true".equalsIgnoreCase(multiTab)) { // 多tab的页面本身
                return;
            }

            JSONArray multiTabConfigs = PreloadConfigManager.getInstance().getMultiTabConfig();
            // Entries are tried in order, and the first one whose parse reports a match wins. An
            // exception anywhere in the scan is logged and stops it, so later entries are not
            // tried.
            for (int i = 0; multiTabConfigs != null && i < multiTabConfigs.size(); i++) {
                JSONObject jsonObject = multiTabConfigs.getJSONObject(i);
                if (betweenTime(jsonObject, true) && deviceScore(jsonObject) && memoryHealth(jsonObject)) {
                    if (parseMultiTabConfig(jsonObject, args, url)) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            LogHelper.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * 解析多tab配置
     */
    private boolean parseMultiTabConfig(JSONObject jsonObject, Bundle args, String url) {
        String pageKey = jsonObject.getString("page_key");
        // The page URL and every candidate URL are turned into keys with the same page_key, so
        // matching compares these keys rather than raw URLs.
        String key = CacheKeyHelper.getKey(pageKey, url, false);

        JSONObject tabBar = jsonObject.getJSONObject("tab_bar");
        JSONArray tabItems = tabBar.getJSONArray("items");

        Map<String, JSONObject> topBarMap = new HashMap<>();
        // top_bar is optional; anything other than a JSON array is ignored, and then every tab
        // gets the plain fragment.
        Object topBarObject = jsonObject.get("top_bar");
        String currentTopBarId = null;
        if (topBarObject instanceof JSONArray) {
            JSONArray topBarArray = (JSONArray) topBarObject;
            for (int i = 0; i < topBarArray.size(); i++) {
                JSONObject topBar = topBarArray.getJSONObject(i);
                if (topBar != null) {
                    // This tab_bar value names the bottom tab that hosts the top bar. Entries
                    // without it are not indexed and can only match as standalone top bars.
                    String topBarId = topBar.getString("tab_bar");
                    if (!TextUtils.isEmpty(topBarId)) {
                        topBarMap.put(topBarId, topBar);
                    }
                    // Once a hosting tab has been found, later top bars are still indexed but not
                    // searched.
                    if (TextUtils.isEmpty(currentTopBarId)) { // 判断是否在top_bar items里，同一个页面，只会在一个tab或者多个topbar里
                        JSONArray topItems = topBar.getJSONArray("items");
                        for (int j = 0; j < topItems.size(); j++) {
                            JSONObject object = topItems.getJSONObject(j);
                            String itemUrl = object.getString("url");
                            String itemKey = CacheKeyHelper.getKey(pageKey, itemUrl, false);
                            if (TextUtils.equals(key, itemKey)) {
                                currentTopBarId = topBarId;
                                // An empty tab_bar means the page sits in a top bar that has no
                                // bottom tab, so that top bar becomes the current config.
                                if (TextUtils.isEmpty(topBarId)) { // 同一个页面，只会在一个tab或者多个topbar里，直接跳出
                                    isTopBar = true;
                                    currentJsonObject = topBar;
                                    currentPageKeyConfig = pageKey;
                                }
                                // This break leaves only the item loop; the outer loop goes on
                                // indexing the remaining top bars.
                                break;
                            }
                        }
                    }
                }
            }
        }
        for (int i = 0; i < tabItems.size(); i++) {
            if (i >= 5) { // 最多5个tab
                break;
            }
            JSONObject tab = tabItems.getJSONObject(i);
            String tabUrl = tab.getString("url");
            String tabName = tab.getString("tab_name");
            String icon = tab.getString("icon");
            String activeIcon = tab.getString("active_icon");
            String text = tab.getString("text");

            Bundle bundle;
            // A tab matches either by its own URL key or because it hosts the top bar found above.
            // Example: with tabs A, B and C, and a top bar whose tab_bar is B listing the page
            // URL, currentTopBarId is B, so B matches, defaultSelectTabIndex becomes 1 and B
            // reuses the caller's args.
            if (TextUtils.equals(key, CacheKeyHelper.getKey(pageKey, tabUrl, false)) || TextUtils.equals(tabName, currentTopBarId)) { // 当前页面属于该tab
                defaultSelectTabIndex = i;
                // The matching tab reuses the caller's Bundle, so the puts below also change args
                // as the caller sees it.
                bundle = args;
                isMultiTab = true;
                currentJsonObject = jsonObject;
            } else {
                bundle = new Bundle();
                bundle.putString("url", tabUrl);
            }

            // Every tab Bundle is marked this way, the caller's own Bundle included.
            bundle.putString("_fli_multi_tab", "true");

            TabbarItemBean tabbarItemBean = new TabbarItemBean();
            tabbarItemBean.setId(tabName)
                    .setArgs(bundle)
                    .setUncheckedTitle(text)
                    .setUncheckedIconUrl(icon);

            if (!TextUtils.isEmpty(activeIcon)) {
                tabbarItemBean.setCheckedIconUrl(activeIcon);
            }

            // A tab that hosts a top bar gets TopbarWebviewFragment, and its Bundle carries that
            // top bar's JSON and the page_key.
            if (topBarMap.containsKey(tabName)) {
                tabbarItemBean.setFragmentClass(TopbarWebviewFragment.class);
                bundle.putSerializable("top_bar_config", (Serializable) topBarMap.get(tabName));
                bundle.putString("page_key", pageKey);
            } else {
                tabbarItemBean.setFragmentClass(TabWebviewFragment.class);
            }

            tabList.add(tabbarItemBean);
            indexMap.put(tabName, i);
        }

        // Tabs are kept only when the page is one of them; a pure top-bar match or no match leaves
        // both collections empty.
        if (!isMultiTab) {
            tabList.clear();
            indexMap.clear();
        }

        // True ends the scan in loadConfig, and false lets the next config entry be tried.
        return isMultiTab || isTopBar;
    }

    /**
     * Checks that the current time lies in the range from start_time inclusive to end_time
     * exclusive, with both parsed as yyyy-MM-dd HH:mm:ss in the default time zone. When both keys
     * are present, an empty value, a time outside the window or a parse failure gives false. If
     * either key is absent, def is returned. A current time exactly equal to end_time already
     * counts as outside.
     */
    private static boolean betweenTime(JSONObject jsonObject, boolean def) {
        try {
            if (jsonObject.containsKey("start_time")
                    && jsonObject.containsKey("end_time")) {
                String startTimeStr = jsonObject.getString("start_time");
                String endTimeStr = jsonObject.getString("end_time");
                if (!TextUtils.isEmpty(startTimeStr) && !TextUtils.isEmpty(endTimeStr)) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date startTime = sdf.parse(startTimeStr);
                    Date endTime = sdf.parse(endTimeStr);
                    long currentTimestamp = System.currentTimeMillis();
                    if (currentTimestamp >= startTime.getTime() && currentTimestamp < endTime.getTime()) {
                        return true;
                    }
                }
                LogHelper.i(TAG, "不在活动时间内");
                return false;
            }
            return def;
        } catch (Exception e) {
            LogHelper.e(TAG, e.getMessage(), e);
            return false;
        }
    }

    /**
     * Rejects the entry when the device score is below device_score_threshold; an equal score
     * passes, and a missing key always passes.
     */
    private static boolean deviceScore(JSONObject config) {
        if (config.containsKey("device_score_threshold")) { // 校验device_score
            int deviceScore = config.getIntValue("device_score_threshold");
            int score = DeviceScoreUtils.getDeviceScore();
            if (score < deviceScore) {
                LogHelper.w(TAG, "设备评分低于阈值: " + score);
                return false;
            }
        }
        return true;
    }

    /**
     * Rejects the entry when this process's total private dirty memory exceeds mem_threshold,
     * after converting kB to MB by integer division. Example: 307200 kB gives 300 MB, which fails
     * a threshold of 250 and passes one of 300. Any Throwable while measuring is logged, and the
     * entry is then treated as healthy.
     */
    private boolean memoryHealth(JSONObject config){
        try{
            if (config.containsKey("mem_threshold")) { // 检验内存使用率
                int memThreshold = config.getIntValue("mem_threshold");
                ActivityManager am = (ActivityManager)StaticContext.application().getSystemService(Context.ACTIVITY_SERVICE);
                int pid = android.os.Process.myPid();
                android.os.Debug.MemoryInfo[] mi = am.getProcessMemoryInfo(new int[]{pid});
                int totalMem = mi[0].getTotalPrivateDirty()/1024;
                LogHelper.d(TAG,"totalMem: "+ totalMem);
                if(totalMem > memThreshold){
                    LogHelper.w(TAG, "内存健康度超阈值: " + totalMem);
                    return false;
                }
            }
        }catch (Throwable e){
            LogHelper.e("memoryHealth", e.getMessage(), e);
        }
        return true;

    }

    public boolean isMultiTab() {
        return this.isMultiTab;
    }

    public boolean isTopBar() {
        return this.isTopBar;
    }

    /**
     * Returns the internal list itself rather than a copy; getIndexMap does the same with its map.
     */
    public List<TabbarItemBean> getTabList() {
        return tabList;
    }

    public HashMap<String, Integer> getIndexMap() {
        return indexMap;
    }

    public int getDefaultSelectTabIndex() {
        return defaultSelectTabIndex;
    }

    public JSONObject getCurrentJsonObject() {
        return currentJsonObject;
    }

    public String getCurrentPageKeyConfig() {
        return currentPageKeyConfig;
    }

    /**
     * Styles the bar from the tab_bar object of currentJsonObject, and does nothing if no config
     * matched. A background starting with # is used as a color, and one starting with http is
     * loaded as a bitmap through H5Utils. Other values, and text colors that do not start with #,
     * leave the bar's current style unchanged.
     */
    public void setBottomTabBarStyle(BottomTabBar mTabBar) {
        if (currentJsonObject != null) {
            JSONObject bar = currentJsonObject.getJSONObject("tab_bar");

            String background = bar.getString("background");
            if (background != null && background.startsWith("#")) {
                mTabBar.setBarBackgroundColor(background);
            } else if (background != null && background.startsWith("http")) {
                Bitmap backgroundBitmap = H5Utils.getBitmapByUrl(background);
                mTabBar.setBarBackgroundDrawable(new BitmapDrawable(backgroundBitmap));
            }

            String textColor = bar.getString("text_color");
            if (textColor != null && textColor.startsWith("#")) {
                mTabBar.setInActiveColor(textColor);
            }

            String activeTextColor = bar.getString("active_text_color");
            if (activeTextColor != null && activeTextColor.startsWith("#")) {
                mTabBar.setActiveColor(activeTextColor);
            }
        }
    }
}
