/*
 * Renders map marker icons by filling in inflated marker layouts and snapshotting them into
 * bitmaps, and builds a reusable POI info-window view. createMarkerBitmap picks a view holder by
 * marker kind and writes the number, icon, title and pass-card label into it. It then hands the
 * view to loadBitmap and keeps the result in a weak cache keyed by MarkerData. Network markers go
 * through updateNetMarkerBitmap, which downloads a circle-cropped image into the selected-marker
 * layout, snapshots it, sets it on the TripMarker and caches it by URL. The normal, selected and
 * info-window holders are inflated once and reset on every fetch, so their contents only hold
 * until the next call.
 */
package com.taobao.trip.commonbusiness.commonmap.biz;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.map.api.addon.TripMarker;
import com.taobao.btrip.R;
import com.taobao.phenix.cache.memory.ReleasableBitmapDrawable;
import com.taobao.phenix.compat.effects.CropCircleBitmapProcessor;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.trip.commonbusiness.commonmap.marker.AbsMarkerBitmapFactory;
import com.taobao.trip.commonbusiness.commonmap.model.base.MarkerData;

import mivevan.android.uniapi.UniApi;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class MarkerBitmapFactory extends AbsMarkerBitmapFactory {

    private static final String TAG = "MarkerBitmapFactory";

    public static final String TYPE_CITY = "city";
    public static final String TYPE_COUNTRY = "country";

    /**
     * Application context, so inflated marker views do not hold on to the caller's Activity.
     */
    private Context mContext;

    /**
     * Reused holders: each is inflated on first use and cleared by its getter, so a bitmap must be
     * taken from it before that getter is called again.
     */
    private MarkerViewHolder mNormalViewHolder;
    private MarkerViewHolder mSelectedViewHolder;
    private PoiInfoViewHolder mPoiInfoViewHolder;

    /**
     * Weak values let the collector drop snapshots, and a cleared entry is rebuilt by
     * createMarkerBitmap on the next request. Lookups go through MarkerData's equals and hashCode.
     */
    private HashMap<MarkerData, WeakReference<Bitmap>> mMarkerCacheList = new HashMap<>();

    public MarkerBitmapFactory(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public Bitmap createMarkerBitmap(MarkerData marker) {
        if (marker == null) {
            return null;
        }
        // A cache hit needs both an entry and a bitmap that is still reachable; otherwise the view
        // is rebuilt and rendered again below.
        WeakReference<Bitmap> bitmapRef = mMarkerCacheList.get(marker);
        if (bitmapRef != null && bitmapRef.get() != null) {
            return bitmapRef.get();
        } else {
            // The holder returned is already reset or freshly inflated, so the branches below only
            // set what each marker kind shows.
            MarkerViewHolder markerHolder = getMarkerViewHolder(marker);
            // Only the selected holder binds mIvNetIcon, so for an unselected net marker the
            // default net image goes into the plain icon instead; the real image arrives later via
            // updateNetMarkerBitmap.
            if (marker.isNetMarker()) {
                if (markerHolder.mIvNetIcon != null) {
                    markerHolder.mIvNetIcon.setVisibility(View.VISIBLE);
                    markerHolder.mIvNetIcon.setImageResource(R.drawable.common_map_marker_net_default);
                } else {
                    markerHolder.mIvIcon.setImageResource(R.drawable.common_map_marker_net_default);
                }
            } else if (marker.isJourneyMarker) {
                markerHolder.mTvNum.setBackgroundResource(R.drawable.common_map_journey_marker_large);
                // Journey numbering is one-based: index 0 is drawn as "1".
                int index = marker.getIndex() + 1;
                markerHolder.mTvNum.setText(index + "");
                markerHolder.mTvSmallTitle.setVisibility(View.GONE);
            } else if (marker.getMarkerResId() != -1) {
                markerHolder.mIvIcon.setImageResource(marker.getMarkerResId());
                markerHolder.mTvSmallTitle.setText(marker.getPoiTitle());
            }else {
                String type = marker.getType();
                boolean hasPassCardDis = false;
                // Boolean.parseBoolean ignores case, so "TRUE" or "true" shows the label while any
                // other text, or an empty value, hides it together with the title.
                if (!TextUtils.isEmpty(marker.getHasPassCardDis())) {
                    hasPassCardDis = Boolean.parseBoolean(marker.getHasPassCardDis());
                }
                if (hasPassCardDis) {
                    markerHolder.mTvSmallTitle.setVisibility(View.VISIBLE);
                    markerHolder.mPassCardLable.setVisibility(View.VISIBLE);
                    markerHolder.mPassCardLable.setImageResource(R.drawable.commonmap_poi_passcard_lable);
                } else {
                    markerHolder.mTvSmallTitle.setVisibility(View.GONE);
                    markerHolder.mPassCardLable.setVisibility(View.GONE);
                }

                // The background shape is chosen by type even when an icon replaces the number
                // below.
                markerHolder.mTvNum.setBackgroundResource(getBgResource(type));
                int index = marker.getIndex();
                // Indexes 1 to 5 are drawn as text; city and country markers get #333333 text and
                // all others white, e.g. index 3 with type "city" shows "3" in #333333 on the
                // yellow shape.
                if (index >= 1 && index <= 5) {
                    markerHolder.mTvNum.setText(String.valueOf(marker.getIndex()));
                    markerHolder.mTvNum.setTextColor((TextUtils.equals(TYPE_COUNTRY, type) || TextUtils.equals(type, TYPE_CITY)) ? Color.parseColor("#333333") : Color.parseColor("#ffffff"));
                } else {
                    // Outside 1..5 (e.g. index 0) the type icon replaces the number; with no icon
                    // or a small marker the method returns null and caches nothing.
                    int iconResource = getIconResource(marker.getType());
                    if (iconResource != -1 && !marker.isSmall()) {
                        markerHolder.mIvIcon.setImageResource(iconResource);
                    } else {
                        return null;
                    }
                }
            }
            // Applied after the branches, so any non-empty title is written, including on journey
            // markers whose title view was hidden above.
            if (!TextUtils.isEmpty(marker.getPoiTitle())) {
                markerHolder.mTvSmallTitle.setText(marker.getPoiTitle());
            }
            // Only non-null snapshots are cached, so a failed render is tried again on the next
            // call.
            Bitmap bitmap = loadBitmap(markerHolder.view);
            if (bitmap != null) {
                mMarkerCacheList.put(marker, new WeakReference<Bitmap>(bitmap));
            }
            return bitmap;
        }
    }

    /**
     * The journey flag is checked first, then a custom resource id, then the selection state. The
     * first two inflate a new layout per call, while normal and selected reuse one instance each.
     */
    private MarkerViewHolder getMarkerViewHolder(MarkerData marker) {
        if (marker.isJourneyMarker) {
            return getJourneyViewHolder();
        } else {
            if (marker.getMarkerResId() != -1) {
                return getMarkByResId();
            } else {
                return marker.isSelect() ? getSelectedViewHolder() : getNormalViewHolder();
            }
        }

    }

    /**
     * Fresh layout on each call with only the icon and title bound; mTvNum, mIvNetIcon and
     * mPassCardLable stay null, and the resId and net branches only touch the icon and title.
     */
    private MarkerViewHolder getMarkByResId() {
        MarkerViewHolder holder = new MarkerViewHolder();
        holder.view = (ViewGroup) View.inflate(mContext,
                R.layout.common_map_custom_marker_layout, null);
        holder.mIvIcon = (ZenvelixImageView) holder.view
                .findViewById(R.id.custom_marker_img);
        holder.mTvSmallTitle = (TextView) holder.view.
                findViewById(R.id.custom_marker_title);
        return holder;
    }

    /**
     * Fresh journey layout on each call; only the number and title views are bound, which are the
     * views the journey branch writes.
     */
    private MarkerViewHolder getJourneyViewHolder() {
        MarkerViewHolder holder = new MarkerViewHolder();
        holder.view = (ViewGroup) View.inflate(mContext,
                R.layout.common_map_journey_marker_layout, null);
        holder.mTvNum = (TextView) holder.view
                .findViewById(R.id.journey_poi_no);
        holder.mTvSmallTitle = (TextView) holder.view.
                findViewById(R.id.journey_poi_des_name);
        return holder;
    }

    @Override
    public Bitmap getMarkerBitmapFromCache(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // mNetMarkerCacheList is inherited and keyed by image URL; an entry whose bitmap was
        // collected counts as a miss.
        WeakReference<Bitmap> bitmapRef = mNetMarkerCacheList.get(url);
        if (bitmapRef != null && bitmapRef.get() != null) {
            return bitmapRef.get();
        }
        return null;
    }

    @Override
    public void updateNetMarkerBitmap(final String url, final TripMarker marker) {
        if (marker == null || TextUtils.isEmpty(url)) {
            return;
        }

        // A cached snapshot is applied synchronously and no download starts.
        Bitmap bitmap = getMarkerBitmapFromCache(url);

        if (bitmap != null) {
            marker.setIcon(bitmap);
            return;
        }
        // Phenix fetches asynchronously and crops the image to a circle; the listeners then render
        // the result into the shared selected holder.
        Phenix.instance().load(url).bitmapProcessors(new CropCircleBitmapProcessor()).succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent succEvent) {
                if (marker == null) {
                    return false;
                }
                try {
                    // Getting the holder resets it; the plain icon is then hidden and the default
                    // net image set first, so a null drawable still renders the placeholder.
                    MarkerViewHolder holder = getSelectedViewHolder();
                    holder.mIvIcon.setVisibility(View.GONE);
                    holder.mIvNetIcon.setVisibility(View.VISIBLE);
                    holder.mIvNetIcon.setImageResource(R.drawable.common_map_marker_net_default);
                    BitmapDrawable drawable = succEvent.getDrawable();
                    if (drawable != null) {
                        if (drawable instanceof ReleasableBitmapDrawable) {
                            ((ReleasableBitmapDrawable) succEvent.getDrawable()).downgrade2Passable();
                        }
                        holder.mIvNetIcon.setImageBitmap(drawable.getBitmap());
                    }
                    // On success the snapshot is cached by URL and set on the marker; exceptions
                    // are logged and the listener still returns true.
                    Bitmap bitmap = loadBitmap(holder.view);
                    if (bitmap != null) {
                        mNetMarkerCacheList.put(url, new WeakReference<Bitmap>(bitmap));
                        marker.setIcon(bitmap);
                    }
                } catch (Throwable e) {
                    UniApi.getLogger().w(TAG, e);
                }
                return true;
            }
        }).failListener(new IPhenixListener<FailPhenixEvent>() {
            @Override
            public boolean onHappen(FailPhenixEvent failEvent) {
                if (marker == null) {
                    return false;
                }
                try {
                    // On failure the placeholder snapshot is set on the marker but not cached, so
                    // the next call for this URL downloads again.
                    MarkerViewHolder holder = getSelectedViewHolder();
                    holder.mIvIcon.setVisibility(View.GONE);
                    holder.mIvNetIcon.setVisibility(View.VISIBLE);
                    holder.mIvNetIcon.setImageResource(R.drawable.common_map_marker_net_default);
                    Bitmap bitmap = loadBitmap(holder.view);
                    if (bitmap != null) {
                        marker.setIcon(bitmap);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return true;
            }
        }).fetch();
    }

    /**
     * 将 View 转换成 bitmap
     */
    private Bitmap loadBitmap(View view) {
        // destroyDrawingCache drops a snapshot left by an earlier use of the same reused view.
        // Measuring with UNSPECIFIED lets the view take its natural size, and layout at 0,0 gives
        // the drawing cache that size.
        if (view != null) {
            try {
                view.destroyDrawingCache();
                view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                view.buildDrawingCache();
                Bitmap bitmap = null;
                try {
                    // The copy detaches the result from the drawing cache, which the next render
                    // of this view replaces. On OutOfMemoryError an ARGB_4444 copy using half the
                    // memory per pixel is tried, and a null drawing cache throws here so the outer
                    // catch returns null.
                    bitmap = view.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
                } catch (OutOfMemoryError e) {
                    UniApi.getLogger().w(TAG, e);
                    bitmap = view.getDrawingCache().copy(Bitmap.Config.ARGB_4444, false);
                }
                return bitmap;
            } catch (Throwable e) {
                UniApi.getLogger().w(TAG, e);
            }
        }
        return null;
    }

    private int getBgResource(String type) {
        // Green is kept for empty, unknown, "SCENIC" and "country" types; "COMMUNATION" yields 0,
        // which clears the view's background.
        int resId = R.drawable.destination_shape_marker_bg_green;
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "HOTEL":
                    resId = R.drawable.destination_shape_marker_bg_red_1;
                    break;
                case "SHOPPING":
                    resId = R.drawable.destination_shape_marker_bg_orange;
                    break;
                case "PLAY":
                    resId = R.drawable.destination_shape_marker_bg_pink;
                    break;
                case "RESTAURANT":
                    resId = R.drawable.destination_shape_marker_bg_red_2;
                    break;
                case "SCENIC":
                    resId = R.drawable.destination_shape_marker_bg_green;
                    break;
                case "COMMUNATION":
                    resId = 0;
                    break;
                case TYPE_CITY:
                    resId = R.drawable.destination_shape_marker_bg_yellow;
                    break;
                case TYPE_COUNTRY:
                    break;
            }
        }
        return resId;
    }

    private int getIconResource(String type) {
        // -1 means no icon; it stays -1 for empty, unknown and "country" types, which makes
        // createMarkerBitmap return null when no number is shown. "city" maps to a transparent
        // image.
        int iconResource = -1;
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "HOTEL":
                    iconResource = R.drawable.destination_map_marker_type_hotel;
                    break;
                case "SHOPPING":
                    iconResource = R.drawable.destination_map_marker_type_shopping;
                    break;
                case "PLAY":
                    iconResource = R.drawable.destination_map_marker_type_play;

                    break;
                case "RESTAURANT":
                    iconResource = R.drawable.destination_map_marker_type_food;
                    break;
                case "SCENIC":
                    iconResource = R.drawable.destination_map_marker_type_scene;
                    break;
                case TYPE_CITY:
                    iconResource = R.drawable.transparent;
                    break;
                case TYPE_COUNTRY:
                    break;
                case "COMMUNATION":
                    iconResource = R.drawable.commonbiz_map_marker_type_communation;
                    break;
            }
        }
        return iconResource;
    }

    private MarkerViewHolder getNormalViewHolder() {
        if (mNormalViewHolder == null) {
            mNormalViewHolder = new MarkerViewHolder();
            mNormalViewHolder.view = (RelativeLayout) View.inflate(mContext,
                    R.layout.destination_poi_map_normal_marker, null);
            mNormalViewHolder.mIvIcon = (ImageView) mNormalViewHolder.view
                    .findViewById(R.id.destination_poi_map_marker_icon);
            mNormalViewHolder.mTvNum = (TextView) mNormalViewHolder.view
                    .findViewById(R.id.destination_poi_map_marker_text);
            mNormalViewHolder.mPassCardLable = (ZenvelixImageView) mNormalViewHolder.view
                    .findViewById(R.id.fiv_pass_card_label);
            mNormalViewHolder.mTvSmallTitle = (TextView) mNormalViewHolder.view
                    .findViewById(R.id.tv_poi_small_title);
        }
        // Reset on every call so the number, colour, background and label of the previous marker
        // do not carry over; title and label visibility are left for createMarkerBitmap to set.
        mNormalViewHolder.mIvIcon.setImageResource(R.drawable.transparent);
        mNormalViewHolder.mTvNum.setText("");
        mNormalViewHolder.mTvNum.setTextColor(Color.parseColor("#ffffff"));
        mNormalViewHolder.mTvNum.setBackgroundResource(R.drawable.transparent);
        mNormalViewHolder.mPassCardLable.setImageResource(R.drawable.transparent);
        return mNormalViewHolder;
    }

    private MarkerViewHolder getSelectedViewHolder() {
        if (mSelectedViewHolder == null) {
            mSelectedViewHolder = new MarkerViewHolder();
            mSelectedViewHolder.view = (RelativeLayout) View.inflate(mContext,
                    R.layout.destination_poi_map_selected_marker, null);
            mSelectedViewHolder.mIvIcon = (ImageView) mSelectedViewHolder.view
                    .findViewById(R.id.destination_poi_map_marker_icon);
            mSelectedViewHolder.mIvNetIcon = (ImageView) mSelectedViewHolder.view.findViewById(R.id.destination_poi_map_marker_icon_net);
            mSelectedViewHolder.mTvNum = (TextView) mSelectedViewHolder.view
                    .findViewById(R.id.destination_poi_map_marker_text);
            mSelectedViewHolder.mPassCardLable = (ZenvelixImageView) mSelectedViewHolder.view
                    .findViewById(R.id.fiv_pass_card_label);
            mSelectedViewHolder.mTvSmallTitle = (TextView) mSelectedViewHolder.view
                    .findViewById(R.id.tv_poi_small_title);
        }
        // Same reset as the normal holder, plus restoring icon visibility and hiding the net icon,
        // which updateNetMarkerBitmap switches the other way.
        mSelectedViewHolder.mIvIcon.setImageResource(R.drawable.transparent);
        mSelectedViewHolder.mIvIcon.setVisibility(View.VISIBLE);
        mSelectedViewHolder.mIvNetIcon.setVisibility(View.GONE);
        mSelectedViewHolder.mTvNum.setText("");
        mSelectedViewHolder.mTvNum.setTextColor(Color.parseColor("#ffffff"));
        mSelectedViewHolder.mTvNum.setBackgroundResource(R.drawable.transparent);
        mSelectedViewHolder.mPassCardLable.setImageResource(R.drawable.transparent);
        return mSelectedViewHolder;
    }

    /**
     * Views of one inflated marker layout; fields that a layout does not bind stay null.
     */
    class MarkerViewHolder {
        private ViewGroup view;
        private ImageView mIvIcon;
        private TextView mTvNum;
        private ImageView mIvNetIcon;
        private ZenvelixImageView mPassCardLable;
        private TextView mTvSmallTitle;
    }

    class PoiInfoViewHolder {
        private ViewGroup view;

        private TextView mTvTitle;
        private TextView mTvInfo;
        private TextView mBtn;
    }

    /**
     * Fills the shared info-window holder: empty texts keep the blank value from the reset, and a
     * null listener leaves the button without a click handler. The same View instance is returned
     * on each call until clearPoiViewHolder.
     */
    public View getPoiInfoWindow(String rightTitle, String leftInfo, View.OnClickListener listener) {
        PoiInfoViewHolder holder = getPoiInfoViewHolder();
        if (!TextUtils.isEmpty(rightTitle)) {
            holder.mTvTitle.setText(rightTitle);
        }
        if (!TextUtils.isEmpty(leftInfo)) {
            holder.mTvInfo.setText(leftInfo);
        }
        holder.mBtn.setOnClickListener(listener);
        return holder.view;
    }

    private PoiInfoViewHolder getPoiInfoViewHolder() {
        if (mPoiInfoViewHolder == null) {
            mPoiInfoViewHolder = new PoiInfoViewHolder();
            mPoiInfoViewHolder.view = (FrameLayout) View.inflate(mContext,
                    com.taobao.btrip.R.layout.destination_poi_map_poi_info_window, null);
            mPoiInfoViewHolder.mTvTitle = (TextView) mPoiInfoViewHolder.view
                    .findViewById(R.id.destination_poi_map_poi_info_window_title);
            mPoiInfoViewHolder.mTvInfo = (TextView) mPoiInfoViewHolder.view
                    .findViewById(R.id.destination_poi_map_poi_info_window_info);
            mPoiInfoViewHolder.mBtn = (TextView) mPoiInfoViewHolder.view
                    .findViewById(R.id.destination_poi_map_poi_info_window_navigation);
        }
        mPoiInfoViewHolder.mTvTitle.setText("");
        mPoiInfoViewHolder.mTvInfo.setText("");
        mPoiInfoViewHolder.mBtn.setOnClickListener(null);
        return mPoiInfoViewHolder;
    }

    /**
     * Dropping the holder makes the next getPoiInfoWindow inflate a fresh view, so a previously
     * returned view is no longer updated.
     */
    public void clearPoiViewHolder() {
        mPoiInfoViewHolder = null;
    }
}
