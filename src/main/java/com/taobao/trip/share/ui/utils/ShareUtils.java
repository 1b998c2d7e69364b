/*
 * Static helpers for a sharing UI: they turn bitmaps into JPEG or PNG bytes, Base64 text or cache
 * files, and load bitmaps from paths, file URLs or HTTP. They also move data between Bundles and
 * fastjson objects, and request short links and share codes through MTop request messages. The
 * share text is assembled from a remote custom config, and the parts used for the last built text
 * are left in the static TRACK_MAP. Only the instance method getFixUrl uses state, the JSON object
 * given to the constructor; the other methods share nothing except TRACK_MAP.
 */
package com.taobao.trip.share.ui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.entity.RequestImpl;
import anetwork.channel.http.HttpNetwork;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.orange.OrangeConfig;
import com.taobao.trip.share.netrequest.GetShareCode;
import com.taobao.trip.share.netrequest.GetShortUrlData;
import com.taobao.trip.share.ui.shareclipboard.ConfigHelper;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.context.StaticContext;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.mtop.actor.DefaultMTopAyncActor;
import mivevan.android.uniapi.UniApi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import mtopsdk.mtop.domain.MethodEnum;

public class ShareUtils {

	public static final String PAGE_NAME="Share_Index";
	private static final String TAG = "ShareUtils";
	/**
	 * Name-to-URL table supplied by the constructor and read by getFixUrl; it is never replaced
	 * after construction.
	 */
	private JSONObject urlsByName;

	public String getFixUrl(String name){
		String url = urlsByName.getString(name);
		if(url !=null && url.startsWith("//")){
			return "http:"+url;
		}
		return url;
		
	}
	public ShareUtils(JSONObject urlsByName){
		this.urlsByName = urlsByName;
	}
	
	/**
	 * Encodes at JPEG quality 100. Any Throwable, including running out of memory or a null
	 * bitmap, gives null rather than an exception.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		byte[] result = null;
		try {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
			// The bitmap is recycled right after compressing, so callers passing true must not
			// draw or reuse it afterwards.
			if(needRecycle){
				bmp.recycle();
			}
			result = output.toByteArray();
			try{
				output.close();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}catch (Throwable t) {
			UniApi.getLogger().e("Share", t);
			result = null;
		}
		return result;
	}
	
	public static String fixUrl(String url){
		if (url != null) {
			url = url.trim();
		}
		if(url !=null && url.startsWith("//")){
			return "http:"+url;
		}
		return url;
	}
	
	/**
	 * A String value is parsed as JSON text; any other value is serialized to JSON first and then
	 * parsed back, which turns maps or beans into a JSONObject.
	 */
	public static JSONObject getJsonObject(Bundle bundle,String key){
		Object value = bundle.get(key);
		if(value instanceof String){
			return JSON.parseObject(value.toString());
		}else{
			return JSON.parseObject(JSON.toJSONString(value));
		}
	}
	
	public static JSONArray getJsonArray(Bundle bundle,String key){
		Object value = bundle.get(key);
		if(value instanceof String){
			return JSON.parseArray(value.toString());
		}else{
			return JSON.parseArray(JSON.toJSONString(value));
		}
	}
	
	/**
	 * Every value is stored as its toString text, except HashMap values, which replace that entry
	 * with the JSON text of their entries. An exception on any key, for example from a null value,
	 * ends the loop, and the JSON built so far is returned.
	 */
	public static String convertBundleToJsonString(Bundle bundle){
		JSONObject json = new JSONObject();
		try{
			Set<String> ks = bundle.keySet();
			for(String k : ks){
				json.put(k, bundle.get(k).toString());
				final java.io.Serializable serializable = bundle.getSerializable(k);
				if (serializable instanceof HashMap<?, ?>){
					JSONObject tmp = new JSONObject();
					HashMap<String, String> hashMap = (HashMap<String, String>) serializable;
					Set<String> keys = hashMap.keySet();
					Iterator<String> it = keys.iterator();
					while(it.hasNext()){
						String t = it.next();
						tmp.put(t, (String) hashMap.get(t));
					}
					json.put(k, tmp.toJSONString());
				}
			}
 		}catch(Exception e){
 			Log.w("StackTrace", e);
 		}
		return json.toJSONString();
	}
	
	/**
	 * An empty path gives null, a leading "/" is decoded as a local file, a file: URL is decoded
	 * from its path, and anything else is fetched by HTTP GET. The fetch is synchronous and blocks
	 * the calling thread. Every failure, including OutOfMemoryError, is logged and gives null.
	 */
	public static Bitmap  getBitmapFromURL(String path){
		try {
			if (TextUtils.isEmpty(path)) {
				return null;
			}
			
			if (path.startsWith("/")) {
				return BitmapFactory.decodeFile(path);
			}
			
			URL url = new URL(path);
			String protocol = url.getProtocol();
			if(TextUtils.equals("file", protocol)){
				String fileName = url.getPath();
				if (TextUtils.isEmpty(fileName)) {
					return null;
				}
				File f=new File(fileName);
				FileInputStream fis =new FileInputStream(f);
				Bitmap b = BitmapFactory.decodeStream(fis);
		    	fis.close();
		    	return b;
			}else{
				Bitmap b = null;
				Context context = StaticContext.context();
				Network network = new HttpNetwork(context);
				Request request = new RequestImpl(path);
				request.setFollowRedirects(true);
				// Connect and read timeouts are in milliseconds, so a stalled host blocks for up
				// to about 11 seconds in total.
				request.setConnectTimeout(5000);
				request.setReadTimeout(6000);
				request.setMethod(MethodEnum.GET.getMethod());
				request.setCookieEnabled(false);
				Response response = network.syncSend(request, context);
				// Only status 200 is decoded; other codes after redirects are followed give null.
				if(response.getStatusCode() == 200){
					byte[] data = response.getBytedata();
					b = BitmapFactory.decodeByteArray(data, 0, data.length);
				}else{
					return null;
				}
				return b;
			}
		}catch (IOException e) {
			Log.w("StackTrace", e);
			return null;
		} catch (OutOfMemoryError e) {
			Log.w("StackTrace", e);
			return null;
		} catch (Exception e){
			Log.w("StackTrace", e);
			return null;
		}
	}
	
	/**
	 * Writes a JPEG at quality 75 into the external cache directory, named tag plus the current
	 * time in milliseconds, so calls in different milliseconds give distinct files. The path is
	 * returned even when the write failed, since errors are only logged.
	 */
	public static String bitmap2Path(Context context, Bitmap bitmap,String tag){
		if(bitmap == null){
			return null;
		}
		File fileDir = new File(context.getExternalCacheDir()+File.separator);
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		File file = new File(fileDir.getAbsolutePath() + File.separator + tag+System.currentTimeMillis()+".jpg");
		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fileOutputStream);
			fileOutputStream.flush();
		} catch (Exception e) {
			Log.w("Long_Figure", e);
		} finally {
			try {
				if(fileOutputStream != null){
					fileOutputStream.close();
				}
			} catch (IOException e) {
				Log.w("Long_Figure", e);
			}
		}
		return file.getAbsolutePath();
   
	}
	
	
	/**
	 * Unlike bitmap2Path the name is just tag + ".jpg", so each call with the same tag overwrites
	 * the same cache file.
	 */
	public static String bitmap2TempPath(Context context, Bitmap bitmap,String tag) {
		if (bitmap == null)
			return null;
		File fileDir = new File(context.getExternalCacheDir()
				+ File.separator);

		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		FileOutputStream fileOutputStream = null;
		File file = new File(fileDir.getAbsolutePath() + File.separator
				+ tag + ".jpg");
		try {

			fileOutputStream = new FileOutputStream(file);
			bitmap.compress(
					Bitmap.CompressFormat.JPEG, 75,
					fileOutputStream);
			fileOutputStream.flush();
		} catch (Exception e) {
			Log.w("Long_Figure", e);
		} finally {
			try {
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (IOException e) {
				Log.w("Long_Figure", e);
			}
		}
		return file.getAbsolutePath();
	}
	
	 /**
	  * Same as the three-argument form with xCode false.
	  */
	 public static String convertShortUrl(Context context, String url) {
		 return ShareUtils.convertShortUrl(context, url, false);
	 }
	 
	 /**
	  * The response is read from the message right after processFusionMessage returns. An empty
	  * url, a null response or data, or an empty result all give "" rather than null.
	  */
	 public static String convertShortUrl(Context context, String url, Boolean xCode) {
		 if(!TextUtils.isEmpty(url)) {
			GetShortUrlData.Request req = new GetShortUrlData.Request();
			req.setUrl(url);
			req.setxCode(xCode);
			
			MTopNetTaskMessage<GetShortUrlData.Request> message = new MTopNetTaskMessage<>(req, GetShortUrlData.Response.class);
			DefaultMTopAyncActor actor = new DefaultMTopAyncActor();
			actor.init(context);
			actor.processFusionMessage(message);
			GetShortUrlData.Response response = (GetShortUrlData.Response) message.getResponseData();
			if (response != null && response.getData()!= null) {
				String result = response.getData().getResult();
				if (!TextUtils.isEmpty(result))
					return result;
			}
		}
		return "";
	 }

	/**
	 * Follows the same request-and-read pattern as convertShortUrl, with "" returned on any empty
	 * or missing result.
	 */
	public static String getShareCode(Context context, String url) {
		if(!TextUtils.isEmpty(url)) {
			GetShareCode.Request req = new GetShareCode.Request();
			req.setUrl(url);
			MTopNetTaskMessage<GetShareCode.Request> message = new MTopNetTaskMessage<>(req, GetShareCode.Response.class);
			DefaultMTopAyncActor actor = new DefaultMTopAyncActor();
			actor.init(context);
			actor.processFusionMessage(message);
			GetShareCode.Response response = (GetShareCode.Response) message.getResponseData();
			if (response != null && response.getData()!= null) {
				String result = response.getData().getResult();
				if (!TextUtils.isEmpty(result))
					return result;
			}
		}
		return "";
	}
	
	/**
	 * Each JSON value is put with the most specific Bundle setter its runtime type matches,
	 * checked in the order shown. Serializable is tested before Parcelable, so a value that is
	 * both is stored as Serializable. An empty or "{}" input gives an empty Bundle.
	 */
	public static Bundle convertJson2Bundle(String jsonstr){
		Bundle bundle = new Bundle();
		Map<String, Object> map = JSON.parseObject(jsonstr);
		if(map == null || map.isEmpty()){
			return bundle;
		}
		Set<String> keys = map.keySet();
		for(String key : keys){
			Object o = map.get(key);
			if(o instanceof String){
				bundle.putString(key, (String)o);
			}else if(o instanceof Integer){
				bundle.putInt(key, (Integer)o);
			}else if(o instanceof Long){
				bundle.putLong(key, (Long)o);
			}else if(o instanceof Boolean){
				bundle.putBoolean(key, (Boolean)o);
			}else if(o instanceof Float){
				bundle.putFloat(key, (Float)o);
			}else if(o instanceof Byte){
				bundle.putByte(key, (Byte)o);
			}else if(o instanceof Serializable){
				bundle.putSerializable(key, (Serializable)o);
			}else if(o instanceof Parcelable){
				bundle.putParcelable(key, (Parcelable)o);
			}else{
				bundle.putString(key, o.toString());
			}
		}
		return bundle;
	}
	
	/**
	 * Saves a PNG under the external cache with a "trip_pic_tmp" prefix and a millisecond
	 * timestamp. Android ignores the quality argument for PNG, so the output is lossless. A null
	 * bitmap gives null.
	 */
	public static String handleBitmap2UriPathString(Context context, Bitmap bitmap) {
		if(null != bitmap) {
			File fileDir = new File(context.getExternalCacheDir() +"/");
			
 			if(!fileDir.exists()) {
 				fileDir.mkdirs();
 			}
 			FileOutputStream fileOutputStream = null;
 			File file = new File(fileDir.getAbsolutePath() + "/" + "trip_pic_tmp" +System.currentTimeMillis() +".png");
            try {
            	fileOutputStream = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
				fileOutputStream.flush();
				fileOutputStream.close();
			} catch (FileNotFoundException e) {
                Log.w("StackTrace", e);
			} catch (IOException e) {
                Log.w("StackTrace", e);
			}finally {
                try {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (IOException e) {
                    Log.w("StackTrace", e);
                }
            }
            return file.getAbsolutePath();
		}
		
		return null;
	}
	
	/**
	 * 将图像以 PNG 编码并转为 Base64 字符串
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		// Base64.DEFAULT inserts line breaks into long output, so callers needing a single line
		// must strip them.
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
		byte[] buffer = output.toByteArray();
		return Base64.encodeToString(buffer, Base64.DEFAULT);
	}
	
	/** 
     * 图片按质量压缩方法 
     * @param bitmap
     * @param maxSize 目标大小（KB）
     * @return 压缩后的 JPEG 数据
     */  
    public static byte[] compressImage(Bitmap bitmap,int maxSize) {
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中 
		// The first pass at quality 100 is only a size probe; if it already fits, those bytes are
		// returned.
		int options = 90;
        // Size is compared in whole kilobytes by integer division, so with maxSize 2 a 2047-byte
        // result passes. Quality steps 90, 80 and so on down to 0, and the loop then stops whether
        // or not the target was met.
        while ((baos.toByteArray().length / 1024) >= maxSize && options >= 0 ) {// 循环判断压缩后图片是否不小于 maxSize KB，是则继续压缩        
        	baos.reset();// 重置baos即清空baos     
        	bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
        	options -= 10;// 每次都减少10        
        	
        }        
        return baos.toByteArray();  
    }
    
    
    /**
     * Scales to a width of 80 while keeping the aspect ratio, for example 400x300 gives 80x60, and
     * returns JPEG bytes. If the height works out to zero or below, the source is encoded unscaled
     * and recycled.
     */
    public static byte[] getThumbData(Bitmap bitmap) {
      if (bitmap == null) {
        return null;
      }
      int heigd = 0;
      int widthd = bitmap.getWidth();
      if (widthd > 0) {
        heigd = (bitmap.getHeight() * 80) / widthd;
      }
      if (heigd <= 0) {
        return bmpToByteArray(bitmap, true);
    }
      Bitmap dstbmp = Bitmap.createScaledBitmap(bitmap, 80, heigd, true);
      if (dstbmp == null) {
        return bmpToByteArray(bitmap, true);
      }
      // Only the scaled copy is recycled here; the caller's bitmap is left as is.
      return bmpToByteArray(dstbmp, true);
  }
    
    /**
     * Uses the legacy text ClipboardManager API; any failure, including a missing service, is only
     * logged.
     */
    public static void copyText2ClipeBoard(Context context, String text) {
    	try{
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(text);
            UniApi.getLogger().d("ShareUtils", "Clipboard: " + text);
          } catch(Throwable e) {
              UniApi.getLogger().w("StackTrace", e);
        	}
      }
    
    /**
     * Inserts the bitmap into the system image store with tag as its title and an empty
     * description. It returns the content URI string that insertImage gives, or null on bad
     * arguments or an exception.
     */
    public static String savePic(Context context, Bitmap bitmap, String tag) {
		if (null == context || null == bitmap || TextUtils.isEmpty(tag)) {
			return null;
		}
		try {
			return MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, tag, "");
		} catch (Exception e) {
			Log.w("StackTrace", e);
		}
		return null;
	}
    
	public static String buildShareImageName() {
		String fileName = "share_";
		// In this pattern the trailing "ms" letters are the minute and second fields, so two names
		// made within the same second are identical.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm:ss:ms");
		fileName += df.format(new Date());
		return fileName;
	}
	
	/** 将分享配置 JSON 转换为跳转链接 */
	public static String convertShareUrl(String shareConfig) {
		// The url value is URL-encoded once before use. Types other than the two handled ones, and
		// an empty config, give null.
		if (!TextUtils.isEmpty(shareConfig)) {
			JSONObject jsonObject = JSON.parseObject(shareConfig);
			String type = jsonObject.getString("type");
			String url = jsonObject.getString("url");
			if(!TextUtils.isEmpty(url))
				url = URLEncoder.encode(url).toString();
			// params are URL-encoded and appended as a data argument to page_name, and the result
			// becomes the action value.
			if("wakeup_and_download".equals(type)) {
				String page_name = jsonObject.getString("page_name");
				String params = jsonObject.getString("params");
				if(!TextUtils.isEmpty(params)) {
					page_name = String.format("%s&data=%s", page_name, URLEncoder.encode(params));
				}
				String targetUrl = String.format("https://market.m.taobao.com/app/trip/h5-router/alitrip.html?action=%s&evokeType=1", page_name);
				return targetUrl;
			} else if("only_wakeup".equals(type)) {
				String page_name = jsonObject.getString("page_name");
				String params = jsonObject.getString("params");
				// Without a page_name the already-encoded url doubles as the action; params are
				// only appended when a page_name exists.
				if(TextUtils.isEmpty(page_name)) {
					page_name = url;
				} else if (!TextUtils.isEmpty(params)) {
					page_name = String.format("%s&data=%s", page_name, URLEncoder.encode(params).toString());
				}
				String targetUrl = String.format("https://market.m.taobao.com/app/trip/h5-router/alitrip.html?action=%s&url=%s&onlysb=1", page_name, url);
				return targetUrl;
			}
		}
		return null;
	}
    
	/** 在主线程显示 toast 通知 */
	public static void showToastOnUIThread(final Context context, final String text) {
		// Null context or empty text is ignored silently. Posting to the main looper lets this be
		// called from any thread, and the application context keeps the toast independent of the
		// caller's lifecycle.
		if (null != context && !TextUtils.isEmpty(text)) {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {

				@Override
				public void run() {
					UIHelper.toast(context.getApplicationContext(), text, Toast.LENGTH_LONG);
				}
			});
		}
	}
	
	/**
	 * Both full-width and half-width yen signs are removed from title and content before
	 * formatting; an empty or null value is passed through as is. The configured title is appended
	 * after the fixed trailing text.
	 */
	public static String getOldPasswordText(String title, String content, String shortUrl, String pText){
		String ret = "";
		String titleReal = "";
		String contentReal = "";
		String orangeTaoDomi = "";
		
		if(!TextUtils.isEmpty(title)){
			titleReal = title.replaceAll("(￥|¥)", "");
		}else{
			titleReal = title;
		}
		
		if(!TextUtils.isEmpty(content)){
			contentReal = content.replaceAll("(￥|¥)", "");
		}else{
			contentReal = content;
		}
		orangeTaoDomi = ConfigHelper.getAliTripPasswordTitle();
		
		ret = String.format("%s，%s | %s |%s（点击链接或复制全部文案打开飞猪查看）" + orangeTaoDomi, titleReal, contentReal, shortUrl, pText);
		
		return ret;
	}

	/**
	 * 已废弃，title 参数不再使用
	 */
    @Deprecated
	public static String getPasswordText(String title, String content, String shortUrl, String pText){
		return getPasswordText(content, shortUrl, pText, false, null);
	}

	/**
	 * Defaults are taken first, then each non-empty key of the remote JSON config replaces its
	 * default. The headText argument and a non-native shortUrl then win over both. An unparseable
	 * config is logged and the defaults are kept.
	 */
	public static String getPasswordText(String content, String shortUrl, String pText, boolean isNativeCall, String headText){
		StringBuffer stringBuffer = new StringBuffer();
		OrangeConfig orangeConfig = OrangeConfig.getInstance();
		String configString = orangeConfig.getCustomConfig("zenvelix_share_custom_password_config", "");
		Object[] contentOrder = new Object[]{"headText", "content", "passwordText", "shortUrl"};
		String number = "";
		boolean needRandomNumber = true;
		String realHeadText = "\u590d\u5236\u6253\u6c67\u5546\u65c5";
		String tailShortUrl = "d:/";
		String prefix = "";
		String suffix = "";

		if(!TextUtils.isEmpty(configString)) {
			JSONObject jsonObject = null;
			try {
				jsonObject = JSON.parseObject(configString);
			} catch (Throwable t){
				UniApi.getLogger().e("TaoPassword", t);
			}
			if (jsonObject != null) {
				Boolean numSwitch = jsonObject.getBoolean("headNumSwitch");

				if (numSwitch != null) {
					needRandomNumber = numSwitch;
				}
				String txt = jsonObject.getString("headText");
				if (!TextUtils.isEmpty(txt)) {
					realHeadText = txt;
				}
				txt = jsonObject.getString("defaultTailUrl");
				if (!TextUtils.isEmpty(txt)) {
					tailShortUrl = txt;
				}
				txt = jsonObject.getString("contentPrefix");
				if (!TextUtils.isEmpty(txt)) {
					prefix = txt;
				}
				txt = jsonObject.getString("contentSuffix");
				if (!TextUtils.isEmpty(txt)) {
					suffix = txt;
				}
				JSONArray array = jsonObject.getJSONArray("contentOrder");
				if(array != null){
					// A configured contentOrder replaces the whole default order. Entries that are
					// not strings or not one of the four known names are skipped, and a repeated
					// name is appended again.
					contentOrder = array.toArray();
				}
			}
		}

		if(needRandomNumber){
			// A random digit from 0 to 9 is placed before everything else unless headNumSwitch is
			// false in the config.
			number = String.valueOf((int)(Math.random() * 10));
		}

		if(!TextUtils.isEmpty(headText)){
			realHeadText = headText;
		}

		// For native calls the given shortUrl is ignored and the configured or default tail link
		// is used instead.
		if(!TextUtils.isEmpty(shortUrl) && !isNativeCall){
			tailShortUrl = shortUrl;
		}

		stringBuffer.append(number);
		for (int i = 0; i < contentOrder.length; i++) {
			if((contentOrder[i] instanceof String)){
				String type = (String)contentOrder[i];
				if(TextUtils.equals(type, "headText")){
					stringBuffer.append(realHeadText);
				}else if(TextUtils.equals(type, "content")){
					// 排版格式是否加点前缀、后缀
					stringBuffer.append(prefix);
					stringBuffer.append(content);
					stringBuffer.append(suffix);
				}else if(TextUtils.equals(type, "passwordText")){
					// A space always follows the password text, even when pText is null, which
					// appends "null ".
					stringBuffer.append(pText + " ");
				}else if(TextUtils.equals(type, "shortUrl")){
					stringBuffer.append(tailShortUrl);
				}
			}
		}
		// TRACK_MAP is static and cleared on each call, so it holds only the last built text's
		// parts and is shared by all callers and threads.
		TRACK_MAP.clear();
		TRACK_MAP.put("head_text", realHeadText);	// 平台标识
		TRACK_MAP.put("content", content); // 内容主体
		TRACK_MAP.put("password_text", pText); // 口令码
		TRACK_MAP.put("short_url", tailShortUrl); // 短链

		return stringBuffer.toString();
	}
	
	/** 最近一次生成口令的埋点参数 */
	public static Map<String, String> TRACK_MAP = new HashMap<String, String>();

	/**
	 * Masks a name while keeping its first and last characters: "A" gives "*", "AB" gives "A*",
	 * "ABCD" gives "A**D". From six characters on, exactly three stars are used, so "ABCDEFG"
	 * gives "A***G". Null or empty input is returned unchanged.
	 */
	public static String buildAnonymousName(String name) {
		if(TextUtils.isEmpty(name)){
			return name;
		}

		StringBuilder stringBuilder = new StringBuilder();

		stringBuilder.append(name.length() == 1 ? "*" : name.charAt(0));
		if(name.length() == 2){
			stringBuilder.append("*");
		}else if(name.length() > 2){
			int starLength = name.length() > 5 ? 3 : name.length() - 2;
			for(int i = 0; i < starLength; i++){
				stringBuilder.append("*");
			}

			stringBuilder.append(name.charAt(name.length() - 1));
		}

		return stringBuilder.toString();
	}

}
