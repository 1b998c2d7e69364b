/*
 * Shows a looping loading animation by giving the inherited GifView a GIF resource chosen from a
 * LoadingMode; both constructors apply the default BIG mode, and later setLoadingMode calls swap
 * the resource.
 */
package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.taobao.btrip.R;

/**
 *
 * 实现一个loading控件
 */
public class BaseLoadingView extends GifView {
    private LoadingMode loadingMode = LoadingMode.BIG;
    public BaseLoadingView(Context context) {
        super(context);
        setLoadingMode(loadingMode);
    }
    public BaseLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLoadingMode(loadingMode);
    }
    //设置加载场景，获取对应得控件
    public void setLoadingMode(LoadingMode loadingMode){
        this.loadingMode = loadingMode;
        // Only BIG gets the large resource; DARK and SMALL both end up with the tiny one.
        if(this.loadingMode == LoadingMode.BIG){
            setMovieResource(R.drawable.loading_large_thin_74x74);
        }else if(this.loadingMode ==LoadingMode.DARK){
            setMovieResource(R.drawable.loading_tiny);
        }else{
            setMovieResource(R.drawable.loading_tiny);
        }
    }
    public static enum LoadingMode{
        BIG,SMALL,DARK
    }
}
