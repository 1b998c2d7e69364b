/*
 * Wraps the Alimama advertising SDK in a lazily built singleton: getInstance initializes the SDK
 * once with the StaticContext application, after which callers rewrite ad click URLs with
 * handleADUrl or report exposures with trackShowWithIfs. SDK exceptions are caught and logged or
 * printed, so callers get null or nothing instead.
 */
package mivevan.android.tracker.ad;

import android.app.Application;
import android.text.TextUtils;

import com.taobao.alimama.AlimamaAdvertising;
import com.taobao.alimama.cpm.ifs.IfsBuilder;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class AliMaMaADTrack {
	private Application mApp;

	private boolean mIsInited;

	private AliMaMaADTrack(Application application){
		mApp = application;
	}

	private static class InstanceHolder {
		/**
		 * Built on first use of this holder class, so the singleton needs no explicit locking.
		 */
		static AliMaMaADTrack instance = new AliMaMaADTrack(StaticContext.application());
	}

	public static AliMaMaADTrack getInstance() {
		try {
		    InstanceHolder.instance.init(StaticContext.application(),null);
		} catch (Throwable throwable) {
			UniApi.getLogger().e("InitHomeFastData","AliMaMaADTrack failed", throwable );
		}
		return InstanceHolder.instance;
	}

	public void init( Application app, HashMap<String,Object> params ){
		if( mIsInited || app == null){
			return;
		}
		AlimamaAdvertising.instance().init( app, params );
		// Set only after the SDK call returns, so a throwing init leaves it false and the next
		// getInstance tries again.
		mIsInited = true;
	}

	public String handleADUrl( String originUrl, boolean isOpenPage ){
		if(TextUtils.isEmpty(originUrl)){
			return null;
		}
		try {
			return AlimamaAdvertising.instance().handleAdUrl( originUrl, isOpenPage );
	    	} catch (Exception e) {
			e.printStackTrace();
	   	}
		return null;
	}

	public void trackShowWithIfs(  String ifsUrl, String nameSpace, String pid, Map<String, String> args ){
		// mApp stays null if StaticContext had no application at construction, and then every
		// exposure is skipped.
		if( mApp == null || TextUtils.isEmpty( ifsUrl )){
			return;	
		}
		try {
			IfsBuilder builder = AlimamaAdvertising.instance().buildIfsExposure( mApp, ifsUrl );
			if( !TextUtils.isEmpty( nameSpace )){
				builder.withArgNamespace( nameSpace );
			}
			if( !TextUtils.isEmpty( pid )){
				builder.withArgPid( pid );
			}
			if( args != null && !args.isEmpty()){
				builder.withArgs( args );
			}
			builder.commit();
	   	} catch (Exception e) {
			e.printStackTrace();
	   	}
	}
}
