package com.dalsaria.euthenia.data.local.db.dao;

import com.dalsaria.euthenia.core.data.local.dao.AdDetailStore;

/**
 * The AdDetailStore store under its number in DaoProvider.
 */
public interface Dao6 extends AdDetailStore {
}
