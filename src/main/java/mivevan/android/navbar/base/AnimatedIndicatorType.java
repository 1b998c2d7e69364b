/*
 * Lists the indicator styles: a default, plus point or line shapes that move or fade.
 */
package mivevan.android.navbar.base;

/**
 * @desc: 动画指示器类型
 */
public enum AnimatedIndicatorType {
    DEFAULT,
    POINT_MOVE,
    LINE_MOVE,
    POINT_FADE,
    LINE_FADE;
}
