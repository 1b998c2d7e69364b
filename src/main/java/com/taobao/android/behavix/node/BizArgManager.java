/*
 * Normalizes the business arguments attached to a behaviour-tracking node into key/value maps and,
 * for configured scene/action keys, into database column values. bizArgsNormalize and
 * mergeBizArgMap wrap their input in a BHXBizArgsParseObj. Which parse path runs depends on the
 * input's source: a UT-plugin string is split character by character, while a native array or map
 * is decoded element by element. Nested JSON values become JSONObjects, and percent-encoded values
 * are URL-decoded repeatedly. The result is written to the node's bizArgKVMapObject, bizArgKVMap
 * and bizArgKVS. A per-key rule from the static bizArgRulesConfig can then rewrite an array input
 * with decoding, regular expressions and a field-to-column mapping, with errors tallied in a
 * ParseStatus.
 */
package com.taobao.android.behavix.node;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.analytics.utils.StringUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavix.UserActionUtils;
import com.taobao.android.behavix.behavixswitch.BehaviXSwitch;
import com.taobao.android.behavix.safe.BehaviXMonitor;
import com.taobao.android.behavix.utils.Debuggable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BizArgManager {

    /**
     * Rules keyed by sceneActionKey, each holding enableParse, fieldsDecodingMap,
     * fieldsParseExpress and fieldsMap. It stays an empty object when the switch is empty or
     * parses to null, and then no rule path runs.
     */
    private static JSONObject bizArgRulesConfig = new JSONObject();
    private static BizArgManager instance;

    /**
     * Cap on the running decode counter that decodingValue shares across one parse object. It
     * limits how many times a value may be URL-decoded recursively.
     */
    private static int BHX_BIZARGS_MAX_DECODE_COUNT = 5;

    /**
     * Reads the rule switch once, so the rules are fixed from the first getInstance call on.
     */
    private BizArgManager() {
        String configStr = BehaviXSwitch.getSwitch("bizArgsRulesConfig", "");
        if (!TextUtils.isEmpty(configStr)) {
            JSONObject jsonObject = JSON.parseObject(configStr);
            if (jsonObject != null) {
                bizArgRulesConfig = jsonObject;
            }
        }
    }

    /**
     * Lazily creates the single instance with a locked second null check, so concurrent first
     * calls build at most one instance.
     */
    public static BizArgManager getInstance() {
        if (instance == null) {
            synchronized (BizArgManager.class) {
                if (instance == null) {
                    instance = new BizArgManager();
                }
            }
        }
        return instance;
    }

    /**
     * Merges new arguments into the node's existing map, then re-derives all three node
     * representations from the merged string map. A null node, a null map or an empty map leaves
     * the node untouched.
     */
    public void mergeBizArgMap(Map<String, String> bizArgMap, BaseNode node) {
        if (node == null || bizArgMap == null || bizArgMap.keySet().size() < 1) {
            return;
        }
        if (node.bizArgKVMap == null) {
            node.bizArgKVMap = new HashMap<>();
        }
        // Keys already on the node are overwritten by bizArgMap's values.
        node.bizArgKVMap.putAll(bizArgMap);
        // The merged map goes in as argsMap with no array or string, so the parse object takes the
        // native-map path under sceneId mergeBizArgMap.
        BHXBizArgsParseObj argsParseObj = new BHXBizArgsParseObj("mergeBizArgMap", node.bizArgKVMap, null, null);
        argsParseObj.convertMapString2Object();
        argsParseObj.assignValueToNode(node);
    }

    /**
     * Builds a throwaway PVNode from the given fields. It relies on that node's updateBizArgMap to
     * fill bizArgKVMap, and returns that map without touching any stored node.
     */
    public Map<String, String> kvStringToBizArgKVMap(String scene, String actionType, String actionName, String bizArgs) {
        BaseNode node = new PVNode();
        node.scene = scene;
        node.actionType = actionType;
        node.actionName = actionName;
        node.bizArgs = bizArgs;
        node.updateBizArgMap(null, null);
        return node.bizArgKVMap;
    }

    /**
     * Runs only when the enableBizArgKVSGenericParse switch is on and the key is not blacklisted.
     * The generic parse result is written to the node first. After that, a matching rule with
     * enableParse, given array input, replaces that result with the rule-based one.
     */
    public void bizArgsNormalize(String scene, String actionType, String actionName, Map<String, String> argsMap, String[] argsArray, BaseNode node) {
        if (node == null || ((argsMap == null) && (argsArray == null) && (node.bizArgs == null))) {
            return;
        }
        // The blacklist is read before the enable check, but it is only used once the switch is
        // on.
        boolean enableBizArgKVSGenericParse = BehaviXSwitch.getBoolConfig("enableBizArgKVSGenericParse", false);
        String blacklist = BehaviXSwitch.getSwitch("bizArgKVSGenericParseBlacklist", "");
        if (enableBizArgKVSGenericParse == false) {
            return;
        }
        String sceneActionKey;

        // For leave and pv events the action name is left out of the key, so scene Home with pv
        // gives "Home|pv", while a click named buy gives "Home|click|buy".
        if (TextUtils.equals("leave", actionType) || TextUtils.equals("pv", actionType)) {
            sceneActionKey = String.format("%s|%s", scene, actionType);
        } else {
            sceneActionKey = String.format("%s|%s|%s", scene, actionType, actionName);
        }

        // This is a substring test on the raw switch string, so any blacklist text containing the
        // key blocks it.
        if (blacklist.contains(sceneActionKey)) {
            return;
        }
        // The constructor picks one source by priority: a node.bizArgs string containing
        // bizArgsFrom=UTPlugin first, then argsMap, then argsArray. Any other case disables
        // parsing, and the node is then assigned from an empty argsGenKVMap.
        BHXBizArgsParseObj argsParseObj = new BHXBizArgsParseObj(sceneActionKey, argsMap, argsArray, node.bizArgs);
        try {
            getBizArgsByGenericParse(argsParseObj);
        } catch (Exception ex) {
            // A thrown parse error is reported as a throwable, and the node keeps whatever it held
            // before this call.
            argsParseObj.recordErrorWithParseProcedure("bizArgsNormalize", ex, true);
            return;
        }

        // The generic result is written to the node before any rule is applied. When a rule has
        // enableParse set and the input is an array, bizArgKVS, bizArgKVMap and bizArgKVMapObject
        // are overwritten again by the regex-based result.
        argsParseObj.assignValueToNode(node);
        // Rules are looked up by the same key used for the blacklist.
        JSONObject ruleObj = bizArgRulesConfig.getJSONObject(sceneActionKey);
        if (ruleObj == null || ruleObj.size() == 0) {
            return;
        }

        Map<String, String> bizArgKVMap = new HashMap<>();
        ParseStatus status = new ParseStatus(sceneActionKey);
        try {

            // The rule path reads only argsArray, so it is applied to array input only.
            if (argsArray != null && ruleObj.containsKey("enableParse") && ruleObj.getBoolean("enableParse")) {
                // fieldsDecoding rewrites the decoded elements back into the caller's argsArray,
                // so the caller sees the decoded strings afterwards.
                bizArgKVMap = fieldsRegExpParse(argsArray, ruleObj, status);
                JSONObject jsonObject = new JSONObject();
                jsonObject.putAll(bizArgKVMap);
                node.bizArgKVS = jsonObject.toString();
                node.bizArgKVMap = bizArgKVMap;
                node.bizArgKVMapObject = new HashMap<String, Object>(bizArgKVMap);
                // This is null when the rule has no fieldsMap object.
                node.bizArgSqlFieldsMap = fieldsMap(bizArgKVMap, ruleObj, status);
                // Appends the ParseStatus JSON, with standardBizArgs and parseError flags, to the
                // node's reserve content.
                node.addContentToReserve1(status.toString());
            }

        } catch (Exception e) {
            // Node fields assigned before the failure remain set, so the node can hold a mix of
            // generic and rule-based values.
            BehaviXMonitor.recordThrowable("genBizArgSqlFieldsMap", null, null, e);
        }

    }

    /**
     * Dispatches by source. Native arrays and maps are already split, so they only need decoding.
     * The UT-plugin string must first be cut into elements and then turned into key/value pairs.
     */
    private void getBizArgsByGenericParse(BHXBizArgsParseObj parseObj) {
        if (parseObj == null || !parseObj.enableParse) {
            return;
        }
        if (parseObj.fromNativeArray || parseObj.fromNativeMap) {
            bizArgsDecodingByParseObj(parseObj);
        } else {
            splitStringToArray(parseObj);
            genKVFormatByParseObj(parseObj);
        }
    }

    /**
     * Array path: each element becomes one argsGenKVMap entry. Unlike the string path, no
     * percent-decoding is done here. A map source is handed to convertMapString2Object instead.
     */
    private void bizArgsDecodingByParseObj(BHXBizArgsParseObj parseObj) {
        if (parseObj == null || parseObj.argsArrayCopy == null && parseObj.argsMapCopy == null) {
            return;
        }
        if (parseObj.argsGenKVMap == null) {
            parseObj.argsGenKVMap = new HashMap<>();
        }

        if (parseObj.fromNativeMap) {
            parseObj.convertMapString2Object();
            return;
        }

        // splitBizArgsArray is the same argsArray list that the constructor set for array input.
        for (String splitArrayItem : parseObj.splitBizArgsArray) {

            if (splitArrayItem == null || splitArrayItem.length() < 1) {
                continue;
            }
            // Counts each character by the length lost when every occurrence is removed, so
            // "a={b=1}" has two '=', one '{' and one '}'.
            int equalCnt = (splitArrayItem.length() - splitArrayItem.replace("=", "").length()) / 1;
            int leftBracketCnt = (splitArrayItem.length() - splitArrayItem.replace("{", "").length()) / 1;
            int rightBracketCnt = (splitArrayItem.length() - splitArrayItem.replace("}", "").length()) / 1;

            // An element with no '=' maps to itself, so "flag" becomes flag→flag.
            if (!splitArrayItem.contains("=") || equalCnt <= 0) {
                parseObj.argsGenKVMap.put(splitArrayItem, splitArrayItem);
                continue;
            }

            //只split=左右两侧的第一个
            int splitIndex = splitArrayItem.indexOf("=");
            String key = splitArrayItem.substring(0, splitIndex);
            String value = splitArrayItem.substring(splitIndex + 1);

            // JSON parsing is tried only when the value holds both braces and the braces are
            // balanced across the whole element. For example, item={"id":1} yields a JSONObject.
            // An empty object or a parse failure keeps the raw string.
            if (value.length() > 0 && value.contains("{") && value.contains("}") && leftBracketCnt == rightBracketCnt) {
                if (validDuoSubString(new String[]{key, value})) {
                    try {
                        JSONObject valueObj = JSON.parseObject(value);
                        if (valueObj == null || valueObj.size() <= 0) {
                            parseObj.argsGenKVMap.put(key, value);
                        } else {
                            parseObj.argsGenKVMap.put(key, valueObj);
                        }
                    } catch (Exception ex) {
                        parseObj.argsGenKVMap.put(key, value);
                    }
                }
            } else {
                // For "a=b=c" the key is a and the value stays "b=c".
                parseObj.argsGenKVMap.put(key, value);
            }

        }
    }


    /**
     * Splits the UT-plugin string at commas that sit outside braces, one character at a time. It
     * uses the parse object's scanner state, which resetRecord clears after each element. Text
     * after the last comma is never emitted, which is why the constructor appends a trailing
     * comma.
     */
    private void splitStringToArray(BHXBizArgsParseObj parseObj) {
        if (parseObj.hasParseError) {
            return;
        }
        // A string whose total '{' and '}' counts differ is not split at all, so argsGenKVMap
        // stays empty.
        if (!parseObj.enableParseByString(parseObj.argsStringCopy)) {
            return;
        }

        // For "a=1,b={c=2,d=3},bizArgsFrom=UTPlugin," this yields "a=1", "b={c=2,d=3}" and
        // "bizArgsFrom=UTPlugin". The marker itself therefore becomes an entry.
        for (int i = 0; i < parseObj.argsStringCopy.length(); i++) {

            char c = parseObj.argsStringCopy.charAt(i);
            boolean shouldAppend = true;
            switch (c) {
                case '{':
                    parseObj.countOfLeftBrace += 1;
                    break;
                case '}':
                    parseObj.countOfRightBrace += 1;
                    break;
                case '=':
                    parseObj.hasEqualSign = true;
                    break;
                // The split test holds whenever the element's brace counts are equal, which
                // includes the case of no braces. A comma inside an open brace is kept as text.
                // The case then falls through to default, which only breaks.
                case ',':
                    //一个元素可以是纯粹以逗号分割的，也可以是非正规的{key=value,key=value}，不能截取子元素内部的
                    if ((!parseObj.hasEqualSign && parseObj.countOfLeftBrace == 0 && parseObj.countOfRightBrace == 0)
                            || parseObj.countOfLeftBrace == parseObj.countOfRightBrace) {
                        shouldAppend = false;
                    }
                default:
                    break;
            }

            if (shouldAppend) {
                parseObj.elementString.append(c);
            }
            // The separating comma is dropped. Consecutive commas produce empty elements, which
            // genKVFormatByParseObj skips.
            if (!shouldAppend) {
                //完成元素截取，用 , 截取
                String e = parseObj.elementString.toString();
                parseObj.splitBizArgsArray.add(e);
                parseObj.resetRecord();
            }
        }
    }

    /**
     * Turns each split element into an argsGenKVMap entry, decoding percent escapes and parsing
     * balanced-brace values as JSON. A malformed element records an error and stops the whole
     * loop, so entries after it are not added.
     */
    private void genKVFormatByParseObj(BHXBizArgsParseObj parseObj) {
        if (parseObj == null || parseObj.hasParseError || parseObj.splitBizArgsArray == null) {
            return;
        }

        if (parseObj.fromNativeMap) {
            parseObj.convertMapString2Object();
            return;
        }

        for (String splitArrayItem : parseObj.splitBizArgsArray) {

            if (splitArrayItem.length() < 1) {
                continue;
            }
            int equalCnt = (splitArrayItem.length() - splitArrayItem.replace("=", "").length()) / 1;
            int leftBracketCnt = (splitArrayItem.length() - splitArrayItem.replace("{", "").length()) / 1;
            int rightBracketCnt = (splitArrayItem.length() - splitArrayItem.replace("}", "").length()) / 1;
            boolean hasPercentChar = splitArrayItem.contains("%");

            String key;
            String value;
            // An element without '=' maps to itself, as in the array path.
            if (equalCnt == 0) {
                key = splitArrayItem;
                value = splitArrayItem;
            } else {
                // split at the first '=' only; the value may itself contain '='
                String[] splitStrArray = splitArrayItem.split("=", 2);
                if (!validDuoSubString(splitStrArray)) {
                    parseObj.recordErrorWithParseProcedure("genKVFormatByParseObj", null, false);
                    return;
                }
                key = splitStrArray[0];
                value = splitStrArray[1];
            }

            // A lone "=" gives an empty key and value and is skipped silently.
            if (value.length() < 1 && key.length() < 1) {
                continue;
            }
            if (parseObj.hasParseError) {
                return;
            }

            // The presence of '%' is tested on the whole element, key included, but only the value
            // is decoded.
            if (hasPercentChar) {
                value = decodingValue(value, parseObj);
            }

            // A value is treated as plain text unless the element has '=' and at least one brace,
            // with the braces balanced.
            if (equalCnt <= 0 || leftBracketCnt != rightBracketCnt || leftBracketCnt <= 0) {
                if (value.length() > 0 && key.length() > 0) {
                    parseObj.argsGenKVMap.put(key, value);
                } else if (value.length() == 0 && key.length() > 0) {
                    parseObj.argsGenKVMap.put(key, "");
                } else {
                    // An element such as "=x", with an empty key and a non-empty value, marks the
                    // parse as failed and ends it here.
                    parseObj.recordErrorWithParseProcedure("genKVFormatByParseObj", null, false);
                    return;
                }
                continue;
            }

            // Balanced-brace values are parsed as JSON. An empty result stores an empty
            // JSONObject, and a failure keeps the non-empty raw string.
            try {
                JSONObject valueObj = JSONObject.parseObject(value);
                if (valueObj == null || valueObj.size() <= 0) {
                    parseObj.argsGenKVMap.put(key, new JSONObject());
                } else {
                    parseObj.argsGenKVMap.put(key, valueObj);
                }
            } catch (Exception ex) {
                if (value != null && value.length() > 0) {
                    parseObj.argsGenKVMap.put(key, value);
                } else {
                    parseObj.recordErrorWithParseProcedure("genKVFormatByParseObj", ex, false);
                    return;
                }

            }
        }
    }

    /**
     * Tallies failures in the rule path. Its toString produces the JSON that is appended to the
     * node's reserve content.
     */
    private class ParseStatus {
        public int errorCnt = 0;
        public Boolean standardBizArgs = true;
        private String configKey = "";

        public ParseStatus(String cKey) {
            configKey = cKey;
        }

        @Override
        public String toString() {
            // All map values are strings, so parseError appears as "true" or "false".
            Boolean parseError = errorCnt > 0;
            Map<String, String> map = new HashMap<>();
            map.put("standardBizArgs", standardBizArgs.toString());
            map.put("parseError", parseError.toString());
            // In debug builds the rule's own settings are echoed, and any missing setting is
            // written as an empty string.
            if (Debuggable.isDebug()) {

                JSONObject valueObj = BizArgManager.bizArgRulesConfig.getJSONObject(configKey);
                String fieldsMapValue = valueObj.getString("fieldsMap");
                String fieldsParseExpressValue = valueObj.getString("fieldsParseExpress");
                String enableParseValue = valueObj.getString("enableParse");
                map.put("fieldsMap", validString(fieldsMapValue));
                map.put("fieldsParseExpress", validString(fieldsParseExpressValue));
                map.put("enableParse", validString(enableParseValue));
            }

            JSONObject object = new JSONObject();
            object.putAll(map);
            String errorStr = object.toString();
            return errorStr;
        }

        private String validString(String v) {
            return !TextUtils.isEmpty(v) ? v : "";
        }

    }

    /**
     * Holds one parse run: the input's source flags, copies of the input, the output map, error
     * state and the per-element scanner state used by splitStringToArray.
     */
    private class BHXBizArgsParseObj {

        public Boolean enableParse = true;
        public Boolean fromUTListener = false;
        public Boolean fromNativeMap = false;
        public Boolean fromNativeArray = false;

        public String sceneId = "";
        public String argsStringCopy = "";
        public Map<String, String> argsMapCopy = new HashMap<>();
        public Map<String, Object> argsGenKVMap = new HashMap<>();
        public List<String> argsArrayCopy = null;
        public List<String> splitBizArgsArray = new ArrayList<>();

        public Boolean hasParseError = false;
        public String parseErrorMsg = "";

        /**
         * Never reset, so the decode cap counts every decode made for this object, not each value
         * separately.
         */
        public int decodeCount = 0;
        /**
         * Scanner state for the element being built. It is cleared by resetRecord each time an
         * element is emitted.
         */
        public Boolean hasEqualSign = false;
        public int countOfLeftBrace = 0;
        public int countOfRightBrace = 0;
        public StringBuffer elementString = new StringBuffer();

        /**
         * Only one source is kept, chosen in order: UT-plugin string, then map, then array. A
         * non-null string without the marker and with no map or array disables parsing.
         */
        public BHXBizArgsParseObj(String sceneActionKey, Map<String, String> argsMap, String[] argsArray, String argsString) {
            if (argsMap == null && argsArray == null && argsString == null) {
                enableParse = false;
                return;
            }
            sceneId = sceneActionKey;

            if (argsString != null && argsString.contains("bizArgsFrom=UTPlugin")) {
                fromUTListener = true;
                // The trailing comma lets splitStringToArray emit the last element.
                argsStringCopy = String.format("%s%s", argsString, ",");
            } else if (argsMap != null) {
                fromNativeMap = true;
                argsMapCopy = new HashMap<>(argsMap);
            } else if (argsArray != null) {
                // Both lists are views of the caller's array, so the array path reads the caller's
                // array directly.
                splitBizArgsArray = Arrays.asList(argsArray);
                argsArrayCopy = Arrays.asList(argsArray);
                fromNativeArray = true;
            } else {
                enableParse = false;
            }
        }

        /**
         * Called after each emitted element, so brace counts and the '=' flag apply to one element
         * at a time.
         */
        public void resetRecord() {
            hasEqualSign = false;
            countOfLeftBrace = 0;
            countOfRightBrace = 0;
            elementString = new StringBuffer();
        }

        /**
         * Rejects null, empty, or strings whose total '{' and '}' counts differ, such as "a={b=1".
         */
        public Boolean enableParseByString(String argsString) {
            if (argsString == null || argsString.length() < 1) {
                return false;
            }
            int leftBracketCnt = (argsString.length() - argsString.replace("{", "").length()) / 1;
            int rightBracketCnt = (argsString.length() - argsString.replace("}", "").length()) / 1;
            if (leftBracketCnt != rightBracketCnt) {
                return false;
            }
            return true;
        }

        /**
         * Map input argsMap:
         * <pre><font>{"key1":"value1", "key2":"value2"}</font></pre>
         * output parseObj.argsGenKVMap:
         * <pre><font>{"key1":"value1", "key2": {"key2.1":"value2.1", "key2.2":"value2.2"}</font></pre>
         * or:
         * <pre><font>{"key1":"value1", "key2": "value2"}</font></pre>
         */
        public void convertMapString2Object() {
            // Null or empty keys are dropped. A null value becomes "", and a non-empty value is
            // decoded when it contains '%'.
            if (argsMapCopy == null) {
                return;
            }
            if (argsGenKVMap == null) {
                argsGenKVMap = new HashMap<>();
            }

            for (String originalKey : argsMapCopy.keySet()) {
                if (originalKey == null || originalKey.length() < 1) {
                    continue;
                }
                String originalValue = argsMapCopy.get(originalKey);
                if (originalValue == null) {
                    argsGenKVMap.put(originalKey, "");
                    continue;
                }

                boolean hasPercentChar = originalValue.contains("%");
                if (hasPercentChar) {
                    originalValue = decodingValue(originalValue, this);
                }

                // A value holding both braces is tried as JSON. If it parses to an empty or null
                // object, the key is left out of the output entirely.
                boolean isObject = originalValue.contains("{") && originalValue.contains("}");
                if (!isObject) {
                    argsGenKVMap.put(originalKey, originalValue);
                    continue;
                }

                try {
                    JSONObject valueObj = JSONObject.parseObject(originalValue);
                    if (valueObj == null || valueObj.size() <= 0) {
                        continue;
                    } else {
                        argsGenKVMap.put(originalKey, valueObj);
                    }
                } catch (Exception ex) {
                    if (originalValue != null && originalValue.length() > 0) {
                        argsGenKVMap.put(originalKey, originalValue);
                    } else {
                        recordErrorWithParseProcedure("genKVFormatByParseObj", ex, false);
                        return;
                    }

                }

            }
        }

        /**
         * bizArgKVMapObject is set to this object's argsGenKVMap itself, so later changes to that
         * map show on the node.
         */
        public void assignValueToNode(BaseNode node) {
            node.bizArgKVMapObject = argsGenKVMap;
            node.bizArgKVMap = UserActionUtils.convertMapObjectToString(argsGenKVMap);
            node.bizArgKVS = new JSONObject(argsGenKVMap).toJSONString();
        }

        /**
         * Marks the run as failed, so splitStringToArray and genKVFormatByParseObj return early
         * afterwards. It then reports the source flags and the input data to the monitor.
         */
        public void recordErrorWithParseProcedure(String procedureName, Exception e, boolean isThrowable) {
            hasParseError = true;
            // The message is the fixed prefix followed directly by the procedure name.
            parseErrorMsg = String.format("%s%s", "parse error within: %@", procedureName);
            // The reported data follows the source priority: the UT string, else the map's
            // toString, else the joined array, else empty.
            String toBeParsedData = fromUTListener ? argsStringCopy : fromNativeMap ? argsMapCopy.toString() : fromNativeArray ? UserActionUtils.convertStringAToKVSString(argsArrayCopy.toArray(new String[0])) : "";
            Map<String, String> extraArgs = new HashMap<>();
            extraArgs.put("sceneId", sceneId);
            extraArgs.put("fromUTListener", fromUTListener.toString());
            extraArgs.put("fromNativeMap", fromNativeMap.toString());
            extraArgs.put("fromNativeArray", fromNativeArray.toString());
            extraArgs.put("toBeParsedData", toBeParsedData);
            if (!isThrowable) {
                BehaviXMonitor.recordCommonError(null, "bizArgs_Manager", extraArgs, "bizArgs_standard_genericParse", parseErrorMsg);
            } else {
                BehaviXMonitor.recordThrowable(null, "bizArgs_Manager", extraArgs, e);
            }
        }
    }

    /**
     * For each "key=value" element whose key maps to true in fieldsDecodingMap, URL-decodes the
     * value once and rewrites the element in place. Elements without '=' and unconfigured keys are
     * left as they are.
     */
    private String[] fieldsDecoding(String[] mArgsArray, JSONObject ruleObj, ParseStatus status) {

        JSONObject decodingMap = ruleObj.getJSONObject("fieldsDecodingMap");
        for (int i = 0; i < mArgsArray.length; i++) {
            String kv_String = mArgsArray[i];
            if (kv_String == null) {
                continue;
            }
            String[] returnValue = kv_String.split("=", 2);
            try {
                if (returnValue.length == 2) {
                    String key = returnValue[0];
                    String value = returnValue[1];
                    if (decodingMap != null && decodingMap.containsKey(key)) {
                        Boolean decode = decodingMap.getBoolean(key);
                        if (decode) {
                            String decodeValue = Uri.decode(value);
                            mArgsArray[i] = String.format("%s=%s", key, decodeValue);
                        }
                    }
                }
            } catch (Exception e) {
                // A failure on one element counts one error and leaves that element unchanged. The
                // loop then continues with the next element.
                status.errorCnt += 1;
                BehaviXMonitor.recordThrowable("fields_decoding_failed", null, null, e);
            }
        }
        return mArgsArray;
    }

    /**
     * Decodes the array, builds a key/value map from it, and runs each string pattern in
     * fieldsParseExpress over the joined elements. Matches replace the values of keys already in
     * the map.
     */
    private Map<String, String> fieldsRegExpParse(String[] mArgsArray, JSONObject ruleObj, ParseStatus status) {

        if (mArgsArray == null || mArgsArray.length < 1 || ruleObj == null) {
            return new HashMap<String, String>();
        }

        String[] resultArray = fieldsDecoding(mArgsArray, ruleObj, status);
        // The patterns run over this joined string of all elements, not over one key's value, so a
        // match can come from any element unless the pattern anchors itself.
        String originArgsString = UserActionUtils.convertStringAToKVSString(resultArray);

        Map<String, String> bizKVMap = changeBizArgKVMap(resultArray);

        Map<String, String> parseMap = new HashMap<>();
        JSONObject parseExpressMap = ruleObj.getJSONObject("fieldsParseExpress");
        // Entries whose value is not a string are ignored.
        for (String key : parseExpressMap.keySet()) {
            Object regExp = parseExpressMap.get(key);
            String value = null;
            if (regExp instanceof String) {
                value = regExp.toString();
            }
            if (value != null) {
                try {
                    Matcher matcher = Pattern.compile(value).matcher(originArgsString);
                    String matchValue = "";
                    // Only the first match is used, and the whole match (group 0) is taken, not a
                    // capture group. No match stores "".
                    if (matcher.find()) {
                        String matchString = matcher.group();
                        if (matchString.length() > 0) {
                            matchValue = matcher.group();
                        }
                    }
                    parseMap.put(key, matchValue);
                } catch (Exception e) {
                    status.errorCnt += 1;
                    BehaviXMonitor.recordThrowable("regex_match_failed", null, null, e);
                }
            }

        }

        // Only keys already parsed from the array are replaced, including with "" when nothing
        // matched. Pattern keys absent from the array are not added, and replaced values skip the
        // quote doubling.
        for (String key : bizKVMap.keySet()) {
            String bKey = bizKVMap.get(key);
            if (parseMap.containsKey(key) && bKey != null) {
                String bValue = parseMap.get(key);
                bizKVMap.put(key, bValue);
            }
        }

        return bizKVMap;

    }

    /**
     * Maps parsed values to column names. A string target copies the value under that column. A
     * JSONObject target parses the value as JSON and copies each named sub-field to its own
     * column. A failure on one key counts one error, and other keys still map.
     */
    private HashMap<String, Object> fieldsMap(Map<String, String> bizKVMap, JSONObject ruleObj, ParseStatus status) {
        if (bizKVMap != null && ruleObj != null) {
            HashMap<String, Object> sqliteMap = new HashMap<>();
            JSONObject fieldsMap = ruleObj.getJSONObject("fieldsMap");
            if (fieldsMap == null) {
                // A rule without fieldsMap yields null, not an empty map.
                return null;
            }
            for (String key : fieldsMap.keySet()) {
                Object sqlFiledsValue = fieldsMap.get(key);

                try {
                    // Example: fieldsMap {"price":"col_price"} with price=12 gives col_price→"12".
                    if (sqlFiledsValue != null && sqlFiledsValue instanceof String) {
                        String sqlFiledsKey = sqlFiledsValue.toString();
                        if (bizKVMap.containsKey(key)) {
                            String rawValue = bizKVMap.get(key).toString();
                            sqliteMap.put(sqlFiledsKey, rawValue);
                        }
                    } else if (sqlFiledsValue != null && sqlFiledsValue instanceof JSONObject) {
                        // Example: fieldsMap {"item":{"id":"item_id"}} with item={"id":"7"} gives
                        // item_id→"7".
                        for (String subKey : ((JSONObject) sqlFiledsValue).keySet()) {
                            Object value = bizKVMap.get(key);
                            if (value != null) {
                                JSONObject subJSONObject = JSON.parseObject((String) value);
                                Object fieldsValue = subJSONObject.getString(subKey);
                                String subSqliteKey = ((JSONObject) sqlFiledsValue).getString(subKey);
                                sqliteMap.put(subSqliteKey, (String) fieldsValue);
                            }
                        }
                    }
                } catch (Exception e) {
                    status.errorCnt += 1;
                    BehaviXMonitor.recordThrowable("field_map_failed", null, null, e);
                }

            }
            return sqliteMap;
        } else {
            return new HashMap<>();
        }
    }

    /**
     * URL-decodes a value with Uri.decode and recurses while '%' remains and the parse object's
     * decodeCount is under the cap. For example, "%253D" decodes to "%3D" and then to "=".
     */
    private static String decodingValue(String value, BHXBizArgsParseObj parseObj) {
        if (value != null && value.length() >= 1) {
            String decodeValue = Uri.decode(value);
            // A null or empty decode result returns the original value unchanged.
            if (decodeValue == null || decodeValue.length() < 1 && value.length() > 0) {
                return value;
            } else {
                boolean hasPercentChar = decodeValue.contains("%");
                // If decoding leaves the string unchanged but it still holds '%', recursing again
                // would not change it, so the value is returned as is.
                if (hasPercentChar && TextUtils.equals(decodeValue, value)) {
                    return decodeValue;
                }
                parseObj.decodeCount += 1;
                // After the shared counter reaches the cap, each later call still decodes once but
                // no longer recurses.
                String recursiveDecodeValueString = hasPercentChar && parseObj.decodeCount < BHX_BIZARGS_MAX_DECODE_COUNT ? decodingValue(decodeValue, parseObj) : decodeValue;
                return recursiveDecodeValueString;
            }
        } else {
            return value;
        }
    }

    /**
     * True only for exactly two non-null parts, as produced by split("=", 2) on a string
     * containing '='.
     */
    private static boolean validDuoSubString(String[] duoSubString) {
        if (duoSubString == null || duoSubString.length != 2 || duoSubString[0] == null || duoSubString[1] == null) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * Builds key→value from "key=value" elements, splitting at the first '='. Null, empty,
     * '='-less and empty-key elements are skipped, and a later duplicate key overwrites an earlier
     * one. It returns null for a null or empty array.
     */
    private Map<String, String> changeBizArgKVMap(String[] bizArgKVS) {
        if (null != bizArgKVS && bizArgKVS.length != 0) {
            HashMap<String, String> bizArgMap = new HashMap<>();

            for (int i = 0; i < bizArgKVS.length; ++i) {
                String currentBizArg = bizArgKVS[i];
                if (!StringUtils.isEmpty(currentBizArg) && currentBizArg.contains("=")) {
                    // An element without '=' is skipped.
                    String key = currentBizArg.substring(0, currentBizArg.indexOf("="));
                    if (!TextUtils.isEmpty(key)) {
                        // The index test always holds here, so "a=" gives a value of "".
                        String value = currentBizArg.indexOf("=") < currentBizArg.length() ? currentBizArg.substring(currentBizArg.indexOf("=") + 1) : "";
                        // Single quotes are doubled, so "it's" is stored as "it''s".
                        final String tmp = value.replace("'", "''");
                        bizArgMap.put(key, tmp);
                    }
                }
            }

            return bizArgMap;
        } else {
            return null;
        }
    }


}
