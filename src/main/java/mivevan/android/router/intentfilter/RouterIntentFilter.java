/*
 * One routing step: handle the intent and return, or pass it on through the chain.
 */
package mivevan.android.router.intentfilter;

import android.content.Context;
import android.content.Intent;

public interface RouterIntentFilter {

    boolean doFilter(Context context, Intent intent, RouterChain chain);
}
