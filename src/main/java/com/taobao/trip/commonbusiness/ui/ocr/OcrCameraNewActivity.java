/*
 * Camera activity for OCR that passes dialog-fragment close results to its active fragment, when
 * that fragment implements OnCloseDialogFragment; otherwise the result is dropped.
 */
package com.taobao.trip.commonbusiness.ui.ocr;

import android.content.Intent;

import com.taobao.trip.common.app.TripBaseActivity;
import com.taobao.trip.common.app.TripBaseFragment;

import mivevan.android.router.OnCloseDialogFragment;

public class OcrCameraNewActivity extends TripBaseActivity implements OnCloseDialogFragment {
    @Override
    public void onCloseDialogFragment(int requestCode, int resultCode, Intent intent) {
        TripBaseFragment activeFragment = getActiveFragment();
        if (activeFragment instanceof OnCloseDialogFragment) {
            ((OnCloseDialogFragment) activeFragment).onCloseDialogFragment(requestCode, resultCode, intent);
        }
    }
}
