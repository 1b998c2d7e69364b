/*
 * Adapts the title-bar interface onto one NavgationbarView, forwarding most calls straight to it
 * and mapping position strings ("left", "middle", "right", "third") onto the view's component
 * slots. The text, image-URL and bitmap setters each build a fresh component through
 * ComponentFactory and install it in the named slot. In the left slot, when the current component
 * is a TitleBarLeftComponent, the new component is nested inside it as the back component instead
 * of replacing it. Title reads go through the MIDDLE component and give null when that slot holds
 * no title component. Popup menu entries become NavigationPopupItem objects whose clicks report an
 * index to the caller's listener.
 */
package mivevan.android.unicorn.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.btrip.R;

import mivevan.android.navbar.NavgationbarView;
import mivevan.android.navbar.NavigationPopupItem;
import mivevan.android.navbar.base.INavBarComponent;
import mivevan.android.navbar.components.ComponentFactory;
import mivevan.android.navbar.components.IZenvelixImageComponent;
import mivevan.android.navbar.components.IZenvelixTitleComponent;
import mivevan.android.uikit.OnSingleClickListener;
import mivevan.android.unicorn.interfaces.ITitleBar;
import mivevan.android.unicorn.widget.TitleBarLeftComponent;

import java.util.ArrayList;
import java.util.List;

public class TitleBarImpl implements ITitleBar {
    /**
     * The wrapped navigation bar that every method reads; the constructor stores it as given, so
     * it must be set before any other call.
     */
    protected NavgationbarView mHeaderView;

    public TitleBarImpl(NavgationbarView headerView) {
        mHeaderView = headerView;
    }

    @Override
    public Context getContext() {
        return mHeaderView.getContext();
    }

    @Override
    public void setTitle(String mainTitle) {
        mHeaderView.setTitle(mainTitle);
    }

    @Override
    public void setTitle(String mainTitle, String subTitle) {
        mHeaderView.setTitle(mainTitle, subTitle);
    }

    @Override
    public void setSubTitle(String subTitle) {
        mHeaderView.setSubTitle(subTitle);
    }

    @Override
    public void setTitleFontSize(float size) {
        mHeaderView.setTitleFontSize(size);
    }

    @Override
    public void setImageTitleUrl(String url, String secondUrl) {
        // The image title goes to whatever setTitleComponent() returns, not to the view itself.
        mHeaderView.setTitleComponent().setImageTitleUrl(url, secondUrl);
    }

    @Override
    public void setImageTitleBitmap(Bitmap bitmap, Bitmap secondBitmap) {
        mHeaderView.setTitleComponent().setImageTitleBitmap(bitmap, secondBitmap);
    }


    @Override
    public int geTitleBarHeight() {
        // Reports the height the navigation bar gives for itself, unchanged.
        return mHeaderView.getNavationBarHeight();
    }

    @Override
    public void setTitleFontColor(int color) {
        mHeaderView.setTitleFontColor(color);
    }

    @Override
    public void setDividerColor(String colorString) {
        mHeaderView.setDividerColor(colorString);
    }

    @Override
    public void setDividerVisibility(int visible) {
        mHeaderView.setDividerVisibility(visible);
    }

    @Override
    public void setVisibility(int visibility) {
        mHeaderView.setVisibility(visibility);
    }

    @Override
    public void setNavContentVisibility(int visibility) {
        mHeaderView.setNavContentVisibility(visibility);
        // Showing the content while the whole header is GONE would leave it unseen, so the header
        // is made VISIBLE as well. Other values leave the header alone: passing INVISIBLE while
        // the header is GONE keeps it GONE.
        if (visibility == View.VISIBLE && mHeaderView.getVisibility() == View.GONE) {
            mHeaderView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public CharSequence getTitleText() {
        // The title lives in the MIDDLE slot; once that slot holds something that is not an
        // IZenvelixTitleComponent, or nothing after removeItem("middle"), this returns null.
        INavBarComponent component = mHeaderView.getComponent(NavgationbarView.ComponentType.MIDDLE);
        if (component instanceof IZenvelixTitleComponent) {
            return ((IZenvelixTitleComponent) component).getTitleText();
        }
        return null;
    }

    @Override
    public CharSequence getSubTitleText() {
        INavBarComponent component = mHeaderView.getComponent(NavgationbarView.ComponentType.MIDDLE);
        if (component instanceof IZenvelixTitleComponent) {
            return ((IZenvelixTitleComponent) component).getSubTitleText();
        }
        return null;
    }


    @Override
    public void setBackgroundAlpha(float alpha) {
        mHeaderView.setBackgroundAlpha(alpha);
    }

    @Override
    public void setText(String position, String text) {
        INavBarComponent component;
        // Picks the component kind from the text. The exact literal "分享" becomes an icon-font
        // glyph loaded from the icon_fenxiang resource. Text starting with "&#x", a hex character
        // reference, goes raw to an icon-font component. Anything else becomes a plain text
        // component. Any text other than that literal is dereferenced by startsWith, so it must be
        // non-null.
        if (TextUtils.equals(text, "分享")) {
            component = ComponentFactory.createIconFontComponent(mHeaderView.getContext()).setText(mHeaderView.getContext().getResources().getString(R.string.icon_fenxiang));
        } else if (text.startsWith("&#x")) {
            component = ComponentFactory.createIconFontComponent(mHeaderView.getContext()).setText(text);
        } else {
            component = ComponentFactory.createTextComponent(mHeaderView.getContext()).setText(text);
        }
        // Position routing shared with the image setters. For "left" an existing
        // TitleBarLeftComponent keeps its place and only its back component changes; any other
        // left component is replaced. Unknown positions, including "middle", build the component
        // but install nothing.
        if ("left".equals(position)) {
            INavBarComponent mLeftComponent = mHeaderView.getComponent(NavgationbarView.ComponentType.LEFT);
            if (mLeftComponent instanceof TitleBarLeftComponent) {
                ((TitleBarLeftComponent) mLeftComponent).setBackComponent(component);
            } else {
                mHeaderView.setLeftComponent(component);
            }
        } else if ("right".equals(position)) {
            mHeaderView.setRightComponent(component);
        } else if ("third".equals(position)) {
            mHeaderView.setThirdComponent(component);
        }
    }

    @Override
    public void setImageUrl(String position, String url, String secondUrl) {
        // Same slot routing as setText; url and secondUrl are handed to the new image component
        // before it is installed.
        IZenvelixImageComponent component = ComponentFactory.createImageComponent(mHeaderView.getContext());
        component.setImageUrl(url, secondUrl);
        if ("left".equals(position)) {
            INavBarComponent mLeftComponent = mHeaderView.getComponent(NavgationbarView.ComponentType.LEFT);
            if (mLeftComponent instanceof TitleBarLeftComponent) {
                ((TitleBarLeftComponent) mLeftComponent).setBackComponent(component);
            } else {
                mHeaderView.setLeftComponent(component);
            }
        } else if ("right".equals(position)) {
            mHeaderView.setRightComponent(component);
        } else if ("third".equals(position)) {
            mHeaderView.setThirdComponent(component);
        }
    }

    @Override
    public void setImageBitmap(String position, Bitmap bitmap, Bitmap secondBitmap) {
        // Bitmap counterpart of setImageUrl, with identical left/right/third routing.
        IZenvelixImageComponent component = ComponentFactory.createImageComponent(mHeaderView.getContext());
        component.setImageBitmap(bitmap, secondBitmap);
        if ("left".equals(position)) {
            INavBarComponent mLeftComponent = mHeaderView.getComponent(NavgationbarView.ComponentType.LEFT);
            if (mLeftComponent instanceof TitleBarLeftComponent) {
                ((TitleBarLeftComponent) mLeftComponent).setBackComponent(component);
            } else {
                mHeaderView.setLeftComponent(component);
            }
        } else if ("right".equals(position)) {
            mHeaderView.setRightComponent(component);
        } else if ("third".equals(position)) {
            mHeaderView.setThirdComponent(component);
        }
    }

    @Override
    public void setItemClickListener(String position, final View.OnClickListener listener) {
        // The caller's listener is captured and called from the wrapper's onSingleClick, so clicks
        // reach it only through OnSingleClickListener's handling. An unknown position, including
        // "middle", drops the listener.
        OnSingleClickListener clickListener = new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                listener.onClick(view);
            }
        };
        if ("left".equals(position)) {
            mHeaderView.setLeftItemClickListener(clickListener);
        } else if ("right".equals(position)) {
            mHeaderView.setRightItemClickListener(clickListener);
        } else if ("third".equals(position)) {
            mHeaderView.setThirdItemClickListener(clickListener);
        }

    }

    @Override
    public void removeItem(String position) {
        // Unlike the setters, this accepts "middle", which removes the title component so that
        // getTitleText and getSubTitleText then return null.
        if ("left".equals(position)) {
            mHeaderView.removeComponent(NavgationbarView.ComponentType.LEFT);
        } else if ("middle".equals(position)) {
            mHeaderView.removeComponent(NavgationbarView.ComponentType.MIDDLE);
        } else if ("right".equals(position)) {
            mHeaderView.removeComponent(NavgationbarView.ComponentType.RIGHT);
        } else if ("third".equals(position)) {
            mHeaderView.removeComponent(NavgationbarView.ComponentType.THIRD);
        }
    }

    @Override
    public void resetLeftBackIcon() {
        // Restores the back button only when the left slot holds a TitleBarLeftComponent. After
        // setText("left", ...) has replaced a plain left component, this does nothing.
        INavBarComponent component = mHeaderView.getComponent(NavgationbarView.ComponentType.LEFT);
        if (component instanceof TitleBarLeftComponent) {
            ((TitleBarLeftComponent) component).setBackBtn();
        }
    }

    @Override
    public void showPopupMenuIcon() {
        mHeaderView.setShowNavigationView();
    }

    @Override
    public void hidePopupMenuIcon() {
        mHeaderView.setHideNavigationView();
    }

    @Override
    public void addPopupMenuItem(JSONObject item, ITitleBar.OnPopupMenuClickListener listener) {
        // item must be non-null, and a missing key gives a null title or icon. A single item
        // always reports index 0 to the listener, however many items were added before it.
        String icon = item.getString("icon");
        String title = item.getString("title");
        NavigationPopupItem navigationPopupItem = new NavigationPopupItem(title, icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(0);
            }
        });
        mHeaderView.addNavigationItem(navigationPopupItem);
    }

    @Override
    public void addPopupMenuItems(JSONArray items, ITitleBar.OnPopupMenuClickListener listener) {
        // A null or empty array still passes an empty list to addNavigationItemList. Null entries
        // are skipped but keep their array position, so in [a, null, b] item b reports index 2.
        // The final copy of i lets each anonymous listener keep its own index.
        List<NavigationPopupItem> list = new ArrayList<>();
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                JSONObject jsonObject = items.getJSONObject(i);
                if (jsonObject != null) {
                    String title = jsonObject.getString("title");
                    String icon = jsonObject.getString("icon");
                    final int index = i;
                    NavigationPopupItem navigationPopupItem = new NavigationPopupItem(title, icon, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onClick(index);
                        }
                    });
                    list.add(navigationPopupItem);
                }
            }
        }
        mHeaderView.addNavigationItemList(list);
    }

    /**
     * Exposes the wrapped view for callers that need NavgationbarView calls outside ITitleBar.
     */
    public NavgationbarView getNavgationbarView() {
        return mHeaderView;
    }
}
