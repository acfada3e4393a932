package com.dalsaria.euthenia.data.local.db.dao;

import com.dalsaria.euthenia.core.data.local.dao.AdInfoStore;

/**
 * The AdInfoStore store under its number in DaoProvider.
 */
public interface Dao8 extends AdInfoStore {
}
