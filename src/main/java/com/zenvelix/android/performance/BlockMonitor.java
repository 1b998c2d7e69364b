/*
 * Controls a main-thread hang monitor built on BlockCanary and reports slow frames and Flutter
 * hitches through it. One shared instance holds a BlockCanaryContext whose intervals come from
 * ConfigCenter when init runs, and mIsInited guards the report, status and stop methods so they do
 * nothing before setup. initialize defers setup to a background executor and waits for an A/B
 * config update while the switch is closed, while startOnDebug installs and starts BlockCanary
 * only in debuggable builds. FrameMonitor and Flutter hitch data feed the two report methods,
 * which compare durations with the configured thresholds.
 */
package com.zenvelix.android.performance;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.performance.abtest.FPABSwitch;
import com.zenvelix.android.performance.config.ConfigCenter;
import com.zenvelix.android.performancev2.blockcanary.BlockCanary;
import com.zenvelix.android.performancev2.blockcanary.BlockCanaryContext;
import com.zenvelix.android.performancev2.blockcanary.StackSampler;
import com.taobao.trip.common.util.Utils;

import mivevan.android.configcenter.ConfigsUpdateCallback;
import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlockMonitor {
    /**
     * Set only at the end of init's setup; from then on init returns at once.
     */
    private boolean mIsInited = false;
    private BlockCanaryContext blockCanaryContext = new BlockCanaryContext();

    /**
     * Holder is loaded on the first call, so the JVM creates the instance lazily and only once.
     */
    public static BlockMonitor getInstance() {
        return Holder.INSTANCE;
    }

    public void setBlockListener(BlockCanaryContext.BlockListener listener) {
        if(blockCanaryContext != null) {
            blockCanaryContext.setBlockListener(listener);
        }
    }

    /* 灰度开关 */
    public boolean isFlutterCanOpen() {
        // Debuggable builds return true before isMonitorCanOpen is asked, which matters because
        // that method returns false for them; other builds need the hangs_monitor switch and the
        // remote value exactly "1".
        if (Utils.isDebugable(StaticContext.context())) {
            return true;
        }
        if (!isMonitorCanOpen()) return false;
        String switchOn = UniApi.getConfigCenter().getString("zenvelix_performance_kit_config", "hotel_flutter_hitch_detect_on", "0");
        return TextUtils.equals("1", switchOn);
    }

    /* 底层开关 */
    public boolean isMonitorCanOpen() {
        // Returns true only for non-debuggable builds whose hangs_monitor A/B switch is open.
        if (!FPABSwitch.getInstance().isOpen("hangs_monitor")) {
            return false;
        }
        if (Utils.isDebugable(StaticContext.context())) {
            return false;
        }
        return true;
    }

    public void startOnDebug(){
        if(!Utils.isDebugable(StaticContext.context())) return;
        // init(true) skips the switch check; both branches install and start BlockCanary, and they
        // differ only in the one-time init.
        if(!mIsInited){
            init(true);
            BlockCanary.install(StaticContext.context(),blockCanaryContext);
            BlockCanary.get().start();
        }else {
            BlockCanary.install(StaticContext.context(),blockCanaryContext);
            BlockCanary.get().start();
        }
    }
    public boolean isStart(){
        // Before init or install there is no monitor to ask, so false is returned.
        if(mIsInited && BlockCanary.isInstalled()){
            return BlockCanary.get().isStart();
        }
        return false;
    }

    public void stopOnDebug(){
        if(mIsInited && BlockCanary.isInstalled()){
            BlockCanary.get().stop();
        }
    }

    public void setBlockThreshold(int thresholdMillis){
        if(blockCanaryContext != null) {
            blockCanaryContext.setBlockThreshold(thresholdMillis);
        }
    }

    /**
     * Returns the context's current block threshold, or 0 only if the context is missing.
     */
    public int provideBlockThreshold(){
        if(blockCanaryContext != null) {
            return blockCanaryContext.provideBlockThreshold();
        }
        return 0;
    }

    public void initialize() {
        // Runs on the global executor, so the switch and config reads happen off the calling
        // thread.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (isMonitorCanOpen()) {
                    init(false);
                } else {
                    // With the switch closed, setup waits for an fp_ab_switch config update;
                    // init(false) still re-checks the switch itself, and the callback unregisters
                    // after that first update.
                    UniApi.getConfigCenter().register("fp_ab_switch", new ConfigsUpdateCallback() {
                        @Override
                        public void onConfigUpdate(String s, Map<String, String> map) {
                            init(false);
                            UniApi.getConfigCenter().unRegister("fp_ab_switch", null);
                        }
                    }, false);
                }
            }
        };
        GlobalExecutorService.getInstance().execute(runnable);
    }

    public void init(boolean debug) {
        if (mIsInited) {
            return;
        }
        if (!isMonitorCanOpen() && !debug) {
            return;
        }
        // A value of 0, or an absent key since getIntValue returns 0, keeps the context's existing
        // setting; for example recordInterval 500 sets the block threshold to 500 ms.
        JSONObject mMonitorConfig = ConfigCenter.getBlockConfig();

        if (mMonitorConfig.getIntValue("sliceInterval") != 0) {
            blockCanaryContext.setDumpInterval(mMonitorConfig.getIntValue("sliceInterval"));
        }
        if (mMonitorConfig.getIntValue("recordInterval") != 0) {
            blockCanaryContext.setBlockThreshold(mMonitorConfig.getIntValue("recordInterval"));
        }

        if (mMonitorConfig.getIntValue("reportInterval") != 0) {
            blockCanaryContext.setBlockReportInterval(mMonitorConfig.getIntValue("reportInterval"));
        }

        List<String> nameList = Arrays.asList("zenvelix","trip","taobao","alibaba");
        blockCanaryContext.setNameList(nameList);
        try{
            // FrameMetrics listeners exist only from API 24 (N), so older devices skip frame
            // monitoring, and a failure here is swallowed so init still completes.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                FrameMonitor frameMonitor = new FrameMonitor();
                frameMonitor.monitor();
            }
        }catch (Exception e){

        }

        // The flag is set before tracking, so a tracking failure does not make init run again.
        mIsInited = true;
        try {
            // Every config entry is copied as a string into the start event's parameters.
            Map<String, String> params = new HashMap<String, String>();
            for (String key : mMonitorConfig.keySet()) {
                params.put(key, mMonitorConfig.getString(key));
            }
            UniApi.getUserTracker().trackCommitEvent("HangsMonitorStart", "zenvelix_performance", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportFrameBlockInfo(Map map, int cost) {
        if (!mIsInited) {
            return;
        }
        if (map == null) {
            return;
        }
        try {
            // Only frames slower than the report interval are sent; with an interval of 100, a 120
            // ms frame is reported and a 90 ms frame is not.
            if (cost > blockCanaryContext.provideBlockReportInterval()) {
                BlockCanary.reportBlockEvent(map);
            }
        } catch (Exception e) {
        }
    }

    public void reportBlockInfo(Map hitches) {
        if (!mIsInited){
            return;
        }
        if (hitches == null) {
            return;
        }
        try {
            // hitches must hold a hitchMap with double startTime and endTime and a hitches map
            // with name and stack; any other shape throws and is printed below.
            Map hitchMap = (Map) hitches.get("hitchMap");
            Map hitch = (Map) hitches.get("hitches");
            double startTime = (double) hitchMap.get("startTime");
            double endTime = (double) hitchMap.get("endTime");

            String pageName = (String)hitch.get("name");
            String hitchesStack = (String)hitch.get("stack");
            ArrayList<StackSampler.StackInfo> stackList = new ArrayList<StackSampler.StackInfo>();
            StackSampler.StackInfo stackInfo = new StackSampler.StackInfo();
            stackInfo.name = pageName;
            stackInfo.stack = hitchesStack;
            stackList.add(stackInfo);
            // The two checks are independent: with start 1000, end 1350, threshold 300 and report
            // interval 500, the stack is recorded but no event is sent.
            if ((endTime - startTime) > (double)blockCanaryContext.provideBlockThreshold()) {
                BlockCanary.get().reportBlockInfo(pageName, (long)startTime, (long)endTime, (long)startTime, (long)endTime, stackList);
            }

            if (( endTime - startTime) > (double)blockCanaryContext.provideBlockReportInterval()) {
                BlockCanary.reportBlockEvent(hitch);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final class Holder {
        private static final BlockMonitor INSTANCE = new BlockMonitor();
    }

}
