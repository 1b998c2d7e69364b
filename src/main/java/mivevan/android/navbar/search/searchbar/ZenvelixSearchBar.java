/*
 * A search bar widget that shows either an editable EditText or a read-only ghost TextView,
 * depending on an integer type, and forwards keyboard searches, focus loss and text edits to two
 * optional listeners. A clear icon and an optional right icon share one slot: the clear icon shows
 * only when the bar is editable and holds text, otherwise the right icon shows if enabled. It also
 * animates a page transition: getJumpBundle records the screen geometry of the background, search
 * icon and scroll view on the source page. parseIntent on the target page places the same views at
 * those positions and animates them to their own, and runExitAnimations reverses this using the
 * values stored by prepScene. City, date, guest, tag and vacation calls are passed on to the
 * inflated stub views.
 */
package mivevan.android.navbar.search.searchbar;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.btrip.R;

import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.navbar.base.search.OnSearchChangeListener;
import mivevan.android.navbar.base.search.SearchBarDataChangedListener;
import mivevan.android.navbar.search.searchbar.tag.SearchBarHorizontalScrollView;
import mivevan.android.navbar.search.searchbar.tag.SearchBarTagViewStub;
import mivevan.android.navbar.search.searchbar.tag.SearchTagData;
import mivevan.android.navbar.search.searchbar.tag.TagItemClickListener;
import mivevan.android.navbar.search.uikit.ZenvelixLinearLayout;
import mivevan.android.navbar.search.uikit.ZenvelixView;
import mivevan.android.navbar.search.uikit.features.ZenvelixLogoFeature;
import mivevan.android.uikit.iconfont.IconFontTextView;
import mivevan.android.uniapi.UniApi;

import java.util.List;

public class ZenvelixSearchBar extends FrameLayout {
    private static final String TAG                    = "ZenvelixSearchBar";
    /**
     * Duration in milliseconds for every enter and exit property animation.
     */
    private static final int    DEFAULT_DURATION       = 300;
    /**
     * Used as the initial background and as the fallback when the configured color string cannot
     * be parsed.
     */
    private static final String DEFAULT_BG_COLOR       = "#FFF7D4";
    /**
     * Bundle keys written by getJumpBundle and read back by parseIntent as int array extras, so
     * both pages must use the same names.
     */
    private static final String INTENT_KEY_BG_VIEW     = "zenvelix_search_bar_bg_view";
    private static final String INTENT_KEY_SEARCH_ICON = "zenvelix_search_bar_search_icon";
    private static final String INTENT_KEY_INPUT       = "zenvelix_search_bar_input";

    /**
     * Only TYPE_ENABLED makes the bar editable; isEditEnable compares for equality, so any other
     * value behaves like TYPE_DISABLED.
     */
    public static final int TYPE_DISABLED        = 0;
    public static final int TYPE_ENABLED         = 1;

    private ZenvelixView                      mInnerBgView;
    private EditText                        mInputEditText; //输入状态
    private TextView                        mInputGhostText;//填充状态
    private IconFontTextView                mSearchIcon;
    private ZenvelixLinearLayout              mSearchLayout;
    private View                            mInputLayout;
    private IconFontTextView                mDeleteIcon;
    private IconFontTextView                mRightIcon;
    private SearchBarHorizontalScrollView   mScrollView;
    private SearchBarTagViewStub            mSearchBarTagViewStub;
    private SearchBarSelectViewStub         mSearchBarSelectViewStub;
    private SearchBarVacationViewStub       mSearchBarVacationViewStub;

    /**
     * Starts disabled, so after init the ghost text is shown and the EditText is gone.
     */
    private int                             type                    = TYPE_DISABLED;
    private String                          searchBarBgColor;
    /**
     * Set only by parseIntent when valid background geometry arrives; runExitAnimations reads it
     * to decide whether to animate.
     */
    private boolean                         needAnim                = false;
    private SearchBarDataChangedListener    mSearchBarDataChangedListener;
    private OnSearchChangeListener          mSearchChangeListener;
    /**
     * Each holds the {scaleX, scaleY, translationX, translationY} start state that prepScene
     * applied, or null when that view was not prepared; exit animations return the view to these
     * values.
     */
    private float[]                         bgViewData;
    private float[]                         searchIconViewData;
    private float[]                         inputViewData;
    private boolean                         rightIconEnable         = false;

    /**
     * Exact length required of a geometry array: x, y, width and height.
     */
    private static final int                MAX_VIEW_DATA_SIZE      = 4;

    public ZenvelixSearchBar(Context context) {
        super(context);
        init(context);
    }

    public ZenvelixSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZenvelixSearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout into this FrameLayout, then looks up every child view; all later methods
     * assume these fields are non-null.
     */
    private void init(final Context context) {
        View.inflate(context, R.layout.mivevan_search_bar_view, this);

        mSearchLayout = (ZenvelixLinearLayout) findViewById(R.id.zenvelix_search_bar_main_layout);
        mSearchLayout.addFeature(new ZenvelixLogoFeature());

        mInnerBgView = (ZenvelixView) findViewById(R.id.zenvelix_search_bar_inner_bg);
        mInnerBgView.addFeature(new ZenvelixLogoFeature());

        mScrollView = (SearchBarHorizontalScrollView) findViewById(R.id.zenvelix_search_bar_scroll_view);
        mInputLayout = findViewById(R.id.zenvelix_search_bar_input_layout);
        mInputEditText = (EditText) findViewById(R.id.zenvelix_search_bar_input_view);
        mInputGhostText = (TextView) findViewById(R.id.zenvelix_search_bar_ghost_input_view);
        mSearchIcon = (IconFontTextView) findViewById(R.id.zenvelix_search_bar_search_icon);
        mSearchBarVacationViewStub = (SearchBarVacationViewStub) findViewById(R.id.zenvelix_search_bar_vacation_select_layout);
        mSearchBarSelectViewStub = (SearchBarSelectViewStub) findViewById(R.id.zenvelix_search_bar_select_layout);
        mSearchBarTagViewStub = (SearchBarTagViewStub) findViewById(R.id.zenvelix_search_bar_tag_layout_view_stub);
        mDeleteIcon = (IconFontTextView) findViewById(R.id.zenvelix_search_bar_delete_icon);
        mRightIcon = (IconFontTextView) findViewById(R.id.zenvelix_search_bar_voice_icon);

        // Both icons start hidden; onAttachedToWindow and the text watcher decide their visibility
        // later.
        mDeleteIcon.setVisibility(View.GONE);
        mRightIcon.setVisibility(View.GONE);

        // Clears whichever view is currently active, which is the ghost text when the bar is
        // disabled.
        mDeleteIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getInputEditText().setText("");
            }
        });
        // The field is still null here, so the equality check in setSearchBarBgColor fails and the
        // default background is applied at once.
        setSearchBarBgColor(DEFAULT_BG_COLOR);

        // One-shot listener: after the first layout pass it removes itself, reapplies the
        // background, and 150 ms later scrolls the scroll view fully to the right.
        mInnerBgView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists only from API 16; older versions use the
                // deprecated name.
                if (Build.VERSION.SDK_INT >= 16) {
                    mInnerBgView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mInnerBgView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                refreshSearchBarBg();
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollToRight();
                    }
                }, 150);
            }
        });

        // Applies the initial disabled state before any listeners are attached.
        refreshInputText();
        mInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action is handled; other actions return false so
                // default handling continues.
                boolean result = false;
                if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                    if (null != mSearchChangeListener) {
                        mSearchChangeListener.onSearchChange(getInputEditText().getText().toString()); // 键盘上的搜索按钮
                        result = true;
                    }

                    // When a data-changed listener exists, the keyboard is hidden and that
                    // listener's return value replaces the result set above.
                    if (mSearchBarDataChangedListener != null) {
                        UiUtils.hideInputMethod(getContext(), mInputEditText);
                        result = mSearchBarDataChangedListener.onEditorAction(v, actionId, event);
                    }

                }
                return result;
            }
        });
        // After the first layout, keeps the EditText at least as wide as the input layout minus 44
        // dp, so a short text still fills the row.
        mInputLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                mInputLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int minWidth = mInputLayout.getWidth() - UiUtils.dip2px(StaticContext.context(), 44);
                mInputEditText.setMinWidth(minWidth);
            }
        });
    }

    @Deprecated
    public Bundle getJumpBundle(Activity activity) {
        // 兼容接口, activity参数不再使用
        return getJumpBundle();
    }

    /**
     * Values are null for any view that is not visible, and parseIntent then skips that view.
     */
    public Bundle getJumpBundle() {
        Bundle bundle = new Bundle();
        bundle.putIntArray(INTENT_KEY_BG_VIEW, getViewData(mInnerBgView));
        bundle.putIntArray(INTENT_KEY_SEARCH_ICON, getViewData(mSearchIcon));
        bundle.putIntArray(INTENT_KEY_INPUT, getViewData(mScrollView));
        return bundle;
    }

    /**
     * Returns {screenX, screenY, width, height}, for example {100, 200, 400, 80}, or null when the
     * view is null or not VISIBLE.
     */
    private int[] getViewData(View view) {
        if (view != null && view.getVisibility() == View.VISIBLE) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            return new int[]{location[0], location[1], view.getWidth(), view.getHeight()};
        }
        return null;
    }

    /**
     * Without a four-element background array nothing is prepared and needAnim stays false, even
     * if the icon or input arrays are present.
     */
    public void parseIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        final int[] fromPageInnerViewData = intent.getIntArrayExtra(INTENT_KEY_BG_VIEW);
        final int[] fromPageSearchIconViewData = intent.getIntArrayExtra(INTENT_KEY_SEARCH_ICON);
        final int[] fromPageInputViewData = intent.getIntArrayExtra(INTENT_KEY_INPUT);
        if (fromPageInnerViewData != null && fromPageInnerViewData.length == MAX_VIEW_DATA_SIZE) {
            needAnim = true;
            // Runs on the first pre-draw, when layout has given the views their real size and
            // screen position.
            mInnerBgView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // 先把各view摆到来源页面的位置, 再开始入场动画
                    mInnerBgView.getViewTreeObserver().removeOnPreDrawListener(this);
                    // The background and icon are scaled and moved to match the source page; the
                    // scroll view is only moved and keeps its own size.
                    bgViewData = prepScene(mInnerBgView, fromPageInnerViewData, true);
                    searchIconViewData = prepScene(mSearchIcon, fromPageSearchIconViewData, true);
                    inputViewData = prepScene(mScrollView, fromPageInputViewData, false);
                    if (bgViewData != null) {
                        runEnterAnimation(mInnerBgView);
                    }
                    if (searchIconViewData != null) {
                        runEnterAnimation(mSearchIcon);
                    }
                    if (inputViewData != null) {
                        runEnterAnimation(mScrollView);
                    }
                    // Returning false cancels this frame's draw, so the views are never drawn at
                    // their final place before jumping to the start position.
                    return false;
                }
            });
        }
    }

    public boolean needAnim() {
        return needAnim;
    }

    /**
     * Returns null when either the view's own geometry or the source geometry is missing or not
     * exactly four values, leaving the view untouched.
     */
    private float[] prepScene(View view, int[] fromPagePos, boolean keepWH) {
        final int[] locations = getViewData(view);
        if (locations == null || locations.length != MAX_VIEW_DATA_SIZE) {
            return null;
        }
        try {
            if (fromPagePos == null || fromPagePos.length != MAX_VIEW_DATA_SIZE) {
                return null;
            }

            float scaleX = 1.0f;
            float scaleY = 1.0f;
            float translateX;
            float translateY;

            // Example: own {100, 200, 400, 80}, source {50, 100, 200, 40} gives scale 0.5 and 0.5;
            // translateX = (50 - 100) - (int)(0.5 * 400 / 2) = -150, translateY = (100 - 200) -
            // (int)(0.5 * 80 / 2) = -120. The subtraction accounts for scaling about the view's
            // centre, so the scaled left edge lands at 50.
            if (keepWH) {
                scaleX = (fromPagePos[2] / (float) locations[2]);
                scaleY = (fromPagePos[3] / (float) locations[3]);

                // 位移动画起点 = from - 缩放值动画终点
                translateX = (fromPagePos[0] - locations[0]) - (int) ((1.0f - scaleX) * locations[2] / 2.0f);
                translateY = (fromPagePos[1] - locations[1]) - (int) ((1.0f - scaleY) * locations[3] / 2.0f);
            } else {
                translateX = fromPagePos[0] - locations[0];
                translateY = fromPagePos[1] - locations[1];
            }

            view.setScaleX(scaleX);
            view.setScaleY(scaleY);
            view.setTranslationX(translateX);
            view.setTranslationY(translateY);
            // The order matches how runExitAnimation reads the array: scaleX, scaleY,
            // translationX, translationY.
            return new float[]{scaleX, scaleY, translateX, translateY};
        } catch (Throwable e) {
            UniApi.getLogger().w(TAG, e);
        }
        return null;
    }

    /**
     * The listener's end callback fires exactly once: immediately with null when no enter
     * animation was prepared, otherwise through the background exit animation only. The icon and
     * scroll view animate without a listener.
     */
    public void runExitAnimations(Animator.AnimatorListener listener) {
        if (!needAnim()) {
            listener.onAnimationEnd(null);
        } else {
            // When prepScene returned null for the background, the listener's end callback is
            // called at once with a null animator.
            if (bgViewData != null) {
                runExitAnimation(mInnerBgView, bgViewData, listener);
            } else {
                listener.onAnimationEnd(null);
            }
            if (searchIconViewData != null) {
                runExitAnimation(mSearchIcon, searchIconViewData, null);
            }
            if (inputViewData != null) {
                runExitAnimation(mScrollView, inputViewData, null);
            }
        }
    }

    /**
     * Animates the view back from its current state to the stored start state, which is where it
     * sat on the source page.
     */
    private void runExitAnimation(View view, float[] fromPagePos, Animator.AnimatorListener listener) {
        try {
            view.animate().setDuration(DEFAULT_DURATION).scaleX(fromPagePos[0]).scaleY(fromPagePos[1]).translationX(fromPagePos[2]).translationY(fromPagePos[3])
                    .setListener(listener).start();
        } catch (Throwable e) {
            Log.w(TAG, e);
        }
    }

    /**
     * Animates from the state prepScene set to the view's natural scale 1 and zero translation.
     */
    private void runEnterAnimation(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        try {
            view.animate().setDuration(DEFAULT_DURATION).scaleX(1).scaleY(1).translationX(0).translationY(0).start();
        } catch (Throwable e) {
            Log.w(TAG, e);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The same clear/right icon rule as the text watcher, applied once here because text may
        // have been set while detached.
        if (isEditEnable()) {
            CharSequence content = mInputEditText.getText();
            if (content != null && content.length() > 0) {
                mDeleteIcon.setVisibility(View.VISIBLE);
                mRightIcon.setVisibility(View.GONE);
            } else {
                mDeleteIcon.setVisibility(View.GONE);
                if (isRightIconEnable()) {
                    mRightIcon.setVisibility(View.VISIBLE);
                } else {
                    mRightIcon.setVisibility(View.GONE);
                }
            }
        } else {
            mDeleteIcon.setVisibility(View.GONE);
            if (isRightIconEnable()) {
                mRightIcon.setVisibility(View.VISIBLE);
            } else {
                mRightIcon.setVisibility(View.GONE);
            }
        }
        // Added on every attach and removed on detach, so the watcher is registered only while the
        // view is in a window.
        mInputEditText.addTextChangedListener(mTextWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        mInputEditText.removeTextChangedListener(mTextWatcher);

        super.onDetachedFromWindow();
    }

    /**
     * Only a real change of type does anything; setting the same value again keeps the current
     * view and listeners.
     */
    public final void setType(int type) {
        if (this.type != type) {
            // Hint, text and colors are read from the view active before the switch and copied
            // onto the newly active one, so the content moves between EditText and ghost text.
            CharSequence hint = getInputEditText().getHint();
            CharSequence text = getInputEditText().getText();
            int hintTextColor = getInputEditText().getCurrentHintTextColor();
            int textColor = getInputEditText().getCurrentTextColor();

            this.type = type;

            refreshInputText();
            // Moves the focus-loss listener to the view that is now active.
            bindSearchListener();

            getInputEditText().setHint(hint);
            getInputEditText().setText(text);
            getInputEditText().setHintTextColor(hintTextColor);
            getInputEditText().setTextColor(textColor);

            if (mSearchBarDataChangedListener != null) {
                mSearchBarDataChangedListener.onEditEnableChange(isEditEnable());
            }
        }
    }

    public void setTagDataList(List<SearchTagData> tagDataList) {
        mSearchBarTagViewStub.setTagDataList(tagDataList);
    }


    /**
     * Uses TextUtils.equals, so null and repeated values are handled without reparsing.
     */
    public final void setSearchBarBgColor(String searchBarBgColor) {
        if (!TextUtils.equals(this.searchBarBgColor, searchBarBgColor)) {
            this.searchBarBgColor = searchBarBgColor;
            refreshSearchBarBg();
        }
    }

    private void refreshInputText() {
        // Enabled shows the EditText and gives it focus; disabled hides it and shows a clickable
        // ghost text instead.
        boolean enable = isEditEnable();
        mInputEditText.setEnabled(enable);
        mInputEditText.setClickable(enable);
        mInputEditText.setCursorVisible(enable);
        mInputEditText.setLongClickable(enable);
        if (enable) {
            mInputEditText.setVisibility(VISIBLE);
            mInputEditText.requestFocus();
            mInputGhostText.setVisibility(GONE);
        } else {
            mInputEditText.setVisibility(GONE);
            mInputGhostText.setVisibility(VISIBLE);
            mInputGhostText.setClickable(true);
        }
    }

    /**
     * The null check covers calls that happen before init has found the background view.
     */
    private void refreshSearchBarBg() {
        if (mInnerBgView == null) {
            return;
        }
        // Color.parseColor throws on a null or badly formed string; the error is logged and the
        // default color used instead.
        Integer color = null;
        try {
            color = Color.parseColor(searchBarBgColor);
        } catch (Throwable e) {
            UniApi.getLogger().w(TAG, e);
        }

        if (color == null) {
            color = Color.parseColor(DEFAULT_BG_COLOR);
        }
        mInnerBgView.setBackgroundColor(color);
    }

    public boolean isEditEnable() {
        return type == TYPE_ENABLED;
    }

    /**
     * The return type is TextView because in the disabled state the ghost text is returned, not
     * the EditText.
     */
    public final TextView getInputEditText() {
        return isEditEnable() ? mInputEditText : mInputGhostText;
    }

    /**
     * Sets the listener on both text views and on the whole bar, while setInputLayoutClickListener
     * targets the input layout instead of the bar.
     */
    public void setSearchLayoutClickListener(OnClickListener listener) {
        mInputEditText.setOnClickListener(listener);
        mInputGhostText.setOnClickListener(listener);
        setOnClickListener(listener);
    }

    public void setVoiceEnable(boolean enable) {
        // Turning voice off passes null, which disables and hides the right icon.
        setRightIconFont(enable ? getResources().getString(R.string.icon_yuyin) : null);
    }

    /**
     * A null or empty icon string disables the right icon; an enabled icon becomes visible only
     * when the clear icon is not shown, since both use the same slot.
     */
    public void setRightIconFont(String iconFont) {
        try {
            setRightIconEnable(!TextUtils.isEmpty(iconFont));
            mRightIcon.setText(iconFont);
            if (rightIconEnable && mDeleteIcon.getVisibility() != View.VISIBLE) {
                mRightIcon.setVisibility(VISIBLE);
            } else {
                mRightIcon.setVisibility(GONE);
            }
        } catch (Throwable e) {
            UniApi.getLogger().w(TAG, e);
        }
    }

    public boolean isRightIconEnable() {
        return rightIconEnable;
    }

    /**
     * Changes only the flag; visibility updates on the next attach, text change or
     * setRightIconFont call.
     */
    public void setRightIconEnable(boolean rightIconEnable) {
        this.rightIconEnable = rightIconEnable;
    }

    public void setSelectCityName(String cityName) {
        mSearchBarSelectViewStub.setSelectCityName(cityName);
    }

    public void setSelectDate(String dateIn, String dateOut) {
        mSearchBarSelectViewStub.setSelectDate(dateIn, dateOut);
    }

    public void setSelectPersonNum(String personNum, String inventory) {
        mSearchBarSelectViewStub.setSelectPersonNum(personNum, inventory);
    }

    /**
     * 选择城市，日期，以及入住人，并售卖类型选择布局
     */
    public View getSelectLayout() {
        return mSearchBarSelectViewStub.getSelectLayout();
    }


    /**
     * 选择日期的布局
     */
    public View getSelectDateLayout() {
        return mSearchBarSelectViewStub.getSelectDateLayout();
    }

    /**
     * 选择入住人数的布局
     */
    public View getSelectPersonNumLayout() {
        return mSearchBarSelectViewStub.getSelectPersonNumLayout();
    }


    /**
     * 入住日期
     */
    public TextView getSelectDateInView() {
        return mSearchBarSelectViewStub.getSelectDateInView();
    }

    /**
     * 离店日期
     */
    public TextView getSelectDateOutView() {
        return mSearchBarSelectViewStub.getSelectDateOutView();
    }

    /**
     * 城市
     */
    public TextView getSelectCityTitleView() {
        return mSearchBarSelectViewStub.getSelectCityTitleView();
    }

    //兼容历史代码未改过来
    @Deprecated
    public IconFontTextView getVoiceIcon() {
        return mRightIcon;
    }

    /*右边Icon*/
    public IconFontTextView getRightIcon() {
        return mRightIcon;
    }

    public IconFontTextView getSearchIcon() {
        return mSearchIcon;
    }

    public IconFontTextView getDeleteIcon() {
        return mDeleteIcon;
    }

    public void setSearchChangeListener(OnSearchChangeListener listener) {
        this.mSearchChangeListener = listener;
        bindSearchListener();
    }

    /**
     * Attaches the focus listener only to the active view; with no search listener both views have
     * their focus listener cleared.
     */
    private void bindSearchListener() {
        if (mSearchChangeListener != null) {
            getInputEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Losing focus reports the current text of whichever view is active at that
                    // moment.
                    if (!hasFocus && mSearchChangeListener != null) {
                        try {
                            mSearchChangeListener.onSearchChange(getInputEditText().getText().toString());
                        } catch (Throwable e) {
                            UniApi.getLogger().w(TAG, e);
                        }
                    }
                }
            });
        } else {
            mInputEditText.setOnFocusChangeListener(null);
            mInputGhostText.setOnFocusChangeListener(null);
        }
    }

    public void setSearchBarDataChangedListener(SearchBarDataChangedListener listener) {
        this.mSearchBarDataChangedListener = listener;
    }

    public ZenvelixLinearLayout getSearchLayout() {
        return mSearchLayout;
    }

    /**
     * FOCUS_RIGHT scrolls to the end, so the latest tags and input stay visible.
     */
    public void scrollToRight() {
        mScrollView.fullScroll(FOCUS_RIGHT);
    }

    public void setTagItemClickListener(TagItemClickListener listener) {
        mSearchBarTagViewStub.setItemClickListener(listener);
    }

    /**
     * Moves the cursor after the last character; empty text is skipped.
     */
    public void selectionToEnd() {
        CharSequence content = mInputEditText.getText();
        if (!TextUtils.isEmpty(content)) {
            mInputEditText.setSelection(content.length());
        }
    }

    public void setInputLayoutClickListener(OnClickListener listener) {
        mInputEditText.setOnClickListener(listener);
        mInputGhostText.setOnClickListener(listener);
        mInputLayout.setOnClickListener(listener);
    }

    /**
     * 设置 微民宿时间
     */
    public void setVacationSelectData(String checkInTime, String checkOutTime) {
        mSearchBarVacationViewStub.setSelectData(checkInTime, checkOutTime);
    }

    /**
     * 设置微民宿布局点击
     */
    public void setVacationSelectClickListener(OnClickListener listener) {
        // The vacation layout view can be null, in which case the listener is not set.
        View layoutView = mSearchBarVacationViewStub.getLayoutView();
        if (layoutView != null) {
            layoutView.setOnClickListener(listener);
        }
    }

    /**
     * Registered in onAttachedToWindow on the EditText only, so ghost text changes are not
     * reported.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Example: typing "a" while enabled shows the clear icon and hides the right icon;
            // clearing back to empty hides the clear icon and shows the right icon only if it is
            // enabled.
            if (type == TYPE_ENABLED && s.length() > 0) {
                mDeleteIcon.setVisibility(View.VISIBLE); // 有内容时,显示一键清除
                mRightIcon.setVisibility(View.GONE);
            } else {
                mDeleteIcon.setVisibility(View.GONE);
                if (isRightIconEnable()) {
                    mRightIcon.setVisibility(View.VISIBLE);
                } else {
                    mRightIcon.setVisibility(View.GONE);
                }
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reports the full current EditText content, not just the changed range.
            if (mSearchBarDataChangedListener != null) {
                mSearchBarDataChangedListener.afterTextChanged(mInputEditText.getText().toString());
            }
        }
    };
}
