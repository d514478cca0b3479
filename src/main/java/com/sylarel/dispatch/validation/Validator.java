/*
 * Generic single-method check that returns true when the given value passes.
 */
package com.sylarel.dispatch.validation;

public interface Validator<T> {
    boolean validate(T value);
}
