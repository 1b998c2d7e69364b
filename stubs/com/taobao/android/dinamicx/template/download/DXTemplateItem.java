// Stand-in for the DinamicX SDK (com.taobao.android.dinamicx.template.download.DXTemplateItem): a plain stand-in that lets the project's code run; called members only.
package com.taobao.android.dinamicx.template.download;

/** Names one template by name and version. */
public class DXTemplateItem {

    public String name;
    public long version;
}
