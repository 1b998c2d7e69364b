/*
 * Converts values in both directions between Java objects and JSI values for one JSContext,
 * recursing through maps and lists. Java maps, lists, booleans, integers, doubles and floats get
 * matching JS types, and null becomes JSVoid. Going back, JS numbers and strings both become Java
 * strings, arrays become lists and objects become maps.
 */
package com.zenvelix.android.performance.js;

import com.alibaba.jsi.standard.JSContext;
import com.alibaba.jsi.standard.js.JSArray;
import com.alibaba.jsi.standard.js.JSBoolean;
import com.alibaba.jsi.standard.js.JSMap;
import com.alibaba.jsi.standard.js.JSNumber;
import com.alibaba.jsi.standard.js.JSObject;
import com.alibaba.jsi.standard.js.JSString;
import com.alibaba.jsi.standard.js.JSValue;
import com.alibaba.jsi.standard.js.JSVoid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JSValueUtils {

    /**
     * Each entry is converted recursively with toJSValue, and a null map gives an empty JS map.
     * Keys are read as String, so a map with keys of another type fails with ClassCastException.
     */
    public static JSMap toJSMap(JSContext jsContext,Map<String,Object> map){
        JSMap jsMap = new JSMap(jsContext);
        if (map != null) {
            Set<String> keys = map.keySet();
            for (String key : keys) {
                Object object = map.get(key);
                jsMap.set(jsContext,key,toJSValue(jsContext,object));
            }
        }
        return jsMap;
    }

    /**
     * Element i of the list is stored at index i of the JS array, and a null list gives an empty
     * array.
     */
    public static JSArray toJSArray(JSContext jsContext,List<Object> list){
        JSArray jsArray = new JSArray(jsContext);
        if(list != null){
            for (int i = 0; i < list.size(); i++) {
                jsArray.set(jsContext,i,toJSValue(jsContext,list.get(i)));
            }
        }
        return jsArray;
    }


    /**
     * Types not listed, such as Long or arbitrary objects, become their string form.
     * Float is widened to double.
     */
    public static JSValue toJSValue(JSContext jsContext,Object obj){
        JSValue jsValue = null;
        // Null is tested first so that it becomes JSVoid rather than the string "null"; Integer 5
        // becomes JSNumber 5, but Long 5 falls through to the string "5".
        if(obj == null){
            jsValue = new JSVoid();
        } else if(obj instanceof Map){
            jsValue = toJSMap(jsContext, (Map<String,Object>) obj);
        } else if(obj instanceof List){
            jsValue = toJSArray(jsContext,(List<Object>) obj);
        } else if(obj instanceof Boolean){
            jsValue = toJSBoolean((Boolean) obj);
        } else if( obj instanceof Integer){
            jsValue = toJSNumber((Integer) obj);
        } else if( obj instanceof Double){
            jsValue = toJSNumber((Double) obj);
        } else if( obj instanceof Float){
           jsValue = toJSNumber((Float) obj);
        } else {
            jsValue = toJSString(String.valueOf(obj));
        }
        return jsValue;
    }

    public static Object toJavaValue(JSContext jsContext,JSValue jsValue){
        Object javaValue = null;
        // Numbers share the string branch, so JS 2.5 reaches Java as "2.5", not as a Double.
        if(jsValue.isNumber() || jsValue.isString()){
            javaValue = toJavaString(jsContext,jsValue);
        } else if (jsValue.isBoolean()) {
            javaValue = toJavaBoolean((JSBoolean) jsValue);
        } else if (jsValue.isArray()) {
            javaValue = toJavaList(jsContext,(JSArray) jsValue);
        } else if (jsValue.isJSObject()) {
            javaValue = toJavaMap(jsContext, jsValue.asJSObject());
        } else {
            // Other values, such as null or undefined, fall back to their string form.
            javaValue = toJavaString(jsContext,jsValue);
        }
        return javaValue;
    }

    public static List toJavaList(JSContext jsContext, JSArray jsArray){
        List list = new ArrayList();
        if(jsArray != null){
            // The length is read once, and each element is converted in order with toJavaValue.
            int size = jsArray.length(jsContext);
            for(int i = 0;i < size;i++){
                JSValue jsValue = jsArray.get(jsContext,i);
                list.add(toJavaValue(jsContext,jsValue));
            }
        }
        return list;
    }

    public static String toJavaString(JSContext jsContext,JSValue jsValue) {
        return jsValue.toString(jsContext);
    }

    public static Boolean toJavaBoolean(JSBoolean jsBoolean) {
        return jsBoolean.valueOf();
    }

    public static JSBoolean toJSBoolean(boolean value) {
        return new JSBoolean(value);
    }

    public static JSNumber toJSNumber(int value) {
        return new JSNumber(value);
    }

    public static JSNumber toJSNumber(double value) {
        return new JSNumber(value);
    }

    public static JSString toJSString(String str) {
        return new JSString(str);
    }



    public static Map<String,Object> toJavaMap(JSContext jsContext,JSObject jsObject){
        Map<String,Object> map = new HashMap<>();
        if(jsObject != null) {
            // Only the object's own property names are copied, each looked up by its string form;
            // entries that convert to null are left out.
            JSArray jsKeys = jsObject.getOwnPropertyNames(jsContext);
            int length = jsKeys.length(jsContext);
            for (int i = 0; i < length; i++) {
                JSValue value = jsKeys.get(jsContext, i);
                String key = value.toString(jsContext);
                Object data = toJavaValue(jsContext,jsObject.get(jsContext, key));
                if (data != null) {
                    map.put(key, data);
                }
            }
        }
        return map;
    }
}
