package com.taobao.trip.commonbusiness.commonrate.bean;

import java.io.Serializable;

/**
 * One dimension of the detailed score (out of 5).
 */
public class ScoreItem implements Serializable {
    private String dimensionName;
    /**
     * A value from 0 to 5 that may have a fraction, such as 4.5.
     */
    private double score;

    public String getDimensionName() { return dimensionName; }
    public void setDimensionName(String dimensionName) { this.dimensionName = dimensionName; }
    public double getScore() { return score; }
    public void setScore(double score) { this.score = score; }
}
