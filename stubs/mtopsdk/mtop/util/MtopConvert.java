// Stand-in for the mtop gateway SDK's converters: a request data object to an MtopRequest (API_NAME,
// VERSION, NEED_ECODE and NEED_SESSION fields name the API, every other field is a parameter), and
// an answer's JSON body to the caller's BaseOutDo class.
package mtopsdk.mtop.util;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class MtopConvert {
    private static final String API_NAME = "API_NAME";
    private static final String VERSION = "VERSION";
    private static final String NEED_ECODE = "NEED_ECODE";
    private static final String NEED_SESSION = "NEED_SESSION";

    public static MtopRequest inputDoToMtopRequest(Object inputDo) {
        if (inputDo == null) {
            return null;
        }
        MtopRequest request = new MtopRequest();
        Map<String, String> params = new HashMap<>();
        for (Class<?> c = inputDo.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                String name = field.getName();
                if (field.isSynthetic() || name.contains("$") || "serialVersionUID".equals(name)) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(Modifier.isStatic(field.getModifiers()) ? null : inputDo);
                    if (API_NAME.equals(name)) {
                        if (request.getApiName() == null && value != null) {
                            request.setApiName(value.toString());
                        }
                    } else if (VERSION.equals(name)) {
                        if (request.getVersion() == null && value != null) {
                            request.setVersion(value.toString());
                        }
                    } else if (NEED_ECODE.equals(name)) {
                        request.setNeedEcode(value != null && Boolean.parseBoolean(value.toString()));
                    } else if (NEED_SESSION.equals(name)) {
                        request.setNeedSession(value != null && Boolean.parseBoolean(value.toString()));
                    } else if (!Modifier.isStatic(field.getModifiers()) && value != null && !params.containsKey(name)) {
                        params.put(name, toParam(value));
                    }
                } catch (Exception e) {
                    // an unreadable field is left out of the parameters
                }
            }
        }
        request.dataParams = params;
        request.setData(ReflectUtil.converMapToDataStr(params));
        return request;
    }

    private static String toParam(Object value) {
        if (value instanceof CharSequence || value instanceof Number || value instanceof Boolean
                || value instanceof Character || value instanceof Enum) {
            return value.toString();
        }
        return JSON.toJSONString(value);
    }

    public static BaseOutDo mtopResponseToOutputDO(MtopResponse response, Class<?> outClass) {
        if (response == null) {
            return null;
        }
        return convertJsonToOutputDO(response.getBytedata(), outClass);
    }

    public static BaseOutDo convertJsonToOutputDO(byte[] bytes, Class<?> outClass) {
        if (bytes == null || bytes.length == 0 || outClass == null) {
            return null;
        }
        try {
            Object out = JSON.parseObject(new String(bytes, StandardCharsets.UTF_8), outClass);
            return out instanceof BaseOutDo ? (BaseOutDo) out : null;
        } catch (Exception e) {
            return null;
        }
    }
}
