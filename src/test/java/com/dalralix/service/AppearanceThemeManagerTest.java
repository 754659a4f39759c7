/*
 * These tests run theme and zoom changes on the manager from UICoreServiceProvider on the Swing
 * thread. They then check the UIManager colours, the scaled fonts and the calls received by a
 * registered observable. The manager is used across tests, so @After restores LIGHT and STANDARD.
 */
package com.dalralix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalralix.ui.components.IAppearanceThemeObservable;

import java.awt.Color;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Test;

/**
 * Theme and zoom changes install the theme's UIManager keys, scale the fonts and reach the
 * registered objects.
 */
public class AppearanceThemeManagerTest {

    private final IAppearanceThemeManager manager = UICoreServiceProvider.getAppearanceThemeManager();

    @After
    public void backToDefaults() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            manager.changeAppearanceTheme(IAppearanceThemeManager.AppearanceTheme.LIGHT);
            manager.changeZoomMode(IAppearanceThemeManager.ZoomMode.STANDARD);
        });
    }

    /**
     * Returns the HSB brightness, from 0 to 1, so light and dark backgrounds can be compared
     * without fixed colour values.
     */
    private static float brightness(Color c) {
        return Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null)[2];
    }

    @Test
    public void darkThemeAndZoomReachRegisteredObjects() throws Exception {
        AtomicInteger themes = new AtomicInteger();
        AtomicInteger zooms = new AtomicInteger();
        IAppearanceThemeObservable observable = new IAppearanceThemeObservable() {
            @Override
            public void applyNewTheme() {
                themes.incrementAndGet();
            }

            @Override
            public void applyZoomMode() {
                zooms.incrementAndGet();
            }
        };
        SwingUtilities.invokeAndWait(() -> {
            // Read before switching, so the dark background is compared against the light theme's.
            float light = brightness(UIManager.getColor("CommonPanel.background"));
            manager.addAppearanceThemeChangeListener(observable);

            manager.changeAppearanceTheme(IAppearanceThemeManager.AppearanceTheme.DARK);
            assertEquals(IAppearanceThemeManager.AppearanceTheme.DARK, manager.getCurrentTheme());
            assertTrue(brightness(UIManager.getColor("CommonPanel.background")) < light);
            // A single theme change calls applyNewTheme exactly once.
            assertEquals(1, themes.get());

            manager.changeZoomMode(IAppearanceThemeManager.ZoomMode.LARGE_150);
            // At LARGE_150, the CommonLabel font is expected to be 18 points.
            assertEquals(18, manager.getFont("CommonLabel.font").getSize());
            assertEquals(1, zooms.get());
        });
    }

    @Test
    public void unreadableCustomThemeKeepsTheCurrentOne() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // A theme file that cannot be found leaves the current LIGHT theme in place.
            manager.changeAppearanceTheme(IAppearanceThemeManager.AppearanceTheme.CUSTOM, "/no/such/theme.xml");
            assertEquals(IAppearanceThemeManager.AppearanceTheme.LIGHT, manager.getCurrentTheme());
        });
    }
}
