// Stand-in for Alibaba's pay SDK (com.alibaba.android.pay): the result a cashier reports back.
package com.alibaba.android.pay;

public class PayResultInfo {
    public String resultStatus;
    public String memo;
    public String resultString;
}
