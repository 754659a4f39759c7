/*
 * Keeps the user's custom colours, most recent first, as a single preferences value of
 * comma-separated hex ARGB strings. The shared instance reads the "CustomColors" node under the
 * user root's "common" node once, when the class loads. Each add or remove edits the in-memory
 * list, then rewrites and flushes the whole value. Reads return a copy, and all public access is
 * synchronized on the instance.
 */
package com.dalralix.ui.controllers.colors;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the colours the user added to the colour choosers ("custom colours"), most recent first,
 * in the user's preferences.
 */
public final class CustomColorsManagerImpl {

    private static final Logger LOGGER = LoggerFactory.getLogger(CustomColorsManagerImpl.class);

    private static final String NODE = "CustomColors";
    private static final String KEY = "colors";
    private static final int MAX_COLORS = 32;

    private static final CustomColorsManagerImpl INSTANCE = new CustomColorsManagerImpl(Preferences.userRoot().node("common").node(NODE));

    private final Preferences node;
    private final List<Color> colors = new ArrayList<>();

    CustomColorsManagerImpl(Preferences node) {
        this.node = node;
        for (String rgb : node.get(KEY, "").split(",")) {
            if (!rgb.isEmpty()) {
                try {
                    // The value is parsed as a long because an opaque colour gives eight hex
                    // digits, which is too large for parseInt. For example, ff336699 becomes
                    // 4281558681, the int cast wraps it to the negative ARGB value, and true keeps
                    // its alpha.
                    colors.add(new Color((int) Long.parseLong(rgb, 16), true));
                } catch (NumberFormatException e) {
                    // An unreadable entry is dropped and the rest still load. The next save writes
                    // the value without it.
                    LOGGER.warn("Skipping unreadable custom colour " + rgb);
                }
            }
        }
    }

    public static CustomColorsManagerImpl getInstance() {
        return INSTANCE;
    }

    public synchronized List<Color> getCustomColors() {
        return Collections.unmodifiableList(new ArrayList<>(colors));
    }

    /**
     * Puts the colour first (moving it there if already kept); the oldest beyond the limit go.
     */
    public synchronized void addCustomColor(Color color) {
        // Removing first moves a colour that is already kept to the front instead of listing it
        // twice. Equality is by ARGB value, so the same RGB with a different alpha counts as a
        // separate colour.
        colors.remove(color);
        colors.add(0, color);
        // The limit applies only when a colour is added; the oldest colours at the end of the list
        // are dropped.
        while (colors.size() > MAX_COLORS) {
            colors.remove(colors.size() - 1);
        }
        save();
    }

    public synchronized void removeCustomColor(Color color) {
        if (colors.remove(color)) {
            save();
        }
    }

    private void save() {
        StringBuilder value = new StringBuilder();
        for (Color color : colors) {
            if (value.length() > 0) {
                value.append(',');
            }
            // There is no zero padding. A colour with alpha 0 is written as, for example, 336699,
            // and parsing gives back the same value.
            value.append(Integer.toHexString(color.getRGB()));
        }
        node.put(KEY, value.toString());
        try {
            // If flush fails, the problem is only logged; the list and the node keep the new
            // value.
            node.flush();
        } catch (BackingStoreException e) {
            LOGGER.warn("Unable to store custom colours: " + e.getMessage());
        }
    }
}
