package com.dalralix.dds2.greed.util;

/**
 * The dialog asking the user to grant a strategy or plugin full access to the computer.
 */
public interface IFullAccessDisclaimer {
}
