package com.dalralix.api;

/**
 * A currency known to the platform.
 */
public interface ICurrency {

    /** ISO 4217 (or platform) code, e.g. "EUR". */
    String getCurrencyCode();
}
