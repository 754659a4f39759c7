package com.dalralix.dds2.greed.actions.access;

/**
 * Marks actions a read-only (view mode) account may not run.
 */
public interface ViewModeUnauthorized {
}
