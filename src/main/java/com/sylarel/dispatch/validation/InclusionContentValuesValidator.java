/*
 * Checks that one column of a ContentValues row holds a value from a fixed set of allowed values.
 * The constructor rejects null arguments and copies the allowed values into an unmodifiable set.
 * validate reads the key with the getter matching the column's data type and looks the result up
 * in that set.
 */
package com.sylarel.dispatch.validation;

import android.content.ContentValues;

import com.sylarel.dispatch.provider.annotation.Column;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class InclusionContentValuesValidator implements ContentValuesValidator {
    public final String key;
    public final Column.DataType dataType;
    public final Set<Object> includes;

    public InclusionContentValuesValidator(String key, Column.DataType dataType, Collection<? extends Object> includes) {
        if (key == null) { throw new IllegalArgumentException("key cannot be null"); }
        if (includes == null) { throw new IllegalArgumentException("includes cannot be null"); }
        if (dataType == null) { throw new IllegalArgumentException("dataType cannot be null"); }

        this.key = key;
        this.dataType = dataType;
        // Copying the values means later changes to the caller's collection do not affect this
        // validator.
        this.includes = Collections.unmodifiableSet(new HashSet<>(includes));
    }

    @Override
    public boolean validate(ContentValues values) {
        if (values == null) { throw new IllegalArgumentException("values cannot be null"); }

        Object value = null;

        // The typed getters convert stored values, so an INTEGER column stored as the string "5"
        // is read as Long 5; the allowed set must then hold Long 5, because Integer 5 is not equal
        // to it.
        switch (this.dataType) {
            case BLOB: value = values.getAsByteArray(this.key); break;
            case INTEGER: value = values.getAsLong(this.key); break;
            case REAL: value = values.getAsDouble(this.key); break;
            case TEXT: value = values.getAsString(this.key); break;
        }

        // Byte arrays are equal only to themselves, so a blob is matched by its content.
        if (value instanceof byte[]) {
            for (Object include : includes) {
                if (include instanceof byte[] && Arrays.equals((byte[]) include, (byte[]) value)) {
                    return true;
                }
            }
        }

        // A missing key reads as null and always fails, even if the allowed values contain null.
        return value != null && includes.contains(value);
    }
}
