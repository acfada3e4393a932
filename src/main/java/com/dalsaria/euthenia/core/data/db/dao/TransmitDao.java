package com.dalsaria.euthenia.core.data.db.dao;

import com.dalsaria.euthenia.core.data.db.entity.TransmitRequest;
import com.dalsaria.euthenia.db.dao.Dao;

import java.util.List;

public interface TransmitDao extends Dao<TransmitRequest> {
    default int delete(TransmitRequest request) {
        return deleteObject(request);
    }

    /**
     * 按 uuid 删除列表中的记录
     */
    default int deleteAll(List<TransmitRequest> requests) {
        // Forwards to deleteList and returns its int unchanged.
        return deleteList(requests);
    }
}
