/*
 * Callback contract for a grid of image and video items, covering deleting, adding, tapping and
 * long-pressing items and changing a video cover.
 */
package com.taobao.trip.commonbusiness.commonpublisher.interfaces;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface OnGridItemClickLitener {
    void onItemDelete(View view, int position);
    void onClickAddImageItem(View view);
    void onClickAddVideoItem(View view);
    void onClickNormalImageItem(View view, int position,int id);
    void onClickNormalVideoItem(View view, int position,int id);
    /**
     * Both long-press callbacks return a boolean; the image one receives the ViewHolder, while the
     * video one receives only the View.
     */
    boolean onLongClickNormalImageItem(RecyclerView.ViewHolder holder, int position);
    boolean onLongClickNormalVideoItem(View view, int position);

    void onClickChangeVideoCoverBtn(View view);
}
