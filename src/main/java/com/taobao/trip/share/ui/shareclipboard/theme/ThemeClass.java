/*
 * Base notification theme that looks up the time view, icon and root container by id inside an
 * inflated inner layout. Subclasses choose the layout by setting it on a ViewStub, and init and
 * destroy are empty hooks.
 */
package com.taobao.trip.share.ui.shareclipboard.theme;

import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.btrip.R;

import java.util.Date;

public class ThemeClass {

	public ThemeClass(ViewStub stub) {
		this();
		stub.setLayoutResource(R.layout.notification_inner_holo_grey);
	}

	public ThemeClass() {

	}

	public ViewGroup getRootView(LinearLayout layout) {
		return (ViewGroup) layout.findViewById(R.id.linearLayout);
	}

	public void init(LinearLayout layout) {

	}

	public void showTime(LinearLayout layout, Date time) {
		TextView timeText = (TextView) layout.findViewById(R.id.timeView);
		// Uses the device's time format, so the user's 12- or 24-hour setting applies.
		java.text.DateFormat localTime = DateFormat.getTimeFormat(layout.getContext()
				.getApplicationContext());
		timeText.setText(localTime.format(time));
		timeText.setVisibility(View.VISIBLE);
	}

	public void hideTime(LinearLayout layout) {
		layout.findViewById(R.id.timeView).setVisibility(View.GONE);
	}

	public ZenvelixImageView getIconView(LinearLayout layout) {
		return (ZenvelixImageView) layout.findViewById(R.id.notification_icon);
	}

	public void setIcon(ZenvelixImageView iconView, Bitmap bitmap) {
		iconView.setImageBitmap(bitmap);
	}

	public void destroy(LinearLayout layout) {

	}

	protected static ColorFilter getColorFilter(int color) {
		// A 4x5 color matrix with zero RGB multipliers, so every pixel's RGB becomes the constant
		// offsets while alpha passes through. For 0xFF336699, integer division gives
		// 3342336/65535=51, 26112/255=102 and 153.
		float[] matrix = new float[] {
			0	, 0,			0, 0, (0x00FF0000 & color) / 0xFFFF,
			0	, 0,			0, 0, (0x0000FF00 & color) / 0x00FF,
			0	, 0,			0, 0, (0x000000FF & color),
			0	, 0,			0, 1, 0,
		};
		return new ColorMatrixColorFilter(matrix);
	}

}
