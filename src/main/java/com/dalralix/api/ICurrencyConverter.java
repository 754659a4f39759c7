package com.dalralix.api;

/**
 * Converts amounts between currencies at current prices.
 */
public interface ICurrencyConverter {
}
