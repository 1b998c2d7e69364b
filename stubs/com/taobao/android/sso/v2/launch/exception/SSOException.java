// Stand-in for the SSO SDK's SSOException: a single sign-on launch failed.
package com.taobao.android.sso.v2.launch.exception;

public class SSOException extends Exception {
    public SSOException(String message) {
        super(message);
    }
}
