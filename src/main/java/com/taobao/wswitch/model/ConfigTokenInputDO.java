/*
 * Carries the parameters of the token registration call that ConfigTokenRequest turns into a POST
 * request; it has no group or token field, only the API name, version and app version.
 */
package com.taobao.wswitch.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ConfigTokenInputDO implements IMTOPDataObject {
	private String API_NAME = "mtop.auks.mc.register";
	private String VERSION = "1.0";
	/**
	 * Starts as an empty string rather than null; ConfigTokenRequest overwrites it only when given
	 * a non-blank version.
	 */
	private String appVersion = "";

	public ConfigTokenInputDO() {
	}
	
	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getAPI_NAME() {
		return API_NAME;
	}

	public void setAPI_NAME(String API_NAME) {
		this.API_NAME = API_NAME;
	}

	public String getVERSION() {
		return VERSION;
	}

	public void setVERSION(String VERSION) {
		this.VERSION = VERSION;
	}

	@Override
	public String toString() {
		return "ConfigTokenInputDO{API_NAME='" + this.API_NAME + "', VERSION='" + this.VERSION + "', appVersion='" + this.appVersion + "'}";
	}
}
