/*
 * Renders each day-plan card of a journey as a numbered tag item showing its POI name, and reuses
 * inflated views through a holder kept in the view's tag. Numbering starts at one, and the last
 * item hides its dashed connector line. A click records a click event and then opens the card's
 * jump info as an H5 page.
 */
package com.taobao.trip.commonbusiness.commonmap.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenvelix.commonui.tagview.BaseTagAdapter;
import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.commonmap.model.JourneyCardDataModel;
import com.taobao.trip.commonbusiness.commonmap.tracker.MapSpmHandler;
import com.taobao.trip.commonbusiness.commonmap.utils.CommonMapUtils;
import com.taobao.trip.commonbusiness.commonmap.utils.JumpUtils;
import com.taobao.trip.commonui.OnSingleClickListener;

public class MapJourneyPoisAdapter extends BaseTagAdapter<JourneyCardDataModel.DayPlanCardsBean> {

    private JourneyCardDataModel.JourneyPlansBean mJourneyPlansBean;

    public MapJourneyPoisAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(View convertView, int position, View parent) {
        MapJourneyPoiViewHolder holder ;
        // A new item is inflated only when there is no view to reuse. The holder is stored as the
        // default tag so that a recycled view skips the findViewById lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.map_journey_poi_item, null);
            holder = new MapJourneyPoiViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MapJourneyPoiViewHolder) convertView.getTag();
        }
        final JourneyCardDataModel.DayPlanCardsBean data = getItem(position);
        if (data != null) {
            holder.journeyCardPoiText.setText(data.poiName);
            // The display number is one-based: position 0 shows "1" and position 4 shows "5".
            // Concatenating with the empty string turns the int into text.
            holder.journeyCardPoiNum.setText("" + (position + 1));
            // The dashed line joins an item to the next one, so only the final item hides it
            // (position 2 in a list of 3). The else branch shows it again on reused views that
            // were once last.
            if (position == getData().size() - 1) {
                holder.dashLine.setVisibility(View.GONE);
            } else {
                holder.dashLine.setVisibility(View.VISIBLE);
            }
        } else {
            // A null item produces no view at all rather than a blank one, and no listener is
            // attached.
            return null;
        }
        // The position is stored under a keyed tag so that it does not overwrite the holder kept
        // in the default tag.
        convertView.setTag(R.id.journey_card_poi_text, position);
        // A fresh listener is attached on every bind, so the click captures the item now shown and
        // not the one the reused view held before.
        convertView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                MapSpmHandler.uploadClickProps(view, "journey_card_poi_click", null, CommonMapUtils.generateSpm("journey_card_poi_click", "1", -1));
                // The click event is recorded in every case, but navigation happens only when the
                // item carries jump info.
                if (data != null && data.jumpInfo != null) {
                    JumpUtils.jumpbyH5Url(view.getContext(), data.jumpInfo);
                }
            }
        });
        return convertView;
    }

    public class MapJourneyPoiViewHolder {

        private TextView journeyCardPoiText;
        private TextView journeyCardPoiNum;
        private View dashLine;

        public MapJourneyPoiViewHolder(View view) {
            initView(view);
        }

        private void initView(View view) {
            journeyCardPoiText = (TextView) view.findViewById(R.id.journey_card_poi_text);
            journeyCardPoiNum = (TextView) view.findViewById(R.id.journey_card_poi_num);
            dashLine = (View) view.findViewById(R.id.journey_card_poi_dash_line);
            // The connector view is drawn on a software layer once, when the holder is built, and
            // keeps that setting across reuse.
            dashLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }
}
