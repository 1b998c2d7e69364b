/*
 * Builds AlertDialogs around a shared custom layout with an optional title, message, extra message
 * and up to two buttons. Setters only store values in an AlertParams holder. create() builds a
 * plain platform dialog carrying the cancel, dismiss and key behaviour. show() displays that
 * dialog, sets the layout as its content and fills it through apply(), then sends the title,
 * message and button texts to dialog tracking. Subclasses can restyle the text views through the
 * three custom hooks.
 */
package com.taobao.trip.common.app.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.btrip.R;
import com.taobao.trip.common.util.Utils;

import mivevan.android.appcompat.utils.DialogTrackUtils;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds a dialog with the shared Zenvelix layout; the layout is only inflated and filled in show().
 */
public class AlertDialogBuilder {

    /**
     * The theme passed to the platform builder in create().
     */
    private int mTheme = R.style.ZenvelixDialog;

    /**
     * Button click handlers read their listener from this holder at click time, so changing a
     * listener after show() affects a dialog already on screen.
     */
    private final AlertParams P;

    public AlertDialogBuilder(Context context) {
        this(context, R.style.ZenvelixDialog);
    }

    public AlertDialogBuilder(Context context, int theme) {
        mTheme = theme;
        P = new AlertParams();
        P.mContext = context;
    }

    public AlertDialogBuilder setTitle(CharSequence title) {
        P.mTitle = title;
        return this;
    }

    public AlertDialogBuilder setMessage(CharSequence message) {
        P.mMessage = message;
        return this;
    }

    /**
     * The positive button appears only when okText is non-empty; a listener alone does not show
     * it.
     */
    public AlertDialogBuilder setPositiveButton(CharSequence okText, final DialogInterface.OnClickListener listener) {
        P.mPositiveButtonText = okText;
        P.mPositiveButtonListener = listener;
        return this;
    }

    public AlertDialogBuilder setNegativeButton(CharSequence cancelText, final DialogInterface.OnClickListener listener) {
        P.mNegativeButtonText = cancelText;
        P.mNegativeButtonListener = listener;
        return this;
    }

    /**
     * Defaults to false, so dialogs are not cancelable unless this is called with true.
     */
    public AlertDialogBuilder setCancelable(boolean cancelable) {
        P.mCancelable = cancelable;
        return this;
    }

    public AlertDialogBuilder setOtherMessage(CharSequence message) {
        P.mOtherMessage = message;
        return this;
    }

    public AlertDialogBuilder setOnKeyListener(final DialogInterface.OnKeyListener onKeyListener) {
        P.mOnKeyListener = onKeyListener;
        return this;
    }


    public AlertDialogBuilder setOnCancelListener(final DialogInterface.OnCancelListener onCancelListener) {
        P.mOnCancelListener = onCancelListener;
        return this;
    }

    public AlertDialogBuilder setOnDismissListener(final DialogInterface.OnDismissListener onDismissListener) {
        P.mOnDismissListener = onDismissListener;
        return this;
    }

    /**
     * Creates an {@link AlertDialog} with the arguments supplied to this
     * builder.
     * <p/>
     * Calling this method does not display the dialog. If no additional
     * processing is needed, {@link #show()} may be called instead to both
     * create and display the dialog.
     */
    public AlertDialog create() {
        AlertDialog.Builder builder;
        // If building with the theme throws, the builder falls back to the default theme.
        try {
            builder = new AlertDialog.Builder(P.mContext, mTheme);
        } catch (Exception e) {
            builder = new AlertDialog.Builder(P.mContext);
        }
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(P.mCancelable);

        // Only cancelable dialogs are set to cancel on an outside touch.
        if (P.mCancelable) {
            dialog.setCanceledOnTouchOutside(true);
        }
        dialog.setOnCancelListener(P.mOnCancelListener);
        dialog.setOnDismissListener(P.mOnDismissListener);
        if (null != P.mOnKeyListener) {
            dialog.setOnKeyListener(P.mOnKeyListener);
        }
        return dialog;

    }


    /**
     * Runs from show() after the layout is set as content, because it looks up its views inside
     * the inflated layout.
     */
    private void apply(final AlertDialog dialog, View contentView) {
        TextView titleView = (TextView)
                contentView.findViewById(R.id.commonui_zenvelix_title_tv);
        TextView messageView = (TextView)
                contentView.findViewById(R.id.commonui_zenvelix_content_tv);
        if (!TextUtils.isEmpty(P.mMessage)) {
            messageView.setText(P.mMessage);
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(P.mTitle)) {
            titleView.setText(P.mTitle);
            messageView.setPadding(0, 0, 0, 0);
            titleView.setVisibility(View.VISIBLE);
        } else {
            // Without a title, the message gets an 18 dp top padding, converted to pixels for this
            // context.
            messageView.setPadding(0, Utils.dip2px(P.mContext, 18), 0, 0);
            titleView.setVisibility(View.GONE);
        }

        // The extra message view is looked up only when text is set, so customOtherMessage
        // receives null otherwise.
        TextView mOtherMsgView = null;
        if (!TextUtils.isEmpty(P.mOtherMessage)) {
            mOtherMsgView = (TextView)
                    contentView.findViewById(R.id.commonui_zenvelix_other_tv);
            mOtherMsgView.setText(P.mOtherMessage);
            mOtherMsgView.setVisibility(View.VISIBLE);
        }

        customTitle(titleView);
        customContent(messageView);
        customOtherMessage(mOtherMsgView);

        TextView okView = (TextView)
                contentView.findViewById(R.id.commonui_zenvelix_ok_tv);
        // okFlag and cancelFlag stay true when the matching button is hidden, so true means the
        // button is absent.
        boolean okFlag = true;
        if (!TextUtils.isEmpty(P.mPositiveButtonText)) {
            okFlag = false;
            okView.setText(P.mPositiveButtonText);
            okView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before the dialog is dismissed, and the dialog is
                    // dismissed whether or not a listener was given.
                    if (P.mPositiveButtonListener != null && null != dialog) {
                        P.mPositiveButtonListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                    if (null != dialog && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        } else {
            okView.setVisibility(View.GONE);
        }

        TextView cancelView = (TextView)
                contentView.findViewById(R.id.commonui_zenvelix_cancel_tv);
        boolean cancelFlag = true;
        if (!TextUtils.isEmpty(P.mNegativeButtonText)) {
            cancelFlag = false;
            cancelView.setText(P.mNegativeButtonText);
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (P.mNegativeButtonListener != null && null != dialog) {
                        P.mNegativeButtonListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                    if (null != dialog && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        } else {
            cancelView.setVisibility(View.GONE);
        }

        // Example: positive text set and negative text empty gives cancelFlag true and okFlag
        // false. The lone ok button then drops its right alignment and is centred. With only a
        // negative button, that button is centred instead.
        if (cancelFlag && !okFlag) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) okView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else if (!cancelFlag && okFlag) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cancelView.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
    }


    /**
     * The hooks run after text and visibility are set, so an override can restyle freely; the
     * default does nothing.
     */
    protected void customTitle(TextView titleView) {

    }

    protected void customContent(TextView contentView) {

    }


    protected void customOtherMessage(TextView otherView) {

    }

    /**
     * The custom layout is applied only here, so a dialog from create() alone lacks it. Any
     * failure while showing or filling it is logged, and the dialog is still returned.
     */
    public AlertDialog show() {
        AlertDialog dialog = create();
        try {
            dialog.show();
            View contentView = LayoutInflater.from(P.mContext).inflate(R.layout.commonui_zenvelix_dialog, null);
            dialog.setContentView(contentView);
            apply(dialog, contentView);
        } catch (Throwable e) {
            UniApi.getLogger().w("StackTrace", e);
        }
        // Tracking runs even if showing failed, and a failure in tracking is only logged; null
        // texts go into the map unchanged.
        try {
            Map params = new HashMap<>();
            params.put("title", P.mTitle);
            params.put("content", P.mMessage);
            params.put("positiveText", P.mPositiveButtonText);
            params.put("negativeText", P.mNegativeButtonText);
            DialogTrackUtils.dialogTrack(P.mContext, params);
        } catch (Throwable e) {
            UniApi.getLogger().e("Dialog", "track is error");
        }
        return dialog;
    }


    /**
     * Each field keeps its Java default (null or false) until a setter assigns it.
     */
    static class AlertParams {
        public Context mContext;
        public CharSequence mTitle;
        public CharSequence mMessage;
        public CharSequence mPositiveButtonText;
        public DialogInterface.OnClickListener mPositiveButtonListener;
        public CharSequence mNegativeButtonText;
        public DialogInterface.OnClickListener mNegativeButtonListener;
        public boolean mCancelable;
        public CharSequence mOtherMessage;
        public DialogInterface.OnKeyListener mOnKeyListener;
        public DialogInterface.OnDismissListener mOnDismissListener;
        public DialogInterface.OnCancelListener mOnCancelListener;
    }
}
