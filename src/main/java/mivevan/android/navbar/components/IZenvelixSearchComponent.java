/*
 * Declares a search bar component. It offers an input field with hint, text and color setters,
 * text watchers and change listeners, click listeners for the city, date, person-count, voice,
 * delete and right icon areas, and enter and exit animations. Most setters return the component
 * type so calls can be chained. Two animation entry points use different listener types:
 * switchLeftRightVisibility takes an animator listener from the com.nineoldandroids library, while
 * runExitAnimations takes the platform android.animation one. Callers must pass the matching kind
 * to each.
 */
package mivevan.android.navbar.components;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import mivevan.android.navbar.base.INavBarComponent;
import mivevan.android.navbar.base.search.OnSearchChangeListener;
import mivevan.android.navbar.base.search.SearchBarDataChangedListener;

public interface IZenvelixSearchComponent extends INavBarComponent {

    /**
     * Looked up by ComponentFactory.createSearchComponent.
     */
    interface Builder{
        IZenvelixSearchComponent  build(Context context);
    }


    /**
     * 设置点击事件到删除的Icon的点击事件
     *
     * @param mOnClickListener
     */
    IZenvelixSearchComponent setDeleteIconClickListener(View.OnClickListener mOnClickListener);

    IZenvelixSearchComponent setForegroundColor(String colorStr);

    IZenvelixSearchComponent setVacationSelectClickListener(View.OnClickListener onClickListener);

    /**
     * Sets a city name and a date string together, alongside setVacationSelectClickListener.
     */
    IZenvelixSearchComponent setVacationSelectData(String cityName, String dateStr);

    IZenvelixSearchComponent setRightIconFont(String value);

    IZenvelixSearchComponent setSelectCityName(String cityName);

    /**
     * 多参数
     */
    @Deprecated
    IZenvelixSearchComponent setSelectLayoutItemClickListener(View.OnClickListener cityClickListener, View.OnClickListener dateClickListener);

    IZenvelixSearchComponent setSelectLayoutClickListener(View.OnClickListener cityClickListener);

    IZenvelixSearchComponent setSelectCityLayoutClickListener(View.OnClickListener cityClickListener);

    IZenvelixSearchComponent setSearchLayoutClickListener(View.OnClickListener searchListener);

    IZenvelixSearchComponent setInputLayoutClickListener(View.OnClickListener inputClickListener);

    IZenvelixSearchComponent setSelectDateLayoutClickListener(View.OnClickListener dateClickListener);

    /**
     * Takes a departure date and a return date as strings.
     */
    IZenvelixSearchComponent setSelectDate(String departDate, String backDate);

    IZenvelixSearchComponent setVoiceEnable(boolean isEnable);

    IZenvelixSearchComponent setHintColor(String colorStr);

    IZenvelixSearchComponent setSelectCityColor(String colorStr);

    IZenvelixSearchComponent setForegroundIconColor(String colorStr);

    /**
     * 设置搜索组件的侧滑隐藏和显示
     */
    IZenvelixSearchComponent switchLeftRightVisibility(boolean isShow, final com.nineoldandroids.animation.Animator.AnimatorListener listener);

    void setVoiceHintText(CharSequence hintText);

    IZenvelixSearchComponent setSelectCityIconColor(String iconColorStr);

    /**
     * Adult and child counts are passed as strings.
     */
    IZenvelixSearchComponent setSelectPersonNum(String adultNum,String childNum);

    IZenvelixSearchComponent setSelectPersonNumLayoutClickListener(View.OnClickListener listener);

    /**
     * Two listener types exist: OnSearchChangeListener gets the new text, while
     * SearchBarDataChangedListener also gets editor actions and edit-enable changes.
     */
    IZenvelixSearchComponent setSearchChangeListener(OnSearchChangeListener mOnSearchChangeListener);

    IZenvelixSearchComponent setSearchBarDataChangedListener(SearchBarDataChangedListener mSearchBarDataChangedListener);

    IZenvelixSearchComponent setSearchHintText(String hintText);

    IZenvelixSearchComponent setSearchTextColor(String textColor);

    IZenvelixSearchComponent setEnableInput(boolean isEnableInput);

    IZenvelixSearchComponent setSearchSelectionEnd();

    IZenvelixSearchComponent setSearchText(String text);

    IZenvelixSearchComponent requestSearchEditUnFouced();

    IZenvelixSearchComponent enableSearchLeftRightAnim(boolean enable);
    /**
     * Add and remove form a pair; a watcher added here must be removed with the same instance.
     */
    IZenvelixSearchComponent addTextChangeListener(final TextWatcher textChangeListener);

    IZenvelixSearchComponent removeTextChangeListener(final TextWatcher textChangeListener);

    IZenvelixSearchComponent setVoiceIconClickListener(View.OnClickListener listener);

    IZenvelixSearchComponent setRightIconClickListener( View.OnClickListener listener);

    IZenvelixSearchComponent runExitAnimations(Animator.AnimatorListener listener);

    /**
     * Takes an Intent, which lets the component read its setup from the launching screen.
     */
    IZenvelixSearchComponent parseIntent(Intent intent);

    /**
     * @return 是否需要动画 返回true，需要
     */
    boolean needAnim();

    /**
     * Exposes the input field as a TextView.
     */
    TextView getInputEditText();

    String getSearchText();

    String getSearchHintText();

    IZenvelixSearchComponent showSearchIcon(boolean show);


}
