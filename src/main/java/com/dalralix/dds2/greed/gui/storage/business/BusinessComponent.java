package com.dalralix.dds2.greed.gui.storage.business;

/**
 * The part of the remote storage screen a change of the shown folder comes from, so the other
 * parts follow it.
 */
public enum BusinessComponent {
    /** The navigation (breadcrumb) bar. */
    NAVIGATOR
}
