/*
 * Shares to Weibo through a WeiboShareHelper and is offered only when one of two Weibo packages is
 * installed. The bundle's JSON under "weibo" lists share types in order of preference. preProcess
 * picks the first usable one and prefetches what it needs, either an image download or a short
 * URL. execute picks again and sends a web card, local image, text, custom page or password. When
 * no entry applies, execute falls back to a web card built from the inherited default fields.
 */
package com.taobao.trip.share.ui.shareapp_new;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.btrip.R;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.share.base.ShareAppHelper;
import com.taobao.trip.share.ui.shareclipboard.password.PasswordHelper;
import com.taobao.trip.share.ui.shareclipboard.password.PasswordShareType;
import com.taobao.trip.share.ui.utils.ShareUtils;
import com.taobao.trip.share.ui.utils.WeiboShareHelper;

/**
 * Share to the weibo
 */
public class WeiboShareApp extends NewShareApp {
    /**
     * Obtained once in the constructor from the context held at that moment; every send in execute
     * goes through it.
     */
    private WeiboShareHelper mAPI;
    
    public WeiboShareApp() {
        mAPI = WeiboShareHelper.instance(mCtx);
    }

    @Override
    public int getIcon() {
        return R.drawable.share_weibo_icon;
    }
    
    @Override
    public void preProcess() {
    	// "card" stays as the type when the bundle has no usable entry, which matches the card
    	// fallback in execute.
    	mType = "card";
    	if(mBundle.containsKey(getShareId())){
    		JSONObject json_obj = ShareUtils.getJsonObject(mBundle, getShareId());
    		if(json_obj==null){
    			return;
    		}
    		JSONArray json_types = json_obj.getJSONArray("type");
    		if(json_types==null){
    			return;
    		}
    		// Only card, image, text and password are prepared here; text2 and custom entries are
    		// passed over, so preProcess may settle on a later entry than execute does.
    		for(int i=0;i<json_types.size();i++){
    			String type = json_types.getString(i);
    			if(!json_obj.containsKey(type)){
    				continue;
    			}
    			JSONObject type_obj = json_obj.getJSONObject(type);
    			if(!isShareTypeSupport(type)||type_obj==null){
    				continue;
    			}
    			if("card".equals(type)){
    				mType = type;
    				String img_url = getFixUrl(type_obj, "img_url");
    				downloadShareImage(img_url);
    				break;
    			}else if("image".equals(type)){
    				mType = type;
    				String img_url = getFixUrl(type_obj, "img_url");
    				downloadShareImage(img_url);
    				break;
    			}else if("text".equals(type)){
    				mType = type;
    				String h5_url = getFixUrl(type_obj, "h5_url");
    				String native_url = type_obj.getString("native_url");
    				// Both text and password shorten the two-part long URL, which has no
    				// middle_url.
    				String url = getLongShareUrl(h5_url,native_url);
    				convertShortUrl(url);
    				break;
    			}else if("password".equals(type)){
    				mType = type;
    				String h5_url = getFixUrl(type_obj, "h5_url");
    				String native_url = type_obj.getString("native_url");
    				String url = getLongShareUrl(h5_url,native_url);
    				convertShortUrl(url);
    				break;
    			}
    		}
    	}
    }
    
    @Override
    public void execute() {
    	super.execute();
    	if(mBundle.containsKey(getShareId())){
    		JSONObject json_obj = ShareUtils.getJsonObject(mBundle, getShareId());
    		// Unlike preProcess, a missing config object or type list leads straight to the
    		// default card share.
    		if(json_obj==null){
    			otherDeal();
    			return;
    		}
    		JSONArray json_types = json_obj.getJSONArray("type");
    		if(json_types==null){
    			otherDeal();
    			return;
    		}
    		for(int i=0;i<json_types.size();i++){
    			String type = json_types.getString(i);
    			if(!json_obj.containsKey(type)){
    				continue;
    			}
    			JSONObject type_obj = json_obj.getJSONObject(type);
    			if(!isShareTypeSupport(type)||type_obj==null){
    				continue;
    			}
    			// All fields are read for every usable entry before its type is checked; an entry
    			// whose type matches none of the branches below is skipped and the loop moves on.
    			String title = type_obj.getString("title");
    			String content = type_obj.getString("content");
    			boolean hideLink = type_obj.getBooleanValue("hideLink");
    			String commonText = type_obj.getString("commonText");
    			String img_url = getFixUrl(type_obj, "img_url");
    			String h5_url = getFixUrl(type_obj, "h5_url");
    			String native_url = type_obj.getString("native_url");
    			String middle_url = getFixUrl(type_obj, "middle_url");
    			String url = getLongShareUrl(h5_url,native_url);
    			
    			if("card".equals(type)){
    				mType = type;
    				recordShareParams(title,content,img_url,h5_url,native_url,middle_url);
    				// The Bitmap is written out through ShareUtils, and the resulting path string
    				// is passed to the helper as the thumbnail.
    				Bitmap bitmap = getShareBitmap(img_url);
    				String thumb_url = ShareUtils.handleBitmap2UriPathString(mCtx, bitmap);
    				mAPI.sendWebPageMessage(title, content, url, thumb_url);
    				return;
    			}else if("image".equals(type)){
    				mType = type;
    				recordImageShareParams(img_url);
    				recordImageShareParams(img_url);
    				Bitmap bitmap = getShareBitmap(img_url);
    				img_url = ShareUtils.handleBitmap2UriPathString(mCtx, bitmap);
    				mAPI.sendLocalImage(img_url);
    				return;
    			}else if("text".equals(type)){
    				mType = type;
    				// String.format renders null as "null"; with title "Trip", content "Go" and
    				// short URL "s", the text is "Trip Go s".
    				String text = String.format("%s %s %s", title,content,getShortUrl(url));
    				recordShareParams(title,content,img_url,h5_url,native_url,middle_url);
    				mAPI.sendTextMessage(text);
    				return;
    			}else if("text2".equals(type)){
    				mType = type;
    				// text2 sends the entry's "text" field as it stands, with no URL appended.
    				content = type_obj.getString("text");
    				recordTextShareParams(content);
    				mAPI.sendTextMessage(content);
    				return;
    			} else if("custom".equals(type)){
    				mType = type;
    				String page_name = type_obj.getString("page_name");
    				String page_params = type_obj.getString("page_params");
    				// The parameters are recorded before an empty page_name is replaced with
    				// "wechat_share", so the record keeps the configured value.
    				recordCustomShareParams(page_name,page_params);
    				if(TextUtils.isEmpty(page_name)){
    					page_name = "wechat_share";
    				}
    				Bundle pb = ShareUtils.convertJson2Bundle(page_params);
    				pb.putBoolean("window.translucent", true);
    				NavHelper.openPage(mCtx,page_name,pb, NavHelper.Anim.none);
    				return;
    			} else if("password".equals(type)){
    				mType = "password";
    				recordShareParams(title,content,img_url,h5_url,native_url,middle_url);
    				// The short URL comes from the two-part URL computed above, and the helper is
    				// started with the Weibo share type instead of a listener.
    				String shortUrl = getShortUrl(url);
    				url = getLongShareUrl(h5_url,native_url);
    				native_url = getShareNativeUrl(native_url);
    				PasswordHelper passwordHelper = new PasswordHelper(title, content, img_url, url, native_url, shortUrl, hideLink,commonText);
    				passwordHelper.doStart(PasswordShareType.ShareTypeWeibo);
    				return;
    			}
    		}
    	}
    	otherDeal();
    }
    
    /**
     * Default card share: the thumbnail comes from mImgUrl and the link from mh5Url and
     * mNativeUrl; mMiddleUrl is only recorded.
     */
    private void otherDeal(){
    	mType = "card";
    	String url = getLongShareUrl(mh5Url, mNativeUrl);
        Bitmap bitmap = getShareBitmap(mImgUrl);
        String thumb_url = ShareUtils.handleBitmap2UriPathString(mCtx, bitmap);
        recordShareParams(mTitle,mContent,mImgUrl,mh5Url,mNativeUrl,mMiddleUrl);
        mAPI.sendWebPageMessage(mTitle, mContent, url, thumb_url);
    }

    @Override
    public boolean isSupport(Bundle nbundle) {
    	// Either package name is enough; the bundle argument is not consulted.
    	return ShareAppHelper.isInstalled("com.sina.weibo")
				|| ShareAppHelper.isInstalled("com.sina.weibog3");
    }

    @Override
    public String getShareId() {
    	return "weibo";
    }
	
	@Override
	public String getAppName() {
		return "新浪微博";
	}
	
	@Override
	public String getUTName() {
		return "Weibo";
	}
	
	@Override
	protected String getChannelName() {
		return "weibo";
	}
}
