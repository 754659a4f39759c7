package com.dalralix.ui.components;

/**
 * Something that follows the platform appearance: it re-reads its colours on a theme change and
 * its fonts and sizes on a zoom change.
 */
public interface IAppearanceThemeObservable {

    void applyNewTheme();

    void applyZoomMode();
}
