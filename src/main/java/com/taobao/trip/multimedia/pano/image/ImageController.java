/*
 * Wraps a VR panorama image view and feeds it a bitmap that Phenix fetches from the context's
 * image URL. The constructor configures and resumes the view, registers the first listener and
 * then starts the fetch. Phenix callbacks reach onBitmapLoaded or onBitmapFailed through static
 * listeners that hold this controller by soft reference. A loaded bitmap is set as the view's
 * background and is then forwarded to each registered listener in registration order.
 */
package com.taobao.trip.multimedia.pano.image;

import android.graphics.Bitmap;
import android.view.View;

import com.alibaba.ais.vrsdk.panovr.common.VRRenderType;
import com.alibaba.ais.vrsdk.panovr.image.VRImageView;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.trip.multimedia.pano.image.common.IBitmapLoadListener;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

class ImageController implements IBitmapLoadListener{

	private ImageContext mDWContext;
	private VRImageView mVrImageView;
	private List<IBitmapLoadListener> mImageLoadListeners;

	ImageController(ImageContext context, IBitmapLoadListener listener){
		mDWContext = context;
		mVrImageView = new VRImageView(mDWContext.getActivity(), VRRenderType.EQUIRECTANGULAR_MONO_PANORAMA, 0);
		mVrImageView.setLookAtRatio(0.8f);
		mVrImageView.setTrackMode(2);
		mVrImageView.setDistortionEnabled(true);
		mVrImageView.onResume();

		registerBitmapLoadListener(listener);

		setBitmapUrl(mDWContext.mImageUrl);
	}

	public View getView() {
		return mVrImageView.getView();
	}

	public void resume(){
		mVrImageView.onResume();
	}

	public void pause(){
		mVrImageView.onPause();
	}

	void registerBitmapLoadListener(IBitmapLoadListener listener){
		if(mImageLoadListeners==null){
			mImageLoadListeners = new ArrayList<>();
		}
		// Duplicates are ignored, so each listener is notified once per event.
		if(!mImageLoadListeners.contains(listener)){
			mImageLoadListeners.add(listener);
		}
	}

	void unregisterBitmapLoadListener(IBitmapLoadListener listener){
		if(mImageLoadListeners==null){
			return;
		}
		mImageLoadListeners.remove(listener);
	}

	@Override
	public void onBitmapFailed(){
		if(mImageLoadListeners==null){
			return;
		}
		for(int i=0,len=mImageLoadListeners.size();i<len;i++){
			mImageLoadListeners.get(i).onBitmapFailed();
		}
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap) {
		// Null or recycled bitmaps are dropped, and no listener is told about them.
		if(bitmap==null || bitmap.isRecycled()){
			return;
		}
		// The bitmap is also dropped when the activity is missing or finishing.
		if(mDWContext.getActivity()==null || mDWContext.getActivity().isFinishing()){
			return;
		}

		// Images at least 4096 px wide get a look-at ratio of 0.01, and narrower ones get 0.8. For
		// example, a width of 4096 gives 0.01 and a width of 4095 gives 0.8.
		if(bitmap.getWidth()>=4096){
			mVrImageView.setLookAtRatio(0.01f);
		}else{
			mVrImageView.setLookAtRatio(0.8f);
		}

		mVrImageView.setBgImages(new Bitmap[]{bitmap}, null);

		if(mImageLoadListeners==null){
			return;
		}
		for(int i=0,len=mImageLoadListeners.size();i<len;i++){
			mImageLoadListeners.get(i).onBitmapLoaded(bitmap);
		}

	}

	/**
	 * Each call starts a new fetch, and this method does not cancel earlier fetches.
	 */
	void setBitmapUrl(String url){
		Phenix.instance().load(url).succListener(new MySuccessIPhenixListener(this))
				.failListener(new MyFailedIPhenixListener(this)).fetch();
	}

	void sensor(boolean isOn){
		// Track mode is 2 when on and 1 when off. The constructor starts it at 2.
		mVrImageView.setTrackMode(isOn?2:1);
	}

	/**
	 * The soft reference lets the controller be reclaimed while a fetch is pending. In that case
	 * the callback does nothing.
	 */
	private static class MyFailedIPhenixListener implements IPhenixListener<FailPhenixEvent> {

		private SoftReference<IBitmapLoadListener> mOuterRef;

		public MyFailedIPhenixListener(IBitmapLoadListener listener){
			mOuterRef = new SoftReference<>(listener);
		}

		@Override
		public boolean onHappen(FailPhenixEvent failPhenixEvent) {

			IBitmapLoadListener outer = mOuterRef.get();
			if(outer!=null){
				outer.onBitmapFailed();
			}

			return true;
		}
	}

	private static class MySuccessIPhenixListener implements IPhenixListener<SuccPhenixEvent> {

		private SoftReference<IBitmapLoadListener> mOuterRef;

		public MySuccessIPhenixListener(IBitmapLoadListener listener){
			mOuterRef = new SoftReference<>(listener);
		}

		@Override
		public boolean onHappen(SuccPhenixEvent event) {

			IBitmapLoadListener outer = mOuterRef.get();
			if(outer!=null && event!=null){
				outer.onBitmapLoaded(event.getDrawable().getBitmap());
			}

			return true;
		}
	}
}
