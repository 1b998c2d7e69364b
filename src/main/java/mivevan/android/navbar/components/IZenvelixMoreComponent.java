/*
 * Declares a component holding a popup list of NavigationPopupItem entries, with show, hide and an
 * item click listener.
 */
package mivevan.android.navbar.components;

import android.content.Context;

import mivevan.android.navbar.NavigationPopupItem;
import mivevan.android.navbar.OnItemOnClickListener;
import mivevan.android.navbar.base.INavBarComponent;

import java.util.List;

public interface IZenvelixMoreComponent extends INavBarComponent {
    /**
     * Looked up by ComponentFactory.createMoreComponent.
     */
    interface Builder {
        public IZenvelixMoreComponent build(Context context);
    }

    IZenvelixMoreComponent setItemOnClickListener(OnItemOnClickListener navItemOnClickListener);

    IZenvelixMoreComponent showPopup();

    IZenvelixMoreComponent hidePopup();

    IZenvelixMoreComponent addItemList(List<NavigationPopupItem> navigationPopupItems);

    IZenvelixMoreComponent addItem(NavigationPopupItem navigationPopupItem);
}
