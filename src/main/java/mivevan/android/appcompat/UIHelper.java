/*
 * Shows alerts, toasts and a loading dialog for one Activity, and holds app-wide static helpers
 * for foreground/background broadcasts and for rewriting toast text. Most instance methods post
 * their work with runOnUiThread and check that the activity is not finishing before touching
 * views. The loading dialog is the only dialog kept in mAlertDialog. Both alert builders call
 * dismissProgressDialog first, so a loading dialog does not stay under a new alert. Alerts that
 * reach the UI thread with a live activity are reported through trackDialog, and single-message
 * toasts pass through _messageMapping and are reported through trackToast. Narrow overloads fill
 * in defaults and delegate to the widest alert, alertCustomDialog, toast and showProgressDialog
 * variants.
 */
package mivevan.android.appcompat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.btrip.R;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import mivevan.android.appcompat.utils.ToastUtils;
import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.appcompat.widget.AlertDialogBuilder;
import mivevan.android.appcompat.widget.ZenvelixToast;
import mivevan.android.appcompat.widget.ToastCompat;
import mivevan.android.context.StaticContext;
import mivevan.android.environment.EnvConstant;
import mivevan.android.fliggykv.ZenvelixKV;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UIHelper {
    protected static final String TAG = "UIHelper";

    /**
     * Callback run when the loading dialog is cancelled, after any OnCancelListener passed to
     * showProgressDialog; it is registered with setDialogCancelListener.
     */
    public interface onDialogCancelListener {
        void onDialogCancel();
    }

    /**
     * Holds only the loading dialog created by showProgressDialog; alerts are shown without being
     * stored here. It goes back to null after a failed show or a dismiss, which lets the next
     * showProgressDialog build a fresh dialog.
     */
    private AlertDialog mAlertDialog;
    /**
     * Read when the loading dialog is cancelled, not when it is shown, so a listener set after
     * showProgressDialog still fires.
     */
    private onDialogCancelListener dialogCancelListener;
    private Activity mActivity;
    /**
     * Shared by all instances. broadcastBackground uses it to send only on a transition into
     * background, and broadcastForeground resets it.
     */
    private static boolean isApplicationOnBackground = false;
    /**
     * Key-value store for the message rewrite rules. It is created on the first non-empty message
     * passed to _messageMapping and reused afterward.
     */
    static ZenvelixKV kv;

    public UIHelper(Activity aActivity) {
        mActivity = aActivity;
    }


    /**
     * Resets the activity's requested orientation only on API level 26, and only when its window
     * theme is translucent or floating. Other levels and opaque themes leave the orientation
     * untouched. Because isTranslucentOrFloating returns false on any reflection failure, such a
     * failure also skips the reset.
     */
    public void fixAPI26Orientation() {
        // The level test runs first, so the reflective theme lookup is never attempted on other
        // levels.
        if (Build.VERSION.SDK_INT == 26 && isTranslucentOrFloating()) {
            if (mActivity != null) {
                fixOrientation();
            }
        }
    }

    private void fixOrientation() {
        try {
            // 通过反射将 Activity 的屏幕方向重置为未指定
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            // The ActivityInfo object is changed in place, so any code holding that same object
            // sees UNSPECIFIED. A missing field or denied access lands in the catch, which only
            // logs, and the declared orientation stays.
            ActivityInfo activityInfo = (ActivityInfo) field.get(mActivity);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            // Restores the flag only on this Field object; it is skipped if get throws.
            field.setAccessible(false);
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, "fixOrientation exception " + e.getMessage());
        }
    }

    /**
     * Asks the platform whether the activity's window theme is translucent or floating by calling
     * the hidden static ActivityInfo.isTranslucentOrFloating(TypedArray). The attribute index
     * array comes from the internal R$styleable.Window field, and the TypedArray is resolved
     * against the activity's theme. Any missing class, field or method, or any invocation error,
     * is logged and yields false.
     */
    private boolean isTranslucentOrFloating() {

        boolean isTranslucentOrFloating = false;
        try {
            Field field = Class.forName("com.android.internal.R$styleable").getField("Window");
            int[] ints = (int[]) field.get(null);
            final TypedArray ta = mActivity.obtainStyledAttributes(ints);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            // The target is null because the method is static; the cast unboxes the returned
            // Boolean.
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, "isTranslucentOrFloating exception " + e.getMessage());
        }
        return isTranslucentOrFloating;
    }

    private static LocalBroadcastManager mLocalBroadcatManager;

    /**
     * Lazily creates one LocalBroadcastManager from StaticContext.context() and caches it in a
     * static field, so every helper instance and both static broadcast methods share the same
     * manager.
     */
    public static LocalBroadcastManager getLocalBroadcastManager(){
        if (mLocalBroadcatManager == null) {
            mLocalBroadcatManager = LocalBroadcastManager
                    .getInstance(StaticContext.context());
        }
        return mLocalBroadcatManager;
    }

    public void alert(String title, String msg, String positive,
                      final DialogInterface.OnClickListener positiveListener, String negativeStr,
                      final DialogInterface.OnClickListener negativeListener) {
        // Starts a chain in which each overload adds one default: otherMsg null, then tips null,
        // then isShowClose and isHtmlLink false. The chain ends in the eleven-argument alert.
        alert(title, msg, positive, positiveListener, negativeStr, negativeListener, false);
    }


    public void alertCustomDialog(String title, String msg, String positive,
                                  final View.OnClickListener positiveListener, String negativeStr,
                                  final View.OnClickListener negativeListener) {
        // Reaches the eight-argument String variant with otherMsg null, then the SpannableString
        // variant with no checkbox row.
        alertCustomDialog(title, msg, positive, positiveListener, negativeStr, negativeListener, false);
    }

    /**
     * 自定义alert视图
     *
     * @param title                   标题
     * @param msg                     正文
     * @param positive                正向按钮文案
     * @param positiveListener        正向按钮的点击事件
     * @param negativeStr             负向按钮文案
     * @param negativeListener        负向按钮的点击事件
     * @param isCanceledOnTouchOutside 点击外部空白区域时是否消失，设置为false，则不会消失
     */
    public void alertCustomDialog(String title, String msg, String positive,
                                  final View.OnClickListener positiveListener, String negativeStr,
                                  final View.OnClickListener negativeListener, Boolean isCanceledOnTouchOutside) {
        // This null is otherMsg. Overload resolution therefore picks the eight-argument String
        // variant, which passes a null SpannableString on.
        alertCustomDialog(title, msg, null, positive, positiveListener, negativeStr, negativeListener, isCanceledOnTouchOutside);
    }

    public void alert(String title, String msg, String positive,
                      final DialogInterface.OnClickListener positiveListener, String negativeStr,
                      final DialogInterface.OnClickListener negativeListener, Boolean isCanceledOnTouchOutside) {

        // The null fills otherMsg.
        alert(title, msg, null, positive, positiveListener, negativeStr, negativeListener, isCanceledOnTouchOutside);
    }

    /**
     * 显示dialog
     *
     * @param title                   标题
     * @param msg                     正文
     * @param otherMsg
     * @param positive                正向按钮文案
     * @param positiveListener        正向按钮的点击事件
     * @param negativeStr             负向按钮文案
     * @param negativeListener        负向按钮的点击事件
     * @param isCanceledOnTouchOutside 点击外部空白区域时是否消失，设置为false，则不会消失
     */
    public void alert(String title, String msg, String otherMsg,
                      String positive, final DialogInterface.OnClickListener positiveListener,
                      String negativeStr, final DialogInterface.OnClickListener negativeListener,
                      Boolean isCanceledOnTouchOutside) {
        // The null fills tips.
        alert(title, msg, otherMsg, positive, positiveListener, negativeStr, negativeListener, null, isCanceledOnTouchOutside);
    }

    /**
     * 显示dialog
     *
     * @param title                   标题
     * @param msg                     正文
     * @param otherMsg
     * @param positive                正向按钮文案
     * @param positiveListener        正向按钮的点击事件
     * @param negativeStr             负向按钮文案
     * @param negativeListener        负向按钮的点击事件
     * @param tips
     * @param isCanceledOnTouchOutside 点击外部空白区域时是否消失，设置为false，则不会消失
     */
    public void alert(String title, String msg, String otherMsg,
                      String positive, final DialogInterface.OnClickListener positiveListener,
                      String negativeStr, final DialogInterface.OnClickListener negativeListener,
                      ArrayList<String> tips,
                      Boolean isCanceledOnTouchOutside) {
        // Both isShowClose and isHtmlLink default to false here.
        alert(title, msg, otherMsg, positive, positiveListener, negativeStr, negativeListener, tips, isCanceledOnTouchOutside, false, false);
    }

    /**
     *
     * @param isHtmlLink      开启点击超链接
     * @param isShowClose         是否显示关闭按钮
     */
    public void alert(final String title, final String msg, String otherMsg,
                      final String positive, final DialogInterface.OnClickListener positiveListener,
                      String negativeStr, final DialogInterface.OnClickListener negativeListener,
                      ArrayList<String> tips,
                      Boolean isCanceledOnTouchOutside, final boolean isShowClose, final boolean isHtmlLink) {

        // Queued ahead of the alert's own runnable, so any loading dialog is dismissed first on
        // the UI thread. runOnUiThread runs at once when already on that thread, and otherwise
        // posts in call order.
        dismissProgressDialog();
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mActivity != null && !mActivity.isFinishing()) {
                    try {
                        // Newlines become <br/> before Html.fromHtml, because HTML parsing treats
                        // a raw newline as ordinary whitespace. An empty or null msg becomes an
                        // empty message instead.
                        new AlertDialogBuilder(mActivity).setTitle(title).setMessage(TextUtils.isEmpty(msg) ? "" : Html.fromHtml(msg.replace("\n", "<br/>")))
                                .setOtherMessage(otherMsg)
                                .setTips(tips)
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                    }
                                   })
                                .setCancelable(isCanceledOnTouchOutside)
                                .isShowClose(isShowClose)
                                .isHtmlLink(isHtmlLink)
                                .setPositiveButton(positive, positiveListener)
                                .setNegativeButton(negativeStr, negativeListener).show();

                    } catch (Exception e) {
                        Log.w("StackTrace", e);
                        mAlertDialog = null;
                    } finally {
                        // Runs after show or after a caught exception, so a failed attempt is
                        // reported the same way as a shown one. It is skipped only when the
                        // activity is null or finishing.
                        trackDialog(mActivity, title, msg, negativeStr, positive);
                    }
                }
            }
        });

    }

    /**
     * Builds the dialog from appcompat_dialog_layout instead of AlertDialogBuilder and wires the
     * layout's two buttons itself. A non-empty spannableString turns on an extra row with
     * clickable link text and a checkbox that gates the positive button. Title, message and button
     * labels are parsed as HTML. Like alert, it clears the loading dialog first and reports
     * through trackDialog once the activity check passes.
     */
    public void alertCustomDialog(final String title, final String msg, final SpannableString spannableString, String otherMsg,
                                  final String positive, final View.OnClickListener positiveListener,
                                  final String negativeStr, final View.OnClickListener negativeListener, final Boolean isCanceledOnTouchOutside) {

        dismissProgressDialog();
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mActivity != null && !mActivity.isFinishing()) {
                    try {
                        LayoutInflater inflater = LayoutInflater.from(mActivity);
                        View dialogLayout = inflater.inflate(R.layout.appcompat_dialog_layout, null);
                        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                        builder.setCancelable(isCanceledOnTouchOutside);
                        // The dialog is a local rather than mAlertDialog, so dismissProgressDialog
                        // never closes it; only its own buttons or a cancel do.
                        final AlertDialog dialog = builder.create();
                        dialog.setView(dialogLayout, -1, -1, -1, -1);
                        final TextView dialogTitleTv = (TextView) dialogLayout.findViewById(R.id.dialog_title);
                        final TextView dialogMsgTv = (TextView) dialogLayout.findViewById(R.id.dialog_message);
                        final Button dialogNegativeBtn = (Button) dialogLayout.findViewById(R.id.dialog_negative_button);
                        final Button dialogPositiveBtn = (Button) dialogLayout.findViewById(R.id.dialog_positive_button);
                        final View dialogExtraLayout = dialogLayout.findViewById(R.id.dialog_layout_extra);
                        final CheckBox dialogCheckBox = (CheckBox) dialogLayout.findViewById(R.id.dialog_check_box);
                        final TextView dialogTextExtra = (TextView) dialogLayout.findViewById(R.id.dialog_text_extra);
                        // A null span, or one whose text is empty, hides the whole extra row. In
                        // that case the checkbox listener is never attached and the positive
                        // button keeps the state the layout gives it.
                        if(spannableString!=null && !TextUtils.isEmpty(spannableString.toString())){
                            dialogExtraLayout.setVisibility(View.VISIBLE);
                            // LinkMovementMethod makes the ClickableSpan parts of the text respond
                            // to taps; without it, links in the span render but do nothing.
                            dialogTextExtra.setMovementMethod(LinkMovementMethod.getInstance());
                            dialogTextExtra.setText(spannableString);
                            // Only a checkbox change updates the positive button, so its state
                            // before the first toggle is whatever the layout declares.
                            dialogCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    // Enabled, clickable and text color change together, so the
                                    // button both looks and acts disabled while the box is
                                    // unchecked.
                                    if(isChecked){
                                        dialogPositiveBtn.setEnabled(true);
                                        dialogPositiveBtn.setClickable(true);
                                        dialogPositiveBtn.setTextColor(Color.parseColor("#ee9900"));
                                    }else{
                                        dialogPositiveBtn.setTextColor(Color.parseColor("#22000000"));
                                        dialogPositiveBtn.setEnabled(false);
                                        dialogPositiveBtn.setClickable(false);
                                    }
                                }
                            });
                        }else{
                            dialogExtraLayout.setVisibility(View.GONE);
                        }
                        // An empty title hides its view instead of leaving a blank line; msg
                        // follows the same rule below.
                        if (!TextUtils.isEmpty(title)) {
                            dialogTitleTv.setVisibility(View.VISIBLE);
                            dialogTitleTv.setText(Html.fromHtml(title));
                        } else {
                            dialogTitleTv.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(msg)) {
                            dialogMsgTv.setVisibility(View.VISIBLE);
                            dialogMsgTv.setText(Html.fromHtml(msg));
                        } else {
                            dialogMsgTv.setVisibility(View.GONE);
                        }

                        // An empty label becomes a single space instead of being parsed, while a
                        // non-empty label goes through Html.fromHtml like the title.
                        dialogNegativeBtn.setText(TextUtils.isEmpty(negativeStr) ? " " : Html.fromHtml(negativeStr));
                        dialogPositiveBtn.setText(!TextUtils.isEmpty(positive) ? Html.fromHtml(positive) : " ");
                        // Each button calls its listener, if any, and then dismisses. The listener
                        // therefore runs while the dialog is still showing, and a null listener
                        // still closes the dialog.
                        dialogNegativeBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (negativeListener != null) {
                                    negativeListener.onClick(v);
                                }
                                dialog.dismiss();
                            }
                        });
                        dialogPositiveBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (positiveListener != null) {
                                    positiveListener.onClick(v);
                                }
                                dialog.dismiss();
                            }
                        });
                        dialog.show();

                    } catch (Exception e) {
                        Log.w("StackTrace", e);
                        mAlertDialog = null;
                    } finally {
                        trackDialog(mActivity, title, msg, negativeStr, positive);
                    }
                }
            }
        });
    }

    /**
     * 显示dialog
     * @param title                    标题
     * @param msg                      正文
     * @param otherMsg
     * @param positive                 正向按钮文案
     * @param positiveListener         正向按钮的点击事件
     * @param negativeStr              负向按钮文案
     * @param negativeListener         负向按钮的点击事件
     * @param isCanceledOnTouchOutside 点击外部空白区域时是否消失，设置为false，则不会消失
     */
    public void alertCustomDialog(final String title, final String msg, String otherMsg,
                                  final String positive, final View.OnClickListener positiveListener,
                                  final String negativeStr, final View.OnClickListener negativeListener, final Boolean isCanceledOnTouchOutside) {
        // Passes a null SpannableString, so the checkbox row stays hidden.
        alertCustomDialog(title,msg,null,otherMsg, positive, positiveListener, negativeStr,
                negativeListener, isCanceledOnTouchOutside);
    }

    /**
     * True only on API level 25 (N_MR1). The callers already limit this to 24 and up, so it
     * selects the ToastCompat route for that single level.
     */
    private boolean isNeedFixForAPI24() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            return true;
        }
        return false;
    }

    /**
     * Delegates to ToastCompat with the given context. The single-message toast passes the
     * application base context here, and the title toast passes the activity.
     */
    private void safeToastForAPI24(Context activity, String msg, int period) {
        ToastCompat.makeText(activity, msg, period).show();
    }

    /**
     * Maps the text through _messageMapping on the calling thread, then shows it on the UI thread.
     * When ToastUtils.isNotificationEnabled returns true, it takes the version-specific route. If
     * that route throws, or the check returns false, it falls back to ToastUtils.makeText on the
     * activity. trackToast runs in the finally block, so it records the mapped and original text
     * even when the activity is finishing and nothing is shown.
     */
    public void toast(final String msgOrigin, final int period) {
        final String msg = _messageMapping(msgOrigin);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mActivity != null && !mActivity.isFinishing()) {
                        if (ToastUtils.isNotificationEnabled(mActivity)) {
                            try {
                                Context application = mActivity.getApplication().getBaseContext();
                                // API 25 (N_MR1) goes through ToastCompat, other API 24+ versions
                                // through ZenvelixToast, and below 24 a custom centered layout is
                                // inflated.
                                if (Build.VERSION.SDK_INT >= 24) {
                                    UniApi.getLogger().d("ToastLog", "os version = " + Build.VERSION.SDK_INT);
                                    if (isNeedFixForAPI24()) {
                                        safeToastForAPI24(application, msg, period);
                                    } else {
                                        ZenvelixToast.makeText(application, msg, period).show();
                                    }
                                } else {
                                    UniApi.getLogger().d("ToastLog", "custom 0: os version = " + Build.VERSION.SDK_INT);
                                    // Pre-24 route: the toast gets a custom view, so the message
                                    // goes into android.R.id.message of the inflated layout. An
                                    // empty message leaves that view at its layout visibility.
                                    ZenvelixToast toast = new ZenvelixToast(application);
                                    LayoutInflater inflate = (
                                            LayoutInflater) application
                                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    View v = inflate.inflate(R.layout.appcompat_custom_toast_layout, null);
                                    TextView tv = (TextView) v.findViewById(android.R.id.message);
                                    if (!TextUtils.isEmpty(msg)) {
                                        tv.setVisibility(View.VISIBLE);
                                        tv.setText(msg);
                                    }
                                    toast.setView(v);
                                    toast.setDuration(period);
                                    // Centers the toast with zero x and y offsets.
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                    UniApi.getLogger().d("ToastLog", "custom 1: os version = " + Build.VERSION.SDK_INT);
                                }
                            } catch (Throwable e) {
                                UniApi.getLogger().d("ToastLog", "custom error: os version = " + Build.VERSION.SDK_INT);
                                Log.w("StackTrace", e);
                                UniApi.getLogger().e("ToastLog", "Toast error:", e);
                                if (mActivity != null && !mActivity.isFinishing()) {
                                    try {
                                        UniApi.getLogger().d("ToastNewLog", "custom 0 in catch: os version = " + Build.VERSION.SDK_INT);
                                        ToastUtils.makeText(mActivity, msg, period).show();
                                    } catch (Throwable e2) {
                                        UniApi.getLogger().d("ToastNewLog", "custom error in catch: os version = " + Build.VERSION.SDK_INT);
                                        Log.w("StackTrace", e2);
                                        UniApi.getLogger().e("ToastNewLog", "Toast error:", e2);
                                    }
                                }
                            }
                        } else {
                            // Notifications reported as disabled: skips the version-specific
                            // routes and goes straight to ToastUtils on the activity.
                            try {
                                UniApi.getLogger().d("ToastNewLog", "custom 0: os version = " + Build.VERSION.SDK_INT);
                                ToastUtils.makeText(mActivity, msg, period).show();
                            } catch (Throwable e) {
                                UniApi.getLogger().d("ToastNewLog", "custom error: os version = " + Build.VERSION.SDK_INT);
                                Log.w("StackTrace", e);
                                UniApi.getLogger().e("ToastNewLog", "Toast error:", e);
                            }
                        }
                    }
                } finally {
                    // Both texts are passed so trackToast can record the original when mapping
                    // changed it.
                    trackToast(msg,mActivity,msgOrigin);
                }
            }
        });
    }

    /**
     * Reports a toast through trackErrorWithAlarm with type "toast" and the shown text. originText
     * is added only when mapping changed the text. For example, "Timeout" mapped to "Please retry"
     * sends msg "Please retry" with originText "Timeout". isOnline is "true" only when the
     * environment name equals EnvConstant.RELEASE. A failure while filling the map is swallowed,
     * so the event is still sent, possibly without those keys.
     */
    private static void trackToast(String msg,Activity activity,String msgOrigin) {
        Map<String,String> bundle = new HashMap<>();
                try {
                if (!TextUtils.equals(msg,msgOrigin)) {
                    bundle.put("originText",msgOrigin);
                }
                if (UniApi.getEnv().getEnvironmentName().equals(EnvConstant.RELEASE)){
                    bundle.put("isOnline","true");
                } else {
                    bundle.put("isOnline","false");
                }
            } catch (Throwable e) {
            }
        UniApi.getUserTracker().trackErrorWithAlarm("toast","01",msg,bundle);
    }

    /**
     * Sends one "dialog" event with the message as its text and the title and both button labels
     * as extra keys. Null values are stored as they are, since HashMap accepts them. Both alert
     * builders call it from their finally blocks.
     */
    public static void trackDialog(Activity activity,String title,String msg,String negativeStr,String positive) {
        Map<String,String> bundle = new HashMap<>();
        bundle.put("title",title);
        bundle.put("leftAction",negativeStr);
        bundle.put("rightAction",positive);
        UniApi.getUserTracker().trackErrorWithAlarm("dialog","01",msg,bundle);
    }

    public void toast(String title, String msg, int period) {
        toast(-1, title, msg, period);
    }

    /**
     * The sign of isSuccess is flipped and msg is shown as the title. Only the pre-24 layout path
     * and ToastUtils read isSuccess, and the layout path shows an icon only for 0 (success) and 1
     * (failure). So passing -1 here yields the failure icon, and -1 from the title overload ends
     * up with no icon.
     */
    public void toast(int isSuccess, String msg, int period) {
        toast(-isSuccess, msg, "", period);
    }

    /**
     * An Activity context goes through a new UIHelper, so it gets the UI-thread hop, the
     * notification check and the fallbacks. Any other context gets ToastCompat directly on the
     * calling thread, still after message mapping and followed by trackToast. A null context
     * returns without showing or tracking anything.
     */
    public static void toast(Context mContext, final String msgOrigin, int period) {
        if (mContext == null) {
            return;
        }
        if (mContext instanceof Activity) {
            UIHelper helper = new UIHelper((Activity) mContext);
            helper.toast(msgOrigin, period);
        }else{
            final String msg = _messageMapping(msgOrigin);
            ToastCompat.makeText(mContext, msg, period).show();
            trackToast(msg, null, msgOrigin);
        }
    }


    public static void toast(Context mContext, int resId, int period) {
        // Resolves the resource to text and then takes the String path, so mapping and tracking
        // still apply.
        toast(mContext, mContext.getResources().getText(resId).toString(), period);
    }

    public static void toast(Context mContext, CharSequence msg, int period) {
        // Converts to a String, which drops any spans, then takes the String path.
        toast(mContext, msg.toString(), period);
    }

    /**
     * Shows a title/message toast without _messageMapping or trackToast. On API 24 and up only
     * title reaches the toast; msg is read only by the pre-24 custom layout and the ToastUtils
     * fallbacks. Failure handling and the disabled-notification route mirror the single-message
     * toast.
     */
    public void toast(final int isSuccess, final String title, final String msg, final int period) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }
                if (ToastUtils.isNotificationEnabled(mActivity)) {
                    try {
                        if (Build.VERSION.SDK_INT >= 24) {
                            UniApi.getLogger().d("ToastLog", "os version = " + Build.VERSION.SDK_INT);
                            if (isNeedFixForAPI24()) {
                                // Unlike the single-message path, this route uses the activity
                                // itself as the context.
                                safeToastForAPI24(mActivity, title, period);
                            } else {
                                ZenvelixToast.makeText(mActivity, title, period).show();
                            }
                        } else {
                            UniApi.getLogger().d("ToastLog", "custom 0: os version = " + Build.VERSION.SDK_INT);
                            // The pre-24 layout uses the application base context, as the
                            // single-message path does.
                            Context application = mActivity.getApplication().getBaseContext();
                            ZenvelixToast toast = new ZenvelixToast(application);
                            LayoutInflater inflate = (
                                    LayoutInflater) application
                                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View v = inflate.inflate(R.layout.appcompat_custom_toast_layout, null);
                            TextView tvTitle = (TextView) v.findViewById(android.R.id.message);
                            TextView tvMsg = (TextView) v.findViewById(R.id.text_submsg);
                            ImageView ivIcon = (ImageView) v.findViewById(R.id.image_icon);
                            if (!TextUtils.isEmpty(title)) {
                                tvTitle.setVisibility(View.VISIBLE);
                                tvTitle.setText(title);
                            }
                            if (!TextUtils.isEmpty(msg)) {
                                tvMsg.setVisibility(View.VISIBLE);
                                tvMsg.setText(msg);
                            }
                            if (isSuccess == 0) {
                                ivIcon.setVisibility(View.VISIBLE);
                                ivIcon.setImageResource(R.drawable.icon_chenggong);
                            } else if (isSuccess == 1) {
                                ivIcon.setVisibility(View.VISIBLE);
                                ivIcon.setImageResource(R.drawable.icon_shibai);
                            }
                            toast.setView(v);
                            toast.setDuration(period);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            UniApi.getLogger().d("ToastLog", "custom 1: os version = " + Build.VERSION.SDK_INT);
                        }
                    } catch (Throwable e) {
                        UniApi.getLogger().d("ToastLog", "custom error: os version = " + Build.VERSION.SDK_INT);
                        Log.w("StackTrace", e);
                        UniApi.getLogger().e("ToastLog", "Toast error:", e);
                        if (mActivity != null && !mActivity.isFinishing()) {
                            try {
                                UniApi.getLogger().d("ToastNewLog", "custom 0 in catch: os version = " + Build.VERSION.SDK_INT);
                                ToastUtils.makeText(mActivity, isSuccess, title, msg, period).show();
                            } catch (Throwable e2) {
                                UniApi.getLogger().d("ToastNewLog", "custom error in catch: os version = " + Build.VERSION.SDK_INT);
                                Log.w("StackTrace", e2);
                                UniApi.getLogger().e("ToastNewLog", "Toast error:", e2);
                            }
                        }
                    }
                } else {
                    try {
                        UniApi.getLogger().d("ToastNewLog", "custom 0: os version = " + Build.VERSION.SDK_INT);
                        ToastUtils.makeText(mActivity, isSuccess, title, msg, period).show();
                    } catch (Throwable e) {
                        UniApi.getLogger().d("ToastNewLog", "custom error: os version = " + Build.VERSION.SDK_INT);
                        Log.w("StackTrace", e);
                        UniApi.getLogger().e("ToastNewLog", "Toast error:", e);
                    }
                }
            }
        });
    }

    @Deprecated
    public void showProgressDialog(boolean indeterminate, String message) {
        // Defaults to cancelable, with no cancel listener.
        showProgressDialog(message, true, null, indeterminate);
    }

    @Deprecated
    public void showProgressDialog(String message) {
        // Same defaults, with indeterminate true.
        showProgressDialog(message, true, null, true);
    }

    public void showProgressDialog() {
        // Empty message, cancelable, no listener, indeterminate true.
        showProgressDialog("", true, null, true);
    }

    public void showProgressDialog(String message, boolean cancelable, DialogInterface.OnCancelListener cancelListener, boolean indeterminate) {
        // No custom loading image, so the bundled drawable is used.
        showProgressDialog(message, cancelable, cancelListener, indeterminate, null);
    }

    /**
     * Creates and shows at most one loading dialog per helper, stored in mAlertDialog, on the UI
     * thread. A call made while one is already showing returns without changes, so that dialog
     * keeps the cancelable flag and listener of the first call. The dialog is placed from the top
     * of the window and an outside touch never cancels it. The back key cancels it only when
     * cancelable is true.
     */
    public void showProgressDialog(final String message, final boolean cancelable, final DialogInterface.OnCancelListener cancelListener,
                                   final boolean indeterminate, final String loadingImageFilePath) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 当前已显示，直接返回
                if (mAlertDialog != null && mAlertDialog.isShowing()) {
                    return;
                }
                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }

                // An empty path picks the bundled drawable. A non-empty path to a file that does
                // not exist also ends with the bundled drawable, because the constructor keeps the
                // path only when the file exists.
                if (TextUtils.isEmpty(loadingImageFilePath))
                    mAlertDialog = new APGenericProgressDialog(mActivity);
                else
                    mAlertDialog = new APGenericProgressDialog(mActivity, loadingImageFilePath);
                Window window = mAlertDialog.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    // The cast applies before the division, so halving the screen height is
                    // integer division. The offset is half the height minus dip2px(60), but never
                    // below dip2px(204). With a height of 2400, dip2px(60) of 180 and dip2px(204)
                    // of 612: 1200-180 = 1020 beats 612, so lp.y is 1020. With a height of 1400:
                    // 700-180 = 520, so 612 wins.
                    lp.y = Math.max((int) UiUtils.getScreenHeight(mActivity) / 2 - UiUtils.dip2px(mActivity, 60), UiUtils.dip2px(mActivity, 204));
                    // With TOP gravity, lp.y counts downward from the top edge.
                    lp.gravity = Gravity.TOP;
                    window.setAttributes(lp);
                }
                mAlertDialog.setCancelable(cancelable);
                mAlertDialog.setOnCancelListener(cancelListener);
                mAlertDialog.setCanceledOnTouchOutside(false);


                // This replaces the cancelListener set just above, because a dialog keeps only one
                // cancel listener, so it calls the caller's listener before dialogCancelListener.
                mAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (cancelListener != null) {
                            cancelListener.onCancel(dialog);
                        }
                        if (dialogCancelListener != null) {
                            dialogCancelListener.onDialogCancel();
                        }
                    }
                });
                // A failed show clears mAlertDialog, so dismissProgressDialog has nothing to close
                // and the next call builds a new dialog.
                try {
                    mAlertDialog.show();
                } catch (Exception e) {

                    Log.w("StackTrace", e);
                    mAlertDialog = null;
                }

            }

        });
    }

    /**
     * Closes and forgets the loading dialog on the UI thread. It does nothing when no dialog is
     * stored, when the dialog is not showing, or when the activity is finishing. A dialog already
     * cancelled by the back key therefore stays referenced until the next showProgressDialog
     * replaces it. The field is cleared in finally even if dismiss throws.
     */
    public void dismissProgressDialog() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAlertDialog != null && mAlertDialog.isShowing() && !mActivity.isFinishing()) {
                    try {
                        mAlertDialog.dismiss();
                    } catch (Exception e) {
                        Log.w("StackTrace", e);
                    } finally {
                        mAlertDialog = null;
                    }
                }
            }
        });
    }

    /**
     * A single slot: a new listener replaces the old one, and null turns the callback off.
     */
    public void setDialogCancelListener(onDialogCancelListener listener) {
        dialogCancelListener = listener;
    }

    /**
     * Always clears the background flag and sends the foreground broadcast, even when already in
     * foreground, so repeated calls send repeated broadcasts.
     */
    public static void broadcastForeground() {
        isApplicationOnBackground = false;
        Intent intent = new Intent();
        intent.setAction("com.taobao.trip.foreground");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        getLocalBroadcastManager().sendBroadcast(intent);
    }

    /**
     * Sends only on the first call after a foreground; repeated background calls return early
     * until broadcastForeground resets the flag. Both broadcasts go through the shared
     * LocalBroadcastManager, so only receivers registered with it in this process get them.
     */
    public static void broadcastBackground() {
        if (isApplicationOnBackground) return;
        isApplicationOnBackground = true;
        Intent intent = new Intent();
        intent.setAction("com.taobao.trip.background");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        getLocalBroadcastManager().sendBroadcast(intent);
    }

    public static boolean isApplicationOnBackground() {
        return isApplicationOnBackground;
    }


    /**
     * Loading dialog whose content is one image view showing either the bundled loading drawable
     * or a file from disk. All three constructors apply R.style.dialog. Being an inner class, each
     * instance holds a reference to its UIHelper.
     */
    public class APGenericProgressDialog extends AlertDialog {

        private TUrlImageView mProgress;
        private String mLoadingGifFilePath;

        public APGenericProgressDialog(Context context) {
            super(context, R.style.dialog);
        }

        public APGenericProgressDialog(Context context, int theme) {
            super(context, R.style.dialog);
        }

        /**
         * The path is kept only when File.exists() is true at construction. Otherwise
         * mLoadingGifFilePath stays null and onCreate uses the bundled drawable.
         */
        public APGenericProgressDialog(Context context, String loadingGifFilePath) {
            super(context, R.style.dialog);
            if (new File(loadingGifFilePath).exists()) {
                mLoadingGifFilePath = loadingGifFilePath;
            }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // setContentView replaces AlertDialog's own layout, and the transparent window
            // background leaves only the layout's drawing visible.
            super.onCreate(savedInstanceState);
            setContentView(R.layout.appcompat_progress_dialog);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            mProgress = (TUrlImageView) findViewById(R.id.progress);
            // SchemeInfo wraps the resource id or the file path into a form the image view loads.
            // setSkipAutoSize(false) is applied only in the file case.
            if (TextUtils.isEmpty(mLoadingGifFilePath)) {
                mProgress.setImageUrl(SchemeInfo.wrapRes(R.drawable.btrip_loading));
            } else {
                mProgress.setSkipAutoSize(false);
                mProgress.setImageUrl(SchemeInfo.wrapFile(mLoadingGifFilePath));
            }
        }

        public void setIndeterminate(boolean indeterminate) {
            if (indeterminate) {
                UniApi.getLogger().e(TAG, "");
            }
        }

        public void setProgressVisiable(boolean isVisiable) {

        }

        /**
         * Left with an empty body, so any message passed in is never drawn over the custom layout.
         */
        @Override
        public void setMessage(CharSequence message) {
        }
    }

    /**
     * 开启GPU加速
     */
    public static void openGpuAccelerated(Activity activity){
        // Passing the flag as both value and mask sets that one bit and leaves the window's other
        // flags unchanged.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }

    /**
     * Rewrites a toast message using rules stored under the key "blockmapping" in the
     * "com.zenvelix.blockmapping" store. A rule applies when the lowercased message contains at
     * least one of its includes and none of its excludes. The first matching rule in list order
     * wins, and the message becomes that rule's showText. A null or empty message, unparsable
     * JSON, a missing or non-array "all" entry, or any exception returns the input unchanged.
     */
    static String _messageMapping(String msg) {
        //1，msg是否命中mapping规则
        try {
            if (!TextUtils.isEmpty(msg)) {
                // Matching is case-insensitive: the message and each include and exclude string
                // are lowercased before contains is called.
                String msgLowerCase = msg.toLowerCase();
                // The store is opened once, on the first non-empty message, and cached in the
                // static kv.
                if (kv == null) {
                    kv = ZenvelixKV.newInstance("com.zenvelix.blockmapping");
                }
                //"all":"[{\"showText\":\"即可购票，请前往支付\",\"includes\":[\"包含字段1\",\"包含字段2\"],\"excludes\":[\"排除字段1\",\"排除字段2\"]}]"
                String blockMapping = kv.getString("blockmapping", "");
                List<BlockMappingConfig> configList = new ArrayList<>();
                try {
                    JSONObject jsObject = JSON.parseObject(blockMapping);
                    if (jsObject != null) {
                        Object target = jsObject.get("all");
                        if (target instanceof JSONArray) {
                            // The array is serialized and parsed again so that each element binds
                            // to BlockMappingConfig.
                            configList = JSON.parseArray(jsObject.getJSONArray("all").toJSONString(), BlockMappingConfig.class);
                        }
                    }

                } catch (Throwable e) {
                }
                // Example: a rule with showText "Please pay", includes ["ticket"] and excludes
                // ["refund"]. The message "Ticket READY" lowercases to "ticket ready", hits the
                // include and no exclude, and comes back as "Please pay". "ticket refund done"
                // hits the exclude, so the loop moves on to the next rule.
                for (BlockMappingConfig blockMappingConfig : configList) {
                    // A rule with an empty showText is skipped rather than blanking the message.
                    if (blockMappingConfig == null || TextUtils.isEmpty(blockMappingConfig.showText)) {
                        continue;
                    }
                    boolean isHit1 = false;
                    boolean isHit2 = false;
                    // A rule with an empty includes list never matches, because isHit1 stays
                    // false.
                    for (String include : blockMappingConfig.includes) {
                        if (msgLowerCase.contains(include.toLowerCase())) {
                            isHit1 = true;
                            break;
                        }
                    }
                    for (String exclude : blockMappingConfig.excludes) {
                        if (msgLowerCase.contains(exclude.toLowerCase())) {
                            isHit2 = true;
                            break;
                        }
                    }
                    if (isHit1 && !isHit2) {
                        msg = blockMappingConfig.showText;
                        break;
                    }
                }

            }


        } catch (Throwable e) {

        }
        return msg;
    }
}
