/*
 * Narrows the generic validator to Android ContentValues rows.
 */
package com.sylarel.dispatch.validation;

import android.content.ContentValues;

public interface ContentValuesValidator extends Validator<ContentValues> {
    boolean validate(ContentValues values);
}
