package com.zenvelix.commonui.navbar.components;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvelix.commonui.searchbar.ZenvelixSearchBar;
import com.zenvelix.commonui.searchbar.ZenvelixThemeSearchBar;
import mivevan.android.navbar.search.searchbar.tag.SearchTagData;
import mivevan.android.navbar.search.searchbar.tag.TagItemClickListener;
import com.zenvelix.thememanager.ThemeManager;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.trip.commonui.widget.IconFontTextView;
import com.taobao.trip.commonui.widget.NavgationbarView;

import mivevan.android.uniapi.UniApi;

import java.util.List;

/**
 * Navigation bar center component that wraps a themed search bar. Most setters forward to
 * mSearchBar and return this for chaining.
 */
public class ZenvelixSearchComponent extends BaseCenterComponent {
    private static final String TAG = ZenvelixSearchComponent.class.getSimpleName();
    /**
     * Null when built with isSkipSearchBar true; every method here that reads it then throws, so
     * such a subclass has to assign it or override them.
     */
    protected ZenvelixThemeSearchBar mSearchBar;
    protected final Context mContext;
    private boolean enableSearchBarAnim = false;
    /**
     * Tracks which side layout is shown, so switchLeftRightVisibility can report whether anything
     * changed.
     */
    private boolean isLeftShow = true;
//================Theme Data========================
    /**
     * Theme data
     */
    private ThemeManager.ZenvelixTheme mThemeData;

    public ZenvelixSearchComponent(Context context) {
        mContext = context;
        mSearchBar = new ZenvelixThemeSearchBar(mContext);
    }

    public ZenvelixSearchComponent(Context context, boolean isSkipSearchBar) {
        mContext = context;
        if(!isSkipSearchBar) {
            mSearchBar = new ZenvelixThemeSearchBar(mContext);
        }
    }

    /**
     * Sets whether to force the display of white text;
     * @param isForceWhiteText
     */
    @Override
    public void setEnableForceWhiteText(boolean isForceWhiteText) {
        super.setEnableForceWhiteText(isForceWhiteText);
        // The subclass applies a color transition on top of the base class, so the current offset
        // is re-applied after the flag changes.
        onRangeChange(getCurOffset());
    }

    /**
     * Set the location option box date
     *
     * @param date  start date, end date
     * @param split split
     */
    public ZenvelixSearchComponent setSelectDate(String date, String split) {
        mSearchBar.setSelectDate(date, split);
        return this;
    }

    /**
     * Set the number of people to select
     *
     * @param number    adult date, child date
     * @param separator separator
     */
    public ZenvelixSearchComponent setSelectPersonNum(String number, String separator) {
        mSearchBar.setSelectPersonNum(number, separator);
        return this;
    }

    public ZenvelixSearchComponent setSelectLayoutClickListener(View.OnClickListener listener) {
        mSearchBar.getSelectLayout().setOnClickListener(listener);
        return this;
    }

    public ZenvelixSearchComponent setSelectCityLayoutClickListener(View.OnClickListener listener) {
        mSearchBar.getSelectCityTitleView().setOnClickListener(listener);
        return this;
    }

    public ZenvelixSearchComponent setSelectDateLayoutClickListener(View.OnClickListener listener) {
        mSearchBar.getSelectDateLayout().setOnClickListener(listener);
        return this;
    }

    public ZenvelixSearchComponent setSelectPersonNumLayoutClickListener(View.OnClickListener listener) {
        mSearchBar.getSelectPersonNumLayout().setOnClickListener(listener);
        return this;
    }

    @Deprecated
    public ZenvelixSearchComponent setSelectLayoutItemClickListener(
        View.OnClickListener cityLayoutListener, View.OnClickListener dateLayoutListener) {
        mSearchBar.getSelectCityTitleView().setOnClickListener(cityLayoutListener);
        mSearchBar.getSelectDateLayout().setOnClickListener(dateLayoutListener);
        return this;
    }

    /**
     * Set the click callback for the delete button
     *
     * @param listener
     * @return
     */
    public ZenvelixSearchComponent setDeleteIconClickListener(View.OnClickListener listener) {
        mSearchBar.getDeleteIcon().setOnClickListener(listener);
        return this;
    }

    /**
     * Set the click callback for the search bar
     *
     * @param listener
     * @return
     */
    public ZenvelixSearchComponent setSearchLayoutClickListener(View.OnClickListener listener) {
        mSearchBar.setSearchLayoutClickListener(listener);
        return this;
    }

    /**
     * Click callback to the input box
     * @param listener
     * @return
     */
    public ZenvelixSearchComponent setInputLayoutClickListener(View.OnClickListener listener) {
        mSearchBar.setInputLayoutClickListener(listener);
        return this;
    }

    /**
     * Change listening
     *
     * @param listener
     * @return
     */
    public ZenvelixSearchComponent setSearchChangeListener(ZenvelixSearchBar.OnSearchChangeListener listener) {
        mSearchBar.setSearchChangeListener(listener);
        return this;
    }

    /**
     * Select the city hint
     *
     * @param cityName
     * @return
     */
    public ZenvelixSearchComponent setSelectCityName(String cityName) {
        mSearchBar.setSelectCityName(cityName);
        return this;
    }

    public ZenvelixSearchComponent setSelectCityColor(String color) {
        mSearchBar.setSelectCityColor(color);
        return this;
    }

    public ZenvelixSearchComponent setSelectCityIconColor(String color) {
        mSearchBar.setSelectCityIconColor(color);
        return this;
    }

    /**
     * Set the foreground color
     *
     * @param color
     * @return
     */
    public ZenvelixSearchComponent setForegroundColor(String color) {
        mSearchBar.setForegroundColor(color);
        return this;
    }

    public ZenvelixSearchComponent setHintColor(String color) {
        mSearchBar.setHintColor(color);
        return this;
    }

    public ZenvelixSearchComponent setSearchTextColor(String color) {
        mSearchBar.setSearchTextColor(color);
        return this;
    }

    public ZenvelixSearchComponent setForegroundIconColor(String color) {
        mSearchBar.setForegroundIconColor(color);
        return this;
    }

    /**
     * Shows the microphone when a click listener is given, hides it otherwise
     *
     * @param listener
     * @return
     */
    public ZenvelixSearchComponent setVoiceIconClickListener(View.OnClickListener listener) {
        // The voice state follows the listener: a non-null listener shows the microphone, null
        // hides it.
        if(null != listener){
            mSearchBar.setVoiceEnable(true);
        }else {
            mSearchBar.setVoiceEnable(false);
        }
        // The microphone shares the right icon, so its listener is installed there, including null
        // to clear it.
        setRightIconClickListener(listener);
        return this;
    }

    /**
     * Whether the microphone is displayed, the default callback implementation, please use {@link #setVoiceIconClickListener(View.OnClickListener)}
     *
     * @param enableVoice
     * @return
     */
    @Deprecated
    public ZenvelixSearchComponent setVoiceEnable(boolean enableVoice) {
        mSearchBar.setVoiceEnable(enableVoice);
        // The deprecated path always installs a listener that only hides the keyboard, whatever
        // enableVoice is.
        setRightIconClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                UIUtils.hideInputMethod(mContext, getInputEditText());
            }
        });
        return this;
    }

    /**
     * Enable the left-right animation of the search box
     *
     * @param isShowLeftLayout True:Display the left icon
     *                         false:The default shows the right cancel button
     * @return this
     */
    public ZenvelixSearchComponent enableSearchLeftRightAnim(boolean isShowLeftLayout) {
        // This flag must be set before the switch below, or later switches would skip the move
        // animation.
        enableSearchBarAnim = true;
        // The first switch runs without an animation, because the private overload never animates.
        switchLeftRightVisibility(isShowLeftLayout);
        // Input stays off until the search layout is tapped, so the first tap expands instead of
        // typing.
        setEnableInput(false);
        setSearchLayoutClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Input is enabled before the animation starts so the keyboard has an editable
                // target when it ends.
                setEnableInput(true);
                switchLeftRightVisibility(false, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // do nothing
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The keyboard opens only when the move finishes, after the layout has
                        // settled.
                        UIUtils.showInputMethod(mContext, mSearchBar.getInputEditText());
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // do nothing
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        // do nothing
                    }
                });
            }
        });
        return this;
    }

    /**
     * Toggle the animation effect
     *
     * @param isShowLeft
     * @param animatorListener
     */
    public ZenvelixSearchComponent switchLeftRightVisibility(boolean isShowLeft, Animator.AnimatorListener animatorListener) {
        //Determine if a motion is triggered
        if (switchLeftRightVisibility(isShowLeft)) {
            // The listener is only attached when the animation runs, so with no change or no
            // animation it is never called back.
            if (enableSearchBarAnim) {
                startMoveAnim(isShowLeft, animatorListener);
            }
        }
        return this;
    }

    /**
     * Returns true only when the shown side actually flips. Visibility is applied every time, but
     * with no nav bar nothing happens and false is returned.
     */
    private boolean switchLeftRightVisibility(boolean isShowLeft) {
        if (null != getNavBar()) {
            if (isShowLeft) {
                getNavBar().setComponentVisibility(NavgationbarView.ComponentType.LEFT, View.VISIBLE);
                getNavBar().setComponentVisibility(NavgationbarView.ComponentType.RIGHT, View.GONE);
                if (!isLeftShow) {
                    isLeftShow = true;
                    return true;
                }

            } else {
                getNavBar().setComponentVisibility(NavgationbarView.ComponentType.LEFT, View.GONE);
                getNavBar().setComponentVisibility(NavgationbarView.ComponentType.RIGHT, View.VISIBLE);
                if (isLeftShow) {
                    isLeftShow = false;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Turn on the translation effect of the search box
     *
     * @param isShowLeft True + left icon, false + right icon
     */
    private void startMoveAnim(boolean isShowLeft, Animator.AnimatorListener animatorListener) {
        //right --> left starts shifted left, left --> right starts shifted right
        float horizontalMargin = isShowLeft ? -UIUtils.dip2px(24.0F) : UIUtils.dip2px(21.0F);

        // Animates from the offset back to 0, so the bar slides into its resting position. For
        // example, showing the left side starts 24dp to the left.
        ValueAnimator va = ValueAnimator.ofFloat(horizontalMargin, 0);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float)animation.getAnimatedValue();
                // The translation is applied to the parent, so the whole bar moves. The parent is
                // checked on each frame because the view may be detached while animating.
                if (null != getView().getParent()) {
                    ((View)getView().getParent()).setTranslationX(value);
                }
            }
        });
        if (null != animatorListener) {
            va.addListener(animatorListener);
        }
        // Duration in milliseconds.
        va.setDuration(200);
        va.start();

    }

    /**
     * Clear the input, disable editing and restore the left layout
     *
     * @return this
     */
    public ZenvelixSearchComponent requestSearchEditUnFouced() {
        // Clearing the text before disabling input leaves the bar empty when it returns to the
        // collapsed, left-icon state.
        setSearchText("");
        setEnableInput(false);
        switchLeftRightVisibility(true, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The keyboard is hidden only after the slide back ends. With no change or no
                // animation this listener is never called, so the keyboard is not hidden here.
                UIUtils.hideInputMethod(mContext, getView());
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        return this;
    }

    public ZenvelixSearchComponent setSearchBarDataChangedListener(ZenvelixSearchBar.SearchBarDataChangedListener searchBarDataChangedListener) {
        mSearchBar.setSearchBarDataChangedListener(searchBarDataChangedListener);
        return this;
    }

    /**
     * Enable input and add a listener to the input box
     * @param textWatcher
     * @return
     */
    public ZenvelixSearchComponent addTextChangeListener(TextWatcher textWatcher) {
        // Adding a watcher implies the user can type, so input is turned on first.
        setEnableInput(true);
        mSearchBar.getInputEditText().addTextChangedListener(textWatcher);
        return this;
    }

    public ZenvelixSearchComponent removeTextChangeListener(TextWatcher textWatcher) {
        mSearchBar.getInputEditText().removeTextChangedListener(textWatcher);
        return this;
    }

    public ZenvelixSearchComponent setSearchText(String text) {
        mSearchBar.getInputEditText().setText(text);
        return this;
    }

    /**
     * moved to the end
     * @return this
     */
    public ZenvelixSearchComponent setSearchSelectionEnd() {
        int length = 0;
        final String text = getSearchText();
        if(!TextUtils.isEmpty(text)) {
            length = text.length();
        }
        // With empty text the selection is left alone, since selecting at index 0 would change
        // nothing.
        if(length > 0) {
            TextView textView = mSearchBar.getInputEditText();
            // Only an EditText supports setSelection; any other TextView is left alone.
            if (textView instanceof EditText) {
                ((EditText) textView).setSelection(length);
            }
        }
        return this;
    }

    public final TextView getInputEditText() {
        return mSearchBar.getInputEditText();
    }

    /**
     * Whether to animate
     *
     * @return true yes false no
     */
    public boolean needAnim() {
        return mSearchBar.needAnim();
    }

    /**
     * Outgoing animation
     */
    public ZenvelixSearchComponent runExitAnimations(android.animation.Animator.AnimatorListener animatorListener) {
        mSearchBar.runExitAnimations(animatorListener);
        return this;
    }

    @Override
    public View getView() {
        return mSearchBar;
    }

    /**
     * Get the search word
     *
     * @return
     */
    public String getSearchText() {
        CharSequence text = mSearchBar.getInputEditText().getText();
        // A null text is returned as an empty string, so callers never see null.
        return text == null ? "" : text.toString();
    }

    public IconFontTextView getDeleteIcon() {
        return mSearchBar.getDeleteIcon();
    }

    /**
     * Set a placeholder in the input box
     *
     * @param hintText
     * @return
     */
    public ZenvelixSearchComponent setSearchHintText(String hintText) {
        mSearchBar.getInputEditText().setHint(hintText);
        return this;
    }

    /**
     * Get the placeholder in the input box
     *
     * @return
     */
    public String getSearchHintText() {
        CharSequence text = mSearchBar.getInputEditText().getHint();
        return text == null ? "" : text.toString();
    }

    /**
     * Whether the input is supported
     *
     * @param enable is it supported?
     */
    public ZenvelixSearchComponent setEnableInput(boolean enable) {
        // The previous state is read before setType changes it, so the cursor moves to the end
        // only when input switches from off to on.
        boolean isBeforeNotEdit = !mSearchBar.isEditEnable();
        // Type 1 makes the bar editable and type 0 read-only.
        mSearchBar.setType(enable ? 1 : 0);
        if (enable && isBeforeNotEdit) {
            mSearchBar.selectionToEnd();
        }
        return this;
    }

    public ZenvelixSearchComponent setRightIconFont(String text) {
        mSearchBar.setRightIconFont(text);
        return this;
    }

    public ZenvelixSearchComponent setRightIconClickListener(View.OnClickListener listener) {
        mSearchBar.getRightIcon().setOnClickListener(listener);
        return this;
    }

    public ZenvelixSearchComponent showSearchIcon(boolean isShow) {
        mSearchBar.getSearchIcon().setVisibility(isShow ? View.VISIBLE : View.GONE);
        return this;
    }

    public ZenvelixSearchComponent setTagDataList(List<SearchTagData> tagDataList) {
        mSearchBar.setTagDataList(tagDataList);
        return this;
    }

    /**
     * Pass the intent to the search bar
     *
     * @param intent to get information about the intent
     * @return this
     */
    public ZenvelixSearchComponent parseIntent(Intent intent) {
        mSearchBar.parseIntent(intent);
        return this;
    }

    public ZenvelixSearchComponent setTagItemClickListener(TagItemClickListener itemClickListener) {
        mSearchBar.setTagItemClickListener(itemClickListener);
        return this;
    }

    /**
     * Set the vacation selection data
     *
     * @param startDate start date
     * @param endDate   end date
     * @return
     */
    public ZenvelixSearchComponent setVacationSelectData(String startDate, String endDate) {
        mSearchBar.setVacationSelectData(startDate, endDate);
        return this;
    }

    public ZenvelixSearchComponent setVacationSelectClickListener(View.OnClickListener listener) {
        mSearchBar.setVacationSelectClickListener(listener);
        return this;
    }

    public Bundle getJumpBundle() {
        return mSearchBar.getJumpBundle();
    }

    public void scrollToRight() {
        mSearchBar.scrollToRight();
    }

    public IconFontTextView getRightIcon() {
        return mSearchBar.getRightIcon();
    }

    @Override
    public void onRangeChange(float offset) {
        //1. Call super to set the alpha of the overall content
        super.onRangeChange(offset);
        //2. Determine the color of the internal component
        onColorChange(offset);
    }

    @Override
    public void updateTheme(ThemeManager.ZenvelixTheme theme) {
        //Cache theme
        this.mThemeData = theme;
        //ColorChange using original offset, theme update does not need to care about alpha change
        onColorChange(getCurOffset());
    }

    /**
     * searchBar 颜色转场
     *
     * @param offset 偏移量
     */
    @Override
    protected void onColorChange(float offset) {
        try{
            //No theme at the start offset when the theme is disabled there and the layout is always shown
            ThemeManager.ZenvelixTheme theme = (isDisableThemeWhenOffsetStart() && isLayoutAlwaysShow && 0 == offset) ? null : mThemeData;
            mSearchBar.updateTheme(theme);
        }catch (Throwable e){
            UniApi.getLogger().w(TAG, e);
        }
    }

    /**
     * Get SearchBar
     * @return
     */
    public ZenvelixThemeSearchBar getSearchBar() {
        return mSearchBar;
    }

    /**
     * Intentionally empty: accepts the call and does nothing.
     */
    public void setVoiceHintText(CharSequence text) {

    }
}
