package com.taobao.trip.commonui.widget.wheel.adapters;

import android.content.Context;

/**
 * The simple Array wheel adapter
 * @param <T> the element type
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
    
    // items
    private T items[];
	
    /**
     * Constructor
     * @param context the current context
     * @param items the items
     */
    public ArrayWheelAdapter(Context context, T items[]) {
        super(context);
        
        this.items = items;
    }
    
    /**
     * Indexes outside 0..length-1 return null instead of throwing. CharSequence items are returned
     * as they are, other items go through toString(), so a null element throws.
     */
    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < items.length) {
            T item = items[index];
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item.toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    /**
     * Replaces the backing array and notifies observers so the wheel re-reads the count and texts.
     */
    public void setItemSource(T[] items)
    {
      this.items = items;
      notifyDataChangedEvent();;
    }
}
