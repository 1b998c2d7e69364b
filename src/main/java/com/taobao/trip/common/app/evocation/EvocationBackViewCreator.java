package com.taobao.trip.common.app.evocation;

import android.content.Context;
import android.view.View;

/**
 * 把externalApp对应的view生出来
 */
public interface EvocationBackViewCreator {

    /**
     * 创建externalApp对应的回退按钮
     */
    View createBackView(Context context, EvocationConfig evocationConfig);
}
