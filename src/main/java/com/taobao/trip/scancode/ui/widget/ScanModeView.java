/*
 * A two-tab switch between normal and AR scanning, built from an inflated layout. mCurMode holds
 * the chosen mode, and each change goes through changeViewStatus, which marks the chosen tab's
 * icon and label as selected and tells the ModeChangeListener if one is set. setConfig can replace
 * the tab labels from a JSON string and returns its timeOut value. setModeViewConfig passes both
 * tab containers to Utils.setViewVisible, and setDefaultMode can switch to AR.
 */
package com.taobao.trip.scancode.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.btrip.R;
import com.taobao.trip.scancode.ar.Utils;

import mivevan.android.uikit.iconfont.IconFontTextView;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

public class ScanModeView extends LinearLayout {
	private static final String TAG = "ScanModeView";

	private LinearLayout mNormalLl;
	private IconFontTextView mNormalIftv;
	private TextView mNormalTv;

	private LinearLayout mArLl;
	private IconFontTextView mArIftv;
	private TextView mArTv;

	private Context context;

	/**
	 * Tab containers in the order normal, AR, as handed to Utils.setViewVisible.
	 */
	private List<View> mBottomViews = null;

	public enum SCANMODE {
		AR,
		NORMAL
	}

	private SCANMODE mCurMode = SCANMODE.NORMAL;

	public ScanModeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}


	private void init() {
		inflate(getContext(), R.layout.scan_mode_layout, this);
		mNormalLl = (LinearLayout) findViewById(R.id.normal_scan_ll);
		mNormalIftv = (IconFontTextView) findViewById(R.id.normal_scan_iftv);
		mNormalTv = (TextView) findViewById(R.id.normal_scan_tv);

		mArLl = (LinearLayout) findViewById(R.id.ar_scan_ll);
		mArIftv = (IconFontTextView) findViewById(R.id.ar_scan_iftv);
		mArTv = (TextView) findViewById(R.id.ar_scan_tv);

		// Runs in the constructor, before any listener can be set, so the starting NORMAL state is
		// shown without a callback.
		changeViewStatus();

		mNormalLl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the tab already chosen does nothing, so neither the callback nor click
				// tracking fires.
				if (mCurMode != SCANMODE.NORMAL) {
					mCurMode = SCANMODE.NORMAL;
					changeViewStatus();
					UniApi.getUserTracker().uploadClickProps(v, "BottomBtn1", null, "181.8947326.BottomBtn.1");
				}
			}
		});
		mArLl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCurMode != SCANMODE.AR) {
					mCurMode = SCANMODE.AR;
					changeViewStatus();
					UniApi.getUserTracker().uploadClickProps(v, "BottomBtn2", null, "181.8947326.BottomBtn.2");
				}
			}
		});

		if (null == mBottomViews) {
			mBottomViews = new ArrayList<>();
			mBottomViews.add(mNormalLl);
			mBottomViews.add(mArLl);
		}
	}

	private void changeViewStatus() {
		boolean isArSelected = (mCurMode == SCANMODE.AR);

		mNormalIftv.setSelected(!isArSelected);
		mNormalTv.setSelected(!isArSelected);
		mArTv.setSelected(isArSelected);
		mArIftv.setSelected(isArSelected);

		if (null != mModeChangeListener) {
			mModeChangeListener.modeChanged(mCurMode);
		}
	}

	public SCANMODE getCurMode() {
		return mCurMode;
	}

	/**
	 * 设置扫描的tab的文案
	 */
	public Integer setConfig(String configEntry) {
		try {
			// The literal text "null" counts as empty; both return null and leave the labels
			// alone.
			if (!TextUtils.isEmpty(configEntry) && !TextUtils.equals(configEntry, "null")) {
				JSONObject object = JSON.parseObject(configEntry);
				String qrText = object.getString("qrCode");
				String arText = object.getString("arCode");

				if (!TextUtils.isEmpty(qrText)) {
					mNormalTv.setText(qrText);
				}
				if (!TextUtils.isEmpty(arText)) {
					mArTv.setText(arText);
				}
				// fastjson's getIntValue gives 0 when timeOut is missing; for example
				// {"qrCode":"Scan","timeOut":5} sets the normal label to "Scan", keeps the AR
				// label and returns 5.
				return object.getIntValue("timeOut");
			}
		} catch (Exception e) {
			// Bad JSON is logged and null returned; labels set before the failure stay.
			UniApi.getLogger().e(TAG, e.getMessage());
		}
		return null;
	}

	public void setModeViewConfig(String modeConfig) {
		Utils.setViewVisible(mBottomViews, modeConfig);
	}

	public void setDefaultMode(String defaultMode) {
		// Only "arCode" switches modes; when already AR it still re-runs changeViewStatus and
		// notifies the listener again.
		if (TextUtils.equals(defaultMode, "arCode")) {
			mCurMode = SCANMODE.AR;
			changeViewStatus();
		}
	}

	/**
	 * If set before setDefaultMode, the listener hears that switch; set later, it does not.
	 */
	private ModeChangeListener mModeChangeListener;

	public void setModeChangeListener(ModeChangeListener modeChangeListener) {
		mModeChangeListener = modeChangeListener;
	}

	public interface ModeChangeListener {
		void modeChanged(SCANMODE scanmode);
	}
}
