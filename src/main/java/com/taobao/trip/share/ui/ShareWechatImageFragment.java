/*
 * Shows an image loaded from the "img_url" argument, with a close button and a share button. The
 * share button saves the held bitmap to storage when there is one and then opens the chat app
 * through WeChatShareHelper.
 */
package com.taobao.trip.share.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.btrip.R;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.share.ui.utils.ShareUtils;
import com.taobao.trip.share.ui.utils.WeChatShareHelper;

public class ShareWechatImageFragment extends TripBaseFragment implements
		View.OnClickListener {

	private Bundle mArgs;
	private ZenvelixImageView imgCenter;
	private ZenvelixImageView imgClose;
	private Button btnShare;
	private String imgUrl;
	private Bitmap img;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mArgs = getArguments();
		// Without arguments the fragment closes itself; with arguments but no key, imgUrl stays
		// null.
		if (mArgs != null) {
			imgUrl = mArgs.getString("img_url");
		} else {
			this.popToBack();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.share_wechat_image_fragment,
				null);
		imgCenter = (ZenvelixImageView) view.findViewById(R.id.trip_img_center);
		imgClose = (ZenvelixImageView) view.findViewById(R.id.trip_img_close);
		btnShare = (Button) view.findViewById(R.id.trip_btn_share);
		imgClose.setOnClickListener(this);
		btnShare.setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The URL is only loaded here, after the activity is created and the views exist.
		imgCenter.setImageUrl(imgUrl);
	}

	private void saveImageAndOpenWechat() {
		// Saving is skipped when no bitmap is held, but the chat app is opened in both cases.
		if (img != null) {
			ShareUtils.savePic(getAttachActivity(), img,
					ShareUtils.buildShareImageName());
		}
		WeChatShareHelper.instance().openWechatApp();
	}

	@Override
	public void onClick(View v) {
		// Actions are chosen by view id, so only the close and share views handle clicks.
		int id = v.getId();
		if (id == R.id.trip_img_close) {
			this.popToBack();
		} else if (id == R.id.trip_btn_share) {
			saveImageAndOpenWechat();
		}
	}
}
