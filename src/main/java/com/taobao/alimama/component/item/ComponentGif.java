/*
 * Renders the whole component as a single GIF sized to the ad's bitmap target, handing over the
 * entire JSON rather than a desc array.
 */
package com.taobao.alimama.component.item;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.taobao.alimama.component.render.GifRender;

public class ComponentGif extends CommonComponent {
    @Override
    public void renderComponent(Context context, JSONObject componentJson, String type) {
        mContext = context;
        // One view is expected, so the first completed render triggers assembly.
        subViewCount = 1;
        GifRender gifRender = new GifRender();
        gifRender.initParam(0, mContext, namespace, adConfig, pid, type);
        gifRender.initLayoutParam(0, 0, adConfig.bitmapTargetWidth, adConfig.bitmapTargetHeight);
        gifRender.renderView(context, componentJson, this);
    }
}
