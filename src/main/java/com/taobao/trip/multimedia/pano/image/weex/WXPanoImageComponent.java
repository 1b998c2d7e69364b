/*
 * Hosts a panorama image view from ImageInstance inside a FrameLayout as a Weex component. The
 * src, from and spm props are stored first, and each properties update then calls init, which
 * builds the instance once with the current layout size and this component as load listener.
 * Inside a list scroller, a disappear event pauses the instance and the next appear destroys it
 * and builds a new one. Bitmap success or failure fires the finish or error event, but only while
 * that event is registered.
 */
package com.taobao.trip.multimedia.pano.image.weex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.taobao.trip.common.app.TripBaseActivity;
import com.taobao.trip.multimedia.pano.image.ImageInstance;
import com.taobao.trip.multimedia.pano.image.common.IBitmapLoadListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.common.Constants;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.component.list.WXListComponent;

import java.util.Map;

public class WXPanoImageComponent extends WXComponent<FrameLayout> implements IBitmapLoadListener {
    //bizcode
    private String mFrom;
    private String mSpm;
    //资源url
    private String mSrc;
    private int mWidth=0;
    private int mHeight=0;
    //初始化状态
    private boolean mHasInit = false;
    //注册的事件
    private boolean mHasErrorEvent;
    private boolean mHasFinishEvent;
    //事件名字
    private static String ERROR = "error";
    private static String FINISH = "finish";
    //当前是否消失了
    private boolean mHasDisappear;

    private ImageInstance mInstance;

    public WXPanoImageComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent,basicComponentData);

    }

    @Override
    protected FrameLayout initComponentHostView(Context context) {
        // When the host view is built again after init, the existing panorama view must first
        // leave its old parent, because Android refuses to add a view that already has one.
        FrameLayout container=new FrameLayout(context);
        if(mHasInit){
            ViewParent parent=mInstance.getView().getParent();
            if(parent!=null&&parent instanceof ViewGroup){
                ((ViewGroup) parent).removeView(mInstance.getView());
            }
            container.addView(mInstance.getView());
        }
        return container;
    }

    @Override
    public void applyLayoutAndEvent(WXComponent component) {
        //增加滚动事件监听appear./disappear
        appendEventToDOM(Constants.Event.APPEAR);
        appendEventToDOM(Constants.Event.DISAPPEAR);

        super.applyLayoutAndEvent(component);
    }

    @Override
    public void notifyAppearStateChange(String wxEventType, String direction) {
        super.notifyAppearStateChange(wxEventType,direction);
        WXComponent parent=getParentScroller();
        // Recycling applies only under a WXListComponent, and only when neither this node nor any
        // ancestor is fixed or sticky, since those stay on screen while the list scrolls.
        if(parent!=null&&parent instanceof WXListComponent&&!isFixed(this)&&!isSticky(this)){
            if(wxEventType.equals(Constants.Event.APPEAR)){
                // After a disappear, the old instance is removed and destroyed and mHasInit is
                // cleared, so init below builds a fresh one with the current mWidth and mHeight.
                if(mHasDisappear){
                    getHostView().removeView(mInstance.getView());
                    mInstance.destroy();
                    mHasInit=false;
                }
                init();
                mHasDisappear=false;
            }else if(wxEventType.equals(Constants.Event.DISAPPEAR)){

                // Skips the pause when nothing was built yet or the instance is already paused, so
                // pause runs at most once per disappear.
                if(!mHasInit||mHasDisappear){
                    return;
                }
                mInstance.pause();
                mHasDisappear=true;

            }
        }
    }

    //判断该节点或其祖先节点是否是fixed属性
    private boolean isFixed(WXComponent mStickyComponent) {
        //判断该节点是否是fixed属性
        return mStickyComponent.getStyles().isFixed() || mStickyComponent.getParent() != null && isFixed(mStickyComponent.getParent());
    }

    private boolean isSticky(WXComponent mStickyComponent) {
        //判断该节点是否是sticky属性
        return mStickyComponent.isSticky() || mStickyComponent.getParent() != null && isSticky(mStickyComponent.getParent());
    }


    @WXComponentProp(name = "src")
    public void setSrc(String src) {
        mSrc=src;
    }
    @WXComponentProp(name = "from")
    public void setBizCode(String bizcode){
        mFrom=bizcode;
    }


    @WXComponentProp(name = "spm")
    public void setSpm(String spm){
        mSpm=spm;
    }


    @Override
    public void addEvent(String type) {
        super.addEvent(type);
        if(FINISH.equals(type)){
            mHasFinishEvent=true;
        }else if(ERROR.equals(type)){
            mHasErrorEvent=true;
        }
    }

    @Override
    protected void removeEventFromView(String event) {
        super.removeEventFromView(event);
        if(FINISH.equals(event)){
            mHasFinishEvent=false;
        }else if(ERROR.equals(event)){
            mHasErrorEvent=false;
        }
    }

    private void init() {
        if(mHasInit){
            return;
        }
        // Passes when src is non-empty or the context is not an Activity.
        if(!checkData()){
            return;
        }
        // No instance is built unless the context is a TripBaseActivity, so mInstance can stay
        // null and mHasInit false.
        if(getContext() instanceof TripBaseActivity){
            ImageInstance.Builder builder=new ImageInstance.Builder((TripBaseActivity)getContext());
            builder.setBizCode(mFrom);
            builder.setImageUrl(mSrc);
            builder.setWidth(mWidth);
            builder.setHeight(mHeight);
            builder.setSpm(mSpm);
            builder.setListener(this);
            mInstance=builder.create();
            getHostView().addView(mInstance.getView());
            mHasInit=true;
        }
    }

    private boolean checkData() {
        return !TextUtils.isEmpty(mSrc)||!(getContext() instanceof Activity);
    }

    @Override
    public void updateProperties(Map<String, Object> withDiff){
        super.updateProperties(withDiff);
        // On the first update init runs before the size is read, so the instance is built with
        // 0x0. With a 375.6x200 layout, the casts give 375 and 200, which differ from 0 and 0, so
        // setFrame(375,200) follows.
        init();
        int newWidth=(int)getLayoutWidth();
        int newHeight=(int)getLayoutHeight();
        // setFrame runs only when the truncated size actually changes.
        if(newWidth!=mWidth||newHeight!=mHeight){
            mWidth=newWidth;
            mHeight=newHeight;
            if(mInstance!=null){
                mInstance.setFrame(newWidth,newHeight);
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Only clears the flag. A later init would build a new instance, and a recreated host view
        // would no longer reattach the old one.
        mHasInit=false;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        if(mHasFinishEvent){
            WXSDKManager.getInstance().fireEvent(getInstanceId(),getRef(), FINISH);
        }
    }

    @Override
    public void onBitmapFailed() {
        if(mHasErrorEvent){
            WXSDKManager.getInstance().fireEvent(getInstanceId(),getRef(), ERROR);
        }
    }
}
