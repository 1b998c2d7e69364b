// Stand-in for the SecurityGuard SDK's device risk data component.
package com.taobao.wireless.security.sdk.securitybody;

public interface ISecurityBodyComponent {
    boolean initSecurityBody(String appKey);

    void setSecurityBodyServer(int server);

    boolean putUserActionRecord(String pageName, String ctrlName, float x, float y);

    String getSecurityBodyData(String time, String appKey);
}
