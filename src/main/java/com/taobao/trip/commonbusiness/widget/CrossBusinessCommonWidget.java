/*
 * Renders a cross-sale task card from one JSON object passed to setData: a slogan image or text, a
 * subtitle, a description, an optional help icon and an optional action button. setData fills the
 * child views and stores the help URL, button URL and tracking arguments, then records exposure
 * for the help icon and the button. A click on the subtitle, help icon or button is first offered
 * to an optional OnClickCallback. If the callback returns true the click stops there; otherwise
 * the stored URL is opened and the click is tracked. The tracking arguments kept from setData are
 * attached to every exposure and click event.
 */
package com.taobao.trip.commonbusiness.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.alibaba.fastjson.JSONObject;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.utils.ColorUtils;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 跨售的共用View
 */
public class CrossBusinessCommonWidget extends FrameLayout {

    private Context mContext;

    private ZenvelixImageView mSloganImageView;
    private TextView mSloganTextView;
    private TextView mSubTitleView;
    private TextView mButtonSubTextView;
    private TextView mButtonTextView;
    private TextView mDescTextView;
    private CardView mButtonContainer;
    private View mHelpIconView;
    /**
     * mHelpUrl and mButtonUrl are only assigned when setData finds their keys, so otherwise the
     * earlier value stays.
     */
    private String mHelpUrl;
    private String mButtonUrl;
    /**
     * Filled from trackArgs in setData and null until then, in which case events carry no extra
     * properties.
     */
    private Map<String,String> mTrackArgs;

    private OnClickCallback mClickCallback;


    public CrossBusinessCommonWidget(@NonNull Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public CrossBusinessCommonWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public CrossBusinessCommonWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    public CrossBusinessCommonWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        initView();
    }

    /**
     * Copies mTrackArgs into a new map for each event, so the tracker never holds the stored map.
     * The spm is resolved from pageCD and diyName.
     */
    private void trackExposure(View view, String pageCD, String diyName){
        Map<String, String> props = new HashMap<>();
        if (mTrackArgs != null) {
            props.putAll(mTrackArgs);
        }
        String spmAB = UniApi.getUserTracker().getSpmWithSpmCD(pageCD, diyName);
        UniApi.getUserTracker().trackExposure(spmAB, view, props);
    }

    /**
     * Builds the properties the same way as trackExposure, then passes the view, pageCD and
     * diyName straight to the click upload.
     */
    private void trackClick(View view, String pageCD, String diyName){
        Map<String, String> props = new HashMap<>();
        if (mTrackArgs != null) {
            props.putAll(mTrackArgs);
        }
        UniApi.getUserTracker().uploadClickPropsWithSpmCD(view,pageCD,props,pageCD,diyName);
    }

    /**
     * Inflates into this FrameLayout and caches the children that setData and the setters use. The
     * three listeners are attached once here and read the URL fields at click time, so setData may
     * run before or after them.
     */
    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.cross_business_common_layout, this);
        mSloganImageView = (ZenvelixImageView) findViewById(R.id.cross_slogan_image);
        mSloganTextView = (TextView) findViewById(R.id.cross_slogan_text);
        mSubTitleView = (TextView) findViewById(R.id.cross_subtitle_text);
        mHelpIconView = findViewById(R.id.cross_help_icon);
        mButtonContainer = (CardView) findViewById(R.id.cross_btn_container);
        mButtonTextView = (TextView) findViewById(R.id.cross_btn_text);
        mButtonSubTextView = (TextView) findViewById(R.id.cross_btn_sub_text);
        mDescTextView = (TextView) findViewById(R.id.cross_desc_text);
        // The subtitle acts as a second help target: it goes through onHelpIconClick and records
        // the click against the help icon view, not the subtitle.
        mSubTitleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickCallback != null && mClickCallback.onHelpIconClick(v)) {
                    return;
                }
                openUrl(mHelpUrl);
                trackClick(mHelpIconView,"cross-task","dclick-cross-task-explain");
            }
        });
        mHelpIconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickCallback != null && mClickCallback.onHelpIconClick(v)) {
                    return;
                }
                openUrl(mHelpUrl);
                trackClick(mHelpIconView,"cross-task","dclick-cross-task-explain");
            }
        });
        mButtonContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true result from onButtonClick consumes the click, so neither navigation nor
                // click tracking happens.
                if (mClickCallback != null && mClickCallback.onButtonClick(v)) {
                    return;
                }
                openUrl(mButtonUrl);
                trackClick(mButtonContainer,"cross-task","dclick-cross-task-btn");
            }
        });
    }

    /**
     * Null data is ignored and the card keeps its current state. A sloganUrl key wins over title
     * even when its value is empty; for example, {sloganUrl:"", title:"Hi"} shows the image view
     * and hides the text.
     */
    public void setData(JSONObject data) {
        if (data == null) {
            return;
        }
        if (data.containsKey("sloganUrl")) {
            setSloganImage(data.getString("sloganUrl"));
        } else {
            setSloganText(data.getString("title"));
        }
        // Each trackArgs value is stored as a string under its key, and any failure while reading
        // it is logged rather than thrown.
        if(data.containsKey("trackArgs")){
            try {
                JSONObject m = data.getJSONObject("trackArgs");
                if(m != null){
                    mTrackArgs = new HashMap<>();
                    for(String k :m.keySet()){
                        mTrackArgs.put(k,m.getString(k));
                    }
                }
            } catch (Exception e) {
                UniApi.getLogger().e("CrossBusinessCommonWidget",e);
            }
        }
        setSubTitleText(data.getString("subtitle"));
        setDescText(data.getString("text"));
        // The help icon is shown whenever the key exists, even with an empty URL; openUrl then
        // ignores the tap.
        if (data.containsKey("taskRulePopUpUrl")) {
            setNeedShowHelpIcon(true);
            mHelpUrl = data.getString("taskRulePopUpUrl");
        } else {
            setNeedShowHelpIcon(false);
        }
        // The button is shown only when buttonVO is present and reading it does not throw. A
        // missing text keeps the current label, and a missing bgColor keeps the current color.
        if (data.containsKey("buttonVO")) {
            try {
                JSONObject buttonJson = data.getJSONObject("buttonVO");
                setButtonText(buttonJson.getString("text"));
                if (buttonJson.containsKey("bgColor")) {
                    setButtonColor(buttonJson.getString("bgColor"));
                }
                if (buttonJson.containsKey("jumpUrl")) {
                    mButtonUrl = buttonJson.getString("jumpUrl");
                }
                mButtonContainer.setVisibility(VISIBLE);
            } catch (Exception e) {
                UniApi.getLogger().e("CrossBusinessCommonWidget",e);
                mButtonContainer.setVisibility(GONE);
            }
        } else {
            mButtonContainer.setVisibility(GONE);
        }
        // Exposure is recorded for both views on every setData call, even when a view was just
        // hidden.
        trackExposure(mHelpIconView,"cross-task","dclick-cross-task-explain");
        trackExposure(mButtonContainer,"cross-task","dclick-cross-task-btn");
    }

    public void setSloganImage(String imageUrl) {
        mSloganImageView.setImageUrlSkipAutoSize(imageUrl);
        mSloganImageView.setScaleType(ImageView.ScaleType.FIT_START);
        mSloganImageView.setVisibility(VISIBLE);
        mSloganTextView.setVisibility(GONE);
    }

    public void setSloganText(String sloganText) {
        if (!TextUtils.isEmpty(sloganText)) {
            mSloganTextView.setText(sloganText);
            mSloganImageView.setVisibility(GONE);
            mSloganTextView.setVisibility(VISIBLE);
        } else {
            mSloganImageView.setVisibility(GONE);
            mSloganTextView.setVisibility(GONE);
        }
    }

    public void setSubTitleText(String subTitle) {
        if (!TextUtils.isEmpty(subTitle)) {
            mSubTitleView.setText(subTitle);
            mSubTitleView.setVisibility(VISIBLE);
        } else {
            mSubTitleView.setVisibility(GONE);
        }
    }

    public void setDescText(String desc) {
        if (!TextUtils.isEmpty(desc)) {
            mDescTextView.setText(desc);
            mDescTextView.setVisibility(VISIBLE);
        } else {
            mDescTextView.setVisibility(GONE);
        }
    }

    public void setButtonText(String text) {
        if (!TextUtils.isEmpty(text)) {
            mButtonTextView.setText(text);
        }
    }

    public void setButtonColor(String hexColor) {
        if (!TextUtils.isEmpty(hexColor)) {
            mButtonContainer.setCardBackgroundColor(ColorUtils.parseColor(hexColor));
        }
    }

    /**
     * setData never calls this, so the button sub-text is set only by callers of this method.
     */
    public void setButtonSubTextView(String subText) {
        if (!TextUtils.isEmpty(subText)) {
            mButtonSubTextView.setText(subText);
            mButtonSubTextView.setVisibility(VISIBLE);
        } else {
            mButtonSubTextView.setVisibility(GONE);
        }
    }

    public void setNeedShowHelpIcon(boolean needShow) {
        if (needShow) {
            mHelpIconView.setVisibility(VISIBLE);
        } else {
            mHelpIconView.setVisibility(GONE);
        }
    }

    /**
     * Null or empty URLs are ignored. The URL is both the navigation target and the "url" entry in
     * the Bundle.
     */
    private void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            UniApi.getNavigator().openPage(mContext, url, bundle);
        }
    }

    public void setOnClickCallback(OnClickCallback callback) {
        this.mClickCallback = callback;
    }

    /**
     * Each method returns true to consume the click and skip the default navigation and click
     * tracking.
     */
    public interface OnClickCallback {

        boolean onButtonClick(View view);

        boolean onHelpIconClick(View view);
    }

}
