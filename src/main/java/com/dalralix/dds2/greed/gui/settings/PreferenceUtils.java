package com.dalralix.dds2.greed.gui.settings;

import com.dalralix.dds2.greed.gui.SettingsNode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Access to the platform's settings tree. The settings live as text in a file in the folder named
 * by the system property {@value #SETTINGS_DIR_PROPERTY} (default: ".dalralix-platform" in the
 * user's home). Node failures are logged, not thrown.
 */
public final class PreferenceUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(PreferenceUtils.class);

    public static final String SETTINGS_DIR_PROPERTY = "greed.settings.dir";

    private static File rootFolder;
    private static Preferences root;

    private PreferenceUtils() {
    }

    /**
     * The folder settings are kept in.
     */
    public static File getSettingsFolder() {
        String dir = System.getProperty(SETTINGS_DIR_PROPERTY);
        return dir != null && !dir.isEmpty() ? new File(dir) : new File(System.getProperty("user.home"), ".dalralix-platform");
    }

    /**
     * The root of the settings tree; it is read again when the settings folder property changes.
     */
    public static synchronized Preferences getRoot() {
        File folder = getSettingsFolder().getAbsoluteFile();
        if (root == null || !folder.equals(rootFolder)) {
            rootFolder = folder;
            root = SettingsFilePreferences.open(folder);
        }
        return root;
    }

    /**
     * The node for a settings constant, e.g. USER/CrossPlatformSection/FrameSettings. Constants
     * whose title is a pattern name no single node and are refused.
     */
    public static Preferences getNode(SettingsNode settingsNode) {
        Deque<String> names = new ArrayDeque<>();
        for (SettingsNode n = settingsNode; n != null; n = n.getParent()) {
            if (n.isRegExp()) {
                throw new IllegalArgumentException("Settings node " + n + " is a pattern: " + n.getTagTitle());
            }
            names.addFirst(n.getTagTitle());
        }
        Preferences node = getRoot();
        for (String name : names) {
            node = node.node(name);
        }
        return node;
    }

    /**
     * Removes the node's keys and child nodes; the node itself stays.
     */
    public static void clearNode(Preferences node) {
        try {
            for (String child : node.childrenNames()) {
                node.node(child).removeNode();
            }
            node.clear();
        } catch (BackingStoreException | IllegalStateException e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    /**
     * Removes the node's own keys.
     */
    public static void clear(Preferences node) {
        try {
            node.clear();
        } catch (BackingStoreException | IllegalStateException e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    public static void flush(Preferences node) {
        try {
            node.flush();
        } catch (BackingStoreException | IllegalStateException e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    public static void removeNode(Preferences node) {
        try {
            node.removeNode();
        } catch (BackingStoreException | IllegalStateException e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    public static boolean nodeExists(Preferences node, String name) {
        try {
            return node.nodeExists(name);
        } catch (BackingStoreException | IllegalStateException e) {
            LOGGER.error(e.getMessage(), e);
            return false;
        }
    }

    /**
     * The child names, or an empty array when they can't be read.
     */
    public static String[] getChildrenNames(Preferences node) {
        try {
            return node.childrenNames();
        } catch (BackingStoreException | IllegalStateException e) {
            LOGGER.error(e.getMessage(), e);
            return new String[0];
        }
    }

    /**
     * Java serialization of a value, for the few settings stored as bytes.
     */
    public static byte[] object2Bytes(Object object) {
        try (ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * The value serialized by object2Bytes, or null for null or unreadable bytes.
     */
    public static Object bytesToObject(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            LOGGER.error(e.getMessage(), e);
            return null;
        }
    }
}
