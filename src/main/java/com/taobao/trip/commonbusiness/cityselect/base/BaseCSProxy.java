package com.taobao.trip.commonbusiness.cityselect.base;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.taobao.trip.commonbusiness.cityselect.data.CSTabData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonbusiness.cityselect.manager.CSHistoryManager;

import mivevan.android.appcompat.UIHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What one business type changes in the city selection page: its tabs, page names, spm values,
 * what a click on a city does, and the history store. CSProxyFactory makes one for the page from
 * the "bizType" extra.
 */
public abstract class BaseCSProxy {
    /**
     * Intent keys read by every business type: the city shown as selected, the search bar hint,
     * whether the nearby (current position) mode is on, and extra data passed to the requests.
     */
    public static final String INTENT_KEY_SELECTED_TEXT = "selected_text";
    public static final String INTENT_KEY_SEARCH_BAR_TEXT = "search_bar_text";
    public static final String INTENT_KEY_NEAR_BY = "is_near_by";
    public static final String INTENT_KEY_EXTRA_DATA = "extraData";

    public enum CitySelectType {
        SINGLE, DOUBLE
    }

    public interface OnRefreshUIListener {
        void onRefreshChange();
    }

    public List<OnRefreshUIListener> onRefreshUIListeners = new ArrayList<>();

    private final Activity mActivity;
    /**
     * The page's intent, set by parseIntent; subclasses read their own extras from it.
     */
    protected Intent intent;
    private UIHelper mUIHelper;
    private int mInitTabSelectIndex = 0;
    private String mSelectedText;
    private String mSearchBarText;
    private boolean mIsNearBy;
    private String mExtraDataFrom;
    private CitySelectType mCitySelectType = CitySelectType.SINGLE;
    private boolean mSecondCitySelect;
    /**
     * City names picked in DOUBLE mode. Names are compared exactly, so the same city with
     * different text counts as two entries.
     */
    private final Set<String> mSelectedCitys = new HashSet<>();

    public BaseCSProxy(Activity activity) {
        mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public Intent getIntent() {
        return intent;
    }

    public UIHelper getUiHelper() {
        if (mUIHelper == null) {
            mUIHelper = new UIHelper(mActivity);
        }
        return mUIHelper;
    }

    public void parseIntent(Intent intent) {
        // The intent is stored before the null check. With a null intent, getIntent returns null
        // while the parsed fields keep their earlier values.
        this.intent = intent;
        if (intent == null) {
            return;
        }
        mSelectedText = intent.getStringExtra(INTENT_KEY_SELECTED_TEXT);
        mSearchBarText = intent.getStringExtra(INTENT_KEY_SEARCH_BAR_TEXT);
        // A missing extra leaves nearby mode off.
        mIsNearBy = intent.getBooleanExtra(INTENT_KEY_NEAR_BY, false);
        mExtraDataFrom = intent.getStringExtra(INTENT_KEY_EXTRA_DATA);
    }

    /**
     * Keeps a clickable city in the history; each business type then returns it to its caller.
     */
    public void onCityClick(CityEntryData cityEntryData) {
        if (cityEntryData != null && cityEntryData.isEnableClick() && !TextUtils.isEmpty(cityEntryData.getTitle())) {
            getHistoryManager().addHistoryItem(cityEntryData);
        }
    }

    public CSHistoryManager getHistoryManager() {
        // The history store is looked up by business type, so each business type keeps its own
        // history.
        return CSHistoryManager.getInstance(getBizType());
    }

    /**
     * Marks the cell selected when its title is the selected city of the intent.
     */
    public void setSelectState(View view, CityEntryData data) {
        if (view == null || data == null) {
            return;
        }
        // In SINGLE mode an empty title is never selected, even when the intent gave no selected
        // text. In DOUBLE mode the intent text is ignored and only the toggled set counts.
        if (isSingleSeclectCity()) {
            view.setSelected(!TextUtils.isEmpty(data.getTitle()) && TextUtils.equals(data.getTitle(), getSelectedText()));
        } else {
            view.setSelected(isSelectedCitys(data.getTitle()));
        }
    }

    /**
     * Checks the suggestion's box when the city it names ("mName" of its extra data) is selected.
     */
    public void setSuggestSelectState(View view, Map<String, Object> extraData) {
        if (view == null) {
            return;
        }
        // The name is compared through String.valueOf. A non-string value matches only when its
        // text form equals a stored name.
        Object name = extraData != null ? extraData.get("mName") : null;
        view.setSelected(name != null && isSelectedCitys(String.valueOf(name)));
        // Checkable views get the same state as checked, so a checkbox shows what setSelected set.
        if (view instanceof android.widget.Checkable) {
            ((android.widget.Checkable) view).setChecked(view.isSelected());
        }
    }

    public String getSelectedText() {
        return mSelectedText;
    }

    public boolean isNearBy() {
        return mIsNearBy;
    }

    public String getExtaDataFrom() {
        return mExtraDataFrom;
    }

    public int getInitTabSelectIndex() {
        return mInitTabSelectIndex;
    }

    public void setInitTabSelectIndex(int index) {
        mInitTabSelectIndex = index;
    }

    public boolean isSingleSeclectCity() {
        return mCitySelectType == CitySelectType.SINGLE;
    }

    public void setCitySelectType(CitySelectType type) {
        mCitySelectType = type;
    }

    public boolean getSecondCity() {
        return mSecondCitySelect;
    }

    public void setSecondCitySelect(boolean secondCitySelect) {
        mSecondCitySelect = secondCitySelect;
    }

    public boolean isSelectedCitys(String cityName) {
        return cityName != null && mSelectedCitys.contains(cityName);
    }

    /**
     * Toggles the city in the selected set: adds it, or removes it when it is already there.
     */
    public void addSelectedCitys(String cityName) {
        if (cityName == null) {
            return;
        }
        // Set.remove returns false when the name is absent. One call adds the name and a second
        // call with the same name drops it again.
        if (!mSelectedCitys.remove(cityName)) {
            mSelectedCitys.add(cityName);
        }
    }

    /**
     * Subclasses override this to turn off the list cache.
     */
    public boolean isListDataUseCache() {
        return true;
    }

    /**
     * Null means the request gets no extra parameters. Subclasses override it.
     */
    public Map<String, Object> getListRequestExtParam() {
        return null;
    }

    public Map<String, Object> getSuggestRequestExtParam() {
        return null;
    }

    /**
     * Subclasses override this; 0 is passed when they don't.
     */
    public int getSuggestRegion() {
        return 0;
    }

    public String getSearchBarText() {
        // A missing or empty extra falls back to the default hint.
        return TextUtils.isEmpty(mSearchBarText) ? "搜索城市/区域/位置" : mSearchBarText;
    }

    public String getPageTitleName() {
        return "选择城市";
    }

    public abstract List<CSTabData> getTabList();

    public abstract String getBizType();

    public abstract String getPageName();

    public abstract String getBizListSpmC(boolean isAbroad);

    public abstract String getBizSuggestSpmC();

    public abstract String getPageSpmCnt();
}
