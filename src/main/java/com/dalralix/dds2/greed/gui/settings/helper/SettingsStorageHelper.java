package com.dalralix.dds2.greed.gui.settings.helper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stores a collection as child nodes named Entry_<index>, one per element. The given Writer fills
 * each child and the Reader reads it back. Backing store failures are logged, not thrown.
 */
public class SettingsStorageHelper implements ISettingsStorageHelper {
    
    private static Logger LOGGER = LoggerFactory.getLogger(SettingsStorageHelper.class);

    private static final String ENTRY = "Entry";

    public SettingsStorageHelper() {
    }

    // LIST

    public <T> List<T> loadList(Preferences node, Reader<T> reader) {
        // Arrays.asList gives a fixed-size list, so callers cannot add or remove elements.
        T[] array = loadArray(node, reader);
        return Arrays.asList(array);
    }

    public <T> void saveCleanList(Preferences node, List<T> list, Writer<T> writer) {
        removeChildren(node);
        saveList(node, list, writer);
    }

    public <T> void saveList(Preferences node, List<T> list, Writer<T> writer) {
        // The cast array is really an Object[]. It is only passed to saveArray, never exposed as
        // T[].
        T[] array = list.toArray((T[]) new Object[list.size()]);
        saveArray(node, array, writer);
    }

    // SINGLE

    private Preferences getListEntryNode(Preferences node, int i) {
        // For example, index 2 gives child "Entry_2".
        return node.node(ENTRY + '_' + i);
    }

    /**
     * Stores single object to preference node
     * 
     * @param node
     *            node where to store
     * @param object
     *            object to store
     * @param writer
     *            converter object to String to store
     */
    public <T> void save(Preferences node, T object, Writer<T> writer) {
        writer.write(node, object);
    }

    /**
     * Load single object from preference node
     * 
     * @param node
     *            node where to read
     * @param reader
     *            converter String to object
     * @return single object loaded from preferences node
     */
    public <T> T load(Preferences node, Reader<T> reader) {
        return reader.read(node);
    }

    // ARRAY

    /**
     * Loads an array from the children of passed node
     * 
     * @param node
     *            whose children are read
     * @param reader
     *            used to convert stored values into objects
     * @return loaded array, or null if the children could not be read
     */
    public <T> T[] loadArray(Preferences node, Reader<T> reader) {
        try {
            // load children names
            String[] names = node.childrenNames();
            // temporary array to retrieve values
            Object[] result = new Object[names.length];
            for (int i = 0; i < names.length; i++) {
                // Read by index, as saveArray wrote them: children names sort as text (Entry_10
                // before Entry_2), or in no order at all, depending on the backing store.
                Preferences listEntryNode = getListEntryNode(node, i);
                T object = load(listEntryNode, reader);
                result[i] = object;
            }
            // only in this way we can convert array (with same length)
            // note: Object[] -> T[] exception
            return (T[]) result;
        } catch (BackingStoreException e) {
            LOGGER.error(e.getLocalizedMessage(), e);
        }
        // Reached only after a BackingStoreException, so callers must handle null.
        return null;
    }

    /**
     * Stores passed array to children of passed node
     * 
     * @param node
     *            where array must be stored
     * @param array
     *            to store
     * @param writer
     *            used to convert object into String to store
     */
    public <T> void saveCleanArray(Preferences node, T[] array, Writer<T> writer) {
        // Clearing first stops stale entries from staying behind. Saving 2 items over 5 stored
        // ones would otherwise leave Entry_2 to Entry_4.
        removeChildren(node);
        saveArray(node, array, writer);
    }

    public <T> void saveArray(Preferences node, T[] array, Writer<T> writer) {
        // Only Entry_0 to Entry_(length-1) are written. Existing children beyond that are left as
        // they are.
        for (int i = 0; i < array.length; i++) {
            T object = array[i];
            Preferences listEntryNode = getListEntryNode(node, i);
            save(listEntryNode, object, writer);
        }
    }

    /**
     * Removes all nodes in <code>node</code>.
     * 
     * @param node
     *            node with nodes to be removed
     */
    public void removeChildren(Preferences node) {
        try {
            // Removes every child node, then clear() drops this node's own keys. On failure the
            // error is only logged, so removal may be partial.
            for (String childName : node.childrenNames()) {
                Preferences childNode = node.node(childName);
                doRemoveNode(childNode);
            }
            node.clear();
        } catch (BackingStoreException e) {
            LOGGER.error(e.getLocalizedMessage(), e);
        }
    }

    @Override
    public void removeNode(Preferences node) {
        try {
            doRemoveNode(node);
        } catch (BackingStoreException e) {
            LOGGER.error(e.getLocalizedMessage(), e);
        }
    }

    private void doRemoveNode(Preferences node) throws BackingStoreException {
        node.removeNode();
    }

    // API

    public <T> Set<T> loadSet(Preferences node, Reader<T> reader) {
        return loadSet(node, reader, true);
    }

    /**
     * With returnNulls false, null elements are skipped with a warning. A failed read gives an
     * empty set, not null.
     */
    public <T> Set<T> loadSet(Preferences node, Reader<T> reader, boolean returnNulls) {
        T[] array = loadArray(node, reader);
        Set<T> result = new HashSet<>();
        if (array != null) {
            for (T t : array) {
                if (t == null && !returnNulls) {
                    LOGGER.warn("Null object is skipped");
                } else {
                    result.add(t);
                }
            }
        }
        return result;
    }

    public <T> void saveCleanSet(Preferences node, Set<T> set, Writer<T> writer) {
        removeChildren(node);
        saveSet(node, set, writer);
    }

    public <T> void saveSet(Preferences node, Set<T> set, Writer<T> writer) {
        T[] array = set.toArray((T[]) new Object[set.size()]);
        saveArray(node, array, writer);
    }

    public <K, V> Map<K, V> loadMap(Preferences node, Reader<Map.Entry<K, V>> reader) {
        // Null entries are skipped. For duplicate keys, the entry read last wins.
        Set<Map.Entry<K, V>> entrySet = loadSet(node, reader, false);
        Map<K, V> map = new HashMap<>();
        for (Map.Entry<K, V> entry : entrySet) {
            map.put(entry.getKey(), entry.getValue());
        }
        return map;
    }

    public <K, V> void saveCleanMap(Preferences node, Map<K, V> map, Writer<Map.Entry<K, V>> writer) {
        removeChildren(node);
        saveMap(node, map, writer);
    }

    public <K, V> void saveMap(Preferences node, Map<K, V> map, Writer<Map.Entry<K, V>> writer) {
        // Each map entry is stored as its own child through the entry writer.
        saveSet(node, map.entrySet(), writer);
    }

    public String[] getChildrenNames(Preferences parentNode) {
        try {
            return parentNode.childrenNames();
        } catch (BackingStoreException e) {
            LOGGER.debug("Error getting children names.", e);
        }
        // Returned after an error that is logged only at debug level.
        return null;
    }
}
