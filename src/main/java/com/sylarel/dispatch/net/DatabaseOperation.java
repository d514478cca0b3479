/*
 * Immutable record pairing a ContentProviderOperation with the ContentValues it uses and an
 * integer kind: insert, update or delete.
 */
package com.sylarel.dispatch.net;

import android.content.ContentProviderOperation;
import android.content.ContentValues;

public class DatabaseOperation {
    private final ContentProviderOperation operation;
    private final ContentValues values;

    /**
     * Kind codes; the constructor accepts any int, and a type outside 0 to 2 makes isInsert,
     * isUpdate and isDelete all return false.
     */
    public static final int INSERT = 0;
    public static final int UPDATE = 1;
    public static final int DELETE = 2;

    private final int type;

    public DatabaseOperation(ContentValues values, ContentProviderOperation operation, int type) {
        this.operation = operation;
        this.values = values;
        this.type = type;
    }

    public int type() { return type; }

    public boolean isInsert() { return type == INSERT; }

    public boolean isUpdate() { return type == UPDATE; }

    public boolean isDelete() { return type == DELETE; }

    public ContentProviderOperation operation() { return operation; }

    public ContentValues values() { return values; }
}
