// Stand-in for the Taobao password SDK (com.taobao.taopassword): the password server is outside the
// project, so passwords are made and resolved inside this process (TaoPasswordGenerate keeps them).
package com.taobao.taopassword.data;

/** Text that may hold a password. */
public class TaoPasswordItem {
    public String text;
}
