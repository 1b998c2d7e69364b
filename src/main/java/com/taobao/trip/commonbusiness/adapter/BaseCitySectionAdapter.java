/*
 * Builds a sectioned city picker list. The first gridSectionCount sections each render as one row
 * holding a grid of city cells. The remaining sections render one row per city, with its code,
 * country and visa tag. Each title in mSectionList is the key of its cities in mCityListMap, and
 * the outer adapter and the per-grid inner adapters share those same list objects. The setters
 * must be called before rows render, because view type choice, labels and click handling read biz
 * name, city type and listener on every bind. Like cells report a pick through
 * OnDataLoadedListener. Other grid cells do the same, unless their text marks a failed location,
 * in which case a click asks for location permission and a fix and writes the resolved city name
 * back into the shared list.
 */
package com.taobao.trip.commonbusiness.adapter;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.taobao.btrip.R;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonservice.db.bean.TripSelectionCity;
import com.taobao.trip.commonservice.evolved.db.DBManager;
import com.taobao.trip.commonui.adapter.BaseSectionAdapter;
import com.taobao.trip.commonui.widget.FixedGridView;

import mivevan.android.location.LocationChangeListener;
import mivevan.android.location.LocationErrorHandler;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;
import mivevan.android.permission.PermissionsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseCitySectionAdapter extends BaseSectionAdapter {
    /**
     * Value of bizName that, together with mCityType 1, turns on the hotel grids, the two-line
     * country text, the custom related-section header and the hotel failure toasts.
     */
    private final String BIZ_HOTEL = "hotel";
    /**
     * Ordered section titles. A title's index is the section number used by every section method,
     * and the title itself is the key into mCityListMap.
     */
    protected List<String> mSectionList;
    /**
     * Cities per section title. A grid section shows its whole list inside one grid row, and a
     * list section shows one row per element.
     */
    protected Map<String, List<TripSelectionCity>> mCityListMap;
    protected DBManager mDBManager;

    /**
     * Used to build the inner grid adapters and to convert dp values to pixels.
     */
    private Context mContext;
    private String bizName;
    /**
     * City name that is highlighted in the location grid, matched against each cell name ignoring
     * case.
     */
    private String currentSelectedCity;
    /**
     * Works with bizName to pick the layout: 0 with "flight" allows the like grid, and 1 with the
     * hotel value enables the country grid and the hotel headers.
     */
    private int mCityType;
    /**
     * Number of leading sections drawn as a single grid row. Section indexes below it are grids,
     * and the rest are plain lists.
     */
    private int gridSectionCount;
    /**
     * In flight mode with city type 0, a true value makes the last grid section use
     * LikeCityAdapter.
     */
    private boolean isHasDomesticFlightLike;

    private boolean hasDomesticHistory;
    private TripBaseFragment mFragment;
    /**
     * Receives picks from grid cells. It must be set before a cell that reports picks is clicked,
     * because the click handlers call it directly.
     */
    protected OnDataLoadedListener mOnDataLoadedListener;

    /**
     * Country shown in orange inside the hotel related-section header. When it is empty, the
     * header shows the plain prompt.
     */
    private String currentHotelCountry;


    /**
     * Keeps the caller's list and map by reference. Later changes to them, whether by the caller
     * or by a relocation callback that renames a city, appear on the next redraw without
     * rebuilding the adapter.
     */
    public BaseCitySectionAdapter(Context context, List<String> SectionList,
                                  Map<String, List<TripSelectionCity>> cityListMap, int gridViewOverSecionCount,
                                  TripBaseFragment fragment) {
        super(context);
        // These empty collections are replaced two lines below by the caller's references.
        mSectionList = new ArrayList<String>();
        mCityListMap = new HashMap<String, List<TripSelectionCity>>();
        mContext = context;
        mSectionList = SectionList;
        mCityListMap = cityListMap;
        gridSectionCount = gridViewOverSecionCount;
        mDBManager = DBManager.getInstance();
        mFragment = fragment;
    }


    @Override
    protected Object getItem(int section, int position) {
        return "";
    }

    /**
     * Returns one row for every grid section, because the whole list sits in a single grid. A list
     * section returns its city count, and a section that is out of range or has no list also
     * returns one. Example: with gridSectionCount 2 and section 2 holding three cities,
     * getCount(0) is 1 and getCount(2) is 3.
     */
    @Override
    public int getCount(int section) {
        if (section < gridSectionCount) {
            return 1;
        }
        if (section < mSectionList.size() && section > -1) {
            String key = mSectionList.get(section);
            List<TripSelectionCity> list = mCityListMap.get(key);
            if (list != null) {
                return list.size();
            }
        }

        return 1;

    }

    @Override
    protected View getItemView(View convertView, final int section,
                               final int position) {
        return null;
    }


    /**
     * Maps a row to a view type: 2 for the like grid, 3 for the hotel country grid, 0 for any
     * other grid and 1 for any list row. The values must stay inside getViewTypeCount for the same
     * configuration and must match the branches in getComposeItemView. Example: flight, type 0,
     * likes present and gridSectionCount 3 give 0 for sections 0 and 1, 2 for section 2 and 1 for
     * section 3.
     */
    @Override
    protected int getItemViewType(final int section, final int position) {
        // The flight grid is the last grid section, with or without history: gridSectionCount
        // already counts a history section.
        int lastGridSection = gridSectionCount;
        if (section < gridSectionCount) {
            // bizName is dereferenced here whenever likes are flagged and the type is 0, so
            // setBizName must have run with a non-null value before the first bind in that state.
            if (isHasDomesticFlightLike && mCityType == 0 && bizName.equalsIgnoreCase("flight")
                    && section == lastGridSection - 1) {
                return 2;
            }
            if (BIZ_HOTEL.equals(bizName) && mCityType == 1) {
                return 3;
            }
            return 0;
        }
        return 1;
    }

    /**
     * Counts the types that getItemViewType can return in each setup. Flight with type 0 uses 0, 1
     * and 2. Hotel with type 1 uses 0, 1 and 3, so it reports 4 to cover the value 3. Every other
     * setup uses only 0 and 1.
     */
    @Override
    public int getViewTypeCount(int section) {
        if (mCityType == 0 && !TextUtils.isEmpty(bizName) && bizName.equalsIgnoreCase("flight")) {
            return 3;
        }
        if (mCityType == 1 && BIZ_HOTEL.equalsIgnoreCase(bizName)) {
            return 4;
        }
        return 2;
    }


    /**
     * Builds the row for both grid and list sections. position indexes the section's city list.
     * For a grid section it is always 0, because getCount returned 1, so cityObject is the first
     * city and is only stored on the holder. The section must have a list with an element at
     * position.
     */
    @Override
    protected View getComposeItemView(View convertView, final int section,
                                      int viewType, final int position) {
        String key = mSectionList.get(section);
        ViewHold viewHold = null;
        TopViewHolder topViewHolder = null;
        List<TripSelectionCity> list = mCityListMap.get(key);
        TripSelectionCity cityObject = list.get(position);
        String cityName = cityObject.getName();

        // A new view gets the holder for its type. Grid types 0, 2 and 3 share one layout and one
        // holder, and differ only in the inner adapter attached further down.
        if (convertView == null) {
            if (viewType == 0) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.commbiz_city_selection_item_grid_view, null);
                topViewHolder = new TopViewHolder();
                topViewHolder.gridCityLayout = (FixedGridView) convertView.findViewById(R.id.grid_layout);
                convertView.setTag(topViewHolder);
            } else if (viewType == 2) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.commbiz_city_selection_item_grid_view, null);
                topViewHolder = new TopViewHolder();
                topViewHolder.gridCityLayout = (FixedGridView) convertView.findViewById(R.id.grid_layout);
                convertView.setTag(topViewHolder);
            } else if (viewType == 3) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.commbiz_city_selection_item_grid_view, null);
                topViewHolder = new TopViewHolder();
                topViewHolder.gridCityLayout = (FixedGridView) convertView.findViewById(R.id.grid_layout);
                convertView.setTag(topViewHolder);

            } else if (viewType == 1) {
                viewHold = new ViewHold();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.commbiz_city_selection_item_view, null);
                viewHold.mTextView = (TextView) convertView.findViewById(R.id.commbiz_city_selection_city_name);
                viewHold.mCountryName = (TextView) convertView.findViewById(R.id.commbiz_city_selection_country_name);
                // In hotel mode the country line may wrap to two lines, because it then carries
                // both the country and the English city name.
                if (mCityType == 1 && BIZ_HOTEL.equalsIgnoreCase(bizName)) {
                    viewHold.mCountryName.setSingleLine(false);
                    viewHold.mCountryName.setMaxLines(2);
                }
                viewHold.selectImage = (ImageView) convertView.findViewById(R.id.image_city_select);
                viewHold.mCityTag = (TextView) convertView.findViewById(R.id.commbiz_city_selection_city_tag);
                convertView.setTag(viewHold);
            }
        } else {
            // A reused view is cast to the holder of the requested type. This relies on
            // convertView having been built for that same view type.
            if (viewType == 0) {
                topViewHolder = (TopViewHolder) convertView.getTag();
            } else if (viewType == 2) {
                topViewHolder = (TopViewHolder) convertView.getTag();
            } else if (viewType == 3) {
                topViewHolder = (TopViewHolder) convertView.getTag();
            } else if (viewType == 1) {
                viewHold = (ViewHold) convertView.getTag();
            }
        }

        // A new inner adapter is attached on every bind, so the grid always reflects the current
        // list, section index and key.
        if (viewType == 0) {
            topViewHolder.gridCityLayout.setAdapter(new HotCityAdapter(mContext, list, section, key));
            topViewHolder.mItemObject = cityObject;
        } else if (viewType == 2) {
            topViewHolder.gridCityLayout.setAdapter(new LikeCityAdapter(mContext, list, section, key));
            topViewHolder.mItemObject = cityObject;
        } else if (viewType == 3) {
            topViewHolder.gridCityLayout.setAdapter(new HotCityWithCountryAdapter(mContext, list, section, key));
            topViewHolder.mItemObject = cityObject;
        } else if (viewType == 1) {
            viewHold.mItemObject = cityObject;
            viewHold.mTextView.setText(cityName);
            try {
                // Builds the second line of the row. Example: bizName "flight", IATA code "PEK"
                // and country "China" give "PEK   China". In hotel mode with type 1 the first two
                // steps are skipped, and the line becomes the country, two spaces, then the
                // English name.
                StringBuilder sb = new StringBuilder();

                if (!TextUtils.isEmpty(cityObject.getIataCode()) && !TextUtils.equals(bizName, "hotel")) {
                    sb.append(cityObject.getIataCode());
                }
                if (TextUtils.isEmpty(bizName) || !TextUtils.equals(bizName, "hotel")) {
                    if (!TextUtils.isEmpty(cityObject.getCountryName())) {
                        sb.append("   ");
                        sb.append(cityObject.getCountryName());
                    }
                }
                if (mCityType == 1 && BIZ_HOTEL.equalsIgnoreCase(bizName)) {
                    sb.append(cityObject.getCountryName() + "  " + cityObject.getFullCityEnglishName());
                    // This left padding is applied only in hotel mode, to indent the wrapped
                    // country text.
                    viewHold.mCountryName.setPadding(Utils.dip2px(mContext, 9), 0, 0, 0);
                }
                // An empty result hides the country line, so the row shows only the city name.
                if (!TextUtils.isEmpty(sb.toString())) {
                    viewHold.mCountryName.setVisibility(View.VISIBLE);
                    viewHold.mCountryName.setText(sb.toString());
                } else {
                    viewHold.mCountryName.setVisibility(View.GONE);
                }

                // Sets the visa tag. Codes "1" and "2" each show their own label. Any other
                // non-empty code clears and hides the tag, and an empty code hides it as well.
                if (!TextUtils.isEmpty(cityObject.getVisaType())) {
                    viewHold.mCityTag.setVisibility(View.VISIBLE);
                    if ("1".equalsIgnoreCase(cityObject.getVisaType())) {
                        viewHold.mCityTag.setVisibility(View.VISIBLE);
                        viewHold.mCityTag.setText("免签");
                    } else if ("2".equalsIgnoreCase(cityObject.getVisaType())) {
                        viewHold.mCityTag.setVisibility(View.VISIBLE);
                        viewHold.mCityTag.setText("落地签");
                    } else {
                        viewHold.mCityTag.setText("");
                        viewHold.mCityTag.setVisibility(View.GONE);
                    }
                } else {
                    viewHold.mCityTag.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                viewHold.mCountryName.setVisibility(View.GONE);
            }
        }
        return convertView;
    }


    @Override
    public int getSectionCount() {
        return mSectionList.size();
    }

    /**
     * Builds the section header. Both branches apply the full styling, because a recycled header
     * may have belonged to a different section.
     */
    @Override
    public View getSectionView(View convertView, int section) {
        View v = convertView;
        final String title = mSectionList.get(section);
        TextView mTextView = null;

        if (convertView == null) {
            v = LayoutInflater.from(getActivity()).inflate(
                    R.layout.commbiz_city_selection_item_title_view, null);
            mTextView = (TextView) v.findViewById(R.id.text1);
            View topLine = v.findViewById(R.id.commonbiz_city_selection_line1);
            View bottomLine = v.findViewById(R.id.line2);
            // The bottom divider is hidden under grid headers, and the top divider shows only on
            // the first list section. Example with gridSectionCount 2: sections 0 and 1 have
            // neither divider, section 2 has both, and sections 3 and later have only the bottom
            // one.
            if (section < gridSectionCount) {
                bottomLine.setVisibility(View.GONE);
            } else {
                bottomLine.setVisibility(View.VISIBLE);
            }
            if (section == gridSectionCount) {
                topLine.setVisibility(View.VISIBLE);
            } else {
                topLine.setVisibility(View.GONE);
            }
            TextPaint tp = mTextView.getPaint();
            // Fake bold is set in both directions because the TextPaint belongs to the TextView
            // and keeps its state when the header is reused.
            if (title.equalsIgnoreCase("猜你想去")) {
                tp.setFakeBoldText(true);
            } else {
                tp.setFakeBoldText(false);
            }

            // In hotel mode the related-section title is replaced by a prompt. When a country is
            // set, Html.fromHtml renders it inside an orange font tag between the prompt and the
            // suffix.
            if (mCityType == 1
                    && BIZ_HOTEL.equals(bizName) && title.equals("相关")) {
                if (TextUtils.isEmpty(currentHotelCountry)) {
                    mTextView.setText("猜你想搜");
                } else {
                    mTextView.setText(Html
                            .fromHtml("猜你想搜" + " <font color='#EDA42F'> " + currentHotelCountry + "</font>" + " 的热门城市"));
                }
            } else {
                mTextView.setText(title);
            }
            // The tag holds only the title TextView, so the divider views are looked up again on
            // reuse.
            v.setTag(mTextView);
        } else {
            mTextView = (TextView) convertView.getTag();
            View bottomLine = convertView.findViewById(R.id.line2);
            View topLine = convertView.findViewById(R.id.commonbiz_city_selection_line1);

            // Divider visibility is recomputed here for the section this reused header now shows.
            if (section < gridSectionCount) {
                bottomLine.setVisibility(View.GONE);
            } else {
                bottomLine.setVisibility(View.VISIBLE);
            }
            if (section == gridSectionCount) {
                topLine.setVisibility(View.VISIBLE);
            } else {
                topLine.setVisibility(View.GONE);
            }
            TextPaint tp = mTextView.getPaint();
            if (title.equalsIgnoreCase("猜你想去")) {
                tp.setFakeBoldText(true);
            } else {
                tp.setFakeBoldText(false);
            }


            if (mCityType == 1
                    && BIZ_HOTEL.equals(bizName) && title.equals("相关")) {
                if (TextUtils.isEmpty(currentHotelCountry)) {
                    mTextView.setText("猜你想搜");
                } else {
                    mTextView.setText(Html
                            .fromHtml("猜你想搜" + " <font color='#EDA42F'> " + currentHotelCountry + "</font>" + " 的热门城市"));
                }
            } else {
                mTextView.setText(title);
            }
        }
        return v;
    }


    /**
     * Holder for list rows, stored as the row's tag. mItemObject keeps the bound city.
     */
    public static class ViewHold {
        public ImageView selectImage;
        public TextView mTextView;
        public TextView mCityTag;
        public TextView mCountryName;
        public TextView mTxFlightTag;
        public TextView mTxFlightAirportDesc;
        public Object mItemObject;
    }

    /**
     * Holder for grid rows. gridCityLayout is filled when the view is inflated, and the inner
     * adapter is swapped on each bind.
     */
    public static class TopViewHolder {
        FixedGridView gridCityLayout;
        public Object mItemObject;
    }

    /**
     * Adapter for the cells of a plain grid section. It holds the section's list by reference, so
     * renaming a city changes the outer adapter's data as well. getItem and getItemId both return
     * the position.
     */
    class HotCityAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<TripSelectionCity> cityList;
        private int selectionIndex;
        private String key;

        public HotCityAdapter(Context context, List<TripSelectionCity> cityList, int selectionIndex, String key) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.cityList = cityList;
            this.selectionIndex = selectionIndex;
            this.key = key;
        }

        @Override
        public int getCount() {
            return cityList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each cell is inflated fresh, with no recycling. Every cell therefore starts from
            // layout defaults and gets a click listener that captures its own position.
            convertView = inflater.inflate(R.layout.commbiz_city_selection_item_grid_item_view, parent, false);
            final TextView city = (TextView) convertView.findViewById(R.id.text_city_name);
            final ImageView refreshImage = (ImageView) convertView.findViewById(R.id.image_lbs_fail);
            final ImageView lbsImage = (ImageView) convertView.findViewById(R.id.image_lbs);
            // The refresh icon appears only in section 0, and only on a cell whose name is the
            // location-failed text.
            if (selectionIndex == 0 && "定位失败".equalsIgnoreCase(cityList.get(position).getName())) {
                refreshImage.setVisibility(View.VISIBLE);
            } else {
                refreshImage.setVisibility(View.GONE);
            }
            // The location pin appears only on the first cell of the location grid, and only when
            // the refresh icon is hidden. The check reads the visibility set just above, so that
            // step must come first.
            if (key.equalsIgnoreCase("定位") && refreshImage.getVisibility() != View.VISIBLE) {
                if (position == 0) {
                    lbsImage.setVisibility(View.VISIBLE);
                } else {
                    lbsImage.setVisibility(View.GONE);
                }
            } else {
                lbsImage.setVisibility(View.GONE);
            }

            city.setText(cityList.get(position).getName());
            // Highlights the current city with orange text and the blue background, but only
            // inside the location grid. Every other cell gets the default color and background.
            if (key.equalsIgnoreCase("定位")
                    && !TextUtils.isEmpty(currentSelectedCity)
                    && cityList.get(position).getName()
                    .equalsIgnoreCase(currentSelectedCity)) {
                city.setTextColor(Color.parseColor("#ee9900"));
                convertView
                        .setBackgroundResource(R.drawable.bg_city_selection_grid_item_blue);
            } else {
                city.setTextColor(Color.parseColor("#3d3d3d"));
                convertView
                        .setBackgroundResource(R.drawable.bg_city_selection_grid_item);
            }
            // A failed cell in the location or my-location grid becomes a retry trigger. Every
            // other cell reports its city when clicked.
            if ((key.equalsIgnoreCase("定位")
                    || key.equalsIgnoreCase("我的位置"))
                    && cityList.get(position).getName()
                    .equalsIgnoreCase("定位失败")) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Switches the text to a locating message and starts a 500 ms linear
                        // rotation of the refresh icon. The rotation repeats without end,
                        // reversing direction each cycle, until a callback cancels it.
                        refreshImage.setVisibility(View.GONE);
                        city.setText("正在定位");
                        final ObjectAnimator rotationAnimator = ObjectAnimator
                                .ofFloat(refreshImage, "rotation", new float[]{0.0F, 360.0F});
                        rotationAnimator.setDuration(500);
                        rotationAnimator
                                .setRepeatMode(ValueAnimator.REVERSE);
                        rotationAnimator
                                .setRepeatCount(ValueAnimator.INFINITE);
                        rotationAnimator.setInterpolator(new LinearInterpolator());
                        rotationAnimator.start();
                        final LocationManager lbsService = LocationManager.getInstance();

                        // The location request is made only after the permission helper reports
                        // that fine location was granted for the fragment. A denial shows the
                        // permission hint toast.
                        PermissionsHelper.requestPermissions(mFragment, "需要定位权限,请授权",
                                new PermissionsHelper.PermissionCallbacks() {
                                    @Override
                                    public void onPermissionsGranted(int requestCode, List<String> perms) {
                                        lbsService.request(new LocationChangeListener() {
                                            @Override
                                            public void onLocationChange(
                                                    LocationVO currentLocation) {
                                                // On a fix, the city name in the shared list is
                                                // overwritten and notifyDataSetChanged rebinds this
                                                // grid, which redraws the cell with the new name. A
                                                // null fix restores the failed icon and text and
                                                // shows the hint toast.
                                                if (currentLocation != null) {
                                                    cityList.get(position).setName(
                                                            currentLocation
                                                                    .getCity());
                                                    notifyDataSetChanged();
                                                } else {
                                                    refreshImage.setVisibility(View.VISIBLE);
                                                    rotationAnimator.cancel();
                                                    city.setText("定位失败");
                                                    mFragment
                                                            .toast("请在手机的“设置>应用>飞猪>权限>定位”,设置为“允许”后再试试",
                                                                    Toast.LENGTH_SHORT);
                                                }
                                            }

                                            @Override
                                            public void onLocationFailed(
                                                    int errorCode,
                                                    String errorMessage) {
                                                refreshImage.setVisibility(View.VISIBLE);
                                                rotationAnimator.cancel();
                                                city.setText("定位失败");
                                                // If the error is attributed to GPS being off, the
                                                // GPS settings screen is opened through the
                                                // fragment's activity. Otherwise the permission hint
                                                // toast is shown.
                                                if (LocationErrorHandler
                                                        .locatingErrorCausedByGpsClosed(
                                                                errorCode,
                                                                errorMessage)) {
                                                    LocationErrorHandler
                                                            .openGpsOption(mFragment
                                                                    .getActivity());
                                                } else {
                                                    mFragment
                                                            .toast("请在手机的“设置>应用>飞猪>权限>定位”,设置为“允许”后再试试",
                                                                    Toast.LENGTH_SHORT);
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onPermissionsDenied(int requestCode, List<String> perms) {
                                        mFragment.toast("请在手机的“设置>应用>飞猪>权限>定位”,设置为“允许”后再试试", Toast.LENGTH_SHORT);
                                    }
                                }, Manifest.permission.ACCESS_FINE_LOCATION);
                    }
                });

            } else {
                // Reports this grid's section index together with the clicked city.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnDataLoadedListener.onDataLoaded(selectionIndex,
                                cityList.get(position));

                    }
                });
            }
            return convertView;
        }
    }


    /**
     * Grid adapter used for hotel type 1. It can show a country under each city and also treats
     * the relocate text as a retry cell. Its failure toasts change wording in hotel mode.
     */
    class HotCityWithCountryAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<TripSelectionCity> cityList;
        private int selectionIndex;
        private String key;

        public HotCityWithCountryAdapter(Context context, List<TripSelectionCity> cityList, int selectionIndex, String key) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.cityList = cityList;
            this.selectionIndex = selectionIndex;
            this.key = key;
        }

        @Override
        public int getCount() {
            return cityList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            convertView = inflater.inflate(R.layout.commbiz_city_selection_item_grid_item_view_with_country, parent, false);
            final TextView city = (TextView) convertView.findViewById(R.id.text_city_name);
            final TextView countryName = (TextView) convertView.findViewById(R.id.text_country_name);
            final ImageView refreshImage = (ImageView) convertView.findViewById(R.id.image_lbs_fail);
            final ImageView lbsImage = (ImageView) convertView.findViewById(R.id.image_lbs);
            // In section 0 and in the history and location grids, the cell is set to 36 dp high.
            // Inflating with the parent gives the root its layout params, which is why
            // getLayoutParams returns a non-null value here.
            if (selectionIndex == 0 || "历史".equals(key) || "定位".equals(key)) {
                ViewGroup.LayoutParams lp = convertView.getLayoutParams();
                lp.height = Utils.dip2px(convertView.getContext(), 36);
                convertView.setLayoutParams(lp);

            }
            // Both the failed text and the relocate text show the refresh icon in section 0.
            if (selectionIndex == 0 && (cityList.get(position).getName().equalsIgnoreCase("定位失败") || cityList.get(position).getName().equalsIgnoreCase("重新定位"))) {
                refreshImage.setVisibility(View.VISIBLE);
            } else {
                refreshImage.setVisibility(View.GONE);
            }
            if (key.equalsIgnoreCase("定位") && refreshImage.getVisibility() != View.VISIBLE) {
                if (position == 0) {
                    lbsImage.setVisibility(View.VISIBLE);
                } else {
                    lbsImage.setVisibility(View.GONE);
                }
            } else {
                lbsImage.setVisibility(View.GONE);
            }

            city.setText(cityList.get(position).getName());
            // The country line is hidden when the country is empty, and always in the history and
            // location grids.
            if (TextUtils.isEmpty(cityList.get(position).getCountryName()) || "历史".equals(key) || "定位".equals(key)) {
                countryName.setVisibility(View.GONE);
            } else {
                countryName.setVisibility(View.VISIBLE);
                countryName.setText(cityList.get(position).getCountryName());
            }
            if (key.equalsIgnoreCase("定位")
                    && !TextUtils.isEmpty(currentSelectedCity)
                    && cityList.get(position).getName()
                    .equalsIgnoreCase(currentSelectedCity)) {
                city.setTextColor(Color.parseColor("#ee9900"));
                convertView
                        .setBackgroundResource(R.drawable.bg_city_selection_grid_item_blue);
            } else {
                city.setTextColor(Color.parseColor("#3d3d3d"));
                convertView
                        .setBackgroundResource(R.drawable.bg_city_selection_grid_item);
            }
            // Either failure text in the location or my-location grid turns the cell into a retry
            // trigger.
            if ((key.equalsIgnoreCase("定位")
                    || key.equalsIgnoreCase("我的位置"))
                    && (cityList.get(position).getName()
                    .equalsIgnoreCase("定位失败") || cityList.get(position).getName()
                    .equalsIgnoreCase("重新定位"))) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike the plain grid, this adapter keeps the refresh icon visible while
                        // it spins during locating.
                        refreshImage.setVisibility(View.VISIBLE);
                        city.setText("正在定位");
                        final ObjectAnimator rotationAnimator = ObjectAnimator
                                .ofFloat(refreshImage, "rotation", new float[]{0.0F, 360.0F});
                        rotationAnimator.setDuration(500);
                        rotationAnimator
                                .setRepeatMode(-1);
                        rotationAnimator
                                .setRepeatCount(ValueAnimator.INFINITE);
                        rotationAnimator.setInterpolator(new LinearInterpolator());
                        rotationAnimator.start();
                        final LocationManager lbsService = LocationManager.getInstance();

                        PermissionsHelper.requestPermissions(mFragment, "需要定位权限,请授权",
                                new PermissionsHelper.PermissionCallbacks() {
                                    @Override
                                    public void onPermissionsGranted(int requestCode, List<String> perms) {
                                        lbsService.request(new LocationChangeListener() {
                                            @Override
                                            public void onLocationChange(
                                                    LocationVO currentLocation) {
                                                // On a fix, the spinner stops and the icon hides
                                                // before the name is written back and the grid is
                                                // rebound.
                                                if (currentLocation != null) {
                                                    if (rotationAnimator != null) {
                                                        rotationAnimator.cancel();
                                                    }
                                                    refreshImage.setVisibility(View.GONE);
                                                    cityList.get(position).setName(
                                                            currentLocation
                                                                    .getCity());
                                                    notifyDataSetChanged();
                                                } else {
                                                    refreshImage.setVisibility(View.VISIBLE);
                                                    rotationAnimator.cancel();
                                                    city.setText("定位失败");
                                                    // The wording of the failure toast depends on
                                                    // whether the adapter is in hotel mode with type 1.
                                                    if (mCityType == 1
                                                            && BIZ_HOTEL
                                                            .equals(bizName)) {
                                                        mFragment
                                                                .toast("获取定位失败\n请手动输入或选择城市",
                                                                        Toast.LENGTH_SHORT);
                                                    } else {
                                                        mFragment
                                                                .toast("请在手机的“设置>应用>飞猪>权限>定位”,设置为“允许”后再试试",
                                                                        Toast.LENGTH_SHORT);
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onLocationFailed(
                                                    int errorCode,
                                                    String errorMessage) {
                                                if (rotationAnimator != null) {
                                                    rotationAnimator.cancel();
                                                }
                                                refreshImage.setVisibility(View.VISIBLE);
                                                rotationAnimator.cancel();
                                                city.setText("定位失败");
                                                if (LocationErrorHandler
                                                        .locatingErrorCausedByGpsClosed(
                                                                errorCode,
                                                                errorMessage)) {
                                                    LocationErrorHandler
                                                            .openGpsOption(mFragment
                                                                    .getActivity());
                                                } else {
                                                    if (mCityType == 1
                                                            && BIZ_HOTEL
                                                            .equals(bizName)) {
                                                        mFragment
                                                                .toast("获取定位失败\n请手动输入或选择城市",
                                                                        Toast.LENGTH_SHORT);
                                                    } else {
                                                        mFragment
                                                                .toast("请在手机的“设置>应用>飞猪>权限>定位”,设置为“允许”后再试试",
                                                                        Toast.LENGTH_SHORT);
                                                    }
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onPermissionsDenied(int requestCode, List<String> perms) {
                                        // A denial stops the spinner before the hint toast is
                                        // shown.
                                        if (rotationAnimator != null) {
                                            rotationAnimator.cancel();
                                        }
                                        mFragment.toast("请在手机的“设置>应用>飞猪>权限>定位”,设置为“允许”后再试试", Toast.LENGTH_SHORT);
                                    }
                                }, Manifest.permission.ACCESS_FINE_LOCATION);

                    }
                });

            } else {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnDataLoadedListener.onDataLoaded(selectionIndex,
                                cityList.get(position));

                    }
                });
            }
            return convertView;
        }
    }


    /**
     * Callback for a picked city. selectionIndex is the section index that the inner grid adapter
     * was created with.
     */
    public interface OnDataLoadedListener {
        void onDataLoaded(int selectionIndex, TripSelectionCity cityObject);
    }

    public void setOnDataLoadedListener(OnDataLoadedListener listener) {
        this.mOnDataLoadedListener = listener;
    }

    /**
     * Read only when the related header is bound, so a change appears on the next header rebind.
     */
    public void setCurrentHotelCountry(String country) {
        this.currentHotelCountry = country;
    }


    // Flat list position of the given section's header; out-of-range sections map to 0.
    public int getPosition(int section) {
        // Each earlier section adds one for its header, plus either one grid row or its city
        // count. Section 0 and out-of-range sections return 0 through the first branch. Example:
        // with gridSectionCount 2 and three cities in section 2, getPosition(3) is 2 + 2 + 4 = 8.
        // Every list section before the target must have a list in the map.
        int position = 0;
        if (section <= 0 || section >= mSectionList.size()) {
            position = 0;
        } else {
            for (int i = 0; i < section; i++) {
                position++;
                String key = mSectionList.get(i);
                if (i < gridSectionCount) {
                    position++;
                } else {
                    List<TripSelectionCity> list = mCityListMap.get(key);
                    position = position + list.size();
                }
            }
        }

        return position;
    }

    /**
     * Name that both hot-city grids highlight, compared ignoring case. It takes effect when the
     * grids rebind.
     */
    public void setCurrentCity(String currentCity) {
        this.currentSelectedCity = currentCity;
    }


    /**
     * Read on every view type lookup, header bind and row bind. It should be set before the list
     * first renders.
     */
    public void setBizName(String bizName) {
        this.bizName = bizName;
    }

    /**
     * Read together with bizName when choosing view types, row text and toasts, so it should be
     * set before the list first renders.
     */
    public void setCityType(int cityType) {
        this.mCityType = cityType;
    }


    /**
     * Only changes which view type the last grid section gets in flight mode with type 0.
     */
    public void setIsHasDomesticFlightLike(boolean isHasDomesticFlightLike) {
        this.isHasDomesticFlightLike = isHasDomesticFlightLike;
    }

    public void setHasDomesticHistory(boolean hasDomesticHistory) {
        this.hasDomesticHistory = hasDomesticHistory;
    }


    /**
     * Grid adapter for the like section. Unlike the other two grid adapters, it recycles cells
     * through LikeViewHolder. Each cell shows the name and the display name, and every cell
     * reports a pick.
     */
    class LikeCityAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<TripSelectionCity> cityList;
        private int selectionIndex;
        private String key;

        public LikeCityAdapter(Context context, List<TripSelectionCity> cityList, int selectionIndex, String key) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.cityList = cityList;
            this.selectionIndex = selectionIndex;
            this.key = key;
        }

        @Override
        public int getCount() {
            return cityList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LikeViewHolder holder = null;
            if (convertView == null) {
                holder = new LikeViewHolder();
                convertView = inflater.inflate(R.layout.commbiz_city_selection_item_grid_item_like, parent, false);
                holder.city = (TextView) convertView.findViewById(R.id.text_city_name);
                holder.cityDesc = (TextView) convertView.findViewById(R.id.text_city_desc);
                convertView.setTag(holder);
            } else {
                holder = (LikeViewHolder) convertView.getTag();
            }
            holder.city.setText(cityList.get(position).getName());
            holder.cityDesc.setText(cityList.get(position).getDisplayName());
            // The listener is rebound on every call, so a recycled cell reports the position it
            // now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnDataLoadedListener.onDataLoaded(selectionIndex,
                            cityList.get(position));

                }
            });
            return convertView;
        }
    }

    /**
     * Holder for like cells, holding the name and description views.
     */
    public class LikeViewHolder {
        TextView city;
        TextView cityDesc;
    }
}
