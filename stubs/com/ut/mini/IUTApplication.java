// Stand-in for the UT SDK's application callbacks interface, implemented by the app at start.
package com.ut.mini;

import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;

public interface IUTApplication {
    IUTCrashCaughtListner getUTCrashCraughtListener();

    boolean isUTCrashHandlerDisable();

    String getUTAppVersion();

    String getUTChannel();

    boolean isUTLogEnable();

    IUTRequestAuthentication getUTRequestAuthInstance();

    boolean isAliyunOsSystem();
}
