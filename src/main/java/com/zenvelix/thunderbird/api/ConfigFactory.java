package com.zenvelix.thunderbird.api;

import android.content.Context;
import android.content.Intent;

/**
 * Maps a navigation intent to a prefetch config string.
 */
public interface ConfigFactory {
	
	/**
	 * @return 空 或 null 不预拉 
	 */
	String provideConfig(Context context,Intent intent);
}
