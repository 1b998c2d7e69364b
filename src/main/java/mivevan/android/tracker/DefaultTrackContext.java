/*
 * Holds the tracking state of a page context: page name, spm-cnt, a copy of the page arguments, a
 * next-page fpt string, the last clicked spm, and two string maps of base and click properties.
 * Spm-url and spm-pre are not stored; each call reads them from the ut map in the saved page
 * arguments through UserTrackUtils.getUtMap. The fields are plain and unsynchronized.
 * getLastClickedSpm is the one getter that changes state.
 */
package mivevan.android.tracker;

import android.os.Bundle;
import android.text.TextUtils;

import mivevan.android.common.utils.CollectionUtils;
import mivevan.android.tracker.api.TrackContext;
import mivevan.android.uniapi.UniApi;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DefaultTrackContext implements TrackContext {

	Object pageObject;
	String spmCnt;
	String pageName;

	Bundle pageArgs;

	String nextPageFpt;

	String lastClickedSpm;

	Map<String, String> baseProperties = new HashMap<String, String>();
	Map<String, String> clickProperties = new HashMap<String, String>();

	/**
	 * @return
	 * 
	 *         最近一次点击上报的spm-cnt
	 */
	@Override
	public String getLastClickedSpm() {
		// Read-once: the last clicked spm is returned and cleared. When it is empty, the current
		// spmCnt is returned instead and also cleared, which makes getSpmCnt return null
		// afterwards. Example: lastClickedSpm null and spmCnt "a.b" returns "a.b" and leaves both
		// null, so an immediate second call returns null.
		String spm = lastClickedSpm;
		lastClickedSpm = null;
		if (TextUtils.isEmpty(spm)) {
			spm = this.spmCnt;
			spmCnt = null;
		}
		return spm;
	}

	/**
	 * @param lastClickedSpm
	 * 
	 *            更新最近一次点击上报的spm-cnt
	 */
	@Override
	public void setLastClickedSpm(String lastClickedSpm) {
		this.lastClickedSpm = lastClickedSpm;
	}

	/**
	 * @return 当前页面组件的spm
	 */
	@Override
	public String getSpmCnt() {
		return spmCnt;
	}

	@Override
	public String getSpmUrl() {
		// The ut map is parsed from pageArgs on every call rather than cached. An empty result
		// yields null.
		Map utMap = UserTrackUtils.getUtMap(this.pageArgs);
		if (CollectionUtils.isNotEmpty(utMap)) {
			return (String) utMap.get("spm-url");
		} else {
			return null;
		}
	}

	@Override
	public String getSpmPre() {
		Map utMap = UserTrackUtils.getUtMap(this.pageArgs);
		if (CollectionUtils.isNotEmpty(utMap)) {
			return (String) utMap.get("spm-pre");
		} else {
			return null;
		}
	}

	/**
	 * @param spm
	 *            设置当前页面组件的spm
	 */
	@Override
	public void setSpmCnt(String spm) {
		this.spmCnt = spm;
	}

	/**
	 * @return 当前页面名
	 */
	@Override
	public String getPageName() {
		return this.pageName;
	}

	/**
	 * @param pvId
	 *            设置当前页面名
	 */
	@Override
	public void setPageName(String pvId) {
		this.pageName = pvId;
		UniApi.getLogger().d("Tracker.TrackContext", "setPageName: " + pvId);
	}

	/**
	 * @return 获取当前记录的所有基础属性
	 */
	@Override
	public Map<String, String> getAllBaseProperties() {
		// Callers get a read-only view backed by the live map, so later setBaseProperty calls show
		// through it.
		return Collections.unmodifiableMap(baseProperties);
	}

	/**
	 * @param key
	 * @return 获取key对应的当前的基础属性
	 */
	@Override
	public String getBaseProperty(String key) {
		return baseProperties.get(key);
	}

	/**
	 * 根据key删除一条基础属性
	 */
	@Override
	public void removeBaseProperty(String key) {
		baseProperties.remove(key);
	}

	/**
	 * @param key
	 * @param value
	 *            设置或新增一条基础属性
	 */
	@Override
	public void setBaseProperty(String key, String value) {
		baseProperties.put(key, value);
	}

	/**
	 * 只读不删除
	 */
	@Override
	public String getClickProperty(String key) {
		return clickProperties.get(key);
	}

	@Override
	public void removeClickProperty(String key) {
		clickProperties.remove(key);
	}

	@Override
	public void setClickProperty(String key, String value) {
		clickProperties.put(key, value);
	}

	@Override
	public Map<String, String> getClickAllProperties() {
		return Collections.unmodifiableMap(clickProperties);
	}

	/**
	 * @return 用来存储与本Context相关联的任意对象，例如页面对象
	 */
	@Override
	public Object getPageObject() {
		return pageObject;
	}

	@Override
	public void setPageArgs(Bundle extras) {
		// The extras are copied into a new Bundle, so later changes to the caller's Bundle do not
		// reach pageArgs. A null argument becomes an empty Bundle, so getPageArgs is non-null
		// after any call here.
		if (extras == null) {
			this.pageArgs = new Bundle();
		} else {
			this.pageArgs = new Bundle(extras);
		}
	}

	@Override
	public Bundle getPageArgs() {
		return this.pageArgs;
	}

	@Override
	public void setPageObject(Object pageObject) {
		this.pageObject = pageObject;
	}

	@Override
	public void setNextPageFpt(String spmCnt, String first) {
		// Both parts must be non-empty, otherwise the stored value is cleared. Example: spmCnt
		// "a.b.c.d" and first "x" give "a.b.c.d(x)".
		if (TextUtils.isEmpty(spmCnt) || TextUtils.isEmpty(first)) {
			this.nextPageFpt = null;
		} else {
			this.nextPageFpt = String.format("%s(%s)", spmCnt, first);
		}
	}

	@Override
	public String getNextPageFpt() {
		return this.nextPageFpt;
	}
}
