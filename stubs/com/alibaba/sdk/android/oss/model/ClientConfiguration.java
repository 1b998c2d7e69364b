// Stand-in for the old Aliyun OSS Android SDK (1.x): timeouts and the number of transfers run at
// once.
package com.alibaba.sdk.android.oss.model;

public class ClientConfiguration {
    private int connectTimeout = 30 * 1000;
    private int socketTimeout = 30 * 1000;
    private int maxConcurrentTaskNum = 5;
    private boolean securityTunnelRequired;

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }

    public void setMaxConcurrentTaskNum(int maxConcurrentTaskNum) {
        this.maxConcurrentTaskNum = maxConcurrentTaskNum;
    }

    public int getMaxConcurrentTaskNum() {
        return maxConcurrentTaskNum;
    }

    /** true: https; false: plain http (when no "oss.baseUrl" setting names the scheme). */
    public void setIsSecurityTunnelRequired(boolean securityTunnelRequired) {
        this.securityTunnelRequired = securityTunnelRequired;
    }

    public boolean isSecurityTunnelRequired() {
        return securityTunnelRequired;
    }
}
