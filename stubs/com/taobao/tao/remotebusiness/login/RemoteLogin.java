// Stand-in for the mtop business layer's login hook. Sign-in is not rebuilt: the app's own login
// registers the session with SDKUtils.registerSessionInfo, which this reads.
package com.taobao.tao.remotebusiness.login;

import mtopsdk.mtop.global.SDKUtils;
import mtopsdk.mtop.intf.Mtop;

public class RemoteLogin {
    private final Mtop mtop;

    private RemoteLogin(Mtop mtop) {
        this.mtop = mtop;
    }

    public static RemoteLogin getLogin(Mtop mtop) {
        return new RemoteLogin(mtop);
    }

    public boolean isSessionValid() {
        return SDKUtils.getSid() != null;
    }
}
