/*
 * Hosts the map screen and feeds the launching Intent through three pluggable processors: one for
 * the map view, one for the info card and one for the navigation button. DependsFactory chooses
 * them and sets them through the public setters. The parsed parameters also decide the page name
 * and spm reported through TrackParams. Each lifecycle callback overridden here calls super and
 * then forwards to the map view.
 */
package com.zenvelix.map.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.zenvelix.map.ZenvelixMapView;
import com.zenvelix.map.busstation.AllBusStationInfo;
import com.taobao.btrip.R;

import mivevan.android.navbar.impl.NavigationImageView;
import mivevan.android.tracker.page.TrackParams;

public class CommonBasicMapActivity extends Activity implements TrackParams{

    private ZenvelixMapView mapview;
    private ViewGroup infoCardContainer;
    private InfoCardProcessor infoCardProcessor;
    private AbstractMapProcessor mapViewProcessor;
    private Processor navProcessor;
    /**
     * Defaults reported for tracking; updateSpm replaces them only with non-empty values.
     */
    String pageName= "common_basic_map";
    String spm = "181.11136010.0.0";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here. The layout must exist before initView looks up views. initView must
        // set mapview before DependsFactory reads it through getMapview. The processors must be
        // injected before process calls them.
        setContentView(R.layout.common_map_layout);
        initView();
        injectDependencies( );
        process(getIntent());

    }

    private void injectDependencies() {
        DependsFactory.injectInto(this, getIntent());
    }

    private void initView() {
        infoCardContainer = (ViewGroup) findViewById(R.id.container_common_map_info_card);
        mapview = findViewById(R.id.common_map);
    }

    public void setInfoCardProcessor(InfoCardProcessor infoCardProcessor) {
        this.infoCardProcessor = infoCardProcessor;
    }

    public void setMapViewProcessor(AbstractMapProcessor mapViewProcessor) {
        this.mapViewProcessor = mapViewProcessor;
    }

    public void setNavProcessor(Processor navProcessor) {
        this.navProcessor = navProcessor;
    }

    public ZenvelixMapView getMapview() {
        return mapview;
    }

    //处理Intent
    private void process(final Intent intent) {
        if (intent == null){
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            // With no extras, no processor runs; only the info card is hidden.
            infoCardContainer.setVisibility(View.GONE);
            return;
        }

        // Null when the Intent has no data URI. processSpm skips null, while the three processors
        // receive it as is.
        Object params = DependsFactory.parseParams(intent);
        processSpm(params);
        processMapView(params);
        processInfoCard(params);
        processNavigation(params);
        processTopBar();
    }


    private void processSpm(Object params) {
        if (params == null){
            return;
        }
        if (params instanceof  CommonMapParams){
            CommonMapParams commParams = (CommonMapParams) params;
            updateSpm(commParams.getSpm(), commParams.getPageName());
        }else if (params instanceof AllBusStationInfo){
            // Bus station parameters carry no spm, so a fixed pair is used.
            updateSpm("181.9208351.0.0", "Bus_Map");
        }
    }

    private void updateSpm(String spm, String pageName) {
        if (!TextUtils.isEmpty(spm) ){
            this.spm= spm;
        }
        if (!TextUtils.isEmpty(pageName)){
            this.pageName = pageName;
        }
    }

    private void processNavigation(Object params) {
        navProcessor.process(this, params);
    }

    private void processInfoCard(Object params) {
        // The container is handed over on every call, before process runs.
        infoCardProcessor.setContainer(infoCardContainer);
        infoCardProcessor.process(this, params);

    }

    private void processMapView(Object params) {
        mapViewProcessor.process(this, params);
    }


    private void processTopBar() {
        findViewById(R.id.btn_common_map_back)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
        NavigationImageView navigationView = (NavigationImageView) findViewById(R.id.btn_common_map_navigation_view);
        navigationView.setIconColor("#FFFFFF");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The map view depends on these forwarded callbacks to follow the activity's lifecycle.
        mapview.onStart();
        Log.d("MapBox","onStart" + toString());
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapview.onResume();
        Log.d("MapBox","onResume" + toString());
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapview.onPause();
        Log.d("MapBox","onPause" + toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapview.onDestroy();
        Log.d("MapBox","onDestroy" + toString());
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapview.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapview.onLowMemory();
    }

    @Override
    public String getPageName() {
        return pageName;
    }

    @Override
    public String getPageSpmCnt() {
        return spm;
    }
}
