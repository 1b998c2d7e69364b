/*
 * Public-field result holder that the pay helpers fill and serialize with fastjson; toString gives
 * one line such as "success:true resultStatus:... memo:...".
 */
package mivevan.android.jsbridge.plugin.minipay;

import java.io.Serializable;

public class TripAlipayResult implements Serializable {


    public String resultStatus;
    public String memo;
    public boolean success;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("success:").append(success).append(" resultStatus:")
                .append(resultStatus).append(" memo:").append(memo);
        return sb.toString();
    }
}
