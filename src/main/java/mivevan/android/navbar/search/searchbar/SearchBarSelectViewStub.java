/*
 * Shows a search bar's select area with up to three sections: a city name, check-in and check-out
 * dates, and adult and child counts. All values live in one SelectData object. Each public setter
 * changes its own fields and then binds the whole object again. onBindData shows or hides each
 * section based on which strings are empty. checkSelectLayout then hides the outer layout when
 * none of the three sections is visible. The getters call checkInit before returning the view
 * fields that onViewCreated assigned.
 */
package mivevan.android.navbar.search.searchbar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.taobao.btrip.R;

import mivevan.android.navbar.search.uikit.BaseViewStub;

public class SearchBarSelectViewStub extends BaseViewStub<SearchBarSelectViewStub.SelectData> {

    /**
     * One SelectData shared by all setters and by checkInit; since each setter changes only its
     * own fields, a rebind still shows the values set earlier by the other setters.
     */
    private SelectData data = new SelectData();

    public SearchBarSelectViewStub(Context context) {
        super(context);
    }

    public SearchBarSelectViewStub(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchBarSelectViewStub(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private View mSelectLayout;
    private TextView mSelectCityTitleView;
    private View mSelectDateLayout;
    private View mSelectDateCheckInLayout;
    private View mSelectDateCheckOutLayout;
    private TextView mSelectDateInView;
    private TextView mSelectDateOutView;
    private View mSelectPersonNumLayout;
    private TextView mSelectAdultNumView;
    private TextView mSelectChildNumView;

    @Override
    protected void onViewCreated(View view) {

        // The inflated root itself is kept as the outer select layout, whose visibility
        // checkSelectLayout derives from the three sections.
        mSelectLayout = view;
        mSelectCityTitleView = (TextView) view.findViewById(R.id.zenvelix_search_bar_select_city_text);
        mSelectDateLayout = view.findViewById(R.id.zenvelix_search_bar_select_city_text_date_layout);
        mSelectDateCheckInLayout = view.findViewById(R.id.zenvelix_search_bar_select_city_text_date_check_in_layout);
        mSelectDateCheckOutLayout = view.findViewById(R.id.zenvelix_search_bar_select_city_text_date_check_out_layout);
        mSelectDateInView = (TextView) view.findViewById(R.id.zenvelix_search_bar_select_city_text_in_date);
        mSelectDateOutView = (TextView) view.findViewById(R.id.zenvelix_search_bar_select_city_text_out_date);

        mSelectPersonNumLayout = view.findViewById(R.id.zenvelix_search_bar_select_person_num_layout);
        mSelectAdultNumView = (TextView) view.findViewById(R.id.zenvelix_search_bar_select_adult_num);
        mSelectChildNumView = (TextView) view.findViewById(R.id.zenvelix_search_bar_select_child_num);

    }

    @Override
    protected void onBindData(SelectData data) {

        // 展示城市
        if (!TextUtils.isEmpty(data.cityName)) {
            mSelectCityTitleView.setVisibility(View.VISIBLE);
            // A four-character name is split two and two across lines, so "ABCD" becomes "AB\nCD";
            // the result is written back into data, so a later rebind sees five characters and
            // does not split it again.
            if (data.cityName.length() == 4) {
                data.cityName = data.cityName.substring(0, 2) + "\n" + data.cityName.substring(2);
            }
            mSelectCityTitleView.setText(data.cityName);
        } else {
            mSelectCityTitleView.setVisibility(View.GONE);
        }


        // 展示日期
        if (TextUtils.isEmpty(data.inDate) && TextUtils.isEmpty(data.outDate)) {
            // Four cases of which date is present: with neither, the whole date block is hidden;
            // with only one, that half is shown and the other half hidden; with both, both halves
            // are shown.
            mSelectDateLayout.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(data.inDate) && TextUtils.isEmpty(data.outDate)) {
            mSelectDateLayout.setVisibility(View.VISIBLE);
            mSelectDateInView.setText(data.inDate);
            mSelectDateCheckInLayout.setVisibility(View.VISIBLE);
            mSelectDateCheckOutLayout.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(data.inDate) && !TextUtils.isEmpty(data.outDate)) {
            mSelectDateLayout.setVisibility(View.VISIBLE);
            mSelectDateOutView.setText(data.outDate);
            mSelectDateCheckInLayout.setVisibility(View.GONE);
            mSelectDateCheckOutLayout.setVisibility(View.VISIBLE);
        } else {
            mSelectDateLayout.setVisibility(View.VISIBLE);
            mSelectDateCheckInLayout.setVisibility(View.VISIBLE);
            mSelectDateCheckOutLayout.setVisibility(View.VISIBLE);
            mSelectDateInView.setText(data.inDate);
            mSelectDateOutView.setText(data.outDate);
        }

        // 展示人数
        if (!TextUtils.isEmpty(data.adultNum) && !TextUtils.isEmpty(data.childNum)) {
            // Person counts are shown only when both the adult and child values are non-empty; if
            // either is missing, the whole block is hidden.
            mSelectPersonNumLayout.setVisibility(View.VISIBLE);
            mSelectAdultNumView.setText(data.adultNum);
            mSelectChildNumView.setText(data.childNum);
        } else {
            mSelectPersonNumLayout.setVisibility(View.GONE);
        }

        // Must run after the three sections above set their visibility, because it reads those
        // states to decide whether the outer layout shows at all.
        checkSelectLayout();

    }

    /**
     * 设置选择的城市
     */
    public void setSelectCityName(String cityName){
        data.cityName = cityName;
        // Rebinds from the shared data, so the dates and person counts set earlier are shown again
        // together with the new city.
        bindData(data);
    }

    /**
     * 设置选择的日期
     */
    public void setSelectDate(String inDate,String outDate){
        data.inDate = inDate;
        data.outDate = outDate;
        bindData(data);
    }

    /**
     * 设置选择人员信息
     */
    public void setSelectPersonNum(String adultNum,String childNum){
        data.adultNum = adultNum;
        data.childNum = childNum;
        bindData(data);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.mivevan_search_bar_select_layout_view_stub;
    }


    public View getSelectLayout(){
        checkInit();
        return mSelectLayout;
    }

    public View getSelectDateLayout(){
        checkInit();
        return mSelectDateLayout;
    }

    public View getSelectPersonNumLayout(){
        checkInit();
        return mSelectPersonNumLayout;
    }

    public TextView getSelectDateInView(){
        checkInit();
        return mSelectDateInView;
    }

    public TextView getSelectDateOutView(){
        checkInit();
        return mSelectDateOutView;
    }

    public TextView getSelectCityTitleView(){
        checkInit();
        return mSelectCityTitleView;
    }

    private void checkInit(){
        // Binds the current data only while getView() returns null; the getters call this before
        // returning fields that onViewCreated assigns.
        if (getView() == null){
            bindData(data);
        }
    }

    private void checkSelectLayout(){
        // The outer layout stays visible if any one of the city, dates or person counts is
        // visible, and is set to GONE only when all three are GONE.
        if (mSelectCityTitleView.getVisibility() == View.VISIBLE
                || mSelectDateLayout.getVisibility() == View.VISIBLE
                || mSelectPersonNumLayout.getVisibility() == View.VISIBLE){
            mSelectLayout.setVisibility(View.VISIBLE);
        }else {
            mSelectLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the display strings; a null or empty value hides its part, and the adult and child
     * counts must both be present to be shown.
     */
    static class SelectData {
        private String cityName;
        private String inDate;
        private String outDate;
        private String adultNum;
        private String childNum;
    }
}
