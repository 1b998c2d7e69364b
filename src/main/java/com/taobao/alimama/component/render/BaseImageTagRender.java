/*
 * Renders a single image component. loadImageView builds a FIT_XY ImageView that the inherited
 * layoutParams size and place, downloads the picture named by the config's imageUrl through
 * ComponentImgDownloader, and reports the view once the bitmap arrives. When it is given a
 * non-empty click URL, it also wires a click handler that logs the click and navigates through the
 * ad config's navigation service.
 */
package com.taobao.alimama.component.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.alimama.component.downloader.ComponentImgDownloader;
import com.taobao.alimama.utils.KeySteps;
import com.taobao.alimama.utils.UserTrackLogs;
import com.taobao.muniontaobaosdk.util.TaoLog;
import com.taobao.phenix.animate.AnimatedImageDrawable;

/**
 * 基础图片组件render
 */

public class BaseImageTagRender extends AbsComponentRender {
    private ImageView imgView;

    @Override
    public void renderView(Context context, JSONObject config, OnRenderListener renderListener) {
        String elementClickUrl = null;
        loadImageView(config.getString("imageUrl"), renderListener, elementClickUrl);
    }

    /**
     * Requires initLayoutParam to have run, since layoutParams supplies both the view's placement
     * and the size requested from the downloader.
     */
    void loadImageView(String imgUrl, OnRenderListener listener, final String clickUrl) {
        imgView = new ImageView(mContext);
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        imgView.setLayoutParams(layoutParams);

        // With a null or empty clickUrl no click listener is attached at all.
        if (!TextUtils.isEmpty(clickUrl)) {
            imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    seedForClickEvent(clickUrl);
                    // Navigation is skipped when no urlNavService is configured, but the click has
                    // already been logged.
                    if (adConfig.urlNavService != null)
                        adConfig.urlNavService.navTo(namespace, pid, clickUrl, new Bundle());
                }
            });
        }
        TaoLog.Logd("cpm_component", "BaseImageTagRender x = " + layoutParams.leftMargin + " y = " + layoutParams.topMargin
                + " w = " + layoutParams.width + " h = " + layoutParams.height);

        new ComponentImgDownloader.Builder(namespace, imgUrl)
                .setImageConfig(layoutParams.width, layoutParams.height, adConfig, pid)
                .setOnFetchListener(new ComponentImgDownloader.OnFetchListener() {
                    @Override
                    public void fetchComplete(Bitmap bitmap, int errorCode) {
                        // Only errorCode 1 puts the bitmap in place and notifies the listener; any
                        // other code leaves the view empty and sends no callback at all.
                        if (errorCode == 1) {
                            imgView.setImageBitmap(bitmap);
                            if (listener != null) {
                                listener.onRenderComplete(viewIndex, imgView, getViewId());
                            }
                        }
                    }

                    @Override
                    public void fetchGifComplete(AnimatedImageDrawable gifDrawable, int errorCode) {
                    }
                })
                .build()
                .fetchImage(false);
    }

    /**
     * Writes the same event name and the same payload to both the user-track log and KeySteps.
     */
    void seedForClickEvent(String clickUrl) {
        UserTrackLogs.trackAdLog("cpm_component_image_view_click", "click_url=" + clickUrl + ",component_type=" + containerType);
        KeySteps.mark("cpm_component_image_view_click", "click_url=" + clickUrl + ",component_type=" + containerType);
    }
}
