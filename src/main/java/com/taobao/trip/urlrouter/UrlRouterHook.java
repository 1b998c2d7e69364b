/*
 * Hook interface: implementations receive the context and the route intent.
 */
package com.taobao.trip.urlrouter;

import android.content.Context;
import android.content.Intent;

public
interface UrlRouterHook{

    void beforeHook(Context context, Intent routeIntent);

}
