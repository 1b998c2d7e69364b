/*
 * Renders the day tags of one journey plan and tracks which day is selected. setDaysData stores
 * the plan and the listener and passes the plan's dayPlanDetails in as the item list. getView
 * gives the tag at the plan's selectedDaysIndex a highlighted rounded background and a visible
 * arrow. A tap writes the tapped position into that shared plan bean, passes the current list back
 * to setDatas, and then notifies the listener.
 */
package com.taobao.trip.commonbusiness.commonmap.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvelix.commonui.tagview.BaseTagAdapter;
import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.commonmap.biz.PoiInfoCardBiz;
import com.taobao.trip.commonbusiness.commonmap.model.JourneyCardDataModel;
import com.taobao.trip.commonbusiness.commonmap.tracker.MapSpmHandler;
import com.taobao.trip.commonbusiness.commonmap.utils.CommonMapUtils;
import com.taobao.trip.commonui.OnSingleClickListener;

public class MapJourneyDayAdapter extends BaseTagAdapter<JourneyCardDataModel.DayPlanDetailsBean> {

    private JourneyCardDataModel.JourneyPlansBean mJourneyPlansBean;
    /**
     * Replaced on each setDaysData call, and may be null; clicks check it before calling.
     */
    private PoiInfoCardBiz.JourneyCardChangeListener listener;

    public MapJourneyDayAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(View convertView, int position, View parent) {
        // A view is inflated only when none is passed in for reuse, and its holder is stored in
        // the plain view tag.
        MapJourneyDayViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.map_journey_day_item, null);
            viewHolder = new MapJourneyDayViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MapJourneyDayViewHolder) convertView.getTag();
        }
        JourneyCardDataModel.DayPlanDetailsBean dayPlanDetailsBean = getItem(position);
        viewHolder.journeyCardDayText.setText(dayPlanDetailsBean.title);
        // The position is kept under a keyed tag, apart from the holder in the plain tag, so the
        // click handler can read which day was tapped.
        convertView.setTag(R.id.journey_card_day_text, position);
        // A new background is built on every call. The corner radius of 8 is in pixels.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(8);
        // For example, with selectedDaysIndex 1, the tag at position 1 gets the highlight color
        // and the arrow, and every other tag gets the light color and an INVISIBLE arrow that
        // still takes up space.
        if (mJourneyPlansBean != null && mJourneyPlansBean.selectedDaysIndex == position) {
            gradientDrawable.setColor(Color.parseColor("#FFC900"));
            viewHolder.journeyCardDayArrow.setVisibility(View.VISIBLE);
        } else {
            gradientDrawable.setColor(Color.parseColor("#F8F8F8"));
            viewHolder.journeyCardDayArrow.setVisibility(View.INVISIBLE);
        }
        viewHolder.journeyCardDayText.setBackgroundDrawable(gradientDrawable);

        convertView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                MapSpmHandler.uploadClickProps(v,"journey_card_change_plan", null, CommonMapUtils.generateSpm("journey_card_change_plan","1",-1));
                int position = (int) v.getTag(R.id.journey_card_day_text);

                // Changes the plan bean shared with JourneyCardAdapter, so its POI rebuild reads
                // the new day index.
                mJourneyPlansBean.selectedDaysIndex = position;
                // Passes the same list back to setDatas after the index change, so the tags are
                // drawn again with the new selection.
                setDatas(getData());
                if (listener != null) {
                    listener.onTypeChange(mJourneyPlansBean.selectedDaysIndex);
                }
            }
        });
        return convertView;
    }

    public void setDaysData(JourneyCardDataModel.JourneyPlansBean cardViewDataBean, PoiInfoCardBiz.JourneyCardChangeListener listener) {
        mJourneyPlansBean = cardViewDataBean;
        this.listener = listener;
        setDatas(cardViewDataBean.dayPlanDetails);
    }


    /**
     * Caches the day text view and the arrow view so that reused tag views skip findViewById.
     */
    public class MapJourneyDayViewHolder {
        private TextView journeyCardDayText;
        private ImageView journeyCardDayArrow;

        public MapJourneyDayViewHolder(View view) {
            initView(view);
        }

        private void initView(View view) {
            journeyCardDayText = (TextView) view.findViewById(R.id.journey_card_day_text);
            journeyCardDayArrow = (ImageView) view.findViewById(R.id.journey_card_day_iv);

        }
    }

}
