// Stand-in for the open SecurityGuard SDK's IAVMPGenericComponent (its engine can't run here; the manager
// never hands one out).
package com.alibaba.wireless.security.open.avmp;

public interface IAVMPGenericComponent {
}
