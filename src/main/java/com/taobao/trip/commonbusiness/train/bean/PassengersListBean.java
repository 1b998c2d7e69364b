/*
 * Wraps a list of Passenger4MTOP beans together with two option strings, as one serializable
 * object.
 */
package com.taobao.trip.commonbusiness.train.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PassengersListBean implements Serializable {
    private static final long serialVersionUID = -4_803_663_145_731_336_289L;

    public ArrayList<Passenger4MTOP> getPassengers() {
        return passengers;
    }

    public void setPassengers(ArrayList<Passenger4MTOP> passengers) {
        this.passengers = passengers;
    }

    /**
     * Starts as an empty list, so getPassengers stays non-null unless setPassengers is given null.
     */
    private ArrayList<Passenger4MTOP> passengers = new ArrayList<Passenger4MTOP>();

    public String agentCanOption;


    public String canOption;
}
