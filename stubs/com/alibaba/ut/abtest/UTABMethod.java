// Stand-in for the UT A/B test SDK's update method (com.alibaba.ut.abtest.UTABMethod).
package com.alibaba.ut.abtest;

public enum UTABMethod {
    Pull, Push
}
