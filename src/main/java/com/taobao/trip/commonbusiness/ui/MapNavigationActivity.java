/*
 * Lets the user pick an installed map app to navigate to a destination passed in the Intent
 * extras. onCreate reads the app label and the extras into fields, then inflates the layout
 * hidden. initView shows only the buttons whose app is installed and whose needed data is present,
 * and finishes with a toast when none of the three apps is installed. onClick builds an
 * app-specific intent from the stored fields, using a route from the origin when both start
 * coordinates exist and a destination-only request otherwise.
 */
package com.taobao.trip.commonbusiness.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.taobao.btrip.R;
import com.taobao.trip.common.api.TripSwitcher;
import com.taobao.trip.common.app.TripBaseActivity;

import mivevan.android.appcompat.UIHelper;

import java.net.URISyntaxException;

public class MapNavigationActivity extends TripBaseActivity implements View.OnClickListener {
	private View mRootView;
	
	/**
	 * The app label, sent as sourceApplication in the AMAP_MAP_PACKAGE URIs. It stays null if the
	 * lookup fails.
	 */
	private String mAppName;
	
	public static final String AMAP_MAP_PACKAGE = "com.autonavi.minimap";
	public static final String GOOGLE_MAP_PACKAGE = "com.google.android.apps.maps";
	public static final String BAIDU_MAP_PACKAGE = "com.baidu.BaiduMap";
	/**
	 * When this switch is on, the Google Maps button is hidden even if that app is installed.
	 */
	private static final String DISABLE_GOOGLE_MAP = "disable_google_map";
	private Button mAmapButton;
	private Button mGoogleMapButton;
	private Button mBaiduMapButton;
	private Button mCancelButton;
	
	private Bundle mBundle;
	
	//起点的名称
	private String mSName;
	//起点的经纬度
	private String mSLat,mSLon;
	/**
	 * Destination coordinates as strings, concatenated into the URIs as they are, without
	 * encoding.
	 */
	private String mLat,mLon;
	/**
	 * Destination name in the route requests. The button for BAIDU_MAP_PACKAGE is shown only when
	 * this is non-empty.
	 */
	private String mAddress;
	private String mName;
	/**
	 * Sent as the region parameter in both BAIDU_MAP_PACKAGE requests.
	 */
	private String mCity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The catch of Throwable covers both a failed package lookup and a missing label resource,
		// leaving mAppName null.
		try {
			Context context = this.getApplicationContext();
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			mAppName = context.getResources().getString(pInfo.applicationInfo.labelRes);
		} catch (Throwable e) {
			Log.w("StackTrace", e);
		}

		Intent data=getIntent();
		if(data != null){
			try{
				mBundle = data.getExtras();
			
			}catch(Exception e){
				 Log.w("StackTrace", e);
			}
			// Runs even when getExtras threw. In that case mBundle is null and initParam does
			// nothing.
			initParam(mBundle);
		}
		
		mRootView = LayoutInflater.from(this).inflate(R.layout.commbiz_map,
				null);
		// Hidden until initView decides whether any app can be offered.
		mRootView.setVisibility(View.GONE);
		setContentView(mRootView);
		initView();
	}
	
	/**
	 * Absent keys leave their fields null. Values are read with getString, so a non-string value
	 * also comes back null.
	 */
	private void initParam(Bundle bundle){
		if(bundle != null){
			if(bundle.containsKey("sname")){
				mSName = bundle.getString("sname");
			}
			if(bundle.containsKey("slat")){
				mSLat  = bundle.getString("slat");
			}
			if(bundle.containsKey("slon")){
				mSLon  = bundle.getString("slon");
			}
			if(bundle.containsKey("lat")){
				mLat  = bundle.getString("lat");
			}
			if(bundle.containsKey("lon")){
				mLon = bundle.getString("lon");
			}
			if(bundle.containsKey("address")){
				mAddress = bundle.getString("address");
			}
			if(bundle.containsKey("name")){
				mName = bundle.getString("name");
			}
			if(bundle.containsKey("city")){
				mCity = bundle.getString("city");
			}
		}
	}
	
	private void initView(){
		mRootView.setOnClickListener(this);
		mAmapButton=(Button) mRootView.findViewById(R.id.amap_button);
		mAmapButton.setOnClickListener(this);
		mBaiduMapButton=(Button) mRootView.findViewById(R.id.baidu_map_button);
		mBaiduMapButton.setOnClickListener(this);
		mGoogleMapButton=(Button) mRootView.findViewById(R.id.google_map_button);
		mGoogleMapButton.setOnClickListener(this);
		mCancelButton=(Button)mRootView.findViewById(R.id.cancel_button);
		mCancelButton.setOnClickListener(this);
		
		// When the BAIDU_MAP_PACKAGE button is hidden, the AMAP_MAP_PACKAGE button gets the
		// rounded footer background so that it ends the list.
		if (isAppInstalled(this, BAIDU_MAP_PACKAGE) && !TextUtils.isEmpty(mAddress)) {
			mBaiduMapButton.setVisibility(View.VISIBLE);
		} else {
			mBaiduMapButton.setVisibility(View.GONE);
			mAmapButton.setBackgroundResource(R.drawable.bg_round_rectangle_cell_footer);
		}
		
		// Requires both destination coordinates, since both navigation URIs send them.
		if (isAppInstalled(this, AMAP_MAP_PACKAGE)&& !TextUtils.isEmpty(mLat) 
				&& !TextUtils.isEmpty(mLon)) {
			mAmapButton.setVisibility(View.VISIBLE);
		} else {
			mAmapButton.setVisibility(View.GONE);
		}
		
		// Checks only installation and the switch, not whether destination data is present.
		if (isAppInstalled(this, GOOGLE_MAP_PACKAGE) && ! TripSwitcher.isSwitchOn(DISABLE_GOOGLE_MAP)) {
			mGoogleMapButton.setVisibility(View.VISIBLE);
		} else {
			mGoogleMapButton.setVisibility(View.GONE);
		}
		// Finishes only when all three apps are missing. If an app is installed but its button was
		// hidden for missing data, the sheet still shows and may offer only cancel.
		if (!isAppInstalled(this, BAIDU_MAP_PACKAGE)
				&& !isAppInstalled(this, AMAP_MAP_PACKAGE)
				&& !isAppInstalled(this, GOOGLE_MAP_PACKAGE)) {
			mRootView.setVisibility(View.VISIBLE);
			UIHelper.toast(this, "亲，请安装地图类应用", Toast.LENGTH_LONG);
			finish();
		} else {
			mRootView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * True when getPackageInfo succeeds. NameNotFoundException is logged and gives false.
	 */
	private boolean isAppInstalled(Context context, String packagename) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("StackTrace",e);
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

	@Override
	public void onClick(View v) {
		// The outer catch logs any failure from building or starting the intent, such as no
		// activity handling it, so a tap does not crash the activity.
		try {
			Intent intent=null;
			if (v==mAmapButton) {
				// Without both start coordinates this uses navi with the destination only. For
				// example, an empty mSLat leads to navi, and a full origin leads to route with
				// sname, dlat, dlon and dname.
				if (TextUtils.isEmpty(mSLat) || TextUtils.isEmpty(mSLon)) {
					intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse("androidamap://navi?sourceApplication="+mAppName+"&lat="+mLat+"&lon="+mLon+"&dev=0"));
				}else{
					intent = new Intent( Intent.ACTION_VIEW, Uri
							.parse("androidamap://route?sourceApplication="+mAppName+"&slat="+mSLat+"&slon="+mSLon+"&" +
									"sname="+mSName+"&dlat="+mLat+"&dlon="+mLon+"&dname="+mAddress+"&m=0&t=2&dev=0"));
				}
				// Restricts the intent to the AMAP_MAP_PACKAGE app, so the system offers no
				// chooser.
				intent.setPackage(AMAP_MAP_PACKAGE);
				startActivity(intent);
			}else if(v==mBaiduMapButton){
				try {
					// Intent.getIntent parses an intent: URI whose fragment names the scheme and
					// target package. A route from the origin is built only when both start
					// coordinates are present.
					if(!TextUtils.isEmpty(mSLat) && !TextUtils.isEmpty(mSLon)){
						intent = Intent
								.getIntent("intent://map/direction?origin=latlng:"
										+ mSLat
										+ ","
										+ mSLon
										+ "|name:"
										+ mSName
										+"&destination=latlng:"
										+mLat+","+mLon
										+"|name:"+ mAddress+"&mode=driving" 
										+"&region="+mCity+"&coord_type=gcj02&src=appName" 
										+ "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
					}else{
						intent = Intent
								.getIntent("intent://map/direction?destination=" + mAddress
										+ "&mode=driving"+"&region="+mCity
										+"&referer=Autohome|GasStation"
										+ "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
					}
				} catch (URISyntaxException e) {
					Log.w("StackTrace",e);
					
				}
				startActivity(intent);
            }else if(v==mGoogleMapButton){
            	try {
            		
            		// Without an origin, sends a google.navigation query to the map package. With
            		// an origin, sends an http maps URL with saddr and daddr to an explicit
            		// activity class.
            		if(TextUtils.isEmpty(mSLat) || TextUtils.isEmpty(mSLon)){
            			intent=new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q="+mLat+","+mLon));
            			intent.setPackage(GOOGLE_MAP_PACKAGE);
            		}else{
            			intent=new Intent(android.content.Intent.ACTION_VIEW,
        	                	  Uri.parse("http://maps.google.cn/maps?saddr="+mSLat+","+mSLon+"&daddr="+mLat+","+mLon));
            			intent.setClassName("com.google.android.apps.maps","com.google.android.maps.MapsActivity");
            		}
            		startActivity(intent);
            	} catch (Exception e) {
            		Log.w("StackTrace",e);
				}
                
            }else if(v==mCancelButton||v==mRootView){
            	finish();
            }
		} catch (Exception e) {
			Log.w("StackTrace", e);
		}
		
	}

}
