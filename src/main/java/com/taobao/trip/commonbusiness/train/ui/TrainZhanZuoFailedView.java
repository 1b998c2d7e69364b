/*
 * Builds a failure alert as a LinearLayout that inflates its layout into itself and shows the
 * given message text. The constructor stores the message, the left-button type, the title flag and
 * the callback, then calls init. init forwards clicks on both buttons to the callback, replaces
 * the left button's label according to the type, and shows or hides the title.
 */
package com.taobao.trip.commonbusiness.train.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.btrip.R;

public class TrainZhanZuoFailedView extends LinearLayout {

    private String content;
    private int mLeftBtnType;
    private boolean isShowTitle;
    private TrainZhanzuoFailedCallback mTrainZhanzuoFailedCallback;

    /**
     * These are the left-button types: TO_THINK keeps the label from the layout, while the other
     * two replace it in init.
     */
    public static final int TO_THINK = 1;
    public static final int TO_LOGIN_12306 = 2;
    public static final int TO_DEL_CONTACT = 3;

    public TrainZhanZuoFailedView(Context context, String content, int leftBtnType, boolean isShowTitle, TrainZhanzuoFailedCallback trainZhanzuoFailedCallback) {
        super(context);
        this.mTrainZhanzuoFailedCallback = trainZhanzuoFailedCallback;
        this.content = content;
        this.mLeftBtnType = leftBtnType;
        this.isShowTitle = isShowTitle;
        // init reads these fields, so they must be assigned before it runs.
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.train_zhanzuo_failed_alert, this);
        TextView textView = (TextView) view.findViewById(R.id.train_passenger_zhanzuo_tip);
        textView.setText(content);
        view.findViewById(R.id.to_login_12306).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The callback is called without a null check, so the constructor needs a non-null
                // one. The type given to the constructor is passed back here, so the host decides
                // what the left button does.
                mTrainZhanzuoFailedCallback.leftBtnAction(mLeftBtnType);
            }
        });

        view.findViewById(R.id.to_daigou).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mTrainZhanzuoFailedCallback.toDaiGou();
            }
        });

        if (mLeftBtnType == TO_LOGIN_12306) {
            TextView toLogin12306Btn = (TextView) view.findViewById(R.id.to_login_12306);
            toLogin12306Btn.setText("换12306账号");
        } else if (mLeftBtnType == TO_DEL_CONTACT) {
            TextView toLogin12306Btn = (TextView) view.findViewById(R.id.to_login_12306);
            toLogin12306Btn.setText("删除常旅客");
        }

        if (isShowTitle) {
            view.findViewById(R.id.zhanzuo_failed_title).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.zhanzuo_failed_title).setVisibility(View.GONE);
        }
    }

    /**
     * leftBtnAction receives the left-button type the view was built with, and toDaiGou receives
     * clicks on the other button.
     */
    public interface TrainZhanzuoFailedCallback {
        void leftBtnAction(int btnType);

        void toDaiGou();
    }
}
