package com.dalsaria.euthenia.data.local.db.dao;

import com.dalsaria.euthenia.core.data.db.dao.MonitorDao;

/**
 * The MonitorDao store under its number in DaoProvider.
 */
public interface Dao5 extends MonitorDao {
}
