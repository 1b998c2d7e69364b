/*
 * Runs one-at-a-time local OCR through a shared singleton. A caller registers a listener with
 * start, can turn NV21 camera preview frames into bitmaps, and passes a cropped bitmap to ocr. ocr
 * sends the bitmap over FusionBus to the local OCR service and collects the returned text lines.
 * It then passes those lines, together with the certificate type, to the Flutter
 * "ocrRecognizedTexts" event. The Flutter answer either delivers a success result, after which the
 * listener is cleared, or delivers a tip. isOcring keeps at most one request in flight, and canOcr
 * reports whether a new request would be accepted.
 */
package com.taobao.trip.commonbusiness.ui.ocr;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.commonbusiness.ui.ocr.helper.CameraHelper;
import com.taobao.trip.flutter.OnFlutterResult;
import com.taobao.trip.flutter.utils.FlutterUtil;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalOcrManager {
	/**
	 * Callbacks for a session: a success result with the cropped bitmap, or a hint text when
	 * recognition failed but a tip was returned.
	 */
	public static interface OcrResultListener {
		void localOcrSuccess(Bitmap cutedBitmap,String ocrResult);
		void localOcrTips(String tipsInfo);
	}

	OcrResultListener listener;

	/**
	 * Created eagerly. The listener and isOcring state are shared by every caller.
	 */
	static LocalOcrManager mInstance = new LocalOcrManager();

	public static LocalOcrManager getInstance() {
		return mInstance;
	}

	/**
	 * Until a listener is registered, ocr returns immediately and canOcr is false.
	 */
	public void start(OcrResultListener listener) {
		this.listener = listener;
	}

	public void stop() {
		// Clearing the listener drops the result of any in-flight request, although isOcring is
		// still reset when that request completes.
		listener = null;
	}

    /**
     * Wraps the raw frame as NV21 at the camera's current preview size, compresses the full frame
     * to JPEG at quality 90, and decodes the JPEG to a Bitmap. Any Throwable along the way yields
     * null.
     */
    public Bitmap getPreviewBitmap(byte[] data,Camera camera)
    {
        try {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize(); //获取预览大小
            final int w = size.width;  //宽度
            final int h = size.height;
            final YuvImage image = new YuvImage(data, ImageFormat.NV21, w, h, null);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            image.compressToJpeg(new Rect(0, 0, w, h), 90, os);
            byte[] tmp = os.toByteArray();
            Bitmap bmp = CameraHelper.Bytes2Bitmap(tmp); // ocr预览图
            return bmp;
        } catch (Throwable throwable) {

        }

        return  null;
    }

	public boolean canOcr(){
		return !isOcring && listener!=null;
	}
    static final Long OCR_INTERVAL = 0L;
    boolean isOcring = false;
    public void ocr(final Bitmap cutedBitmap, final String certType){
        
    	// Silently ignored while another request is running or when no listener is registered.
    	if (isOcring||listener==null) {
			return;
		}
    	isOcring = true;
    	// A null bitmap releases the busy flag at once, so later calls are not blocked.
    	if (cutedBitmap==null) {
			isOcring = false;
    		return;
		}
		FusionMessage fusionMessage = new FusionMessage("local_ocr_service","ocr");
		fusionMessage.setParam("cutedBitmap",cutedBitmap);
		fusionMessage.setFusionCallBack(new FusionCallBack() {
			@Override
			public void onFailed(FusionMessage message) {
				super.onFailed(message);
				// A failed service call only clears the busy flag. The listener is not told.
				isOcring = false;
			}

			@Override
			public void onFinish(FusionMessage message) {
				super.onFinish(message);
				// The response is expected to be JSON with a "texts" list. If it is not a string
				// or fails to parse, an empty list is still forwarded, so Flutter always gets a
				// texts entry.
				List<String> outputs = new ArrayList<>();
				if (message.getResponseData() instanceof String) {
					try {
						LocalOcrResult result = JSON.parseObject((String)message.getResponseData(),LocalOcrResult.class);
						if (result!=null && result.texts!=null) {
							outputs.addAll(result.texts);
						}

					} catch (Throwable e) {
					}
				}
				Map<String, Object> input = new HashMap<String, Object>();
				input.put("texts", outputs);
				input.put("type", certType);
				ocrRecognizedTexts(cutedBitmap, input);
			}
		});
		FusionBus.getInstance(StaticContext.context()).sendMessage(fusionMessage);

    }

    /**
     * The Flutter result must be a JSONObject with an "isSuccess" flag, "outputs" and an optional
     * "tipInfo.tip". Anything thrown while reading the first two counts as failure with empty
     * outputs.
     */
    void ocrRecognizedTexts(final Bitmap cutedBitmap,final Map<String, Object> input){

        FlutterUtil.fdispatchEventForResult("fbuy", "ocrRecognizedTexts", input, new OnFlutterResult.OnResult() {
            @Override
            public void onResult(Object arg) {
                boolean isSuccess = false;
                String tipInfo = "";
				String outputs = "";
                if (arg instanceof JSONObject){
                    try {
                        isSuccess = ((JSONObject)arg).getBoolean("isSuccess");
                        if (isSuccess) {
                            Object outputsObj = ((JSONObject)arg).get("outputs");
                            if (outputsObj instanceof String) {
                                outputs = (String)outputsObj;
                            } else {
                                // Non-string outputs are serialized back to JSON text, so the
                                // listener always receives a String.
                                outputs = JSON.toJSONString(outputsObj);
                            }
                        }
                    } catch (Throwable e) {
                        isSuccess = false;
                        outputs = "";
                    }
					// The tip is read whether or not recognition succeeded, but it is only
					// delivered on failure.
					if (((JSONObject)arg).get("tipInfo") instanceof JSONObject && !TextUtils.isEmpty(((JSONObject) arg).getJSONObject("tipInfo").getString("tip"))){
						tipInfo = ((JSONObject)arg).getJSONObject("tipInfo").getString("tip");
					}
                }
                if (listener!=null) {
                    if (isSuccess) {
                        listener.localOcrSuccess(cutedBitmap,outputs);
                        // A success ends the session: after the listener is cleared, ocr and
                        // canOcr reject work until start is called again. A failure keeps the
                        // listener so scanning can continue, and is silent when no tip was given.
                        listener = null;
                    } else if (!TextUtils.isEmpty(tipInfo)){
						listener.localOcrTips(tipInfo);
					}
                }
				// Reached only once the Flutter result arrives, so isOcring stays set until then.
				isOcring = false;
            }
        });
    }

	public static class LocalOcrResult implements Serializable {
		public List<String> texts;
	}

}
