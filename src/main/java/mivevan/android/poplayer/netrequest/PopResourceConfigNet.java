/*
 * Plain beans that fastjson and the mtop layer fill from JSON, reached through their getter and
 * setter pairs. PopResourceRequest carries fixed call settings plus per-call page url, spm and
 * extra parameters. PopResourceResponse wraps a PopResource as its data. PopResource holds string
 * status fields, a list of PopResult, a Ctx of debug JSON and a raw disablePages array. Each
 * PopResult pairs a PopInfoBean of display settings with an untyped resource object, and values
 * that look numeric, such as layerIndex and threshold, stay strings.
 */
package mivevan.android.poplayer.netrequest;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Holds the request and response beans for the mtop.zenvelix.crm.popresource call. PopResult is also
 * reused for popups arriving by push.
 */
public class PopResourceConfigNet {

    /**
     * The upper-case public fields keep their initial values unless a caller changes them. The
     * three lower-case fields are the per-call parameters and are null until set.
     */
    public static class PopResourceRequest implements IMTOPDataObject, Serializable {
        public String API_NAME = "mtop.zenvelix.crm.popresource";
        public String VERSION = "1.0";
        public boolean NEED_SESSION = true;
        public boolean NEED_ECODE = true;

        public String url;
        public String spm;
        public String extraParams;
    }

    /**
     * getData overrides BaseOutDo's Object-returning getter, so callers must cast the result to
     * PopResource. The typed setter is what lets binding place the "data" JSON into a PopResource.
     */
    public static class PopResourceResponse extends BaseOutDo implements IMTOPDataObject, Serializable {
        private PopResource data;

        @Override
        public Object getData() {
            return data;
        }

        public void setData(PopResource rspData) {
            this.data = rspData;
        }
    }

    /**
     * success is a String rather than a boolean, so callers compare its text. result stays null
     * when the key is missing from the response.
     */
    public static class PopResource implements Serializable {

        private String success;
        private String systemTime;
        private String traceId;
        private List<PopResult> result;
        private String code;
        private String err;
        private String errDetail;
        private String server;

        private Ctx ctx;

        /**
         * Kept as an unparsed JSONArray, so each element's shape is left to the reader.
         */
        private JSONArray disablePages;

        public String getSuccess() {
            return success;
        }

        public void setSuccess(String success) {
            this.success = success;
        }

        public String getSystemTime() {
            return systemTime;
        }

        public void setSystemTime(String systemTime) {
            this.systemTime = systemTime;
        }

        public String getTraceId() {
            return traceId;
        }

        public void setTraceId(String traceId) {
            this.traceId = traceId;
        }

        public List<PopResult> getResult() {
            return result;
        }

        public void setResult(List<PopResult> result) {
            this.result = result;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getErr() {
            return err;
        }

        public void setErr(String err) {
            this.err = err;
        }

        public String getErrDetail() {
            return errDetail;
        }

        public void setErrDetail(String errDetail) {
            this.errDetail = errDetail;
        }

        public String getServer() {
            return server;
        }

        public void setServer(String server) {
            this.server = server;
        }

        public Ctx getCtx() {
            return ctx;
        }

        public void setCtx(Ctx ctx) {
            this.ctx = ctx;
        }

        public JSONArray getDisablePages() {
            return disablePages;
        }

        public void setDisablePages(JSONArray disablePages) {
            this.disablePages = disablePages;
        }

        /**
         * debugInfo is a list of raw JSON objects with no fixed schema, null when absent.
         */
        public static class Ctx implements Serializable {
            private List<JSONObject> debugInfo;

            public List<JSONObject> getDebugInfo() {
                return debugInfo;
            }

            public void setDebugInfo(List<JSONObject> debugInfo) {
                this.debugInfo = debugInfo;
            }
        }

        /**
         * Shared by the network response and the push path. popInfo may be null after binding, and
         * the push parser discards such entries.
         */
        public static class PopResult implements Serializable {

            /**
             * 弹层基础数据
             */
            private PopInfoBean popInfo;

            /**
             * Stored as an untyped JSONObject and not mapped to a bean, so its keys are not
             * checked here.
             */
            private JSONObject resource;

            public PopResult() {
            }

            public PopInfoBean getPopInfo() {
                return popInfo;
            }

            public void setPopInfo(PopInfoBean popInfo) {
                this.popInfo = popInfo;
            }

            public JSONObject getResource() {
                return resource;
            }

            public void setResource(JSONObject resource) {
                this.resource = resource;
            }

            /**
             * Every field is a String and null until bound. The public no-argument constructor
             * lets fastjson create the bean before calling the setters.
             */
            public static class PopInfoBean implements Serializable {

                /**
                 * 层次结构
                 */
                private String layerIndex;

                /**
                 * Null when the payload has no poplayerUrl key. Only the SSR fields below offer
                 * other content sources.
                 */
                private String poplayerUrl;

                /**
                 * A string flag, not a boolean, so any text the server sends is stored unchanged.
                 */
                private String resumeNeedRender;

                /**
                 * 阈值
                 */
                private String threshold;

                /**
                 * 类型
                 */
                private String type;

                /**
                 * popSSR渲染的HTML
                 */
                private String popSsrHtml;

                /**
                 * popSSR渲染的HTML URL
                 */
                private String popSsrUrl;

                /**
                 * 弹层的omegaConf配置
                 */
                private String nativeOmegaConfig;

                /**
                 * Raw script text or reference, stored as received.
                 */
                private String umdJS;

                public PopInfoBean() {
                }

                public String getLayerIndex() {
                    return layerIndex;
                }

                /**
                 * The push parser writes String.valueOf(100), that is "100", here when the value
                 * is empty, so readers expecting a number must parse it.
                 */
                public void setLayerIndex(String layerIndex) {
                    this.layerIndex = layerIndex;
                }

                public String getPoplayerUrl() {
                    return poplayerUrl;
                }

                public void setPoplayerUrl(String poplayerUrl) {
                    this.poplayerUrl = poplayerUrl;
                }

                public String getResumeNeedRender() {
                    return resumeNeedRender;
                }

                public void setResumeNeedRender(String resumeNeedRender) {
                    this.resumeNeedRender = resumeNeedRender;
                }

                public String getThreshold() {
                    return threshold;
                }

                public void setThreshold(String threshold) {
                    this.threshold = threshold;
                }

                public String getType() {
                    return type;
                }

                /**
                 * The push parser sets "in_app_push" when this is empty, so pushed popups always
                 * carry a type.
                 */
                public void setType(String type) {
                    this.type = type;
                }

                public String getPopSsrHtml() {
                    return popSsrHtml;
                }

                public void setPopSsrHtml(String popSsrHtml) {
                    this.popSsrHtml = popSsrHtml;
                }

                public String getPopSsrUrl() {
                    return popSsrUrl;
                }

                public void setPopSsrUrl(String popSsrUrl) {
                    this.popSsrUrl = popSsrUrl;
                }

                public String getNativeOmegaConfig() {
                    return nativeOmegaConfig;
                }

                public void setNativeOmegaConfig(String nativeOmegaConfig) {
                    this.nativeOmegaConfig = nativeOmegaConfig;
                }

                public String getUmdJS() {
                    return umdJS;
                }

                public void setUmdJS(String umdJS) {
                    this.umdJS = umdJS;
                }
            }
        }

    }
}
