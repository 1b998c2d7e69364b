package com.zenvelix.photoselect.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenvelix.picturecomment.data.MediaInfo;
import com.zenvelix.photoselect.util.MediaUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture grid of the picker: each cell shows a picture and its place in the selection. A tap
 * on the picture previews it; a tap on the check mark selects it (up to MediaUtils.mSelectNum) or
 * drops it from the selection.
 */
public class PhotoSelectorAdapter extends BaseMediaSelectorAdapter {

    public PhotoSelectorAdapter(Context context, ArrayList<MediaInfo> mediaData, int width) {
        super(context, mediaData, width);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PhotoItem item;
        // Any PhotoItem is reused, including subclasses such as VideoItem.
        if (convertView instanceof PhotoItem) {
            item = (PhotoItem) convertView;
        } else {
            item = new PhotoItem(context);
            // Layout params are set only on new cells; reused cells keep the ones they have.
            item.mRlPhotoItem.setLayoutParams(itemLayoutParams);
        }
        final MediaInfo mediaInfo = models.get(position);
        item.setImageDrawable(mediaInfo);
        // Listeners are reset on every bind, so the captured position matches the row shown now.
        item.getBgItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPreviewClicked(position);
                }
            }
        });
        item.getCheckBox().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // models may have shrunk through update since this cell was bound, so a stale
                // position is ignored.
                if (position >= models.size()) {
                    return;
                }
                MediaInfo info = models.get(position);
                // An order of -1 marks the picture as outside the selection.
                if (info.isChecked) {
                    MediaUtils.removePhoto(info);
                    info.isChecked = false;
                    info.order = -1;
                } else if (MediaUtils.checkMaxSelected(context, false, MediaUtils.selectMediaInfos.size())) {
                    info.isChecked = true;
                    MediaUtils.addMedia(info);
                } else {
                    return;
                }
                if (listener != null) {
                    listener.onSelectClicked(v, position);
                }
                // Every cell is redrawn, because dropping one picture can shift the order numbers
                // of others.
                notifyDataSetChanged();
            }
        });
        item.setSelectNumber(mediaInfo.order, mediaInfo.isChecked, true);
        return item;
    }
}
