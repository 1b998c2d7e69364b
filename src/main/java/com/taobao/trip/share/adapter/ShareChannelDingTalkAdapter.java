/*
 * Sends a JS bridge share request to DingTalk through a DDShareHelper bound to the top activity,
 * choosing the content by "type". "card" sends a web page, "image" sends raw bytes, a local file
 * or an online image, "custom" opens an in-app page, and any other type sends the "text" field.
 * All exceptions are logged.
 */
package com.taobao.trip.share.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.share.ui.utils.DDShareHelper;
import com.taobao.trip.share.ui.utils.ShareUtils;

import mivevan.android.context.RunningPageStack;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.uniapi.UniApi;

public class ShareChannelDingTalkAdapter extends ShareChannelBaseAdapter {
	

	
	public static void shareWithParam(JSONObject jsonObj,
			JsCallBackContext callbackCtx) {
		try{
		String type = jsonObj.getString("type");
		DDShareHelper helper = new DDShareHelper(RunningPageStack.getTopActivity());
		
		if("card".equals(type)){
			String webpageUrl = jsonObj.getString("webpage_url");
			String webTitle = jsonObj.getString("title");
			String webDescription = jsonObj.getString("description");
			String image4Web = jsonObj.getString("image_url");
			helper.sendWebPageMessage(webTitle,webDescription,webpageUrl,image4Web);
		}else
		if("image".equals(type)){
			String image_url = jsonObj.getString("image_url");
			String image_data = jsonObj.getString("image_data");
			String image_type = jsonObj.getString("image_type");
			// A null image_type or "data" means image_data holds Base64. If that data is missing,
			// the method returns without sharing anything.
			if(image_type==null || (image_type!=null&&image_type.equals("data"))){
				if(image_data==null){
					return ;
				}else{
					byte[] buf = Base64.decode(image_data, Base64.DEFAULT);
					// Integer division puts the cutoff at 524288 bytes. For example, 600000 bytes
					// gives 585, so the image is decoded and compressed with limit 512. 400000
					// bytes gives 390, so it is sent unchanged.
					if(buf.length/1024 >= 512){
			
						Bitmap bmp = BitmapFactory.decodeByteArray(buf, 0, buf.length);
						buf = ShareUtils.compressImage(bmp, 512);

						helper.sendByte(buf);
					}else{
						helper.sendByte(buf);
					}
					
				}
				
			}else{
				// Every image_type other than "local_url" is treated as an online address.
				if(image_type.equals("local_url")){
					helper.sendLocalImage(image_url);
				}else{
					helper.sendOnlineImage(image_url);
				}
				
			}
		}else
		if("custom".equals(type)){
			
			shareWithCustom(jsonObj, callbackCtx);
			
		}else
		if("password".equals(type)){
			// "password" and every unknown type send the same "text" field.
			helper.sendTextMessage(jsonObj.getString("text"));
		}else{
			helper.sendTextMessage(jsonObj.getString("text"));
		}
		
	}catch(Exception e){
		UniApi.getLogger().w("Long_Figure", e);
	}
	}

	
	
}
