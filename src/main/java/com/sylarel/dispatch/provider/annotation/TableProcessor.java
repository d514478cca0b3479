/*
 * Turns the @Table, @Column, @PrimaryKey and @ForeignKey annotations on an EntityColumns instance
 * into one metadata map: the table name, a map of per-column maps, and CREATE and DROP TABLE
 * statements. processAnnotations walks the class chain from the topmost EntityColumns ancestor
 * down to the runtime class and calls processColumnAnnotations on each class. The results are
 * merged so that a subclass column replaces an ancestor column of the same name. Positions are
 * renumbered within each class, then across classes with ancestors first, and
 * generateCreateTableSQL emits columns in that order.
 */
package com.sylarel.dispatch.provider.annotation;

import android.text.TextUtils;
import android.util.SparseArray;

import com.sylarel.dispatch.provider.DataContract;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.PriorityQueue;

/**
 * This class processes the column and table annotations of entity classes
 *
 */
public class TableProcessor {

    /**
     * The TABLE_ keys belong to the outer map and the COLUMN_ keys to each per-column map.
     * COLUMN_TYPE holds a Column.DataType, COLUMN_PRIMARY_KEY and COLUMN_FOREIGN_KEY hold the
     * annotation instances themselves, and COLUMN_FOREIGN_KEY_SQL is present only for foreign-key
     * columns.
     */
    public static final String TABLE_COLUMNS = "columns";
    public static final String TABLE_CREATE_SQL = "createTableSQL";
    public static final String TABLE_DROP_SQL = "dropTableSQL";
    public static final String TABLE_NAME = "name";
    public static final String COLUMN_NAME = "columnName";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_POSITION = "position";
    public static final String COLUMN_UNIQUE = "unique";
    public static final String COLUMN_NULLABLE = "nullable";
    public static final String COLUMN_SQL = "columnSQL";
    public static final String COLUMN_FOREIGN_KEY = "foreignKey";
    public static final String COLUMN_FOREIGN_KEY_SQL = "foreignKeySQL";
    public static final String COLUMN_PRIMARY_KEY = "primaryKey";

    /**
     * Sorts column maps by their COLUMN_POSITION Integer, smallest first. Every map compared must
     * already carry that key, or unboxing the null value throws NullPointerException.
     */
    private static final Comparator<Map<String, Object>> columnComparator = new Comparator<Map<String, Object>>() {
        @Override
        public int compare(Map<String, Object> lhs, Map<String, Object> rhs) {
            int lhsPosition = (Integer) lhs.get(COLUMN_POSITION);
            int rhsPosition = (Integer) rhs.get(COLUMN_POSITION);
            return lhsPosition - rhsPosition;
        }
    };

    /**
     * This can be used at runtime to save some time it will process the classes for each TABLE Implementation and generate the table names, create and drop table scripts as well as cache some metadata about the columns.
     *
     * @param table an instance of any {@link com.sylarel.dispatch.provider.DataContract.EntityColumns} implementing class
     * @return the table metadata
     */
    public static <T extends DataContract.EntityColumns> Map<String, Object> processAnnotations(T table) {
        Map<String, Object> meta = new HashMap<String, Object>();

        if (table == null) {
            throw new IllegalArgumentException("table cannot be null");
        }

        // Table is not @Inherited and is looked up on the runtime class only, so a subclass needs
        // its own @Table even when its parent has one.
        if ((!table.getClass().isAnnotationPresent(Table.class))) {
            throw new IllegalArgumentException("table must have the " + Table.class.getName() + " annotation");
        }

        Table tableAnnotation = table.getClass().getAnnotation(Table.class);
        meta.put(TABLE_NAME, tableAnnotation.name());

        // Build Deque to ensure that parents are processed First
        // That way if a child class has any columns with the same names as
        // a parent the child column names will be used
        Class<?> klass = table.getClass();
        Deque<Class<?>> entityDeque = new ArrayDeque<Class<?>>();
        // push adds to the front, so iterating the deque runs from the topmost class that still
        // implements EntityColumns down to the runtime class. For example, Child extends Parent
        // extends Base, where Base implements EntityColumns, yields Base, Parent, Child; Object
        // ends the loop.
        while (DataContract.EntityColumns.class.isAssignableFrom(klass)) {
            entityDeque.push(klass);
            klass = klass.getSuperclass();
        }

        // Traverse the class tree
        List<Map<String, Map<String, Object>>> keyedColumns = new ArrayList<Map<String, Map<String, Object>>>();
        for (Class<?> currentKlass : entityDeque) {
            Map<String, Map<String, Object>> columnMeta = processColumnAnnotations(table, currentKlass);
            // Remove any columns from keyedColumns that have already been
            // processed
            // We only want to keep data from the child class
            for (String key : columnMeta.keySet()) {
                // A name found again in a later, more derived class is removed from every earlier
                // class map, so only the most derived definition survives. For example, if Base
                // and Child both hold "_id", it stays only in Child's map.
                for (Map<String, Map<String,Object>> column : keyedColumns) {
                    column.remove(key);
                }
            }
            keyedColumns.add(columnMeta);
        }

        // De-normalise our tree structure by removing all duplicates
        // this leaves us with the child class columns that have the same name
        // as a parent class the Child class has priority
        Map<String, Map<String, Object>> columns = new HashMap<String, Map<String, Object>>();
        // Each class map is already numbered 0..n-1 and maps are visited ancestors first, so
        // numbering continues across classes. Base with two columns gets 0 and 1, and Child with
        // three gets 2, 3 and 4; removed ancestor duplicates leave no gap.
        int nextPosition = 0;
        for (Map<String, Map<String, Object>> columnMap : keyedColumns) {
            if (columnMap.size() > 0) {
                PriorityQueue<Map<String, Object>> queue = new PriorityQueue<Map<String, Object>>(keyedColumns.size(), columnComparator);
                queue.addAll(columnMap.values());
                while (queue.size() > 0) {
                    Map<String, Object> data = queue.poll();
                    data.put(COLUMN_POSITION, nextPosition);
                    nextPosition++;
                    columns.put((String) data.get(COLUMN_NAME), data);
                }
            }
        }

        // columns is keyed by column name and has no useful iteration order, so COLUMN_POSITION is
        // the only ordering. TABLE_NAME and TABLE_COLUMNS must be in meta before the next call,
        // because it reads both.
        meta.put(TABLE_COLUMNS, columns);
        meta.put(TABLE_CREATE_SQL, generateCreateTableSQL(meta));
        meta.put(TABLE_DROP_SQL, "DROP TABLE IF EXISTS [" + meta.get(TABLE_NAME) + "];");

        return meta;
    }


    /**
     * Collects the column metadata declared directly on the given class.
     */
    private static <T extends DataContract.EntityColumns> Map<String, Map<String, Object>> processColumnAnnotations(T object, Class<?> klass) {
        Map<String, Map<String, Object>> result = new HashMap<String, Map<String, Object>>();
        SparseArray<String> positions = new SparseArray<String>();
        // Only fields declared directly on klass are read; inherited ones are read when
        // processAnnotations passes the ancestor class itself.
        Field[] fields = klass.getDeclaredFields();
        for (Field field : fields) {
            if (field.isAnnotationPresent(Column.class)
                    && String.class.isAssignableFrom(field.getType())) {
                try {
                    // The field's value, not its Java name, becomes the column name. There is no
                    // setAccessible call, so a field that cannot be accessed throws
                    // IllegalAccessException and is skipped by the catch, giving neither a column
                    // nor an error.
                    String val = (String) field.get(object);
                    Column column = field.getAnnotation(Column.class);
                    // A null or empty value goes to the else branch and throws
                    // IllegalArgumentException, so every stored column name is non-empty.
                    if (!TextUtils.isEmpty(val)) {
                        Map<String, Object> meta = new HashMap<String, Object>();
                        PrimaryKey primaryKey = null;
                        if (field.isAnnotationPresent(PrimaryKey.class)) {
                            primaryKey = field.getAnnotation(PrimaryKey.class);
                            meta.put(COLUMN_PRIMARY_KEY, primaryKey);
                        }
                        if (field.isAnnotationPresent(ForeignKey.class)) {
                            ForeignKey foreignKey = field.getAnnotation(ForeignKey.class);
                            meta.put(COLUMN_FOREIGN_KEY, foreignKey);
                            meta.put(COLUMN_FOREIGN_KEY_SQL, generateForeignKeySQL(val, foreignKey));
                        }
                        meta.put(COLUMN_NAME, val);
                        meta.put(COLUMN_POSITION, column.position());
                        meta.put(COLUMN_NULLABLE, column.nullable());
                        meta.put(COLUMN_TYPE, column.type());
                        meta.put(COLUMN_UNIQUE, column.unique());
                        meta.put(COLUMN_SQL, generateColumnSQL(val, column, primaryKey));

                        // Reject duplicate column positions
                        int position = column.position();
                        // positions is local to this call, so clashes are detected only within one
                        // class. An ancestor and a subclass may both declare position 0.
                        if (positions.indexOfKey(position) >= 0) {
                            String oldKey = positions.get(position);
                            String msg = String.format(
                                    Locale.US,
                                    "Error while processing %s conflicting positions on column annotations position '%d' was previously used for '%s' now being reused for '%s'",
                                    object.getClass().getSimpleName(), position, oldKey, meta.get(COLUMN_NAME));
                            throw new IllegalArgumentException(msg);
                        }

                        // Two fields of the same class holding the same value throw here, while a
                        // subclass reusing an ancestor's name is allowed and replaces it.
                        if (result.containsKey(val)) {
                            String msg = String.format(Locale.US,
                                    "Error while processing %s duplicate columnName '%s'", object.getClass().getSimpleName(),
                                    val);
                            throw new IllegalArgumentException(msg);
                        }
                        positions.put(position, val);
                        result.put(val, meta);
                    } else {
                        throw new IllegalArgumentException("The field '" + field.getName() + "' on the class '"
                                + object.getClass().getSimpleName() + "' cannot have an empty or null value");
                    }

                } catch (IllegalAccessException e) {
                    // Inaccessible fields are skipped
                }
            }
        }

        // Sort the columns by their declared position and renumber the
        // position markers sequentially from zero
        if (result.size() > 0) {
            // Renumbers this class's columns in declared order from zero; declared positions 5, 2
            // and 9 become 1, 0 and 2. The same map objects are put back after result.clear(), so
            // the metadata built above is kept.
            PriorityQueue<Map<String, Object>> queue = new PriorityQueue<Map<String, Object>>(result.size(), columnComparator);
            queue.addAll(result.values());
            result.clear();
            int nextPosition = 0;
            while (queue.size() > 0) {
                Map<String, Object> item = queue.poll();
                item.put(COLUMN_POSITION, nextPosition);
                result.put((String) item.get(COLUMN_NAME), item);
                nextPosition++;
            }
        }
        return result;
    }


    /**
     * Builds one column definition. For example, "_id" of type INTEGER with an ascending primary
     * key and nullable false gives "[_id] INTEGER PRIMARY KEY ASC  NOT NULL", and a default column
     * "name" of type TEXT gives "[name] TEXT".
     */
    private static String generateColumnSQL(String columnName, Column column, PrimaryKey primaryKey) {
        StringBuilder sb = new StringBuilder("[").append(columnName).append("] ").append(column.type().text);

        if (primaryKey != null) {
            sb.append(" PRIMARY KEY ").append((primaryKey.ascending() ? "ASC" : "DESC"));
        }

        if (!column.nullable()) {
            sb.append("  NOT NULL");
        }

        if (column.unique()) {
            sb.append(" UNIQUE");
        }

        return sb.toString();
    }

    /**
     * Builds a table-level constraint from the child column, the annotation's parent table and
     * column, and the text of its onDelete and onUpdate actions. DEFERRABLE INITIALLY DEFERRED
     * makes SQLite check it at commit rather than per statement.
     */
    private static String generateForeignKeySQL(String childColumn, ForeignKey foreignKey) {
        return String.format(
                "FOREIGN KEY ([%s]) REFERENCES  [%s] ([%s]) ON DELETE %s ON UPDATE %s DEFERRABLE INITIALLY DEFERRED",
                childColumn, foreignKey.parent(), foreignKey.column(), foreignKey.onDelete().text, foreignKey.onUpdate()
                        .text);
    }


    /**
     * Columns are written in position order, and their foreign-key clauses are collected in the
     * same order and placed after all column definitions. Entries are joined with " ,\n", and the
     * statement closes with "\n) ;".
     */
    private static String generateCreateTableSQL(Map<String, Object> tableMeta) {
        String tableName = (String) tableMeta.get(TABLE_NAME);
        @SuppressWarnings("unchecked")
        Map<String, Map<String, Object>> columns = (Map<String, Map<String, Object>>) tableMeta.get(TABLE_COLUMNS);

        List<String> columnsSQL = new ArrayList<String>();
        List<String> foreignKeysSQL = new ArrayList<String>();

        if (columns.size() > 0) {
            PriorityQueue<Map<String, Object>> queue = new PriorityQueue<Map<String, Object>>(columns.size(),
                    columnComparator);
            queue.addAll(columns.values());
            while (queue.size() > 0) {
                Map<String, Object> column = queue.poll();
                columnsSQL.add((String) column.get(COLUMN_SQL));
                String foreignKeySQL = (String) column.get(COLUMN_FOREIGN_KEY_SQL);
                if (foreignKeySQL != null) {
                    foreignKeysSQL.add(foreignKeySQL);
                }
            }
        }

        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS [").append(tableName).append("] ( ").append('\n');
        sb.append(TextUtils.join(" ,\n", columnsSQL));
        // The joining comma is added only when at least one foreign key follows, so a table
        // without foreign keys ends right after its last column.
        if (!foreignKeysSQL.isEmpty()) {
            sb.append(',').append('\n');
        }
        sb.append(TextUtils.join(" ,\n", foreignKeysSQL));
        sb.append('\n').append(") ;");

        return sb.toString();
    }

}
