package com.taobao.trip.common.media.urlpolicy.bean;

/**
 * Plain holder of image settings: the useAshmem, closeLog and isUseWebpInWifi flags, the urlpolicy
 * code and the per-network imageQuality, with no logic of its own.
 */
public class ImageConfig {
	
	private boolean useAshmem ;
	
	private boolean closeLog ;
	
	private boolean isUseWebpInWifi;

	/**
	 * Zero until set; the class does not check its range.
	 */
	private int urlpolicy;
	
	/**
	 * Null until setImageQuality is called; the getter returns the same object, so edits to it
	 * show through.
	 */
	private ImageQualityConfig imageQuality;

	public boolean isUseAshmem() {
		return useAshmem;
	}

	public void setUseAshmem(boolean useAshmem) {
		this.useAshmem = useAshmem;
	}

	public boolean isCloseLog() {
		return closeLog;
	}

	public void setCloseLog(boolean closeLog) {
		this.closeLog = closeLog;
	}

	public boolean isUseWebpInWifi() {
		return isUseWebpInWifi;
	}

	public void setUseWebpInWifi(boolean isUseWebpInWifi) {
		this.isUseWebpInWifi = isUseWebpInWifi;
	}

	public int getUrlpolicy() {
		return urlpolicy;
	}

	public void setUrlpolicy(int urlpolicy) {
		this.urlpolicy = urlpolicy;
	}

	public ImageQualityConfig getImageQuality() {
		return imageQuality;
	}

	public void setImageQuality(ImageQualityConfig imageQuality) {
		this.imageQuality = imageQuality;
	}
	
}
