/*
 * Binds one row of a POI list: a title with its type drawn as a rounded badge, a distance, phone
 * and navigation actions, open time and rating, and an exposure tag. bindData fills the text views
 * through setText, which hides any view whose value is empty. It also sets click listeners that
 * dial the number or open a map app from the highlighted marker to this item. The badge is a
 * single RoundBackgroundSpan per holder, created on first use and reused on later binds.
 */
package com.taobao.trip.commonbusiness.commonmap.viewholder;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.widget.TextView;

import com.zenvelix.map.api.position.LatLng;
import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.commonmap.biz.CommonMapConfig;
import com.taobao.trip.commonbusiness.commonmap.model.PoiListViewBean;
import com.taobao.trip.commonbusiness.commonmap.utils.CommonMapUtils;
import com.taobao.trip.commonui.util.UIUtils;
import com.ut.mini.UTAnalytics;

import mivevan.android.context.StaticContext;

import java.util.HashMap;
import java.util.Map;

public class SimplePoiListViewHolder extends BasePoiListViewHolder {
    /**
     * The same 2 dp value is used for both the badge's corner radius and its horizontal padding.
     */
    private static final int TYPE_BACKGROUND_RADIUS_IN_DIP = 2;
    private static final int TYPE_TEXT_SIZE_IN_DIP = 12;
    private static final String FROM_HOTEL = "距酒店";
    private static final String SCORE = "分";
    private static final String OPEN_TIME = "营业时间";
    /**
     * The badge fill color is parsed once, when the class loads.
     */
    private static final int TYPE_BACKGROUND_COLOR = Color.parseColor("#ffb200");

    private TextView titleSeqTx;
    private TextView mTitleText;
    private TextView mDistanceText;
    private TextView titleGoTx;
    private TextView telTx;
    private View divider;
    private TextView openTimeTx;
    private TextView ratingTx;
    private View extraInfoContainer;

    private PoiListViewBean.PoiListItemBean mPoiData;

    public SimplePoiListViewHolder(View itemView) {
        super(itemView);
        titleSeqTx = (TextView) itemView.findViewById(R.id.map_detail_poi_title_seq);
        mTitleText = (TextView) itemView.findViewById(R.id.map_simple_item_title_name);
        mDistanceText = (TextView) itemView.findViewById(R.id.map_detail_poi_title_distance);
        titleGoTx = (TextView) itemView.findViewById(R.id.map_detail_poi_title_go);
        telTx = (TextView) itemView.findViewById(R.id.map_detail_poi_phone);
        divider = itemView.findViewById(R.id.v_hotel_divider);
        openTimeTx = (TextView) itemView.findViewById(R.id.open_time);
        ratingTx = (TextView) itemView.findViewById(R.id.rating);
        extraInfoContainer = itemView.findViewById(R.id.extra_info_container);
    }

    public void bindData(final PoiListViewBean.PoiListItemBean itemData, final int index) {
        if(itemData == null)
            return;
        rootView.setTag(itemData);
        mPoiData = itemData;
        setTitleWithType(itemData.imageTitle, itemData.poiType, mTitleText);

        // tel is captured so the dial listener uses this bind's number, and the divider is shown
        // or hidden together with the phone view.
        final String tel = itemData.tel;
        if (TextUtils.isEmpty(tel)) {
            divider.setVisibility(View.GONE);
            telTx.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
            telTx.setVisibility(View.VISIBLE);
        }

        titleGoTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap needs a highlighted marker as its starting point; without one, nothing
                // happens.
                if (itemData != null && CommonMapConfig.getInstance().mHightMarker != null) {
                    LatLng myPos = CommonMapConfig.getInstance().mHightMarker.getLatLng();
                    LatLng targetPos = null;
                    // A null or unparsable latitude or longitude leaves targetPos null, and
                    // openMapApp is still called with it.
                    try {
                        targetPos = new LatLng(Double.parseDouble(itemData.latitude), Double.parseDouble(itemData.longitude));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    CommonMapUtils.openMapApp(v.getContext(),
                            myPos,
                            CommonMapConfig.getInstance().mHightMarker.getPoiTitle(),
                            targetPos,
                            itemData.imageTitle);
                }
            }
        });

        telTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(tel)) {
                    CommonMapUtils.dial(v.getContext(), tel);
                }
            }
        });

        // Distance is shown with the FROM_HOTEL prefix and open time with the OPEN_TIME prefix,
        // while the score is followed by SCORE; each view is hidden when its value is empty.
        final String distance = itemData.distance;
        setText(mDistanceText, FROM_HOTEL, distance, null);

        final String openTime = itemData.openTime;
        setText(openTimeTx, OPEN_TIME, openTime, null);

        final String score = itemData.score;
        setText(ratingTx, null, score, SCORE);

        // The container hides only when open time and score are both empty, so a score with no
        // open time keeps it visible showing only the rating.
        if (TextUtils.isEmpty(openTime) && TextUtils.isEmpty(score)) {
            extraInfoContainer.setVisibility(View.GONE);
        } else {
            extraInfoContainer.setVisibility(View.VISIBLE);
        }

        setExposureLogging(index, itemData.poiType);
    }

    /**
     * Unlike the other list holder, the tag id here is the row index as text, and the spm is built
     * from hotel_poi_list.
     */
    private void setExposureLogging(final int index, String poiType) {
        Map<String , String>trackMap = new HashMap<>(2);
        trackMap.put("spm", CommonMapUtils.generateSpm("hotel_poi_list", "list", index));
        trackMap.put("poiType", poiType);
        UTAnalytics.getInstance().getDefaultTracker().setExposureTag(mTitleText, "poilist",
                String.valueOf(index), trackMap);
    }

    /**
     * Created lazily and then shared across every bind of this holder, so its sizes are fixed by
     * the first call.
     */
    RoundBackgroundSpan span;

    /**
     * An empty title hides the view, and an empty type shows the plain title; otherwise the type
     * is appended after a space and styled as a badge.
     */
    private void setTitleWithType(String title, String type, TextView titleTx) {
        if(TextUtils.isEmpty(title)) {
            titleTx.setVisibility(View.GONE);
            return;
        }
        if(TextUtils.isEmpty(type)) {
            titleTx.setText(title);
            titleTx.setVisibility(View.VISIBLE);
            return;
        }
        if (span == null) {
            // Both paddings are 2 dp; the constructor receives the first as the corner radius and
            // the second as the horizontal padding.
            int horizontalPadding = UIUtils.dip2px(StaticContext.context(), TYPE_BACKGROUND_RADIUS_IN_DIP);
            int verticalPadding = UIUtils.dip2px(StaticContext.context(), TYPE_BACKGROUND_RADIUS_IN_DIP);
            int textSize = UIUtils.dip2px(StaticContext.context(), TYPE_TEXT_SIZE_IN_DIP);
            span = new RoundBackgroundSpan(verticalPadding, horizontalPadding, textSize);
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(title);
        ssb.append(" ");
        ssb.append(type);
        // The span covers only the type: for title "Park" and type "Zoo", the text is "Park Zoo"
        // with start 5 and end 8.
        int start = title.length() + 1;
        int end = start + type.length();
        ssb.setSpan(span,start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleTx.setVisibility(View.VISIBLE);
        titleTx.setText(ssb);
    }

    /**
     * prefix and suffix are optional and are skipped when null or empty; only an empty content
     * hides the view.
     */
    private void setText(TextView tx, String prefix, String content, String suffix) {
        if (TextUtils.isEmpty(content)) {
            tx.setVisibility(View.GONE);
        } else {
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(prefix)) {
                sb.append(prefix);
            }
            sb.append(content);
            if (!TextUtils.isEmpty(suffix)) {
                sb.append(suffix);
            }
            tx.setVisibility(View.VISIBLE);
            tx.setText(sb.toString());
        }
    }

    /**
     * Replaces its characters with white text on a rounded rectangle filled with
     * TYPE_BACKGROUND_COLOR, drawn at its own text size with padding on the left and right.
     */
    private static class RoundBackgroundSpan extends ReplacementSpan {
        int radius, padding, textSize;
        public RoundBackgroundSpan(int radius, int padding, int textSize) {
            this.radius = radius;
            this.padding = padding;
            this.textSize = textSize;
        }

        @Override
        public int getSize(Paint paint,
                           CharSequence text,
                           int start,
                           int end,
                           Paint.FontMetricsInt fm) {
            // The width reported to layout is the text measured at the span's size plus padding on
            // both sides, for example 60 + 2 * 6 = 72 px. The font metrics are left unchanged, so
            // the line height comes from the surrounding text.
            paint.setTextSize(textSize);
            return Math.round(paint.measureText(text, start, end)) + padding * 2;
        }

        @Override
        public void draw(Canvas canvas,
                         CharSequence text,
                         int start, int end, float x, int top,
                         int y, int bottom,
                         Paint paint) {
            int originalTextSize = (int) paint.getTextSize();
            paint.setTextSize(textSize);

            int width = Math.round(paint.measureText(text, start, end));

            // The rectangle is inset by half the difference between the surrounding text size and
            // the badge size. For example, 42 px text with a 36 px badge gives 3 px off the top
            // and the bottom.
            int verticalPadding = (originalTextSize - textSize) / 2;
            RectF rect = new RectF(x, top + verticalPadding, x + width + padding * 2, bottom - verticalPadding);
            paint.setColor(TYPE_BACKGROUND_COLOR);
            canvas.drawRoundRect(rect, radius, radius, paint);
            paint.setColor(Color.WHITE);
            // The baseline is raised by the same inset so the smaller text sits inside the
            // rectangle, and x is shifted by padding to leave a left margin.
            canvas.drawText(text, start, end, x + padding, y - verticalPadding, paint);
        }
    }
}
