/*
 * DinamicX widget node that collects cover URL, video id, video URL, width, height and limit time
 * from template attributes and renders them into a ZenvelixDXFeedsVideoView. The typed attribute
 * setters match each long key and store its value, passing any other key to the superclass.
 * onClone copies all six fields from a node of the same type. onRenderView takes its size from the
 * view's layout params and hands the URLs and limit time to setView. The nested Builder returns
 * fresh nodes for registration.
 */
package com.taobao.trip.multimedia.dinamicx.widgetnode;

import android.content.Context;
import android.view.View;

import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;
import com.taobao.trip.multimedia.dinamicx.dxview.ZenvelixDXFeedsVideoView;

/**
 * 飞猪DXFeedsVideo播放组件
 */
public class DXZenvelixDXFeedsVideoViewWidgetNode extends DXWidgetNode {

    /**
     * 视频高度
     */
    public static  final long DXFLIGGYDXFEEDSVIDEOVIEW_VIDEOHEIGHT=-2965639882646254469L;
    /**
     * 视频ID
     */
    public static final long DXFLIGGYDXFEEDSVIDEOVIEW_VIDEOID=5435952498458972235L;
    /**
     * 视频播放限制时间
     */
    public static  final long DXFLIGGYDXFEEDSVIDEOVIEW_LIMITTIME=-1444897528015378505L;
    /**
     * 封面图片Url
     */
    public static final long DXFLIGGYDXFEEDSVIDEOVIEW_COVERURL = 1756289496339923034L;

    /**
     * 视频宽度
     */
    public static  final long DXFLIGGYDXFEEDSVIDEOVIEW_VIDEOWIDTH=6628416522563842593L;

    /**
     * 视频url
     */
    public static final long DXFLIGGYDXFEEDSVIDEOVIEW_VIDEOURL = 7344459856848172626L;

    /**
     * Key that identifies this widget itself, as opposed to one of its attributes.
     */
    public static final long DXFLIGGYDXFEEDSVIDEOVIEW_FLIGGYDXFEEDSVIDEOVIEW = -7131546221990264947L;

    /**
     * Filled by the attribute setters and copied in onClone.
     */
    private String coverUrl;
    private int videoWidth;
    private String videoId;
    private String videoUrl;
    private int videoHeight;
    private double limitTime;


    @Override
    public DXWidgetNode build(Object object) {
        // Returns an empty node; its fields are filled later through the attribute setters or
        // onClone.
        return new DXZenvelixDXFeedsVideoViewWidgetNode();
    }

    @Override
    public void onClone(DXWidgetNode widgetNode, boolean isClone) {
        // A null source or one of another type is ignored entirely, including the call to
        // super.onClone.
        if(widgetNode==null||!(widgetNode instanceof DXZenvelixDXFeedsVideoViewWidgetNode)){
            return;
        }
        super.onClone(widgetNode, isClone);
        DXZenvelixDXFeedsVideoViewWidgetNode original=(DXZenvelixDXFeedsVideoViewWidgetNode) widgetNode;
        coverUrl=original.coverUrl;
        videoHeight=original.videoHeight;
        videoId=original.videoId;
        videoUrl=original.videoUrl;
        videoWidth=original.videoWidth;
        limitTime=original.limitTime;
    }

    @Override
    protected View onCreateView(Context context) {
        return new ZenvelixDXFeedsVideoView(context);
    }

    @Override
    protected void onRenderView(Context context, View view) {
        super.onRenderView(context, view);
        ZenvelixDXFeedsVideoView videoView = (ZenvelixDXFeedsVideoView) view;
        // The size comes from the view's layout params, not from the videoWidth and videoHeight
        // attributes.
        int width = videoView.getLayoutParams().width;
        int height = videoView.getLayoutParams().height;
        // Passes fixed boolean flags along with the video URL, cover URL and limit time.
        videoView.setView(  width,height, videoUrl, true, false, true, true, coverUrl,limitTime);
    }

    @Override
    protected void onBindEvent(Context context, View view, long l) {
        super.onBindEvent(context, view, l);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSetStringAttribute(long key, String value) {
        // Keys are compared by exact value; any unmatched string key goes to the superclass.
        if (key == DXFLIGGYDXFEEDSVIDEOVIEW_COVERURL){
            this.coverUrl = value;
        } else if(key == DXFLIGGYDXFEEDSVIDEOVIEW_VIDEOID){
            this.videoId = value;
        } else if(key == DXFLIGGYDXFEEDSVIDEOVIEW_VIDEOURL){
            this.videoUrl = value;
        } else {
            super.onSetStringAttribute(key, value);
        }
    }

    @Override
    protected void onSetIntAttribute(long key, int value) {
        // Only the two size keys are stored here; other int keys go to the superclass.
        if (key == DXFLIGGYDXFEEDSVIDEOVIEW_VIDEOHEIGHT){
            this.videoHeight = value;
        } else if(key == DXFLIGGYDXFEEDSVIDEOVIEW_VIDEOWIDTH){
            this.videoWidth = value;
        } else {
            super.onSetIntAttribute(key, value);
        }
    }

    @Override
    protected void onSetDoubleAttribute(long key, double value) {
        // Only the limit-time key is stored as a double; other keys go to the superclass.
        if (key == DXFLIGGYDXFEEDSVIDEOVIEW_LIMITTIME){
            this.limitTime = value;
        } else {
            super.onSetDoubleAttribute(key, value);
        }
    }

    /**
     * Factory handed to DinamicX, which builds a new empty node on each call.
     */
    public static class Builder implements IDXBuilderWidgetNode {
        @Override
        public DXWidgetNode build(Object object) {
            return new DXZenvelixDXFeedsVideoViewWidgetNode();
        }
    }
}
