/*
 * Builds the agreement text shown on login screens. A ProtocolModel pairs a title string with a
 * map from link text to URL, all taken from string resources. generateProtocol and exchangeModel
 * find each link text inside the title and cover it with a TaoUrlSpan holding the URL plus a
 * ClickableSpan that sets the link colour and underline and sends a tracking event.
 * generateProtocol puts the result into a TextView and makes it visible. exchangeModel returns the
 * SpannableString, which showDialog uses as the message of an agree/disagree dialog that runs a
 * callback on agree.
 */
package mivevan.android.login_impl.login_impl.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.register.ProtocolModel;
import com.ali.user.mobile.register.old.TaoUrlSpan;
import com.taobao.btrip.R;

import java.util.HashMap;
import java.util.Map;

public class ZenvelixProtocolUtils {

    /**
     * Both overloads share the same two link items and differ only in the title; each key is the
     * visible link text and must appear inside the title to be linked.
     */
    private static ProtocolModel getProtocolModel(Context context, String protocalTitle) {
        ProtocolModel protocolModel = new ProtocolModel();
        Map<String, String> items = new HashMap<String, String>();
        items.put(context.getString(R.string.zenvelix_aliuser_btrip_protocal),
            context.getString(R.string.zenvelix_aliuser_btrip_protocal_url));
        items.put(context.getString(R.string.zenvelix_aliuser_policy_protocal),
            context.getString(R.string.zenvelix_aliuser_policy_protocal_url));
        protocolModel.protocolTitle = protocalTitle;
        protocolModel.protocolItems = items;
        // A colour resource id, not a colour value; the spans apply it only when it is positive.
        protocolModel.protocolItemColor = R.color.protocol_highlight_color;
        return protocolModel;
    }

    public static ProtocolModel getProtocolModel(Context context) {
        return getProtocolModel(context, context.getString(R.string.zenvelix_aliuser_protocal_text));
    }

    public static ProtocolModel getDialogProtocolModel(Context context) {
        return getProtocolModel(context, context.getString(R.string.zenvelix_aliuser_dialog_protocol_text));
    }

    public static void injectProtocol(Activity context, TextView view, String v) {
        // Uses the on-page title with an empty spm and no underline on the links.
        generateProtocol(getProtocolModel(context), context, view,
            v, "", false);
    }

    /**
     * 赋值协议文案，并拦截点击代理给远程处理
     *
     * @param protocolModel
     * @param baseContext
     * @param view
     * @param v
     */
    public static void generateProtocol(final ProtocolModel protocolModel, final Context baseContext, TextView view,
        final String v, final String spm, boolean setUserLine) {
        // Returns without touching the view when the view or model is missing or the title is
        // empty, so the view keeps its previous text and visibility.
        if (view == null || protocolModel == null || TextUtils.isEmpty(protocolModel.protocolTitle)) {
            return;
        }
        try {
            // The spans keep the application context for colour lookup. A null baseContext throws
            // here and ends in the catch block below.
            final Context context = baseContext.getApplicationContext();
            SpannableString spannableString = new SpannableString(protocolModel.protocolTitle);
            if (protocolModel.protocolItems != null) {
                for (String key : protocolModel.protocolItems.keySet()) {
                    // indexOf finds only the first occurrence, so a link text that repeats in the
                    // title is linked once. For a key found at index 5 with length 4, the spans
                    // cover [5, 9).
                    int index = protocolModel.protocolTitle.indexOf(key);
                    int end = index + key.length();
                    if (end > index) {
                        // 添加 protocol的IActionUrl支持
                        spannableString.setSpan(new TaoUrlSpan(protocolModel.protocolItems.get(key)), index,
                            end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        // 添加 协议点击埋点

                        spannableString.setSpan(new ClickableSpan() {
                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                // 处理链接颜色
                                if (protocolModel.protocolItemColor > 0) {
                                    ds.setColor(
                                        ContextCompat.getColor(context, protocolModel.protocolItemColor));
                                }
                                // Overrides the default link underline with the caller's choice.
                                ds.setUnderlineText(setUserLine);
                            }

                            @Override
                            public void onClick(View widget) {
                                // Reports the tap with page v and the caller's spm;
                                // exchangeModel's spans use sendControlUT instead and carry no
                                // spm.
                                UserTrackAdapter.control(v, spm, "agreement");
                            }
                        }, index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            // 设置spannable
            view.setText(spannableString);
            // 添加点击事件支持
            view.setMovementMethod(LinkMovementMethod.getInstance());
            // Reached only after the text is set, so on an exception the view keeps its earlier
            // visibility.
            view.setVisibility(View.VISIBLE);
        } catch (Throwable e) {
            // Any failure is only printed; the caller gets no signal.
            e.printStackTrace();
        }
    }

    /**
     * Builds the same spans as generateProtocol but returns the string instead of touching a view.
     * There is no null check or try/catch here, so any exception reaches the caller.
     */
    public static SpannableString exchangeModel(final Context context, final ProtocolModel protocolModel, final String v,
        boolean setUserLine) {
        SpannableString spannableString = new SpannableString(protocolModel.protocolTitle);
        if (protocolModel.protocolItems != null) {
            for (String key : protocolModel.protocolItems.keySet()) {
                int index = protocolModel.protocolTitle.indexOf(key);
                int end = index + key.length();
                if (end > index) {
                    // 添加 protocol的IActionUrl支持
                    spannableString.setSpan(new TaoUrlSpan(protocolModel.protocolItems.get(key)), index, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // 添加 协议点击埋点

                    spannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            // 处理链接颜色
                            if (protocolModel.protocolItemColor > 0) {
                                ds.setColor(
                                    ContextCompat.getColor(context, protocolModel.protocolItemColor));
                            }
                            ds.setUnderlineText(setUserLine);
                        }

                        @Override
                        public void onClick(View widget) {
                            UserTrackAdapter.sendControlUT(v, "agreement");
                        }
                    }, index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannableString;
    }

    /**
     * 展示协议弹窗，点击确定/取消后，关闭弹窗
     * 传入spm时会埋点协议弹窗的曝光
     *
     * @param context
     * @param v
     * @param runnable 确定后的执行事件
     */
    public static void showDialog(Activity context, final String v, final Runnable runnable) {
        // Passes an empty spm, so no exposure events are sent.
        showDialog(context,v,"",runnable);
    }

    public static void showDialog(Activity context, final String v, final String spm, final Runnable runnable) {
        // The dialog uses the dialog-specific title text and leaves the links without underline.
        SpannableString spannableString = exchangeModel(context, getDialogProtocolModel(context), v, false);
        new SpannableAlertDialogBuilder(context)
            .setTitle(context.getString(R.string.zenvelix_aliuser_dialog_title))
            .setMessage(spannableString).setOtherMessage(null).setOnCancelListener(
                new DialogInterface.OnCancelListener() {
                    // Cancelling by back press or an outside tap does nothing, so the runnable is
                    // not run.
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {

                    }
                }
            ).setCancelable(true)
            .setPositiveButton(context.getString(R.string.zenvelix_aliuser_dialog_agree),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The runnable runs only on the agree button; a null runnable is allowed,
                        // and disagree just closes the dialog.
                        if (runnable != null) {
                            runnable.run();
                        }
                    }
                })
            .setNegativeButton(context.getString(R.string.zenvelix_aliuser_dialog_disagree), null).show();
        // Exposures are sent after show() and only for a non-empty spm: one for spm itself and one
        // for spm plus "_ok", both with page v and spmc "dialog".
        if (!TextUtils.isEmpty(spm)) {
            LoginTrackUtil.exposure(spm, v, "dialog");
            LoginTrackUtil.exposure(spm + LoginReportConst.SPMCD_DIALOG_AGREEMENT_APPEND_OK, v, "dialog");
        }
    }
}
