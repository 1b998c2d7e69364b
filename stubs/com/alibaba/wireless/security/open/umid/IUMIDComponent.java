// Stand-in for the open SecurityGuard SDK's IUMIDComponent (its engine can't run here; the manager
// never hands one out).
package com.alibaba.wireless.security.open.umid;

public interface IUMIDComponent {
    String getSecurityToken();
}
