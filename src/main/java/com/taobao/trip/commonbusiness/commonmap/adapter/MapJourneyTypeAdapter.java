/*
 * Shows a journey's plan options as selectable tags. The tag whose position equals the model's
 * selectedTypeIndex gets a yellow rounded background, and the others get white. setCardDataModel
 * supplies both the model and its plan list. A click writes the tapped position into that same
 * model object, so the caller holding it sees the change. It then rebinds the list so every tag
 * redraws its highlight, and finally reports the new index to the listener.
 */
package com.taobao.trip.commonbusiness.commonmap.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.zenvelix.commonui.tagview.BaseTagAdapter;
import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.commonmap.biz.PoiInfoCardBiz;
import com.taobao.trip.commonbusiness.commonmap.model.JourneyCardDataModel;
import com.taobao.trip.commonbusiness.commonmap.tracker.MapSpmHandler;
import com.taobao.trip.commonbusiness.commonmap.utils.CommonMapUtils;
import com.taobao.trip.commonui.OnSingleClickListener;

import mivevan.android.context.StaticContext;

public class MapJourneyTypeAdapter extends BaseTagAdapter<JourneyCardDataModel.JourneyPlansBean> {
    /**
     * Holds the selected plan index. It stays null until setCardDataModel receives a non-null
     * model, and while it is null every tag is drawn unselected.
     */
    private JourneyCardDataModel mJourneyCardDataModel;
    private PoiInfoCardBiz.JourneyCardChangeListener mListener;

    public MapJourneyTypeAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(View convertView, int position, View parent) {
        MapJourneyTypeViewHolder holder ;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.map_journey_type_item, null);
            holder = new MapJourneyTypeViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MapJourneyTypeViewHolder) convertView.getTag();
        }
        JourneyCardDataModel.JourneyPlansBean data = getItem(position);
        holder.journeyCardTypeText.setText(data.title);
        // The position is stored under a keyed tag so the click handler reads the position this
        // reused view currently shows. The holder stays in the default tag.
        convertView.setTag(R.id.journey_card_type_text, position);

        // A new drawable is built on every bind, with an 8-pixel corner radius and a colour chosen
        // by selection. For example, with selectedTypeIndex 1 only the second tag turns yellow.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(8);
        if (mJourneyCardDataModel != null && mJourneyCardDataModel.selectedTypeIndex == position) {
            gradientDrawable.setColor(Color.parseColor("#FFC900"));
        } else {
            gradientDrawable.setColor(StaticContext.context().getResources().getColor(android.R.color.white));
        }
        holder.journeyCardTypeText.setBackgroundDrawable(gradientDrawable);

        convertView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                MapSpmHandler.uploadClickProps(view, "journey_card_change_plan", null, CommonMapUtils.generateSpm("journey_card_change_plan", "1", -1));
                // The stored Integer tag is unboxed to the tapped position. The selection is
                // updated before the rebind so the redraw can see it.
                mJourneyCardDataModel.selectedTypeIndex = (int) view.getTag(R.id.journey_card_type_text);
                // Re-submitting the current list makes every tag bind again and pick up the new
                // highlight.
                setDatas(getData());
                if (mListener != null) {
                    mListener.onTypeChange(mJourneyCardDataModel.selectedTypeIndex);
                }
            }
        });

        return convertView;
    }

    /**
     * The listener is always replaced, even with null. A null model, however, leaves the previous
     * model and tag list in place.
     */
    public void setCardDataModel(JourneyCardDataModel cardDataModel, PoiInfoCardBiz.JourneyCardChangeListener listener) {
        this.mListener = listener;
        if (cardDataModel != null) {
            mJourneyCardDataModel = cardDataModel;
            setDatas(mJourneyCardDataModel.journeyPlans);
        }
    }

    public class MapJourneyTypeViewHolder {
        private TextView journeyCardTypeText;

        public MapJourneyTypeViewHolder(View view) {
            initView(view);
        }

        private void initView(View view) {
            journeyCardTypeText = (TextView) view.findViewById(R.id.journey_card_type_text);
        }
    }
}
