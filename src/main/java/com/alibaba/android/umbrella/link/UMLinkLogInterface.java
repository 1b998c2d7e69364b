/*
 * Declares a logging contract for linked events. createLinkId produces a UMRefContext that 12 of
 * the 16 methods take, so their records can share one link. Generic begin, end, info and error
 * events carry UMDimKey-to-Object dimension maps. Typed events (MSOA, Mtop, page lifecycle, UI
 * action, Weex render) carry UMTagKey-to-String tag maps. Both kinds add UMUserData.
 */
package com.alibaba.android.umbrella.link;

import com.alibaba.android.umbrella.link.export.UMDimKey;
import com.alibaba.android.umbrella.link.export.UMTagKey;
import com.alibaba.android.umbrella.link.export.UMUserData;

import java.util.Map;

public interface UMLinkLogInterface {
    /**
     * Takes the same five leading strings and string map as commitSuccess, plus two trailing
     * strings. Neither commit method takes a UMRefContext.
     */
    void commitFailure(String str, String str2, String str3, String str4, String str5, Map<String, String> map, String str6, String str7);

    void commitSuccess(String str, String str2, String str3, String str4, String str5, Map<String, String> map);

    /**
     * The returned UMRefContext is the value to pass into the context-taking log methods below.
     */
    UMRefContext createLinkId(String str);

    void logBegin(String str, String str2, String str3, UMRefContext uMRefContext, Map<UMDimKey, Object> map, UMUserData uMUserData);

    /**
     * logEnd and logError share one signature: the logBegin arguments plus two strings after the
     * context.
     */
    void logEnd(String str, String str2, String str3, UMRefContext uMRefContext, String str4, String str5, Map<UMDimKey, Object> map, UMUserData uMUserData);

    void logError(String str, String str2, String str3, UMRefContext uMRefContext, String str4, String str5, Map<UMDimKey, Object> map, UMUserData uMUserData);

    void logInfo(String str, String str2, String str3, UMRefContext uMRefContext, Map<UMDimKey, Object> map, UMUserData uMUserData);

    void logMSOABegin(String str, String str2, UMRefContext uMRefContext, String str3, String str4, String str5, Map<UMTagKey, String> map, UMUserData uMUserData);

    /**
     * Takes the same arguments as logMSOABegin, plus two more strings before the tag map.
     */
    void logMSOAEnd(String str, String str2, UMRefContext uMRefContext, String str3, String str4, String str5, String str6, String str7, Map<UMTagKey, String> map, UMUserData uMUserData);

    void logMtopReq(String str, String str2, UMRefContext uMRefContext, String str3, String str4, String str5, Map<UMTagKey, String> map, UMUserData uMUserData);

    /**
     * Unlike logMtopReq, the response is passed as a plain Object rather than as strings.
     */
    void logMtopResponse(String str, String str2, UMRefContext uMRefContext, Object obj, String str3, Map<UMTagKey, String> map, UMUserData uMUserData);

    void logPageLifecycle(String str, String str2, UMRefContext uMRefContext, int i, int i2, String str3, String str4, Map<UMTagKey, String> map, UMUserData uMUserData);

    /**
     * The only log method with no context, map or user data, just four strings.
     */
    void logSimpleInfo(String str, String str2, String str3, String str4);

    void logUIAction(String str, String str2, UMRefContext uMRefContext, int i, String str3, String str4, String str5, Map<UMTagKey, String> map, UMUserData uMUserData);

    void logWeexRenderBegin(String str, String str2, UMRefContext uMRefContext, String str3, int i, int i2, String str4, Map<UMTagKey, String> map, UMUserData uMUserData);

    void logWeexRenderEnd(String str, String str2, UMRefContext uMRefContext, String str3, int i, String str4, String str5, Map<UMTagKey, String> map, UMUserData uMUserData);
}
