// Stand-in for the Taobao password SDK (com.taobao.taopassword): the password server is outside the
// project, so passwords are made and resolved inside this process (TaoPasswordGenerate keeps them).
package com.taobao.taopassword.data;

/** A resolved password: the password, the URL it stands for and the business that made it. */
public class TPResult {
    public String password;
    public String url;
    public String bizId;
}
