package com.dalralix.ui.swing;

import java.util.Locale;

/**
 * Marks components that behave differently under the macOS look and feel.
 */
public interface LookAndFeelSpecific {

    /** Whether the platform runs on macOS. */
    boolean MACOS = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH).startsWith("mac");
}
