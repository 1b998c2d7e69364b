/*
 * Builds one tappable cross-sale card cell from a CrossMarketingCardItem, or a bare "more" cell.
 * The item constructor inflates the layout, fills the image, title, subtitle and recommendation
 * text from the item, and wires taps to the supplied listener with that item. It then registers
 * exposure tracking when the item's trackArgs JSON asks for it.
 */
package com.taobao.trip.commonbusiness.ui.crosssale.view.crosssalecrad;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.ui.crosssale.model.CrossMarketingCardItem;
import com.taobao.trip.commonbusiness.ui.crosssale.realtrack.ITrackDataConverter;
import com.taobao.trip.commonbusiness.ui.crosssale.realtrack.RealTrackUtils;
import com.taobao.trip.commonbusiness.ui.crosssale.realtrack.TrackData;
import com.taobao.trip.commonbusiness.ui.crosssale.view.crosssalecrad.callback.CrossSaleCardItemClickListener;

import java.util.HashMap;

public class CrossSaleCardItemView extends RelativeLayout{
    private Context mContext;
    private CrossSaleCardItemClickListener mCallback;
    private ZenvelixImageView mCrosssaleImageview;
    private TextView mCrosssaleCardTtileTextview;
    private TextView mCrosssaleCardSubTileTextview;
    private TextView mRecommendReason;
    private CrossMarketingCardItem mCrossMarketingCardItem;

    public CrossSaleCardItemView(Context context) {
        super(context);
        mContext=context;
    }

    /**
     * Order matters: initView must run before setData, since setData writes into the child views
     * that initView looks up.
     */
    public CrossSaleCardItemView(Context context, CrossMarketingCardItem crossMarketingCardItem , CrossSaleCardItemClickListener callback ) {
        super(context);
        mCrossMarketingCardItem = crossMarketingCardItem;
        mCallback=callback;
        mContext=context;
        initView(context);
        setData(context);
        initTrack();
    }

    /**
     * Real-time exposure tracking is bound only when trackArgs parses to a map whose "trackShow"
     * entry is exactly the string "1". For example, {"trackShow":"1"} binds tracking, while
     * {"trackShow":"0"} or malformed JSON does nothing.
     */
    private void initTrack(){
        HashMap<String,String> args = null;
        try {
            args = JSON.parseObject(mCrossMarketingCardItem.trackArgs, HashMap.class);
        } catch (Exception e) {
            args = null;
        }
        if(args!=null&&args.containsKey("trackShow")&&"1".equals(args.get("trackShow"))){
            // The anonymous converter is invoked on the spot, so bindRealTrack receives a ready
            // TrackData carrying the item's uvTrackName and trackArgs.
            RealTrackUtils.bindRealTrack(mContext, this, new ITrackDataConverter<CrossMarketingCardItem>() {
                @Override
                public TrackData converter(CrossMarketingCardItem data) {
                    TrackData trackData = new TrackData();
                    trackData.uvTrackName=data.uvTrackName;
                    trackData.trackArgs=data.trackArgs;
                    return trackData;
                }
            }.converter(mCrossMarketingCardItem));
        }
    }

    /**
     * When isummore is false nothing is inflated and the view stays empty. This path sets no item,
     * callback or context field.
     */
    public CrossSaleCardItemView(Context context ,boolean isummore) {
        super(context);
        if(isummore){
            initEmptyView(context);
        }
    }

    private void initEmptyView(Context context){
        LayoutInflater.from(context).inflate(R.layout.cross_sale_crad_item_more_view,this);
    }

    private void initView(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.cross_sale_crad_item_view,this);
        mCrosssaleImageview=(ZenvelixImageView) findViewById(R.id.cross_sale_card_image);
        mCrosssaleCardTtileTextview=(TextView) findViewById(R.id.cross_sale_card_title);
        mCrosssaleCardSubTileTextview=(TextView) findViewById(R.id.cross_sale_card_sub_title);
        mRecommendReason=(TextView) findViewById(R.id.recommend_reason);
        this.setClickable(true);
        // Taps forward the bound item to the callback; with no callback the tap is ignored.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mCallback!=null){
                    mCallback.onItemClick(mCrossMarketingCardItem);
                }
            }
        });
    }

    private void setData(Context context){
        if(mCrossMarketingCardItem!=null){
            mCrosssaleImageview.setImageUrl(mCrossMarketingCardItem.picUrl);
            mCrosssaleCardTtileTextview.setText(mCrossMarketingCardItem.title);
            mCrosssaleCardSubTileTextview.setText(mCrossMarketingCardItem.subTitle);
            // An empty reason makes the label INVISIBLE rather than GONE, so it still occupies its
            // space in the layout.
            if(TextUtils.isEmpty(mCrossMarketingCardItem.recommendReason)){
                mRecommendReason.setVisibility(View.INVISIBLE);
            }else{
                mRecommendReason.setText(mCrossMarketingCardItem.recommendReason);
            }
        }
    }

}
