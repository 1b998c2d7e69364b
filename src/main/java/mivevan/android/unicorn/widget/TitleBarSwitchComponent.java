/*
 * Shows a centred, rounded pill of text tabs in which one tab at a time is highlighted. setStyle
 * reads four colours from JSON and paints the pill, and setSwitchItem rebuilds the tabs from a
 * list of labels. A tap or setSelectIndex moves the highlight and reports the index to the tab
 * listener. Call setStyle before setSwitchItem, because tabs read the text colour when they are
 * built and the colour fields are 0 until setStyle runs.
 */
package mivevan.android.unicorn.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.navbar.base.tab.ITabClickListener;
import mivevan.android.navbar.components.AbstractLayoutComponent;
import mivevan.android.uikit.OnSingleClickListener;

import java.util.ArrayList;
import java.util.List;

public class TitleBarSwitchComponent extends AbstractLayoutComponent {
    protected int itemColor;
    protected int activeItemColor;
    protected int textColor;
    protected int activeTextColor;
    protected List<HeaderSwitchButton> buttonList = new ArrayList<>();
    protected LinearLayout mSwitchLayout;
    /**
     * Index of the highlighted tab. It is kept across setSwitchItem while still in range of the
     * new list.
     */
    protected int selectIndex  = 0;
    protected ITabClickListener tabClickListener;

    public TitleBarSwitchComponent(Context context) {
        super(context);
        mSwitchLayout = new LinearLayout(context);
        mSwitchLayout.setOrientation(LinearLayout.HORIZONTAL);
        mSwitchLayout.setGravity(Gravity.CENTER_VERTICAL);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,UiUtils.dip2px(30));
        layoutParams.gravity = Gravity.CENTER;
        mLayout.addView(mSwitchLayout,0,layoutParams);
    }

    public void setStyle(JSONObject jo) {
        // All four keys are needed, since a missing or malformed colour string makes
        // Color.parseColor throw before the pill is repainted.
        String nItemColor = jo.getString("item_color");
        String nActiveItemColor = jo.getString("active_item_color");
        String fTextColor = jo.getString("text_color");
        String fActiveTextColor = jo.getString("active_text_color");
        this.itemColor = Color.parseColor(nItemColor);
        this.activeItemColor = Color.parseColor(nActiveItemColor);
        this.textColor = Color.parseColor(fTextColor);
        this.activeTextColor = Color.parseColor(fActiveTextColor);

        // Only the pill is repainted here; existing tabs keep their colours until their selection
        // is set again.
        final GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(itemColor);
        drawable.setCornerRadius(UiUtils.dip2px(30));
        mSwitchLayout.setBackground(drawable);
    }

    public void setSwitchItem(List<String> items) {
        // Both the views and buttonList are cleared, so selectIndex only points to current buttons.
        mSwitchLayout.removeAllViews();
        buttonList.clear();
        // For example, selectIndex 2 with two new labels resets to 0, while with three it stays 2.
        // An empty list also resets it to 0 and adds no tabs.
        if (selectIndex >= items.size()) {
            selectIndex = 0;
        }
        for (int i=0;i < items.size();i ++) {
            HeaderSwitchButton button = new HeaderSwitchButton(mContext);
            button.setText(items.get(i));
            button.setSelected(i == selectIndex);
            final int index = i;
            button.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // Clears the highlight on the previous tab before storing the new index, then
                    // notifies the listener. Tapping the selected tab again reselects it and
                    // reports it once more.
                    buttonList.get(selectIndex).setSelected(false);
                    button.setSelected(true);
                    selectIndex = index;
                    if (tabClickListener != null) {
                        tabClickListener.onTabItemClick(index,button);
                    }
                }
            });
            buttonList.add(button);
            mSwitchLayout.addView(button);
        }
    }

    public void setTabClickListener(ITabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    public void setSelectIndex(int selectIndex) {
        // Out-of-range indices are ignored. A valid index goes through the tab's own click
        // listener, so the tab listener is notified just as for a tap.
        if (selectIndex >= 0 && selectIndex < buttonList.size()) {
            buttonList.get(selectIndex).callOnClick();
        }
    }

    class HeaderSwitchButton extends RelativeLayout {
        TextView textView;
        public HeaderSwitchButton(Context context) {
            super(context);
            textView = new TextView(context);
            textView.setTextColor(textColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
            textView.setGravity(Gravity.CENTER);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            lp.leftMargin = UiUtils.dip2px(15);
            lp.rightMargin = UiUtils.dip2px(15);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            addView(textView,lp);
        }

        public void setText(String text) {
            textView.setText(text);
        }

        @Override
        public void setSelected(boolean selected) {
            // Each call builds a new 30 dp rounded background in the active or normal item colour
            // and sets the matching text colour.
            final GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(selected ? activeItemColor : itemColor);
            drawable.setCornerRadius(UiUtils.dip2px(30));
            setBackground(drawable);
            textView.setTextColor(selected ? activeTextColor : textColor);
        }
    }
}
