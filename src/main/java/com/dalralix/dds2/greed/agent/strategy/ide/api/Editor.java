package com.dalralix.dds2.greed.agent.strategy.ide.api;

import java.io.File;
import java.io.IOException;

import javax.swing.JComponent;

/**
 * An editor of a strategy's, plugin's or indicator's source.
 */
public interface Editor {

    /** The component to show. */
    JComponent getGUIComponent();

    void setEditable(boolean editable);

    /** Whether the text was changed since it was opened or saved. */
    boolean contentWasModified();

    String getText();

    /** The file the source is saved to; null for a source opened from bytes. */
    File getFile();

    /** Saves the text to the file and tells the file change listeners. */
    void save() throws IOException;

    void addFileChangeListener(FileChangeListener listener);
}
