// Stand-in for the shop router SDK's provider of the signed-in user.
package com.taobao.tao.shop;

public interface ITBRouterUserInfoProvider {
    RouterUserInfo provideUserInfo();
}
