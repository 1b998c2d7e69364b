/*
 * Fetches a batch of templates, trying the CDN first and falling back to the tms transport. Each
 * id-to-params entry becomes a download item, and all items are downloaded in parallel on
 * SPTaskHelper.ioExecutor. Each body is then decrypted with an AES key derived from its tplHash,
 * its MD5 is checked against that hash, and it is rewrapped as tms-style JSON. Ids that succeed
 * leave a working copy of the request map, and whatever remains goes to
 * ITplTransport.fetchTemplates. The caller's TemplateInfo objects are shared state, receiving an
 * update source and a download time.
 */
package com.alipay.android.app.cctemplate.transport;

import static com.alipay.android.app.safepaylogv2.api.StatisticCollector.GLOBAL_AGENT;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.alipay.android.app.cctemplate.api.ITplTransport;
import com.alipay.android.app.cctemplate.transport.CdnDownloader.CdnHttpResponse;
import com.alipay.android.app.cctemplate.utils.MD5;
import com.alipay.android.app.safepaybase.SPTaskHelper;
import com.alipay.android.app.safepaylog.api.LogItem.TemplateInfo;
import com.alipay.android.app.safepaylog.api.LogItem.TemplateUpdateSource;
import com.alipay.android.app.safepaylog.utils.LogUtils;
import com.alipay.android.app.safepaylogv2.api.StatisticCollector;

import java.nio.charset.Charset;
import java.security.Key;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * 用于处理通过 URL 直接从 CDN 下载模板的逻辑
 */
class TplCdnDownloader {

    /**
     * Returns the CDN results first, then the tms results, each as a JSON string. The caller's
     * mTemplates is copied, and only the copy shrinks as CDN downloads succeed. Exceptions from
     * the tms transport propagate; CDN failures are caught per template and only move that
     * template to the fallback set.
     */
    public static List<String> fetchTemplates(Context context, ITplTransport transport, Map<String,String> mTemplates,Map<String, TemplateInfo> mTemplatesInfo) throws Exception {
        //templates 所有需要下载的模板
        Map<String, String> templates = new HashMap<String, String>(mTemplates);
        LogUtils.record(
                2,
                "TplCdnDownloader::fetchTemplates",
                "准备从 CDN 下载模板，tms 下载通道 " + transport + "，需要下载的模板 " + templates
        );
        //得到的模板
        Pair<List<TplCdnDownloadItem>, Map<String, String>> objects = buildDownloadItemFromIdParamsPairs(templates);
        List<TplCdnDownloadItem> downloadItems = objects.first;
        // Entries without a tplUrl are marked TMS here, before the fallback loop, so that loop's
        // Unset check keeps them as TMS rather than CDNFailedThenTMS.
        for (Entry<String, String> entry : objects.second.entrySet()) {
            TemplateInfo templateInfo = mTemplatesInfo.get(entry.getKey());
            if (templateInfo != null) {
                templateInfo.setUpdateSource(TemplateUpdateSource.TMS);
            }
        }
        // 先进行 CDN 下载
        Map<TplCdnDownloadItem, CdnHttpResponse> cdnResult = joinDownloadCheckedTemplates(context, downloadItems, mTemplatesInfo);
        Map<String, String> cdnSuccResult = getCdnSuccResult(cdnResult);
        for (Entry<String, String> entry : cdnSuccResult.entrySet()) {
            String key = entry.getKey();
            templates.remove(key);
            TemplateInfo templateInfo = mTemplatesInfo.get(key);
            if (templateInfo != null) {
                templateInfo.setUpdateSource(TemplateUpdateSource.CDN);
            }
        }

        LogUtils.record(
                2,
                "TplCdnDownloader::fetchTemplates",
                "需要从 tms 下载的模板：" + templates
        );
        if (!templates.isEmpty()) {
            LogUtils.record(
                    2,
                    "TplCdnDownloader::fetchTemplates",
                    "TplCdnHasFallback - 有模板需要从 tms 下载: " + templates.keySet()
            );
        }
        // 尚未标记来源的剩余模板标记为 CDN 失败后改走 tms
        for (Entry<String, String> entry : templates.entrySet()) {
            Entry<String, String> e = entry;
            // Reached by ids whose download, decryption or hash check failed. Also reached by ids
            // whose params were not valid JSON, which were dropped from both the item list and the
            // bad-items map.
            TemplateInfo templateInfo = mTemplatesInfo.get(e.getKey());
            if (templateInfo != null && templateInfo.getInnerUpdateSource() == TemplateUpdateSource.Unset) {
                templateInfo.setUpdateSource(TemplateUpdateSource.CDNFailedThenTMS);
            }
        }
        // 再次尝试通过 tms 获取模板
        List<String> tmsResult = fallbackFetchTemplatesFromTms(transport, templates);
        LogUtils.record(
                2,
                "TplCdnDownloader::fetchTemplates",
                "从 tms 下载到 " + tmsResult.size() + " 个模板"
        );
        // A size mismatch only logs; templates missing from both sources are simply absent from
        // the returned list.
        if (templates.size() != tmsResult.size()) {
            LogUtils.record(
                    2,
                    "TplCdnDownloader::fetchTemplates",
                    "TplCdnHasFailure - 有模板下载失败: 成功 " + tmsResult.size() + " 个，共 " + templates.size() + " 个"
            );
        }
        // 合并成最终结果
        List<String> finalResult = new ArrayList<String>();
        finalResult.addAll(cdnSuccResult.values());
        finalResult.addAll(tmsResult);
        // 返回
        return finalResult;
    }

    /**
     * Output alphabet for getSecretFromTplHash: every derived character is an index from 0 to 15
     * into this table.
     */
    private final static char[] hexChars = "0123456789abcdef".toCharArray();

    /**
     * 将 CDN 下载结果解密、校验，并封装成与 tms 返回模板结果一致的格式
     */
    private static Map<String, String> getCdnSuccResult(Map<TplCdnDownloadItem, CdnHttpResponse> downloadResults) {
        // Keyed by the item's tplId. Each failed step records a statistic and skips the entry, and
        // downloads that failed or timed out have no entry in downloadResults at all.
        Map<String, String> successResults = new HashMap<String, String>();
        for (Entry<TplCdnDownloadItem, CdnHttpResponse> result : downloadResults.entrySet()) {
            TplCdnDownloadItem dld = result.getKey();
            CdnHttpResponse resp = result.getValue();
            byte[] decryptedBytes;
            String decryptedText;
            if (dld == null) {
                StatisticCollector.addError(StatisticCollector.GLOBAL_AGENT, "tpl", "TplCdnEmptyResp", "dld=null");
                continue;
            }
            if (resp == null) {
                StatisticCollector.addError(StatisticCollector.GLOBAL_AGENT, "tpl", "TplCdnEmptyResp", "resp=null");
                continue;
            }
            if (resp.response == null) {
                StatisticCollector.addError(StatisticCollector.GLOBAL_AGENT, "tpl", "TplCdnEmptyResp", "respbytes=null");
                continue;
            }
            LogUtils.record(
                    2,
                    "TplCdnDownloader::fetchTemplates",
                    "下载 " + dld.tplId + " 模板的结果 " + resp
            );
            try {
                long startTime = SystemClock.elapsedRealtime();
                // A null or wrong-length tplHash makes getSecretFromTplHash throw inside this try,
                // so it is counted as a decrypt error, the same as a bad payload or bad padding.
                decryptedBytes = decryptTplRaw(getSecretFromTplHash(dld.tplHash), resp.response);
                decryptedText = new String(decryptedBytes, Charset.forName("UTF-8"));
                long duration = SystemClock.elapsedRealtime() - startTime;
                LogUtils.record(
                        2,
                        "TplCdnDownloader::fetchTemplates",
                        "模板 " + dld.tplId + " 解码时间 " + duration + " ms"
                );
                StatisticCollector.addPerformance(GLOBAL_AGENT, "tplUpdate", "decryptData", duration);
            } catch (Exception e) {
                LogUtils.record(
                        2,
                        "TplCdnDownloader::fetchTemplates",
                        "模板 " + dld.tplId + " 解码错误"
                );
                StatisticCollector.addError(GLOBAL_AGENT, "tpl", "TplCdnDecryptEx", e);
                continue;
            }
            // 校验解密后内容的 MD5 与下发的 tplHash 是否一致
            String recTplHash = MD5.encryptMd5_32_byte(decryptedBytes);
            String sendTplHash = dld.tplHash;
            // The decrypted bytes must hash back, ignoring case, to the same tplHash that produced
            // the key; otherwise the entry is dropped.
            if (TextUtils.isEmpty(sendTplHash) || !sendTplHash.equalsIgnoreCase(recTplHash)) {
                LogUtils.record(
                        2,
                        "TplCdnDownloader::fetchTemplates",
                        "模板 " + dld.tplId + " 校验错误(应为 " + sendTplHash + " - 实为 " + recTplHash + ")"
                );
                StatisticCollector.addError(GLOBAL_AGENT, "tpl", "TplCdnHashError", "");
                continue;
            }
            // Carries the same fields as a tms reply so callers can treat both sources alike;
            // params that are missing become empty strings through optString.
            JSONObject tmsTplInfo = new JSONObject();
            try {
                tmsTplInfo.put("data", decryptedText);
                tmsTplInfo.put("publishVersion", dld.tplInfo.optString("publishVersion"));
                tmsTplInfo.put("time", dld.tplInfo.optString("time"));
                tmsTplInfo.put("tplVersion", dld.tplInfo.optString("tplVersion"));
                tmsTplInfo.put("format", dld.tplInfo.optString("format"));
                String tplId = dld.tplInfo.optString("tplId");
                tmsTplInfo.put("tplId", tplId);
                // The tag and name come from the tplId field inside the params, which may differ
                // from the map key used in successResults.
                Pair<String, String> pair = getTagAndNameFromTplId(tplId);
                tmsTplInfo.put("tag", pair.first);
                tmsTplInfo.put("name", pair.second);
            } catch (Throwable e) {
                StatisticCollector.addError(StatisticCollector.GLOBAL_AGENT, "tpl", "TplCdnConvTmsEx", e);
                continue;
            }
            LogUtils.record(
                    2,
                    "TplCdnDownloader::fetchTemplates",
                    "已经将 " + dld.tplId + " 模板 CDN 结果拼装为 tms 兼容结果"
            );
            successResults.put(dld.tplId, tmsTplInfo.toString());
        }
        return successResults;
    }

    /**
     * 解密模板
     */
    public static byte[] decryptTplRaw(byte[] key, byte[] payload) throws Exception {
        // Uses ECB with PKCS5 padding. A payload that is not a whole number of 16-byte blocks, or
        // whose padding is bad, makes doFinal throw.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        Key secretKey = new SecretKeySpec(key, "AES");
        cipher.init(Cipher.DECRYPT_MODE, secretKey);
        return cipher.doFinal(payload);
    }

    /**
     * Derives a key from a 32-character hex hash by swapping its halves and passing each character
     * through XOR with a mask and modulo 16, twice. The middle 16 characters of the result become
     * the key, as UTF-8 bytes. A null hash throws NullPointerException, and any other length
     * throws RuntimeException.
     */
    public static byte[] getSecretFromTplHash(String hashHex) throws RuntimeException {
        char[] input = hashHex.toCharArray();
        char[] result = new char[32];
        if (input.length != 32) {
            throw new RuntimeException("Wrong hash length: " + input.length);
        }
        // After these two copies, result holds the input's second half followed by its first half.
        System.arraycopy(input, 0, result, 16, 16);
        System.arraycopy(input, 16, result, 0, 16);
        // The first mask is the input's second character, taken before the swap. Example: with
        // result[i] 'a' (97) and mask '3' (51), 97 ^ 51 = 82 and 82 % 16 = 2, which gives '2'.
        char mask = input[1];
        char[] buffer = new char[32];
        for (int i = 0; i < result.length; i++) {
            char tmp = (char) (result[i] ^ mask);
            tmp = (char) (tmp % hexChars.length);
            buffer[i] = hexChars[tmp];
        }
        // The second pass masks with the first pass's own second character, so buffer[1] itself
        // always becomes hexChars[0], '0'.
        mask = buffer[1];
        for (int i = 0; i < buffer.length; i++) {
            char tmp = (char) (buffer[i] ^ mask);
            tmp = (char) (tmp % hexChars.length);
            buffer[i] = hexChars[tmp];
        }
        char[] keyChars = new char[16];
        // Copies buffer[8..23]. Every character is lowercase hex, so the key is 16 bytes and
        // selects AES-128.
        System.arraycopy(buffer, 8, keyChars, 0, keyChars.length);
        return new String(keyChars).getBytes(Charset.forName("UTF-8"));
    }

    /**
     * Holds the parsed params plus the fields needed to download and verify one template. It has
     * no equals override, so as a map key it is matched by identity.
     */
    private static final class TplCdnDownloadItem {

        final JSONObject tplInfo;
        final String tplId;
        final String tplUrl;
        final String tplHash;

        private TplCdnDownloadItem(JSONObject tplInfo, String tplId, String tplUrl, String tplHash) {
            this.tplInfo = tplInfo;
            this.tplId = tplId;
            this.tplUrl = tplUrl;
            this.tplHash = tplHash;
        }

        @Override
        public String toString() {
            return "<TplCdnDownloadItem id=" + tplId + " url=" + tplUrl + " hash=" + tplHash + ">";
        }
    }


    /**
     * Splits the request map into download items, for entries with a tplUrl, and bad items
     * returned in .second, for entries without one. An entry whose value is not valid JSON lands
     * in neither and is only counted as a statistic.
     */
    private static Pair<List<TplCdnDownloadItem>, Map<String, String>> buildDownloadItemFromIdParamsPairs(Map<String, String> pairs) {
        List<TplCdnDownloadItem> list = new ArrayList<TplCdnDownloadItem>();
        Map<String, String> badItems = new HashMap<String, String>();
        for (Entry<String, String> entry : pairs.entrySet()) {
            try {
                String tplId = entry.getKey();       //id参数
                JSONObject tplInfo = new JSONObject(entry.getValue());   //数据参数
                String tplUrl = tplInfo.optString("tplUrl");
                String tplHash = tplInfo.optString("tplHash");
                if (TextUtils.isEmpty(tplUrl)) {
                    badItems.put(entry.getKey(), entry.getValue());
                    continue;
                }
                list.add(new TplCdnDownloadItem(tplInfo, tplId, tplUrl, tplHash)); //增加下载项,后面通过tplInfo.optString("publishVersion")等方式需要取
            } catch (Exception e) {
                StatisticCollector.addError(StatisticCollector.GLOBAL_AGENT, "tpl", "TplCdnCreateDldEx", e.getMessage());
            }
        }
        LogUtils.record(
                2,
                "TplCdnDownloader::fetchTemplates",
                "合法下载项: " + list);
        return new Pair<List<TplCdnDownloadItem>, Map<String, String>>(list, badItems);
    }

    // 并发控制
    private static Map<TplCdnDownloadItem, CdnHttpResponse> joinDownloadCheckedTemplates(final Context context, List<TplCdnDownloadItem> items, Map<String, TemplateInfo> mTemplatesInfo) {
        // A concurrent map is needed because each task writes to it from its own executor thread.
        final Map<TplCdnDownloadItem, CdnHttpResponse> requestResult = new ConcurrentHashMap<TplCdnDownloadItem, CdnHttpResponse>();

        List<Callable<Void>> tasks = new ArrayList<Callable<Void>>();
        for (final TplCdnDownloadItem dldItem : items) {
            // Looked up once per item, before the task runs; it may be null, which doHttpRequest
            // accepts.
            final TemplateInfo templateInfo = mTemplatesInfo.get(dldItem.tplId);
            tasks.add(
                    new Callable<Void>() {
                        public Void call() throws Exception {
                            // Every throwable is caught so one failed download cannot affect the
                            // others; a failure just leaves no entry in requestResult.
                            try {
                                //开始请求
                                CdnHttpResponse downloadRequest = CdnDownloader.doHttpRequest(context, dldItem.tplUrl, templateInfo);
                                requestResult.put(dldItem, downloadRequest);
                            } catch (Throwable e) {
                                StatisticCollector.addError(StatisticCollector.GLOBAL_AGENT, "tpl", "TplCdnDoRequestEx", e);
                            }
                            return null;
                        }
                    }
            );
        }
        long startTime = SystemClock.elapsedRealtime();
        LogUtils.record(
                2,
                "TplCdnDownloader::fetchTemplates",
                "并发进行 " + tasks.size() + " 个模板下载"
        );
        try {
            // Blocks until every task finishes or 20 s pass. Tasks still running then are
            // cancelled, and whatever requestResult holds at return is taken as the full result.
            SPTaskHelper.ioExecutor.invokeAll(tasks, 20, TimeUnit.SECONDS);
        } catch (Throwable e) {
            StatisticCollector.addError(StatisticCollector.GLOBAL_AGENT, "tpl", "TplCdnThreadEx", e);
        }
        LogUtils.record(
                2,
                "TplCdnDownloader::fetchTemplates",
                "所有模板下载请求结束，总耗时 " + (SystemClock.elapsedRealtime() - startTime) + "ms"
        );
        return requestResult;
    }

    private static List<String> fallbackFetchTemplatesFromTms(ITplTransport transport, Map<String, String> templates) throws Exception {
        long startTime = SystemClock.elapsedRealtime();
        // A null or empty map returns an empty list without calling the transport, so when every
        // CDN download succeeds no tms request is made.
        if (templates == null || templates.isEmpty()) {
            return new ArrayList<String>();
        }
        List<String> result = transport.fetchTemplates(templates);
        // A null transport result is treated as zero templates fetched.
        if (result == null) {
            return new ArrayList<String>();
        }
        LogUtils.record(
                2,
                "TplCdnDownloader::fallbackFetchTemplatesFromTms",
                "使用 tms 下载完成，耗时 " + (SystemClock.elapsedRealtime() - startTime) + "ms"
        );
        return result;
    }

    private static Pair<String, String> getTagAndNameFromTplId(String tplId) {
        if (tplId == null) {
            return new Pair<String, String>("", "");
        }
        // Splits on the first '@' only: "abc@def@g" gives tag "abc" and name "def@g". Without an
        // '@', the whole id is the tag and the name is empty.
        String[] strArray = tplId.split("@", 2);
        String tag = strArray.length > 0 ? strArray[0] : "";
        String name = strArray.length > 1 ? strArray[1] : "";
        return new Pair<String, String>(tag, name);
    }
}
