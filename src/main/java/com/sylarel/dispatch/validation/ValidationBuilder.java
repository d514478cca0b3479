/*
 * Collects per-column validators for a data contract and combines them into one ContentValues
 * validator. Each add method checks the key against the contract, looks up the column's data type,
 * creates the matching validator and appends it to that column's list; the methods return the
 * builder so calls can be chained. build wraps the collected map in a validator that runs every
 * check and stops at the first failure.
 */
package com.sylarel.dispatch.validation;

import android.content.ContentValues;

import com.sylarel.dispatch.provider.DataContract;
import com.sylarel.dispatch.provider.annotation.Column;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ValidationBuilder<T extends DataContract.EntityColumns> {
    final DataContract.Contract<T> contract;
    /**
     * Keyed by column name; one column can hold several validators, run in the order they were
     * added.
     */
    final Map<String, List<Validator<ContentValues>>> validators;

    public ValidationBuilder(DataContract.Contract<T> contract) {
        this.contract = contract;
        this.validators = new HashMap<>();
    }

    // TODO remove duplicate code
    public ValidationBuilder<T> addInclusionValidation(String key, Collection<? extends Object> includes) {
        // An unknown column is rejected when the rule is added, not later when rows are validated.
        if(!this.contract.hasColumn(key)) { throw new IllegalArgumentException("key does not resolve to a valid column"); }

        Column.DataType dataType = this.contract.columnType(key);

        if (!validators.containsKey(key)) { validators.put(key, new ArrayList<Validator<ContentValues>>()); }

        ContentValuesValidator validator = new InclusionContentValuesValidator(key, dataType, includes);
        validators.get(key).add(validator);
        return this;
    }

    // TODO remove duplicate code
    public ValidationBuilder<T> addPresenceValidation(String key) {
        if(!this.contract.hasColumn(key)) { throw new IllegalArgumentException("key does not resolve to a valid column"); }

        Column.DataType dataType = this.contract.columnType(key);

        if (!validators.containsKey(key)) { validators.put(key, new ArrayList<Validator<ContentValues>>()); }

        ContentValuesValidator validator = new PresenceContentValuesValidator(key, dataType);
        validators.get(key).add(validator);
        return this;
    }

    public Validator<ContentValues> build() {
        // The unmodifiable view still reads this builder's map, so validations added after build
        // also apply to the returned validator.
        final Map<String, List<Validator<ContentValues>>> validators = Collections.unmodifiableMap(this.validators);

        return new ContentValuesValidator() {
            @Override
            public boolean validate(ContentValues values) {
                // Columns are visited in HashMap order, which is not fixed, so only whether a row
                // passes is stable, not which check fails first; an empty builder yields a
                // validator that accepts every row.
                for (Map.Entry<String, List<Validator<ContentValues>>> entry : validators.entrySet()) {
                    for (Validator<ContentValues> validator : entry.getValue()) {
                        if (! validator.validate(values)) {
                            return false;
                        }
                    }
                }
                return true;
            }
        };
    }
}
