// Stand-in for the open SecurityGuard SDK's IFCComponent (its engine can't run here; the manager
// never hands one out).
package com.alibaba.wireless.security.open.middletier.fc;

public interface IFCComponent {
}
