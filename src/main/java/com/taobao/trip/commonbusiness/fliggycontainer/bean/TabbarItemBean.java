/*
 * Plain mutable holder for one tab's data: titles and icons for checked and unchecked states,
 * Lottie strings, a url and host, a Class or class name, a Fragment with its argument Bundle,
 * Flutter strings, a mark key and a page url. Every setter assigns one public field and returns
 * this, so a bean can be filled in one chained expression. The fields can also be written
 * directly. Nothing is validated or defaulted, so any field that is never set stays null.
 */
package com.taobao.trip.commonbusiness.fliggycontainer.bean;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class TabbarItemBean {
    public String id;
    public String checkedTitle;
    public String uncheckedTitle;
    /**
     * Held separately from checkedIcon and uncheckedIcon; nothing in this class derives one from
     * another.
     */
    public Drawable icon;
    public Drawable checkedIcon;
    public Drawable uncheckedIcon;
    public String url;
    public String host;
    /**
     * Raw Class type, so any class is accepted, and nothing checks that it agrees with className.
     */
    public Class clazz;
    public String className;
    public String checkedLottie;
    public String uncheckedLottie;
    /**
     * Holds whatever Fragment instance is passed in; the bean never creates one, so it stays null
     * until setFragment runs or the field is written.
     */
    public Fragment fragment;
    /**
     * The Bundle object passed in is stored by reference, not copied, so later changes to it show
     * through this field.
     */
    public Bundle args;
    public String flutterFragmentClass;
    public String flutterPath;
    public String markKey;
    public String uniqueCurrentPageUrl;

    /**
     * Like the other setters, it overwrites the previous value, and null is accepted.
     */
    public TabbarItemBean setUniqueCurrentPageUrl(String uniqueCurrentPageUrl) {
        this.uniqueCurrentPageUrl = uniqueCurrentPageUrl;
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

    public TabbarItemBean setCheckedTitle(String checkedTitle) {
        this.checkedTitle = checkedTitle;
        return this;
    }

    public TabbarItemBean setUncheckedTitle(String uncheckedTitle) {
        this.uncheckedTitle = uncheckedTitle;
        return this;
    }

    public TabbarItemBean setIcon(Drawable icon) {
        this.icon = icon;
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
}
