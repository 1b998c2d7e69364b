/*
 * Grid adapter for media items that sizes square cells so a fixed number fit across a given width
 * and holds a listener for preview and select taps. On update it resets each item's selection and
 * publishes the list to MediaUtils. The adapter's own list object becomes
 * MediaUtils.allMediaInfos, so changes through either reference are seen by both.
 */
package mivevan.android.launcher.btrip.old_commonui.photoselect.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.btrip.R;

import mivevan.android.launcher.btrip.old_commonui.photoselect.model.MediaInfo;
import mivevan.android.launcher.btrip.old_commonui.photoselect.util.MediaUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseMediaSelectorAdapter extends MBaseAdapter<MediaInfo> {
    /**
     * Cells per row; setItemWidth divides by it, so it must stay above zero.
     */
    protected int horizentalNum = 4;
    protected LinearLayout.LayoutParams itemLayoutParams;
    protected int itemWidth;
    protected onGridClickListener listener = null;

    protected BaseMediaSelectorAdapter(Context context, ArrayList<MediaInfo> mediaData) {
        super(context, mediaData);
    }

    public BaseMediaSelectorAdapter(Context context, ArrayList<MediaInfo> mediaData, int width) {
        this(context, mediaData);
        setItemWidth(width);
    }

    public void setListener(onGridClickListener listener) {
        this.listener = listener;
    }

    public void setItemWidth(int width) {
        int gap = context.getResources().getDimensionPixelSize(R.dimen.zenvelix_sticky_item_horizontalSpacing);
        // Spacing sits only between cells, so four columns need three gaps: with width 1080 and
        // gap 8, itemWidth is (1080 - 24) / 4 = 264, rounded down by integer division.
        itemWidth = (width - gap * (horizentalNum - 1)) / horizentalNum;
        this.itemLayoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
    }

    public void destroy() {

    }

    public interface onGridClickListener {
        /**
         * 预览点击事件
         *
         * @param position 位置
         */
        void onPreviewClicked(int position);

        /**
         * 选择点击事件
         *
         * @param view     状态改变的View
         * @param position 位置
         */
        void onSelectClicked(View view, int position);
    }

    @Override
    public void update(List<MediaInfo> items) {
        if (items == null)
            return;

        models.clear();
        for (MediaInfo model : items) {
            // Every incoming item starts unselected, with order -1, before the grid is redrawn.
            model.isChecked = false;
            model.order = -1;
            models.add(model);
        }
        /* 以下是为了下一步创建的view显示好选中状态 */

        MediaUtils.allMediaInfos = models;
        MediaUtils.mediaInfoMapping();
        notifyDataSetChanged();
    }
}
