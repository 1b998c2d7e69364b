// Stand-in for the Taobao password SDK (com.taobao.taopassword): the password server is outside the
// project, so passwords are made and resolved inside this process (TaoPasswordGenerate keeps them).
package com.taobao.taopassword.data;

/** Result of making a password: the key and its text, or an error code. */
public class TPOutputData {
    public String passwordKey;
    public String passwordText;
    public String errorCode;
    public TPShareContent inputContent;
}
