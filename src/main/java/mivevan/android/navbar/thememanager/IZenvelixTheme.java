package mivevan.android.navbar.thememanager;

import com.alibaba.fastjson.JSONObject;

/**
 * 1、首页背景图片
 * 2、首页背景图片-额外
 * 3、标题栏主题色
 * 4、Tab文字普通颜色
 * 5、Tab文字选中颜色
 */
public interface IZenvelixTheme {
    /**
     * 首页背景图片
     */
    String getBackgroundImageUrl();

    /**
     * 主题色
     */
    String getThemeColor();

    /**
     * Overload of getThemeColor that takes isTransToWeex; what the flag changes is decided by each
     * implementation.
     */
    String getThemeColor(boolean isTransToWeex);

    /**
     * 透传数据信息
     */

    JSONObject getExtraInfo();

    /**
     * 首页背景图片-额外
     */
    String getBackgroundExtraImageUrl();

    /**
     * 前景色
     */
    String getForegroundColor();

    /**
     * 是否使用主题图标
     */
    boolean useWhiteIcon();

    /**
     * Tab背景图片
     */
    String getBackgroundExtraTabbarImageUrl();

    /**
     * 高亮文本色
     */
    String getHighlightTextColor();

    /**
     * 非黑白字体的图或Lottie颜色配置，适用于导频
     */
    String getForegroundIconColor();


    /**
     * Returns the navbar bean from ThemeData, which holds the navbar colors and images and the
     * weex/h5 whitelist.
     */
    ThemeData.ResultBean.NavbarBean getNavbarModel();

    /**
     * Returns the tab bar bean; its color and image getters give null while the theme is not
     * opened.
     */
    ThemeData.ResultBean.TabbarBean getTabbar();

    /**
     * 主题配置信息
     */
    JSONObject getAppThemeConfig();

    /**
     * 主题状态栏文本常态颜色
     */
    String getTextColor();

    /**
     * 主题标题栏搜索控件颜色
     */
    String getSearchTextColor();

    /**
     * 主题状态栏文本提示颜色
     */
    String getHintColor();

    boolean hasNetTheme();

    void enable();

    void disable();

    boolean isThemeForceOpen();

    JSONObject getNavbarData();

    /**
     * Spelled getBackgroudColor; implementations and callers must use this exact name.
     */
    String getBackgroudColor();


    /**
     * Looked up by url; how a url maps to data is left to each implementation.
     */
    String getBizData(String url);
}
