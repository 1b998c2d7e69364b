/*
 * Holds the request and response data objects for the mtop.common.getTimestamp call. The request
 * carries the API name, version and two flags. The response wraps a data object whose single
 * string field t holds the returned value.
 */
package mivevan.android.launcher.inittask.mtop;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class TimeStampNet {

  public static class GetTimestampResponse extends BaseOutDo {
    private GetTimestampResponseData data;

    /**
     * Returns the data object, or null until setData has been called.
     */
    @Override
    public GetTimestampResponseData getData() {
      return data;
    }

    public void setData(GetTimestampResponseData data) {
      this.data = data;
    }
  }

  public static class GetTimestampRequest implements IMTOPDataObject {

    /**
     * The version "*" and both false flags are only initial values; each field has a setter, so a
     * caller can change them per request.
     */
    private String API_NAME = "mtop.common.getTimestamp";
    private String VERSION = "*";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    public String getAPI_NAME() {
      return API_NAME;
    }

    public void setAPI_NAME(String API_NAME) {
      this.API_NAME = API_NAME;
    }

    public String getVERSION() {
      return VERSION;
    }

    public void setVERSION(String VERSION) {
      this.VERSION = VERSION;
    }

    public boolean isNEED_ECODE() {
      return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
      this.NEED_ECODE = NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
      return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
      this.NEED_SESSION = NEED_SESSION;
    }
  }

  public static class GetTimestampResponseData implements IMTOPDataObject {
    private String t;

    public String getT() {
      return t;
    }

    public void setT(String t) {
      this.t = t;
    }

    @Override
    public String toString() {
      return "GetTimestampResponseData{" +
          "t='" + t + '\'' +
          '}';
    }
  }
}
