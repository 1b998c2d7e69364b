/*
 * Exposes the Application held by StaticContext so the login classes share one context source.
 */
package mivevan.android.login_impl.login_impl;

import android.app.Application;

import mivevan.android.context.StaticContext;

public class LoginContext {
    public static Application getApplicationContext(){
        return  StaticContext.application();
    }
}
