/*
 * Lists the dialog's selectable languages, each tying a language-only Locale to a localization key
 * for its display name and a flag icon resource name. The key is used only by toString, which
 * looks the name up through LocalizationManager on every call.
 */
package com.dalralix.login.controller;

import com.dalralix.login.localization.LocalizationManager;

import java.util.Locale;

/**
 * Languages of the login dialog.
 */
public enum Language {
    /**
     * Some constants use the JDK's Locale constants and others new Locale with a language code;
     * both give locales with no country.
     */
    ARABIC(new Locale("ar"), "menu.item.lang.arabic", "flags/menu_flag_ar.png"),
    AZERBAIJAN(new Locale("az"), "menu.item.lang.azerbaijan", "flags/menu_flag_az.png"),
    BULGARIAN(new Locale("bg"), "menu.item.lang.bulgarian", "flags/menu_flag_bg.png"),
    CHINESE(Locale.CHINESE, "menu.item.lang.china", "flags/menu_flag_cn.png"),
    CZECH(new Locale("cs"), "menu.item.lang.czech", "flags/menu_flag_cz.png"),
    ENGLISH(Locale.ENGLISH, "menu.item.lang.english", "flags/menu_flag_gb.png"),
    FRENCH(Locale.FRENCH, "menu.item.lang.french", "flags/menu_flag_fr.png"),
    GEORGIAN(new Locale("ka"), "menu.item.lang.georgian", "flags/menu_flag_ka.png"),
    GERMAN(Locale.GERMAN, "menu.item.lang.german", "flags/menu_flag_de.png"),
    HUNGARIAN(new Locale("hu"), "menu.item.lang.hungarian", "flags/menu_flag_hu.png"),
    ITALIAN(Locale.ITALIAN, "menu.item.lang.italian", "flags/menu_flag_it.png"),
    JAPANESE(Locale.JAPANESE, "menu.item.lang.japanese", "flags/menu_flag_jp.png"),
    KOREAN(Locale.KOREAN, "menu.item.lang.korean", "flags/menu_flag_ko.png"),
    MONGOLIAN(new Locale("mn"), "menu.item.lang.mongolian", "flags/menu_flag_mn.png"),
    PERSIAN(new Locale("fa"), "menu.item.lang.farsi", "flags/menu_flag_fa.png"),
    POLISH(new Locale("pl"), "menu.item.lang.polish", "flags/menu_flag_pl.png"),
    PORTUGUESE(new Locale("pt"), "menu.item.lang.portuguese", "flags/menu_flag_pt.png"),
    ROMANIAN(new Locale("ro"), "menu.item.lang.romanian", "flags/menu_flag_ro.png"),
    RUSSIAN(new Locale("ru"), "menu.item.lang.russian", "flags/menu_flag_ru.png"),
    SPANISH(new Locale("es"), "menu.item.lang.spanish", "flags/menu_flag_es.png"),
    TURKISH(new Locale("tr"), "menu.item.lang.turkish", "flags/menu_flag_tr.png"),
    UKRAINIAN(new Locale("uk"), "menu.item.lang.ukrainian", "flags/menu_flag_uk.png");

    private final Locale locale;
    private final String textKey;
    private final String iconName;

    Language(Locale locale, String textKey, String iconName) {
        this.locale = locale;
        this.textKey = textKey;
        this.iconName = iconName;
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * Icon names use their own codes, which differ from the locale's for some entries: CZECH has
     * locale cs but menu_flag_cz.png, and ENGLISH has en but menu_flag_gb.png, so neither can be
     * derived from the other.
     */
    public String getIconName() {
        return iconName;
    }

    /** The language combo shows the name in the current dialog language. */
    @Override
    public String toString() {
        // Since this returns localized text, String.valueOf or logging shows the translated name
        // rather than the constant; use name() for a stable identifier.
        return LocalizationManager.getText(textKey);
    }
}
