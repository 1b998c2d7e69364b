package com.taobao.trip.commonservice.db;

import com.taobao.trip.commonservice.db.bean.TripMessage;
import java.util.List;

/**
 * What TripMessageManager offers its callers.
 */
public interface ITripMessageManager {
    void addMessage(TripMessage message);

    List<TripMessage> getNoReadMessageByType(String type);

    /**
     * Messages are addressed by their int id, and both reading and deleting take it.
     */
    void readMessage(int id);

    void delMessage(int id);

    void release();
}
