/*
 * Delivers the payment option the user picked to a listener as a serializable Payment value, and
 * two Payment values count as equal when their titles match.
 */
package com.taobao.trip.commonbusiness.train.ui;

import java.io.Serializable;

public interface TrainGrabPayChangeListener {
    class Payment implements Serializable {
        public String description;
        public boolean isSelected;
        public String subTitle;
        public String title;
        public String displayTitle;

        public Payment(String title, String subTitle, String description, String displayTitle) {
            this.title = title;
            this.subTitle = subTitle;
            this.description = description;
            this.displayTitle = displayTitle;
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            // Only the title is compared, with two null titles counting as equal, so options that
            // differ in subtitle, description, display title or isSelected still compare equal.
            if (this.title != null ? this.title.equals(((Payment) obj).title) : ((Payment) obj).title == null) {
                return true;
            }
            return false;
        }
    }

    void onPaymentChange(Payment payment);
}
