/*
 * Shows a date and an optional text label in one of three slots. setData picks the slot from the
 * side flag and the bean's showFlag, and hides every slot it does not fill.
 */
package com.taobao.trip.commonbusiness.train.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.train.bean.TrainCrossExtentionBean;

public class TrainCrossExtentionDateTag extends RelativeLayout {

    private Context context;
    private TextView leftTag;
    private TextView rightTag;
    private TextView rightDate;
    private TextView centerDate;

    public TrainCrossExtentionDateTag(Context context) {
        this(context,null);
    }

    public TrainCrossExtentionDateTag(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrainCrossExtentionDateTag(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    /**
     * Every shorter constructor chains here, so the layout is inflated into this view and the four
     * labels are looked up once.
     */
    public TrainCrossExtentionDateTag(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.train_cross_extention_date_tag_view, this);
        initView();
    }

    private void initView(){
        leftTag = (TextView) findViewById(R.id.train_cross_extention_tag_left);
        rightTag = (TextView) findViewById(R.id.train_cross_extention_tag_right);
        rightDate = (TextView) findViewById(R.id.train_cross_extention_tag_rightDate);
        centerDate = (TextView) findViewById(R.id.train_cross_extention_tag_centerDate);
    }

    /**
     * A null dateTag hides the whole view. Non-null data makes it VISIBLE again.
     */
    public void setData(TrainCrossExtentionBean.DateTag dateTag, boolean isLeft){
        if(dateTag == null){
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // All four labels start hidden on each call, so a reused tag shows nothing left over from
        // earlier data.
        leftTag.setVisibility(GONE);
        rightTag.setVisibility(GONE);
        rightDate.setVisibility(GONE);
        centerDate.setVisibility(GONE);
        // The date goes in the center slot only when it is non-empty.
        if(!TextUtils.isEmpty(dateTag.date)){
            centerDate.setVisibility(VISIBLE);
            centerDate.setText(dateTag.date);
        }else{
            centerDate.setVisibility(GONE);
        }
        // On the left side, showFlag puts the text in leftTag, otherwise in rightDate. On the
        // right side, showFlag uses rightTag, otherwise rightDate. Example: isLeft false, showFlag
        // false and a non-empty text shows rightDate. Empty text leaves all three side labels
        // hidden.
        if(isLeft){
            if(dateTag.showFlag){
                if(!TextUtils.isEmpty(dateTag.text)){
                    leftTag.setVisibility(VISIBLE);
                    leftTag.setText(dateTag.text);
                }else{
                    leftTag.setVisibility(GONE);
                }
            }else {
                if(!TextUtils.isEmpty(dateTag.text)){
                    rightDate.setVisibility(VISIBLE);
                    rightDate.setText(dateTag.text);
                }
            }
        }else{
            if(!TextUtils.isEmpty(dateTag.text)){
                if(dateTag.showFlag){
                    rightTag.setVisibility(VISIBLE);
                    rightTag.setText(dateTag.text);
                }else {
                    rightDate.setVisibility(VISIBLE);
                    rightDate.setText(dateTag.text);
                }
            }
        }
    }
}
