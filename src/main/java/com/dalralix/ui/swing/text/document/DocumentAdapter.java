package com.dalralix.ui.swing.text.document;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Document listener whose methods call {@link #documentChanged(DocumentEvent)}, which does
 * nothing unless overridden.
 */
public abstract class DocumentAdapter implements DocumentListener {

    @Override
    public void insertUpdate(DocumentEvent e) {
        documentChanged(e);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        documentChanged(e);
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        documentChanged(e);
    }

    /**
     * Called on any change of the document.
     */
    protected void documentChanged(DocumentEvent e) {
    }
}
