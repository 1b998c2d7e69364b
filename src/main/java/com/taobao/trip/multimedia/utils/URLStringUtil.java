/*
 * Prepends "https:" unless the url already starts with "http:" or "https:".
 */
package com.taobao.trip.multimedia.utils;

public class URLStringUtil {

    public static String JudgeHttp(String url){
        if(!url.startsWith("https:") && !url.startsWith("http:")){
            return "https:"+url;
        }
        return url;
    }
}
