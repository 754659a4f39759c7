/*
 * Wraps one table cell value with an optional display string and sort key. toString returns the
 * display string, computing it once from the value through the optional function or falling back
 * to an empty string, so a JTable showing the bean gets text without knowing the value's type.
 */
package com.dalralix.ui.components.table;

import java.util.function.Function;

/**
 * Table Bean for UI JTables.
 */
@SuppressWarnings("rawtypes")
public class CommonTableBean {

    private Object value;
    private String stringValue;
    /**
     * Kept separately from the value; this class only stores and returns it.
     */
    private Comparable comparableValue;
    private Function<Object, String> toStringFunction;

    public CommonTableBean(Object value) {
        this.value = value;
    }

    public CommonTableBean(Object value, String stringValue, Comparable comparableValue) {
        this.value = value;
        this.stringValue = stringValue;
        this.comparableValue = comparableValue;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }

    public String getStringValue() {
        return stringValue;
    }

    public void setComparableValue(Comparable comparableValue) {
        this.comparableValue = comparableValue;
    }

    public Comparable getComparableValue() {
        return comparableValue;
    }
    
    public void setToStringFunction(Function<Object, String> f) {
        this.toStringFunction = f;
    }
    public Function<Object, String> getToStringFunction() {
        return this.toStringFunction;
    }   
    
    @Override
    public String toString() {
        // The result is cached, so later changes to the value or the function are not reflected
        // until setStringValue(null) clears it.
        if(stringValue == null){
        	if(toStringFunction != null) {
        		stringValue = toStringFunction.apply(value);
        	} else {
                stringValue = "";
        	}
        }
        return stringValue;
    }

}
