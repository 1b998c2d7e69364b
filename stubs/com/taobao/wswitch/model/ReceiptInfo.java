// Stand-in for the config centre SDK's (com.taobao.wswitch) delivery receipt: group, version, time, id
// and the error code (null when the group was taken in).
package com.taobao.wswitch.model;

public class ReceiptInfo {
    private String g;
    private Long v;
    private long t;
    private Long i;
    private String e;

    public ReceiptInfo() {
    }

    public ReceiptInfo(String g, Long v, long t, Long i, String e) {
        this.g = g;
        this.v = v;
        this.t = t;
        this.i = i;
        this.e = e;
    }

    public String getG() {
        return g;
    }

    public void setG(String g) {
        this.g = g;
    }

    public Long getV() {
        return v;
    }

    public void setV(Long v) {
        this.v = v;
    }

    public long getT() {
        return t;
    }

    public void setT(long t) {
        this.t = t;
    }

    public Long getI() {
        return i;
    }

    public void setI(Long i) {
        this.i = i;
    }

    public String getE() {
        return e;
    }

    public void setE(String e) {
        this.e = e;
    }
}
