package com.tmall.android.arscan;

import org.json.JSONObject;

/**
 * Tuning values read by the decoder on each request; intervals are in milliseconds and jpgMaxBytes
 * defaults to 15360.
 */
public class ARCloudParameter {
	public JSONObject extraParams;

	public boolean needRecognizeImage;//是否在识别结果中附带上传的图片
	public int jpgSize = 400; // jpg尺寸
	public int recInterval = 2000; // 云识别间隔
	public int jpgMaxBytes = 15 * 1024; // jpg大小

	public String productId;        // 指定结果的商品范围
	public String tags;
	public float reliability;    // 识别准确率

	public boolean debug;            // 保留上传图片用于调试
}
