/*
 * Binds a list of AlbumModel entries to AlbumItem rows, reusing a recycled row when one is handed
 * back and refilling it from the model at the given position.
 */
package mivevan.android.launcher.btrip.old_commonui.photoselect.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import mivevan.android.launcher.btrip.old_commonui.photoselect.model.AlbumModel;

import java.util.ArrayList;

public class AlbumAdapter extends MBaseAdapter<AlbumModel> {

    public AlbumAdapter(Context context, ArrayList<AlbumModel> models){
        super(context, models);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumItem view;

        // A recycled convertView is cast to AlbumItem because this adapter only creates rows of
        // that type.
        if (convertView == null) {
            view = new AlbumItem(context);
            convertView = view;
        } else {
            view = (AlbumItem) convertView;
        }

        view.update(models.get(position));
        return convertView;
    }
}
