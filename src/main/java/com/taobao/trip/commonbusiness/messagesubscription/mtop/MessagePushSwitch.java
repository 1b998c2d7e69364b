/*
 * Request and response data objects for one MTOP call whose default API name is
 * updateUserMessageswitch. A caller fills Request with a business type id and a status, and the
 * untyped result comes back in Response.data.
 */
package com.taobao.trip.commonbusiness.messagesubscription.mtop;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class MessagePushSwitch {
  public static class Response extends BaseOutDo implements IMTOPDataObject {
    /**
     * The field is public and typed as Object, so it can be written directly and callers must cast
     * or inspect whatever payload it holds.
     */
    public Object data;

    public Object getData() {
      return data;
    }
  }

  public static class Request implements IMTOPDataObject {
    /**
     * These defaults name the target API and version, and ask for encoding and a session; the
     * setters can repoint the same object at another API.
     */
    private String API_NAME = "mtop.trip.trippc.updateUserMessageswitch";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    /**
     * Both numeric fields stay 0 until a setter is called; no range is enforced here.
     */
    private long bizTypeId = 0;
    private long status = 0;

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

    public long getBizTypeId() {
      return bizTypeId;
    }

    public void setBizTypeId(long bizTypeId) {
      this.bizTypeId = bizTypeId;
    }

    public long getStatus() {
      return status;
    }

    public void setStatus(long status) {
      this.status = status;
    }
  }
}
