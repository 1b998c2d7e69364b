/*
 * Renders a cross-sale card: a title row with an optional "more" label and arrow, then up to five
 * item cells followed by a trailing "more" cell. The Activity is kept for inflating and page
 * navigation, and a FusionBus obtained from the static context carries award requests. Clicking an
 * item goes through dealItemClick, which commits a tracking event, opens the item's link and may
 * send an award request. The "more" cell and label perform the same steps using the card's
 * moreLink, trackArgs and actionParam.
 */
package com.taobao.trip.commonbusiness.ui.crosssale.view.crosssalecrad;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.btrip.R;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.commonbusiness.netrequest.AwardNet;
import com.taobao.trip.commonbusiness.ui.crosssale.model.CrossMarketingCard;
import com.taobao.trip.commonbusiness.ui.crosssale.model.CrossMarketingCardItem;
import com.taobao.trip.commonbusiness.ui.crosssale.view.crosssalecrad.callback.CrossSaleCardItemClickListener;
import com.taobao.trip.commonui.widget.IconFontTextView;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

public class CrossSaleCardView extends LinearLayout{

    private Activity activity;
    /**
     * The card model is held by reference and read again at click time, so the handlers see its
     * fields as they are when tapped.
     */
    private CrossMarketingCard mCrossMarketingCard;
    private FusionBus mFusionBus;
    private TextView titleTextView;
    private TextView moreTextView;
    private LinearLayout itemsView;
    private IconFontTextView arrow;

    /**
     * The LinearLayout itself is created on the activity's base context, while inflation and
     * navigation use the activity. initView must precede initData because initData fills the
     * looked-up views.
     */
    public CrossSaleCardView(Activity activity , CrossMarketingCard crossMarketingCard) {
        super(activity.getBaseContext());
        this.activity= activity;
        mCrossMarketingCard = crossMarketingCard;
        mFusionBus=FusionBus.getInstance(StaticContext.context());
        initView();
        initData();
    }

    private void initView() {
        LayoutInflater.from(activity).inflate(R.layout.cross_sale_card_view,this);
        titleTextView = (TextView) findViewById(R.id.cross_sale_card_info);
        itemsView = (LinearLayout) findViewById(R.id.cross_sale_card_items_layout);
        moreTextView = (TextView) findViewById(R.id.cross_sale_card_more_text);
        arrow = (IconFontTextView) findViewById(R.id.arrow_iconfont);
    }

    private void initData(){
        if(mCrossMarketingCard!=null){
            titleTextView.setText(mCrossMarketingCard.title);
            // Without moreText both the label and the arrow become INVISIBLE, keeping their space
            // in the row.
            if(TextUtils.isEmpty(mCrossMarketingCard.moreText)){
                arrow.setVisibility(View.INVISIBLE);
                moreTextView.setVisibility(View.INVISIBLE);
            }else{
                moreTextView.setText(mCrossMarketingCard.moreText);
            }
            // Null or empty items skip all of the rest, so no cells are added, no "more" cell
            // appears and the more label gets no click listener.
            if(mCrossMarketingCard.items!=null&& mCrossMarketingCard.items.size()>0){
                for(int i =0 ; i< mCrossMarketingCard.items.size(); i++){
                    // Each cell's listener routes back to dealItemClick on this card, so item
                    // navigation and tracking live in one place.
                    final CrossSaleCardItemView crossSaleCardItemView = new CrossSaleCardItemView(activity, mCrossMarketingCard.items.get(i), new CrossSaleCardItemClickListener() {
                        @Override
                        public void onItemClick(CrossMarketingCardItem crossMarketingCardItem) {
                            CrossSaleCardView.this.dealItemClick(crossMarketingCardItem);
                        }
                    });
                    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    // A 20-pixel right margin spaces consecutive cells; setMargins takes pixels,
                    // not dp.
                    params.setMargins(0,0,20,0);
                    crossSaleCardItemView.setLayoutParams(params);
                    itemsView.addView(crossSaleCardItemView);
                    // The break after index 4 caps the strip at five item cells: with eight items,
                    // indices 0 to 4 are added and the rest are dropped.
                    if(i==4){
                        break;
                    }
                }
                // The trailing "more" cell is added once the loop ends, whatever the item count,
                // as long as the list was non-empty.
                final CrossSaleCardItemView crossSaleCardItemView = new CrossSaleCardItemView(activity,true);
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.setMargins(0,0,20,0);
                crossSaleCardItemView.setLayoutParams(params);
                itemsView.addView(crossSaleCardItemView);
                crossSaleCardItemView.setClickable(true);
                crossSaleCardItemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Nothing happens at all when moreLink is empty: tracking and the award
                        // request are skipped too, since both sit inside this check.
                        if(!TextUtils.isEmpty(mCrossMarketingCard.moreLink)){
                            // Links beginning with "http" (which also matches "https") go through
                            // openPage; anything else goes to gotoPage with no transition
                            // animation.
                            if(mCrossMarketingCard.moreLink.startsWith("http")){
                                NavHelper.openPage(activity, mCrossMarketingCard.moreLink, null);
                            }else {
                                NavHelper.gotoPage(activity, mCrossMarketingCard.moreLink, null, NavHelper.Anim.none);
                            }
                            if(!TextUtils.isEmpty(mCrossMarketingCard.trackArgs)){
                                try{
                                    // trackArgs is read as a JSON object into a string map. A
                                    // parse or tracking failure is logged and does not stop the
                                    // award request below.
                                    HashMap<String,String> args = JSON.parseObject(mCrossMarketingCard.trackArgs, HashMap.class);
                                    UniApi.getUserTracker().trackCommitEvent(mCrossMarketingCard.trackName,null,args);
                                }catch (Exception e){
                                    Log.w("StackTrace", e);
                                }
                            }
                            if(!TextUtils.isEmpty(mCrossMarketingCard.actionParam)){
                                AwardNet.AwardNetRequest request=new AwardNet.AwardNetRequest();
                                request.setActionParam(mCrossMarketingCard.actionParam);
                                // The message's convertToNeedObject returns null, so no converted
                                // object is produced from the AwardNet response.
                                MTopNetTaskMessage<AwardNet.AwardNetRequest> mTopMessage=new MTopNetTaskMessage<AwardNet.AwardNetRequest>(request, AwardNet.AwardNetResponse.class) {
                                    private static final long serialVersionUID = 8866532716375669298L;
                                    @Override
                                    public Object convertToNeedObject(Object o) {
                                        return null;
                                    }
                                };
                                mFusionBus.sendMessage(mTopMessage);
                            }
                        }
                    }
                });
                moreTextView.setClickable(true);
                // The "more" label repeats the "more" cell's handler step for step, so edits to
                // one must be mirrored in the other.
                moreTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(!TextUtils.isEmpty(mCrossMarketingCard.moreLink)){
                            if(mCrossMarketingCard.moreLink.startsWith("http")){
                                NavHelper.openPage(activity, mCrossMarketingCard.moreLink, null);
                            }else {
                                NavHelper.gotoPage(activity, mCrossMarketingCard.moreLink, null, NavHelper.Anim.none);
                            }
                            if(!TextUtils.isEmpty(mCrossMarketingCard.trackArgs)){
                                try{
                                    HashMap<String,String> args = JSON.parseObject(mCrossMarketingCard.trackArgs, HashMap.class);
                                    UniApi.getUserTracker().trackCommitEvent(mCrossMarketingCard.trackName,null,args);
                                }catch (Exception e){
                                    Log.w("StackTrace", e);
                                }
                            }
                            if(!TextUtils.isEmpty(mCrossMarketingCard.actionParam)){
                                AwardNet.AwardNetRequest request=new AwardNet.AwardNetRequest();
                                request.setActionParam(mCrossMarketingCard.actionParam);
                                MTopNetTaskMessage<AwardNet.AwardNetRequest> mTopMessage=new MTopNetTaskMessage<AwardNet.AwardNetRequest>(request, AwardNet.AwardNetResponse.class) {
                                    private static final long serialVersionUID = 8866532716375669298L;
                                    @Override
                                    public Object convertToNeedObject(Object o) {
                                        return null;
                                    }
                                };
                                mFusionBus.sendMessage(mTopMessage);
                            }
                        }
                    }
                });

            }
        }
    }

    /**
     * Null items are ignored. Tracking is committed first whenever trackArgs is set, even if the
     * item has no link; navigation and the award request follow only when at least one link
     * exists.
     */
    private void dealItemClick(CrossMarketingCardItem item){
        if(item!=null){
            if(!TextUtils.isEmpty(item.trackArgs)){
                try{
                    HashMap<String,String> args = JSON.parseObject(item.trackArgs, HashMap.class);
                    UniApi.getUserTracker().trackCommitEvent(item.trackName,null,args);
                }catch (Exception e){
                    Log.w("StackTrace", e);
                }
            }

            if(!TextUtils.isEmpty(item.link)||!TextUtils.isEmpty(item.nativeLink)){
                // nativeLink wins over link: an item with both opens nativeLink only.
                if(!TextUtils.isEmpty(item.nativeLink)){
                    openPage(item.nativeLink);
                }else if(!TextUtils.isEmpty(item.link)){
                    openPage(item.link);
                }
                // actionParam alone never triggers a request; an item with actionParam but neither
                // link sends nothing.
                if(!TextUtils.isEmpty(item.actionParam)){
                    AwardNet.AwardNetRequest request=new AwardNet.AwardNetRequest();
                    request.setActionParam(item.actionParam);
                    MTopNetTaskMessage<AwardNet.AwardNetRequest> mTopMessage=new MTopNetTaskMessage<AwardNet.AwardNetRequest>(request, AwardNet.AwardNetResponse.class) {
                        private static final long serialVersionUID = 8866532716375669298L;
                        @Override
                        public Object convertToNeedObject(Object o) {
                            return null;
                        }
                    };
                    mFusionBus.sendMessage(mTopMessage);
                }
            }
        }
    }

    /**
     * Callers only pass non-empty strings, so startsWith is never reached with null. The same
     * "http" prefix rule as the "more" handlers picks between openPage and gotoPage.
     */
    private void openPage(String tempUrl){
        if(tempUrl.startsWith("http")){
            NavHelper.openPage(activity, tempUrl, null);
        }else{
            NavHelper.gotoPage(activity, tempUrl, null,NavHelper.Anim.none);
        }
    }
}
