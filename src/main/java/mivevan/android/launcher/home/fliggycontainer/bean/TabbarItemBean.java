/*
 * Holds the setup for one tab of a tab bar: its titles, its icons, the route or page it opens,
 * whether it is visible, and its tracking fields. Titles come as plain strings or as string
 * resource ids, in checked and unchecked forms. Icons come as drawables or as URLs. Most setters
 * return this so they can be chained, and every field except host and className starts empty. The
 * two title resource-id setters ignore null, so once an id is stored it can only be replaced by
 * another id.
 */
package mivevan.android.launcher.home.fliggycontainer.bean;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

public class TabbarItemBean {
    public String id;
    // tab标题（选中态）
    private String checkedTitle;
    // tab标题（非选中态）
    private String uncheckedTitle;
    /**
     * These are boxed so that null means no resource id has been set. Their setters never
     * overwrite a stored id with null.
     */
    private Integer checkedTitleStringResId;
    private Integer uncheckedTitleStringResId;
    // tab图标
    public Drawable icon;
    // tab图标（选中态）
    private Drawable checkedIcon;
    // tab图标（非选中态）
    private Drawable uncheckedIcon;
    // tab图标url（选中态）
    private String checkedIconUrl;
    // tab图标url（非选中态）
    private String uncheckedIconUrl;
    // tab绑定路由
    public String url;
    /**
     * This is the default host until setHost is called. Any setHost call replaces it, including
     * one with null.
     */
    public String host = "home_main";
    // tab绑定页面的class对象
    public Class clazz;
    // tab绑定页面的classname
    public String className = "com.taobao.trip.home.HometabFragment";
    // tab绑定fragment 实例
    public Fragment fragment;
    // tab界面所需参数args
    public Bundle args;
    //tab是否可见
    public boolean mVisible = true;
    // 埋点需要
    public String mSpm;
    public String mTrackName;
    public String markKey;
    // 当前页面链接
    public String uniqueCurrentPageUrl;
    // Flutter tab fragment路径
    public String flutterPath;
    // Flutter tab fragment完整类名
    public String flutterFragmentClass;


    public TabbarItemBean setUniqueCurrentPageUrl(String pageUrl) {
        this.uniqueCurrentPageUrl = pageUrl;
        return this;
    }

    public TabbarItemBean setFlutterFragmentClass(String flutterFragmentClass) {
        this.flutterFragmentClass = flutterFragmentClass;
        return this;
    }

    public TabbarItemBean setFlutterPath(String flutterPath) {
        this.flutterPath = flutterPath;
        return this;
    }

    public TabbarItemBean setId(String id) {
        this.id = id;
        return this;
    }

    public TabbarItemBean setCheckedTitle(String CheckedTitle) {
        this.checkedTitle = CheckedTitle;
        return this;

    }

    public String getCheckedTitle() {
        return checkedTitle;
    }

    public Integer getCheckedTitleStringResId() {
        return checkedTitleStringResId;
    }

    /**
     * A null argument is ignored and the old id stays. For example, set(5) followed by set(null)
     * still leaves getCheckedTitleStringResId returning 5.
     */
    public TabbarItemBean setCheckedTitleStringResId(@StringRes Integer checkedTitleStringResId) {
        if (checkedTitleStringResId != null) {
            this.checkedTitleStringResId = checkedTitleStringResId;
        }
        return this;

    }

    public TabbarItemBean setUncheckedTitle(String UncheckedTitle) {
        this.uncheckedTitle = UncheckedTitle;
        return this;
    }

    public String getUncheckedTitle() {
        return uncheckedTitle;
    }

    public Integer getUncheckedTitleStringResId() {
        return uncheckedTitleStringResId;
    }

    /**
     * Like the checked variant, a null argument leaves the stored id unchanged.
     */
    public TabbarItemBean setUncheckedTitleStringResId(@StringRes Integer uncheckedTitleStringResId) {
        if (uncheckedTitleStringResId != null) {
            this.uncheckedTitleStringResId = uncheckedTitleStringResId;
        }
        return this;
    }

    /**
     * Writes the same string into both titles. Unlike the resource-id form, passing null here
     * clears both.
     */
    public TabbarItemBean setAllTitle(String title) {
        this.checkedTitle = title;
        this.uncheckedTitle = title;
        return this;
    }

    /**
     * Goes through the two null-ignoring setters, so a null argument leaves both stored ids as
     * they were.
     */
    public TabbarItemBean setAllTitleStringResId(@StringRes Integer allTitle) {
        setCheckedTitleStringResId(allTitle);
        setUncheckedTitleStringResId(allTitle);
        return this;
    }

    /**
     * This icon is separate from the checked and unchecked icons; setting it does not change
     * either of them.
     */
    public TabbarItemBean setIcon(Drawable icon) {
        this.icon = icon;
        return this;

    }

    public TabbarItemBean setCheckedIcon(Drawable CheckedIcon) {
        this.checkedIcon = CheckedIcon;
        return this;

    }

    public Drawable getCheckedIcon() {
        return checkedIcon;
    }

    public TabbarItemBean setUncheckedIcon(Drawable UncheckedIcon) {
        this.uncheckedIcon = UncheckedIcon;
        return this;

    }

    public Drawable getUncheckedIcon() {
        return uncheckedIcon;
    }

    public TabbarItemBean setCheckedIconUrl(String CheckedIconUrl) {
        this.checkedIconUrl = CheckedIconUrl;
        return this;

    }

    public String getCheckedIconUrl() {
        return checkedIconUrl;
    }

    public TabbarItemBean setUncheckedIconUrl(String UncheckedIconUrl) {
        this.uncheckedIconUrl = UncheckedIconUrl;
        return this;

    }

    public String getUncheckedIconUrl() {
        return uncheckedIconUrl;
    }

    public TabbarItemBean setUrl(String url) {
        this.url = url;
        return this;
    }

    public TabbarItemBean setHost(String host) {
        this.host = host;
        return this;
    }

    public TabbarItemBean setClazz(Class clazz) {
        this.clazz = clazz;
        return this;
    }

    public TabbarItemBean setClassName(String className) {
        this.className = className;
        return this;
    }

    public TabbarItemBean setFragment(Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    public TabbarItemBean setArgs(Bundle args) {
        this.args = args;
        return this;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public TabbarItemBean setVisible(boolean mVisible) {
        this.mVisible = mVisible;
        return this;
    }

    public String getSpm() {
        return mSpm;
    }

    /**
     * Returns void, unlike most setters here, so it cannot be used inside a setter chain.
     */
    public void setSpm(String mSpm) {
        this.mSpm = mSpm;
    }

    public String getTrackName() {
        return mTrackName;
    }

    public void setTrackName(String mTrackName) {
        this.mTrackName = mTrackName;
    }

    /**
     * Prints every field except the two title resource ids. Drawables, the class, the fragment and
     * the bundle appear through their own toString.
     */
    @Override
    public String toString() {
        return "TabbarItemBean{" +
            "id='" + id + '\'' +
            ", checkedTitle='" + checkedTitle + '\'' +
            ", uncheckedTitle='" + uncheckedTitle + '\'' +
            ", icon=" + icon +
            ", checkedIcon=" + checkedIcon +
            ", uncheckedIcon=" + uncheckedIcon +
            ", checkedIconUrl='" + checkedIconUrl + '\'' +
            ", uncheckedIconUrl='" + uncheckedIconUrl + '\'' +
            ", url='" + url + '\'' +
            ", host='" + host + '\'' +
            ", clazz=" + clazz +
            ", className='" + className + '\'' +
            ", fragment=" + fragment +
            ", args=" + args +
            ", mVisible=" + mVisible +
            ", mSpm='" + mSpm + '\'' +
            ", mTrackName='" + mTrackName + '\'' +
            ", markKey='" + markKey + '\'' +
            ", uniqueCurrentPageUrl='" + uniqueCurrentPageUrl + '\'' +
            ", flutterPath='" + flutterPath + '\'' +
            ", flutterFragmentClass='" + flutterFragmentClass + '\'' +
            '}';
    }
}
