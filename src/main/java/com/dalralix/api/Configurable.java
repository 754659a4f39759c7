package com.dalralix.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field of a strategy or plugin as a parameter the user can set before it starts.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Configurable {

    /** Label of the parameter. */
    String value();

    /** Shown but not editable. */
    boolean readOnly() default false;

    /** Not shown in the parameter dialogs. */
    boolean hidden() default false;

    /** May be changed while the strategy or plugin runs. */
    boolean modifiable() default false;
}
