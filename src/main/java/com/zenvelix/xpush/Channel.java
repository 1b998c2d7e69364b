/*
 * Push vendor channels, passed with the registration id to RegisterCallback.
 */
package com.zenvelix.xpush;

import java.io.Serializable;

public enum Channel implements Serializable {
	/**
	 * 华为通道
	 * */
	Huawei,
	/**
	 * 小米通道
	 * */
	Xiaomi,
	/**
	 * OPPO通道
	 * */
	Oppo,
	/**
	 * 荣耀
	 * */
	Honor;
}
