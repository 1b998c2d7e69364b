/*
 * Shows a vacation selection as two text views, one for the number of travel days and one for the
 * start date. The values are kept in one VacationSelectData. setSelectData overwrites that object
 * and binds it again, or binds null when both strings are empty. getLayoutView calls checkInit,
 * which binds the stored data while getView() still returns null.
 */
package mivevan.android.navbar.search.searchbar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.taobao.btrip.R;

import mivevan.android.navbar.search.uikit.BaseViewStub;

public class SearchBarVacationViewStub extends BaseViewStub<SearchBarVacationViewStub.VacationSelectData>{

    /**
     * Shared holder written by setSelectData and bound again by checkInit.
     */
    private VacationSelectData data = new VacationSelectData();
    private TextView mTravelDayNumView;
    private TextView mStartDateView;

    public SearchBarVacationViewStub(Context context) {
        super(context);
    }

    public SearchBarVacationViewStub(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchBarVacationViewStub(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    protected void onViewCreated(View view) {
        mTravelDayNumView = (TextView) view.findViewById(R.id.zenvelix_search_bar_select_travel_day_num_text);
        mStartDateView = (TextView) view.findViewById(R.id.zenvelix_search_bar_select_start_date_num_text);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.mivevan_search_bar_vacation_select_layout_view_stub;
    }

    @Override
    protected void onBindData(VacationSelectData data) {
        mTravelDayNumView.setText(data.getTravelDayNum());
        mStartDateView.setText(data.getStartDate());
    }

    public void setSelectData(String travelDayNum,String startDate){
        data.travelDayNum = travelDayNum;
        data.startDate = startDate;
        // When both values are empty, null is bound instead of data; the fields are still
        // overwritten first, so a later checkInit binds the empty pair.
        if (TextUtils.isEmpty(travelDayNum) && TextUtils.isEmpty(startDate)){
            bindData(null);
        }else {
            bindData(data);
        }
    }

    /**
     * Returns the inherited view, binding the stored data first when getView() has none yet.
     */
    public View getLayoutView(){
        checkInit();
        return getView();
    }

    private void checkInit(){
        if (getView() == null){
           bindData(data);
        }
    }

    static class VacationSelectData {
        private String travelDayNum;
        private String startDate;

        public String getTravelDayNum() {
            return travelDayNum;
        }

        public String getStartDate() {
            return startDate;
        }
    }
}
