/*
 * Unchecked exception for database failures, optionally carrying a message and the underlying
 * cause.
 */
package com.sylarel.dispatch.database;

public class DatabaseException extends RuntimeException {

    public DatabaseException() {
        super();
    }

    public DatabaseException(String detailMessage, Exception e) {
        super(detailMessage, e);
    }
}
