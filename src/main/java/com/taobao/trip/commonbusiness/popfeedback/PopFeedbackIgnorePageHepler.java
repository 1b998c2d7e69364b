/*
 * Parses the blacklist JSON into two lookups: spm prefixes for type 0 entries, and URL paths
 * mapped to required query strings for type 1 entries. matchSpmAB and matchPageUrl then answer
 * whether a page is blacklisted. Feeding the same JSON string again is skipped.
 */
package com.taobao.trip.commonbusiness.popfeedback;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PopFeedbackIgnorePageHepler {


    /**
     * Used as a set; the value is always the string true.
     */
    private HashMap<String/*spmab*/,String> mSpmMap=new HashMap<>();
    /**
     * Maps a URL path to the query strings configured for it, one list entry per configured URL.
     */
    private HashMap<String,List<String>> mUrlMap=new HashMap<>();
    private String mOriginJson;

    public void setPopFeedbackPageData(String data){
        if (TextUtils.isEmpty(data)){
            return;
        }
        // mOriginJson is stored before parsing, so a string that failed to parse is not retried
        // when passed again.
        if (data.equals(this.mOriginJson)){
            return;//配置内容没有更改
        }
        try {
            this.mOriginJson=data;
            mFeedbackPageData = JSON.parseArray(data, PageBean.class);
            convertUrlData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Entries are only ever added to the maps, so entries from an earlier config stay after a new
     * one is loaded.
     */
    private void convertUrlData(){
        if (this.mFeedbackPageData==null){
            return;
        }
        for (PageBean temp:this.mFeedbackPageData){
            if (temp.type==0/*spm*/){
                if (!TextUtils.isEmpty(temp.value)){
                    mSpmMap.put(temp.value,"true");
                }
            }else if (temp.type==1/*url*/){
                if (!TextUtils.isEmpty(temp.value)){
                    // Splits at the first question mark only; a URL without one gets an empty
                    // query, which matches any query on that path.
                    String[] strArr = temp.value.split("\\?",2);
                    String path = strArr[0];
                    String params= strArr.length>1?strArr[1]:"";
                    if (mUrlMap.containsKey(path)){
                        mUrlMap.get(path).add(params);
                    }else{
                        List<String> paramsList =new ArrayList<>();
                        paramsList.add(params);
                        mUrlMap.put(path,paramsList);
                    }
                }
            }

        }
    }

    private List<String> convertParams(String params){
        List<String> paramList=new ArrayList<>();
         // Empty pieces from doubled or trailing ampersands are dropped.
         if(TextUtils.isEmpty(params)){
            return paramList;
        }
        String[] paramsArray = params.split("&");
        for (int i=0;i<paramsArray.length;i++){
            String temp=paramsArray[i];
            if (!TextUtils.isEmpty(temp)){
                paramList.add(temp);
            }
        }
        return paramList;
    }




    public boolean matchSpmAB(String spm){
        return mSpmMap.containsKey(spm);
    }

    public boolean matchPageUrl(String pageUrl){
        // The path must equal a configured path exactly; then a configured query matches when each
        // of its key=value pieces is a substring of the page's query. For example config
        // a/b?x=1&y=2 matches page a/b?y=2&x=1&z=3, in any order.
        String[] strArr = pageUrl.split("\\?",2);
        String path = strArr[0];
        if (mUrlMap.containsKey(path)){
            String params= strArr.length>1?strArr[1]:"";

            List<String> paramList = this.mUrlMap.get(path);

            if (paramList!=null){
                for (String tempParams:paramList){
                    List<String> list = convertParams(tempParams);
                    int i=0;
                    for (;i<list.size();i++){
                        String tempParam=list.get(i);
                        if (!params.contains(tempParam)){//存在一个参数不匹配，该配置即不匹配
                            // -1 marks a failed piece; a configured query with all pieces found
                            // leaves i at list.size().
                            i=-1;
                            break;
                        }
                    }
                    if (i!=-1){//参数全部匹配，当前page为需要忽略的page
                        return true;
                    }

                }
            }

        }
        return false;
    }


    /**
     * "type": 0,    //0：spm,1:url
     * "value": "xxxxx"  //type=0时是spmab,type=1时是url
     */
    private  List<PageBean> mFeedbackPageData;
    public static class PageBean implements Serializable {
        private static final long serialVersionUID = 4845617833159665126L;
        public int type;
        public String value;

    }
}
