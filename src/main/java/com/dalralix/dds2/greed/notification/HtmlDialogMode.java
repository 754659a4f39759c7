/*
 * Sizing choice for HtmlDialog: fixed dimensions, or packed to content within screen limits.
 */
package com.dalralix.dds2.greed.notification;

public enum HtmlDialogMode {
    FIXED_SIZE, FIT_TO_CONTENT
}
