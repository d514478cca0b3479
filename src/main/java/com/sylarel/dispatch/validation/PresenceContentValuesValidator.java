/*
 * Checks that one column of a ContentValues row is present and readable through the getter for its
 * declared data type, returning false otherwise.
 */
package com.sylarel.dispatch.validation;

import android.content.ContentValues;

import com.sylarel.dispatch.provider.annotation.Column;

public class PresenceContentValuesValidator implements ContentValuesValidator {
    public final String key;
    public final Column.DataType dataType;

    public PresenceContentValuesValidator(String key, Column.DataType dataType) {
        if (key == null) { throw new IllegalArgumentException("key cannot be null"); }
        if (dataType == null) { throw new IllegalArgumentException("dataType cannot be null"); }

        this.key = key;
        this.dataType = dataType;
    }

    @Override
    public boolean validate(ContentValues values) {
        if (values == null) { throw new IllegalArgumentException("values cannot be null"); }

        boolean result = true;

        // Presence means the typed getter returns non-null, so an absent key or one mapped to null
        // fails; a TEXT check passes for any non-null stored value, since getAsString converts it
        // to a string; data types not listed fall to the default and fail.
        switch(this.dataType) {
            case BLOB: result = values.getAsByteArray(this.key) != null; break;
            case INTEGER: result = values.getAsLong(this.key) != null; break;
            case REAL: result = values.getAsDouble(this.key) != null; break;
            case TEXT: result = values.getAsString(this.key) != null; break;
            default: result = false; break;
        }

        return result;
    }
}
