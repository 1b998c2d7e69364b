package com.taobao.trip.commonbusiness.calculate;

import java.io.Serializable;

/**
 * The tickets a promotion formula is worked out on: numbers and prices of adult, child and
 * student tickets.
 */
public class BaseBenefitInfo implements Serializable {
    /**
     * Counts and prices are plain ints, and unset fields stay 0, so an absent ticket type adds
     * nothing. For example, 2 adults at 150 and 1 child at 80 give 2 * 150 + 1 * 80 = 380.
     */
    private int adultNum;
    private int childNum;
    private int studentNum;
    private int adultPrice;
    private int childPrice;
    private int studentPrice;

    public int getAdultNum() { return adultNum; }
    public void setAdultNum(int adultNum) { this.adultNum = adultNum; }
    public int getChildNum() { return childNum; }
    public void setChildNum(int childNum) { this.childNum = childNum; }
    public int getStudentNum() { return studentNum; }
    public void setStudentNum(int studentNum) { this.studentNum = studentNum; }
    public int getAdultPrice() { return adultPrice; }
    public void setAdultPrice(int adultPrice) { this.adultPrice = adultPrice; }
    public int getChildPrice() { return childPrice; }
    public void setChildPrice(int childPrice) { this.childPrice = childPrice; }
    public int getStudentPrice() { return studentPrice; }
    public void setStudentPrice(int studentPrice) { this.studentPrice = studentPrice; }
}
