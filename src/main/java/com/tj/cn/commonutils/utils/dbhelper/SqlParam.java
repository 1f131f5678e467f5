package com.tj.cn.commonutils.utils.dbhelper;

/**
 * The parts of one statement on one table: the table, the columns (the column list of a batch
 * insert, or the columns a query returns; null means all), a selection with its "?" arguments, an
 * order and a limit ("20" or "offset,count").
 */
public class SqlParam {
    private final String table;
    private final String[] columns;
    private final String selection;
    private final String[] selectionArgs;
    private final String orderBy;
    private final String limit;

    private SqlParam(Builder builder) {
        this.table = builder.table;
        this.columns = builder.columns;
        this.selection = builder.selection;
        this.selectionArgs = builder.selectionArgs;
        this.orderBy = builder.orderBy;
        this.limit = builder.limit;
    }

    public String getTable() {
        return table;
    }

    public String[] getColumns() {
        return columns;
    }

    public String getSelection() {
        return selection;
    }

    public String[] getSelectionArgs() {
        return selectionArgs;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public String getLimit() {
        return limit;
    }

    public static class Builder {
        private final String table;
        private String[] columns;
        private String selection;
        private String[] selectionArgs;
        private String orderBy;
        private String limit;

        public Builder(String table) {
            this.table = table;
        }

        /**
         * A model's table is named after its class.
         */
        public Builder(Class<?> model) {
            this(model.getSimpleName());
        }

        public Builder columns(String[] columns) {
            this.columns = columns;
            return this;
        }

        public Builder selection(String selection, String[] selectionArgs) {
            this.selection = selection;
            this.selectionArgs = selectionArgs;
            return this;
        }

        public Builder orderBy(String orderBy) {
            this.orderBy = orderBy;
            return this;
        }

        public Builder limit(String limit) {
            this.limit = limit;
            return this;
        }

        public SqlParam build() {
            return new SqlParam(this);
        }
    }
}
