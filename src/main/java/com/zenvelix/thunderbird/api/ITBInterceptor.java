/*
 * Hook that ThunderBird.prefetch calls with each context and intent.
 */
package com.zenvelix.thunderbird.api;

import android.content.Context;
import android.content.Intent;

public interface ITBInterceptor {
	void intercept(Context context,Intent intent);
}
