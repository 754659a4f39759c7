package com.dalralix.dds2.greed.agent.strategy.ide;

import com.dalralix.dds2.greed.agent.strategy.ide.api.Editor;
import com.dalralix.dds2.greed.agent.strategy.ide.api.FileChangeListener;
import com.dalralix.dds2.greed.agent.strategy.ide.api.FileChangeSettingsBean;
import com.dalralix.dds2.greed.agent.strategy.ide.api.ServiceSourceType;
import com.dalralix.dds2.greed.agent.strategy.ide.impl.TextEditor;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opens source editors and keeps the open one of each panel.
 */
public class EditorFactory {

    private static final Logger LOGGER = LoggerFactory.getLogger(EditorFactory.class);
    private static final EditorFactory REGISTRY = new EditorFactory();

    private final Map<Integer, Editor> editors = new ConcurrentHashMap<>();

    public static EditorFactory getRegistry() {
        return REGISTRY;
    }

    /**
     * An editor of the file's text for the panel.
     *
     * @param listener told when it is saved; may be null
     * @param settings how a save changes the file (null: an existing one)
     */
    public Editor openEditor(int panelId, File file, FileChangeListener listener, FileChangeSettingsBean settings,
            ServiceSourceType type, String mimeType) {
        String text = "";
        if (file != null && file.isFile()) {
            try {
                text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            } catch (IOException e) {
                LOGGER.error("Cannot read " + file, e);
                file = null;
            }
        }
        return register(panelId, new TextEditor(text, file, settings, mimeType), listener);
    }

    /** A read-only-until-told editor of source bytes, bound to no file. */
    public Editor openEditor(int panelId, byte[] source, FileChangeListener listener, FileChangeSettingsBean settings,
            ServiceSourceType type, String mimeType) {
        String text = source == null ? "" : new String(source, StandardCharsets.UTF_8);
        return register(panelId, new TextEditor(text, null, settings, mimeType), listener);
    }

    private Editor register(int panelId, Editor editor, FileChangeListener listener) {
        if (listener != null) {
            editor.addFileChangeListener(listener);
        }
        editors.put(panelId, editor);
        return editor;
    }

    /** The editor open in the panel; null when none. */
    public Editor getEditor(int panelId) {
        return editors.get(panelId);
    }

    public void closeEditor(int panelId) {
        editors.remove(panelId);
    }
}
