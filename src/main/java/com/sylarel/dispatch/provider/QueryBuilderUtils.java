/*
 * Shared helpers for the query builders. One maps unaliased column names to the qualified names
 * used in a query, one chains a base table and its joins into a FROM string, and Params carries
 * the finished parts together.
 */
package com.sylarel.dispatch.provider;

import java.util.HashMap;
import java.util.Map;

public class QueryBuilderUtils {
    /**
     * Keys come from addPrefix(false, ...) and values from addPrefix(useTableAlias, ...). The bare
     * key _id then maps to the primary table's qualified _id AS _ID, and each joined column's
     * value gets a trailing space. When a key repeats, the contract processed later wins.
     */
    static Map<String, String> buildColumnMap(boolean useTableAlias, DataContract.Contract<?> primaryContract, DataContract.Contract<?>... joinedContracts) {
        HashMap<String, String> map = new HashMap<>();

        for (String column : primaryContract.columnNames()) {
            String tableColumnName = primaryContract.addPrefix(false, column);
            String updatedColumnName = primaryContract.addPrefix(useTableAlias, column);
            map.put(tableColumnName, updatedColumnName);
        }

        map.put("_id", primaryContract.addPrefix(useTableAlias, "_id") + " AS _ID");

        for (DataContract.Contract<?> contract : joinedContracts) {
            for (String column : contract.columnNames()) {
                String tableColumnName = contract.addPrefix(false, column);
                String updatedColumnName = contract.addPrefix(useTableAlias, column);
                map.put(tableColumnName, updatedColumnName + " ");
            }
        }
        return map;
    }

    /**
     * Each entry adds " INNER JOIN table ON condition", plus " = third" when a third element is
     * present; an empty array returns the base unchanged.
     */
    static String getTables(String prefixTable, String[][] innerJoinData) {
        StringBuilder sb = new StringBuilder(prefixTable);

        for (String[] data : innerJoinData) {
            sb.append(" INNER JOIN ");
            sb.append(data[0]);
            sb.append(" ON ");
            sb.append(data[1]);
            if (data.length > 2) {
                sb.append(" = ");
                sb.append(data[2]);
            }
        }
        return sb.toString();
    }

    public static class Params {
        public final String[] columns;
        public final String tables;
        public final Map<String, String> columnMap;
        public final String selection;
        public final String[] selectionArgs;
        public final String sortOrder;

        Params(String[] columns, String tables, Map<String, String> columnMap, String selection, String[] selectionArgs, String sortOrder) {
            this.columns = columns;
            this.tables = tables;
            this.columnMap = columnMap;
            this.selection = selection;
            this.selectionArgs = selectionArgs;
            this.sortOrder = sortOrder;
        }

    }

}
