package com.zenvelix.photoselect.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of models; update replaces the models and redraws. Subclasses draw
 * the rows; by default a row is an empty view.
 */
public class MBaseAdapter<T> extends BaseAdapter {
    protected Context context;
    protected ArrayList<T> models;

    public MBaseAdapter(Context context, ArrayList<T> models) {
        this.context = context;
        // The caller's list is kept as is, and later changes to it show up here. update, by
        // contrast, copies.
        this.models = models == null ? new ArrayList<T>() : models;
    }

    public void update(List<T> models) {
        // Copied so that later changes to the caller's list do not alter rows without a notify.
        this.models = models == null ? new ArrayList<T>() : new ArrayList<T>(models);
        notifyDataSetChanged();
    }

    public ArrayList<T> getItems() {
        return models;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public T getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable across an update.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given, and never inflates.
        return convertView != null ? convertView : new View(context);
    }
}
