/*
 * Base adapter for a media grid: it sizes square cells so a fixed number fit across a given width,
 * holds a listener for selecting or previewing an item, and on update clears every item's
 * selection before sharing the list through MediaUtils.
 */
package com.zenvelix.photoselect.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.zenvelix.picturecomment.data.MediaInfo;
import com.zenvelix.photoselect.util.MediaUtils;
import com.taobao.btrip.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 多媒体选择item adapter基类
 */

public class BaseMediaSelectorAdapter extends MBaseAdapter<MediaInfo> {

    protected int itemWidth;
    protected int horizentalNum = 4;
    protected LinearLayout.LayoutParams itemLayoutParams;
    protected onGridClickListener listener = null;

    protected BaseMediaSelectorAdapter(Context context,
                                       ArrayList<MediaInfo> models) {
        super(context, models);
    }

    public BaseMediaSelectorAdapter(Context context,
                                    ArrayList<MediaInfo> models, int gridWidth) {
        this(context, models);
        setItemWidth(gridWidth);
    }

    public interface onGridClickListener {
        public void onSelectClicked(View view, int pos);


        public void onPreviewClicked(int position);
    }

    public void setListener(onGridClickListener listener) {
        this.listener = listener;
    }

    public void setItemWidth(int gridWidth) {
        int horizontalSpace = context.getResources().getDimensionPixelSize(
                R.dimen.zenvelix_sticky_item_horizontalSpacing);
        // Spacing sits only between cells, hence count minus one gaps; with gridWidth 1080,
        // spacing 10 and 4 columns, (1080 - 30) / 4 gives 262, integer division dropping the
        // remainder.
        itemWidth = (gridWidth - horizontalSpace * (horizentalNum - 1)) / horizentalNum;
        itemLayoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
    }

    public void destroy() {

    }

    @Override
    public void update(List<MediaInfo> items) {
        // A null list leaves the current items and the shared MediaUtils state untouched.
        if (items == null)
            return;

        models.clear();
        for (MediaInfo model : items) {
            model.isChecked = false;
            model.order = -1;
            models.add(model);
        }
        /* 以下是为了下一步创建的view显示好选中状态 */

        MediaUtils.allMediaInfos = models;
        // Runs only after allMediaInfos points at this adapter's own list, which is the same
        // object, not a copy.
        MediaUtils.mediaInfoMapping();
        notifyDataSetChanged();
    }
}
