package com.dalralix.dds2.greed.gui.storage.business;

/**
 * What the remote storage's navigation bar asks of its screen: show another folder, filter the
 * files, show or hide the advanced view, load the folder again.
 */
public interface NavigationListener {

    /** The folder chosen in the given component changed; the others follow it. */
    void selectionChanged(BusinessComponent source);

    /** Shows only the files whose name contains the text (all for an empty text). */
    void applyFilter(String text);

    /** Shows or hides the advanced view (folders tree and file details). */
    void setAdvancedViewVisible(boolean visible);

    /** Loads the shown folder again from the storage. */
    void refresh();
}
