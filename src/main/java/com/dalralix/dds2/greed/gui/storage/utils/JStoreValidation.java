package com.dalralix.dds2.greed.gui.storage.utils;

import com.dalralix.ui.l10n.CommonLocalizationKeys;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Turns an error the remote storage ("JStore") server reports into the localization key of its
 * text. The server names its errors either by the key itself ("sts.key.wrong.date") or by the
 * error's name ("STS_KEY_WRONG_DATE" or "KEY_WRONG_DATE"), as the {@code STS_*} keys of
 * {@link CommonLocalizationKeys} list them.
 */
public final class JStoreValidation {

    private static final Logger LOGGER = LoggerFactory.getLogger(JStoreValidation.class);
    private static final String PREFIX = "STS_";

    /** Upper-case error names and the keys themselves, each to its key. */
    private static final Map<String, String> KEYS_BY_ERROR = loadKeys();

    private JStoreValidation() {
    }

    /**
     * @return the localization key of the server's error, or null when the reason is none of the
     *         storage errors (then the reason is shown as it came)
     */
    public static String getJStoreErrorKey(String reason) {
        if (reason == null) {
            return null;
        }
        String trimmed = reason.trim();
        String key = KEYS_BY_ERROR.get(trimmed);
        if (key == null) {
            key = KEYS_BY_ERROR.get(trimmed.toUpperCase(Locale.ROOT));
        }
        return key;
    }

    private static Map<String, String> loadKeys() {
        Map<String, String> keys = new HashMap<>();
        try {
            for (Field field : CommonLocalizationKeys.class.getFields()) {
                if (field.getType() == String.class && Modifier.isStatic(field.getModifiers())
                        && field.getName().startsWith(PREFIX)) {
                    String key = (String) field.get(null);
                    keys.put(key, key);
                    keys.put(field.getName(), key);
                    keys.put(field.getName().substring(PREFIX.length()), key);
                }
            }
        } catch (IllegalAccessException e) {
            LOGGER.error("Storage error keys not readable", e);
        }
        return Collections.unmodifiableMap(keys);
    }
}
