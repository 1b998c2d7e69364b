package com.taobao.trip.commonbusiness.commonrate.bean;

import java.io.Serializable;

/**
 * One score line of the review statistics: its name and score (a number as text).
 */
public class ScoreInfo implements Serializable {
    private String desc;
    /**
     * Kept as text, so readers must parse it and handle text that is not a number.
     */
    private String score;

    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getScore() { return score; }
    public void setScore(String score) { this.score = score; }
}
