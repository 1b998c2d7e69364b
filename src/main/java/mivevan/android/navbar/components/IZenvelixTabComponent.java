/*
 * Declares a tab strip component that reads its tabs once setViewPager is given a ViewPager. It
 * also takes a click listener whose true result consumes the click, an indicator color and height,
 * a custom AnimatedIndicatorInterface, and a tab color. Every setter returns the component type
 * for chaining.
 */
package mivevan.android.navbar.components;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

import mivevan.android.navbar.base.AnimatedIndicatorInterface;
import mivevan.android.navbar.base.INavBarComponent;
import mivevan.android.navbar.base.tab.ITabClickListener;

public interface IZenvelixTabComponent extends INavBarComponent {

    /**
     * Looked up by ComponentFactory.createTabComponent.
     */
    interface Builder {
        IZenvelixTabComponent build(Context context);
    }

    /**
     * 设置Viewpager后才能解析到对应的Tab
     *
     * @param viewPager
     * @return
     */
    IZenvelixTabComponent setViewPager(ViewPager viewPager);

    /**
     * tab条目切换监听器
     *
     * @param iTabClickListener
     * @return
     */
    IZenvelixTabComponent setTabClickListener(ITabClickListener iTabClickListener);

    /**
     * 切换tab时指示器工具的颜色
     *
     * @param indicatorColor 颜色值
     * @return
     */
    IZenvelixTabComponent setIndicatorColor(int indicatorColor);

    /**
     * 切换tab时指示器工具的高度
     *
     * @param indicatorHeight 高度值
     * @return
     */
    IZenvelixTabComponent setIndicatorHeight(int indicatorHeight);

    /**
     * 设置动画指示器
     *
     * @param animatedIndicatorInterface
     * @return
     */
    IZenvelixTabComponent setAnimatedIndicator(AnimatedIndicatorInterface animatedIndicatorInterface);

    /**
     * 设置tab的颜色
     */
    IZenvelixTabComponent setTabColor(int tabColor);
}
