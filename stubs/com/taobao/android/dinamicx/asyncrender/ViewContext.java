// Stand-in for the DinamicX SDK (com.taobao.android.dinamicx.asyncrender.ViewContext): a plain stand-in that lets the project's code run; called members only.
package com.taobao.android.dinamicx.asyncrender;

import android.content.Context;
import android.content.ContextWrapper;

/** The context of a pooled view; it points at the page that currently shows the view. */
public class ViewContext extends ContextWrapper {

    private Context currentContext;

    public ViewContext(Context base) {
        super(base);
    }

    public Context getCurrentContext() {
        return currentContext;
    }

    public void setCurrentContext(Context currentContext) {
        this.currentContext = currentContext;
    }
}
