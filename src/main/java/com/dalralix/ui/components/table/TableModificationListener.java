/*
 * Callback notified with the data of a table whose contents were modified.
 */
package com.dalralix.ui.components.table;

/**
 * Table modification listener.
 */
public interface TableModificationListener {
    void tableDataModified(Object data);
}
