// Stand-in for the DinamicX container SDK (com.taobao.android.container.IContainerWrapper): a plain stand-in that lets the project's code run; called members only.
package com.taobao.android.container;

/** A view that wraps the container's list (and takes part in its nested scrolling). */
public interface IContainerWrapper {
}
