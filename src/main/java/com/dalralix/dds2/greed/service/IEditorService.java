package com.dalralix.dds2.greed.service;

/**
 * Closes strategy / indicator source editors.
 */
public interface IEditorService {

    /** Closes the editor shown in the panel with this id. */
    void closeEditor(int panelId);
}
