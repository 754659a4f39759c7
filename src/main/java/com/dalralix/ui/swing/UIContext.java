package com.dalralix.ui.swing;

import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.util.OperatingSystemType;

/**
 * Facts about where the user interface runs: the operating system and whether the UI language is
 * an East Asian one (where rising prices are shown in red).
 */
public final class UIContext {

    /**
     * Operating system families.
     */
    public enum OsType {
        WINDOWS,
        MACOSX,
        LINUX,
        OTHER
    }

    private UIContext() {
    }

    public static OsType getOperatingSystemType() {
        if (OperatingSystemType.WINDOWS) {
            return OsType.WINDOWS;
        }
        if (OperatingSystemType.MACOSX) {
            return OsType.MACOSX;
        }
        if (OperatingSystemType.LINUX) {
            return OsType.LINUX;
        }
        return OsType.OTHER;
    }

    /**
     * @return whether the UI language is Chinese, Japanese or Korean
     */
    public static boolean isAsian() {
        LocalizationManager.Language language = LocalizationManager.getLanguage();
        return language == LocalizationManager.Language.CHINESE || language == LocalizationManager.Language.JAPANESE
            || language == LocalizationManager.Language.KOREAN;
    }
}
