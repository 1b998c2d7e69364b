/*
 * Base for startup init tasks; subclasses must supply execute(Context).
 */
package com.taobao.trip.common.util;

import android.content.Context;

import mivevan.android.launchman.inittask.InitTask;

public abstract class AppLaunchedCallback implements InitTask {

    @Override
    public abstract void execute(Context context);
}
