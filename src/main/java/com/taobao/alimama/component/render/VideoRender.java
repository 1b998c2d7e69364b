/*
 * Creates a CpmVideoView with the pid, media URL and the ifsUrl stored earlier, then fetches the
 * cover image at the layout's width and height. The listener is notified only after the cover
 * bitmap arrives with code 1. setIfsUrl must be called before renderView, because its value is
 * read during rendering.
 */
package com.taobao.alimama.component.render;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSONObject;
import com.taobao.alimama.component.downloader.ComponentImgDownloader;
import com.taobao.alimama.component.view.video.CpmVideoView;
import com.taobao.phenix.animate.AnimatedImageDrawable;

public class VideoRender extends AbsComponentRender{

    private CpmVideoView videoView;
    private String ifsUrl;
    @Override
    public  void renderView(Context context,JSONObject data,final OnRenderListener listener) {
        videoView = new CpmVideoView(context);
        videoView.setPid(pid);
        String url = data.getString("mediaUrl");
        String coverUrl = data.getString("coverUrl");
        videoView.setVideoUrl(url);
        videoView.setIfsUrl(ifsUrl);
        ComponentImgDownloader imgDownloader = new ComponentImgDownloader.Builder(namespace,coverUrl)
                .setImageConfig(layoutParams.width,layoutParams.height,adConfig,pid)
                .setOnFetchListener(new ComponentImgDownloader.OnFetchListener() {
                    @Override
                    public void fetchComplete(Bitmap bitmap, int errorCode) {
                        // 1 means the cover image was fetched successfully
                        if(errorCode == 1){
                            videoView.setCoverImage(bitmap);
                            // If the fetch fails with any code other than 1, the listener is never
                            // called and the view is not reported.
                            if(listener != null)
                                listener.onRenderComplete(viewIndex, videoView,getViewId());
                        }
                    }

                    @Override
                    public void fetchGifComplete(AnimatedImageDrawable gifDrawable, int errorCode) {

                    }
                }).build();
        imgDownloader.fetchImage(false);
    }

    public void setIfsUrl(String ifsUrl) {
        this.ifsUrl = ifsUrl;
    }
}
