package com.taobao.trip.commonbusiness.joinjourney;

import android.os.Bundle;

/**
 * 小泡泡view点击事件监听器
 */
public interface OnBubberClickListener {
    /**
     *
     * @param bundle 用于接收非本控件的参数变量
     */
    void onBubberClick(Bundle bundle);
}
