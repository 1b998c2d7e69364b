/*
 * Turns map marker data into bitmaps by filling a marker view holder, laying it out off screen and
 * copying its drawing cache; it also builds a reusable POI info window. createMarkerBitmap picks
 * the holder from style and mix type, sets anchor and icon, renders through loadBitmap and
 * memoizes the result per MarkerData. updateNetMarkerBitmap loads a remote image through Phenix,
 * draws it into one shared selected-marker holder and sets the rendered bitmap on the TripMarker,
 * caching successes weakly by URL. The selected-marker and info-window holders are each inflated
 * once and reset on every fetch, so each use must finish before the holder is reused.
 */
package com.taobao.trip.commonbusiness.commonmap.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.map.api.addon.TripMarker;
import com.taobao.btrip.R;
import com.taobao.phenix.cache.memory.ReleasableBitmapDrawable;
import com.taobao.phenix.compat.effects.CropCircleBitmapProcessor;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.trip.commonbusiness.commonmap.model.base.MarkerData;
import com.taobao.trip.commonbusiness.commonmap.viewholder.MarkerViewHolder;
import com.taobao.trip.commonbusiness.commonmap.viewholder.MixViewHolder;
import com.taobao.trip.commonbusiness.commonmap.viewholder.NormalViewHolder;
import com.taobao.trip.commonbusiness.commonmap.viewholder.PureTextViewHolder;

import mivevan.android.uniapi.UniApi;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class NewMarkerBitmapFactory extends AbsMarkerBitmapFactory {

    private static final String TAG = NewMarkerBitmapFactory.class.getSimpleName();
    private Context mContext;
    public static final int ICON_HIGHT_SMALL = 28;
    public static final int ICON_HIGHT_LARGE = 41;
    public static final int ICON_WIDTH_SMALL = 24;
    public static final int ICON_WIDTH_LARGE = 35;

    public static final String MIX_TYPE_TOP_BOTTOM = "1";
    public static final String MIX_TYPE_LEFT_RIGHT = "2";

    /**
     * These hide the parent's like-named constants and carry different values, such as "hotel"
     * here against "HOTEL" there, so the value a caller gets depends on which class it names;
     * getIconResource matches against these.
     */
    public static final String TYPE_HOTEL = "hotel";
    public static final String TYPE_PLAY = "PLAY";
    public static final String TYPE_SHOPPING = "shopping";
    public static final String TYPE_FOOD = "eat";
    public static final String TYPE_FUN = "fun";// 娱乐
    public static final String TYPE_COMMUNICATION = "car";
    public static final String TYPE_CITY = "city";
    public static final String TYPE_SCENE = "scene"; // 景点
    public static final String TYPE_TICKET = "ticket"; // 门票
    public static final String TYPE_PARK = "park";
    public static final String TYPE_ENTRANCE = "entrance";
    public static final String TYPE_TOILET = "toilet";
    public static final String TYPE_PIER = "pier";
    public static final String TYPE_COUNTRY = "country";
    public static final String TYPE_ACTIVITY = "activity";
    public static final String TYPE_SERVICE = "service";
    public static final String TYPE_OTHER = "other";

    /**
     * These are style values compared with getStyle(); they share the strings "1" and "2" with the
     * mix-type constants but are tested against a different field.
     */
    public static final String TYPE_ONLY_IMAGE = "1";
    public static final String TYPE_NO_IMAGE = "2";

    /**
     * Maps each MarkerData to its rendered bitmap, so hits depend on MarkerData's equals and
     * hashCode; the bitmaps are held strongly, unlike the parent's weak URL cache.
     */
    private HashMap<MarkerData, Bitmap> mMarkerCacheList = new HashMap<>();
    public NewMarkerBitmapFactory(Context context) {
        // Keeps the application context rather than the one passed in, and every holder and
        // inflation here uses it.
        this.mContext = context.getApplicationContext();
    }

    public Bitmap createMarkerBitmap(final MarkerData markerData) {
        if (markerData == null) {
            return null;
        }
        // A cache hit keeps the anchor set here, while a miss has it overwritten by the holder's
        // own anchor in getMarkerViewHolder. For example, style "2" gives (0.5, 1), which is
        // bottom centre, and mix type "2" with another style gives (0.1, 1) whether selected or
        // not.
        if (TYPE_NO_IMAGE.equals(markerData.getStyle())) {
            markerData.setAnchor(new Float[] { 0.5F, 1F });
        } else if (TYPE_ONLY_IMAGE.equals(markerData.getStyle())) {//一行纯图
            markerData.setAnchor(new Float[] { 0.5F, 0.5F });
        } else if (MIX_TYPE_LEFT_RIGHT.equals(markerData.getMixType())) {
            if (markerData.isSelect()) {
                markerData.setAnchor(new Float[] { 0.1F, 1F });
            } else {
                markerData.setAnchor(new Float[] { 0.1F, 1F });
            }
        } else {
            markerData.setAnchor(new Float[] { 0.5F, 0.5F });
        }
        // 如果内存中有，直接取
        Bitmap bitmap = mMarkerCacheList.get(markerData);
        if (bitmap != null) {
            return bitmap;
        }
        final MarkerViewHolder markerViewHolder = getMarkerViewHolder(markerData);
        // A net marker shows a placeholder here, and the real image is drawn later by
        // updateNetMarkerBitmap. A local marker shows its title unless the style is image-only,
        // and takes its icon from the type.
        if (markerData.isNetMarker()) {
            markerViewHolder.mIvIcon.setVisibility(View.VISIBLE);
            markerViewHolder.mIvIcon.setImageResource(R.drawable.common_map_marker_net_default);
        } else {
            if (!TYPE_ONLY_IMAGE.equals(markerData.getStyle())) {
                markerViewHolder.mTvSmallTitle.setVisibility(View.VISIBLE);
            }
            int id = getIconResource(markerData);
            // A result of -1 means the type was empty, so the layout's own icon stays.
            if (id != -1) {
                markerViewHolder.mIvIcon.setImageResource(id);
            }
        }

        if (!TextUtils.isEmpty(markerData.getPoiTitle()) && markerViewHolder.mTvSmallTitle != null && !TYPE_ONLY_IMAGE.equals(markerData.getStyle())) {
            markerViewHolder.mTvSmallTitle.setText(markerData.getPoiTitle());
        }
        // A subtitle is handled only when the holder has a subtitle view, and the holder is then
        // resized to fit both texts.
        if (!TextUtils.isEmpty(markerData.getSubTitle()) && markerViewHolder.mSubTitle != null) {
            ((MixViewHolder)markerViewHolder).resizeViewHolderWithContent(markerData.getPoiTitle(), markerData.getSubTitle());
        }
        // A null render result is not cached, so the next call with the same data renders again.
        bitmap = loadBitmap(markerViewHolder.view);
        if (bitmap != null) {
            mMarkerCacheList.put(markerData, bitmap);
        }
        return bitmap;
    }

    /**
     * Builds a fresh holder for the style: text-only, image-only (a normal holder with its title
     * hidden) or mixed. It then scales the holder for the selected state and takes its anchor.
     */
    private MarkerViewHolder getMarkerViewHolder(final MarkerData markerData){
        MarkerViewHolder markerViewHolder = null;
        if (TYPE_NO_IMAGE.equals(markerData.getStyle())) {
            markerViewHolder = getPureTextViewHolder();
        } else if (TYPE_ONLY_IMAGE.equals(markerData.getStyle())) {//一行纯图
            markerViewHolder = getPureImageViewHolder();
        } else {
            markerViewHolder = getMixViewHolder(markerData);
        }
        markerViewHolder.zoomSize(markerData.isSelect());
        markerData.setAnchor(markerViewHolder.getMarkerAnchor(markerData.isSelect()));
        return markerViewHolder;
    }

    private MarkerViewHolder getPureImageViewHolder(){
        MarkerViewHolder normalViewHolder = getNormalViewHolder();
        normalViewHolder.mTvSmallTitle.setVisibility(View.GONE);
        return normalViewHolder;
    }

    private MarkerViewHolder getMixViewHolder(final MarkerData markerData){
        MarkerViewHolder markerViewHolder;
        // Only mix type "2" (left-right) gets a MixViewHolder; "1" and any other value fall back
        // to the normal holder.
        if (MIX_TYPE_LEFT_RIGHT.equals(markerData.getMixType())) {
            markerViewHolder = new MixViewHolder(mContext);
        } else {
            markerViewHolder = getNormalViewHolder();
        }
        return markerViewHolder;
    }

    private MarkerViewHolder getPureTextViewHolder(){
        MarkerViewHolder markerViewHolder;
        markerViewHolder = new PureTextViewHolder(mContext);
        return markerViewHolder;
    }

    private MarkerViewHolder getNormalViewHolder(){
        return new NormalViewHolder(mContext);
    }

    @Override
    public Bitmap getMarkerBitmapFromCache(String url) {
        // Returns null both for an unknown URL and for an entry whose bitmap has been collected.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        WeakReference<Bitmap> bitmapWeakReference = mNetMarkerCacheList.get(url);
        if (bitmapWeakReference != null && bitmapWeakReference.get() != null) {
            return bitmapWeakReference.get();
        }
        return null;
    }

    @Override
    public void updateNetMarkerBitmap(final String url, final TripMarker tripMarker)  {
        if (tripMarker == null || TextUtils.isEmpty(url)){
            return;
        }
        // A cached bitmap is applied at once; otherwise the icon is set only when one of the
        // Phenix listeners fires after fetch().
        Bitmap bitmap = getMarkerBitmapFromCache(url);
        if (bitmap != null) {
            tripMarker.setIcon(bitmap);
            return;
        }
        // The processor crops the loaded image to a circle before the success listener sees it.
        Phenix.instance().load(url).bitmapProcessors(new CropCircleBitmapProcessor()).succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                if (tripMarker == null) {
                    return false;
                }
                try {
                    Bitmap bitmap = null;
                    // This shared holder's icon is reset to transparent, set to the placeholder,
                    // and then replaced by the loaded bitmap, so a null drawable renders the
                    // placeholder.
                    MarkerViewHolder selectMarkerViewHolder = getSelectedViewHolder();
                    selectMarkerViewHolder.mIvIcon.setImageResource(R.drawable.common_map_marker_net_default);
                    BitmapDrawable drawable = succPhenixEvent.getDrawable();
                    if (drawable != null) {
                        if (drawable instanceof ReleasableBitmapDrawable) {
                            ((ReleasableBitmapDrawable) succPhenixEvent.getDrawable()).downgrade2Passable();
                        }
                        selectMarkerViewHolder.mIvIcon.setImageBitmap(drawable.getBitmap());
                    }
                    bitmap = loadBitmap(selectMarkerViewHolder.view);
                    if (bitmap != null) {
                        // Cached weakly by URL, so a later call may find the entry collected and
                        // load the image again.
                        mNetMarkerCacheList.put(url, new WeakReference<Bitmap>(bitmap));
                        tripMarker.setIcon(bitmap);
                    }

                } catch (Throwable e) {
                    // Any failure while rendering is logged, the marker keeps its old icon, and
                    // the event still reports handled.
                    UniApi.getLogger().w(TAG, e);
                }
                return true;
            }
        }).failListener(new IPhenixListener<FailPhenixEvent>() {
            @Override
            public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                if (tripMarker == null) {
                    return false;
                }
                try {
                    Bitmap bitmap = null;
                    // A failure renders the placeholder and caches nothing, so each later call for
                    // this URL retries the load.
                    MarkerViewHolder selectMarkerViewHolder = getSelectedViewHolder();
                    selectMarkerViewHolder.mIvIcon.setVisibility(View.VISIBLE);
                    selectMarkerViewHolder.mIvIcon
                            .setImageResource(R.drawable.common_map_marker_net_default);
                    bitmap = loadBitmap(selectMarkerViewHolder.view);
                    if (bitmap != null) {
                        tripMarker.setIcon(bitmap);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return true;
            }
        }).fetch();
    }

    /**
     * Renders a detached view to a bitmap. Measuring with UNSPECIFIED lets the view take its
     * content size, and layout places it at that size. The drawing cache is then copied so that
     * the result survives destroyDrawingCache on the next call.
     */
    private Bitmap loadBitmap(View v) {
        if (v == null) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            v.destroyDrawingCache();
            v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            v.layout(0, 0, v.getMeasuredWidth(),
                    v.getMeasuredHeight());
            v.buildDrawingCache();
            try {
                // ARGB_8888 uses 4 bytes per pixel and the ARGB_4444 fallback uses 2, so a 200 x
                // 100 view needs 80,000 bytes or 40,000.
                bitmap = v.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
            } catch (OutOfMemoryError error) {
                //如果OOM,改用低画质创建
                //ALPHA_8代表8位Alpha位图 ，ARGB_4444:代表16位ARGB位图 ，ARGB_8888:代表32位ARGB位图
                UniApi.getLogger().w(TAG, error);
                bitmap = v.getDrawingCache().copy(Bitmap.Config.ARGB_4444, false);
            }
        } catch (Throwable th) {
            // Any other failure, including a null drawing cache, is logged and yields null.
            UniApi.getLogger().w(TAG, th);
        }
        return bitmap;
    }

    /**
     * Returns -1 only for an empty type, and every non-empty type gets a drawable. Matching is
     * case-sensitive, so "PLAY" matches but "play", "country" and "activity" get the default icon.
     */
    private int getIconResource(final MarkerData markerData) {
        int resource = -1;
        String type = markerData.getType();
        if (TextUtils.isEmpty(type)) {
            return resource;
        }
        switch (type) {
            case TYPE_HOTEL:
                resource = R.drawable.map_hotel_icon;
                break;
            case TYPE_PLAY:
                resource = R.drawable.map_play_icon;
                break;
            case TYPE_SCENE:
                resource = R.drawable.map_scenic_icon;
                break;
            case TYPE_FUN:
                resource = R.drawable.map_activity_icon;
                break;
            case TYPE_FOOD:
                resource = R.drawable.map_restaurant_icon;
                break;
            case TYPE_COMMUNICATION:
                resource = R.drawable.map_communication_icon;
                break;
            case TYPE_SHOPPING:
                resource = R.drawable.map_shopping_icon;
                break;
            case TYPE_PARK:
                resource = R.drawable.map_park_icon;
                break;
            case TYPE_CITY:
                // A transparent icon leaves a city marker showing only its title.
                resource = R.drawable.transparent;
                break;
            case TYPE_ENTRANCE:
                resource = R.drawable.map_entrance_icon;
                break;
            case TYPE_SERVICE:
                resource = R.drawable.map_service_icon;
                break;
            case TYPE_TOILET:
                resource = R.drawable.map_ticket_icon;
                break;
            case TYPE_PIER:
                resource = R.drawable.map_pier_icon;
                break;
            case TYPE_TICKET:
                resource = R.drawable.map_ticket_icon;
                break;
            case TYPE_OTHER:
                resource = R.drawable.map_other_icon;
                break;
            default:
                resource = R.drawable.map_default_icon;
        }
        return resource;
    }

    /**
     * References to the info window's root and to its title, info and button views, filled once by
     * getPoiInfoViewHolder.
     */
    class PoiInfoViewHolder {
        private ViewGroup view;
        private TextView mTvTitle;
        private TextView mTvInfo;
        private TextView mBtn;
    }

    private PoiInfoViewHolder mPoiInfoViewHolder;

    /**
     * A single holder reused by both net-image listeners and created lazily by
     * getSelectedViewHolder.
     */
    private MarkerViewHolder mSelectedViewHolder;

    /**
     * Inflates the selected-marker layout on first use. Every call resets the icon to transparent
     * and visible so nothing from the previous render shows.
     */
    private MarkerViewHolder getSelectedViewHolder() {
        if (mSelectedViewHolder == null) {
            mSelectedViewHolder = new MarkerViewHolder();
            mSelectedViewHolder.view = (RelativeLayout) View.inflate(mContext,
                    R.layout.destination_poi_map_selected_marker, null);
            mSelectedViewHolder.mIvIcon = (ImageView) mSelectedViewHolder.view
                    .findViewById(R.id.destination_poi_map_marker_icon);
            mSelectedViewHolder.mTvSmallTitle = (TextView) mSelectedViewHolder.view.findViewById(R.id.tv_poi_small_title);
        }
        mSelectedViewHolder.mIvIcon.setImageResource(R.drawable.transparent);
        mSelectedViewHolder.mIvIcon.setVisibility(View.VISIBLE);
        return mSelectedViewHolder;
    }

    /**
     * An empty title or info leaves that text blank, because getPoiInfoViewHolder has just cleared
     * it. The listener, even a null one, replaces the previous one.
     */
    public View getPoiInfoWindow(String title, String info, View.OnClickListener listener) {
        PoiInfoViewHolder viewHolder = getPoiInfoViewHolder();
        if (!TextUtils.isEmpty(title)) {
            viewHolder.mTvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(info)) {
            viewHolder.mTvInfo.setText(info);
        }
        viewHolder.mBtn.setOnClickListener(listener);
        return viewHolder.view;
    }

    /**
     * The same view is returned each time, so a caller still showing an earlier window sees its
     * contents change.
     */
    private PoiInfoViewHolder getPoiInfoViewHolder() {
        if (mPoiInfoViewHolder == null) {
            mPoiInfoViewHolder = new PoiInfoViewHolder();
            mPoiInfoViewHolder.view = (FrameLayout) View.inflate(mContext,
                    R.layout.destination_poi_map_poi_info_window, null);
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

    public void clearPoiViewHolder() {
        // Dropping the holder makes the next getPoiInfoWindow inflate a new view.
        mPoiInfoViewHolder = null;
    }
}
