package com.dalralix.login.localization;

import com.dalralix.login.controller.Language;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Language of the login dialog. Texts come from the platform's l10n files through
 * {@link com.dalralix.ui.l10n.LocalizationManager}, which is switched along with the dialog so the
 * shared localizable components follow too. Dialog parts registered here are held weakly and
 * localized again on every change.
 */
public class LocalizationManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(LocalizationManager.class);

    private static final List<WeakReference<Localizable>> LOCALIZABLES = new ArrayList<WeakReference<Localizable>>();

    private static volatile Language currentLanguage = Language.ENGLISH;

    public static Language getCurrentLanguage() {
        return currentLanguage;
    }

    /**
     * Registers the part and localizes it at once.
     */
    public static void addLocalizable(Localizable localizable) {
        synchronized (LOCALIZABLES) {
            LOCALIZABLES.add(new WeakReference<Localizable>(localizable));
        }
        localizable.localize();
    }

    /**
     * Switches the dialog language; null keeps the current one.
     */
    public static void changeLanguage(Language language) {
        if (language == null) {
            return;
        }
        currentLanguage = language;
        com.dalralix.ui.l10n.LocalizationManager.Language uiLanguage = toUiLanguage(language);
        if (uiLanguage != com.dalralix.ui.l10n.LocalizationManager.getLanguage()) {
            com.dalralix.ui.l10n.LocalizationManager.changeLanguage(uiLanguage);
        }
        fireLanguageChanged();
    }

    /**
     * Localizes every registered part again; parts that were collected are dropped.
     */
    public static void fireLanguageChanged() {
        List<Localizable> alive = new ArrayList<Localizable>();
        synchronized (LOCALIZABLES) {
            Iterator<WeakReference<Localizable>> it = LOCALIZABLES.iterator();
            while (it.hasNext()) {
                Localizable localizable = it.next().get();
                if (localizable == null) {
                    it.remove();
                } else {
                    alive.add(localizable);
                }
            }
        }
        for (Localizable localizable : alive) {
            try {
                localizable.localize();
            } catch (Exception e) {
                LOGGER.error(e.getMessage(), e);
            }
        }
    }

    public static String getText(String key) {
        return com.dalralix.ui.l10n.LocalizationManager.getTextForLang(toUiLanguage(currentLanguage), key);
    }

    public static String getTextForLangWithArgs(Language language, String key, Object... arguments) {
        return com.dalralix.ui.l10n.LocalizationManager.getTextForLangWithArgs(toUiLanguage(language), key, arguments);
    }

    private static com.dalralix.ui.l10n.LocalizationManager.Language toUiLanguage(Language language) {
        for (com.dalralix.ui.l10n.LocalizationManager.Language l : com.dalralix.ui.l10n.LocalizationManager.Language.values()) {
            if (l.locale.getLanguage().equals(language.getLocale().getLanguage())) {
                return l;
            }
        }
        return com.dalralix.ui.l10n.LocalizationManager.Language.ENGLISH;
    }
}
