package com.sylarel.dispatch.provider.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Field annotation
 * <p/>
 * Marks a {@link Column} as a foreign key to the column {@link #column()} of the table
 * {@link #parent()}. The {@link TableProcessor} turns it into a FOREIGN KEY clause of the create
 * table script.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ForeignKey {

    // SQLite foreign key actions; the text value is written into the ON DELETE / ON UPDATE clause.
    public enum Action {
        NO_ACTION("NO ACTION"),
        RESTRICT("RESTRICT"),
        SET_NULL("SET NULL"),
        SET_DEFAULT("SET DEFAULT"),
        CASCADE("CASCADE");

        public final String text;

        Action(String text) {
            this.text = text;
        }
    }

    /**
     * The referenced column of the parent table.
     */
    String column();

    /**
     * The name of the parent table.
     */
    String parent();

    /**
     * Deleting a parent row deletes its children by default, so clearing the organizations clears
     * every table.
     */
    Action onDelete() default Action.CASCADE;

    Action onUpdate() default Action.CASCADE;

}
