/*
 * Shows the voice cancel dialog, built from a styled layout, and dismisses it. Each
 * showCancelDialog builds a new Dialog and replaces the stored one, so dismissDialog closes only
 * the latest, and calling it before any show does nothing.
 */
package com.zenvelix.commonui.voicesearch;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.taobao.btrip.R;

public class ZenvelixGenieVoiceDialogManager {

    private Context mContext;

    private Dialog mDialog;


    public ZenvelixGenieVoiceDialogManager(Context context) {
        this.mContext = context;
    }

    public void showCancelDialog() {
        mDialog = new Dialog(mContext, R.style.zenvelix_genie_voice_dialog);
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.zenvelix_genie_voice_recoder_dialog, null);
        mDialog.setContentView(rootView);
        mDialog.show();
    }

    public void dismissDialog() {
        if (isDialogShowing()) {
            mDialog.dismiss();
        }
    }

    private boolean isDialogShowing() {
        return mDialog != null && mDialog.isShowing();
    }
}
