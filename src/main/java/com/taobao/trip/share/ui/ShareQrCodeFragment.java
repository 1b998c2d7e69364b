/*
 * Displays a QR code made from the "qrcode" argument and closes at once if that argument is empty
 * or missing. onCreateView builds the code as a bitmap 250 dp in size and widens the close icon's
 * touch area by 10 dp on each side. Closing clears the root background to transparent and then
 * pops the fragment.
 */
package com.taobao.trip.share.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.btrip.R;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.trip.share.ui.shareapp.qrcode.QRCodeUtils;

import mivevan.android.context.StaticContext;

public class ShareQrCodeFragment extends TripBaseFragment {

	private String qrcode;
	private View mView;
	private View mRootView;
	private ZenvelixImageView imgClose;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (this.getArguments() != null) {
			qrcode = getArguments().getString("qrcode");
		}

		// Also covers missing arguments, since qrcode then stays null.
		if (TextUtils.isEmpty(qrcode)) {
			this.popToBack();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.share_qrcode_fragment, null);
		imgClose = (ZenvelixImageView) mView
				.findViewById(R.id.commonbiz_img_close);
		// The close icon's touch area is only widened and given a listener when both the icon and
		// the static app context exist.
		if (imgClose != null && StaticContext.context() != null) {
			// Each side gets 10 dp; at a density of 3 that is 30 px, so a 72 px icon responds over
			// 132 px in both directions.
			int top = UIUtils.dip2px(mAct, 10);
			int bottom = UIUtils.dip2px(mAct, 10);
			int left = UIUtils.dip2px(mAct, 10);
			int right = UIUtils.dip2px(mAct, 10);
			expandViewTouchDelegate(imgClose, top, bottom, left, right);

			imgClose.setOnClickListener(new OnSingleClickListener() {

				@Override
				public void onSingleClick(View v) {
					onBackPressed();
				}

			});
		}
		mRootView = mView.findViewById(R.id.commonbiz_rl_root);
		ZenvelixImageView imgQrCodePic = (ZenvelixImageView) mView
				.findViewById(R.id.commonbiz_img_qrcode);
		// Any failure while building the QR bitmap is only logged, so the page still opens, just
		// without a code.
		try {
			int imageSize = Utils.dip2px(mAct, 250);
			Bitmap bitMap = QRCodeUtils.createQRCode(qrcode, imageSize);
			imgQrCodePic.setImageBitmap(bitMap);
		} catch (Exception e) {
			Log.w("StackTrace", e);
		}
		return mView;
	}

	public void onBackPressed() {
		if (mRootView != null) {
			// The root is made transparent before popping, so its background is not drawn while
			// the page closes.
			mRootView.setBackgroundColor(Color.parseColor("#00000000"));
		}
		this.popToBack();
	}

	/**
	 * 扩大View的触摸和点击响应范围,最大不超过其父View范围
	 */
	public static void expandViewTouchDelegate(final View view, final int top,
			final int bottom, final int left, final int right) {

		((View) view.getParent()).post(new Runnable() {
			// Runs after the parent's current layout pass, when the view's hit rectangle is
			// measured; called earlier it would be empty.
			@Override
			public void run() {
				Rect bounds = new Rect();
				// The hit rectangle is in the parent's coordinates, which is what the parent's
				// TouchDelegate expects.
				view.getHitRect(bounds);
				bounds.top -= top;
				bounds.bottom += bottom;
				bounds.left -= left;
				bounds.right += right;

				TouchDelegate touchDelegate = new TouchDelegate(bounds, view);
				// A parent holds only one TouchDelegate, so this replaces any delegate the parent
				// already had.
				if (View.class.isInstance(view.getParent())) {
					((View) view.getParent()).setTouchDelegate(touchDelegate);
				}
			}
		});
	}
}
