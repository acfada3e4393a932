package com.dalsaria.euthenia.data.local.db.dao;

import com.dalsaria.euthenia.core.data.local.dao.ImpressionStore;

/**
 * The ImpressionStore store under its number in DaoProvider.
 */
public interface Dao7 extends ImpressionStore {
}
