// Stand-in for the instant-patch runtime (com.android.alibaba.ip.runtime): the hook a hot patch
// installs into a class's $ipChange field. No patch is ever installed in this build, so the field
// stays null and each method runs its own body.
package com.android.alibaba.ip.runtime;

public interface IpChange {
    Object ipc$dispatch(String methodKey, Object... args);
}
