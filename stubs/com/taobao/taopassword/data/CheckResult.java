// Stand-in for the Taobao password SDK (com.taobao.taopassword): the password server is outside the
// project, so passwords are made and resolved inside this process (TaoPasswordGenerate keeps them).
package com.taobao.taopassword.data;

public class CheckResult {
    public boolean isTaoPassword;
    /** The password found in the text, when there is one. */
    public String password;
}
