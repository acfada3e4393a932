package com.dalsaria.euthenia.data.local.db.dao;

import com.dalsaria.euthenia.core.data.db.dao.TransmitDao;

/**
 * The TransmitDao store under its number in DaoProvider.
 */
public interface Dao4 extends TransmitDao {
}
