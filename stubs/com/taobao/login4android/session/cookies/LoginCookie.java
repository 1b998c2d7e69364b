// Stand-in for the sign-in SDK's LoginCookie: one session cookie, written in Set-Cookie form.
package com.taobao.login4android.session.cookies;

public class LoginCookie {
    public String name;
    public String value;
    public String domain;
    public String path = "/";

    public LoginCookie(String name, String value, String domain) {
        this.name = name;
        this.value = value;
        this.domain = domain;
    }

    @Override
    public String toString() {
        return name + "=" + value + "; Domain=" + domain + "; Path=" + path;
    }
}
