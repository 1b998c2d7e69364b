// Stand-in for the shop router SDK's user info (user id and nick).
package com.taobao.tao.shop;

public class RouterUserInfo {
    public final String userId;
    public final String nick;

    public RouterUserInfo(String userId, String nick) {
        this.userId = userId;
        this.nick = nick;
    }
}
