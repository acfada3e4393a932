package com.dalsaria.euthenia.core.data.db.dao;

import com.dalsaria.euthenia.core.data.db.entity.Monitor;
import com.dalsaria.euthenia.db.dao.Dao;

public interface MonitorDao extends Dao<Monitor> {
    /**
     * Both methods return the base Dao call's int unchanged.
     */
    default int delete(Monitor monitor) {
        return deleteObject(monitor);
    }

    default int update(Monitor monitor) {
        return updateObject(monitor);
    }
}
