// Stand-in for the AliUser sign-in SDK's AliUserLogin: holds the login screen customisation that
// the app registers; the stand-in's login screen (UserLoginActivity) reads it.
package com.ali.user.mobile.common.api;

public class AliUserLogin {
    public static LoginApprearanceExtensions mAppreanceExtentions;

    public static void setLoginAppreanceExtions(LoginApprearanceExtensions extensions) {
        mAppreanceExtentions = extensions;
    }
}
