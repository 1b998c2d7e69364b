/*
 * A centered, full-width dialog that asks the user to turn on notifications, with a title,
 * subtitle, cancel button and open button. setBizType stores the business type that tags every
 * later event and immediately reports Notify_Guide, so it belongs in the dialog's setup. Cancel
 * reports and dismisses. Open reports, dismisses, opens the system notification settings and, ten
 * seconds later on a background thread, reports whether notifications are enabled. Events carry
 * "bizType=<type>" only when the type is non-empty.
 */
package com.taobao.trip.commonbusiness.ui.notify;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.taobao.btrip.R;

import mivevan.android.tracker.TrackConvertUtils;
import mivevan.android.uniapi.UniApi;

public class NotifyDialog extends Dialog {

    private TextView mTitle;
    private TextView mSubTitle;
    private TextView mCancel;
    private TextView mOpen;
    private Context mContext;

    private String mBizType;

    public NotifyDialog(Context context) {
        // Content and window params are set before initView, so its findViewById calls can find
        // the inflated children.
        super(context, R.style.AlertDialogStyle);
        mContext = context;
        setContentView(R.layout.notify_dialog);
        setDialogLayoutParams();
        initView();
    }

    /**
     * 设置Dialog样式
     */
    private void setDialogLayoutParams() {
        Window window = getWindow();
        if (null != window) {
            // Clearing the decor view's padding lets the MATCH_PARENT width set below span the
            // whole window.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            onWindowAttributesChanged(layoutParams);
        }
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.notify_tv_title);
        mSubTitle = (TextView) findViewById(R.id.notify_tv_subtitle);
        mCancel = (TextView) findViewById(R.id.notify_cancel);
        mOpen = (TextView) findViewById(R.id.notify_open);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mBizType)) {
                    UniApi.getUserTracker().trackCommitEvent("Notify_Setting_Cancel", null, TrackConvertUtils.convertToUrlEncodedMap("bizType=" + mBizType));
                } else {
                    UniApi.getUserTracker().trackCommitEvent("Notify_Setting_Cancel", null, null);
                }
                NotifyDialog.this.dismiss();
            }
        });
        mOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mBizType)) {
                    UniApi.getUserTracker().trackCommitEvent("Notify_Setting_Open", null, TrackConvertUtils.convertToUrlEncodedMap("bizType=" + mBizType));
                } else {
                    UniApi.getUserTracker().trackCommitEvent("Notify_Setting_Open", null, null);
                }
                NotifyDialog.this.dismiss();
                // Settings are opened with the context stored at construction, after the dialog is
                // dismissed.
                NotifyPermissionUtils.startNotificationSettingPage(mContext);
                // give the user time in the settings page, then record the resulting switch state
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The check runs after a fixed 10000 ms whether or not the user has
                            // returned from settings. An interrupt only cuts the wait short, and
                            // the check still runs.
                            Thread.sleep(10000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // The enabled check needs a context; without one, a Notify_Invalid event
                        // is sent in place of Open or Close.
                        if (mContext != null) {
                            boolean isOpened = NotifyPermissionUtils.isNotificationEnabled(mContext);
                            if (isOpened) {
                                if (!TextUtils.isEmpty(mBizType)) {
                                    UniApi.getUserTracker().trackCommitEvent("Notify_Open", null, TrackConvertUtils.convertToUrlEncodedMap("bizType=" + mBizType));
                                } else {
                                    UniApi.getUserTracker().trackCommitEvent("Notify_Open", null, null);
                                }
                            } else {
                                if (!TextUtils.isEmpty(mBizType)) {
                                    UniApi.getUserTracker().trackCommitEvent("Notify_Close", null, TrackConvertUtils.convertToUrlEncodedMap("bizType=" + mBizType));
                                } else {
                                    UniApi.getUserTracker().trackCommitEvent("Notify_Close", null, null);
                                }
                            }
                        } else {
                            if (!TextUtils.isEmpty(mBizType)) {
                                UniApi.getUserTracker().trackCommitEvent("Notify_Invalid", null, TrackConvertUtils.convertToUrlEncodedMap("bizType=" + mBizType));
                            } else {
                                UniApi.getUserTracker().trackCommitEvent("Notify_Invalid", null, null);
                            }
                        }
                    }
                }).start();
            }
        });
    }

    public void setTitle(String title) {
        // A null or empty title keeps the layout's default text.
        if (!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
        }
    }

    public void setSubTitle(String subTitle) {
        // A null or empty subtitle keeps the layout's default text.
        if (!TextUtils.isEmpty(subTitle)) {
            mSubTitle.setText(subTitle);
        }
    }

    /**
     * Example: "hotel" sends Notify_Guide with params built from "bizType=hotel"; null or "" sends
     * it with no params. Later button events reuse the type stored here.
     */
    public void setBizType(String bizType) {
        mBizType = bizType;
        if (!TextUtils.isEmpty(mBizType)) {
            UniApi.getUserTracker().trackCommitEvent("Notify_Guide", null, TrackConvertUtils.convertToUrlEncodedMap("bizType=" + mBizType));
        } else {
            UniApi.getUserTracker().trackCommitEvent("Notify_Guide", null, null);
        }
    }
}
