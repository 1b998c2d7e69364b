/*
 * Shows each AlbumModel as an AlbumItem row, reusing rows the list hands back instead of inflating
 * new ones.
 */
package com.zenvelix.photoselect.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenvelix.photoselect.model.AlbumModel;

import java.util.ArrayList;

public class AlbumAdapter extends MBaseAdapter<AlbumModel> {
    public AlbumAdapter(Context context, ArrayList<AlbumModel> models) {
        super(context, models);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        AlbumItem albumItem;
        if (view == null) {
            albumItem = new AlbumItem(context);
        } else {
            // Recycled views are cast straight to AlbumItem, so this adapter's list must only hold
            // rows it created.
            albumItem = (AlbumItem) view;
        }
        albumItem.update(models.get(i));
        return albumItem;
    }
}
