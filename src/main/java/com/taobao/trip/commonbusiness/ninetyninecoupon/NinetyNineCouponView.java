/*
 * Renders one to three coupon cards from a parsed bean, with a separate layout for a single coupon
 * and for several. Each card's button gets a style and click action from its bean. A click can
 * send an apply request, fetch a jump URL, or open a URL directly, and a successful apply disables
 * the button in place. Exposure and click tracking names are the prefix from getSpmABC plus a
 * per-card suffix. That prefix is computed once at construction from the hosting activity, and
 * tracking is skipped with an error log when it is null.
 */
package com.taobao.trip.commonbusiness.ninetyninecoupon;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.btrip.R;
import com.taobao.trip.common.app.BaseActivity;
import com.taobao.trip.common.app.TripBaseActivity;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.commonbusiness.ninetyninecoupon.bean.GeneralApplyBean;
import com.taobao.trip.commonbusiness.ninetyninecoupon.bean.NinetyNineCouplesBean;
import com.taobao.trip.commonbusiness.ninetyninecoupon.bean.NinetyNineCouplesBean.CouplesBean;
import com.taobao.trip.commonbusiness.ninetyninecoupon.net.GeneralApplyNet;
import com.taobao.trip.commonbusiness.ninetyninecoupon.net.SellerprivateUrlNet;
import com.taobao.trip.commonbusiness.utils.ColorUtils;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NinetyNineCouponView extends FrameLayout {

    private static final String TAG = "NinetyNineCouponView";

    private Context mContext;
    private List<NinetyNineCouplesBean.CouplesBean> mCouples;
    private LayoutInflater mInflater;
    /**
     * Request code passed to NavHelper.openPageForResult every time a coupon jump opens a page.
     */
    public static final int RESULT_CODE = 4230;
    /**
     * Tracking prefix, or null when the context yields no usable page code. Because it is computed
     * only in init, the context must already expose its page code when the view is constructed.
     */
    private String mSpmABC;
    private NinetyNineCouplesBean mNinetyNineCouplesBean;

    public NinetyNineCouponView(Context context) {
        this(context, null);
    }

    public NinetyNineCouponView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NinetyNineCouponView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init(){
        mInflater = LayoutInflater.from(mContext);
        mSpmABC = getSpmABC();
    }

    /**
     * Unlike the JSONArray overload, this one also records a "coupons" exposure carrying the
     * bean's trackArgs. A null bean leaves the current content and state untouched.
     */
    public void setData(final NinetyNineCouplesBean bean){
        mNinetyNineCouplesBean = bean;
        if (mNinetyNineCouplesBean != null) {
            mCouples = mNinetyNineCouplesBean.couples;
            notifyDataChanged();

            Map<String, String> map = new HashMap<>(1);
            map.put("trackArgs", mNinetyNineCouplesBean.trackArgs);
            trackExposure(map, "coupons");
        }
    }

    public void setData(JSONArray array){
        try {
            if(array != null && array.size() > 0) {
                // Only the first array element is parsed into the bean, and any further elements
                // are ignored.
                JSONObject jsonObject = array.getJSONObject(0);
                if(jsonObject != null){
                    mNinetyNineCouplesBean = JSON.parseObject(jsonObject.toString(),NinetyNineCouplesBean.class);
                    if(mNinetyNineCouplesBean != null){
                        // If parsing yields null, mCouples keeps its previous list, so the
                        // re-render below shows the old coupons.
                        mCouples = mNinetyNineCouplesBean.couples;
                    }
                    notifyDataChanged();
                }
            }
        }catch (Throwable e){
            UniApi.getLogger().e(TAG, e);
        }
    }

    private void notifyDataChanged(){
        // With no coupons the method returns before removeAllViews, so whatever was rendered
        // before stays on screen.
        if(mCouples == null || mCouples.size() == 0){
            return;
        }
        // Clearing first keeps repeated setData calls from stacking layouts inside this
        // FrameLayout.
        removeAllViews();
        // A size of 1 uses the single-coupon layout. Any larger size uses the multi-coupon layout,
        // which fills at most three slots.
        if(mCouples.size() == 1){
            notifyOneData();
        }else{
            notifyMoreData();
        }
    }

    private void notifyOneData(){
        CouplesBean bean = mCouples.get(0);
        if(bean != null){
            // The layout is inflated with no parent and attached by addView at the end, so it
            // takes FrameLayout default layout params.
            View view = mInflater.inflate(R.layout.commbiz_ninety_nine_coupon_item_01,null);
            ZenvelixImageView icon = view.findViewById(R.id.commbiz_ninety_nine_coupon_item_one_icon);
            TextView title = view.findViewById(R.id.commbiz_ninety_nine_coupon_item_one_title);
            TextView subTitle = view.findViewById(R.id.commbiz_ninety_nine_coupon_item_one_subtitle);
            TextView action = view.findViewById(R.id.commbiz_ninety_nine_coupon_item_one_action);
            icon.setImageUrl(bean.iconUrl);
            title.setText(bean.redPureText);
            // The subtitle is hidden when blank. The multi-coupon layout sets it unconditionally.
            if(!TextUtils.isEmpty(bean.blackPureText)){
                subTitle.setText(bean.blackPureText);
                subTitle.setVisibility(View.VISIBLE);
            }else{
                subTitle.setVisibility(View.GONE);
            }
            // This must be set before refreshBtnNotify, which picks the button background from it.
            bean.isOneData = true;
            Map<String, String> map = new HashMap<>(1);
            map.put("subActId",bean.subActId);
            trackExposure(map,"coupon0");
            refreshBtnNotify(action,bean, map,"coupon0");
            addView(view);
        }
    }

    private void notifyMoreData(){
        // notifyDataChanged has already ensured at least two coupons, so mCouples.get(1) below
        // cannot go out of range.
        if(mCouples == null || mNinetyNineCouplesBean == null){
            return;
        }
        View view = mInflater.inflate(R.layout.commbiz_ninety_nine_coupon_item_02,null);
        TextView topTitle = view.findViewById(R.id.commbiz_ninety_nine_coupon_item_two_type_title);
        setTextStateAndData(topTitle,mNinetyNineCouplesBean.title);
        CouplesBean bean1 = mCouples.get(0);
        if(bean1 != null){
            ZenvelixImageView icon = view.findViewById(R.id.commbiz_ninety_nine_coupon_item_two_1_icon);
            TextView title = view.findViewById(R.id.commbiz_ninety_nine_coupon_item_two_1_title);
            TextView subTitle = view.findViewById(R.id.commbiz_ninety_nine_coupon_item_two_1_subtitle);
            TextView action = view.findViewById(R.id.commbiz_ninety_nine_coupon_item_two_1_action);
            icon.setImageUrl(bean1.iconUrl);
            title.setText(bean1.redPureText);
            subTitle.setText(bean1.blackPureText);
            bean1.isOneData = false;

            Map<String, String> map = new HashMap<>(1);
            map.put("subActId",bean1.subActId);
            trackExposure(map,"coupon1");
            refreshBtnNotify(action,bean1,map,"coupon1");
        }
        CouplesBean bean2 = mCouples.get(1);
        if(bean2 != null){
            ZenvelixImageView icon = view.findViewById(R.id.commbiz_ninety_nine_coupon_item_two_2_icon);
            TextView title = view.findViewById(R.id.commbiz_ninety_nine_coupon_item_two_2_title);
            TextView subTitle = view.findViewById(R.id.commbiz_ninety_nine_coupon_item_two_2_subtitle);
            TextView action = view.findViewById(R.id.commbiz_ninety_nine_coupon_item_two_2_action);
            icon.setImageUrl(bean2.iconUrl);
            title.setText(bean2.redPureText);
            subTitle.setText(bean2.blackPureText);
            bean2.isOneData = false;

            Map<String, String> map = new HashMap<>(1);
            map.put("subActId",bean2.subActId);
            trackExposure(map,"coupon2");
            refreshBtnNotify(action,bean2,map,"coupon2");
        }

        View layout3 = view.findViewById(R.id.commbiz_ninety_nine_coupon_item_two_layout_3);
        View line3 = view.findViewById(R.id.commbiz_ninety_nine_coupon_item_two_3_line);
        View line2 = view.findViewById(R.id.commbiz_ninety_nine_coupon_item_two_2_line);
        // Divider is 1dp high. Its width is reset below: 9dp when three cards share the row, 12dp
        // when only two are shown.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(UIUtils.dip2px(9),UIUtils.dip2px(1));
        // Only exactly three coupons show the third slot. Four or more fall to the else branch,
        // which shows just the first two.
        if(mCouples.size() == 3){
            layoutParams.width =  UIUtils.dip2px(9);
            line2.setLayoutParams(layoutParams);
            layout3.setVisibility(View.VISIBLE);
            line3.setVisibility(View.VISIBLE);
            CouplesBean bean3 = mCouples.get(2);
            if(bean3 != null){
                ZenvelixImageView icon = view.findViewById(R.id.commbiz_ninety_nine_coupon_item_two_3_icon);
                TextView title = view.findViewById(R.id.commbiz_ninety_nine_coupon_item_two_3_title);
                TextView subTitle = view.findViewById(R.id.commbiz_ninety_nine_coupon_item_two_3_subtitle);
                TextView action = view.findViewById(R.id.commbiz_ninety_nine_coupon_item_two_3_action);
                icon.setImageUrl(bean3.iconUrl);
                title.setText(bean3.redPureText);
                subTitle.setText(bean3.blackPureText);
                bean3.isOneData = false;

                Map<String, String> map = new HashMap<>(1);
                map.put("subActId",bean3.subActId);
                trackExposure(map,"coupon3");
                refreshBtnNotify(action,bean3,map,"coupon3");
            }
        }else{
            layout3.setVisibility(View.GONE);
            line3.setVisibility(View.GONE);
            layoutParams.width =  UIUtils.dip2px(12);
            line2.setLayoutParams(layoutParams);
        }
        addView(view);
    }

    private void refreshBtnNotify(TextView btn, final CouplesBean bean, final Map<String,String> map, final String spm){
        if(bean == null || btn == null){
            return;
        }
        btn.setText(bean.btnText);
        // Status 0 renders the button grey with the end-state background and removes any click
        // listener. Every other status is clickable.
        if(bean.btnStatus == 0){ //Object disabled
            btn.setBackgroundResource(R.drawable.bg_ninety_nine_coupon_item_btn_end_shape);
            btn.setTextColor(ColorUtils.parseColor("#666666"));
            btn.setOnClickListener(null);
        }else{
            // A clickable button uses the single-coupon or multi-coupon background depending on
            // the flag set by the caller.
            if(bean.isOneData){
                btn.setBackgroundResource(R.drawable.bg_ninety_nine_coupon_item_one_btn_shape);
            }else{
                btn.setBackgroundResource(R.drawable.bg_ninety_nine_coupon_item_two_btn_shape);

            }
            btn.setTextColor(Color.WHITE);
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(bean == null){
                        return;
                    }
                    // Click tracking is skipped when no map or suffix is given, which is how the
                    // re-render after a successful apply calls this method.
                    if(map != null && !TextUtils.isEmpty(spm)){
                        uploadClickProps(map,spm);
                    }
                    // Any jumpType other than 1, 2 or 3 only records the click and does nothing
                    // else.
                    switch (bean.jumpType){
                        case 1: //Custom application (direct request)
                            btnOnclickApply(v,bean);
                            break;
                        case 2: //Private MTOP request
                            btnOnclickMtopJump(v,bean);
                            break;
                        case 3: //Native & H5 transfer
                            jumpUrl(bean.jumpUrl);
                            break;
                        default:
                            break;
                    }

                }
            });
        }

    }

    private void btnOnclickApply(final View view,final CouplesBean bean){
        GeneralApplyNet.Request request = new GeneralApplyNet.Request();
        // The request object is empty, and the coupon's applyParamJson is passed as the call's
        // parameters.
        GeneralApplyNet.requsetData(request, new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage fusionMessage) {
                super.onFinish(fusionMessage);
                // The button is re-rendered only when the clicked view is a TextView, which holds
                // for every button wired by refreshBtnNotify.
                if(view instanceof TextView) {
                    TextView btn = (TextView) view;
                    Object object = fusionMessage.getResponseData();
                    if (object instanceof GeneralApplyNet.Response) {
                        GeneralApplyNet.Response response = (GeneralApplyNet.Response) object;
                        GeneralApplyBean data = response.getData();
                        //Interface callback processing
                        if (data != null) {
                            // On success the bean itself is changed to status 0 with the returned
                            // text, so the re-render below disables this button. Because the
                            // change is stored in the bean, any later render of the same bean also
                            // shows it disabled.
                            if (data.applyResult) {
                                bean.btnStatus = 0;
                                bean.btnText = data.toastBtnText;
                                refreshBtnNotify(btn, bean, null, "");
                            }
                            // The message toast shows whenever applyMsg is non-empty, whether or
                            // not the apply succeeded.
                            if (!TextUtils.isEmpty(data.applyMsg)) {
                                UIHelper.toast(mContext, data.applyMsg, Toast.LENGTH_SHORT);
                            }
                        }
                    }

                }
            }
        },bean.applyParamJson);
    }


    private void btnOnclickMtopJump(View view,CouplesBean bean){
        SellerprivateUrlNet.Request request = new SellerprivateUrlNet.Request();
        // Fetches a URL using the coupon's jumpParamJson and opens it through jumpUrl. A missing
        // message, response or data leaves the click with no effect.
        SellerprivateUrlNet.requsetData(request, new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage fusionMessage) {
                super.onFinish(fusionMessage);
                if(fusionMessage != null){
                    Object object = fusionMessage.getResponseData();
                    if(object instanceof SellerprivateUrlNet.Response){
                        SellerprivateUrlNet.Response response = (SellerprivateUrlNet.Response) object;
                        GeneralApplyBean data = response.getData();
                        //Interface callback processing
                        if(data != null){
                            jumpUrl(data.result);
                        }
                    }
                }
            }
        },bean.jumpParamJson);
    }

    /**
     * An empty or null URL is ignored. Otherwise the page opens for result with an empty bundle
     * and RESULT_CODE.
     */
    private void jumpUrl(String url){
        if(!TextUtils.isEmpty(url)){
            Bundle bundle = new Bundle();
            NavHelper.openPageForResult(mContext,url,bundle,RESULT_CODE);
        }
    }

    /**
     * A blank string hides the view instead of showing empty text.
     */
    private void setTextStateAndData(TextView textView,String string){
        if(!TextUtils.isEmpty(string)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(string);
        }else{
            textView.setVisibility(View.GONE);
        }
    }

    private void trackExposure(Map<String, String> map, String spmD){
        try {
            if(!TextUtils.isEmpty(mSpmABC)) {
                // Example: with prefix "181.x.marketing-coupon." and suffix "coupon1", the
                // exposure is recorded under "181.x.marketing-coupon.coupon1". Tracker failures
                // are caught and logged so rendering goes on.
                UniApi.getUserTracker().trackExposure(mSpmABC + spmD, this, map);
            }else{
                UniApi.getLogger().e(TAG, spmD+" track error");
            }
        }catch (Throwable e){
            UniApi.getLogger().e(TAG, e);
        }
    }

    private void uploadClickProps(Map<String, String> map, String spmD){
        try {
            if(!TextUtils.isEmpty(mSpmABC)) {
                // Uses the same prefix-plus-suffix name as trackExposure, and also passes the bare
                // suffix.
                UniApi.getUserTracker().uploadClickProps(this, spmD, map, mSpmABC + spmD);
            }else{
                UniApi.getLogger().e(TAG, spmD +" track error");
            }
        }catch (Throwable e){
            UniApi.getLogger().e(TAG, e);
        }
    }

    /**
     * A BaseActivity supplies its own page code. A TripBaseActivity supplies its current
     * fragment's code, and a null fragment leaves the code empty. Any other context yields null.
     */
    private String getSpmABC(){
        try {
            String spmCnt = "";
            if (mContext instanceof BaseActivity) {
                BaseActivity activity = (BaseActivity) mContext;
                spmCnt = activity.getPageSpmCnt();
            } else if (mContext instanceof TripBaseActivity) {
                TripBaseActivity activity = (TripBaseActivity) mContext;
                TripBaseFragment fragment = activity.getCurrentFragment();
                if (fragment != null) {
                    spmCnt = fragment.getSpmCnt();
                }
            }
            if (!TextUtils.isEmpty(spmCnt)) {
                // Example: a code "a.b.c.d" splits into four parts, so the result is
                // "181.b.marketing-coupon.". A code with two or fewer dot-separated parts falls
                // through to null.
                String[] splitCnt = spmCnt.split("\\.");
                if (splitCnt.length > 2) {
                    return "181." + splitCnt[1] + ".marketing-coupon.";
                }
            }
        }catch (Throwable e){
            UniApi.getLogger().e(TAG, e);
        }
        // A null result makes both tracking methods log an error instead of tracking.
        return null;
    }
}
