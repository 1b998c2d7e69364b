/*
 * Exposes a UIHelper instance to callers through one getter.
 */
package mivevan.android.unicorn.interfaces;

import mivevan.android.appcompat.UIHelper;

public interface IUIHelperProvider {
    UIHelper getUIHelper();
}
