/*
 * Shows hot search suggestions as tags, using the same reuse, bind and tap-forwarding flow as the
 * history tags. Each tag is also styled by its isHot flag. Hot entries get the #FCA500 text colour
 * and the light-orange-corner background. All other entries get #333333 text and the gray-corner
 * background.
 */
package com.taobao.trip.commonbusiness.commonmap.adapter.search;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.zenvelix.commonui.tagview.BaseTagAdapter;
import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.commonmap.model.SearchHotData;
import com.taobao.trip.commonui.OnSingleClickListener;

public class SuggestHotAdapter extends BaseTagAdapter<SearchHotData> {

    private ItemClickListener listener;
    /**
     * Both colours are parsed once when the adapter is created and then reused on every bind.
     */
    private int mHotColor = Color.parseColor("#FCA500");
    private int mDefaultColor = Color.parseColor("#333333");

    class ViewHolder {
        TextView mTvInfo;

        ViewHolder(View convertView) {
            mTvInfo = (TextView) convertView.findViewById(R.id.destination_poi_map_search_tag_item_name);
        }
    }

    public SuggestHotAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(View view, final int position, View parent) {
        ViewHolder holder = null;
        if (view == null) {
            view = mInflater.inflate(R.layout.destination_poi_map_suggest_tag_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        view.setVisibility(View.VISIBLE);
        final SearchHotData data = getItem(position);
        holder.mTvInfo.setText(data.name);
        // Both branches set the text colour and the background, because a reused view may still
        // carry the other style. If only one branch set them, a plain tag could show hot styling.
        if (data.isHot) {
            holder.mTvInfo.setTextColor(mHotColor);
            holder.mTvInfo.setBackgroundResource(R.drawable.commonbiz_shape_light_orange_corner);
        } else {
            holder.mTvInfo.setTextColor(mDefaultColor);
            holder.mTvInfo.setBackgroundResource(R.drawable.commonbiz_shape_gray_corner);
        }
        // The listener is read at tap time, so a listener set or replaced after binding is the one
        // that gets called.
        view.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (SuggestHotAdapter.this.listener != null) {
                    SuggestHotAdapter.this.listener.onItemClick(v, data, position);
                }
            }
        });

        return view;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        public void onItemClick(View view, SearchHotData data, int position);
    }

}
