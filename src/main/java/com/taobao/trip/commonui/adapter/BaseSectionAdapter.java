package com.taobao.trip.commonui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A list adapter made of sections: each section is one header row (getSectionView) followed by
 * getCount(section) item rows (getItemView, or getComposeItemView for several item types).
 * List position of section s's header = sum over earlier sections of (1 + their count).
 */
public abstract class BaseSectionAdapter extends BaseAdapter {
    private static final int TYPE_SECTION = 0;

    private final Context mActivity;

    public BaseSectionAdapter(Context context) {
        mActivity = context;
    }

    protected Context getActivity() {
        return mActivity;
    }

    public abstract int getSectionCount();

    public abstract int getCount(int section);

    public abstract View getSectionView(View convertView, int section);

    protected abstract Object getItem(int section, int position);

    protected abstract View getItemView(View convertView, int section, int position);

    /** Item view type within a section, below getViewTypeCount(section). */
    protected int getItemViewType(int section, int position) {
        return 0;
    }

    public int getViewTypeCount(int section) {
        return 1;
    }

    protected View getComposeItemView(View convertView, int section, int viewType, int position) {
        return getItemView(convertView, section, position);
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int s = 0; s < getSectionCount(); s++) {
            count += 1 + getCount(s);
        }
        return count;
    }

    /** The section that holds the list position, or -1. */
    public int getSectionId(int position) {
        int start = 0;
        for (int s = 0; s < getSectionCount(); s++) {
            int end = start + 1 + getCount(s);
            if (position < end) {
                return s;
            }
            start = end;
        }
        return -1;
    }

    /** The list position of the section's header row. */
    public int getPosition(int section) {
        int position = 0;
        for (int s = 0; s < section && s < getSectionCount(); s++) {
            position += 1 + getCount(s);
        }
        return position;
    }

    /** The item index within its section, or -1 for a header row. */
    public int getPositionInSection(int position) {
        int section = getSectionId(position);
        return section < 0 ? -1 : position - getPosition(section) - 1;
    }

    public boolean isSection(int position) {
        return getPositionInSection(position) == -1;
    }

    @Override
    public Object getItem(int position) {
        int section = getSectionId(position);
        int inSection = getPositionInSection(position);
        return inSection < 0 ? null : getItem(section, inSection);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        int max = getViewTypeCount(0);
        for (int s = 1; s < getSectionCount(); s++) {
            max = Math.max(max, getViewTypeCount(s));
        }
        return 1 + max;
    }

    @Override
    public int getItemViewType(int position) {
        int inSection = getPositionInSection(position);
        if (inSection < 0) {
            return TYPE_SECTION;
        }
        return 1 + getItemViewType(getSectionId(position), inSection);
    }

    @Override
    public boolean isEnabled(int position) {
        return !isSection(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionId(position);
        int inSection = getPositionInSection(position);
        if (inSection < 0) {
            return getSectionView(convertView, section);
        }
        return getComposeItemView(convertView, section, getItemViewType(section, inSection), inSection);
    }
}
