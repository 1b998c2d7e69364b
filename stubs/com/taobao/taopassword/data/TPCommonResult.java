// Stand-in for the Taobao password SDK (com.taobao.taopassword): the password server is outside the
// project, so passwords are made and resolved inside this process (TaoPasswordGenerate keeps them).
package com.taobao.taopassword.data;

/** A resolved password of shared content: also its text and picture. */
public class TPCommonResult extends TPResult {
    public String text;
    public String picUrl;
    public String taopwdOwnerId;
}
