package com.sylarel.dispatch.provider.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Field annotation
 * <p/>
 * This annotation is used by the {@link TableProcessor} it describes all additional properties for each column I.E. (The data type the column will hold, if it can be null and if it is unique)
 * <p/>
 * Note: Foreign key is contained in {@link ForeignKey}.
 *
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Column {

    // SQLite storage classes a column can declare; generateColumnSQL writes the text value
    // straight after the bracketed column name.
    public enum DataType {
        INTEGER("INTEGER"),
        TEXT("TEXT"),
        REAL("REAL"),
        BLOB("BLOB");

        public final String text;

        DataType(String text) {
            this.text = text;
        }
    }

    /**
     * The position of this column within its class
     */
    int position();

    /**
     * Indicate whether the value of this column may be NULL.
     */
    boolean nullable() default true;

    /**
     * Indicate that the value of this column should be UNIQUE in the
     * database table.
     */
    boolean unique() default false;


    // Columns that omit type are emitted as INTEGER, so text columns must set type explicitly.
    DataType type() default DataType.INTEGER;


}
