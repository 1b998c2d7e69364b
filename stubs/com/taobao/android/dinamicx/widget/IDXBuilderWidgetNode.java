// Stand-in for the DinamicX SDK (com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode): a plain stand-in that lets the project's code run; called members only.
package com.taobao.android.dinamicx.widget;

/** Builds the widget node registered for a template tag. */
public interface IDXBuilderWidgetNode {

    DXWidgetNode build(Object attachedObject);
}
