/*
 * Wraps an AlertDialog built from an inflated layout holding a text field and two text buttons.
 * The constructor inflates the layout, focuses the field and creates the dialog without showing
 * it. The two setters only store listeners, and show() attaches them to the buttons, so the
 * setters must be called before show(). show() also resizes the dialog window to a fixed fraction
 * of the screen width.
 */
package com.zenvelix.commonui.favorites.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvelix.commonui.utils.SystemUtils;
import com.taobao.btrip.R;
import com.taobao.trip.commonui.OnSingleClickListener;

/**
 * Dialog wrapper
 */

public class IOSStyleInputDialogWrapper {

    private EditText mEditText;

    private TextView mCancleBtn;

    private TextView mSureBtn;

    private AlertDialog mInputDialog;

    private Context mContext;

    /**
     * Fraction of the screen width given to the dialog, e.g. a 1080 px wide screen gives 1080 *
     * 0.75 = 810 px.
     */
    private static final float DIALOG_WIDTH_RATIO = 0.75F;

    //cancel click listener
    private View.OnClickListener mCancelClickListener;

    //sure click listener
    private View.OnClickListener mSureClickListener;

    /**
     * Creates the dialog but does not show it, so the caller can register listeners before calling
     * show().
     */
    public IOSStyleInputDialogWrapper(Context context) {
        mContext = context;

        View content = View.inflate(context, R.layout.commonui_favorites_input_dialog, null);
        mEditText = content.findViewById(R.id.et_write_name);
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();

        mCancleBtn = content.findViewById(R.id.tv_cancel);
        mSureBtn = content.findViewById(R.id.tv_sure);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.zenvelix_favorites_dialog);
        builder.setView(content);

        mInputDialog = builder.create();
        // Tapping outside the dialog does not close it, so it closes through the buttons or the
        // caller.
        mInputDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * @return 构造后的dialog
     */
    public AlertDialog show() {
        // The window size is set after show(), on the window that is being displayed.
        mInputDialog.show();

        if (mInputDialog.getWindow() != null) {
            Window window = mInputDialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();

            params.height = WindowManager.LayoutParams.WRAP_CONTENT;

            // The width comes from the screen width, not the parent view, and the result is
            // truncated to int.
            params.width = (int) (SystemUtils.getScreenWidth(mContext) * DIALOG_WIDTH_RATIO);
            window.setAttributes(params);
        }

        // Listeners are attached only here, so a setter called after show() does not reach the
        // buttons, and a listener left unset attaches null.
        if (mSureBtn != null) {
            mSureBtn.setOnClickListener(mSureClickListener);
        }

        if (mCancleBtn != null) {
            mCancleBtn.setOnClickListener(mCancelClickListener);
        }

        return mInputDialog;
    }

    public EditText getEditText() {
        return mEditText;
    }

    public AlertDialog getInputDialog() {
        return mInputDialog;
    }

    /**
     * Accepts only OnSingleClickListener but stores it as a plain View.OnClickListener until
     * show().
     */
    public void setOnSureClickListener(OnSingleClickListener singleClickListener) {
        mSureClickListener = singleClickListener;
    }

    public void setOnCancelClickListener(OnSingleClickListener singleClickListener) {
        mCancelClickListener = singleClickListener;
    }
}
