/*
 * Holds one bucket assignment that fastjson parses from a "bucketMap" entry. It has public string
 * fields for the bucket, experiment, percentage and white list, a list of ranges, and free-form
 * extension JSON.
 */
package com.taobao.trip.commonbusiness.mendel;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * AB实验 返回实体
 */
public class MendelBeanData implements Serializable {

	@SuppressWarnings("unused")
	private static final long	serialVersionUID	= 7404451401397754176L;

	/**
	 * 所对应的桶ID
	 */
	public String				bucketId;

	/**
	 * 桶的名称
	 */
	public String				bucketName;

	/**
	 * 实验的ID
	 */
	public String				experimentId;

	/**
	 * 桶的百分比
	 */
	public String				percentPoint;

	public String				whiteList;

	public String				whiteListType;

	public List<String>			ranges;

	/**
	 * 扩展参数信息
	 */
	public JSONObject			extInfo;
}
