/*
 * Contract for a layer drawn over a feed video item: it supplies a layout id and an initial mute
 * choice, binds item data, and receives mute and play-state changes.
 */
package com.taobao.trip.multimedia.shortvideonew.videofeeds;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface IVideoBizNewLayer {
    // 刷新view
    void bindData(Object data, Object key, View view, RecyclerView.ViewHolder viewHolder);

    // 通知mute状态改变
    void notifyMuteChanged(boolean boolValue, View view);

    // 通知播放状态改变
    void notifyPlayStatusChanged(boolean boolValue, View view);

    // 获取是否mute状态，用来设置初始化为是否静音
    boolean isMute();

    int getViewLayoutId();

}
