package com.dalsaria.euthenia.core.support.db.query;

/**
 * SQL where 子句及其参数
 */
public final class WhereClause {
    private final String where;
    private final String[] args;

    /**
     * The args array is kept as given, not copied, and each entry binds to a ? in the where text,
     * in order.
     */
    public WhereClause(String where, String[] args) {
        this.where = where;
        this.args = args;
    }

    public String getWhere() {
        return where;
    }

    public String[] getArgs() {
        return args;
    }
}
