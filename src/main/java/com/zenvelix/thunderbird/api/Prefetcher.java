package com.zenvelix.thunderbird.api;

import android.content.Intent;

/**
 * Runs the prefetch that a config string describes, for the navigation intent that triggered it.
 */
public interface Prefetcher {
	/**
	 * Called once per navigation; intent is the navigation that triggered this config.
	 */
	void prefetch(String config, Intent intent);
}
