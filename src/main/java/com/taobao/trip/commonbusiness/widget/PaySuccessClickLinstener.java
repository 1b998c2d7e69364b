package com.taobao.trip.commonbusiness.widget;

/**
 * Told when a card or line of the pay success page is clicked: where it leads, its track name,
 * how the link opens, and its track arguments.
 */
public interface PaySuccessClickLinstener {
    /**
     * CrossSaleModelView passes its arguments in this order: link, track name, link type, track
     * arguments.
     */
    void onPaySuccessItemClick(String href, String btnType, String ctrlHrefType, String trackName);
}
