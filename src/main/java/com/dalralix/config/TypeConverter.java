package com.dalralix.config;

/**
 * Turns the text of one configuration value (or one item of a list value) into a typed object.
 *
 * @param <T> the resulting type
 */
public interface TypeConverter<T> {

    /**
     * @param value the property text, never null
     * @return the converted value; null is taken as "no value"
     */
    T convert(String value);
}
