package com.dalralix.ui.l10n.utils;

import java.io.IOException;
import java.io.Reader;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * A resource bundle read from a properties {@link Reader}, so the localization files can be kept
 * in UTF-8. Values are trimmed of trailing blanks left by translators.
 */
public class LocalizationPropertyResourceBundle extends ResourceBundle {

    private final Map<String, Object> lookup;

    public LocalizationPropertyResourceBundle(Reader reader) throws IOException {
        Properties properties = new Properties();
        properties.load(reader);
        Map<String, Object> map = new HashMap<>(properties.size() * 2);
        for (String key : properties.stringPropertyNames()) {
            map.put(key, properties.getProperty(key).trim());
        }
        this.lookup = map;
    }

    @Override
    protected Object handleGetObject(String key) {
        if (key == null) {
            throw new NullPointerException();
        }
        return lookup.get(key);
    }

    @Override
    public Enumeration<String> getKeys() {
        return Collections.enumeration(keySet());
    }

    @Override
    protected Set<String> handleKeySet() {
        return lookup.keySet();
    }
}
