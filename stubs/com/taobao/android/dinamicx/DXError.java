// Stand-in for the DinamicX SDK (com.taobao.android.dinamicx.DXError): a plain stand-in that lets the project's code run; called members only.
package com.taobao.android.dinamicx;

/** An error that the template engine reports. */
public class DXError {

    public String biz;

    public DXError(String biz) {
        this.biz = biz;
    }
}
