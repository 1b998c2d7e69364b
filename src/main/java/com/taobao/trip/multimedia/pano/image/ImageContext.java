/*
 * Holds shared state for one panorama image: the hosting activity plus the URL, size, source and
 * spm values that ImageInstance copies in.
 */
package com.taobao.trip.multimedia.pano.image;

import com.taobao.trip.common.app.TripBaseActivity;

public class ImageContext{

	private TripBaseActivity mActivity;
	public static final String UT_PAGE_NAME = "Multimedia_PanoImage";
	String mSpm;
	public String mImageUrl;
	public int mWidth;
	public int mHeight;
	public String mFrom;

	ImageContext(TripBaseActivity activity){
		mActivity = activity;
	}

	public TripBaseActivity getActivity(){
		return mActivity;
	}

	public void destroy(){

	}

}
