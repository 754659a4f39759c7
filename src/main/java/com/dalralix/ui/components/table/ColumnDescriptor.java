package com.dalralix.ui.components.table;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes a column of an {@link AnnotatedTableModel} on a constant of its column enum.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ColumnDescriptor {

    /** Localization key of the column title. */
    String title();

    /** Class of the column's values. */
    Class<?> contentClass() default Object.class;

    boolean sortable() default true;

    boolean resizable() default true;

    boolean editable() default false;

    /** Initial sort direction of a sortable column. */
    javax.swing.SortOrder sortOrder() default javax.swing.SortOrder.ASCENDING;

    /** Preferred width before zoom; zero or less keeps the default width. */
    int width() default -1;

    /**
     * Marks the static method of the column enum giving a cell's value: {@code (Column, Row)}.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    @interface ValueGetter {
    }

    /**
     * Marks the static method of the column enum storing an edited value: {@code (Column, Row, Value)}.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    @interface ValueSetter {
    }
}
