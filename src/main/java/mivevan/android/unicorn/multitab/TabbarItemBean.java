/*
 * Mutable description of one bottom tab: its id, checked and unchecked titles and icons in several
 * forms, a URL, an argument Bundle and the fragment class to show. Every setter stores its value
 * and returns the same instance so calls can be chained, as MultiTabConfigHelper does. The fields
 * are also public and can be set directly. No setter checks or copies its argument.
 */
package mivevan.android.unicorn.multitab;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

public class TabbarItemBean {

    /**
     * MultiTabConfigHelper fills this with the config's tab_name, which is also the tab's key in
     * getIndexMap.
     */
    public String id;

    public String checkedTitle;

    public String uncheckedTitle;

    public Drawable checkedIcon;

    public Drawable uncheckedIcon;

    public String checkedIconUrl;

    public String uncheckedIconUrl;

    public String checkedLottie;

    public String uncheckedLottie;

    public String url;

    /**
     * Stored by reference; for the matched tab, MultiTabConfigHelper passes the page's own
     * arguments.
     */
    public Bundle args;

    /**
     * Raw Class; MultiTabConfigHelper sets either TabWebviewFragment or TopbarWebviewFragment.
     */
    public Class fragmentClass;

    public TabbarItemBean setId(String id) {
        this.id = id;
        return this;
    }

    public TabbarItemBean setCheckedTitle(String checkedTitle) {
        this.checkedTitle = checkedTitle;
        return this;
    }

    public TabbarItemBean setUncheckedTitle(String uncheckedTitle) {
        this.uncheckedTitle = uncheckedTitle;
        return this;
    }

    public TabbarItemBean setCheckedIcon(Drawable checkedIcon) {
        this.checkedIcon = checkedIcon;
        return this;
    }

    public TabbarItemBean setUncheckedIcon(Drawable uncheckedIcon) {
        this.uncheckedIcon = uncheckedIcon;
        return this;
    }

    public TabbarItemBean setCheckedIconUrl(String checkedIconUrl) {
        this.checkedIconUrl = checkedIconUrl;
        return this;
    }

    public TabbarItemBean setUncheckedIconUrl(String uncheckedIconUrl) {
        this.uncheckedIconUrl = uncheckedIconUrl;
        return this;
    }

    public TabbarItemBean setCheckedLottie(String checkedLottie) {
        this.checkedLottie = checkedLottie;
        return this;
    }

    public TabbarItemBean setUncheckedLottie(String uncheckedLottie) {
        this.uncheckedLottie = uncheckedLottie;
        return this;
    }

    public TabbarItemBean setUrl(String url) {
        this.url = url;
        return this;
    }

    public TabbarItemBean setArgs(Bundle args) {
        this.args = args;
        return this;
    }

    public TabbarItemBean setFragmentClass(Class fragmentClass) {
        this.fragmentClass = fragmentClass;
        return this;
    }

}
