package com.zenvelix.map.busstation;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.taobao.btrip.R;
import com.zenvelix.map.common.InfoCardProcessor;

/**
 * The bus station map's card: the selected station's name, updated when another station is tapped.
 */
public class BusStationInfoCardProcessor extends InfoCardProcessor<AllBusStationInfo>
        implements BusStationMapProcessor.OnBusStationClickedListener {
    private BusStationInfo current;

    @Override
    public View createInfoCardView(Activity activity, AllBusStationInfo params) {
        // Holds the starting selection; later taps replace it in onBusStationClick.
        current = params.getSelected();
        return createCard(activity);
    }

    private View createCard(Activity activity) {
        if (current == null) {
            return null;
        }
        View root = activity.getLayoutInflater().inflate(R.layout.bus_station_info_card_layout, null, false);
        TextView name = root.findViewById(R.id.tv_bus_station_name);
        name.setText(current.getStationName());
        return root;
    }

    @Override
    public void onBusStationClick(BusStationInfo info) {
        // Taps that come before process has run or before setContainer is called are ignored.
        if (info == null || container == null || activity == null) {
            return;
        }
        // Set this before createCard, which draws whatever current holds.
        current = info;
        container.removeAllViews();
        View card = createCard(activity);
        if (card != null) {
            container.addView(card);
        }
    }
}
