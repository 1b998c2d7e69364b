/*
 * Plain request object for one MTOP free-flow query call: the first four fields carry the API
 * name, version and two flags, and the rest are query parameters exposed through matching getters
 * and setters. MtopManager fills fromUserCode, ispCode, privateIp and appName before passing the
 * object to MtopBusiness.build.
 */
package com.taobao.chargecenter.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopAlicomAlibaocardFreeflowQueryRequest implements IMTOPDataObject {
	/** Mtop的API名称 **/
	private String API_NAME = "mtop.alicom.alicard.freeflow.query";
	/** API的版本号 **/
	private String VERSION = "1.0";
	/**API的入参是否要求被加密**/
	private boolean NEED_ECODE = false;
	/**API是否需要登录态**/
	private boolean NEED_SESSION = false;

	/**
	 * phoneNumber and publicIp have setters but MtopManager does not set them, so they stay null
	 * in the requests it builds.
	 */
	private String phoneNumber = null;

	private String ispCode = null;

	private String appName = null;

	/**
	 * Receives ConfigCache's ipAddress argument, the same value that keys cached results.
	 */
	private String privateIp = null;

	/**
	 * MtopManager stores the caller's businessCode here.
	 */
	private String fromUserCode = null;

	private String publicIp = null;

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

	public boolean isNEED_ECODE() {
		return NEED_ECODE;
	}

	public void setNEED_ECODE(boolean NEED_ECODE) {
		this.NEED_ECODE = NEED_ECODE;
	}

	public boolean isNEED_SESSION() {
		return NEED_SESSION;
	}

	public void setNEED_SESSION(boolean NEED_SESSION) {
		this.NEED_SESSION = NEED_SESSION;
	}

	public String getPhoneNumber() {
		return this.phoneNumber;
	}

	public void setPhoneNumber(String value) {
		this.phoneNumber = value;
	}

	public String getIspCode() {
		return this.ispCode;
	}

	public void setIspCode(String value) {
		this.ispCode = value;
	}

	public String getAppName() {
		return this.appName;
	}

	public void setAppName(String value) {
		this.appName = value;
	}

	public String getPrivateIp() {
		return this.privateIp;
	}

	public void setPrivateIp(String value) {
		this.privateIp = value;
	}

	public String getFromUserCode() {
		return this.fromUserCode;
	}

	public void setFromUserCode(String value) {
		this.fromUserCode = value;
	}

	public String getPublicIp() {
		return this.publicIp;
	}

	public void setPublicIp(String value) {
		this.publicIp = value;
	}
}
