/*
 * Turns an incoming intent into a prefetch. The ConfigFactory supplies a config string for the
 * context and intent, and a non-empty result is passed with the intent to the Prefetcher.
 */
package com.zenvelix.thunderbird;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenvelix.thunderbird.api.ConfigFactory;
import com.zenvelix.thunderbird.api.ITBInterceptor;
import com.zenvelix.thunderbird.api.Prefetcher;

public class TBPrefetchInterceptor implements ITBInterceptor {

	protected ConfigFactory configFactory;
	protected Prefetcher prefetcher;
	
	public TBPrefetchInterceptor(ConfigFactory configFactory,Prefetcher prefetcher){
		this.configFactory = configFactory;
		this.prefetcher = prefetcher;
	}
	
	@Override
	public void intercept(Context context, Intent intent) {
		String prefetchConfig = getPrefetchConfig(context, intent);
		// TextUtils.isEmpty is true for both null and "", so either result skips the prefetch.
		if(TextUtils.isEmpty(prefetchConfig))
			return;
		 
		prefetcher.prefetch(prefetchConfig, intent);
	}
	
	//返回空或 null 的url表示不走预拉取
	private String getPrefetchConfig(Context context,Intent intent){
		return configFactory.provideConfig(context, intent);
	} 
	
	

}
