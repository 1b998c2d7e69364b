package com.taobao.trip.commonui.widget.wheel.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A WheelViewAdapter whose items are texts (getItemText): each item is inflated from the item
 * layout (setItemResource) and its text put into the TextView with the item text id
 * (setItemTextResource); without a layout a plain TextView is made. The selected index is shown
 * darker than the others.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
    private static final int SELECTED_COLOR = 0xFF3D3D3D;
    private static final int NORMAL_COLOR = 0xFFA5A5A5;

    protected final Context context;
    private final LayoutInflater inflater;
    private final List<DataSetObserver> observers = new ArrayList<DataSetObserver>();
    private int itemResourceId;
    private int itemTextResourceId;
    private int emptyItemResourceId;
    /**
     * -1 matches no index, so no item is drawn as selected until setSelectItemIndex is called.
     */
    private int selectItemIndex = -1;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public abstract CharSequence getItemText(int index);

    public void setItemResource(int itemResourceId) {
        this.itemResourceId = itemResourceId;
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    public void setEmptyItemResource(int emptyItemResourceId) {
        this.emptyItemResourceId = emptyItemResourceId;
    }

    @Override
    public void setSelectItemIndex(int index) {
        selectItemIndex = index;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // An index outside 0..getItemsCount()-1 gets no view; the caller must handle null.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // A recycled view is reused as it is, so text and colour are set again below on every
        // call. Otherwise a recycled view keeps the previous item's selected colour.
        View view = convertView != null ? convertView : newView(itemResourceId, parent);
        TextView text = textView(view);
        if (text != null) {
            CharSequence value = getItemText(index);
            // A null item text is shown as empty rather than the literal "null".
            text.setText(value == null ? "" : value);
            text.setTextColor(index == selectItemIndex ? SELECTED_COLOR : NORMAL_COLOR);
        }
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : newView(emptyItemResourceId, parent);
        TextView text = textView(view);
        if (text != null) {
            text.setText("");
        }
        return view;
    }

    private View newView(int resource, ViewGroup parent) {
        // Resource 0 means no layout was set: a centred 18sp TextView is made instead. getItem
        // then replaces its black colour, and the empty item keeps black with no text.
        if (resource == 0) {
            TextView text = new TextView(context);
            text.setGravity(Gravity.CENTER);
            text.setTextSize(18);
            text.setTextColor(Color.BLACK);
            return text;
        }
        return inflater.inflate(resource, parent, false);
    }

    private TextView textView(View view) {
        // The text id is tried first. Without a match, the root view is used if it is itself a
        // TextView. Otherwise null is returned and the view is left as inflated.
        if (itemTextResourceId != 0) {
            View text = view.findViewById(itemTextResourceId);
            if (text instanceof TextView) {
                return (TextView) text;
            }
        }
        return view instanceof TextView ? (TextView) view : null;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Duplicates are kept, so an observer registered twice is told twice; each unregister
        // removes one entry.
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    /** Tells the wheels showing this adapter that the items changed. */
    protected void notifyDataChangedEvent() {
        // The copy lets an observer unregister inside onChanged without a
        // ConcurrentModificationException.
        for (DataSetObserver observer : new ArrayList<DataSetObserver>(observers)) {
            observer.onChanged();
        }
    }
}
