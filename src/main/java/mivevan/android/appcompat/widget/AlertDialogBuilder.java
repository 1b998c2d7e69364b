/*
 * Collects dialog settings through chained setters into one AlertParams instance and turns them
 * into a platform AlertDialog that shows a custom layout. create() applies only the cancel flag
 * and the listeners. show() calls create(), shows the dialog, inflates appcompat_zenvelix_dialog
 * as the content view and then runs apply(), which fills the title, message, extra message, tips,
 * buttons and close button from the stored params and calls the three overridable hooks. After
 * that, show() passes the title, message and button texts to DialogTrackUtils.
 */
package mivevan.android.appcompat.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.btrip.R;

import mivevan.android.appcompat.utils.DialogTrackUtils;
import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AlertDialogBuilder   {

    /**
     * Hook called by apply() after the title text and visibility are set, so an override sees the
     * final state.
     */
    protected void customTitle(TextView textView) {

    }

    protected void customContent(TextView textView) {

    }

    /**
     * Receives null when no extra message was set, because apply() looks that view up only for a
     * non-empty message.
     */
    protected void customOtherMessage(TextView textView) {

    }

    /**
     * Style passed to the platform builder; create() falls back to the default theme if that
     * constructor throws.
     */
    private int mTheme;

    /**
     * Values stay here until show() reads them; because mCancelable starts false, the dialog
     * cannot be cancelled unless setCancelable(true) is called.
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

    static class AlertParams {
        public Context mContext;
        public CharSequence mTitle;
        public CharSequence mMessage;
        public CharSequence mPositiveButtonText;
        public OnClickListener mPositiveButtonListener;
        public CharSequence mNegativeButtonText;
        public OnClickListener mNegativeButtonListener;
        public boolean mCancelable;
        public OnCancelListener mOnCancelListener;
        public OnDismissListener mOnDismissListener;
        public OnKeyListener mOnKeyListener;
        public ArrayList<String> tips;
        public boolean isShowClose;
        public boolean isHtmlLink;
        public CharSequence mOtherMessage;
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
     * The button is shown only when the text is non-empty; the listener may be null, and a click
     * still dismisses the dialog.
     */
    public AlertDialogBuilder setPositiveButton(CharSequence positiveText, OnClickListener onClickListener) {
        P.mPositiveButtonText = positiveText;
        P.mPositiveButtonListener = onClickListener;
        return this;
    }

    public AlertDialogBuilder setNegativeButton(CharSequence negativeText, OnClickListener onClickListener) {
        P.mNegativeButtonText = negativeText;
        P.mNegativeButtonListener = onClickListener;
        return this;
    }

    public AlertDialogBuilder setCancelable(boolean cancelable) {
        P.mCancelable = cancelable;
        return this;
    }

    public AlertDialogBuilder isShowClose(boolean isShowClose) {
        P.isShowClose = isShowClose;
        return this;
    }

    public AlertDialogBuilder isHtmlLink(boolean isHtmlLink) {
        P.isHtmlLink = isHtmlLink;
        return this;
    }

    public AlertDialogBuilder setOtherMessage(CharSequence otherMessage) {
        P.mOtherMessage = otherMessage;
        return this;
    }

    public AlertDialogBuilder setOnKeyListener(OnKeyListener onKeyListener) {
        P.mOnKeyListener = onKeyListener;
        return this;
    }

    public AlertDialogBuilder setOnCancelListener(OnCancelListener onCancelListener) {
        P.mOnCancelListener = onCancelListener;
        return this;
    }

    public AlertDialogBuilder setTips(ArrayList<String> tips) {
        P.tips = tips;
        return this;
    }

    public AlertDialogBuilder setOnDismissListener(OnDismissListener onDismissListener) {
        P.mOnDismissListener = onDismissListener;
        return this;
    }

    /**
     * Returns a dialog without the custom layout; title, message and buttons take effect only
     * through show().
     */
    public AlertDialog create() {
        android.app.AlertDialog.Builder builder;
        try {
            builder =  new android.app.AlertDialog.Builder(P.mContext, mTheme);
        } catch (Exception e) {
            builder =  new android.app.AlertDialog.Builder(P.mContext);
        }

        final AlertDialog dialog = builder.create();
        dialog.setCancelable(P.mCancelable);
        // Touching outside cancels the dialog only when it is cancelable at all.
        if (P.mCancelable) {
            dialog.setCanceledOnTouchOutside(true);
        }
        dialog.setOnCancelListener(P.mOnCancelListener);
        dialog.setOnDismissListener(P.mOnDismissListener);
        // The key listener is set only when one was given, while the cancel and dismiss listeners
        // are always set, even to null.
        if (P.mOnKeyListener != null) {
            dialog.setOnKeyListener(P.mOnKeyListener);
        }
        return dialog;
    }

    private void apply(final AlertDialog dialog, View contentView) {
        TextView contentText = (TextView) contentView.findViewById(R.id.commonui_zenvelix_content_tv);
        TextView titleText = (TextView) contentView.findViewById(R.id.commonui_zenvelix_title_tv);
        if (!TextUtils.isEmpty(P.mMessage)) {
            contentText.setText(P.mMessage);
            // Rebuilds links only when the message is already Spannable, for example from
            // Html.fromHtml; a plain String gains the movement method but no clickable spans.
            if (P.isHtmlLink) {
                try {
                    contentText.setMovementMethod(LinkMovementMethod.getInstance());
                    CharSequence text = contentText.getText();

                    if (text instanceof Spannable) {
                        int end = text.length();
                        Spannable sp = (Spannable) contentText.getText();
                        URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                        SpannableStringBuilder style = new SpannableStringBuilder(text);
                        // Removes every span, styling included, so only the re-added link spans
                        // remain, at the same start and end offsets as the original URL spans.
                        style.clearSpans();

                        for (URLSpan url : urls) {
                            MyClickSpan myURLSpan = new MyClickSpan(url.getURL(),P.mContext);
                            style.setSpan(myURLSpan, sp.getSpanStart(url),
                                    sp.getSpanEnd(url),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        contentText.setText(style);
                    }
                } catch (Throwable e) {
                    UniApi.getLogger().e("contentText",e.getMessage());
                }
            }
            contentText.setVisibility(View.VISIBLE);
            // Spacing depends on which texts are present: with a message the title gets 18dp above
            // and below; without one it gets 21dp above and 3dp below.
            titleText.setPadding(0,UiUtils.dip2px(P.mContext,18),0,UiUtils.dip2px(P.mContext,18));

        } else {
            titleText.setPadding(0,UiUtils.dip2px(P.mContext,21),0,UiUtils.dip2px(P.mContext,3));
            contentText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(P.mTitle)) {
            titleText.setText(P.mTitle);
            contentText.setPadding(0,0,0,0);
            titleText.setVisibility(View.VISIBLE);
        } else {
            // Without a title the message gets 18dp top padding instead, so the text does not
            // touch the dialog's top edge.
            contentText.setPadding(0,UiUtils.dip2px(P.mContext,18),0,0);
            titleText.setVisibility(View.GONE);
        }

        //重要提示文案展示
        TextView otherMessageText = null;
        if  (!TextUtils.isEmpty(P.mOtherMessage)) {
            otherMessageText = (TextView) contentView.findViewById(R.id.commonui_zenvelix_other_tv);
            otherMessageText.setText(P.mOtherMessage);
            otherMessageText.setVisibility(View.VISIBLE);
        }

        customTitle(titleText);
        customContent(contentText);
        customOtherMessage(otherMessageText);

        // Tips 展示
        try {
            LinearLayout tipContainer = (LinearLayout) contentView.findViewById(R.id.commonui_zenvelix_tips_ll);
            // A null or empty list hides the container; null entries are skipped, and an empty
            // string still adds a blank row.
            if (P.tips == null || P.tips.size() <= 0) {
                tipContainer.setVisibility(View.GONE);
            } else {
                tipContainer.setVisibility(View.VISIBLE);
                tipContainer.removeAllViews();
                for (int i = 0; i < P.tips.size(); i++) {
                    String tip = P.tips.get(i);
                    if (tip != null) {
                        // Newlines become <br/> because Html.fromHtml treats a raw newline as
                        // ordinary whitespace.
                        CharSequence spanText = TextUtils.isEmpty(tip) ? "" : Html
                                .fromHtml(tip.replace("\n", "<br/>"));
                        LinearLayout tipView = (LinearLayout) LayoutInflater.from(
                                P.mContext).inflate(
                                R.layout.appcompat_dialog_tip_item, null);
                        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        TextView textView = (TextView) tipView
                                .findViewById(R.id.commonui_zenvelix_tip_item_content);
                        textView.setText(spanText);
                        tipView.setLayoutParams(layoutParam);
                        tipContainer.addView(tipView);
                    }
                }
            }
        } catch (Exception e) {
            // A failure here is only logged, so the buttons below are still set up.
            UniApi.getLogger().e("StackTrace",e.getMessage());
        }


        TextView ok_tv = (TextView) contentView.findViewById(R.id.commonui_zenvelix_ok_tv);
        if  (!TextUtils.isEmpty(P.mPositiveButtonText)) {
            ok_tv.setText(P.mPositiveButtonText);
            ok_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before the dismiss, and the dismiss is skipped if the
                    // listener already closed the dialog.
                    if (P.mPositiveButtonListener != null && dialog != null) {
                        P.mPositiveButtonListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        } else {
            // Empty text hides the button, so a dialog with neither text has no buttons and closes
            // only by cancelling or the close view.
            ok_tv.setVisibility(View.GONE);
        }

        TextView cancel_tv = (TextView) contentView.findViewById(R.id.commonui_zenvelix_cancel_tv);
        if  (!TextUtils.isEmpty(P.mNegativeButtonText)) {
            cancel_tv.setText(P.mNegativeButtonText);
            cancel_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (P.mNegativeButtonListener != null && dialog != null) {
                        P.mNegativeButtonListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        } else {
            cancel_tv.setVisibility(View.GONE);
        }

        // dialog底下的"关闭"按钮
        View closeView = contentView.findViewById(R.id.dialog_close_button);

        if (P.isShowClose) {
            LinearLayout container = (LinearLayout) contentView.findViewById(R.id.commonui_zenvelix_container);
            // Margins are set only under a FrameLayout parent; the bottom margin of 45 + 18 = 63dp
            // leaves room for the close button below the card.
            if (container.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) container.getLayoutParams()).setMargins(UiUtils.dip2px(10), 0, UiUtils.dip2px(10), UiUtils.dip2px(45 + 18));
            }
            closeView.setVisibility(View.VISIBLE);
            closeView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        } else {
            closeView.setVisibility(View.GONE);
        }

    }

    public AlertDialog show() {
        final AlertDialog dialog = this.create();

        try {
            // Shown before setContentView because AlertDialog installs its own layout when first
            // shown, which would replace content set earlier.
            dialog.show();
            LayoutInflater inflater = LayoutInflater.from(P.mContext);
            View contentView = inflater.inflate(R.layout.appcompat_zenvelix_dialog, null);
            dialog.setContentView(contentView);
            apply(dialog, contentView);
        } catch (Exception e) {
            // A layout failure is logged and the dialog is still returned, possibly shown without
            // the custom content.
            UniApi.getLogger().e("StackTrace","" , e);
        }

        try {
            // Values may be null when the matching setter was never called.
            Map args = new HashMap();
            args.put("title",P.mTitle);
            args.put("content",P.mMessage);
            args.put("positiveText",P.mPositiveButtonText);
            args.put("negativeText",P.mNegativeButtonText);
            DialogTrackUtils.dialogTrack(P.mContext,args);
        } catch (Throwable e) {
            UniApi.getLogger().e("Dialog","track is error");
        }

        return dialog;
    }

    /**
     * Replaces each URL span so that a click opens the in-app web page instead of the span's
     * default handling.
     */
    private class MyClickSpan extends ClickableSpan {
        private String mUrl;
        private Context mContext;

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            // Draws links in a fixed color and without underline, whatever the text's own style.
            int linkColor = Color.parseColor("#149AA8");
            ds.setColor(linkColor);
        }

        MyClickSpan (String url ,Context mContext) {
            this.mContext = mContext;
            mUrl = url;
        }

        @Override
        public void onClick(View widget) {
            Bundle bundle = new Bundle();
            bundle.putString("url",mUrl);
            // The URL travels to the "act_webview" page in the bundle under the key "url".
            UniApi.getNavigator().openPage(mContext, "act_webview", bundle);
        }
    }
}
