// Stand-in for the agoo push SDK's registration callback: success with the device token.
package com.taobao.agoo;

public abstract class IRegister {
    public abstract void onSuccess(String deviceToken);

    public abstract void onFailure(String errCode, String errMsg);
}
