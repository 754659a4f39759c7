/*
 * Wraps a monospaced Swing text area in a scroll pane as an Editor over an optional file. A
 * document listener raises the modified flag on every edit. save writes the text as UTF-8, clears
 * that flag and passes the pending change settings to each listener once, then drops them.
 */
package com.dalralix.dds2.greed.agent.strategy.ide.impl;

import com.dalralix.dds2.greed.agent.strategy.ide.api.Editor;
import com.dalralix.dds2.greed.agent.strategy.ide.api.FileChangeListener;
import com.dalralix.dds2.greed.agent.strategy.ide.api.FileChangeSettingsBean;

import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A plain text editor of a source: a monospaced text area that notes changes and saves to its
 * file.
 */
public class TextEditor implements Editor {

    private final JTextArea textArea;
    private final JScrollPane scrollPane;
    private final File file;
    private final String mimeType;
    /**
     * CopyOnWriteArrayList lets a listener be added while save is iterating over the listeners.
     */
    private final List<FileChangeListener> listeners = new CopyOnWriteArrayList<>();
    private FileChangeSettingsBean settings;
    private volatile boolean modified;

    public TextEditor(String text, File file, FileChangeSettingsBean settings, String mimeType) {
        this.file = file;
        this.settings = settings;
        this.mimeType = mimeType;
        this.textArea = new JTextArea(text);
        textArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        textArea.setTabSize(4);
        // Puts the caret at the start, so the view opens at the top of the text.
        textArea.setCaretPosition(0);
        // The initial text is set before this listener is added, so it does not count as a change;
        // later inserts, removals and attribute changes all do.
        textArea.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                modified = true;
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                modified = true;
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                modified = true;
            }
        });
        this.scrollPane = new JScrollPane(textArea);
    }

    @Override
    public JComponent getGUIComponent() {
        return scrollPane;
    }

    @Override
    public void setEditable(boolean editable) {
        textArea.setEditable(editable);
    }

    @Override
    public boolean contentWasModified() {
        return modified;
    }

    @Override
    public String getText() {
        return textArea.getText();
    }

    @Override
    public File getFile() {
        return file;
    }

    /** The content type shown (e.g. "text/java"). */
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public void save() throws IOException {
        // An editor opened from bytes has no file; save then throws and leaves the flag and
        // settings as they were.
        if (file == null) {
            throw new IOException("The source has no file to save to");
        }
        // If this write throws, modified stays true and no listener is told.
        Files.write(file.toPath(), getText().getBytes(StandardCharsets.UTF_8));
        modified = false;
        // The settings are taken and cleared before the listeners run, so only the first save
        // reports them (for example a new strategy); every later save passes null.
        FileChangeSettingsBean how = settings;
        settings = null;
        for (FileChangeListener l : listeners) {
            l.fileChanged(file, how);
        }
    }

    @Override
    public void addFileChangeListener(FileChangeListener listener) {
        listeners.add(listener);
    }
}
