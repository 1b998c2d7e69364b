// Stand-in for the AppMonitor SDK's MeasureValue: one numeric measure of a stat commit.
package com.alibaba.mtl.appmonitor.model;

public class MeasureValue {
    private double value;

    public MeasureValue(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
