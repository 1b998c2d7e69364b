/*
 * A navigation-bar center component that wraps a themed search bar and a voice search control.
 * Most setters pass their arguments to the search bar and return this, so calls can be chained.
 * Its own logic does three things: it swaps the visible left and right nav bar components with a
 * short slide animation, it moves the bar between its tap-only mode and its editable mode, and it
 * reapplies the stored theme whenever the scroll offset changes. The fields isLeftShow,
 * enableSearchBarAnim and mThemeData carry this state between calls, and the slide runs only after
 * enableSearchLeftRightAnim has been called.
 */
package mivevan.android.navbar.search.components;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.navbar.NavgationbarView;
import mivevan.android.navbar.base.search.OnSearchChangeListener;
import mivevan.android.navbar.base.search.SearchBarDataChangedListener;
import mivevan.android.navbar.components.BaseCenterComponent;
import mivevan.android.navbar.components.IZenvelixSearchComponent;
import mivevan.android.navbar.search.searchbar.ZenvelixThemeSearchBar;
import mivevan.android.navbar.search.searchbar.tag.SearchTagData;
import mivevan.android.navbar.search.searchbar.tag.TagItemClickListener;
import mivevan.android.navbar.search.voicesearch.VoiceRecorderCallback;
import mivevan.android.navbar.search.voicesearch.VoiceSearchControl;
import mivevan.android.navbar.thememanager.IZenvelixTheme;
import mivevan.android.uikit.OnSingleClickListener;
import mivevan.android.uikit.iconfont.IconFontTextView;
import mivevan.android.uniapi.UniApi;

import java.util.List;

public class ZenvelixSearchComponent extends BaseCenterComponent implements IZenvelixSearchComponent {

    private static final String TAG = "ZenvelixSearchComponent";
    protected final Context mContext;
    protected ZenvelixThemeSearchBar mSearchBar;
    private VoiceSearchControl mVoiceSearchControl;
    /**
     * Only enableSearchLeftRightAnim sets this to true. Until then, visibility switches happen
     * without the slide, and any animator listener passed to switchLeftRightVisibility is never
     * added, so its callbacks do not run.
     */
    private boolean enableSearchBarAnim = false;
    /**
     * Tracks which side is visible and starts with the left shown. switchLeftRightVisibility
     * compares against it so that it reports only real changes, and a repeated call does not
     * replay the animation.
     */
    private boolean isLeftShow = true;

    /**
     * The last theme given to updateTheme, or null before the first call. onColorChange reapplies
     * it on every offset change.
     */
    private IZenvelixTheme mThemeData;

    public ZenvelixSearchComponent(Context context) {
        mContext = context;
        mSearchBar = new ZenvelixThemeSearchBar(mContext);
        mVoiceSearchControl = new VoiceSearchControl(mContext);
    }

    /**
     * When hiddenSearchBar is true, only the voice control is created, mSearchBar stays null and
     * getView returns null.
     */
    public ZenvelixSearchComponent(Context context, boolean hiddenSearchBar) {
        mContext = context;
        if (!hiddenSearchBar) {
            //隐藏仅使用VoiceSearchControl,不使用searchbar
            mSearchBar = new ZenvelixThemeSearchBar(mContext);
        }
        mVoiceSearchControl = new VoiceSearchControl(mContext);
    }

    @Override
    public View getView() {
        return mSearchBar;
    }

    @Override
    public void setEnableForceWhiteText(boolean enableForceWhiteText) {
        // After storing the flag, the colors are reapplied at the current offset, so the change
        // shows at once instead of on the next scroll.
        super.setEnableForceWhiteText(enableForceWhiteText);
        //强制全白，也需要每一帧都重新绘制
        onRangeChange(getCurOffset());
    }

    @Override
    public ZenvelixSearchComponent setSelectDate(String date1, String date2) {
        mSearchBar.setSelectDate(date1, date2);
        return this;
    }

    @Override
    public ZenvelixSearchComponent setSelectPersonNum(String roomNum, String guestNum) {
        mSearchBar.setSelectPersonNum(roomNum, guestNum);
        return this;
    }


    @Override
    public ZenvelixSearchComponent setSelectLayoutClickListener(View.OnClickListener listener) {
        mSearchBar.getSelectLayout().setOnClickListener(listener);
        return this;
    }

    @Override
    public ZenvelixSearchComponent setSelectCityLayoutClickListener(View.OnClickListener listener) {
        mSearchBar.getSelectCityTitleView().setOnClickListener(listener);
        return this;
    }

    @Override
    public ZenvelixSearchComponent setSelectDateLayoutClickListener(View.OnClickListener listener) {
        mSearchBar.getSelectDateLayout().setOnClickListener(listener);
        return this;
    }

    @Override
    public ZenvelixSearchComponent setSelectPersonNumLayoutClickListener(View.OnClickListener listener) {
        mSearchBar.getSelectPersonNumLayout().setOnClickListener(listener);
        return this;
    }

    @Deprecated
    @Override
    public ZenvelixSearchComponent setSelectLayoutItemClickListener(View.OnClickListener cityNameListener, View.OnClickListener onClickListener) {
        // Does the same as calling setSelectCityLayoutClickListener and
        // setSelectDateLayoutClickListener one after the other.
        mSearchBar.getSelectCityTitleView().setOnClickListener(cityNameListener);
        mSearchBar.getSelectDateLayout().setOnClickListener(onClickListener);
        return this;
    }

    @Override
    public ZenvelixSearchComponent setDeleteIconClickListener(View.OnClickListener listener) {
        mSearchBar.getDeleteIcon().setOnClickListener(listener);
        return this;
    }


    @Override
    public ZenvelixSearchComponent setSearchLayoutClickListener(View.OnClickListener listener) {
        mSearchBar.setSearchLayoutClickListener(listener);
        return this;
    }

    @Override
    public ZenvelixSearchComponent setInputLayoutClickListener(View.OnClickListener listener) {
        mSearchBar.setInputLayoutClickListener(listener);
        return this;
    }

    @Override
    public ZenvelixSearchComponent setSearchChangeListener(OnSearchChangeListener l) {
        mSearchBar.setSearchChangeListener(l);
        return this;
    }

    @Override
    public ZenvelixSearchComponent setSelectCityName(String cityName) {
        mSearchBar.setSelectCityName(cityName);
        return this;
    }

    @Override
    public ZenvelixSearchComponent setSelectCityColor(String color) {
        mSearchBar.setSelectCityColor(color);
        return this;
    }

    @Override
    public ZenvelixSearchComponent setSelectCityIconColor(String color) {
        mSearchBar.setSelectCityIconColor(color);
        return this;
    }

    @Override
    public ZenvelixSearchComponent setForegroundColor(String color) {
        mSearchBar.setForegroundColor(color);
        return this;
    }

    @Override
    public ZenvelixSearchComponent setHintColor(String color) {
        mSearchBar.setHintColor(color);

        return this;
    }

    @Override
    public ZenvelixSearchComponent setSearchTextColor(String color) {
        mSearchBar.setSearchTextColor(color);
        return this;
    }

    @Override
    public ZenvelixSearchComponent setForegroundIconColor(String color) {
        mSearchBar.setForegroundIconColor(color);
        return this;
    }

    @Override
    public ZenvelixSearchComponent setVoiceIconClickListener(View.OnClickListener listener) {
        //如果外部调用setVoiceIconClickListener,表示业务需要使用此理由，则开启语音功能
        if (listener != null) {
            mSearchBar.setVoiceEnable(true);
        } else {
            mSearchBar.setVoiceEnable(false);
        }
        setRightIconClickListener(listener);
        return this;
    }

    //主界面点击语音会回调此接口，需要返回键时，隐藏语音界面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only while the voice panel is showing, and the panel is closed.
        // In every other case the base class decides.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //存在语音界面，自动隐藏语音界面
            if (mVoiceSearchControl.isShow()) {
                mVoiceSearchControl.hideVoiceContent();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public ZenvelixSearchComponent setVoiceEnable(boolean enable) {
        // The right icon click handler and the voice result callback below are installed whatever
        // value enable has. Only the icon's enabled state follows the argument.
        mSearchBar.setVoiceEnable(enable);
        //当前对象自身已经预先包含了语音控制功能，将弹出的功能以及关闭的功能加以配置
        //更新语音功能到控制器,提供语音转字后显示业务展示同时弹出搜索键盘
        setRightIconClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                //隐藏已经存在的输入面板
                UiUtils.hideInputMethod(mContext, getInputEditText());
                mVoiceSearchControl.showVoiceContent();
            }
        });
        //提示语不配置，采用默认提示语,如果需要变更，则调用当前组件对应的setVoiceHintText方法修改提示语
        mVoiceSearchControl.setOnVoiceRecorderCallback(new VoiceRecorderCallback() {
            @Override
            public void onVoiceValue(CharSequence value) {
                // The bar is switched to editable before any text is written. setEnableInput also
                // puts the cursor at the end when it makes that switch.
                if (!mSearchBar.isEditEnable()) {
                    setEnableInput(true);
                }

                // An empty voice result leaves the current text unchanged. Otherwise the text is
                // replaced and the cursor goes after it, so a five-character result gives
                // selection 5.
                if (!TextUtils.isEmpty(value)) {
                    mSearchBar.getInputEditText().setText(value);
                    ((EditText) mSearchBar.getInputEditText()).setSelection(value.length());
                }
                // Shows the right side and hides the left. The keyboard opens in onAnimationEnd,
                // which runs only if the slide actually starts, meaning the side had changed and
                // animation is enabled.
                switchLeftRightVisibility(false, new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        UiUtils.showInputMethod(mContext, mSearchBar.getInputEditText());

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }

        });
        return this;
    }

    @Override
    public ZenvelixSearchComponent enableSearchLeftRightAnim(boolean hideVoice) {
        // The flag is set first so that later public switches animate. The initial switch below
        // uses the private method, so it updates isLeftShow without any animation.
        enableSearchBarAnim = true;
        switchLeftRightVisibility(hideVoice);
        // Input starts disabled, so the bar works as a button. A tap makes it editable, shows the
        // right side, and opens the keyboard once the slide ends.
        setEnableInput(false);
        setSearchLayoutClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                setEnableInput(true);
                //关闭的动画执行完后, 弹出软键盘
                switchLeftRightVisibility(false, new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        UiUtils.showInputMethod(mContext, mSearchBar.getInputEditText());
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
        });
        return this;

    }

    @Override
    public ZenvelixSearchComponent switchLeftRightVisibility(boolean hideVoice, Animator.AnimatorListener l) {
        // The slide starts only when the visible side really changed and animation has been
        // enabled. Otherwise the listener l is ignored.
        boolean switchStatus = switchLeftRightVisibility(hideVoice);
        if (switchStatus && enableSearchBarAnim) {
            startMoveAnim(hideVoice, l);
        }
        return this;
    }

    /**
     * Sets the visibility of the left and right components and returns true only when the visible
     * side flips. For example, with isLeftShow true and hideVoice false, the left becomes GONE,
     * the right VISIBLE, isLeftShow becomes false and the call returns true. An identical call
     * right after returns false. Without a nav bar nothing changes and the result is false.
     */
    private boolean switchLeftRightVisibility(boolean hideVoice) {
        if (getNavBar() != null) {
            if (hideVoice) {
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
     * Slides the bar's parent view, not the bar itself, along X from a start offset back to 0 over
     * 200 ms. The start is -24dp when the left side is revealed and +21dp when the right side is
     * revealed.
     */
    private void startMoveAnim(boolean hideVoice, Animator.AnimatorListener l) {
        float start = 0;
        if (hideVoice) {
            start = -UiUtils.dip2px(StaticContext.context(), 24);
        } else {
            start = UiUtils.dip2px(StaticContext.context(), 21);
        }

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(start, 0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                // Checked on every frame, because the view can be detached while the animation is
                // still running.
                if (getView().getParent() != null) {
                    ((View) getView().getParent()).setTranslationX(value);
                }

            }
        });
        if (l != null) {
            valueAnimator.addListener(l);
        }
        valueAnimator.setDuration(200);
        valueAnimator.start();
    }

    //提供搜索框取消时调用的方法
    @Override
    public ZenvelixSearchComponent requestSearchEditUnFouced() {
        //如果语音状态在使用，也需要外部能够关闭
        if (mVoiceSearchControl.isShow()) {
            mVoiceSearchControl.hideVoiceContent();
        } else {
            //搜索框的状态应该是非编辑状态
            setSearchText("");
            setEnableInput(false);
            switchLeftRightVisibility(true, new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    UiUtils.hideInputMethod(mContext, getView());
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        return this;
    }

    @Override
    public ZenvelixSearchComponent setSearchBarDataChangedListener(SearchBarDataChangedListener listener) {
        mSearchBar.setSearchBarDataChangedListener(listener);
        return this;
    }

    @Override
    public ZenvelixSearchComponent addTextChangeListener(TextWatcher watcher) {
        // Adding a watcher also switches the bar to editable mode as a side effect.
        setEnableInput(true);
        mSearchBar.getInputEditText().addTextChangedListener(watcher);
        return this;
    }

    @Override
    public ZenvelixSearchComponent removeTextChangeListener(TextWatcher watcher) {
        mSearchBar.getInputEditText().removeTextChangedListener(watcher);
        return this;
    }


    @Override
    public ZenvelixSearchComponent setSearchText(String seachText) {
        mSearchBar.getInputEditText().setText(seachText);
        return this;
    }

    @Override
    public ZenvelixSearchComponent setSearchSelectionEnd() {
        String searchText = getSearchText();
        // Puts the cursor at the end of the current text, so "abc" gives selection 3. Empty text,
        // or an input view that is not an EditText, is left unchanged.
        int startLength = TextUtils.isEmpty(searchText) ? 0 : searchText.length();
        if (startLength > 0) {
            TextView textView = mSearchBar.getInputEditText();
            if (textView instanceof EditText) {
                ((EditText) textView).setSelection(startLength);
            }
        }
        return this;
    }

    @Override
    final public TextView getInputEditText() {
        return mSearchBar.getInputEditText();
    }

    @Override
    public boolean needAnim() {
        return mSearchBar.needAnim();
    }

    @Override
    public ZenvelixSearchComponent runExitAnimations(android.animation.Animator.AnimatorListener l) {
        mSearchBar.runExitAnimations(l);
        return this;
    }

    @Override
    public String getSearchText() {
        // getSearchText and getSearchHintText return an empty string instead of null, so callers
        // never need a null check.
        CharSequence text = mSearchBar.getInputEditText().getText();
        text = (text == null) ? "" : text.toString();
        return text.toString();
    }

    public IconFontTextView getDeleteIcon() {
        return mSearchBar.getDeleteIcon();
    }

    @Override
    public ZenvelixSearchComponent setSearchHintText(String hint) {
        mSearchBar.getInputEditText().setHint(hint);
        return this;
    }

    @Override
    public String getSearchHintText() {
        CharSequence hint = mSearchBar.getInputEditText().getHint();
        hint = (hint == null) ? "" : hint.toString();
        return hint.toString();
    }

    @Override
    public void setVoiceHintText(CharSequence voiceHintText) {
        // voiceHintText must not be null, because toString is called on it directly.
        mVoiceSearchControl.setVoiceHint(voiceHintText.toString());
    }

    @Override
    public ZenvelixSearchComponent setEnableInput(boolean enable) {
        // prevEdit is true when the bar was not editable before this call.
        boolean prevEdit = !mSearchBar.isEditEnable();
        // Type 1 is the editable mode and 0 the non-editable one. The cursor moves to the end only
        // on a change from non-editable to editable, so repeated enabling does not move the cursor
        // the user placed.
        mSearchBar.setType(enable ? 1 : 0);
        if (enable && prevEdit) {
            mSearchBar.selectionToEnd();
        }
        return this;
    }

    @Override
    public ZenvelixSearchComponent setRightIconFont(String rightIconFont) {
        mSearchBar.setRightIconFont(rightIconFont);
        return this;
    }

    @Override
    public ZenvelixSearchComponent setRightIconClickListener(View.OnClickListener listener) {
        mSearchBar.getRightIcon().setOnClickListener(listener);
        return this;
    }

    @Override
    public ZenvelixSearchComponent showSearchIcon(boolean show) {
        mSearchBar.getSearchIcon().setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public ZenvelixSearchComponent setTagDataList(List<SearchTagData> tagDataList) {
        mSearchBar.setTagDataList(tagDataList);
        return this;
    }

    @Override
    public ZenvelixSearchComponent parseIntent(Intent intent) {
        mSearchBar.parseIntent(intent);
        return this;
    }

    public ZenvelixSearchComponent setTagItemClickListener(TagItemClickListener l) {
        mSearchBar.setTagItemClickListener(l);
        return this;
    }

    @Override
    public ZenvelixSearchComponent setVacationSelectData(String cityName, String date) {
        mSearchBar.setVacationSelectData(cityName, date);
        return this;
    }

    @Override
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
        // The base class handles the offset first, then colors are recomputed, so the search bar
        // recolors on every scroll step.
        super.onRangeChange(offset);
        onColorChange(offset);
    }

    @Override
    public void updateTheme(IZenvelixTheme tm) {
        // The theme is stored for later offset changes and applied at once at the current offset.
        mThemeData = tm;
        onColorChange(getCurOffset());
    }

    @Override
    protected void onColorChange(float offset) {
        try {
            // The default look (null theme) is used only when theming is disabled at the start
            // offset, the layout is always shown and the offset is exactly 0. Otherwise the stored
            // theme is used.
            IZenvelixTheme tm = isDisableThemeWhenOffsetStart() && isLayoutAlwaysShow && offset == 0 ? null : mThemeData;
            mSearchBar.updateTheme(tm);
        } catch (Throwable e) {
            // A failure while theming is logged as a warning and not rethrown, so the offset
            // callback that called this keeps running.
            UniApi.getLogger().w(TAG, e);
        }
    }

    public static class ZenvelixSearchComponentBuilder implements IZenvelixSearchComponent.Builder {
        @Override
        public IZenvelixSearchComponent build(Context context) {
            // The builder uses the single-argument constructor, so components it creates always
            // have a search bar.
            return new ZenvelixSearchComponent(context);
        }
    }
}
