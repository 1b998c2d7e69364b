/*
 * Records load timings and script errors for one poplayer web page and reports them through
 * AppMonitor. The constructor registers the "poplayer_performance" stat point once per process,
 * and the onPageReceived callbacks store four absolute timestamps. trackPageLeave turns these into
 * durations relative to statusStart and commits them with url, type and spm dimensions. addJsError
 * commits a failure alarm straight away. The remaining adapter callbacks are empty, except that
 * onCreate records createTime and getWebHostContent returns null.
 */
package mivevan.android.poplayer.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import mivevan.android.fusion.FusionMessage;
import mivevan.android.poplayer.PoplayerLogger;
import mivevan.android.unicorn.interfaces.ITrackAdapter;
import mivevan.android.unicorn.util.H5Utils;

import java.util.HashMap;

public class PoplayerTrackImpl implements ITrackAdapter {

    protected Context mContext;
    protected String mCurrentUrl;
    protected String mType;
    protected String mSpm;

    protected long createTime;

    /**
     * Absolute timestamps supplied by the page. Zero means the value has not been received yet,
     * and trackPageLeave then skips the commit.
     */
    protected long statusStart = 0;
    protected long t0 = 0;
    protected long t1 = 0;
    protected long t2 = 0;

    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The flag is static, so only the first instance constructed registers the stat point and
     * later instances skip it.
     */
    private static boolean isRegisterAppmonitor = false;

    public PoplayerTrackImpl(Context mContext, String mCurrentUrl, String mType, String mSpm) {
        this.mContext = mContext;
        this.mCurrentUrl = mCurrentUrl;
        this.mType = mType;
        this.mSpm = mSpm;
        if (!isRegisterAppmonitor) {
            isRegisterAppmonitor = true;
            // These dimension names must match the keys trackPageLeave puts into dv, and the
            // measure names must match the keys it puts into mv.
            registerAppMonitor("h5container","poplayer_performance",
                    new String[]{"url","type","spm"},
                    new String[]{"t0","t1","t2","firstImage","lastImage"}
                    );
        }
    }


    /**
     * Registration needs a non-empty point and at least one dimension, otherwise nothing is
     * registered. Measures are optional, and a null MeasureSet is passed when there are none.
     */
    private void registerAppMonitor(String module, String point, String[] viewDM, String[] viewM) {
        if (TextUtils.isEmpty(point) || viewDM == null || viewDM.length == 0) {
            return;
        }

        DimensionSet dimension = DimensionSet.create();
        for (int i = 0; i < viewDM.length; i++) {
            dimension.addDimension(viewDM[i]);
        }

        if (viewM != null && viewM.length > 0) {
            MeasureSet measure = MeasureSet.create();
            for (int i = 0; i < viewM.length; i++) {
                measure.addMeasure(viewM[i]);
            }
            AppMonitor.register(module, point, measure, dimension);
        } else {
            AppMonitor.register(module, point, null, dimension);
        }
    }


    @Override
    public void onCreate() {
        createTime = System.currentTimeMillis();
    }

    @Override
    public void callBridge(String method, int version, String page) {

    }

    @Override
    public void addMtop(FusionMessage message, long time, boolean isCache) {

    }

    @Override
    public void addNetworkError(String url, String errorInfo) {

    }

    /**
     * The page url, the failing url and the error info are packed into one JSON string. That
     * string is logged and passed as the alarm argument under h5container/jserror, and message
     * fills the next parameter.
     */
    @Override
    public void addJsError(String url, String message, String errorInfo) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("pageUrl", mCurrentUrl);
        jsonObject.put("url", url);
        jsonObject.put("errorMsg", errorInfo);
        String logStr = jsonObject.toJSONString();
        PoplayerLogger.d("addJsError", logStr);
        AppMonitor.Alarm.commitFail("h5container", "jserror", logStr, message, "");
    }

    /**
     * Requires a non-empty point and a non-null dimension map, otherwise the call returns without
     * committing. Measure values are copied one by one into a MeasureValueSet. When there are
     * none, only the dimensions are committed.
     */
    void monitorStatCommit(String moduleName, String monitorPoint, HashMap<String, String> dimensionValues, HashMap<String, Double> measureValues) {
        if (TextUtils.isEmpty(monitorPoint) || dimensionValues == null) {
            return;
        }
        DimensionValueSet dValueSet = DimensionValueSet.create();
        dValueSet.setMap(dimensionValues);
        if (measureValues != null && measureValues.size() > 0) {
            MeasureValueSet mValueSet = MeasureValueSet.create();
            for (String key : measureValues.keySet()) {
                mValueSet.setValue(key, measureValues.get(key));
            }

            PoplayerLogger.d("monitorStatCommit", String.format("key: %s, dimension: %s, measure: %s", monitorPoint, JSON.toJSONString(dimensionValues), JSON.toJSONString(measureValues)));
            AppMonitor.Stat.commit(moduleName, monitorPoint, dValueSet, mValueSet);
        } else {
            PoplayerLogger.d("monitorStatCommit", String.format("key: %s", monitorPoint));
            AppMonitor.Stat.commit(moduleName, monitorPoint, dValueSet, null);
        }
    }

    /**
     * Commits once the page is left, and only if all four timestamps have arrived.
     */
    @Override
    public void trackPageLeave() {
        try {
            if (statusStart <= 0 || t0 <= 0 || t1 <= 0 || t2 <= 0) {
                // only commit when all timestamps were received
                return;
            }
            HashMap<String, String> dv = new HashMap<>();
            dv.put("url", H5Utils.getUrlWithoutQuery(mCurrentUrl));
            dv.put("type", mType);
            dv.put("spm", mSpm);

            HashMap<String, Double> mv = new HashMap<>();
            // Each measure is the offset from statusStart. For example, statusStart=1000, t0=1120,
            // t1=1300 and t2=1750 give t0=120, t1=300 and t2=750.
            mv.put("t0",new Long(t0 - statusStart).doubleValue());
            mv.put("t1",new Long(t1 - statusStart).doubleValue());
            mv.put("t2",new Long(t2 - statusStart).doubleValue());
            // The module and point must match the ones registered in the constructor.
            monitorStatCommit("h5container","poplayer_performance", dv, mv);

        } catch (Exception e){
            // Failures are logged rather than thrown, so leaving the page is never interrupted by
            // tracking.
            PoplayerLogger.e("trackPageLeave",mCurrentUrl,e);
        }
    }

    /**
     * Each call overwrites the earlier value. No ordering between the four timestamps is checked
     * here.
     */
    @Override
    public void onPageReceivedStatusStart(long timestamp) {
        this.statusStart = timestamp;
    }

    @Override
    public void onPageReceivedT0(long timestamp) {
        this.t0 = timestamp;
    }

    @Override
    public void onPageReceivedT1(long timestamp) {
        this.t1 = timestamp;
    }

    @Override
    public void onPageReceivedT2(long timestamp) {
        this.t2 = timestamp;
    }

    @Override
    public void onRecvMtop() {

    }

    @Override
    public void onPageFinish() {

    }

    @Override
    public void onLoadUrl() {

    }

    @Override
    public void onDestory() {

    }

    @Override
    public void setPreRender(boolean isPreRender) {

    }

    @Override
    public void trackAPlusData(String cmpId, String actionId) {

    }

    @Override
    public void incrementPhenixCacheImage() {

    }

    @Override
    public void onNewWebview() {

    }

    @Override
    public void setDebugInfo(String key, String info) {

    }

    @Override
    public void callFCacheLoad(String status, long host, String type, String value, String url) {

    }

    @Override
    public String getWebHostContent(String url) {
        return null;
    }

    @Override
    public void setWebHostContent(String url, String content) {

    }
}
