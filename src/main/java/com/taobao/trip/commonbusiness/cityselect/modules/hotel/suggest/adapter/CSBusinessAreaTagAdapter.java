/*
 * Turns hotel suggestion items into small tappable tags, one per business area. getView reuses a
 * recycled view through its ViewHolder tag or inflates a new one. It then re-applies fixed styling
 * and height, reports an exposure event, installs a click handler that forwards to the registered
 * TagItemClickListener, and binds the suggest name as the tag text.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.hotel.suggest.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvelix.commonui.tagview.BaseTagAdapter;
import com.zenvelix.commonui.utils.UIDataTools;
import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.cityselect.base.BaseCSProxy;
import com.taobao.trip.commonbusiness.cityselect.modules.hotel.suggest.net.CSHotelCitySuggestNewNet;
import com.taobao.trip.commonbusiness.cityselect.util.CSUtils;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

public class CSBusinessAreaTagAdapter extends BaseTagAdapter<CSHotelCitySuggestNewNet.SuggestItem> {

    private static final String TAG = CSBusinessAreaTagAdapter.class.getSimpleName();

    private TagItemClickListener listener;
    private BaseCSProxy proxy;

    private int itemHeight;
    private int padding;
    private int textSize;


    /**
     * Sizes are converted from dp to pixels once here: a 30dp tag height, 9dp side padding and
     * 12dp text. getView later applies them in raw pixel units.
     */
    public CSBusinessAreaTagAdapter(Context context, BaseCSProxy proxy) {
        super(context);
        this.proxy = proxy;
        itemHeight = UIDataTools.dip2px(context, 30);
        padding = UIDataTools.dip2px(context, 9);
        textSize = UIDataTools.dip2px(context, 12);
    }

    @Override
    public View getView(View convertView, final int position, View parent) {
        ViewHolder holder;
        View view = convertView;

        if (view == null) {
            view = initItemView();
            holder = initViewHolder(view);

        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Styling is set on every bind, not only on inflation, so recycled tags look the same as
        // new ones.
        holder.mTvInfo.setTextColor(Color.parseColor("#292C33"));
        holder.mTvInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        holder.view.setPadding(padding, 0, padding, 0);

        final CSHotelCitySuggestNewNet.SuggestItem data = getItem(position);
        ViewGroup.LayoutParams layoutParams = holder.view.getLayoutParams();
        // The tag wraps its text horizontally at a fixed height. A view with no layout params yet
        // is left as it is rather than given new ones.
        if (layoutParams != null) {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = itemHeight;
            holder.view.setLayoutParams(layoutParams);
        }
        if (data != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("name", data.getSuggestEnName());
            map.put("cityCode", String.valueOf(data.getCityCode()));
            // The exposure key includes the position, for example expose2 for the third tag. The
            // properties carry the English suggest name and the city code as a string.
            CSUtils.expoProps(view, null, map, "businessArea", "expose" + position, proxy);
        }

        // The handler is replaced on each bind so it captures this position and item. Any
        // exception from the listener is logged as a warning instead of propagating into the
        // view's click dispatch.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    try {
                        listener.onItemClick(v, position, data);
                    } catch (Throwable e) {
                        UniApi.getLogger().w(TAG, e);
                    }
                }
            }
        });

        holder.onBind(data);

        return view;
    }


    private View initItemView() {
        return mInflater.inflate(R.layout.commbiz_zenvelix_city_select_suggest_business_tag, null);
    }

    private ViewHolder initViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.view = view.findViewById(R.id.city_select_business_tag_layout);
        holder.mTvInfo = (TextView) view.findViewById(R.id.city_select_business_tag_layout_title);
        view.setTag(holder);
        return holder;
    }

    public void setListener(TagItemClickListener listener) {
        this.listener = listener;
    }


    public interface TagItemClickListener {
        void onItemClick(View view, int position, CSHotelCitySuggestNewNet.SuggestItem item);
    }


    private static class ViewHolder {
        View view;
        TextView mTvInfo;

        public void onBind(CSHotelCitySuggestNewNet.SuggestItem city) {
            if (city == null) {
                return;
            }
            mTvInfo.setText(city.getSuggestName());
        }
    }
}
