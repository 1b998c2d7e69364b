package com.taobao.trip.commonbusiness.helper;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.taobao.trip.commonservice.db.bean.TripSelectionCity;

import java.util.List;

/**
 * Holds the business search of the city selection page (e.g. FlightCitySearchImpl), which the
 * page sets when it opens and clears when it closes; the suggestion list searches, draws and
 * handles clicks through it instead of the local city tables.
 */
public class BizCitySelectSearchImplHelper {
    /**
     * One static slot: the page sets it on open and clears it on close. Null means the local city
     * tables are used, and a second page that opens replaces the first page's search.
     */
    public static BizCitySelectSearchImpl mImpl;

    public interface BizRequestDataSuccessCallBack {
        void requestDataSuccess(List<TripSelectionCity> cities);
    }

    public interface BizCitySelectSearchImpl {
        /**
         * The cities come back through callBack, not as a return value.
         */
        void requestSearchData(String searchKey, int index, BizRequestDataSuccessCallBack callBack);

        /**
         * Used like an Android list adapter's view type count, so it must stay the same while the
         * list is shown.
         */
        int getViewTypeCount();

        /**
         * The types should lie in 0 to getViewTypeCount() - 1.
         */
        int getItemViewType(TripSelectionCity data);

        View getViewWithType(Context context, int type);

        void bindViewWithType(View convertView, int type, TripSelectionCity data);

        /**
         * Returns true when the business handled the click itself.
         */
        boolean handSearchItemClick(View view, TripSelectionCity cityData, int clickType);

        /**
         * The result returned to the caller for the clicked row.
         */
        Intent getSearchClickIntent(TripSelectionCity cityData);

        /**
         * Turns the row back into a plain city before it is kept in the history.
         */
        void bizConvertBeforeSave(TripSelectionCity data);
    }
}
