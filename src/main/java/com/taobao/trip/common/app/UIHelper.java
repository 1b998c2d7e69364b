/*
 * Shows alerts, custom dialogs, toasts and a progress dialog on behalf of one activity, and
 * broadcasts whether the whole app is in the foreground or background. Every instance method posts
 * its UI work through runOnUiThread, and the posted code checks again that the activity exists and
 * is not finishing. mAlertDialog holds only the progress dialog, so showProgressDialog and
 * dismissProgressDialog share it, and the alert methods close it before they show their own
 * dialog. Each dialog attempt is reported through trackDialog, and the two-argument toast path
 * reports through trackToast. The static half keeps a foreground/background flag and one lazily
 * created LocalBroadcastManager.
 */
package com.taobao.trip.common.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.btrip.R;
import com.taobao.trip.common.util.Utils;

import mivevan.android.appcompat.utils.ToastUtils;
import mivevan.android.appcompat.widget.AlertDialogBuilder;
import mivevan.android.appcompat.widget.ZenvelixToast;
import mivevan.android.appcompat.widget.ToastCompat;
import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class UIHelper {
	protected static final String TAG = "UIHelper";
	/**
	 * Activity that every instance method works on. It must be non-null, because runOnUiThread is
	 * called on it before any of the posted null checks run.
	 */
	private Activity mActivity;
	/**
	 * The progress dialog that is currently shown, or null. showProgressDialog sets it, while
	 * dismissProgressDialog and a failed show clear it. While it is non-null and showing, a second
	 * progress dialog is refused.
	 */
	private AlertDialog mAlertDialog;
	/**
	 * Listener for the whole instance, notified after the listener passed to each call when the
	 * progress dialog is cancelled.
	 */
	private onDialogCancelListener dialogCancelListener;
	/**
	 * Shared by all instances. It is built on the first call to getLocalBroadcastManager and then
	 * reused.
	 */
	private static LocalBroadcastManager mLocalBroadcatManager;
	/**
	 * A single receiver for the process, created when the class loads and handed out unchanged by
	 * getScreenReceiver.
	 */
	private static ScreenReceiver screenReceiver = new ScreenReceiver();
	/**
	 * Set by broadcastBackground and cleared by broadcastForeground, so that the background
	 * broadcast goes out once per transition.
	 */
	private static boolean isApplicationOnBackground = false;

	/**
	 * Acts only on exactly API 26, and only when the activity's window theme is translucent or
	 * floating. It then resets the activity's orientation to unspecified. At any other API level,
	 * or with an opaque theme, nothing changes.
	 */
	public void fixAPI26Oritention() {
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating() &&
				(mActivity != null)) {
			fixOrientation();
		}
	}

	private void fixOrientation() {
		try {
			// Reaches the activity's private mActivityInfo field by reflection and overwrites
			// screenOrientation on that object in place. If the field is missing or cannot be
			// read, the exception is logged and the orientation is left as it was.
			Field field = Activity.class.getDeclaredField("mActivityInfo");
			field.setAccessible(true);
			ActivityInfo o = (ActivityInfo) field.get(mActivity);
			o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
			field.setAccessible(false);
		} catch (Exception e) {
			UniApi.getLogger().e(TAG, "fixOrientation exception " + e.getMessage());
		}
	}

	private boolean isTranslucentOrFloating() {
		boolean isTranslucentOrFloating = false;
		try {
			// Reads the platform's internal Window styleable array by reflection and resolves it
			// against the activity's theme. The result is handed to the hidden
			// ActivityInfo.isTranslucentOrFloating. Any lookup, cast or invoke failure leaves the
			// answer false.
			int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
			final TypedArray ta = mActivity.obtainStyledAttributes(styleableRes);
			Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
			m.setAccessible(true);
			// The target method is static, so invoke gets a null receiver.
			isTranslucentOrFloating = (boolean) m.invoke(null, ta);
			m.setAccessible(false);
		} catch (Exception e) {
			UniApi.getLogger().e(TAG, "isTranslucentOrFloating exception " + e.getMessage());
		}
		return isTranslucentOrFloating;
	}

	public UIHelper(Activity activity) {
		mActivity = activity;
	}
	
	public static LocalBroadcastManager getLocalBroadcastManager() {
		
		// Built on first use with the application context from StaticContext. Every later call
		// returns the same instance.
		if (null == mLocalBroadcatManager) {
			mLocalBroadcatManager = LocalBroadcastManager.getInstance(StaticContext.context());
		}
		
		return mLocalBroadcatManager;
	}

	/**
	 * Short overload that makes the dialog non-cancelable (false).
	 */
	public void alert(String title, String msg, String positiveString, DialogInterface.OnClickListener yes, String negativeString, DialogInterface.OnClickListener no) {
        alert(title, msg, positiveString, yes, negativeString, no, false);
    }
	
	/**
	 * Short overload that makes the dialog non-cancelable (false).
	 */
	public void alertCustomDialog(String title, String msg, String positiveString, View.OnClickListener yes, String negativeString, View.OnClickListener no){
		alertCustomDialog(title, msg, positiveString, yes, negativeString, no, false);
	}

    public void alertCustomDialog(String title, String msg, String positiveString, View.OnClickListener yes, String negativeString, View.OnClickListener no, Boolean isCanceledOnTouchOutside) {
        // This null fills the otherMsg slot of the eight-argument overload, which then passes no
        // spannable, so the checkbox row stays hidden.
        alertCustomDialog(title, msg, null, positiveString, yes, negativeString, no, isCanceledOnTouchOutside);
    }

    public void alert(String title, String msg, String positiveString, DialogInterface.OnClickListener yes, String negativeString, DialogInterface.OnClickListener no, Boolean isCanceledOnTouchOutside) {
        // Passes no secondary message (otherMsg) to the full version.
        alert(title, msg, null, positiveString, yes, negativeString, no, isCanceledOnTouchOutside);
    }


    public void alert(final String title, final String msg, final String otherMsg, final String positiveString, final DialogInterface.OnClickListener yes, final String negativeString, final DialogInterface.OnClickListener no, final Boolean isCanceledOnTouchOutside) {
        // Queued ahead of the dialog runnable below, so any progress dialog is closed before the
        // alert appears.
        dismissProgressDialog();
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                // A dialog is never built for an activity that is missing or finishing. Note that
                // the tracking in finally sits inside this check too, so such calls are not
                // reported.
                if (mActivity != null && !mActivity.isFinishing()) {
                    try {
                        AlertDialogBuilder builder = new AlertDialogBuilder(mActivity);
                        // Raw newlines are turned into <br/> before HTML parsing, because fromHtml
                        // treats them as plain whitespace. For example, "A\nB" becomes "A<br/>B"
                        // and shows on two lines. A null or empty msg shows an empty message.
                        builder.setTitle(title)
                                .setMessage(TextUtils.isEmpty(msg) ? "" : Html.fromHtml(msg.replace("\n", "<br/>")))
                                .setOtherMessage(otherMsg)
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    // The cancel listener is present but does nothing, so
                                    // cancelling the alert triggers no callback.
                                    public void onCancel(DialogInterface dialog) {
                                    }
                                })
                                .setCancelable(isCanceledOnTouchOutside);

                        builder.setPositiveButton(positiveString, yes);
                        builder.setNegativeButton(negativeString, no);
                        builder.show();
                    } catch (Exception e) {
                        Log.w("StackTrace", e);
                        // The alert itself is never stored in mAlertDialog, so
                        // dismissProgressDialog cannot close it. This failure path only drops the
                        // reference to any progress dialog.
                        mAlertDialog = null;
                    } finally {
                        // Runs in finally, so an alert that failed to build or show is still
                        // reported with its title, message and button labels.
                        trackDialog(mActivity, title, msg, negativeString, positiveString);
                    }
                }
            }
        });

    }
	/**
	 * Builds the dialog from common_dialog_layout instead of the library builder. It adds an
	 * optional row with a checkbox and linked text above the buttons. Title, message and labels
	 * are parsed as HTML. Unlike alert, newlines in msg are not converted.
	 */
	public void alertCustomDialog(final String title, final String msg,final SpannableString spannableString, final String otherMsg, final String positiveString, final View.OnClickListener yes, final String negativeString, final View.OnClickListener no, final Boolean isCanceledOnTouchOutside){
		dismissProgressDialog();
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (mActivity != null && !mActivity.isFinishing()) {
					try {
						View customdialog = LayoutInflater.from(mActivity).inflate(R.layout.common_dialog_layout, null);
						AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
						builder.setCancelable(isCanceledOnTouchOutside);
						AlertDialog dialog = builder.create();
						dialog.setView(customdialog, -1, -1, -1, -1);
						TextView dialog_title = (TextView) customdialog.findViewById(R.id.dialog_title);
						TextView dialog_message = (TextView) customdialog.findViewById(R.id.dialog_message);

						final Button dialog_negative_button = (Button) customdialog.findViewById(R.id.dialog_negative_button);
						final Button dialog_positive_button = (Button) customdialog.findViewById(R.id.dialog_positive_button);
						final View extraDialog = customdialog.findViewById(R.id.dialog_layout_extra);
						final CheckBox checkBox = (CheckBox) customdialog.findViewById(R.id.dialog_check_box);
						final TextView extraTextView = (TextView) customdialog.findViewById(R.id.dialog_text_extra);

						// The extra row appears only for a non-empty spannable. LinkMovementMethod
						// makes the clickable spans in its text respond to taps. Ticking the box
						// enables the positive button and sets its active text color, and
						// unticking disables it again. The listener fires only on changes, so the
						// button's first state comes from the layout.
						if (spannableString != null  && !TextUtils.isEmpty(spannableString.toString())) {
							extraDialog.setVisibility(View.VISIBLE);
							extraTextView.setMovementMethod(LinkMovementMethod.getInstance());
							extraTextView.setText(spannableString);
							checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(CompoundButton compoundButton, boolean value) {
									if (value) {
										dialog_positive_button.setEnabled(true);
										dialog_positive_button.setClickable(true);
										dialog_positive_button.setTextColor(Color.parseColor("#ee9900"));
									} else {
										dialog_positive_button.setTextColor(Color.parseColor("#22000000"));
										dialog_positive_button.setEnabled(false);
										dialog_positive_button.setClickable(false);
									}
								}
							});
						} else {
							extraDialog.setVisibility(View.GONE);
						}

						// Title and message are each hidden when empty, so a dialog with only
						// buttons has no blank text areas.
						if (!TextUtils.isEmpty(title)) {
							dialog_title.setVisibility(View.VISIBLE);
							dialog_title.setText(Html.fromHtml(title));
						}else {
							dialog_title.setVisibility(View.GONE);
						}

						if (!TextUtils.isEmpty(msg)) {
							dialog_message.setVisibility(View.VISIBLE);
							dialog_message.setText(Html.fromHtml(msg));
						}else {
							dialog_message.setVisibility(View.GONE);
						}

						// An empty or null label is replaced by a single space, so each button is
						// always given some text rather than being hidden.
						dialog_negative_button.setText(TextUtils.isEmpty(negativeString) ?" ":Html.fromHtml(negativeString));
						dialog_positive_button.setText(TextUtils.isEmpty(positiveString) ? " " : Html.fromHtml(positiveString));

						// Each button calls the caller's listener first, if there is one, and then
						// dismisses. If that listener throws, dismiss is skipped.
						dialog_negative_button.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(no!=null){
									no.onClick(v);
								}
								dialog.dismiss();
							}
						});
						dialog_positive_button.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(yes!=null){
									yes.onClick(v);
								}
								dialog.dismiss();
							}
						});
						// The dialog stays a local variable and is not kept in mAlertDialog, so
						// only its own buttons or a cancel close it.
						dialog.show();
					} catch (Exception e) {
						Log.w("StackTrace", e);
						mAlertDialog = null;
					}finally{
						trackDialog(mActivity,title,msg,negativeString,positiveString);
					}
				}
			}
		});
	}
    public void alertCustomDialog(final String title, final String msg, final String otherMsg, final String positiveString, final View.OnClickListener yes, final String negativeString, final View.OnClickListener no, final Boolean isCanceledOnTouchOutside) {
        // Passes null as the spannable, so the checkbox row is hidden.
        alertCustomDialog(title, msg, null, otherMsg, positiveString, yes, negativeString, no, isCanceledOnTouchOutside);
    }

    /**
     * True only on API 25 (N_MR1). Both toast paths send that level to ToastCompat.
     */
    private boolean isNeedFixForAPI24() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            return true;
        }
        return false;
    }

    // API 25 上改用 ToastCompat 显示
    private void safeToastForAPI24(Context context, String msg, int period) {
        // On API 25 the toast is shown through ToastCompat instead of Toast or ZenvelixToast, with
        // the caller's duration.
        ToastCompat toast = ToastCompat.makeText(context, msg, period);
        toast.show();
    }
	
	/**
	 * Picks a toast path in this order. If notifications are disabled, it uses ToastUtils on the
	 * activity. Otherwise API 25 uses ToastCompat, API 24 and above use ZenvelixToast.makeText,
	 * and older levels use a centered custom layout. A failure in the custom paths falls back to
	 * ToastUtils.
	 */
	public void toast(final String msg, final int period) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                if (mActivity != null && !mActivity.isFinishing()) {
                    boolean isNotificationEnabled = ToastUtils.isNotificationEnabled(mActivity);
                    if (isNotificationEnabled) {
                        // 当本应用的通知渠道打开时，使用自定义Toast
                        try {
                            // Every custom path builds the toast on the application's base context
                            // rather than on the activity.
                            Context applicationContext = mActivity.getApplication().getBaseContext();
                            // 使用自定义Toast
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                UniApi.getLogger().d("ToastLog", "os version = " + Build.VERSION.SDK_INT);

                                if (isNeedFixForAPI24()) {
                                    safeToastForAPI24(applicationContext, msg, period);
                                } else {
                                    // Android 7.0之后的版本使用Fliggy Toast
                                    Toast toast = ZenvelixToast.makeText(applicationContext, msg,
                                                                             period);
                                    toast.show();
								}

                            } else {
                                UniApi.getLogger().d("ToastLog", "custom 0: os version = " + Build.VERSION.SDK_INT);
                                // Android 7.0之前的版本使用自定义布局的FliggyToast
                                ZenvelixToast toast = new ZenvelixToast(applicationContext);
                                // Only the main message view of custom_toast_layout is filled. An
                                // empty msg leaves that view at whatever visibility the layout
                                // gives it.
                                View customToastView = LayoutInflater.from(applicationContext).inflate(R.layout.custom_toast_layout, null);
                                TextView textView = (TextView) customToastView.findViewById(android.R.id.message);
                                if (!TextUtils.isEmpty(msg)) {
                                    textView.setVisibility(View.VISIBLE);
                                    textView.setText(msg);
                                }

                                toast.setView(customToastView);
                                toast.setDuration(period);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                UniApi.getLogger().d("ToastLog", "custom 1: os version = " + Build.VERSION.SDK_INT);
                            }
                        } catch (Throwable t) {
                            // Catches any Throwable from the custom paths. The activity is checked
                            // again before the ToastUtils fallback, and a second failure is only
                            // logged.
                            UniApi.getLogger().d("ToastLog", "custom error: os version = " + Build.VERSION.SDK_INT);
                            Log.w("StackTrace", t);
                            UniApi.getLogger().e("ToastLog", "Toast error:", t);
                            if (mActivity != null && !mActivity.isFinishing()) {
                                // 异常则使用新Toast兜底
                                try {
                                    UniApi.getLogger()
                                            .d("ToastNewLog", "custom 0 in catch: os version = " + Build.VERSION.SDK_INT);
                                    ToastUtils.makeText(mActivity, msg, period).show();
                                } catch (Throwable e) {
                                    UniApi.getLogger()
                                            .d("ToastNewLog", "custom error in catch: os version = " + Build.VERSION.SDK_INT);
                                    Log.w("StackTrace", e);
                                    UniApi.getLogger().e("ToastNewLog", "Toast error:", e);
                                }
                            }
                        }
                    } else {
                        // 当本应用的通知渠道关闭时，使用降级Toast
                        try {
                            // When notifications are off, only the ToastUtils toast is tried, and
                            // a failure is logged without any retry.
                            UniApi.getLogger().d("ToastNewLog", "custom 0: os version = " + Build.VERSION.SDK_INT);
                            ToastUtils.makeText(mActivity, msg, period).show();
                        } catch (Throwable e1) {
                            UniApi.getLogger().d("ToastNewLog", "custom error: os version = " + Build.VERSION.SDK_INT);
                            Log.w("StackTrace", e1);
                            UniApi.getLogger().e("ToastNewLog", "Toast error:", e1);
                        }
                    }

                }
                } finally {
                    // In finally and outside the activity check, so every call is reported, even
                    // when the activity was finishing and nothing appeared.
                    trackToast(msg, mActivity);
                }
            }
        });
	}

	private static void trackToast(String msg, Activity activity) {
		// Reports the toast text to the user tracker under the "toast" type with code "01" and no
		// extra fields.
		UniApi.getUserTracker().trackErrorWithAlarm("toast", "01", msg, null);
	}

	public static void trackDialog(Activity activity, final String title, final String msg, String negativeString, String positiveString) {
		// The title and both button labels go into the map, and the message is the main text.
		// HashMap accepts null values, so missing labels are sent as null.
		Map<String, String> map = new HashMap<String, String>();
		map.put("title", title);
		map.put("leftAction", negativeString);
		map.put("rightAction", positiveString);
		UniApi.getUserTracker().trackErrorWithAlarm("dialog", "01", msg, map);
	}

	public void toast(String msg, String subMessage, int period) {
		// Passes -1 as the tag without negating it, unlike the int overload below. With -1, the
		// custom layout shows no icon.
		toast(-1, msg, subMessage, period);
	}

	/**
	 * @param successTag 取反后使用：0 显示成功图标，-1 显示失败图标
	 */
	public void toast(int successTag, String subMessage, int period) {
		// The tag is negated before use. For example, 0 stays 0 and shows the success icon, while
		// -1 becomes 1 and shows the failure icon. Any other value, such as 1 becoming -1, shows
		// no icon. The text goes in the main message, the one every path shows.
		toast(-successTag, subMessage, "", period);
	}
	
	 /**
     * 显示Toast
     */
    public static void toast(Context context, String msg, int period) {
        // A null context shows and reports nothing.
        if (context == null)
            return;
        // An Activity gets the full instance path through a throwaway UIHelper. Any other context
        // gets a plain platform Toast that is reported with no activity.
        if (context instanceof Activity) {
            UIHelper ui = new UIHelper((Activity) context);
            ui.toast(msg, period);
        } else {
            Toast.makeText(context, msg, period).show();
            trackToast(msg, null);
        }
    }
    
    /**
     * 显示Toast
     *
     * @param msg     显示的文本资源
     */
    public static void toast(Context context, int msg, int period) {
        // Resolves the string resource into text before delegating to the String overload.
        toast(context, context.getResources().getText(msg).toString(), period);
    }

    /**
     * 显示Toast
     *
     * @param msg     显示的文本
     */
    public static void toast(Context context, CharSequence msg , int period) {
        // toString drops any styling spans, so only plain text reaches the toast.
        toast(context, msg.toString(), period);
    }


	/**
	 * Uses the same path order as the two-argument toast, but adds subMessage and an icon. Those
	 * two appear only in the custom layout below API 24 and in the ToastUtils fallback, which
	 * receives both. The ToastCompat and ZenvelixToast.makeText paths show msg alone. This version
	 * has no finally block, so its toasts are not reported.
	 */
	public void toast(final int successTag, final String msg, final String subMessage, final int period) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (mActivity != null && !mActivity.isFinishing()) {
					boolean isNotificationEnabled = ToastUtils.isNotificationEnabled(mActivity);
					if (isNotificationEnabled) {
						try {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                UniApi.getLogger().d("ToastLog", "os version = " + Build.VERSION.SDK_INT);

                                // Unlike the two-argument version, the API 25 and ZenvelixToast
                                // paths here build on the activity, not on the application
                                // context.
                                if (isNeedFixForAPI24()) {
                                    safeToastForAPI24(mActivity, msg, period);
                                } else {
                                    Toast toast = ZenvelixToast.makeText(mActivity, msg, period);
                                    toast.show();
                                }
							} else {
                                UniApi.getLogger().d("ToastLog", "custom 0: os version = " + Build.VERSION.SDK_INT);
                                // 使用自定义Toast
                                Context applicationContext = mActivity.getApplication().getBaseContext();
                                // Only the layout below API 24 uses the application's base
                                // context.
                                ZenvelixToast toast = new ZenvelixToast(applicationContext);
                                View customToastView = LayoutInflater.from(applicationContext).inflate(R.layout.custom_toast_layout, null);
                                final TextView textView1 = (TextView) customToastView.findViewById(android.R.id.message);
                                final TextView textView2 = (TextView) customToastView.findViewById(R.id.text_submsg);
                                final ImageView imageViewIcon = (ImageView) customToastView.findViewById(R.id.image_icon);
                                if (!TextUtils.isEmpty(msg)) {
                                    textView1.setVisibility(View.VISIBLE);
                                    textView1.setText(msg);
                                }

                                if (!TextUtils.isEmpty(subMessage)) {
                                    textView2.setVisibility(View.VISIBLE);
                                    textView2.setText(subMessage);
                                }

                                // Tag 0 selects the success icon and tag 1 the failure icon. Any
                                // other value leaves the icon view at the layout's visibility.
                                if ( successTag == 0) {
                                    imageViewIcon.setVisibility(View.VISIBLE);
                                    imageViewIcon.setImageResource(R.drawable.icon_chenggong);
                                } else if ( successTag == 1) {
                                    imageViewIcon.setVisibility(View.VISIBLE);
                                    imageViewIcon.setImageResource(R.drawable.icon_shibai);
                                }

                                toast.setView(customToastView);
                                toast.setDuration(period);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                UniApi.getLogger().d("ToastLog", "custom 1: os version = " + Build.VERSION.SDK_INT);
							}
						} catch (Throwable t) {
                            UniApi.getLogger().d("ToastLog", "custom error: os version = " + Build.VERSION.SDK_INT);
                            Log.w("StackTrace", t);
                            UniApi.getLogger().e("ToastLog", "Toast error:", t);
							if (mActivity != null && !mActivity.isFinishing()) {
                                // 异常则使用新Toast兜底
                                try {
                                    UniApi.getLogger().d("ToastNewLog", "custom 0 in catch: os version = " + Build.VERSION.SDK_INT);
        							// The fallback passes the raw tag and subMessage on to
        							// ToastUtils.
        							ToastUtils.makeText(mActivity, successTag, msg, subMessage, period).show();
                                } catch (Throwable e) {
                                    UniApi.getLogger().d("ToastNewLog", "custom error in catch: os version = " + Build.VERSION.SDK_INT);
                                    Log.w("StackTrace", e);
                                    UniApi.getLogger().e("ToastNewLog", "Toast error:", e);
                                }
							}
						}
					} else {
						try {
							UniApi.getLogger().d("ToastNewLog", "custom 0: os version = " + Build.VERSION.SDK_INT);
							ToastUtils.makeText(mActivity, successTag, msg, subMessage, period).show();
						} catch (Throwable e) {
                            UniApi.getLogger().d("ToastNewLog", "custom error: os version = " + Build.VERSION.SDK_INT);
                            Log.w("StackTrace", e);
                            UniApi.getLogger().e("ToastNewLog", "Toast error:", e);
						}
					}
				}
			}
		});
	}

	/**
	 * Callback registered with setDialogCancelListener. It runs whenever the progress dialog is
	 * cancelled.
	 */
	public interface onDialogCancelListener {
		public void onDialogCancel();
	}
	
	/**
	 * Progress dialog with an animated image and an optional message. Message and progress
	 * visibility must be set before the first show, because they are read only in onCreate. A
	 * later setMessage updates the field but not the view.
	 */
	public class APGenericProgressDialog extends AlertDialog {
		protected int mTheme;
		private String mMessage;
		private TextView mMessageView;
		private boolean mProgressVisiable;
		private ImageView mProgress;

		public APGenericProgressDialog(Context context) {
			super(context, R.style.dialog);
		}

		/**
		 * Both constructors use R.style.dialog. The theme argument is only stored in mTheme.
		 */
		public APGenericProgressDialog(Context context, int theme) {
			super(context, R.style.dialog);
			this.mTheme = theme;
		}

		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.trip_progress_dialog);

			// A transparent window background leaves only the layout's own content visible.
			getWindow().setBackgroundDrawableResource(android.R.color.transparent);

			// The progress view's background must be an AnimationDrawable, or the cast on the next
			// line throws while the dialog is created.
			mProgress = (ImageView) findViewById(R.id.progress);
			((AnimationDrawable) mProgress.getBackground()).start();

			mMessageView = (TextView) findViewById(R.id.text_msg);

			// Applies the message and visibility that were set before the dialog was created.
			setMessageAndView();
		}

		private void setMessageAndView() {
			// An empty or null message hides the text view, leaving only the animation.
			if (TextUtils.isEmpty(mMessage)) {
				mMessageView.setVisibility(View.GONE);
			} else {
				mMessageView.setVisibility(View.VISIBLE);
				mMessageView.setText(mMessage);
			}
			// The image is hidden when progress visibility is false, even though its animation was
			// already started.
			mProgress.setVisibility(this.mProgressVisiable ? View.VISIBLE : View.GONE);
		}

		/**
		 * A null message is ignored and keeps the previous text.
		 */
		public void setMessage(CharSequence message) {
			if (null != message)
				this.mMessage = message.toString();
		}

		public void setProgressVisiable(boolean visible) {
			this.mProgressVisiable = visible;
		}

		public void setIndeterminate(boolean indeterminate) {
			if (indeterminate) UniApi.getLogger().e(TAG,"");
		}
	}
	
	/**
	 * Reorders the arguments for the full version, making the dialog cancelable with no per-call
	 * listener.
	 */
	public void showProgressDialog( boolean progressVisiable, final String message) {
		showProgressDialog( message , true , null, progressVisiable);
	}

	public void showProgressDialog(String msg) {
		// Cancelable, no per-call listener, and the progress image shown.
		showProgressDialog( msg , true , null, true);
	}
	
	/**
	 * Shows at most one progress dialog at a time. If one is already showing, the call is dropped,
	 * including its message. The back key cancels the dialog only when cancelable is true, and
	 * touches outside never do.
	 */
	public void showProgressDialog(final String msg, final boolean cancelable, final DialogInterface.OnCancelListener onCencelListener, final boolean progressVisiable) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (mAlertDialog != null && mAlertDialog.isShowing()) {
					return;
				}

				if (mActivity != null && !mActivity.isFinishing()) {
					mAlertDialog = new APGenericProgressDialog(mActivity);
					mAlertDialog.setMessage(msg);
					((APGenericProgressDialog) mAlertDialog).setProgressVisiable(progressVisiable);
					mAlertDialog.setCancelable(cancelable);
					// Replaced by the listener set just below, which still forwards to
					// onCencelListener first and then to the instance listener.
					mAlertDialog.setOnCancelListener(onCencelListener);
					// Outside touches never cancel, whatever cancelable says.
					mAlertDialog.setCanceledOnTouchOutside(false);

					mAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							if (onCencelListener != null) {
								onCencelListener.onCancel(dialog);
							}
							if (dialogCancelListener != null) {
								dialogCancelListener.onDialogCancel();
							}
						}
					});

					try {
						mAlertDialog.show();
					} catch (Exception e) {
						Log.w("StackTrace", e);
						// A failed show clears the field, so the next call can try again.
						mAlertDialog = null;
					}
				}
			}
		});
	}
	
	/**
	 * Queued on the UI thread, so it runs after any showProgressDialog queued earlier from the
	 * same thread.
	 */
	public void dismissProgressDialog() {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				// Acts only if a dialog is showing and the activity is not finishing. Otherwise
				// mAlertDialog keeps its value.
				if (mAlertDialog != null && mAlertDialog.isShowing() && !mActivity.isFinishing()) {
					try {
						mAlertDialog.dismiss();
					} catch (Exception e) {
						Log.w("StackTrace", e);
					} finally {
						// Cleared in finally, so a dismiss that throws still frees the slot for
						// the next progress dialog.
						mAlertDialog = null;
					}
				}
			}
		});
	}

	/**
	 * Only one instance-wide listener is kept, and a new call replaces the old one.
	 */
	public void setDialogCancelListener(onDialogCancelListener dialogCancelListener) {
		this.dialogCancelListener = dialogCancelListener;
	}
	
	public static void broadcastForeground() {
		// Resets the background flag and always broadcasts, even if the app was already in the
		// foreground. That lets the next broadcastBackground fire again.
		isApplicationOnBackground = false;
		Utils.mIsApplicationOnForcekground = true;
		Intent intent = new Intent();
		// Sent through LocalBroadcastManager, so only receivers registered in this process get it.
		intent.setAction("com.taobao.trip.foreground");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		getLocalBroadcastManager().sendBroadcast(intent);
	}
	
	public static void broadcastBackground() {
		// Broadcasts only on the first call after a foreground. For example, two background calls
		// in a row send one intent, and the second returns here.
		if( isApplicationOnBackground ){
			return;
		}
		isApplicationOnBackground = true;
		Utils.mIsApplicationOnForcekground = false;
		Intent intent = new Intent();
		intent.setAction("com.taobao.trip.background");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		getLocalBroadcastManager().sendBroadcast(intent);
	}

	/**
	 * Reflects the last broadcast call. It is false until broadcastBackground runs.
	 */
	public static boolean isApplicationOnBackground() {
		return isApplicationOnBackground;
	}
	
	/**
	 * Returns the shared receiver. Registering and unregistering it is left to the caller.
	 */
	public static ScreenReceiver getScreenReceiver() {
		return screenReceiver;
	}
}
