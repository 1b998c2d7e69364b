/*
 * Serves as the public entry point for showing a panorama image. A Builder collects the activity,
 * URL, size, spm, source and listener, and create() builds an instance that copies them into an
 * ImageContext. The instance wraps the controller's VR view in a FrameLayout whose clicks go to an
 * optional container click listener. It registers itself as the controller's load listener and
 * relays results to the single caller listener. Resume, pause, sensor and URL changes pass
 * straight to the controller.
 */
package com.taobao.trip.multimedia.pano.image;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.trip.common.app.TripBaseActivity;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.multimedia.pano.common.IPanoContainerViewClickListener;
import com.taobao.trip.multimedia.pano.image.common.IBitmapLoadListener;
import com.taobao.trip.multimedia.utils.DWViewUtil;

public class ImageInstance implements IBitmapLoadListener{

	/**
	 * This mutable holder is filled by Builder, and any field left unset stays null or zero.
	 */
	private static class PanoInstanceParams{
		TripBaseActivity mContext;
		String mUrl;
		String mSpm;
		IBitmapLoadListener mListener;
		int mWidth;
		int mHeight;
		String mFrom;
	}

	public static class Builder{

		private PanoInstanceParams mParams;

		public Builder(TripBaseActivity context){
			mParams = new PanoInstanceParams();
			mParams.mContext = context;
		}

		public Builder setImageUrl(String url){
			mParams.mUrl = url;
			return this;
		}

		public Builder setSpm(String spm){
			mParams.mSpm = spm;
			return this;
		}

		public Builder setListener(IBitmapLoadListener listener){
			mParams.mListener = listener;
			return this;
		}

		/**
		 * Non-positive widths fall back to the screen width. If setWidth is never called, the
		 * width stays 0.
		 */
		public Builder setWidth(int width){
			if(width<=0){
				width = DWViewUtil.getScreenWidth();
			}
			mParams.mWidth = width;
			return this;
		}

		public Builder setHeight(int height){
			if(height<=0){
				// Non-positive heights fall back to DWViewUtil.getRealPxByWidth(600). Like the
				// width, the height stays 0 if this is never called.
				height = DWViewUtil.getRealPxByWidth(600);
			}
			mParams.mHeight = height;
			return this;
		}

		public Builder setBizCode(String from){
			mParams.mFrom = from;
			return this;
		}

		/**
		 * Each Builder keeps one params object, so repeated create() calls build instances from
		 * the same values.
		 */
		public ImageInstance create(){
			return new ImageInstance(mParams);
		}
	}

	private ImageContext mDWContext;
	private IPanoContainerViewClickListener mContainerViewClickListener;
	private FrameLayout mRootView;

	private ImageController mPanoImageController;
	private IBitmapLoadListener mImageLoadListener;

	private ImageInstance(PanoInstanceParams params){
		mDWContext = new ImageContext(params.mContext);

		mDWContext.mImageUrl = params.mUrl;
		mDWContext.mWidth = params.mWidth;
		mDWContext.mHeight = params.mHeight;
		mDWContext.mFrom = params.mFrom;
		mDWContext.mSpm = params.mSpm;

		mRootView = new FrameLayout(mDWContext.getActivity());
		// 根视图的点击事件转发给容器点击监听
		mRootView.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View view) {
				if (mContainerViewClickListener != null) {
					mContainerViewClickListener.hook(view);
				}
			}
		});

		// The listener is set before the controller is built, because the controller starts its
		// fetch in its constructor and reports back through this instance.
		setBitmapLoadListener(params.mListener);

		mPanoImageController = new ImageController(mDWContext, this);

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mDWContext.mWidth, mDWContext.mHeight, Gravity.CENTER);
		mRootView.addView(mPanoImageController.getView(), layoutParams);
	}

	public ViewGroup getView(){
		return mRootView;
	}

	public void setFrame(int width, int height){
		mDWContext.mWidth = width;
		mDWContext.mHeight = height;
		if(mRootView!=null){
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mDWContext.mWidth, mDWContext.mHeight);
			// A detached image view is added again at the new size. Otherwise its existing layout
			// params are changed in place.
			if(mPanoImageController.getView().getParent()==null){
				mRootView.addView(mPanoImageController.getView(), layoutParams);
			}else{
				mPanoImageController.getView().getLayoutParams().width = mDWContext.mWidth;
				mPanoImageController.getView().getLayoutParams().height = mDWContext.mHeight;
			}
		}
	}

	/**
	 * 陀螺仪的开关
	 *
	 * @param isOn
	 *            true为开启陀螺仪感应，false为关闭陀螺仪的感应
	 */
	public void sensor(boolean isOn) {
		mPanoImageController.sensor(isOn);
	}
	
	public void setBitmapUrl(String url) {
		mPanoImageController.setBitmapUrl(url);
	}

	/**
	 * 绑定生命周期，重新启动
	 */
	public void resume() {
		mPanoImageController.resume();
	}

	/**
	 * 绑定生命周期，暂停
	 */
	public void pause() {
		mPanoImageController.pause();
	}

	public void destroy(){
		if(mDWContext!=null){
			mDWContext.destroy();
		}
	}

	public void setBitmapLoadListener(IBitmapLoadListener listener){
		mImageLoadListener = listener;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap) {
		if(mImageLoadListener!=null){
			mImageLoadListener.onBitmapLoaded(bitmap);
		}
	}

	@Override
	public void onBitmapFailed() {
		if(mImageLoadListener!=null){
			mImageLoadListener.onBitmapFailed();
		}
	}

	public void setContainerViewClickListener(IPanoContainerViewClickListener listener){
		mContainerViewClickListener = listener;
	}
}
