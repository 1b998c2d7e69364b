/*
 * A page holding its own stack of nested pages; RouterUtils.getPageObject resolves it to the top
 * of that stack.
 */
package mivevan.android.router;

import java.util.Stack;

public interface ZenvelixPageGroup extends ZenvelixPage {
    Stack<ZenvelixPage> getPageStack();
}
