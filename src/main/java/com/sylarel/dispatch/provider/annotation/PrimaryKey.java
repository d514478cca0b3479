package com.sylarel.dispatch.provider.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Field annotation
 * <p/>
 * This annotation must accompany a {@link Column}; the
 * {@link com.sylarel.dispatch.provider.annotation.TableProcessor}
 * only reads it on fields that also carry a {@link Column}.
 *
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface PrimaryKey {
    /**
     * Whether this primary key auto increments.
     */
    public boolean autoIncrement() default false;

    /**
     * Sort order of the primary key, defaults to true
     */
    public boolean ascending() default true;

}
