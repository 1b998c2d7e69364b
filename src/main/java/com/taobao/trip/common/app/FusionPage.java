package com.taobao.trip.common.app;

/**
 * A page registered with FusionPageManager: its page name, the fragment class that shows it, the
 * app it belongs to, and its static params as a JSON object string.
 */
public class FusionPage {
    private String mAppName;
    private String mPageName;
    private String mFragment;
    private String mParams;
    private String[] mActions;

    public FusionPage(String pageName, String fragment, String params) {
        // The short form leaves appName and actions null, so callers of getAppName and getActions
        // must allow null.
        this(null, pageName, fragment, params, null);
    }

    public FusionPage(String appName, String pageName, String fragment, String params, String[] actions) {
        mAppName = appName;
        mPageName = pageName;
        mFragment = fragment;
        mParams = params;
        mActions = actions;
    }

    public String getAppName() {
        return mAppName;
    }

    public String getPageName() {
        return mPageName;
    }

    public String getFragment() {
        return mFragment;
    }

    public String getParams() {
        return mParams;
    }

    /**
     * Params are the only field that can change after construction.
     */
    public void setParams(String params) {
        mParams = params;
    }

    public String[] getActions() {
        return mActions;
    }
}
