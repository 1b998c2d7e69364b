/*
 * Plain data holder whose fields ConfigReceiptRequest.doReceipt copies into a receipt. One helper
 * tests an id against the comma-separated list in oi.
 */
package com.taobao.wswitch.model;

import com.taobao.wswitch.util.StringUtils;

public class XcmdGroupEntity {
	private long i;
	private String g;
	private String r;
	private String v;
	private int s;
	private String oi;
	public XcmdGroupEntity(){
		super();
	}
	public XcmdGroupEntity(long i, String g, String r,
			String v, int s, String oi) {
		super();
		this.i = i;
		this.g = g;
		this.r = r;
		this.v = v;
		this.s = s;
		this.oi = oi;
	}

	public long getI() {
		return i;
	}

	public void setI(long i) {
		this.i = i;
	}

	public String getG() {
		return g;
	}

	public void setG(String g) {
		this.g = g;
	}

	public String getR() {
		return r;
	}

	public void setR(String r) {
		this.r = r;
	}

	public String getV() {
		return v;
	}

	public void setV(String v) {
		this.v = v;
	}

	public int getS() {
		return s;
	}

	public void setS(int s) {
		this.s = s;
	}

	public String getOi() {
		return oi;
	}

	public void setOi(String oi) {
		this.oi = oi;
	}

	/**
	 * A null or non-positive id never matches, and a blank oi matches every positive id. Otherwise
	 * oi is split on commas and each part is compared as text, so "12,34" matches 34 but "12, 34"
	 * does not, because the space is not trimmed.
	 */
	public boolean isOiContainsId(Long targetId) {
		if(targetId == null || targetId <= 0) {
			return false;
		}
		
		if(StringUtils.isBlank(oi)) {
			return true;
		}
		
		String[] ids = oi.split(",");
		String targetIdStr = String.valueOf(targetId);
		for(String id: ids) {
			if(id.equalsIgnoreCase(targetIdStr)) {
				return true;
			}
		}
		
		return false;
	}
}
