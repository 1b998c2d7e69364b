package com.taobao.trip.commonbusiness.calculate;

/**
 * Lets the caller rule a benefit out of the calculation: false drops it.
 */
public interface BenefitCheckListener {
    /**
     * Called once per benefit. Return true to keep it in the calculation.
     */
    boolean onBenefitCheck(BaseBenefit benefit);
}
