/*
 * Provides the password ("口令") share channel, which reports itself as supported for any bundle.
 * preProcess and execute both read the JSON stored in mBundle under the "trippwd" key. Each walks
 * that JSON's "type" array in order and acts only on the first usable "password" entry. When there
 * is none, they fall back to the inherited default fields (mh5Url, mTitle and the rest).
 * preProcess only prepares a short URL, while execute builds a PasswordHelper and, on success,
 * opens the "Share_Password_Channel_Select" page with the generated text.
 */
package com.taobao.trip.share.ui.shareapp_new;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.btrip.R;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.share.ui.shareclipboard.password.PasswordHelper;
import com.taobao.trip.share.ui.shareclipboard.password.PasswordListener;
import com.taobao.trip.share.ui.utils.ShareUtils;

import mivevan.android.context.StaticContext;

public class TaoPwdShareApp extends NewShareApp{

	public TaoPwdShareApp() {}

	@Override
	public int getIcon() {
		return R.drawable.share_taopwd_icon;
	}

	@Override
	public void preProcess() {
		// An entry is skipped when its type name has no matching key, isShareTypeSupport rejects
		// it, or its object is null; with "type":["card","password"] only "password" can ever be
		// chosen.
		if(mBundle.containsKey(getShareId())){
			JSONObject json_obj = ShareUtils.getJsonObject(mBundle, getShareId());
			if(json_obj==null){
			}else{
				JSONArray json_types = json_obj.getJSONArray("type");
				if(json_types==null){
				}else{
					for(int i=0;i<json_types.size();i++){
						String type = json_types.getString(i);
						if(!json_obj.containsKey(type)){
							continue;
						}
						JSONObject type_obj = json_obj.getJSONObject(type);
						if(!isShareTypeSupport(type)||type_obj==null){
							continue;
						}
						if("password".equals(type)){
							mType = type;
							String h5_url = getFixUrl(type_obj, "h5_url");
							String native_url = type_obj.getString("native_url");
							String middle_url = getFixUrl(type_obj, "middle_url");
							String url = getLongShareUrl(h5_url,native_url,middle_url);
							// The short URL is made from the three-part long URL that includes
							// middle_url; the early return skips the default fallback below.
							convertShortUrl(url);
							return;
						}
					}
				}
			}
		}
		// no password config in the bundle: fall back to the default share parameters
		mType = "password";
		convertShortUrl(getLongShareUrl(mh5Url, mNativeUrl, mMiddleUrl));
	}

	@Override
	public void execute() {
		// super.execute runs first; mType is then set to "password" so it holds that value on both
		// the bundle path and the fallback path.
		super.execute();
		mType = "password";
		if(mBundle.containsKey(getShareId())){
			JSONObject json_obj = ShareUtils.getJsonObject(mBundle, getShareId());
			if(json_obj==null){
			}else{
				JSONArray json_types = json_obj.getJSONArray("type");
				if(json_types==null){
				}else{
					for(int i=0;i<json_types.size();i++){
						String type = json_types.getString(i);
						if(!json_obj.containsKey(type)){
							continue;
						}
						JSONObject type_obj = json_obj.getJSONObject(type);
						if(!isShareTypeSupport(type)||type_obj==null){
							continue;
						}
						if("password".equals(type)){
							mType = type;
							String title = type_obj.getString("title");
							String content = type_obj.getString("content");
							boolean hideLink = type_obj.getBooleanValue("hideLink");
							String commonText = type_obj.getString("commonText");
							String img_url = getFixUrl(type_obj, "img_url");
							String h5_url = getFixUrl(type_obj, "h5_url");
							String native_url = type_obj.getString("native_url");
							String middle_url = getFixUrl(type_obj, "middle_url");
							String url = getLongShareUrl(h5_url,native_url,middle_url);
							recordShareParams(title,content,img_url,h5_url,native_url,middle_url);
							// The short URL comes from the long URL with middle_url, but url is
							// then rebuilt from h5_url and native_url only, so PasswordHelper
							// receives both forms.
							String shortUrl = getShortUrl(url);
							url = getLongShareUrl(h5_url,native_url);
							native_url = getShareNativeUrl(native_url);
							PasswordHelper passwordHelper = new PasswordHelper(title, content, img_url, url, native_url, shortUrl, hideLink, commonText);
							passwordHelper.doStart(new PasswordListener() {
								
								@Override
								public void onSuccess(String pwd, String password) {
									Bundle pb = new Bundle();
									pb.putString("passwordText", password);
									Context ctx = TaoPwdShareApp.this.mCtx;
									NavHelper.openPage(ctx==null?StaticContext.context():ctx,"Share_Password_Channel_Select",pb);
								}
								
								@Override
								public void onFailed(String reason) {
								}
							});
							return;
						}
					}
				}
			}
		}
		otherDeal();
	}
	
	/**
	 * Same sequence as the bundle path in execute, but it uses the inherited default fields,
	 * including mHideLink and mCommonText.
	 */
	private void otherDeal(){
		mType = "password";
		String url = getLongShareUrl(mh5Url, mNativeUrl,mMiddleUrl);
		recordShareParams(mTitle,mContent,mImgUrl,mh5Url,mNativeUrl,mMiddleUrl);
		String shortUrl = getShortUrl(url);
		url = getLongShareUrl(mh5Url,mNativeUrl);
		String nativeUrl = getShareNativeUrl(mNativeUrl);
		PasswordHelper passwordHelper = new PasswordHelper(mTitle, mContent, mImgUrl, url,nativeUrl,shortUrl, mHideLink,mCommonText);
		passwordHelper.doStart(new PasswordListener() {
			
			@Override
			public void onSuccess(String pwd, String password) {
				Bundle pb = new Bundle();
				pb.putString("passwordText", password);
				Context ctx = TaoPwdShareApp.this.mCtx;
				NavHelper.openPage(ctx==null?StaticContext.context():ctx,"Share_Password_Channel_Select",pb);
			}
			
			@Override
			public void onFailed(String reason) {
			}
		});
	}
	
	@Override
	public boolean isSupport(Bundle nbundle) {
		return true;
	}

	@Override
	public String getShareId() {
		return "trippwd";
	}
	
	@Override
	public String getAppName() {
		return "口令";
	}
	
	@Override
	public String getUTName() {
		return "TripPwd";
	}
	
	@Override
	protected String getChannelName() {
		return "trippwd";
	}
}
