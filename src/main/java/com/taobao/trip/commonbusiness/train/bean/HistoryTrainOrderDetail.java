package com.taobao.trip.commonbusiness.train.bean;

import java.io.Serializable;

/**
 * A past train order's detail. SubOrder carries its return-ticket application, parcelled as a
 * Serializable.
 */
public class HistoryTrainOrderDetail implements Serializable {

    /** The refund (return ticket) application of a sub-order. */
    public static class ReturnTicketApplyVO implements Serializable {
        /**
         * Fixed at 1, so a parcelled copy still reads back after compatible changes to the class.
         */
        private static final long serialVersionUID = 1L;
    }
}
