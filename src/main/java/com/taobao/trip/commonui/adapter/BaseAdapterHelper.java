package com.taobao.trip.commonui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.phenix.intf.Phenix;

/**
 * Holds the row view of a QuickAdapter and its looked-up children (kept in the row's tag), and
 * sets their text, images and visibility by id.
 */
public class BaseAdapterHelper {
    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;
    private final int mLayoutId;

    private BaseAdapterHelper(Context context, ViewGroup parent, int layoutId) {
        mLayoutId = layoutId;
        // attachToRoot is false because the list attaches the row itself; parent only supplies the
        // layout params.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag lets get find this helper again when the list hands the row back as convertView.
        mConvertView.setTag(this);
    }

    /** Reuses convertView's helper when it was made from the same layout, else inflates a new row. */
    public static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView != null && convertView.getTag() instanceof BaseAdapterHelper) {
            BaseAdapterHelper helper = (BaseAdapterHelper) convertView.getTag();
            // A list with several row layouts reuses only rows of the same layout; others are
            // inflated anew.
            if (helper.mLayoutId == layoutId) {
                return helper;
            }
        }
        return new BaseAdapterHelper(context, parent, layoutId);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            // Each id is searched for once. An id not found stays null and is searched for again
            // on the next call.
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked: asking for the wrong view type throws ClassCastException at the caller's
        // assignment.
        return (T) view;
    }

    public View getView() {
        return mConvertView;
    }

    public BaseAdapterHelper setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public BaseAdapterHelper setImageResource(int viewId, int imageResId) {
        ImageView view = getView(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    public BaseAdapterHelper setBackground(int viewId, Drawable drawable) {
        View view = getView(viewId);
        // View.setBackground needs API 16 or later.
        view.setBackground(drawable);
        return this;
    }

    /** Loads the picture at url into the ImageView through the image loader. */
    public BaseAdapterHelper setImageUrl(int viewId, String url) {
        ImageView view = getView(viewId);
        // The image loads asynchronously and is set on the view when it arrives.
        Phenix.instance().load(url).into(view);
        return this;
    }

    public BaseAdapterHelper setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        // GONE, not INVISIBLE, so a hidden view takes no space in the row.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }
}
