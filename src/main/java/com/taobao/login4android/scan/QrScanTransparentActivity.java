/*
 * QR scan screen variant that is marked translucent, uses its own layout, skips the default theme
 * and picks a confirm screen from the intent's data URI.
 */
package com.taobao.login4android.scan;

import android.content.Intent;
import android.os.Bundle;

import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.common.api.LoginApprearanceExtensions;
import com.taobao.btrip.R;

public class QrScanTransparentActivity extends QrScanActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the flag is in place during the parent's setup.
		activityIsTranslucent = true;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutContent() {
		return R.layout.user_scan_transparent_activity;
	}

    @Override
    protected void setDefaultTheme() {
    }

	@Override
	protected void openFragmentById(Intent intent) {
        LoginApprearanceExtensions mAppreanceExtentions = AliUserLogin.mAppreanceExtentions;
        // Without data, or without this string, the generic confirm opens.
        if (intent.getData() != null && intent.getData().toString().contains("youku://passport/qrlogin")) {
            openYoukuConfirm(intent, mAppreanceExtentions);
        } else {
            openConfirm(intent, mAppreanceExtentions);
        }
	}  
    
}
