package com.sylarel.dispatch.provider.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Type annotation
 * <p/>
 * Marks a class describing a database table processed by the {@link TableProcessor}.
 *
 */

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Table {
    /**
     * The name of this table
     */
    String name();

}
