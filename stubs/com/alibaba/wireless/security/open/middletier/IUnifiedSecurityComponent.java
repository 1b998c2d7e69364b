// Stand-in for the open SecurityGuard SDK's IUnifiedSecurityComponent (its engine can't run here; the manager
// never hands one out).
package com.alibaba.wireless.security.open.middletier;

public interface IUnifiedSecurityComponent {
}
