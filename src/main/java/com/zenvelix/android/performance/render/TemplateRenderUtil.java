/*
 * Builds a preview object by merging an item's data into the helper's default template, and
 * reports the reason through TrackUtil when nothing usable results. Also reads an asset file fully
 * into a byte array.
 */
package com.zenvelix.android.performance.render;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.performance.config.TrackUtil;
import com.zenvelix.android.performancev2.data.vo.ItemVO;

import mivevan.android.uniapi.UniApi;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TemplateRenderUtil {

    public static String TAG = "LoadManger";


    /**
     * Returns the merged object or null. A null or empty tabName, null item or null helper gives
     * "item_empty", and a null default template gives "template_empty". Null item data still goes
     * to the merge but is logged as "data_empty", unless the merge also returns null, which
     * overwrites it with "merge_error".
     */
    public Object mergeTemplateData(String tabName,
                                    ItemVO itemVo,
                                    String templateScene,
                                    String templateType,
                                    IPreViewHelper renderHelper) {
        String failureReason = null;
        try {
            if (TextUtils.isEmpty(tabName) || itemVo == null || renderHelper == null) {
                failureReason = "item_empty";
                return null;
            }

            Object defaultTpl = getCacheTemplate(tabName, renderHelper);
            if (defaultTpl == null) {
                failureReason = "template_empty";
                return null;
            }
            if (itemVo.data == null) {
                failureReason = "data_empty";
            }
            //模版合并
            Object ret = renderHelper.mergeTemplateData((JSONObject) itemVo.data, defaultTpl);
            if (ret == null) {
                failureReason = "merge_error";
            }
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every return, so each early exit reports its reason. An exception thrown
            // before a reason is set, such as item data that is not a JSONObject, reports nothing
            // and returns null.
            if (!TextUtils.isEmpty(failureReason)) {
                TrackUtil.onPreviewFullCacheMiss(tabName, templateScene, templateType, failureReason);
            }
        }
        return null;
    }

    /**
     * 获取TPL
     */
    private Object getCacheTemplate(String tabName, IPreViewHelper renderHelper) {
        Object defaultTpl = renderHelper.getDefaultTemplate();
        return defaultTpl;
    }

    /**
     * Returns the whole asset or null. A failure to open is logged, but a read failure is not.
     */
    public static byte[] getAssertsFile(Context context, String filename) {
        AssetManager am = context.getAssets();
        InputStream stream;
        try {
            stream = am.open(filename);
        } catch (IOException e) {
            UniApi.getLogger().w(TAG, e);
            return null;
        }
        if (stream == null)
            return null;

        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(stream);
            // The stream is read in chunks until its end.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads up to 8192 bytes per pass until read returns -1; a 20000-byte asset takes
            // passes of 8192, 8192 and 3616.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = bis.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception e) {
                    UniApi.getLogger().w(TAG, e);
                }
            }
        }
    }
}
