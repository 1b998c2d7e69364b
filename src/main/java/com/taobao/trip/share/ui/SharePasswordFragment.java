/*
 * Shows a dialog with a share password for the arguments type "wechat_dialog" and closes at once
 * for any other type. Cancel records a click and closes; the confirm button records a click,
 * copies the password to the clipboard, opens the chat app through WeChatShareHelper, and closes.
 */
package com.taobao.trip.share.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.taobao.btrip.R;
import com.taobao.statistic.CT;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.share.ui.utils.ShareUtils;
import com.taobao.trip.share.ui.utils.WeChatShareHelper;

import mivevan.android.uniapi.UniApi;

public class SharePasswordFragment extends TripBaseFragment implements View.OnClickListener{
	private Bundle mArgs;
	private String mPasswordText;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mArgs = getArguments();
		// The type is compared with equals on the stored value, so a missing type key makes this
		// call fail.
		String type = mArgs.getString("type");
		if(type.equals("wechat_dialog")){
			mPasswordText = mArgs.getString("shareText");
		}else{
			// Any other type leaves mPasswordText null and closes the page.
			this.popToBack();
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.share_password_alert, container, false);
		((TextView)view.findViewById(R.id.taopassword_alert_title)).setText(mPasswordText);
		((Button)view.findViewById(R.id.share_taopassword_cancel)).setOnClickListener(this);
		((Button)view.findViewById(R.id.share_taopassword_go)).setOnClickListener(this);
		return view;
	}
	@Override
	protected String getPageName() {
		return "Share_Password";
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.share_taopassword_cancel) {
            // Clicks are tracked under this page name with the button type plus a suffix, here
            // "-Cancel".
            UniApi.getUserTracker().trackCtrlClickedOnPage(getPageName(), null,  CT.Button.toString() + "-Cancel", null);
			this.popToBack();
		} else if (id == R.id.share_taopassword_go) {
            UniApi.getUserTracker().trackCtrlClickedOnPage(getPageName(), null,  CT.Button.toString() + "-OK", null);
			// The clipboard copy happens before the chat app is opened, so the text is ready to
			// paste there.
			ShareUtils.copyText2ClipeBoard(getAttachActivity(),mPasswordText);
			WeChatShareHelper.instance().openWechatApp();
			SharePasswordFragment.this.popToBack();
		}
	}
	
}
