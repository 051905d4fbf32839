// Stand-in for LitePal 1.x org.litepal.crud.ClusterQuery: select(...).where(...).find/findFirst.
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {

    String[] columns;
    private String[] conditions;

    /** conditions[0] goes verbatim after WHERE; the rest bind its ? marks in order. */
    public ClusterQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, columns, conditions);
    }

    /** The first matching row, or null when none matches. */
    public <T> T findFirst(Class<T> modelClass) {
        List<T> rows = find(modelClass);
        return rows.isEmpty() ? null : rows.get(0);
    }
}
