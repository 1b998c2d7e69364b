/*
 * Builds an ad slot's view from a JSON array of components and attaches the results to a container
 * once every component has delivered its view. parseComponentsData maps each entry's type to a
 * registered CommonComponent class, creates it, and starts its rendering with a sequential
 * position and this holder as listener. The components report their finished views back through
 * onAssembleDone, which collects them by position. addViewToParent adds the views to the container
 * only when the collected count matches the created count. setIfsUrl must run before parsing for
 * video components to receive the URL. The recorded type string also drives the isGif and
 * noNeedCache checks, and every step is logged for monitoring.
 */
package com.taobao.alimama.component;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.alimama.component.item.CommonComponent;
import com.taobao.alimama.component.item.ComponentPk;
import com.taobao.alimama.component.item.ComponentShopTag;
import com.taobao.alimama.component.item.ComponentTimer;
import com.taobao.alimama.component.item.ComponentTimerV2;
import com.taobao.alimama.cpm.AlimamaCpmAdConfig;
import com.taobao.alimama.cpm.ifs.NEW_IfsCommitter;
import com.taobao.alimama.utils.KeySteps;
import com.taobao.alimama.utils.UserTrackLogs;
import com.taobao.muniontaobaosdk.util.TaoLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class CpmComponentHolder implements CommonComponent.OnAssembleListener{
    public interface ComponentType {
        String TIMER = "ad_timer";
        String TIMER_V2 = "ad_timer_v2";
        String TIMER_V3 = "ad_timer_v3";
        String PK = "ad_pk";
        String GIF = "ad_gif";
        String INFO = "ad_info";
        String COMBO = "COMBO";
        String VIDEO = "ad_video";
    }

    private Context mContext;
    private AlimamaCpmAdConfig config;
    private Map<String,Class<? extends CommonComponent>> componentClassMap;
    private String namespace;
    /**
     * Held weakly, so the container may be collected before the views are attached;
     * addViewToParent checks for that.
     */
    private WeakReference<ViewGroup> viewContainer;
    /**
     * Number of components that were created and started rendering; it is also the next position
     * handed out, so positions run 0 to componentCount-1.
     */
    private int componentCount = 0;
    /**
     * Finished component views keyed by position, filled by onAssembleDone and emptied after a
     * successful attach.
     */
    private SparseArray<View> components;
    private String pid;
    private long renderStartTime = 0;
    private String ifsUrl;
    private String ifsUrlHash;
    // 判断是否第一次attach
    private boolean isFirstRender = true;
    // 统计广告位类型
    private StringBuilder types = new StringBuilder();

    public CpmComponentHolder(Context context, AlimamaCpmAdConfig config, String namespace,
                              ViewGroup viewContainer, String pid) {

        this.mContext = context;
        this.config = config;
        this.namespace = namespace;
        this.viewContainer = new WeakReference<>(viewContainer);
        this.pid = pid;
        this.componentClassMap = new HashMap<>();
        components = new SparseArray<>();

        // 注册组件
        registerComponent(ComponentType.TIMER, ComponentTimer.class);
        registerComponent(ComponentType.TIMER_V2, ComponentTimerV2.class);
        registerComponent(ComponentType.TIMER_V3, CommonComponent.class);
        registerComponent(ComponentType.INFO, ComponentShopTag.class);
        registerComponent(ComponentType.PK, ComponentPk.class);
        registerComponent(ComponentType.COMBO, CommonComponent.class);
        registerComponent(ComponentType.VIDEO, CommonComponent.class); // 视频共用common组件
    }

    private void registerComponent(String type, Class<? extends CommonComponent> clazz) {
        if (!TextUtils.isEmpty(type) && clazz != null) {
            componentClassMap.put(type, clazz);
        }
    }

    public void parseComponentsData(JSONArray componentsData) {
        if (componentsData == null)
            return;

        int size = componentsData.size();
        if (size == 0)
            return;

        KeySteps.mark("cpm_component_parse_render_start","pid=" + pid);
        renderStartTime = SystemClock.elapsedRealtime();

        // Every entry's type is recorded even when no class matches, e.g. ["ad_timer","combo_a"]
        // gives "ad_timer;combo_a"; a missing type is appended as "null" and then skipped, because
        // the HashMap lookup for null finds nothing.
        for (int i=0; i<size; i++) {
            JSONObject componentData = componentsData.getJSONObject(i);
            String originalType = componentData.getString("type");
            types.append(originalType);
            if (i < size -1) {
                types.append(";");
            }
            TaoLog.Logd("cpm_component_type_statistics","pid=" + pid + ",type=" + originalType);
            UserTrackLogs.trackAdLog("cpm_component_type_statistics","pid=" + pid + ",type=" + originalType);

            // 组合通栏特殊处理(type为combo_xxx), 对应的class为COMBO
            String type = originalType != null && originalType.startsWith("combo_") ? ComponentType.COMBO : originalType;

            Class<? extends CommonComponent> componentClass = componentClassMap.get(type);
            if (componentClass != null) {
                try {
                    CommonComponent component = componentClass.newInstance();
                    if (ComponentType.VIDEO.equals(originalType)) { // 视频稿件需要传入ifs url
                        // Uses the holder's ifsUrl as it stands now, so setIfsUrl has to be called
                        // before parsing or the video component gets null.
                        component.setIfsUrl(ifsUrl);
                    }
                    // componentCount is passed as the position before it is incremented, so an
                    // entry that fails to instantiate leaves no gap in the positions.
                    component.init(componentCount,namespace,config,this,pid);
                    component.renderComponent(mContext,componentData,originalType);
                    componentCount ++;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public boolean isGif() {
        // Substring match on the joined types, so "ad_gif" anywhere in the list counts.
        return types.indexOf(ComponentType.GIF) >= 0;
    }

    /**
     * 是否存在要求跳过缓存直接显示的组件
     * @return true 证明有非静态图片组件
     */
    public boolean noNeedCache() {
        return types.indexOf(ComponentType.PK) >= 0 ||
                types.indexOf(ComponentType.VIDEO) >= 0 ||
                types.indexOf(ComponentType.GIF) >= 0;
    }

    /**
     * Semicolon-joined original types in input order.
     */
    public String getAdTypes () {
        return types.toString();
    }

    public void addViewToParent() {
        // Logs a render state once, on the first call: "2" means no component was created, "1"
        // means some views have not arrived yet (e.g. 3 created, 2 assembled), and "0" means all
        // are ready.
        if (isFirstRender) {
            String state = "0";
            if (componentCount == 0) {
                UserTrackLogs.trackAdLog("component_ifs_init",
                        "ifs_hash="+ifsUrlHash+",component_type="+types+",pid="+pid);
                state = "2";
            } else if (componentCount != components.size()) {
                state = "1";
            }
            isFirstRender = false;
            KeySteps.mark("cpm_component_first_attach","status="+ state + ",pid="+pid);
            // 时间监控
            UserTrackLogs.trackAdLog("render_performance_monitor", "componentRenderStatus="+state+",pid=" + pid+",types="+types);
        }

        // Attaches only when every created component has reported a view. After the clear below,
        // components.size() is 0, so later calls return here unless new views arrive.
        if (componentCount == 0 || componentCount != components.size())
            return;

        KeySteps.mark("cpm_component_try_to_attach","pid=" + pid);
        // SparseArray.valueAt walks keys in ascending order, so views are added in position order.
        for (int i=0; i<components.size(); i++) {
            ViewGroup container = viewContainer.get();
            if (container == null) {
                KeySteps.mark("cpm_component_view_group_recycle","pid=" + pid);
                // The container was collected mid-attach; the remaining views are dropped, but the
                // success marks below still run and the array is still cleared.
                break;
            }
            container.addView(components.valueAt(i));
        }
        UserTrackLogs.trackAdLog("component_ifs_init",
                "ifs_hash="+ifsUrlHash+",component_type="+types+",pid="+pid);
        components.clear();
        KeySteps.mark("cpm_component_attach_success",
                "pid="+pid + ",component_count="
                        + componentCount + ",types=" + types);
    }


    @Override
    public void onAssembleDone(int position, View container) {
        if (container != null) {
            components.put(position, container);
            KeySteps.mark("cpm_component_sub_view_render_done","pid="
                    +pid);
        }

        // Logs the time since parsing started each time the collected count matches the created
        // count, including when both are zero.
        if (componentCount == components.size()) {
            // 时间监控
            UserTrackLogs.trackAdLog("render_performance_monitor",
                    "componentRenderDuration=" + (SystemClock.elapsedRealtime() - renderStartTime)
                            +",componentType=" + types+",pid=" + pid);
        }
    }

    public void setIfsUrl(String originalIfsUrl) {
        this.ifsUrl = originalIfsUrl;
        // The hash is kept only for the component_ifs_init log entries.
        this.ifsUrlHash = NEW_IfsCommitter.hashRequest(originalIfsUrl);
    }
}
