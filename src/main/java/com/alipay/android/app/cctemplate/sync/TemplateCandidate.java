/*
 * Refreshes templates in the background at most once per 24 hours. A single shared instance hands
 * work to a background task. That task compares the stored "last_candidate_time" with the current
 * clock, asks the wallet transport for the list of template JSON strings, and parses each one to
 * get its tplId. It then passes the resulting id-to-JSON map to the engine's loadTemplates and
 * stores the new sync time.
 */
package com.alipay.android.app.cctemplate.sync;

import com.alibaba.fastjson.JSON;
import com.alipay.android.app.cctemplate.CdynamicTemplateEngine;
import com.alipay.android.app.cctemplate.api.ITplProvider;
import com.alipay.android.app.cctemplate.api.ITplTransport;
import com.alipay.android.app.cctemplate.api.TemplateService;
import com.alipay.android.app.cctemplate.model.Template;
import com.alipay.android.app.cctemplate.storage.TemplateSetting;
import com.alipay.android.app.cctemplate.utils.DateUtil;
import com.alipay.android.app.render.api.ICashierRender;
import com.alipay.android.app.safepaybase.SPTaskHelper;
import com.alipay.android.app.safepaylog.utils.LogUtils;
import com.alipay.android.app.safepaylogv2.api.StatisticCollector;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemplateCandidate {
    /**
     * Created lazily on the first instance() call and reused for every later call.
     */
    private static TemplateCandidate instance;

    private TemplateCandidate() {

    }

    public static TemplateCandidate instance() {
        if (instance == null) {
            instance = new TemplateCandidate();
        }
        return instance;
    }

    /**
     * 按照一天一次的时间间隔在后台补偿模板更新
     */
    public void syncTplsCandidate(final ITplProvider context) {
        // The sync runs off the caller's thread, and any Throwable it throws is reported as
        // "TplCandidateEx" instead of being thrown to the caller.
        SPTaskHelper.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    syncCandidate(context);
                } catch (Throwable e) {
                    StatisticCollector.addError(StatisticCollector.GLOBAL_AGENT, "tpl", "TplCandidateEx", e);
                }
            }
        });
    }

    private void syncCandidate(ITplProvider context) {
        // The default of 0 makes the elapsed time huge when no sync has ever been stored, so the
        // first run always goes ahead.
        Long lastSyncTime = Long.valueOf(TemplateSetting.getLong(context.getContext(), "last_candidate_time", 0L));
        Long ms = System.currentTimeMillis() - lastSyncTime;
        // 86,400,000 ms. If the last sync was 23 hours ago, ms is 82,800,000, which is less than
        // day, so the method returns early.
        Long day = 24 * 60 * 60 * 1000L;
        if (ms < day) {
            LogUtils.record(2, "TemplateCandidate::syncCandidate", "距离模板补偿时间不到24h，上次时间：" + DateUtil.format(lastSyncTime));
            return;
        }
        LogUtils.record(2, "TemplateCandidate::syncCandidate", "start");
        CdynamicTemplateEngine engine = new CdynamicTemplateEngine(context);
        ITplTransport transport = TemplateService.getWalletTransport();
        Map<String, Object> params = engine.birdParams(null);
        List<String> templateList = transport.querySyncTpls(params);
        // Returning here skips the timestamp update, so the next call tries again.
        if (templateList == null) {
            LogUtils.record(2, "TemplateCandidate::syncCandidate", "templateList is null");
            return;
        }
        Map<String, String> templatesMap = new HashMap<String, String>();
        for (String jsonTpl : templateList) {
            try {
                Template template = JSON.parseObject(jsonTpl, Template.class);
                // Entries are keyed by tplId, so a later JSON with the same id replaces an earlier
                // one.
                templatesMap.put(template.tplId, jsonTpl);
            } catch (Throwable e) {
                // 单个模板解析异常不影响后续处理
                StatisticCollector.addError(StatisticCollector.GLOBAL_AGENT, "tpl", "TplCandidateTplsParseEx", e);
            }
        }
        if (!templatesMap.isEmpty()) {
            engine.loadTemplates(templatesMap, 2, transport, null, StatisticCollector.GLOBAL_AGENT,
                    new ICashierRender.RenderParams(false));
        }
        // The time is saved even when no template parsed, which defers any retry by 24 hours.
        TemplateSetting.putLong(context.getContext(), "last_candidate_time", System.currentTimeMillis());
    }
}
