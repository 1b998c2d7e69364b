// Stand-in for the DinamicX container SDK (com.taobao.android.container.vlayout.layout.MarginLayoutHelper): a plain stand-in that lets the project's code run; called members only.
package com.taobao.android.container.vlayout.layout;

/** Lays out a range of items with margins and paddings. */
public class MarginLayoutHelper {

    private int itemCount;
    private int marginTop;
    private int paddingTop;

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }
}
