/*
 * Shows a modal dialog of up to three guide buttons built from PraiseGuide entries, which are
 * passed in directly or parsed from the "banner" array of a JSON string. The JSON overloads parse
 * the string and hand off to the list overloads, which fill one view per entry and wire each click
 * to dealJump and then dismiss. dealJump sends a tracking request through FusionBus, then opens
 * the app market (jumpType 1) or the feedback page (jumpType 2), and logs a click event when
 * trackname is set. The static isShowed flag is shared by every overload and set only after
 * show(), so later calls in the same process return at once.
 */
package com.taobao.trip.commonbusiness.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.btrip.R;
import com.taobao.statistic.CT;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.commonbusiness.netrequest.MtopCallbackData;
import com.taobao.trip.commonbusiness.netrequest.QueryTMSResourcesNet;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.tracker.TrackConvertUtils;
import mivevan.android.uniapi.UniApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 打分盒子对话框
 *
 */
public class EvaluateBoxDialog implements Serializable {

	private static final long serialVersionUID = 8344368625033749540L;
	
	/**
	 * Package id appended to the market details URI in gotoAppStore.
	 */
	private static final String PACKAGENAME = "com.taobao.trip";
	/**
	 * Private and only ever set to true, so once the dialog has been shown the flag stays true for
	 * the rest of the process.
	 */
	private static boolean isShowed;//是否弹过窗 总的原则： 每次进程中不能弹出超过1次

	public static void alertEvaluateBoxDialog(final Context context,
			List<QueryTMSResourcesNet.PraiseGuide> items) {
		// An empty title skips the setText call below, so the layout's own title text stays.
		alertEvaluateBoxDialog(context, items, "");
	};

	/**
	 * Returns silently on a null context, a null or empty list, or once isShowed is true. Only
	 * indices 0, 1 and 2 are used, mapped to the one, two and three views. Further entries are
	 * ignored. With fewer than three entries, the unused views keep their layout defaults and get
	 * no click listener.
	 */
	@SuppressWarnings("deprecation")
	public static void alertEvaluateBoxDialog(final Context context,
			List<QueryTMSResourcesNet.PraiseGuide> items, String title) {
		if (context == null || items == null || items.size() == 0) {
			return;
		}

		if (isShowed) {
			return;
		}

		final Dialog dialog = new Dialog(context, R.style.AlertDialogStyle);

		View dialog_view = LayoutInflater.from(context).inflate(
				R.layout.dialog_evaluate_box_view, null);
		
		LinearLayout box = (LinearLayout) dialog_view.findViewById(R.id.ll_evaluate_box);
		
		if (!TextUtils.isEmpty(title)) {
			TextView tv_title = (TextView) dialog_view.findViewById(R.id.tv_evaluate_title);
			tv_title.setText(title);
		}
		
		TextView one = (TextView) dialog_view.findViewById(R.id.tv_evaluate_one);
		TextView two = (TextView) dialog_view.findViewById(R.id.tv_evaluate_two);
		TextView three = (TextView) dialog_view.findViewById(R.id.tv_evaluate_three);
		
		for (int i = 0; i < items.size(); i++) {
			final QueryTMSResourcesNet.PraiseGuide praiseGuide = items.get(i);
			if (i ==0) {
				if (praiseGuide.textColor != null) {
					one.setTextColor(praiseGuide.textColor);
				}
				
				// The pressed state must be added before the empty state set. StateListDrawable
				// picks the first entry that matches, and an empty set matches any state, so in
				// the other order the press colour would never show.
				if (praiseGuide.backgroundColor != null && praiseGuide.backgroundPressColor != null) {
					StateListDrawable drawable = new StateListDrawable();
					ColorDrawable pressDrawable = new ColorDrawable(praiseGuide.backgroundPressColor);
					drawable.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
					ColorDrawable normalDrawable = new ColorDrawable(praiseGuide.backgroundColor);
					drawable.addState(new int[]{}, normalDrawable);
					one.setBackgroundDrawable(drawable);
				} else if (praiseGuide.backgroundColor != null) {
					one.setBackgroundColor(praiseGuide.backgroundColor);
				}
				one.setText(praiseGuide.guideInfo);
				// Each listener captures its own final praiseGuide. dealJump runs before dismiss,
				// so the navigation is started while the dialog is still up.
				one.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dealJump(praiseGuide,context);
						dialog.dismiss();
					}
				});
			}
			
			if (i ==1) {
				if (praiseGuide.textColor != null) {
					two.setTextColor(praiseGuide.textColor);
				}
				
				if (praiseGuide.backgroundColor != null && praiseGuide.backgroundPressColor != null) {
					StateListDrawable drawable = new StateListDrawable();
					ColorDrawable pressDrawable = new ColorDrawable(praiseGuide.backgroundPressColor);
					drawable.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
					ColorDrawable normalDrawable = new ColorDrawable(praiseGuide.backgroundColor);
					drawable.addState(new int[]{}, normalDrawable);
					two.setBackgroundDrawable(drawable);
				} else if (praiseGuide.backgroundColor != null) {
					two.setBackgroundColor(praiseGuide.backgroundColor);
				}
				two.setText(praiseGuide.guideInfo);
				two.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dealJump(praiseGuide,context);
						dialog.dismiss();
					}
				});
			}
			
			if (i ==2) {
				if (praiseGuide.textColor != null) {
					three.setTextColor(praiseGuide.textColor);
				}
				
				if (praiseGuide.backgroundColor != null && praiseGuide.backgroundPressColor != null) {
					StateListDrawable drawable = new StateListDrawable();
					ColorDrawable pressDrawable = new ColorDrawable(praiseGuide.backgroundPressColor);
					drawable.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
					ColorDrawable normalDrawable = new ColorDrawable(praiseGuide.backgroundColor);
					drawable.addState(new int[]{}, normalDrawable);
					three.setBackgroundDrawable(drawable);
				} else if (praiseGuide.backgroundColor != null) {
					three.setBackgroundColor(praiseGuide.backgroundColor);
				}
				three.setText(praiseGuide.guideInfo);
				three.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dealJump(praiseGuide,context);
						dialog.dismiss();
					}
				});
			}
		}
		dialog.setContentView(dialog_view);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The box width is 85% of the screen width, truncated to int; for example, 1080 px gives
		// 918 px. The height wraps its content.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams( (int)(0.85*dm.widthPixels), FrameLayout.LayoutParams.WRAP_CONTENT);
		box.setLayoutParams(lp);
		// Outside touches and the back key cannot close it, so a guide button click is the only
		// way the dialog closes.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface arg0) {
			}
		});
		
		dialog.show();
		// Set after show(), so if show() throws, the flag stays false and a later call may try
		// again.
		isShowed = true;
	}
	
	/**
	 * Builds a Bundle with a fixed itemId and bizType and an extraInfo string such as
	 * {"title":"..."} serialized by fastjson, then opens the "trip_rate_upload" page with no
	 * transition animation.
	 */
	private static void gotoFeedBack(final Context context){
		Bundle b = new Bundle();
		b.putString("itemId", "980000");
		b.putString("bizType", "9800");
		Map<String,String> m = new HashMap<String,String>();
		m.put("title", "意见反馈");
		b.putString("extraInfo", JSON.toJSONString(m));
		NavHelper.openPage(context,"trip_rate_upload", b, NavHelper.Anim.none);
	}
	
	/**
	 * Opens the market details page for PACKAGENAME. If no app handles the URI, startActivity
	 * throws and a short toast is shown, but only when the context is an Activity.
	 */
	private static void gotoAppStore(final Context context) {
		try {
			Uri uri = Uri.parse("market://details?id=" + PACKAGENAME);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
		} catch (Exception e) {
			if(context != null && context instanceof Activity)
				new UIHelper(((Activity)context)).toast("搜索不到应用市场,请安装后,再尝试",Toast.LENGTH_SHORT);

		}
	}
	
	 /**
     * 处理跳转
     */
    private static void dealJump(QueryTMSResourcesNet.PraiseGuide praiseGuide,final Context context) {
        //1.埋点入mtop
    	MtopCallbackData.Request requestData = new MtopCallbackData.Request();
		// Every request names the single resource holder "praise_guide".
		List<String> res = new ArrayList<String>();
		res.add("praise_guide");
		requestData.setResourceHolderNames(res);
		// A null callback becomes "", which makes the JSONObject constructor throw. The exception
		// is logged below and the request goes out without extra params. For example, callback
		// {"extraParams":{"a":1}} with jumpType 2 yields extraParams {"a":1,"jumpType":2}.
		String callback = praiseGuide.callback;
		try {
			JSONObject extraParamsJson = new JSONObject(callback == null ? "" : callback);
			if (extraParamsJson.has("extraParams")) {
				JSONObject extraParams = extraParamsJson.getJSONObject("extraParams");
				if (extraParams != null) {
					extraParams.put("jumpType", praiseGuide.jumpType);
					requestData.setExtraParams(extraParams.toString());
				}	
			} 
		} catch (JSONException e) {
			Log.w("StackTrace", e);
		}

		// No listener is attached and convertToNeedObject returns null, so this class uses nothing
		// from the response.
		MTopNetTaskMessage<MtopCallbackData.Request> queryMessage = new MTopNetTaskMessage<MtopCallbackData.Request>(requestData, MtopCallbackData.Response.class) {
			private static final long serialVersionUID = -6552640787910980065L;			
			@Override
			public Object convertToNeedObject(Object o) {
				return null;
			}

		};
		// Uses the application context from StaticContext, not the caller's context. The send is
		// skipped if no bus instance is returned.
		FusionBus fb = FusionBus.getInstance(StaticContext.context());
		if (fb != null) {
			fb.sendMessage(queryMessage);
		}
        
        //2.点击区域的跳转
        
        //打星跳转到Market
        if (praiseGuide.jumpType == 1) {
        	// Tracking is sent before any navigation. A jumpType other than 1 or 2 opens nothing,
        	// but it is still tracked and the caller still dismisses the dialog.
        	gotoAppStore(context);
		}
        
        //意见反馈
        if (praiseGuide.jumpType == 2) {
        	gotoFeedBack(context);
		}
        
        // The control name is CT.Button's string, a hyphen, then trackname. An empty or null
        // trackArgs is passed as "".
        if (!TextUtils.isEmpty(praiseGuide.trackname)) {
        	String argsStr = TextUtils.isEmpty(praiseGuide.trackArgs)?"":praiseGuide.trackArgs;
        	UniApi.getUserTracker().trackCtrlClickedOnPage(getPageName(), null, CT.Button.toString()+"-"+praiseGuide.trackname, TrackConvertUtils.convertToUrlEncodedMap(false, new String[]{argsStr}));
		}
        
		
    }
    
    /**
     * Expects an object holding a "banner" array of PraiseGuide objects, for example
     * {"banner":[{...},{...}]} giving two buttons. A missing key, a null or empty array, or any
     * parse error (logged) shows nothing.
     */
    public static void alertEvaluateBoxDialog(final Context context,
			String json) {
    	if (context == null || TextUtils.isEmpty(json)) {
			return;
		}
    	
    	try {
    		com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(json);
        	if (jsonObject.containsKey("banner")) {
    	    	JSONArray praiseGuidesStr = jsonObject.getJSONArray("banner");
    			if (praiseGuidesStr !=null) {
    				@SuppressWarnings("unchecked")
    				List<QueryTMSResourcesNet.PraiseGuide> praiseGuides = JSON.parseArray(praiseGuidesStr.toJSONString(), QueryTMSResourcesNet.PraiseGuide.class);
    				if (praiseGuides ==null || praiseGuides.size()==0) {
    					return ;
    				}
    				alertEvaluateBoxDialog(context, praiseGuides);
    			}
    		}
    	
		} catch (Exception e) {
			Log.w("StackTrace", e);
		}
    	
	}
    
    /**
     * Same parsing as the title-less overload, but it passes the title through. Keep the two in
     * step when the JSON shape changes.
     */
    public static void alertEvaluateBoxDialog(final Context context,
			String json,String title) {
    	if (context == null || TextUtils.isEmpty(json)) {
			return;
		}
    	
    	try {
    		com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(json);
        	if (jsonObject.containsKey("banner")) {
    	    	JSONArray praiseGuidesStr = jsonObject.getJSONArray("banner");
    			if (praiseGuidesStr !=null) {
    				@SuppressWarnings("unchecked")
    				List<QueryTMSResourcesNet.PraiseGuide> praiseGuides = JSON.parseArray(praiseGuidesStr.toJSONString(), QueryTMSResourcesNet.PraiseGuide.class);
    				if (praiseGuides ==null || praiseGuides.size()==0) {
    					return ;
    				}
    				alertEvaluateBoxDialog(context, praiseGuides,title);
    			}
    		}
    	
		} catch (Exception e) {
			Log.w("StackTrace", e);
		}
    	
	}
    
	/**
	 * Page name attached to the click tracking in dealJump.
	 */
	private static String getPageName() {
        return "Page_Review_Index";
    }
    
}
