/*
 * Picks a URL policy from the current network type and forwards getUrl and getQuality to it. The
 * chosen policy and the network type are static, so all instances share them, and the constructor
 * resets the policy from whatever type was last set. Callers feed connectivity changes through
 * adjustUrlPolicy, after which getNetworkType and the forwarded calls reflect the new type.
 */
package com.taobao.trip.common.media.urlpolicy;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.taobao.trip.common.media.urlpolicy.factory.UrlPolicyFactory;

public class SmartUrlPolicy implements UrlPolicy {
	
	private static SmartUrlPolicy instance;
	
	/**
	 * Rebuilt by the constructor and on every adjustUrlPolicy call; getUrl and getQuality delegate
	 * to it.
	 */
	private static UrlPolicy urlPolicy;
	
	private static NetworkType networkType = NetworkType.NETWORK_TYPE_DEFAULT;
	
	public static SmartUrlPolicy getInstance(){
		if(instance == null){
			synchronized(SmartUrlPolicy.class){
				if(instance == null){
					return new SmartUrlPolicy();
				}
			}
		}
		return instance;
	}
	
	public SmartUrlPolicy(){
		urlPolicy = UrlPolicyFactory.create(networkType);
	}
	
	public void adjustUrlPolicy(NetworkInfo info){
		// No info, or a network that is neither connected nor connecting, falls back to the
		// default type.
		if(info == null || !info.isConnectedOrConnecting()){
			networkType = NetworkType.NETWORK_TYPE_DEFAULT;
			urlPolicy = UrlPolicyFactory.create(networkType);
			return;
		}
    	
        // Types not listed here, such as Bluetooth, leave networkType at its previous value, and
        // the policy is then rebuilt from that value.
        switch(info.getType()) {
	        case ConnectivityManager.TYPE_WIFI:
	        case ConnectivityManager.TYPE_WIMAX:
	        case ConnectivityManager.TYPE_ETHERNET:
	        	networkType = NetworkType.NETWORK_TYPE_WIFI;
	            break;
	        case ConnectivityManager.TYPE_MOBILE:
	            // Mobile subtypes map by generation: LTE, eHRPD and HSPA+ count as 4G; UMTS, CDMA
	            // and EV-DO as 3G; EDGE and GPRS as 2G; any other subtype, such as HSDPA, falls to
	            // the default.
	            switch (info.getSubtype()) {
	                case TelephonyManager.NETWORK_TYPE_LTE:
	                case TelephonyManager.NETWORK_TYPE_EHRPD:
	                case TelephonyManager.NETWORK_TYPE_HSPAP:
	                	networkType = NetworkType.NETWORK_TYPE_4G;
	                    break;
	                case TelephonyManager.NETWORK_TYPE_UMTS:
	                case TelephonyManager.NETWORK_TYPE_CDMA:
	                case TelephonyManager.NETWORK_TYPE_EVDO_0:
	                case TelephonyManager.NETWORK_TYPE_EVDO_A:
	                case TelephonyManager.NETWORK_TYPE_EVDO_B:
	                	networkType = NetworkType.NETWORK_TYPE_3G;
	                    break;
	                case TelephonyManager.NETWORK_TYPE_EDGE:
	                case TelephonyManager.NETWORK_TYPE_GPRS:
	                	networkType = NetworkType.NETWORK_TYPE_2G;
	                    break;
	                default:
	    				networkType = NetworkType.NETWORK_TYPE_DEFAULT;
	            }
	            break;
		}
        // Recreates the policy even when the type has not changed.
        urlPolicy = UrlPolicyFactory.create(networkType);
	}

	@Override
	public String getUrl(Uri uri) {
		return urlPolicy.getUrl(uri);
	}

	@Override
	public String getQuality() {
		return urlPolicy.getQuality();
	}
	
	/**
	 * Static, so readable without an instance; it holds the last adjustUrlPolicy result, or the
	 * default before any call.
	 */
	public static NetworkType getNetworkType(){
		return networkType;
	}
	
}
