/*
 * Shows a sliding panel of installed map apps and hands a trip destination, with an optional start
 * point, to the chosen app as a route or navigation request. Arguments are read into fields by
 * parseData, then initUI picks the path. Outside international mode, an installed amap app is
 * launched at once, and with no map app at all a web route page opens instead. Otherwise each
 * installed app becomes a cell in a horizontal RecyclerView whose listener logs a click and calls
 * openMap. Each launch path builds a URI from the shared coordinate fields, opens it and closes
 * the fragment with popToBack.
 */
package com.taobao.trip.commonbusiness.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.commonui.utils.UIDataTools;
import com.taobao.btrip.R;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.ut.mini.internal.UTTeamWork;

import mivevan.android.common.utils.CoordUtils;
import mivevan.android.uniapi.UniApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapNavigationFragment extends TripBaseFragment {

    private static final String TAG = "MapNavigationFragment";

    /**
     * Package names double as item ids and as the keys that openMap and pknToCtrlName switch on,
     * so a new app needs a case in both.
     */
    private static final String AMAP_MAP_PACKAGE = "com.autonavi.minimap"; //高德地图
    private static final String BAIDU_MAP_PACKAGE = "com.baidu.BaiduMap"; //百度地图
    private static final String GOOGLE_MAP_PACKAGE = "com.google.android.apps.maps"; //谷歌地图

    /**
     * 坐标规则：
     * 1.lngLatType为空时，坐标在中国（包括港澳台）且非大陆，视为WGS84坐标，转成GCJ02坐标；在大陆或非中国的坐标不转换。
     * 2.lngLatType非空时，直接使用lat,lon。
     */

    private static final String SID = "181.8972944";
    /**
     * Middle segment of the click and exposure names SID.navi.<ctrl> built in getMapClickLink and
     * onBindViewHolder.
     */
    private static final String SCHEME_NAV = "navi";

    //wgs84: 1, gcj02: 0
    private static final String COORD_TYPE_GCJ02 = "gcj02"; //国测局坐标
    /**
     * Both coordinate-type strings are only written into the Baidu coord_type parameter; the value
     * "1" in mLngLatType selects this one, anything else gcj02.
     */
    private static final String COORD_TYPE_WGS84 = "wgs84"; //标准坐标

    /**
     * Both scheme prefixes already end in ?, so the builders append the first parameter with no
     * separator.
     */
    private static final String BAIDU_SCHEME = "baidumap://map/direction?";
    private static final String AMAP_SCHEME = "amapuri://route/plan/?"; //有个问号

    /**
     * Set in onCreateView and returned by the overridden getContext, so getContext yields null
     * until the view has been inflated.
     */
    private Context mContext;

    private View mRootView;
    private RecyclerView mRecyclerView;
    private LinearLayout mContainer;
    private ItemAdapter mAdapter;
    //终点名称
    private String mAddress;
    /**
     * Destination coordinates are kept as the raw argument strings and are converted or
     * concatenated only when a launch URI is built.
     */
    private String mLon;
    private String mLat;
    /**
     * Label of the host app, sent as the source parameter for map apps picked from the list.
     */
    private String mAppName;

    //起点名称
    private String mSName;
    /**
     * Optional start point; the amap and Google paths send a start only when both of these are
     * non-empty.
     */
    private String mSLat;
    private String mSLon;
    private String mCity;
    /**
     * Defaults to false, so a missing argument takes the domestic path, where an installed amap
     * app opens without showing the list.
     */
    private boolean isInternational = false;

     //lngLatType"0"或空值--坐标是gcj02，"1"--坐标是wgs84（默认gcj02）
    private String mLngLatType;

    /**
     * Passed as the source name when initUI launches the amap app directly, which also turns on
     * the Navigation_AMap commit event in openAMap; the web route page sends it as src.
     */
    private static final String BUSINESS_GROWTH = "growth_feizhu";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Starts exposure tracking for the host activity before any list cell reports an exposure
        // in onBindViewHolder.
        UTTeamWork.getInstance().startExpoTrack(activity);
    }

    @Override
    protected String getPageSpmCnt() {
        // Page-level id; cell clicks and exposures extend the same SID prefix with .navi.<ctrl>.
        return SID + ".0.0";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.commbiz_map_navigation, container, false);
        // Cached here because every later step reaches the context through the overridden
        // getContext.
        mContext = mRootView.getContext();
        return mRootView;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Must run before initUI, since list listeners and Baidu URIs read mAppName; any
            // failure is only logged.
            PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            mAppName = getContext().getResources().getString(packageInfo.applicationInfo.labelRes);
        } catch (Throwable e) {
            Log.w(TAG, e);
        }
        // Order matters: initUI may launch a map at once, so every field must be filled first.
        parseData();
        initUI();
    }

    private void parseData() {
        // Only keys present in the arguments overwrite fields; a null bundle leaves every string
        // null and isInternational false.
        Bundle bundle = getArguments();
        if (bundle == null) return;
        if (bundle.containsKey("sname")) {
            mSName = bundle.getString("sname");
        }
        if (bundle.containsKey("slat")) {
            mSLat = bundle.getString("slat");
        }
        if (bundle.containsKey("slon")) {
            mSLon = bundle.getString("slon");
        }
        if (bundle.containsKey("lat")) {
            mLat = bundle.getString("lat");
        }
        if (bundle.containsKey("lon")) {
            mLon = bundle.getString("lon");
        }
        if (bundle.containsKey("address")) {
            mAddress = bundle.getString("address");
        }
        if (bundle.containsKey("city")) {
            mCity = bundle.getString("city");
        }
        if (bundle.containsKey("isInternational")) {
            isInternational = bundle.getBoolean("isInternational");
        }
        if (bundle.containsKey("lngLatType")) {
            // Any non-empty value here, even "0", turns off the region conversion in
            // convertHkMoTwCoord.
            mLngLatType = bundle.getString("lngLatType", null);
        }
    }

    private void initUI() {
        // Built before the early return because onHandleAMap needs to know whether any map app is
        // installed.
        List<Item> items = getMapAppList();
        //境内并有高德APP，直接拉起APP，且不跳转H5
        if (!isInternational && onHandleAMap(items)) {
            return;
        }
        mContainer = (LinearLayout) mRootView.findViewById(R.id.commbiz_map_navigation_container);
        mRootView.findViewById(R.id.commbiz_map_navigation_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popToBack();
            }
        });
        // The list is created in code and added to the inflated container; the horizontal layout
        // manager lays the cells side by side.
        mRecyclerView = new RecyclerView(getContext());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRecyclerView.setLayoutParams(lp);
        mContainer.addView(mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new ItemAdapter();
        mAdapter.setList(items);
        mRecyclerView.setAdapter(mAdapter);
        // Tapping the root outside the list dismisses the panel just like the cancel button.
        mRootView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                popToBack();
            }
        });

        // An empty list reaches here only in international mode, since the domestic path already
        // sent that case to the web page.
        if (mAdapter.getItemCount() < 1) {
            mRootView.setVisibility(View.VISIBLE);
            toast("亲，请安装地图类应用", Toast.LENGTH_LONG);
            popToBack();
        } else {
            mRootView.setVisibility(View.VISIBLE);
            mRootView.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The panel starts one measured root height below its place and slides up to 0 over
            // 400 ms while the background fades in.
            TranslateAnimation mPopAnimationIn = new TranslateAnimation(0, 0, mRootView.getMeasuredHeight(), 0);
            mPopAnimationIn.setInterpolator(new DecelerateInterpolator());
            mPopAnimationIn.setDuration(400);
            mRootView.findViewById(R.id.commbiz_map_navigation_layout).startAnimation(mPopAnimationIn);
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.abc_fade_in);
            mRootView.findViewById(R.id.commbiz_map_navigation_layout_bg).startAnimation(animation);
        }
    }

    /**
     * 已安装高德则直接打开高德；未安装且没有其他地图应用时跳转高德H5
     */
    private boolean onHandleAMap(List<Item> items) {
        // Checked directly rather than through items, so an installed amap app wins even when
        // other apps are present; the growth source name also enables the commit event.
        PackageInfo packageInfo = getPackageInfo(getActivity(), AMAP_MAP_PACKAGE);
        if (packageInfo != null) {
            openAMap(BUSINESS_GROWTH);
            return true;
        }
        //未安装，在交互侧跳转到高德地图H5
        if (items == null || items.size() == 0) {
            openH5AMap();
            return true;
        }
        return false;
    }

    /**
     * 三个对标地图渲染
     */
    private List<Item> getMapAppList() {
        // Probes the three packages in fixed order: amap, Google, Baidu. This is also the
        // left-to-right order of the cells. Each package name is both the item id, used for
        // exposure names, and the value bound into its click listener.
        List<Item> items = new ArrayList<>();
        PackageManager pkManager = getActivity().getPackageManager();
        PackageInfo info = getPackageInfo(getActivity(), AMAP_MAP_PACKAGE);
        if (info != null) {
            Item item = new Item();
            item.setId(AMAP_MAP_PACKAGE);
            item.setTitle(pkManager.getApplicationLabel(info.applicationInfo).toString());
            item.setIcon(pkManager.getApplicationIcon(info.applicationInfo));
            item.setListener(getMapClickLink(AMAP_MAP_PACKAGE));
            items.add(item);
        }
        info = getPackageInfo(getActivity(), GOOGLE_MAP_PACKAGE);
        if (info != null) {
            Item item = new Item();
            item.setId(GOOGLE_MAP_PACKAGE);
            item.setTitle(pkManager.getApplicationLabel(info.applicationInfo).toString());
            item.setIcon(pkManager.getApplicationIcon(info.applicationInfo));
            item.setListener(getMapClickLink(GOOGLE_MAP_PACKAGE));
            items.add(item);
        }
        info = getPackageInfo(getActivity(), BAIDU_MAP_PACKAGE);
        if (info != null) {
            Item item = new Item();
            item.setId(BAIDU_MAP_PACKAGE);
            item.setTitle(pkManager.getApplicationLabel(info.applicationInfo).toString());
            item.setIcon(pkManager.getApplicationIcon(info.applicationInfo));
            item.setListener(getMapClickLink(BAIDU_MAP_PACKAGE));
            items.add(item);
        }
        return items;
    }

    /**
     * 打开地图
     * @param pkgName 包名
     */
    private void openMap(String pkgName) {
        // Unknown package names fall through the switch without launching anything or popping.
        if (TextUtils.isEmpty(pkgName)) return;
        switch (pkgName) {
            case AMAP_MAP_PACKAGE:
                // When picked from the list, the amap app gets the host label as source, so
                // openAMap skips the growth commit event.
                openAMap(mAppName);
                break;
            case BAIDU_MAP_PACKAGE:
                openBaiduMap();
                break;
            case GOOGLE_MAP_PACKAGE:
                openGoogleMap();
                break;
        }
    }

    /**
     * 谷歌地图地址跳转
     */
    private void openGoogleMap() {
        Intent intent = null;
        try {
            // With a start point, the route URL carries saddr and daddr as lat,lon pairs and
            // targets the maps activity by class; without one, only the destination goes into a
            // navigation URI.
            if (!TextUtils.isEmpty(mSLat) && !TextUtils.isEmpty(mSLon)) {
                String uri = "http://maps.google.cn/maps?saddr=" + mSLat + "," + mSLon + "&daddr=" + mLat + "," + mLon;
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + mLat + "," + mLon));
                intent.setPackage("com.google.android.apps.maps");
            }
        } catch(Exception  e) {
            Log.w(TAG, e);
        }
        startActivity(intent);
        popToBack();
    }

    //百度地图跳转
    private void openBaiduMap() {
        Uri uri = null;
        Intent intent = new Intent();
        // Start and destination keep their names so baiduDirectionUri can fall back to name-only
        // locations; no region conversion happens here, and the datum goes in coord_type instead.
        uri = baiduDirectionUri(new LocationWithName(mSLat, mSLon, mSName), new LocationWithName(mLat, mLon, mAddress));
        intent.setData(uri);
        startActivity(intent);
        popToBack();
    }

    /**
     * 高德地图跳转
     * @param app 来源应用名
     */
    private void openAMap(String app) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setPackage("com.autonavi.minimap");
        //港澳台坐标转换
        String[] dGps = convertHkMoTwCoord(mLat, mLon);
        LocationWithName dName = new LocationWithName(dGps[0], dGps[1], mAddress);
        LocationWithName sName = null;
        // Without both start coordinates, sName stays null, so amapDirectionUri writes no
        // s-parameters and mSName is not sent.
        if (!TextUtils.isEmpty(mSLat) && !TextUtils.isEmpty(mSLon)) {
            String[] sGps = convertHkMoTwCoord(mSLat, mSLon);
            sName = new LocationWithName(sGps[0], sGps[1], mSName);
        }
        Uri uri = amapDirectionUri(sName, dName, app);
        intent.setData(uri);
        // Only the direct launch from initUI passes BUSINESS_GROWTH, so only that path records the
        // URL as a Navigation_AMap event.
        if (TextUtils.equals(BUSINESS_GROWTH, app)) {
            Map<String, String> args = new HashMap<>();
            args.put("url", uri.toString());
            UniApi.getUserTracker().trackCommitEvent("Navigation_AMap", null, args);
        }
        startActivity(intent);
        popToBack();
    }

    //打开高德H5导航
    private void openH5AMap() {
        // Empty or null start coordinates make parseDouble throw inside convertHkMoTwCoord, and
        // they come back unchanged.
        String[] dGps = convertHkMoTwCoord(mLat, mLon);
        LocationWithName dName = new LocationWithName(dGps[0], dGps[1], mAddress);
        String[] sGps = convertHkMoTwCoord(mSLat, mSLon);
        LocationWithName sName  = new LocationWithName(sGps[0], sGps[1], mSName);
        Uri.Builder builder = Uri.parse("https://uri.amap.com/navigation").buildUpon();
        // Each endpoint is written as longitude,latitude,name, longitude first, and
        // appendQueryParameter percent-encodes it. Example: start 30.1/120.2 named A gives
        // from=120.2,30.1,A before encoding.
        builder.appendQueryParameter("from", sName.longitude + "," + sName.latitude + "," + sName.name);
        builder.appendQueryParameter("to", dName.longitude + "," + dName.latitude + "," + dName.name);
        builder.appendQueryParameter("src", BUSINESS_GROWTH);
        String url = builder.toString();
        Map<String, String> args = new HashMap<>();
        args.put("url", url);
        UniApi.getUserTracker().trackCommitEvent("Navigation_AMap_H5", null, args);

        // Opens the URL through the app router instead of an intent, then closes the panel.
        NavHelper.openPage(getActivity(), builder.toString(), null);
        popToBack();
    }

    /**
     * A null or invalid destination yields a null URI. Example: an origin named A without
     * coordinates is still valid and gives origin=name:A, and destination B at 30,120 gives
     * destination=name:B|latlng:30,120; coord_type and src follow.
     */
    private Uri baiduDirectionUri(LocationWithName origin, LocationWithName destination) {
        if (destination == null || !destination.isValid()) {
            return null;
        }
        String coordType = COORD_TYPE_GCJ02;
        // Only the exact value "1" selects wgs84; empty, "0" or any other value sends gcj02.
        if ("1".equals(mLngLatType)) {
            coordType = COORD_TYPE_WGS84;
        }
        if (origin.isValid()) {
            return Uri.parse(BAIDU_SCHEME + "origin=" + origin.formatBaidu()
                    + "&destination=" + destination.formatBaidu()
                    + "&coord_type=" + coordType
                    + "&src=" + mAppName);
        }
        return Uri.parse(BAIDU_SCHEME + "destination=" + destination.formatBaidu()
                + "&coord_type=" + coordType
                + "&src=" + mAppName);
    }

    /**
     * lngLatType非空时直接使用lat,lon，不做坐标转换
     */
    private boolean isNotNeedConvertCoord() {
        // Any non-empty type, including "0", means the caller chose the datum, so the String
        // overload of convertHkMoTwCoord returns its input untouched.
        return !TextUtils.isEmpty(mLngLatType);
    }

    /**
     * @param origin 起点
     * @param destination 终点
     * @param appName 来源应用名
     * @return 生成的Uri
     */
    private Uri amapDirectionUri(LocationWithName origin, LocationWithName destination, String appName) {
        // Example: no origin, destination X at 30.1,120.2 and source growth_feizhu give
        // sourceApplication=growth_feizhu&dname=X&dlat=30.1&dlon=120.2&dev=0&t=0 after the scheme
        // prefix.
        if (destination == null) {
            return null;
        }
        StringBuilder params = new StringBuilder();
        params.append(AMAP_SCHEME);
        params.append("sourceApplication=");
        params.append(appName);

        if (origin != null) {
            params.append("&");
            params.append(origin.formatAMap(true));
        }
        params.append("&");
        params.append(destination.formatAMap(false));
        params.append("&t=0");
        return Uri.parse(params.toString());
    }

    /**
     * 兼容港澳台国测局坐标（gcj02）的转换
     * 仅判断特殊市
     * @param lat 纬度
     * @param lng 经度
     * @return String[]
     */
    private String[] convertHkMoTwCoord(String lat, String lng) {
        String coordLat = lat;
        String coordLng = lng;
        // Returns the strings as given, null or empty ones included, whenever a coordinate type
        // was supplied.
        if (isNotNeedConvertCoord())  {
            return new String[]{coordLat, coordLng};
        }
        try {
            // Parse failures from null, empty or non-numeric input are swallowed and the original
            // strings are returned; on success the doubles come back as String.valueOf text.
            double[] coord = convertHkMoTwCoord(Double.parseDouble(lat), Double.parseDouble(lng));
            coordLat = String.valueOf(coord[0]);
            coordLng = String.valueOf(coord[1]);
        } catch (Exception e) {
            //处理空字符串转double异常，忽略
        }
        return new String[]{coordLat, coordLng};
    }

    /**
     * 兼容港澳台国测局坐标（gcj02）的转换
     * 仅判断特殊市
     * @param lat 纬度
     * @param lng 经度
     * @return double[]
     */
    private double[] convertHkMoTwCoord(double lat, double lng) {
        double[] result = new double[]{lat, lng};
        // The String overload reads index 0 as latitude and index 1 as longitude, so the result is
        // taken in that order.
        if (CoordUtils.isChina(lat, lng) && (!CoordUtils.isInMainlandChina(lat, lng))) {
            result = CoordUtils.gps84_To_Gcj02(lat, lng);
        }
        return result;
    }

    /**
     * 点击回调
     */
    private View.OnClickListener getMapClickLink(final String pkgName) {
        // Each tap logs a click named SID.navi.<ctrl>, for example ending in navi.baidu for the
        // Baidu package, before the map is launched.
        return new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                String ctrlName = pknToCtrlName(pkgName);
                String e = SID + "." + SCHEME_NAV + "." + ctrlName;
                UniApi.getUserTracker().uploadClickProps(v, ctrlName, null, e);
                openMap(pkgName);
            }
        };
    }

    //获取包名对应的锚点名称
    String pknToCtrlName(String pkgName) {
        // Switching on a String dereferences it, so pkgName must be non-null; list items always
        // carry a package id. Unknown names map to default.
        String ctrlName;
        switch (pkgName) {
            case AMAP_MAP_PACKAGE:
                ctrlName = "amap";
                break;
            case BAIDU_MAP_PACKAGE:
                ctrlName = "baidu";
                break;
            case GOOGLE_MAP_PACKAGE:
                ctrlName = "google";
                break;
            default:
                ctrlName = "default";
        }
        return ctrlName;
    }

    private PackageInfo getPackageInfo(Context context, String pkgName) {
        PackageInfo packageInfo = null;
        try {
            // Flags 0 asks for no extra data; a missing package throws NameNotFoundException,
            // which is logged and turned into null, the not-installed signal used by every caller.
            packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            UniApi.getLogger().w(TAG, e);
        }
        return packageInfo;
    }

    /**
     * One list cell: title and icon come from the package manager, id is the package name, and the
     * listener is built by getMapClickLink; getMapAppList leaves pkn unset.
     */
    class Item implements Serializable {

        private String id;
        private String title;
        private String pkn;
        private Drawable icon;
        private View.OnClickListener listener;

        public Item() {
        }

        public Item(int id, String title, Drawable icon) {
            this.title = title;
            this.icon = icon;
        }

        public String getPkn() {
            return pkn;
        }

        public void setPkn(String pkn) {
            this.pkn = pkn;
        }

        public View.OnClickListener getListener() {
            return listener;
        }

        public void setListener(View.OnClickListener listener) {
            this.listener = listener;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Drawable getIcon() {
            return icon;
        }

        public void setIcon(Drawable icon) {
            this.icon = icon;
        }
    }

    /**
     * Builds the cell in code inside the LinearLayout that onCreateViewHolder supplies; the cast
     * at the end requires that parent type.
     */
    class TopHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView title;
        private LinearLayout layout;

        TopHolder(View view) {
            super(view);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each cell takes one fifth of the screen width, so five cells fit across before the
            // list scrolls.
            lp.width = UIDataTools.getScreenWidth(getContext()) / 5;

            layout = new LinearLayout(view.getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(lp);

            icon = new ImageView(view.getContext());
            LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(UIDataTools.dip2px(view.getContext(), 38), UIDataTools.dip2px(view.getContext(), 38));
            ilp.gravity = Gravity.CENTER_HORIZONTAL;
            ilp.bottomMargin = UIDataTools.dip2px(getContext(), 4);
            ilp.topMargin = UIDataTools.dip2px(getContext(), 10);
            icon.setLayoutParams(ilp);
            icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            layout.addView(icon);

            title = new TextView(view.getContext());
            ViewGroup.LayoutParams tlp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            title.setLayoutParams(tlp);
            title.setMaxLines(1);
            title.setEllipsize(TextUtils.TruncateAt.END);
            title.setGravity(Gravity.CENTER);
            title.setTextColor(Color.parseColor("#646464"));
            // Size is converted from 14 dp to pixels and set in pixel units, so it follows density
            // but not the user's font scale.
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIDataTools.dip2px(getContext(), 14));
            title.setPadding(0, 0, 0, UIDataTools.dip2px(getContext(), 10));
            layout.addView(title);
            ((LinearLayout) view).addView(layout);

        }
    }

    private class ItemAdapter extends RecyclerView.Adapter<TopHolder> {
        /**
         * Starts as an immutable empty list so getItemCount works before setList.
         */
        private List<Item> mItems = Collections.emptyList();

        ItemAdapter() {
        }

        private void setList(List<Item> list) {
            // Does not notify observers, so it must be called before setAdapter, as initUI does; a
            // null list becomes an empty one.
            mItems = (list == null) ? new ArrayList<Item>() : list;
        }

        @Override
        public TopHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            LinearLayout layout = new LinearLayout(viewGroup.getContext());
            return new TopHolder(layout);
        }

        @Override
        public void onBindViewHolder(TopHolder topHolder, int i) {
            Item dataItem = mItems.get(i);
            topHolder.title.setText(dataItem.getTitle());
            topHolder.icon.setImageDrawable(dataItem.getIcon());
            // Binding the item's own listener is what makes a tap launch that app.
            topHolder.layout.setOnClickListener(dataItem.getListener());

            // Exposure uses the same SID.navi.<ctrl> name as the click and is reported on every
            // bind of the cell.
            String ctrlName = pknToCtrlName(dataItem.id);
            String e = SID + "." + SCHEME_NAV + "." + ctrlName;
            //曝光
            UniApi.getUserTracker().trackExposure(e, topHolder.itemView, null);

        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }

    //定位点名称 位置信息
    private static class LocationWithName {

        /**
         * Coordinates stay strings so values from arguments or conversion pass through without
         * reformatting; any field may be null.
         */
        private String latitude;
        private String longitude;
        private String name;

        public LocationWithName(String latitude, String longitude, String name) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.name = name;
        }

        private boolean isValid() {
            // A location counts as usable with both coordinates or with a name alone.
            return (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) || !TextUtils.isEmpty(name);
        }
        /**
         * 百度地图 位置信息
         * name:名称|latlng:纬度,经度
         */
        private String formatBaidu() {
            // Example: name B with 30,120 gives name:B|latlng:30,120; a name alone gives name:B.
            if (!isValid()) return "";
            StringBuilder builder = new StringBuilder();

            if (!TextUtils.isEmpty(name)) {
                builder.append("name:");
                builder.append(name);
            }

            if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                builder.append("|");
                builder.append("latlng:");
                builder.append(latitude);
                builder.append(",");
                builder.append(longitude);
            }
            return builder.toString();
        }

        /**
         * 高德地图 位置信息
         * 起点为sname&slat&slon，终点为dname&dlat&dlon，有经纬度时附加dev=0
         */
        private String formatAMap(boolean isStart) {
            // Prefix s marks the start and d the destination; amapDirectionUri adds the & that
            // joins this text to the preceding parameters.
            StringBuilder builder = new StringBuilder();
            String tag = isStart ? "s" : "d";

            if (!TextUtils.isEmpty(name)) {
                builder.append(tag).append("name=") .append(name);
            }

            if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                builder.append("&").append(tag).append("lat=") .append(latitude)
                        .append("&").append(tag).append("lon=").append(longitude)
                        .append("&dev=0");
            }
            return builder.toString();
        }

    }

}
