// Stand-in for the sign-in SDK's QR scan login screen (confirming, on this phone, a sign-in that
// another device asked for by showing a QR code). A sign-in service: the confirm needs the sign-in
// server, which is absent, so the stand-in only opens the confirm page that the scanned code asks
// for (openConfirm or openYoukuConfirm) and keeps which one and the code it carries.
package com.taobao.login4android.scan;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.ali.user.mobile.common.api.LoginApprearanceExtensions;

public class QrScanActivity extends FragmentActivity {
    protected boolean activityIsTranslucent;
    protected String mConfirmPage;
    protected String mScanCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (!activityIsTranslucent) {
            setDefaultTheme();
        }
        super.onCreate(savedInstanceState);
        if (getLayoutContent() != 0) {
            setContentView(getLayoutContent());
        }
        openFragmentById(getIntent());
    }

    protected int getLayoutContent() {
        return 0;
    }

    protected void setDefaultTheme() {
        setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);
    }

    protected void openFragmentById(Intent intent) {
        openConfirm(intent, null);
    }

    protected void openConfirm(Intent intent, LoginApprearanceExtensions extensions) {
        open("confirm", intent);
    }

    protected void openYoukuConfirm(Intent intent, LoginApprearanceExtensions extensions) {
        open("youku_confirm", intent);
    }

    private void open(String page, Intent intent) {
        mConfirmPage = page;
        mScanCode = intent != null && intent.getData() != null ? intent.getData().toString() : null;
    }
}
