package com.dalsaria.euthenia.init.sql;

public interface SqlReporter {
    /**
     * sqlThrowable is null when the database opened, and the error text otherwise.
     */
    void reportSqlPosition(Integer sqlPosition, String sqlThrowable);
}
