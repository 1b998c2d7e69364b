// Stand-in for the DinamicX SDK (com.taobao.android.dinamicx.DXResult): a plain stand-in that lets the project's code run; called members only.
package com.taobao.android.dinamicx;

/** The outcome of an engine call. */
public class DXResult<T> {

    public T result;

    public DXResult(T result) {
        this.result = result;
    }
}
