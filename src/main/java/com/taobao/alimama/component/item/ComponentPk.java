/*
 * Builds a two-sided comparison component from two click areas instead of parsing positioned
 * entries. renderComponent reads leftUrl and rightUrl and creates a ClickAreaRender for each half,
 * with sub index 0 and 1. It sets subViewCount to 2, so the inherited assembly waits for both
 * areas. A click on either area calls seedAction, which logs the click URL, its side and its hash.
 */
package com.taobao.alimama.component.item;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.alimama.component.ComponentUtils;
import com.taobao.alimama.component.render.ClickAreaRender;
import com.taobao.alimama.utils.KeySteps;
import com.taobao.alimama.utils.UserTrackLogs;

public class ComponentPk extends CommonComponent {
    private String leftUrl = "", rightUrl = "";

    @Override
    public void renderComponent(Context context, JSONObject componentJson, String type) {
        mContext = context;
        subViewCount = 2;
        componentType = type;
        JSONArray array = componentJson.getJSONArray("desc");
        if (array != null) {
            // Each entry overwrites both URLs, so only the last entry's values remain; without a
            // desc array they stay empty strings.
            for (int i = 0; i < array.size(); i++) {
                JSONObject object = array.getJSONObject(i);
                leftUrl = object.getString("leftUrl");
                rightUrl = object.getString("rightUrl");
            }
        }
        ClickAreaRender leftClickAreaRender = new ClickAreaRender();
        leftClickAreaRender.initParam(0, mContext, namespace, adConfig, pid, type);
        // The left half spans x 0 to 320 and the right half starts at 320, both 200 high; xAxis is
        // never scanned here, so assembly resets the container margin to 0.
        leftClickAreaRender.initLayoutParam(0, 0, 320, 200);
        leftClickAreaRender.setOnClickSeedListener(new ClickAreaRender.OnClickSeedListener() {
            @Override
            public void seedForClick() {
                seedAction(leftUrl, "left");
            }
        });
        leftClickAreaRender.generateView(0, leftUrl, this);

        ClickAreaRender rightClickAreaRender = new ClickAreaRender();
        rightClickAreaRender.initParam(1, mContext, namespace, adConfig, pid, type);
        rightClickAreaRender.initLayoutParam(320, 0, 320, 200);
        rightClickAreaRender.setOnClickSeedListener(new ClickAreaRender.OnClickSeedListener() {
            @Override
            public void seedForClick() {
                seedAction(rightUrl, "right");
            }
        });
        rightClickAreaRender.generateView(1, rightUrl, this);

    }

    /**
     * Only records the click in the tracking log and the key-step marks;
     * ComponentUtils.getEUrlHashByClickUrl supplies the hash_eurl value.
     */
    private void seedAction(String url, String type) {
        String hashedUrl = ComponentUtils.getEUrlHashByClickUrl(url);
        UserTrackLogs.trackAdLog("render_performance_monitor", "pkComponentClick=" + url);
        UserTrackLogs.trackAdLog("cpm_component_pk_click", "click_url=" + url + ",type=" + type + ",hash_eurl=" + hashedUrl);
        KeySteps.mark("cpm_component_pk_click", "click_url=" + url + ",type=" + type + ",hash_eurl=" + hashedUrl);
    }

}
