/*
 * Sends JS bridge share requests to Weibo through the WeiboShareHelper instance for the top
 * activity, choosing by "type" as the other channels do. Images that arrive as Base64 data or
 * remote URLs are first saved through ShareUtils, and the helper receives a local path. "custom"
 * opens an in-app page. All other types send "text". Exceptions are logged.
 */
package com.taobao.trip.share.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.share.ui.utils.ShareUtils;
import com.taobao.trip.share.ui.utils.WeiboShareHelper;

import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.uniapi.UniApi;

public class ShareChannelWeiboAdapter extends ShareChannelBaseAdapter {
	
	private static final String CLASS_NAME = "shareWithParam";
	
	public static void shareWithParam(JSONObject jsonObj,
			JsCallBackContext callbackCtx) {
		
		
		try{
			String type = jsonObj.getString("type");
			WeiboShareHelper helper = WeiboShareHelper.instance(RunningPageStack.getTopActivity());
				if("card".equals(type)){
					String webpageUrl = jsonObj.getString("webpage_url");
					String title = jsonObj.getString("title");
					String description = jsonObj.getString("description");
					String image_url = jsonObj.getString("image_url");
					String image_data = jsonObj.getString("image_data");
					
					// With no image_data, the image at image_url is fetched and saved, and its
					// path is passed. Otherwise image_data itself goes in the path argument, with
					// its own Throwable catch around the call.
					if(image_data==null || image_data.length()<=0){
						Bitmap bmp = ShareUtils.getBitmapFromURL(image_url);
						String path = ShareUtils.handleBitmap2UriPathString(StaticContext.context(), bmp);
						helper.sendWebPageMessage(title, description, webpageUrl, path);
					}else{
						try{
							helper.sendWebPageMessage(title, description, webpageUrl, image_data);
						}catch(Throwable e){
							UniApi.getLogger().w("Long_Figure", e);
						}
					}
					
				}else
				if("image".equals(type)){

					String image_url = jsonObj.getString("image_url");
					String image_data = jsonObj.getString("image_data");
					String image_type = jsonObj.getString("image_type");
					if(image_type==null || (image_type!=null&&image_type.equals("data"))){
						if(image_data==null){
							return ;
						}else{
							byte[] buf = Base64.decode(image_data, Base64.DEFAULT);
							Bitmap bitmap= BitmapFactory.decodeByteArray(buf, 0, buf.length);
							// The decoded bitmap is saved under the name "tmp_image". If that
							// yields no path, image_url is used instead, and if that is also null
							// the method returns without sharing.
							String path = ShareUtils.bitmap2Path(StaticContext.context(), bitmap, "tmp_image");

							if(path==null){
								path = image_url;
							}
							if(path==null){
								return ;
							}
							
							helper.sendLocalImage(path);
						}
						
					}else{
						// Reads the same value as image_type. Any value other than "local_url" is
						// downloaded and saved like Base64 data, but here a null path is passed on
						// without any fallback.
						if(jsonObj.getString("image_type").equals("local_url")){
							helper.sendLocalImage(image_url);
						}else{
							Bitmap bmp = ShareUtils.getBitmapFromURL(image_url);
							String path = ShareUtils.bitmap2Path(StaticContext.context(), bmp, "tmp_image");
							helper.sendLocalImage(path);
						}
						
					}
				}else
				if("custom".equals(type)){
					
					shareWithCustom(jsonObj, callbackCtx);
					
				}else
				if("password".equals(type)){
					// "password" and every unknown type both send the "text" field.
					helper.sendTextMessage(jsonObj.getString("text"));
				}else{
					helper.sendTextMessage(jsonObj.getString("text"));
				}
			}catch(Exception e){
				UniApi.getLogger().w("Long_Figure", e);
			}
	}
	
}
