package com.zenvelix.android.performancev2.pstate;

/**
 * Holder for the three-level state reported to IState listeners.
 */
public class MobileState {
    public enum State{
        /**
         * 最好状态,this state is the best
         */
        GOOD,
        /**
         * 一般状态,this state is in the middle
         */
        MEDIUM,
        /**
         * 差状态,this state is the worst
         */
        BAD
    }
}
