/*
 * Turns a Request into a fusion MTOP message by reflecting over the request-parameter object.
 * Fields named API_NAME, VERSION, NEED_ECODE and NEED_SESSION fill the fixed MtopInputDo, and
 * every other non-null field becomes a string entry in the dynamic parameters. The returned
 * message uses MtopOutputDo as its wire type and converts that type's data node into the caller's
 * response class. Headers and the HTTP verb are applied after parsing.
 */
package mivevan.android.mtop;

import com.alibaba.fastjson.JSON;

import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.fusion.mtop.msg.NetTaskMessage;
import mivevan.android.uniapi.UniApi;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopRequestConvert {
    private static final String SERIAL_VERSION_UID = "serialVersionUID";
    private static final String API_NAME = "API_NAME";
    private static final String VERSION = "VERSION";
    private static final String NEED_ECODE = "NEED_ECODE";
    private static final String NEED_SESSION = "NEED_SESSION";
    private static final String ORIGINALJSON = "ORIGINALJSON";

    /**
     * Request headers are copied onto the message after parsing, and any reflection error
     * propagates to the caller, which FusionMtopCall reports through onFailure.
     */
    static MTopNetTaskMessage<MtopInputDo> requestToNetMessage(Request request, Class<?> resCls) throws IllegalAccessException {
        MTopNetTaskMessage<MtopInputDo> msg = parseRequest(request, resCls);
        for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
            msg.addHeader(entry.getKey(), entry.getValue());
        }
        msg.setHttpType(httpMethod(request));
        return msg;
    }

    private static NetTaskMessage.HTTP_TYPE httpMethod(Request request) {
        NetTaskMessage.HTTP_TYPE ret;
        HttpMethod httpMethod = request.getHttpMethod();
        // A null method throws NullPointerException at this switch, and that exception also ends
        // up in onFailure.
        switch (httpMethod) {
            case GET:
                ret = NetTaskMessage.HTTP_TYPE.HTTP_TYPE_GET;
                break;
            case POST:
                ret = NetTaskMessage.HTTP_TYPE.HTTP_TYPE_POST;
                break;
            case PATCH:
                ret = NetTaskMessage.HTTP_TYPE.HTTP_TYPE_PATCH;
                break;
            // HEAD and PUT have no separate mapping and are sent as GET.
            default:
                ret = NetTaskMessage.HTTP_TYPE.HTTP_TYPE_GET;
        }
        return ret;
    }

    /**
     * 解析业务参数
     */
    private static MTopNetTaskMessage<MtopInputDo> parseRequest(Request request, Class<?> resCls) throws IllegalAccessException {
        Map<String, String> dymaicparam = new HashMap<>();
        MtopInputDo mtopInputDo = new MtopInputDo();
        Object requestParams = request.getRequestParams();
        Class<?> dataClz = requestParams.getClass();
        // Public fields include inherited ones, while declared fields include private ones of the
        // class itself; the set keeps a field that appears in both lists only once.
        HashSet<Field> fields = new HashSet<Field>();
        fields.addAll(Arrays.asList(dataClz.getFields()));
        fields.addAll(Arrays.asList(dataClz.getDeclaredFields()));
        for (Field field : fields) {
            String name = field.getName();
            // Names containing a dollar sign are compiler-generated, such as the outer-instance
            // reference of an inner class, so they never reach the server.
            if (name.contains("$") || name.equals(SERIAL_VERSION_UID) || name.equals(ORIGINALJSON)) {
                continue;
            }
            // Needed because declared fields may be private; without it field.get throws
            // IllegalAccessException.
            field.setAccessible(true);
            switch (name) {
                case API_NAME: {
                    // A null API_NAME or VERSION leaves the MtopInputDo field null rather than
                    // storing the text null.
                    Object apiObj = field.get(requestParams);
                    if (apiObj != null) {
                        mtopInputDo.API_NAME = apiObj.toString();
                    }
                    continue;
                }
                case VERSION: {
                    Object versionObj = field.get(requestParams);
                    if (versionObj != null) {
                        mtopInputDo.VERSION = versionObj.toString();
                    }
                    continue;
                }
                case NEED_ECODE: {
                    mtopInputDo.NEED_ECODE = field.getBoolean(requestParams);
                    continue;
                }
                case NEED_SESSION: {
                    mtopInputDo.NEED_SESSION = field.getBoolean(requestParams);
                    continue;
                }

                // 动态字段塞入dynamicparam
                default:
                    // Null values are omitted, strings are sent as they are, and other values are
                    // serialized to JSON: an int field of 3 becomes "3" and a list holding a and b
                    // becomes ["a","b"].
                    Object o = field.get(requestParams);
                    if (o != null) {
                        if (o instanceof String) {
                            dymaicparam.put(name, o.toString());
                        } else {
                            String json = JSON.toJSONString(o);
                            dymaicparam.put(name, json);
                        }
                    }
                    continue;
            }
        }
        // The response is first decoded into MtopOutputDo and then narrowed to resCls by
        // convertToNeedObject, which the actor calls for network and cache responses alike.
        MTopNetTaskMessage<MtopInputDo> msg = new MTopNetTaskMessage<MtopInputDo>(mtopInputDo, MtopOutputDo.class) {
            @Override
            public Object convertToNeedObject(Object obj) {
                // Parse failures are logged and give null, which the actor tracks as a parse
                // error, so callers never receive a value that is not of type T.
                if (obj instanceof MtopOutputDo) {
                    MtopOutputDo outputDo = (MtopOutputDo) obj;
                    JSON data = outputDo.getData();
                    try {
                        return JSON.toJavaObject(data, resCls);
                    } catch (Throwable e) {
                        UniApi.getLogger().e("mtop.convertToNeedObject", "response parse error", e);
                        return null;
                    }
                }
                // Objects other than MtopOutputDo, such as prefetched data, are returned
                // unchanged.
                return obj;
            }
        };
        msg.setDynamicParams(dymaicparam);
        return msg;
    }

    /**
     * Wire-level output object whose data holds the raw JSON node that is later converted to the
     * caller's class.
     */
    static class MtopOutputDo extends BaseOutDo {

        JSON data;

        @Override
        public JSON getData() {
            return data;
        }

        public void setData(JSON data) {
            this.data = data;
        }
    }

    /**
     * Fixed MTOP request fields, read by MtopConvert.inputDoToMtopRequest in the actor; the
     * upper-case names match the request-object fields that parseRequest looks for.
     */
    static class MtopInputDo implements IMTOPDataObject {

        public String API_NAME;
        public String VERSION;
        public boolean NEED_ECODE;
        public boolean NEED_SESSION;

        private MtopInputDo() {
        }

        private MtopInputDo(String api, String version, boolean needecode, boolean needsession) {
            API_NAME = api;
            VERSION = version;
            NEED_ECODE = needecode;
            NEED_SESSION = needsession;
        }
    }
}
