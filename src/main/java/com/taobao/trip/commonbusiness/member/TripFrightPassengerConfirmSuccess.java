/*
 * Shows the confirmation screen after joining the membership. One button opens a bundled rules
 * page in a web view, and two other controls pop this fragment off the back stack. onCreateView
 * inflates the layout, trims the text to a single line when the "direct" argument is true, and
 * routes all three controls to onClick, which dispatches by view id. The hardware back key is
 * swallowed, so the user can only leave through the on-screen controls.
 */
package com.taobao.trip.commonbusiness.member;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.taobao.btrip.R;
import com.taobao.trip.common.app.TripBaseFragment;

public class TripFrightPassengerConfirmSuccess extends TripBaseFragment implements View.OnClickListener {
    public static final String IS_SHOW_MESSAGE_TAG = "isShowMessageTag";
    SharedPreferences preferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.trip_flight_guide_confirm_success, container, false);
        Button jumpbtn = (Button) view.findViewById(R.id.image_trip_flight_guide_confirm_success_mileage);
        Button back = (Button) view.findViewById(R.id.image_trip_flight_guide_confirm_success);
        TextView close = (TextView) view.findViewById(R.id.text_trip_flight_guide_confirm_success_close);
        // Fake bold is drawn through the text paint, so no bold typeface is needed.
        close.getPaint().setFakeBoldText(true);

        TextView textView1 = (TextView) view.findViewById(R.id.text_trip_flight_guide_confirm_text_1);
        TextView textView2 = (TextView) view.findViewById(R.id.text_trip_flight_guide_confirm_text_2);
        TextView textView3 = (TextView) view.findViewById(R.id.text_trip_flight_guide_confirm_text_3);

        // Arguments must be supplied when this fragment is opened. A missing "direct" key defaults
        // to false, which keeps all three texts as the layout defines them.
        boolean direct = getArguments().getBoolean("direct", false);
        // In the direct case the first line is replaced with a joined-member message and the other
        // two lines are removed from layout, not just hidden.
        if (direct) {
            textView1.setText("亲,您已加入淘宝旅行会员!");
            textView2.setVisibility(View.GONE);
            textView3.setVisibility(View.GONE);
        }
        jumpbtn.setOnClickListener(this);
        back.setOnClickListener(this);
        close.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The back button and the close text both lead to openHomePage, so they behave the same.
        if (v.getId() == R.id.image_trip_flight_guide_confirm_success_mileage) {
            gotoRefuseQaPage();
        } else if (v.getId() == R.id.image_trip_flight_guide_confirm_success) {
            openHomePage();
        } else if (v.getId() == R.id.text_trip_flight_guide_confirm_success_close) {
            openHomePage();
        }
    }

    /**
     * 回到首页
     */
    public void openHomePage() {
        popToBack();
    }

    /**
     * Opens the local HTML rules page in the "act_webview" page with a fixed title, and passes
     * left_btn_type 1 through to that page.
     */
    private void gotoRefuseQaPage() {

        Bundle bundle = new Bundle();
        bundle.putString("url", "file:///android_asset/lengend_rule.html");
        bundle.putString("title", "阿里旅行奖励计划");
        bundle.putInt("left_btn_type", 1);
        openPage(true, "act_webview", bundle, Anim.present);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so this screen cannot be dismissed by it. Every
        // other key goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected String getPageSpmCnt() {
        return "181.9505659.0.0";
    }
}
