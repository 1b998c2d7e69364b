package com.taobao.trip.commonbusiness.train.bean;

/**
 * The ticket kind a train passenger travels on, as MostUserBean maps it from the passenger's type code.
 */
public enum PassengerType {
    /**
     * Code that stores or compares ordinal() depends on this order, so add new constants at the
     * end.
     */
    TYPE_ADULT,
    TYPE_STUDENT,
    TYPE_CHILD
}
