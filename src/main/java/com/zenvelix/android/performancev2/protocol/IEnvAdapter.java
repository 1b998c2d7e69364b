/*
 * Host-app hooks the library relies on: JS context creation, enable and debug flags, task setup,
 * current page and spm, event tracking, app version and URL targets.
 */
package com.zenvelix.android.performancev2.protocol;

import android.content.Context;

import com.zenvelix.android.performancev2.data.PContext;

import java.util.Map;

public interface IEnvAdapter {

    IJSContext createJsContext(Context context);

    boolean enable();

    boolean isDebug();

    PContext onCreateTask(PContext context);

    String getCurrentPageName();

    String getCurrentSpm();

    void trackCustomEvent(String event, String tag, Map data);

    String getAppVersion();

    String getTargetByUrl(String url);
}
