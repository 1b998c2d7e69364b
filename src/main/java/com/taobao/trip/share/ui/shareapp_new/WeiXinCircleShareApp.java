/*
 * Reuses the Weixin friend sharing of the parent class with scene 1 and its own icon, display
 * names and ids.
 */
package com.taobao.trip.share.ui.shareapp_new;

import com.taobao.btrip.R;
import com.taobao.trip.share.ui.shareclipboard.password.PasswordShareType;

/**
 * Share to the weixin circle
 */
public class WeiXinCircleShareApp extends WeixinFriendShareApp {
    @Override
    protected int getScene() {
    	return 1;
    }

    @Override
    public int getIcon() {
        return R.drawable.share_weixin_circle_icon;
    }

    @Override
	public String getAppName() {
		return "微信朋友圈";
	}
	
	@Override
	public String getUTName() {
		return "FriendCircle";
	}
	
	@Override
	protected String getChannelName() {
		return "weixin_circle";
	}
	
	@Override
	public String getShareId() {
		return "weixin_circle";
	}
	
	@Override
	public PasswordShareType getPasswordShareType() {
		// ShareTypeWeixinBlock is the default; ShareTypeWeixinCircle is used only when
		// "sdk_password" is supported.
		PasswordShareType pst = PasswordShareType.ShareTypeWeixinBlock;
		if(isShareTypeSupport("sdk_password")) {
			pst = PasswordShareType.ShareTypeWeixinCircle;
		}
		return pst;
	}
}
