/*
 * Carries the parameters of a configuration sync call. ConfigDetaiInitRequest fills it and passes
 * it to MtopConvert.inputDoToMtopRequest to build a POST request. groups holds a JSON array of the
 * requested groups, and receipt holds the receipt JSON read from ReceiptUtil.
 */
package com.taobao.wswitch.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ConfigDetailInputDO  implements IMTOPDataObject {
	/**
	 * API_NAME and VERSION are per-instance fields with setters, so one instance can be pointed at
	 * another API or version; the defaults apply only until a setter is called.
	 */
	private String API_NAME = "mtop.auks.mc.synconfig";
	private String VERSION = "1.0";
	private String groups;
	private String atoken;
	private String receipt;
	private String appVersion;

	/**
	 * The constructor takes only the groups JSON and the token; receipt and appVersion stay null
	 * until their setters run.
	 */
	public ConfigDetailInputDO(String gNames, String atoken) {
		this.groups = gNames;
		this.atoken = atoken;
	}
	
	public String getReceipt() {
		return receipt;
	}
	
	public void setReceipt(String receipt) {
		this.receipt = receipt;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getGroups() {
		return groups;
	}

	public void setGroups(String groups) {
		this.groups = groups;
	}

	public String getAtoken() {
		return atoken;
	}

	public void setAtoken(String atoken) {
		this.atoken = atoken;
	}

	public String getAPI_NAME() {
		return API_NAME;
	}

	public void setAPI_NAME(String aPI_NAME) {
		API_NAME = aPI_NAME;
	}

	public String getVERSION() {
		return VERSION;
	}

	public void setVERSION(String vERSION) {
		VERSION = vERSION;
	}

	@Override
	public String toString() {
		return "ConfigDetailInputDO{API_NAME='" + API_NAME + "', VERSION='"
				+ VERSION + "', groups='" + groups + "', atoken='" + atoken
				+ "', receipt='" + receipt + "', appVersion='" + appVersion + "'}";
	}
}
