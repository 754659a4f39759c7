/*
 * Keeps Swing's UIManager filled with the keys of the selected appearance theme and pushes theme
 * and zoom changes to components. installTheme builds values from the light resource, darkens or
 * overrides them for the chosen theme and puts them into UIManager. changeAppearanceTheme and
 * changeZoomMode then, on the event dispatch thread, walk every open window and the weakly held
 * registered objects and call their theme or zoom hooks. getFont derives zoomed fonts from
 * UIManager values and shares them through a cache keyed by family, style and size.
 */
package com.dalralix.service;

import com.dalralix.ui.components.IAppearanceThemeObservable;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Window;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.JMenu;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.InsetsUIResource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The kit's theme manager. The light theme's keys are read from {@code res/laf/light.properties};
 * the dark themes are derived from them (greys flipped, DARK_BLUE tinted blue) and then take the
 * keys of their own file ({@code res/laf/dark.properties}, {@code res/laf/dark_blue.properties})
 * when present. Values: {@code #RRGGBB[AA]} colours, {@code font:Family-STYLE-size} fonts (size at
 * the standard zoom), {@code insets:top,left,bottom,right}, integers and booleans.
 */
public class AppearanceThemeManager implements IAppearanceThemeManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(AppearanceThemeManager.class);

    private static final String THEMES_PATH = "res/laf/";
    private static final String FONT_PREFIX = "font:";
    private static final String INSETS_PREFIX = "insets:";
    /** Logical family whose fallbacks cover CJK, Arabic and the other scripts. */
    private static final String UNICODE_FAMILY = "Dialog";

    /** Registered objects, held weakly (a weak hash set: kit objects keep identity equality). */
    private final Set<IAppearanceThemeObservable> listeners = Collections.newSetFromMap(new WeakHashMap<>());
    /**
     * Keyed "family|style|size" and guarded by synchronizing on the map itself. Entries are never
     * removed, so it holds one font per combination ever requested.
     */
    private final Map<String, Font> fontCache = new HashMap<>();

    /**
     * Volatile because changeZoomMode writes it on the caller's thread while getFont may read it
     * on any thread.
     */
    private volatile ZoomMode zoomMode = ZoomMode.STANDARD;
    /**
     * Written on the event dispatch thread, and only after a theme installed successfully.
     */
    private volatile AppearanceTheme theme = AppearanceTheme.LIGHT;

    public AppearanceThemeManager() {
        installTheme(AppearanceTheme.LIGHT, null);
    }

    @Override
    public Font getFont(String lafPropertyFont) {
        return getFont(lafPropertyFont, null);
    }

    @Override
    public Font getFont(String lafPropertyFont, String languageCode) {
        // Falls back to CommonLabel.font and then to a plain 12-point Dialog when the key has no
        // font, so a Font is always returned.
        Font base = UIManager.getFont(lafPropertyFont);
        if (base == null) {
            base = UIManager.getFont("CommonLabel.font");
        }
        if (base == null) {
            base = new Font(Font.DIALOG, Font.PLAIN, 12);
        }
        String language = languageCode != null ? languageCode : LocalizationManager.getLanguage().locale.getLanguage();
        // For the listed languages, the family switches to Dialog only when the base font can't
        // show the language's sample character; canDisplayUpTo returns -1 when every character can
        // be shown.
        String family = needsUnicodeFamily(language) && base.canDisplayUpTo(sampleText(language)) != -1
            ? UNICODE_FAMILY : base.getFamily();
        // The UIManager size is the standard-zoom size; for example, a 12-point base with a ratio
        // of 1.25 gives 15.
        int size = Math.round(base.getSize2D() * zoomMode.getRatio());
        return getCachedFont(family, base.getStyle(), size);
    }

    private static boolean needsUnicodeFamily(String language) {
        return "ja".equals(language) || "zh".equals(language) || "ko".equals(language)
            || "ar".equals(language) || "fa".equals(language) || "ka".equals(language);
    }

    private static String sampleText(String language) {
        switch (language) {
            case "ja": return "\u3042";
            case "zh": return "\u4e2d";
            case "ko": return "\ud55c";
            case "ka": return "\u10d0";
            default: return "\u0627";
        }
    }

    @Override
    public Font getCachedFont(String family, int style, int size) {
        // For example, family Dialog, style Font.BOLD (1) and size 15 give the key "Dialog|1|15".
        String key = family + '|' + style + '|' + size;
        synchronized (fontCache) {
            Font font = fontCache.get(key);
            if (font == null) {
                font = new FontUIResource(family, style, size);
                fontCache.put(key, font);
            }
            return font;
        }
    }

    @Override
    public ZoomMode getCurrentZoomMode() {
        return zoomMode;
    }

    @Override
    public AppearanceTheme getCurrentTheme() {
        return theme;
    }

    @Override
    public void addAppearanceThemeChangeListener(IAppearanceThemeObservable observable) {
        if (observable == null) {
            return;
        }
        // A set ignores a duplicate registration, and the weak map lets a registered object be
        // collected when nothing else references it.
        synchronized (listeners) {
            listeners.add(observable);
        }
    }

    @Override
    public void updateFont() {
        runOnEdt(() -> applyEverywhere(false, true));
    }

    @Override
    public void processContainerRecursively(Component component, boolean applyTheme, boolean applyZoom) {
        process(component, applyTheme, applyZoom, Collections.newSetFromMap(new IdentityHashMap<>()));
    }

    private void process(Component component, boolean applyTheme, boolean applyZoom, Set<Object> done) {
        // done.add fails for a component already visited, so a component reachable twice is
        // processed once.
        if (component == null || !done.add(component)) {
            return;
        }
        if (component instanceof IAppearanceThemeObservable) {
            apply((IAppearanceThemeObservable) component, applyTheme, applyZoom);
        }
        if (component instanceof JMenu) {
            // A JMenu's popup menu is not among its children, so it is walked separately.
            process(((JMenu) component).getPopupMenu(), applyTheme, applyZoom, done);
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                process(child, applyTheme, applyZoom, done);
            }
        }
    }

    private static void apply(IAppearanceThemeObservable observable, boolean applyTheme, boolean applyZoom) {
        // Theme is applied before zoom. A RuntimeException from one object is logged, and the walk
        // continues with the others.
        try {
            if (applyTheme) {
                observable.applyNewTheme();
            }
            if (applyZoom) {
                observable.applyZoomMode();
            }
        } catch (RuntimeException ex) {
            LOGGER.error("Unable to apply appearance to " + observable.getClass().getName() + ": " + ex.getMessage(), ex);
        }
    }

    @Override
    public void changeZoomMode(ZoomMode zoomMode) {
        if (zoomMode == null || zoomMode == this.zoomMode) {
            return;
        }
        // The field changes at once on the calling thread, while components update later when
        // called off the event dispatch thread, so getFont may return zoomed sizes before
        // components re-apply.
        this.zoomMode = zoomMode;
        runOnEdt(() -> applyEverywhere(false, true));
    }

    @Override
    public void changeAppearanceTheme(AppearanceTheme theme) {
        changeAppearanceTheme(theme, null);
    }

    @Override
    public void changeAppearanceTheme(AppearanceTheme theme, String customThemePath) {
        // Re-selecting the current theme does nothing, except CUSTOM, whose path may name a
        // different file.
        if (theme == null || (theme == this.theme && theme != AppearanceTheme.CUSTOM)) {
            return;
        }
        runOnEdt(() -> {
            // The theme field is only updated when the keys were installed, so a failed custom
            // file leaves both the field and UIManager on the previous theme.
            if (installTheme(theme, customThemePath)) {
                this.theme = theme;
                applyEverywhere(true, false);
            }
        });
    }

    /**
     * Applies to every open window's components, then to the registered objects not met there.
     */
    private void applyEverywhere(boolean applyTheme, boolean applyZoom) {
        Set<Object> done = Collections.newSetFromMap(new IdentityHashMap<>());
        for (Window window : Window.getWindows()) {
            process(window, applyTheme, applyZoom, done);
        }
        List<IAppearanceThemeObservable> registered;
        synchronized (listeners) {
            // Copied under the lock, so the callbacks run without holding it and a concurrent
            // registration can't disturb the iteration.
            registered = new ArrayList<>(listeners);
        }
        for (IAppearanceThemeObservable observable : registered) {
            // Objects already reached through a window are skipped, so none gets its hooks twice.
            if (done.add(observable)) {
                apply(observable, applyTheme, applyZoom);
            }
        }
        for (Window window : Window.getWindows()) {
            window.invalidate();
            window.validate();
            window.repaint();
        }
    }

    private static void runOnEdt(Runnable runnable) {
        // On the event dispatch thread the work runs synchronously; from any other thread it is
        // queued and the caller returns before it has run.
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            SwingUtilities.invokeLater(runnable);
        }
    }

    /**
     * Puts the theme's keys into UIManager.
     *
     * @return false when a custom theme file can't be read (the current theme then stays)
     */
    boolean installTheme(AppearanceTheme theme, String customThemePath) {
        // Every theme starts from the light keys, so a dark or custom file only has to list the
        // keys it changes.
        Properties light = loadResource("light");
        Map<String, Object> values = new HashMap<>();
        for (String key : light.stringPropertyNames()) {
            values.put(key, decode(light.getProperty(key)));
        }
        if (theme == AppearanceTheme.DARK || theme == AppearanceTheme.DARK_BLUE) {
            boolean blue = theme == AppearanceTheme.DARK_BLUE;
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                if (entry.getValue() instanceof Color) {
                    // Only colours from the light file are darkened; the dark file's values below
                    // are put in as written.
                    entry.setValue(darken((Color) entry.getValue(), blue));
                }
            }
            Properties own = loadResource(blue ? "dark_blue" : "dark");
            for (String key : own.stringPropertyNames()) {
                values.put(key, decode(own.getProperty(key)));
            }
        } else if (theme == AppearanceTheme.CUSTOM) {
            Properties custom = new Properties();
            try (InputStream in = new FileInputStream(customThemePath)) {
                custom.loadFromXML(in);
            } catch (IOException | RuntimeException ex) {
                LOGGER.error("Unable to read the custom theme [" + customThemePath + "]: " + ex.getMessage(), ex);
                // Returns before anything reaches UIManager, so a failed read changes nothing.
                return false;
            }
            for (String key : custom.stringPropertyNames()) {
                values.put(key, decode(custom.getProperty(key)));
            }
        }
        // Keys are only put, never removed, so a key set by an earlier theme and absent from this
        // one keeps its earlier value.
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            UIManager.put(entry.getKey(), entry.getValue());
        }
        return true;
    }

    private static Properties loadResource(String name) {
        Properties properties = new Properties();
        InputStream in = AppearanceThemeManager.class.getClassLoader().getResourceAsStream(THEMES_PATH + name + ".properties");
        // A missing resource yields empty properties, so a theme without its own file just uses
        // the derived values.
        if (in == null) {
            return properties;
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            properties.load(reader);
        } catch (IOException ex) {
            LOGGER.error("Unable to read theme " + name + ": " + ex.getMessage(), ex);
        }
        return properties;
    }

    /**
     * Turns a theme file value into a Color, Font, Integer, Boolean or, failing those, the String.
     */
    static Object decode(String value) {
        String v = value.trim();
        if (v.startsWith("#")) {
            // Malformed hex or a lone "#" throws NumberFormatException, which propagates out of
            // installTheme.
            long rgba = Long.parseLong(v.substring(1), 16);
            if (v.length() == 9) {
                // For "#11223380", rgba is 0x11223380, rgb is 0x112233 and alpha is 0x80, giving
                // ARGB 0x80112233.
                int rgb = (int) (rgba >>> 8);
                int alpha = (int) (rgba & 0xFF);
                return new ColorUIResource(new Color(rgb | (alpha << 24), true));
            }
            // For #RRGGBB, the int constructor ignores the top byte, so the colour is opaque.
            return new ColorUIResource((int) rgba);
        }
        if (v.startsWith(INSETS_PREFIX)) {
            String[] parts = v.substring(INSETS_PREFIX.length()).split(",");
            // Fewer than four comma-separated numbers throw ArrayIndexOutOfBoundsException; parts
            // beyond four are ignored.
            return new InsetsUIResource(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                Integer.parseInt(parts[2].trim()), Integer.parseInt(parts[3].trim()));
        }
        if (v.startsWith(FONT_PREFIX)) {
            return new FontUIResource(Font.decode(v.substring(FONT_PREFIX.length())));
        }
        // Digits with an optional minus; a number outside int range throws NumberFormatException.
        if (v.matches("-?\\d+")) {
            return Integer.valueOf(v);
        }
        if ("true".equals(v) || "false".equals(v)) {
            return Boolean.valueOf(v);
        }
        return v;
    }

    /**
     * Dark variant of a light colour: greys are flipped in brightness (white backgrounds turn
     * dark, dark texts turn light), strong colours only get a little dimmer.
     */
    static Color darken(Color color, boolean blueTint) {
        float[] hsb = Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null);
        float hue = hsb[0];
        float saturation = hsb[1];
        float brightness = hsb[2];
        // Saturation below 0.25 counts as grey. White (brightness 1) maps to 0.12 and black (0) to
        // 0.90, so the range is squeezed as well as flipped.
        if (saturation < 0.25f) {
            brightness = 0.12f + (1f - brightness) * 0.78f;
            if (blueTint) {
                // With the blue tint, hue becomes 0.6 with at least 0.35 saturation, so white
                // becomes a dark blue at brightness 0.12.
                hue = 0.6f;
                saturation = Math.max(saturation, 0.35f);
            }
        } else {
            brightness = brightness * 0.9f;
        }
        // HSBtoRGB sets the alpha byte to opaque; masking it off lets the original alpha be put
        // back.
        int rgb = Color.HSBtoRGB(hue, saturation, brightness) & 0xFFFFFF;
        return new ColorUIResource(new Color(rgb | (color.getAlpha() << 24), true));
    }
}
