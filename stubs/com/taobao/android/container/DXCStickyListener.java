// Stand-in for the DinamicX container SDK (com.taobao.android.container.DXCStickyListener): a plain stand-in that lets the project's code run; called members only.
package com.taobao.android.container;

/** Told when a sticky item sticks to the top or comes off it. */
public interface DXCStickyListener {
}
