package com.dalralix.dds2.greed.gui.settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.prefs.AbstractPreferences;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Preferences kept as text in one properties file ("&lt;node path&gt;::&lt;key&gt;=value"). All
 * nodes of a tree share one store; flush writes the file when something changed.
 */
public class SettingsFilePreferences extends AbstractPreferences {

    static final String FILE_NAME = "settings.properties";
    private static final String SEPARATOR = "::";

    private final Store store;

    private SettingsFilePreferences(SettingsFilePreferences parent, String name, Store store) {
        super(parent, name);
        this.store = store;
    }

    /**
     * The root node of the settings kept in the given folder, read from its file.
     */
    public static Preferences open(File folder) {
        return new SettingsFilePreferences(null, "", new Store(new File(folder, FILE_NAME)));
    }

    private String keyPrefix() {
        return absolutePath() + SEPARATOR;
    }

    private String childPrefix() {
        String path = absolutePath();
        return path.endsWith("/") ? path : path + "/";
    }

    @Override
    protected void putSpi(String key, String value) {
        store.put(keyPrefix() + key, value);
    }

    @Override
    protected String getSpi(String key) {
        return store.get(keyPrefix() + key);
    }

    @Override
    protected void removeSpi(String key) {
        store.remove(keyPrefix() + key);
    }

    @Override
    protected void removeNodeSpi() {
        for (String key : store.keysStartingWith(keyPrefix())) {
            store.remove(key);
        }
    }

    @Override
    protected String[] keysSpi() {
        List<String> keys = new ArrayList<>();
        String prefix = keyPrefix();
        for (String key : store.keysStartingWith(prefix)) {
            keys.add(key.substring(prefix.length()));
        }
        return keys.toArray(new String[0]);
    }

    @Override
    protected String[] childrenNamesSpi() {
        Set<String> names = new LinkedHashSet<>();
        String prefix = childPrefix();
        for (String key : store.keysStartingWith(prefix)) {
            String rest = key.substring(prefix.length());
            int end = rest.indexOf(SEPARATOR);
            String path = end < 0 ? rest : rest.substring(0, end);
            int slash = path.indexOf('/');
            String name = slash < 0 ? path : path.substring(0, slash);
            if (!name.isEmpty()) {
                names.add(name);
            }
        }
        return names.toArray(new String[0]);
    }

    @Override
    protected AbstractPreferences childSpi(String name) {
        return new SettingsFilePreferences(this, name, store);
    }

    @Override
    protected void syncSpi() throws BackingStoreException {
        store.save();
    }

    @Override
    protected void flushSpi() throws BackingStoreException {
        store.save();
    }

    /** The entries of one file, shared by all nodes of a tree. */
    private static final class Store {
        private final File file;
        private final TreeMap<String, String> entries = new TreeMap<>();
        private boolean dirty;

        Store(File file) {
            this.file = file;
            if (file.isFile()) {
                Properties properties = new Properties();
                try (InputStream in = new FileInputStream(file)) {
                    properties.load(in);
                } catch (IOException e) {
                    throw new IllegalStateException("Cannot read settings file " + file, e);
                }
                for (String name : properties.stringPropertyNames()) {
                    entries.put(name, properties.getProperty(name));
                }
            }
        }

        synchronized void put(String key, String value) {
            if (!value.equals(entries.put(key, value))) {
                dirty = true;
            }
        }

        synchronized String get(String key) {
            return entries.get(key);
        }

        synchronized void remove(String key) {
            if (entries.remove(key) != null) {
                dirty = true;
            }
        }

        synchronized List<String> keysStartingWith(String prefix) {
            List<String> keys = new ArrayList<>();
            for (Map.Entry<String, String> entry : entries.tailMap(prefix, true).entrySet()) {
                if (!entry.getKey().startsWith(prefix)) {
                    break;
                }
                keys.add(entry.getKey());
            }
            return keys;
        }

        synchronized void save() throws BackingStoreException {
            if (!dirty) {
                return;
            }
            Properties properties = new Properties();
            properties.putAll(entries);
            try {
                File folder = file.getAbsoluteFile().getParentFile();
                if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
                    throw new IOException("Cannot create " + folder);
                }
                File temp = new File(folder, file.getName() + ".tmp");
                try (OutputStream out = new FileOutputStream(temp)) {
                    properties.store(out, "Platform settings");
                }
                Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                dirty = false;
            } catch (IOException e) {
                throw new BackingStoreException(e);
            }
        }
    }
}
