/*
 * Renders an image component from the config's gifUrl into a FIT_CENTER ImageView placed by
 * layoutParams. The download is requested with animation enabled. Whichever callback succeeds,
 * static bitmap or animated drawable, sets the image and reports the view.
 */
package com.taobao.alimama.component.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.alimama.component.downloader.ComponentImgDownloader;
import com.taobao.phenix.animate.AnimatedImageDrawable;

public class GifRender extends AbsComponentRender {
    private ImageView imgView;

    @Override
    public void renderView(Context context, JSONObject config, final OnRenderListener renderListener) {
        imgView = new ImageView(mContext);
        imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imgView.setLayoutParams(layoutParams);
        // Unlike the plain image render, the requested size is the ad config's full bitmap target
        // width and height, not the layoutParams size.
        new ComponentImgDownloader.Builder(namespace, config.getString("gifUrl"))
                .setImageConfig(adConfig.bitmapTargetWidth, adConfig.bitmapTargetHeight, adConfig, pid)
                .setOnFetchListener(new ComponentImgDownloader.OnFetchListener() {
                    @Override
                    public void fetchComplete(Bitmap bitmap, int errorCode) {
                        if (errorCode == 1) {
                            imgView.setImageBitmap(bitmap);
                            if (renderListener != null) {
                                renderListener.onRenderComplete(viewIndex, imgView, getViewId());
                            }
                        }
                    }

                    @Override
                    public void fetchGifComplete(AnimatedImageDrawable gifDrawable, int errorCode) {
                        // As with bitmaps, only errorCode 1 reports completion; any other code
                        // produces no callback.
                        if (errorCode == 1) {
                            imgView.setImageDrawable(gifDrawable);
                            if (renderListener != null) {
                                renderListener.onRenderComplete(viewIndex, imgView, getViewId());
                            }
                        }
                    }
                })
                .build()
                .fetchImage(true);
    }
}
