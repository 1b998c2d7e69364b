/*
 * Names the transition animations that the navigator's open, goto and pop calls and a page's pop
 * take as an argument.
 */
package mivevan.android.router;

/**
 * Title: 动画类型<br/>
 *
 */
public enum Anim {
    /**
     * 无动画
     */
    none,

    present,

    city_guide,

    /**
     * 水平滑动入场动画
     */
    slide,

    /**
     * 渐变入场动画
     */
    fade,

    present_inverse,

    /**
     * 水平滑动出场动画
     */
    slide_inverse,

    push,

    push_inverse
}
