/*
 * Receives WeChat SDK callbacks. onCreate and onNewIntent hand each incoming intent to the IWXAPI,
 * which calls back onReq for requests coming from WeChat or onResp for results of calls this app
 * made. onResp maps the result code to a message string, shows it only in the PRECAST environment,
 * and closes the activity. Show-message requests carry a JSON messageExt whose native_url or
 * h5_url is opened after a return-flow tracking event is recorded.
 */
package com.taobao.trip.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.btrip.R;
import com.taobao.trip.share.ZenvelixShareTrackHelper;
import com.taobao.trip.share.ui.utils.WeChatShareHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.environment.EnvConstant;
import mivevan.android.uniapi.UniApi;

import java.net.URLDecoder;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private final String TAG = "WXEntryActivity";
	
	private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The api must be set here before any handleIntent call, because onNewIntent uses it
        // without a null check.
        api = WXAPIFactory.createWXAPI(this, WeChatShareHelper.instance().getWeChatAppId(), false);
        try {
            api.handleIntent(getIntent(), this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent calls return this newest intent
		// instead of the one that started the activity.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	    switch (req.getType()) {
			case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
				goToGetMsg();		
				break;
			case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
				goToShowMsg((ShowMessageFromWX.Req) req);
				break;
			default:
				break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		int result;
        EnvConstant environmentName = UniApi.getEnv().getEnvironmentName();
		if(environmentName == EnvConstant.PRECAST){
			UIHelper.toast(this, "baseresp.getType = " + resp.getType(),0);
		}
		// Any code not listed here, including new SDK codes, falls to errcode_unknown.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		case BaseResp.ErrCode.ERR_UNSUPPORT:
			result = R.string.errcode_unsupported;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}
		if(environmentName == EnvConstant.PRECAST){
			UIHelper.toast(this, result,Toast.LENGTH_LONG);
		}
	    finish();
	}

	private void goToGetMsg() {
	}

	private void goToShowMsg(ShowMessageFromWX.Req showReq) {
		if(showReq == null || showReq.message == null
				|| TextUtils.isEmpty(showReq.message.messageExt)){
			return;
		}
		String extInfo = showReq.message.messageExt;
		JSONObject jsonObject = null;
		try {
			// If parsing fails, jsonObject stays null and both URLs stay empty, but the raw string
			// is still passed to the tracker below.
			jsonObject = JSON.parseObject(extInfo);
		} catch (Exception e) {
			UniApi.getLogger().e(TAG, e);
		}
		ZenvelixShareTrackHelper.shareWxMiniProgramBackFlow(extInfo);
		String h5Url = "";
		String nativeUrl = "";
		if(jsonObject != null){
			if(jsonObject.containsKey("h5_url")){
				h5Url = jsonObject.getString("h5_url");
			}
			if(jsonObject.containsKey("native_url")){
				nativeUrl = jsonObject.getString("native_url");
			}
		}

		//强制转native协议
		String linkUrl = h5Url;
		// native_url wins when both keys are present; h5_url is used only when native_url is
		// missing or empty.
		if(!TextUtils.isEmpty(nativeUrl)){
			linkUrl = nativeUrl;
		}

		/**
		 * 回流桩埋点
		 */
		if(!TextUtils.isEmpty(nativeUrl)){
			//urlDecode
			String decodeString = URLDecoder.decode(nativeUrl);
			// The shareId is read from JSON in the decoded URL's params query parameter, not from
			// the URL itself.
			if(decodeString.contains("shareId")){
				String params = Uri.parse(decodeString).getQueryParameter("params");
				JSONObject paramsJson = TextUtils.isEmpty(params) ? null : JSONObject.parseObject(params);
				String shareId = paramsJson == null ? null : paramsJson.getString("shareId");
				if(shareId == null){
					//无shareId，不打点
				}else if(shareId.contains(":")){
					// For example, "abc:xyz" splits into ["abc","xyz"] and is sent as id "abc"
					// with {"track":"xyz"}. ":xyz" has an empty first part, and "abc:" splits to
					// length 1, so both are sent whole.
					String[] shareIdArr = shareId.split(":");
					if(shareIdArr.length >= 2 && !TextUtils.isEmpty(shareIdArr[0])){//格式正确
						JSONObject json = new JSONObject();
						json.put("track",shareIdArr[1]);
						UniApi.getUserTracker().trackOriginalCommitEvent("UT" , 5005, json.toString(), shareIdArr[0], null, null);
					}else{
						//打点
						UniApi.getUserTracker().trackOriginalCommitEvent("UT" , 5005, null, shareId, null, null);
					}
				}else{
					//打点
					UniApi.getUserTracker().trackOriginalCommitEvent("UT" , 5005, null, shareId, null, null);
				}
			}
		}

		// With no usable URL nothing opens, but the activity still finishes.
		if(!TextUtils.isEmpty(linkUrl)){
			UniApi.getNavigator().openPage(this, linkUrl, null);
		}
		finish();
	}
}
