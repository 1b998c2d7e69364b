/*
 * Drives an overlay view supplied by the caller as a sheet of speed-up options; it is not an
 * Android Dialog. showSpeedPadDialog fills the title, button and list from a bean, and plays fade
 * and slide-in animations when the overlay is hidden. Tapping the backdrop plays the out
 * animations, whose end hides the overlay and calls the listener's onDismiss. Row taps only report
 * the position to the listener. The inner adapter turns each option's brace markup into HTML and
 * styles its tag and tips.
 */
package com.taobao.trip.commonbusiness.train.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.btrip.R;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonbusiness.train.bean.ZenvelixBuyGrabSpeedPadBean;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;
import com.taobao.trip.commonbusiness.utils.SizeLabel;
import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.trip.commonui.widget.IconFontTextView;
import com.taobao.trip.commonui.widget.LinearListView;

import java.util.List;

public class ZenvelixBuyGrabSpeedPadDialog {
    /**
     * Root overlay whose click closes the sheet; its child with id
     * zenvelix_buy_speed_dialog_content is the part that slides.
     */
    View dialogView;
    private Context mContext;
    private GrabSpeedPadListener listener;
    private TextView titleLabel;
    private LinearListView speedListView;
    private TextView rightBtn;
    private SpeedListAdapter speedListAdapter;

    private Animation mAlphaInAnim;
    private Animation mAlphaOutAnim;
    private Animation mUpInAnim;
    private Animation mDownOutAnim;

    /**
     * Wires the backdrop tap to the close animation and row taps to itemClick; nothing is shown
     * until showSpeedPadDialog runs.
     */
    public ZenvelixBuyGrabSpeedPadDialog(final Context context, View dialogView, GrabSpeedPadListener listener) {
        this.mContext = context;
        this.dialogView = dialogView;
        this.listener = listener;
        titleLabel = (TextView) dialogView.findViewById(R.id.dialog_speed_up_title);
        rightBtn = (TextView) dialogView.findViewById(R.id.dialog_speed_up_right_btn);

        speedListAdapter = new SpeedListAdapter(mContext);

        speedListView = (LinearListView) dialogView.findViewById(R.id.zenvelix_buy_grab_speed_lv);
        speedListView.setAdapter(speedListAdapter);

        dialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideView();
            }
        });
        speedListView.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView parent, View view, int position, long id) {
                itemClick(position);
            }
        });
    }

    /**
     * Forwards the tapped position only. The sheet stays open, and rows do not change until new
     * data is passed in.
     */
    private void itemClick(int position) {
        if (listener != null) {
            listener.onSelectChange(position);
        }
    }

    public void showSpeedPadDialog(ZenvelixBuyGrabSpeedPadBean bean) {
        // A bean with show false closes the overlay at once, without animation and without calling
        // onDismiss.
        if (!bean.show) {
            dialogView.setVisibility(View.GONE);
            return;
        }
        // Any failure while filling, such as a null title throwing in replaceAll, hides the
        // overlay instead of showing it half filled.
        try {
            if (TextUtils.isEmpty(bean.buttonText)) {
                rightBtn.setVisibility(View.GONE);
            } else {
                rightBtn.setText(bean.buttonText);
                rightBtn.setVisibility(View.VISIBLE);
            }
            // Rewrites each {color{text}} marker as a coloured span; for example {#ff5000{fast}}
            // becomes a span with color #ff5000 around fast.
            String titleStr = bean.title.replaceAll("\\{([^{]*)\\{([^}]*)\\}\\}", "<span style=\"color: $1\">$2</span>");
            titleLabel.setText(Html.fromHtml(titleStr));
            speedListAdapter.setDefaultFold(bean.defaultFold);
            speedListAdapter.setData(bean.speeds);
            // Animates in only when the overlay is GONE, so refreshing data while it is shown does
            // not replay the entrance.
            if (dialogView.getVisibility() == View.GONE) {
                setAnim();
            }
        } catch (Exception e) {
            dialogView.setVisibility(View.GONE);
            return;
        }
    }

    /**
     * Loads each animation once and reuses it. Both animations make their view visible when they
     * start, so the backdrop fades in while the content slides up.
     */
    private void setAnim() {
        if (mAlphaInAnim == null) {
            mAlphaInAnim = AnimationUtils.loadAnimation(mContext, R.anim.alpha_in);
            mAlphaInAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    dialogView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        if (mUpInAnim == null) {
            mUpInAnim = AnimationUtils.loadAnimation(mContext, R.anim.zenvelix_buy_push_in);
            mUpInAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    dialogView.findViewById(R.id.zenvelix_buy_speed_dialog_content).setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        dialogView.startAnimation(mAlphaInAnim);
        dialogView.findViewById(R.id.zenvelix_buy_speed_dialog_content).startAnimation(mUpInAnim);

    }

    /**
     * Runs when the fade-out ends. The out animations clear the backdrop click listener when they
     * start. It is set again here, or the next sheet shown could not be closed by a tap.
     */
    private void dismiss() {
        if (dialogView != null) {
            dialogView.setVisibility(View.GONE);
            dialogView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideView();
                }
            });
        }
        if (listener != null) {
            listener.onDismiss();
        }
    }

    /**
     * Clearing the click listener as the animations start stops repeat taps from restarting them.
     * The end of the fade calls dismiss. The end of the slide hides the content, which setAnim
     * shows again the next time it starts.
     */
    private void hideView() {
        if (mAlphaOutAnim == null) {
            mAlphaOutAnim = AnimationUtils.loadAnimation(mContext, R.anim.alpha_out);
            mAlphaOutAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    dialogView.setOnClickListener(null);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    dismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        if (mDownOutAnim == null) {
            mDownOutAnim = AnimationUtils.loadAnimation(mContext, R.anim.zenvelix_buy_push_out);
            mDownOutAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    dialogView.setOnClickListener(null);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    dialogView.findViewById(R.id.zenvelix_buy_speed_dialog_content).setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        dialogView.startAnimation(mAlphaOutAnim);
        dialogView.findViewById(R.id.zenvelix_buy_speed_dialog_content).startAnimation(mDownOutAnim);
    }

    class SpeedListAdapter extends BaseAdapter {
        /**
         * Hold the views of whichever row was bound last; getView looks them up again on every
         * call, with no holder.
         */
        private TextView tagLabel;
        private TextView textLabel;
        private TextView titleLabel;
        private IconFontTextView selectIcon;
        private LinearLayout tipsLayout;
        private TextView limitTimeFreeText;
        private View bg;
        protected Context mContext;
        /**
         * Kept by reference, not copied; setData refreshes the list.
         */
        protected List<ZenvelixBuyGrabSpeedPadBean.Speed> mData;
        /**
         * When true, tips are shown only under the selected row.
         */
        private boolean defaultFold;

        public SpeedListAdapter(final Context context) {
            this.mContext = context;
        }

        public void setDefaultFold(boolean defaultFold) {
            this.defaultFold = defaultFold;
        }

        public void setData(List<ZenvelixBuyGrabSpeedPadBean.Speed> data) {
            mData = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (mData == null) {
                return 0;
            } else {
                return mData.size();
            }
        }

        @Override
        public ZenvelixBuyGrabSpeedPadBean.Speed getItem(int position) {
            // Out-of-range positions or missing data give null.
            if (mData != null && position >= 0 && position < mData.size()) {
                return mData.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.zenvelix_buy_grab_speed_dialog_item, parent, false);
            }
            bg = convertView.findViewById(R.id.zenvelix_buy_grab_speed_item_bg);
            selectIcon = (IconFontTextView) convertView.findViewById(R.id.zenvelix_buy_grab_speed_item_select_icon);
            titleLabel = (TextView) convertView.findViewById(R.id.zenvelix_buy_grab_speed_item_name);
            textLabel = (TextView) convertView.findViewById(R.id.zenvelix_buy_grab_speed_item_text);
            tagLabel = (TextView) convertView.findViewById(R.id.zenvelix_buy_grab_speed_item_tag);
            limitTimeFreeText = (TextView) convertView.findViewById(R.id.zenvelix_buy_grab_speed_item_limit_time_freetext);
            tipsLayout = (LinearLayout) convertView.findViewById(R.id.zenvelix_buy_grab_speed_item_tips);
            ZenvelixBuyGrabSpeedPadBean.Speed speed = getItem(position);
            if (speed == null) {
                return null;
            }

            GradientDrawable bgDrawable = new GradientDrawable();
            int radius = UIUtils.dip2px(3.0f);
            // Eight values because each of the four corners takes an x and a y radius, all 3 dp
            // here.
            bgDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
            try {
                // The fill is set before the stroke, so a bad border color still keeps the parsed
                // fill, while a bad fill skips both.
                bgDrawable.setColor(Color.parseColor(speed.styleObj.backgroundColor));
                bgDrawable.setStroke(UIUtils.dip2px(0.5f), Color.parseColor(speed.styleObj.borderColor));
            } catch (Exception e) {
                // invalid or missing colors keep the default background
            }
            bg.setBackgroundDrawable(bgDrawable);
            titleLabel.setText(speed.name);
            // Selection changes only the icon tint; the row background comes from styleObj.
            if (speed.select) {
                selectIcon.setTextColor(Color.parseColor("#B2874E"));
            } else {
                selectIcon.setTextColor(Color.parseColor("#E0E0E0"));
            }

            // Two passes turn markers into HTML. First {color{text}} becomes a coloured span, then
            // {color{text}delete} becomes a struck-through one. The first pattern needs }} right
            // after the text, so {#999{80}delete} is left for the second pass, which wraps 80 in
            // strike and a #999 span.
            String textLabelHtml = speed.text.replaceAll("\\{([^{}]*)\\{([^}]+)\\}\\}", "<span style=\"color: $1;\">$2</span>");
            textLabelHtml = textLabelHtml.replaceAll("\\{([^{]*)\\{([^}]+)\\}delete\\}", "<strike><span style=\"color: $1;\">$2</span></strike>");
            // Text with no marker is wrapped in a plain span.
            if (textLabelHtml.indexOf("<span") == -1) {
                textLabelHtml = "<span>" + textLabelHtml + "</span>";
            }
            // Both the full-width and the normal yen sign are wrapped in a custom size tag, which
            // Html.fromHtml hands to the SizeLabel tag handler.
            textLabelHtml = textLabelHtml.replaceAll("￥", "<size>￥</size>");
            textLabelHtml = textLabelHtml.replaceAll("¥", "<size>¥</size>");
            textLabel.setText(Html.fromHtml(textLabelHtml, null, new SizeLabel(12)));

            // Visibility follows the same emptiness test, so a recycled row hides old free-time
            // text.
            if (!TextUtils.isEmpty(speed.limitTimeFreeText)) {
                limitTimeFreeText.setText(speed.limitTimeFreeText);
            }
            limitTimeFreeText.setVisibility(TextUtils.isEmpty(speed.limitTimeFreeText) ? View.GONE : View.VISIBLE);
            // tagStyle "1" selects the taller 16 dp member style with 11 dp dark text. Any other
            // value, including null, gives the 14 dp style with 10 dp white text. The cast assumes
            // the tag sits in a LinearLayout.
            if (TextUtils.isEmpty(speed.tag)) {
                tagLabel.setVisibility(View.GONE);
            } else {
                tagLabel.setText(speed.tag);
                LinearLayout.LayoutParams lp = ((LinearLayout.LayoutParams) tagLabel.getLayoutParams());
                if ("1".equalsIgnoreCase(speed.tagStyle)) {
                    lp.height = Utils.dip2px(mContext, 16.0f);
                    tagLabel.setBackgroundResource(R.drawable.bg_grab_speed_tag_member);
                    tagLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                    tagLabel.setTextColor(Color.parseColor("#242424"));
                } else {
                    lp.height = Utils.dip2px(mContext, 14.0f);
                    tagLabel.setBackgroundResource(R.drawable.bg_grab_speed_tag);
                    tagLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    tagLabel.setTextColor(Color.parseColor("#ffffff"));
                }
                tagLabel.setLayoutParams(lp);
                tagLabel.setVisibility(View.VISIBLE);
            }
            // Old tips are cleared first so a recycled row does not stack them.
            tipsLayout.removeAllViews();
            // Tips show when the row is selected or folding is off; with defaultFold true, an
            // unselected row shows none.
            if (CollectionUtils.isNotEmpty(speed.tipsList) && (speed.select || !defaultFold)) {
                for (int i = 0; i < speed.tipsList.size(); i++) {
                    final ZenvelixBuyGrabSpeedPadBean.Tips tips = speed.tipsList.get(i);
                    View tipsView = LayoutInflater.from(mContext).inflate(R.layout.zenvelix_buy_grab_speed_dialog_item_tips, null);
                    TextView text = (TextView) tipsView.findViewById(R.id.zenvelix_buy_grab_speed_item_tips_text);
                    View icon = tipsView.findViewById(R.id.zenvelix_buy_grab_speed_item_tips_icon);
                    // The info icon appears only when the tip has a link; tapping it opens the
                    // act_webview page with the link under the key url.
                    if (TextUtils.isEmpty(tips.href)) {
                        icon.setVisibility(View.GONE);
                    } else {
                        icon.setVisibility(View.VISIBLE);
                        icon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle params = new Bundle();
                                params.putString("url", tips.href);
                                NavHelper.gotoPage(mContext, "act_webview", params);
                            }
                        });
                    }
                    text.setText(tips.text);
                    tipsLayout.addView(tipsView);
                }
            }
            return convertView;
        }
    }

}
