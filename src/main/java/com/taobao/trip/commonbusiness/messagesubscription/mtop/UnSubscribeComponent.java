/*
 * Request and response data objects for an MTOP unsubscribe call. Request defaults to the
 * component unsubscribe API at version 1.0 with encoding and session required, and carries the
 * subscription id plus four optional string parameters. Response exposes the returned payload
 * without a fixed type.
 */
package com.taobao.trip.commonbusiness.messagesubscription.mtop;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class UnSubscribeComponent {
  public static class Request implements IMTOPDataObject {

    /**
     * The API name and version are plain instance fields with setters, so each Request can be
     * pointed at a different endpoint without touching other instances.
     */
    private String API_NAME = "mtop.zenvelix.trippc.subscribe.component.unsubscribe";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    /**
     * These four string parameters default to null, so any that are never set stay null. The
     * object imposes no format on them.
     */
    private String types = null;
    private String childCode = null;
    private String extParams = null;
    private String needBiz = null;
    /**
     * Stays 0 unless setSubscriptionId is called. Nothing here checks for 0 before the request is
     * sent.
     */
    private long subscriptionId = 0;

    public String getAPI_NAME() {
      return API_NAME;
    }

    public void setAPI_NAME(String apiName) {
      API_NAME = apiName;
    }

    public String getVERSION() {
      return VERSION;
    }

    public void setVERSION(String version) {
      VERSION = version;
    }

    public boolean isNEED_ECODE() {
      return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean needEcode) {
      NEED_ECODE = needEcode;
    }

    public boolean isNEED_SESSION() {
      return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean needSession) {
      NEED_SESSION = needSession;
    }

    public String getTypes() {
      return types;
    }

    public void setTypes(String types) {
      this.types = types;
    }

    public String getChildCode() {
      return childCode;
    }

    public void setChildCode(String childCode) {
      this.childCode = childCode;
    }

    public String getExtParams() {
      return extParams;
    }

    public void setExtParams(String extParams) {
      this.extParams = extParams;
    }

    public String getNeedBiz() {
      return needBiz;
    }

    public void setNeedBiz(String needBiz) {
      this.needBiz = needBiz;
    }

    public long getSubscriptionId() {
      return subscriptionId;
    }

    public void setSubscriptionId(long subscriptionId) {
      this.subscriptionId = subscriptionId;
    }
  }

  public static class Response extends BaseOutDo implements IMTOPDataObject {
    /**
     * Public and typed as Object, so a caller must cast or inspect the payload. It stays null
     * until something assigns it.
     */
    public Object data;

    public Object getData() {
      return data;
    }
  }
}
