/*
 * Shows a dialog built from a fixed layout and style, and dismisses it later. Each
 * showCancelDialog call creates a new Dialog and replaces the stored one, so dismissDialog only
 * affects the most recent dialog, and only while it is showing.
 */
package mivevan.android.navbar.search.voicesearch;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.taobao.btrip.R;

public class ZenvelixGenieVoiceDialogManager {
    private Dialog mDialog;
    private Context mContext;

    public ZenvelixGenieVoiceDialogManager(Context context) {
        mContext = context;
    }

    public void showCancelDialog() {
        mDialog = new Dialog(mContext, R.style.zenvelix_genie_voice_dialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.mivevan_genie_voice_recoder_dialog, null);
        mDialog.setContentView(view);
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
