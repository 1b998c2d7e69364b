/*
 * Builds one reusable info-window view for a marker from JSON held in the marker's snippet.
 * getInfoWindow inflates the layout on its first call, parses the snippet into MarkerData, fills
 * title, subtitle, button and optional content, and wires the button to the inherited listener.
 * When the snippet is empty, fails to parse or has no info-window part, it returns null.
 */
package com.taobao.trip.commonbusiness.commonmap.marker.infowindow;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvelix.map.api.addon.TripMarker;
import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.commonmap.biz.MapManager;
import com.taobao.trip.commonbusiness.commonmap.model.base.MarkerData;
import com.taobao.trip.commonbusiness.commonmap.model.base.MarkerInfoWindowData;

import mivevan.android.uniapi.UniApi;

/***
 * 自定义Marker的InfoWindow
 */
public class CommonInfoWindowAdapter extends BaseInfoWindowAdapter {
    private static final String TAG = "CommonInfoWindowAdapter";
    /**
     * Created lazily and then reused, so every marker shown through this adapter gets the same
     * view instance with its contents rewritten.
     */
    private View mInfoWindow;
    private TextView mInfoWindowTitle;
    private TextView mInfoWindowSubtitle;
    private TextView mInfoWindowContent;
    private TextView mInfoWindowBtn;

    public CommonInfoWindowAdapter(Context context) {
        super(context);
    }

    public CommonInfoWindowAdapter(Context context, MapManager.MarkerInfoWindowClickListener listener) {
        super(context, listener);
    }

    @Override
    public View getInfoWindow(final TripMarker tripMarker) {
        // Inflation and view lookup happen only once; later calls only update the cached text
        // views.
        if (mInfoWindow == null) {
            mInfoWindow = LayoutInflater.from(mContext).inflate(R.layout.commbiz_map_info_window_layout, null, false);
            mInfoWindowTitle = (TextView) mInfoWindow.findViewById(R.id.info_window_title);
            mInfoWindowSubtitle = (TextView) mInfoWindow.findViewById(R.id.info_window_subtitle);
            mInfoWindowBtn = (TextView) mInfoWindow.findViewById(R.id.info_window_btn);
            mInfoWindowContent = (TextView) mInfoWindow.findViewById(R.id.info_window_content);
        }
        MarkerData markerData = parseMarkerData(tripMarker.getSnippet());
        if (markerData != null) {
            MarkerInfoWindowData infoWindowData = markerData.getInfoWindow();
            if (infoWindowData != null) {
                mInfoWindowTitle.setText(infoWindowData.getTitle());
                mInfoWindowSubtitle.setText(infoWindowData.getSubTitle());
                mInfoWindowBtn.setText(infoWindowData.getBtnText());

                String desc = infoWindowData.getContent();
                // Content is optional: null or empty text hides the row, and a non-empty value
                // makes it visible again after an earlier marker hid it.
                if (TextUtils.isEmpty(desc)) {
                    mInfoWindowContent.setVisibility(View.GONE);
                } else {
                    mInfoWindowContent.setText(desc);
                    mInfoWindowContent.setVisibility(View.VISIBLE);
                }
                // A new listener is set on each call so that a click reports the marker this call
                // filled the view for, not an earlier one.
                mInfoWindowBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The field is read when the click happens, so a listener set after the
                        // window was built still receives it.
                        if (mMarkerInfoWindowClickListener != null) {
                            mMarkerInfoWindowClickListener.onInfoWindowSelect(v, tripMarker);
                        }
                    }
                });
                return mInfoWindow;
            }
        }
        return null;
    }

    /**
     * Returns null for an empty snippet or for any failure while parsing, which is logged as a
     * warning and not rethrown.
     */
    private MarkerData parseMarkerData(String str) {
        MarkerData data = null;
        try {
            if (!TextUtils.isEmpty(str)) {
                data = JSON.parseObject(str, MarkerData.class);
            }
        } catch (Throwable throwable) {
            UniApi.getLogger().w(TAG, throwable);
        }
        return data;
    }
}
