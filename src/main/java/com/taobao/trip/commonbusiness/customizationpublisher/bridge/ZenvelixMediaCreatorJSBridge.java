/*
 * Adds two JavaScript actions to a web view. One opens the native album page to pick images or a
 * video; the other opens a web page to choose a video cover. execute turns the call's JSON
 * arguments into a Bundle or URL, keeps the callback, and starts the page with a request code.
 * onActivityResult matches that code and sends the chosen paths back through the kept callback.
 * Only the latest callback is held, so a second call before the first page returns takes over its
 * result.
 */
package com.taobao.trip.commonbusiness.customizationpublisher.bridge;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The action strings listed here are the same literals that execute compares against.
 */
@JsApiMetaData(method = {"media_creator_center", "media_creator_video_cover"}, securityLevel = 0)
public class ZenvelixMediaCreatorJSBridge extends JsApiPlugin {
    // These request codes let onActivityResult tell which page returned, so the two must stay
    // distinct.
    private static final int REQUEST_SELECT_IMAGE_VIDEO_CODE = 1;
    private static final int REQUEST_SELECT_VIDEO_COVER_CODE = 6;
    // Overwritten by every execute call; results and errors always go to the most recent caller.
    JsCallBackContext mCallback;

    public ZenvelixMediaCreatorJSBridge() {

    }

    @Override
    protected boolean execute(String action, JSONObject data, JsCallBackContext callbackContext) {
        // Stored before any branch so that a later result in onActivityResult reaches this caller.
        this.mCallback = callbackContext;
        if ("media_creator_center".equals(action)) {
            try {
                Bundle paramsBundle = new Bundle();
                // A count may be a JSON string, which is parsed, or a number, which is cast to
                // int. A non-Integer number or an unparsable string throws and ends in the catch
                // as a params error.
                Object imageCount = data.get("image_count");
                if (imageCount != null) {
                    if (imageCount instanceof String) {
                        paramsBundle.putInt("image_count", Integer.parseInt((String) imageCount));
                    } else {
                        paramsBundle.putInt("image_count", (int) imageCount);
                    }
                } else {
                    // Without image_count, up to 9 images are allowed.
                    paramsBundle.putInt("image_count", 9);
                }

                Object videoCount = data.get("video_count");
                if (videoCount != null) {
                    if (videoCount instanceof String) {
                        paramsBundle.putInt("video_count", Integer.parseInt((String) videoCount));
                    } else {
                        paramsBundle.putInt("video_count", (int) videoCount);
                    }
                } else {
                    paramsBundle.putInt("video_count", 1);
                }

                // The value is multiplied by 1000 before it is stored, so "60" becomes 60000. The
                // Number path accepts any numeric type. The default of 5 * 60 * 1000 is already in
                // the scaled unit.
                Object videoDurationMax = data.get("video_max_d");
                if (videoDurationMax != null) {
                    if (videoDurationMax instanceof String) {
                        paramsBundle.putLong("video_max_d", 1000 * Long.parseLong((String) videoDurationMax));
                    } else {
                        paramsBundle.putLong("video_max_d", 1000 * ((Number) videoDurationMax).longValue());
                    }
                } else {
                    paramsBundle.putLong("video_max_d", 5 * 60 * 1000);
                }

                Object videoDurationMin = data.get("video_min_d");
                if (videoDurationMin != null) {
                    if (videoDurationMin instanceof String) {
                        paramsBundle.putLong("video_min_d", 1000 * Long.parseLong((String) videoDurationMin));
                    } else {
                        paramsBundle.putLong("video_min_d", 1000 * ((Number) videoDurationMin).longValue());
                    }
                } else {
                    // The minimum defaults to 5 * 1000 = 5000 in the scaled unit.
                    paramsBundle.putLong("video_min_d", 5 * 1000);
                }

                String enabledTabs = data.getString("enable_tab");
                // Rejects a call that limits the picker to one tab yet allows none of that media,
                // such as "video" with video_count 0. Only the exact values "photo" and "video"
                // are checked, so "album|photo" with image_count 0 passes.
                if (("photo".equals(enabledTabs) && paramsBundle.getInt("image_count") == 0)
                        || ("video".equals(enabledTabs) && paramsBundle.getInt("video_count") == 0)) {
                    mCallback.error("-1", "media_creator_center params error");
                    // Returns at once so no page opens after the error.
                    return true;
                }
                String jumpTo = data.getString("return_page_zenvelix");

                // Defaults apply only after the check, so a missing enable_tab is never rejected
                // and becomes all three tabs. A missing return_page_zenvelix becomes "edit".
                paramsBundle.putString("enable_tab", enabledTabs == null ? "album|photo|video" : enabledTabs);
                paramsBundle.putString("return_page_zenvelix", jumpTo == null ? "edit" : jumpTo);

                String isOriginalPic = data.getString("enable_original_pic");
                // Optional flags are passed on only when present, and always as strings.
                if (isOriginalPic != null) {
                    paramsBundle.putString("enable_original_pic", isOriginalPic);
                }

                String toAlbumPage = data.getString("preview_page_enable_edit");
                if (toAlbumPage != null) {
                    paramsBundle.putString("preview_page_enable_edit", toAlbumPage);
                }
                // The page's result comes back to onActivityResult under request code 1.
                UniApi.getNavigator().openPageForResult(mWebView.getContext(), "page://publish_album_page", paramsBundle, REQUEST_SELECT_IMAGE_VIDEO_CODE);
            } catch (Exception e) {
                mCallback.error("-1", "media_creator_center params error");
            }
        } else if ("media_creator_video_cover".equals(action)) {
            try {
                // Builds a one-element list holding {fileUrl}, which is serialized to JSON as the
                // elements query parameter.
                Map ele = new HashMap();
                String fileUrl = data.getString("file_url");
                // A missing file_url reports an error and opens no page.
                if (fileUrl == null) {
                    mCallback.error("-1", "file_url error");
                } else {
                    ele.put("fileUrl", fileUrl);
                    List elements = new ArrayList();
                    elements.add(ele);
                    Uri.Builder uriBuilder = new Uri.Builder();
                    // appendQueryParameter encodes the JSON text, so its quotes and braces are
                    // safe inside the URL.
                    Uri uri = uriBuilder.scheme("http").authority("h5.m.taobao.com").path("/taopai/tpdefault.html").appendQueryParameter("scene", "selectCover").appendQueryParameter("biz_scene", "allx").appendQueryParameter("biz_line", "allx").appendQueryParameter("elements", JSON.toJSONString(elements)).build();
                    // No Bundle is passed because every argument travels in the URL.
                    UniApi.getNavigator().openPageForResult(mWebView.getContext(), uri.toString(), null, REQUEST_SELECT_VIDEO_COVER_CODE);
                }
            } catch (Exception e) {
                mCallback.error("-1", "media_creator_center params error");
            }
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is reported only when data with extras returns; a page closed without data
        // leaves the callback unanswered.
        if (requestCode == REQUEST_SELECT_IMAGE_VIDEO_CODE) {
            if (data != null && data.getExtras() != null) {
                // Any media_type other than "video" is handled as an image result.
                String type = data.getExtras().getString("media_type");
                if (type.equals("video")) {
                    try {
                        String videoPath = data.getExtras().getString("videoURL");
                        String coverPath = data.getExtras().getString("coverImage");
                        // getInt gives 0 when duration is absent, so the callback then receives
                        // "0".
                        String duration = String.valueOf(data.getExtras().getInt("duration"));
                        String isOriginalPic = data.getExtras().getString("is_original_pic");
                        CallBackResult callBackResult = new CallBackResult();
                        callBackResult.addData("video_url", videoPath);
                        callBackResult.addData("cover_image", coverPath);
                        callBackResult.addData("duration", duration);
                        callBackResult.addData("media_type", type);
                        callBackResult.addData("is_original_pic", isOriginalPic);
                        mCallback.success(callBackResult);
                    } catch (Exception e) {
                        mCallback.error("-1", "getSerializable video error");
                    }
                } else {
                    try {
                        String isOriginalPic = data.getExtras().getString("is_original_pic");
                        // IMAGE_PATH is read as a Serializable and cast to String. Any other type
                        // throws ClassCastException and is reported as an error in the catch.
                        String imagePathStr = (String) data.getExtras().getSerializable("IMAGE_PATH");
                        CallBackResult callBackResult = new CallBackResult();
                        callBackResult.addData("image_path", imagePathStr);
                        callBackResult.addData("media_type", type);
                        callBackResult.addData("is_original_pic", isOriginalPic);
                        mCallback.success(callBackResult);
                    } catch (Exception e) {
                        UniApi.getLogger().w("getSerializable image_path error", e);
                        Map<String, String> map = new HashMap<String, String>(1);
                        map.put("result", "failure");
                        mCallback.error("-1", "getSerializable image_path error");
                    }
                }
            }
        } else if (requestCode == REQUEST_SELECT_VIDEO_COVER_CODE) {
            if (data != null && data.getExtras() != null) {
                try {
                    // The chosen cover path is returned under cover_path; if it is absent, null is
                    // passed through.
                    String coverPath = data.getExtras().getString("coverPath");
                    CallBackResult callBackResult = new CallBackResult();
                    callBackResult.addData("cover_path", coverPath);
                    mCallback.success(callBackResult);
                } catch (Exception e) {
                    UniApi.getLogger().w("getSerializable mediaInfos error", e);
                    mCallback.error("-1", "getSerializable mediaInfos error");
                }
            }
        }
    }
}
