// Stand-in for the AliUser sign-in SDK's login screen customisation: the fragments that the login
// screen shows in place of its own, and the toolbar/help switches.
package com.ali.user.mobile.common.api;

import androidx.fragment.app.Fragment;

public class LoginApprearanceExtensions {
    private boolean needHelp;
    private boolean needToolbar = true;
    private boolean needLoginToolbar = true;
    private Class<? extends Fragment> loginFragment;
    private Class<? extends Fragment> mobileLoginFragment;

    public void setNeedHelp(boolean needHelp) {
        this.needHelp = needHelp;
    }

    public void setNeedToolbar(boolean needToolbar) {
        this.needToolbar = needToolbar;
    }

    public void setNeedLoginToolbar(boolean needLoginToolbar) {
        this.needLoginToolbar = needLoginToolbar;
    }

    public void setFullyCustomizeLoginFragment(Class<? extends Fragment> fragment) {
        this.loginFragment = fragment;
    }

    public void setFullyCustomizeMobileLoginFragment(Class<? extends Fragment> fragment) {
        this.mobileLoginFragment = fragment;
    }

    public Class<? extends Fragment> getFullyCustomizeLoginFragment() {
        return loginFragment;
    }

    public Class<? extends Fragment> getFullyCustomizeMobileLoginFragment() {
        return mobileLoginFragment;
    }
}
