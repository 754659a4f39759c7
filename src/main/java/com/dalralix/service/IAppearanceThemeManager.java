package com.dalralix.service;

import com.dalralix.ui.components.IAppearanceThemeObservable;

import java.awt.Component;
import java.awt.Font;

/**
 * Holds the platform look: the colour theme (installed as UIManager keys), the zoom mode that
 * scales fonts, icons and sizes, and the components that follow theme and zoom changes.
 */
public interface IAppearanceThemeManager {

    /**
     * Zoom modes; the ratio scales every font, icon and fixed size of the kit.
     */
    enum ZoomMode {
        STANDARD(1f),
        LARGE_110(1.1f),
        LARGE_125(1.25f),
        LARGE_150(1.5f);

        private final float ratio;

        ZoomMode(float ratio) {
            this.ratio = ratio;
        }

        public float getRatio() {
            return ratio;
        }
    }

    /**
     * Colour themes. CUSTOM is read from a user file of UIManager keys over the light theme.
     */
    enum AppearanceTheme {
        LIGHT,
        DARK,
        DARK_BLUE,
        CUSTOM
    }

    /**
     * @return the UIManager font under the key, scaled by the current zoom mode
     */
    Font getFont(String lafPropertyFont);

    /**
     * As {@link #getFont(String)}, in a family able to show the given language (null: the UI
     * language).
     */
    Font getFont(String lafPropertyFont, String languageCode);

    /**
     * @return a shared font instance of the given family, style and size
     */
    Font getCachedFont(String family, int style, int size);

    ZoomMode getCurrentZoomMode();

    AppearanceTheme getCurrentTheme();

    /**
     * Registers an object told about theme and zoom changes. It is held weakly, so registering
     * never keeps a component alive.
     */
    void addAppearanceThemeChangeListener(IAppearanceThemeObservable observable);

    /**
     * Re-applies fonts after the UI language changed (another script may need another family).
     */
    void updateFont();

    /**
     * Applies the theme and/or the zoom mode to the component and every component inside it.
     */
    void processContainerRecursively(Component component, boolean applyTheme, boolean applyZoom);

    void changeZoomMode(ZoomMode zoomMode);

    void changeAppearanceTheme(AppearanceTheme theme);

    /**
     * @param customThemePath for CUSTOM, the XML properties file with the theme's keys
     */
    void changeAppearanceTheme(AppearanceTheme theme, String customThemePath);
}
