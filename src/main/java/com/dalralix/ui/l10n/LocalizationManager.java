/*
 * Holds the application's current language and its loaded property bundles, answers text lookups
 * by key, and re-localizes registered objects when the language changes. Objects register through
 * the add methods and are kept by weak references in a shared list guarded by its own lock. A
 * language change runs on the Swing event thread. It sets the JVM and Swing default locale, saves
 * the choice to user preferences, reloads the bundle and then calls back every live registrant.
 * Lookups resolve a bundle per language, and the English bundle read at class initialization
 * serves as the fallback for missing or empty translations. The current language also decides
 * which installed font families are offered.
 */
package com.dalralix.ui.l10n;

import com.dalralix.service.IAppearanceThemeManager;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.l10n.utils.LocalizationPropertyResourceBundle;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Localization manager. Keeps user selected language and localizes registered objects
 * when the language changes.
 */
public class LocalizationManager {

    /**
     * Name of the preferences node, under both the user and the system root, where the selected
     * locale is read and stored.
     */
    public static final String COMMON_NODE = "common";
    private static final Logger LOGGER = LoggerFactory.getLogger(LocalizationManager.class);
    /**
     * All localization files path
     */
    private static final String RESOURCE_BUNDLE_PATH = "res/l10n/";
    /**
     * Locale files type
     */
    private static final String PROPERTIES = ".properties";
    /**
     * Weakly referenced objects that are re-localized when the language changes.
     */
    private static final List<WeakReference<ILocalizable>> CACHE = new ArrayList<WeakReference<ILocalizable>>(2000);
    /**
     * Current selected application language
     */
    private static Language currentLanguage = Language.ENGLISH;
    /**
     * Resource bundle, what holds selected language information
     */
    private static ResourceBundle bundle = null;
    /**
     * English bundle, filled by loadBundle only while it is still null and English is current,
     * which is the case during class initialization; every other language falls back to it, while
     * bundle holds the result of later loads.
     */
    private static ResourceBundle engBundle;
    /**
     * Preferences key under which the selected locale is stored
     */
    public static final String SELECTED_LOCALE = "selectedLocale";

    /**
     * Simple add localizable object into cache
     *
     * @param localizable object what have to be localized
     */
    public static void addLocalizable(ILocalizable localizable) {
        // Registration comes first so that later language changes reach this object; the immediate
        // localize call then gives it the current texts without waiting for such a change.
        simplyAddLocalizable(localizable);

        localizable.localize();
    }

    /**
     * addLocalizable but with no localization
     */
    public static void simplyAddLocalizable(ILocalizable localizable) {
        synchronized (CACHE) {
            // There is no duplicate check, so an object registered twice is localized twice per
            // change. The weak reference lets the object be collected while still listed;
            // removeLocalizable and fireLanguageChanged prune cleared entries.
            CACHE.add(new WeakReference<ILocalizable>(localizable));
        }
    }

    /**
     * Remove selected localizable object from cache
     */
    public static void removeLocalizable(ILocalizable localizable) {
        synchronized (CACHE) {
            Iterator<WeakReference<ILocalizable>> it = CACHE.iterator();

            while (it.hasNext()) {
                ILocalizable ref = it.next().get();

                // Cleared references met on the way are dropped as well. The loop stops at the
                // first match, so only one duplicate goes; e.g. entries [cleared, X, X] with X
                // removed leave [X].
                if (ref == null || ref == localizable) {
                    it.remove();
                    if (ref == localizable) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * @return current language
     */
    public static Language getLanguage() {
        return currentLanguage;
    }

    /**
     * Set current language
     */
    static synchronized void setLanguage(Language language) {
        // Shares the class lock with loadBundle and getBundle.
        currentLanguage = language;
        // Both defaults change, so components and formatters created afterwards start with the new
        // locale; existing components are updated in fireLanguageChanged.
        Locale.setDefault(language.locale);
        JComponent.setDefaultLocale(language.locale);
    }

    /**
     * Change application language runtime mode
     */
    public static void changeLanguage(final Language language) {
        // The whole change runs later on the event dispatch thread, so callers on any thread
        // return before the switch, and the callbacks touch Swing components only on that thread.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Order matters: loadBundle reads currentLanguage, so it must follow setLanguage,
                // and the listeners must run after the new bundle is in place or they would read
                // the old texts.
                setLanguage(language);
                saveSelectedLocale(language.locale);
                loadBundle();
                fireLanguageChanged();
            }
        });
    }

    /**
     * Creates a new resource bundle for the currently selected localization, based on the
     * language of its locale. If no particular file found, will throw exception.
     */
    static synchronized void loadBundle() {

        // The file name uses only the locale's language code, e.g. Locale.GERMAN gives
        // res/l10n/de.properties, so country variants share one file.
        InputStream inputStream = LocalizationManager.class.getClassLoader().getResourceAsStream(RESOURCE_BUNDLE_PATH + currentLanguage.locale.getLanguage() + PROPERTIES);
        if (inputStream == null) {
            // Thrown to the caller; the static block below does not catch it, so during class
            // initialization it makes initialization fail.
            throw new MissingResourceException("Localization file not found", LocalizationManager.class.getSimpleName(), currentLanguage.locale.getLanguage());
        }

        // Read as UTF-8 so that non-Latin texts load as written; a read or parse failure is only
        // logged and leaves the earlier bundle in place.
        try (InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8")) {
            // English lands in engBundle only the first time; later loads, English included, go
            // into bundle, so choosing English again after another language fills bundle with the
            // English texts.
            if (engBundle == null && currentLanguage.equals(Language.ENGLISH)) {
                engBundle = new LocalizationPropertyResourceBundle(reader);
            } else {
                bundle = new LocalizationPropertyResourceBundle(reader);
            }
        } catch (Exception ex) {
            LOGGER.warn("Unable to load resource bundle for [" + currentLanguage.locale + "] due : " + ex.getMessage());
        }
    }

    /**
     * Update all locale specific objects
     */
    static void fireLanguageChanged() {
        List<WeakReference<ILocalizable>> copiedList ;
        synchronized (CACHE) {
            // The snapshot is taken under the lock, so localize callbacks run without holding it
            // and may add or remove registrants without disturbing this loop.
            copiedList = new ArrayList<>(CACHE);
        }

        for (WeakReference<ILocalizable> ref: copiedList) {
            ILocalizable localizable = ref.get();
            if (localizable != null) {
                // Components also get the new locale directly, because setDefaultLocale only
                // affects components created afterwards.
                if (localizable instanceof Component) {
                    ((Component) localizable).setLocale(currentLanguage.locale);
                }
                localizable.localize();
            } else {
                synchronized (CACHE) {
                    // The collected entry is removed from the live list; the snapshot being
                    // iterated stays unchanged.
                    CACHE.remove(ref);
                }
            }
        }

        IAppearanceThemeManager appearanceThemeManager = UICoreServiceProvider.getAppearanceThemeManager();
        // When no theme manager is available, the font refresh is skipped.
        if (appearanceThemeManager != null) {
            appearanceThemeManager.updateFont();
        }

        Window[] windows = Window.getWindows();
        for (Window window : windows) {
            // ComponentOrientation derives right-to-left from the locale's language, so switching
            // to Arabic or Persian mirrors every window and switching back restores left-to-right.
            window.applyComponentOrientation(ComponentOrientation.getOrientation(currentLanguage.locale));
        }
    }

    /**
     * Current-language shorthand; getTextForLang holds the fallback chain.
     */
    public static String getText(String key) {
        return getTextForLang(getLanguage(), key);
    }

    public static String getTextWithArguments(String key, Object... arguments) {
        return getTextForLangWithArgs(getLanguage(), key, arguments);
    }

    public static String getTextWithArgumentKeys(String key, Object... argumentKeys) {
        return getTextForLangWithArgKeys(getLanguage(), key, argumentKeys);
    }

    public static String getTextForLang(Language language, String key) {
        // Null or empty keys come back unchanged without any lookup.
        if (key == null || key.isEmpty()) {
            return key;
        }
        try {
            return getTranslation(language, key);
        } catch (MissingResourceException ex) {
            LOGGER.warn(ex.getMessage());
            // A missing key is retried once in English, and if English lacks it too, the key
            // itself is returned. E.g. key menu.x absent in both: the German lookup logs a
            // warning, the English retry logs another and returns "menu.x".
            return Language.ENGLISH.equals(language) ? key : getTextForLang(Language.ENGLISH, key);
        }
    }

    private static synchronized ResourceBundle getBundle(Language newLanguage) {
        // English always resolves to engBundle, even when English is also the current language.
        if (Language.ENGLISH.equals(newLanguage)) {
            return engBundle;
        }
        ResourceBundle newBundle = null;
        try {
            // The current non-English language reuses the loaded bundle; any other language is
            // read from its file on every call, with no caching.
            if (currentLanguage.equals(newLanguage)) {
                return bundle;
            }
            Locale newLocale = newLanguage.locale;
            // The loop only checks that some enum value has this locale; the file is then found by
            // the locale's language code, as in loadBundle.
            for (Language language : Language.values()) {
                if (!language.locale.equals(newLocale)) {
                    continue;
                }
                InputStream inputStream = LocalizationManager.class.getClassLoader().getResourceAsStream(RESOURCE_BUNDLE_PATH + newLocale.getLanguage() + PROPERTIES);
                if (inputStream == null) {
                    // The outer catch below takes this, so getBundle never throws for a missing
                    // file; it logs and falls back instead.
                    throw new MissingResourceException("Localization file not found", LocalizationManager.class.getSimpleName(), newLocale.getLanguage());
                }
                try (InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8")) {
                    newBundle = new LocalizationPropertyResourceBundle(reader);
                } catch (Exception ex) {
                    LOGGER.error("Unable to load resource bundle for [" + newLocale + "] due : " + ex.getMessage());
                }
                break;
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
        // Used when the other language could not be loaded: the current bundle if there is one,
        // otherwise English, which is null if its own load failed.
        if (newBundle == null) {
            if (bundle != null) {
                return bundle;
            }
            return engBundle;
        }
        return newBundle;
    }

    public static String getTextForLangWithArgs(Language language, String key, Object... arguments) {
        if (key == null || key.isEmpty()) {
            return key;
        }
        try {
            String pattern = getTranslation(language, key);
            // Arguments fill the {0}, {1} placeholders by position, e.g. pattern "{0} of {1}" with
            // 3 and 10 gives "3 of 10". When English also lacks the key, the raw key is returned
            // unformatted.
            return MessageFormat.format(pattern, arguments);
        } catch (MissingResourceException ex) {
            LOGGER.warn(ex.getMessage());
            return Language.ENGLISH.equals(language) ? key : getTextForLangWithArgs(Language.ENGLISH, key, arguments);
        }
    }

    public static String getTextForLangWithArgKeys(Language language, String key, Object... argumentKeys) {
        if (key == null || key.isEmpty()) {
            return key;
        }
        try {
            String pattern = getTranslation(language, key);
            // Each argument is itself a key, cast to String and translated in the same language; a
            // missing argument key stays as given. E.g. "Open {0}" with argument key menu.file
            // gives "Open File" if menu.file maps to File, else "Open menu.file".
            Object[] paramsArray = new Object[argumentKeys.length];
            for (int i = 0; i < argumentKeys.length; i++) {
                try {
                    paramsArray[i] = getTranslation(language, (String) argumentKeys[i]);
                } catch (MissingResourceException ex) {
                    paramsArray[i] = argumentKeys[i];
                }
            }
            return MessageFormat.format(pattern, paramsArray);
        } catch (MissingResourceException ex) {
            LOGGER.warn(ex.getMessage());
            return Language.ENGLISH.equals(language) ? key : getTextForLangWithArgKeys(Language.ENGLISH, key, argumentKeys);
        }
    }

    /**
     * Determines previously selected locale that is saved in "common" node of user
     * preferences, or else of system preferences.
     *
     * If nothing is stored there, takes the JVM default locale and tries to match it with
     * available languages set. If nothing matches, return Locale.ENGLISH.
     */
    public static Locale getSelectedLocale() {
        // User preferences win over system preferences; only when neither holds a value does the
        // JVM default locale decide.
        final Preferences node = Preferences.userRoot().node(COMMON_NODE);

        String locale = node.get(SELECTED_LOCALE, null);
        if (locale == null) {
            locale = Preferences.systemRoot().node(COMMON_NODE).get(SELECTED_LOCALE, null);
        }

        if (locale != null) {
            // The stored text is taken whole as the language part, which matches what
            // saveSelectedLocale writes for language-only locales such as "de".
            return new Locale(locale);
        }
        Locale defaultLocale = Locale.getDefault();
        for (Language language : Language.values()) {
            // Only language codes are compared, so a default of French in Canada maps to FRENCH.
            if (language.locale.getLanguage().equals(defaultLocale.getLanguage())) {
                return language.locale;
            }
        }
        return Locale.ENGLISH;
    }

    /**
     * Saves currently selected by user locale in user preferences common node. Stores
     * it under {@code SELECTED_LOCALE} key.
     */
    public static void saveSelectedLocale(Locale locale) {
        if (locale == null) {
            return;
        }

        final Preferences node = Preferences.userRoot().node(COMMON_NODE);
        // Only the user node is written; the system node that getSelectedLocale also reads is
        // never written here.
        node.put(SELECTED_LOCALE, locale.toString());
    }

    /**
     * Clear cache.
     */
    public static void clearCache() {
        synchronized (CACHE) {
            // Registrants are forgotten, not updated, so none of them is localized on later
            // changes until it is registered again.
            CACHE.clear();
        }
    }

    /**
     * Checks the current language bundle and then the English bundle for the key.
     */
    public static boolean containsKey(String key) {
        boolean contains = false;

        // This local hides the static bundle field; it holds whatever getBundle resolves for the
        // current language.
        ResourceBundle bundle = getBundle(getLanguage());

        if (bundle != null) {
            contains = bundle.containsKey(key);
        }
        // A key found only in English still counts, matching the English fallback of the text
        // lookups.
        if (!contains) {
            bundle = getBundle(Language.ENGLISH);
            if (bundle != null) {
                contains = bundle.containsKey(key);
            }
        }

        return contains;
    }

    /**
     * Looks the key up in the bundle of the given language, falling back to the English
     * bundle when the translation is empty. Returns an empty string if no bundle is available.
     */
    private static String getTranslation(Language language, String key) {
        // Starting from an empty string means a null bundle yields "" rather than null.
        String translation = "";

        ResourceBundle bundle = getBundle(language);

        if (bundle != null) {
            // getString throws MissingResourceException for an absent key, and that exception
            // reaches the caller, so the English retry below covers only keys that are present
            // with an empty value.
            translation = bundle.getString(key);
        }
        if (translation.isEmpty() && language != Language.ENGLISH) {
            bundle = getBundle(Language.ENGLISH);
            if (bundle != null) {
                translation = bundle.getString(key);
            }
        }

        return translation;
    }

    /**
     * Each supported language with its locale, the keys of its short and long display names, and
     * the path of its flag icon.
     */
    public enum Language {
        ARABIC(new Locale("ar"), "short.menu.item.lang.arabic", "menu.item.lang.arabic", "flags/menu_flag_ar.png"),
        AZERBAIJAN(new Locale("az"), "short.menu.item.lang.azerbaijan", "menu.item.lang.azerbaijan", "flags/menu_flag_az.png"),
        BULGARIAN(new Locale("bg"), "short.menu.item.lang.bulgarian", "menu.item.lang.bulgarian", "flags/menu_flag_bg.png"),
        CHINESE(Locale.CHINESE, "short.menu.item.lang.china", "menu.item.lang.china", "flags/menu_flag_cn.png"),
        CZECH(new Locale("cs"), "short.menu.item.lang.czech", "menu.item.lang.czech", "flags/menu_flag_cz.png"),
        ENGLISH(Locale.ENGLISH, "short.menu.item.lang.english", "menu.item.lang.english", "flags/menu_flag_gb.png"),
        FRENCH(Locale.FRENCH, "short.menu.item.lang.french", "menu.item.lang.french", "flags/menu_flag_fr.png"),
        GEORGIAN(new Locale("ka"), "short.menu.item.lang.georgian", "menu.item.lang.georgian", "flags/menu_flag_ka.png"),
        KOREAN(Locale.KOREAN, "short.menu.item.lang.korean", "menu.item.lang.korean", "flags/menu_flag_ko.png"),
        GERMAN(Locale.GERMAN, "short.menu.item.lang.german", "menu.item.lang.german", "flags/menu_flag_de.png"),
        HUNGARIAN(new Locale("hu"), "short.menu.item.lang.hungarian", "menu.item.lang.hungarian", "flags/menu_flag_hu.png"),
        ITALIAN(Locale.ITALIAN, "short.menu.item.lang.italian", "menu.item.lang.italian", "flags/menu_flag_it.png"),
        JAPANESE(Locale.JAPANESE, "short.menu.item.lang.japanese", "menu.item.lang.japanese", "flags/menu_flag_jp.png"),
        PERSIAN(new Locale("fa"), "short.menu.item.lang.farsi", "menu.item.lang.farsi", "flags/menu_flag_fa.png"),
        POLISH(new Locale("pl"), "short.menu.item.lang.polish", "menu.item.lang.polish", "flags/menu_flag_pl.png"),
        PORTUGUESE(new Locale("pt"), "short.menu.item.lang.portuguese", "menu.item.lang.portuguese", "flags/menu_flag_pt.png"),
        ROMANIAN(new Locale("ro"), "short.menu.item.lang.romanian", "menu.item.lang.romanian", "flags/menu_flag_ro.png"),
        RUSSIAN(new Locale("ru"), "short.menu.item.lang.russian", "menu.item.lang.russian", "flags/menu_flag_ru.png"),
        SPANISH(new Locale("es"), "short.menu.item.lang.spanish", "menu.item.lang.spanish", "flags/menu_flag_es.png"),
        TURKISH(new Locale("tr"), "short.menu.item.lang.turkish", "menu.item.lang.turkish", "flags/menu_flag_tr.png"),
        UKRAINIAN(new Locale("uk"), "short.menu.item.lang.ukrainian", "menu.item.lang.ukrainian", "flags/menu_flag_uk.png"),
        MONGOLIAN(new Locale("mn"), "short.menu.item.lang.mongolian", "menu.item.lang.mongolian", "flags/menu_flag_mn.png");

        public final Locale locale;
        public final String shortKey;
        public final String longKey;
        public final String iconName;

        Language(Locale locale, String shortKey, String longKey, String iconName) {
            this.locale = locale;
            this.shortKey = shortKey;
            this.longKey = longKey;
            this.iconName = iconName;
        }

        @Override
        public String toString() {
            // The short name is looked up in the current language, so the same constant prints
            // differently after a language change.
            return LocalizationManager.getText(shortKey);
        }

        public String getIconName() {
            return iconName;
        }
    }

    /**
     * Font families offered while Japanese is current; getSupportedFontNames intersects this list
     * with the installed families.
     */
    private static final List<String> JAPANESE_FONTNAMES = new ArrayList<String>(30);
    static {
        JAPANESE_FONTNAMES.add("Arial Unicode");
        JAPANESE_FONTNAMES.add("Dialog");
        JAPANESE_FONTNAMES.add("DialogInput");
        JAPANESE_FONTNAMES.add("Meiryo UI");
        JAPANESE_FONTNAMES.add("Microsoft JhengHei");
        JAPANESE_FONTNAMES.add("Microsoft JhengHei Light");
        JAPANESE_FONTNAMES.add("Microsoft JhengHei UI");
        JAPANESE_FONTNAMES.add("Microsoft JhengHei UI Light");
        JAPANESE_FONTNAMES.add("Microsoft YaHei");
        JAPANESE_FONTNAMES.add("Microsoft YaHei Light");
        JAPANESE_FONTNAMES.add("Microsoft YaHei UI");
        JAPANESE_FONTNAMES.add("Microsoft YaHei UI Light");
        JAPANESE_FONTNAMES.add("Monospaced");
        JAPANESE_FONTNAMES.add("MS UI Gothic");
        JAPANESE_FONTNAMES.add("NSimSun");
        JAPANESE_FONTNAMES.add("SansSerif");
        JAPANESE_FONTNAMES.add("Serif");
        JAPANESE_FONTNAMES.add("SimSun");
        JAPANESE_FONTNAMES.add("Yu Gothic UI");
        JAPANESE_FONTNAMES.add("Yu Gothic UI Light");
        JAPANESE_FONTNAMES.add("Yu Gothic UI Semibold");
        JAPANESE_FONTNAMES.add("Yu Gothic UI Semilight");
        JAPANESE_FONTNAMES.add("メイリオ");
        JAPANESE_FONTNAMES.add("游ゴシック");
        JAPANESE_FONTNAMES.add("游ゴシック Light");
        JAPANESE_FONTNAMES.add("游ゴシック Medium");
    }

    /**
     * Font families offered while Chinese is current, used the same way as the Japanese list.
     */
    private static final List<String> CHINESE_FONTNAMES = new ArrayList<String>(30);
    static {
        CHINESE_FONTNAMES.add("Arial Unicode MS");
        CHINESE_FONTNAMES.add("Dialog");
        CHINESE_FONTNAMES.add("DialogInput");
        CHINESE_FONTNAMES.add("Microsoft JhengHei");
        CHINESE_FONTNAMES.add("Microsoft JhengHei UI");
        CHINESE_FONTNAMES.add("Microsoft JhengHei UI Light");
        CHINESE_FONTNAMES.add("Microsoft YaHei");
        CHINESE_FONTNAMES.add("Microsoft YaHei Light");
        CHINESE_FONTNAMES.add("Microsoft YaHei UI");
        CHINESE_FONTNAMES.add("Microsoft YaHei UI Light");
        CHINESE_FONTNAMES.add("Monospaced");
        CHINESE_FONTNAMES.add("NSimSun");
        CHINESE_FONTNAMES.add("SansSerif");
        CHINESE_FONTNAMES.add("Serif");
        CHINESE_FONTNAMES.add("SimSun");
        CHINESE_FONTNAMES.add("微軟正黑體");
        CHINESE_FONTNAMES.add("微軟正黑體 Light");
        CHINESE_FONTNAMES.add("微软正黑体");
        CHINESE_FONTNAMES.add("微软正黑体 Light");
    }

    /**
     * Font families offered while Korean is current, with native spellings listed next to the
     * Latin ones so that either form matches.
     */
    private static final List<String> KOREAN_FONTNAMES = new ArrayList<String>(30);
    static {
        KOREAN_FONTNAMES.add("AppleGothic");
        KOREAN_FONTNAMES.add("애플고딕");
        KOREAN_FONTNAMES.add("Arial Unicode MS");
        KOREAN_FONTNAMES.add("Dotum");
        KOREAN_FONTNAMES.add("돋움");
        KOREAN_FONTNAMES.add("DotumChe");
        KOREAN_FONTNAMES.add("돋움체");
        KOREAN_FONTNAMES.add("Droid Sans Fallback");
        KOREAN_FONTNAMES.add("Gulim");
        KOREAN_FONTNAMES.add("굴림");
        KOREAN_FONTNAMES.add("GulimChe");
        KOREAN_FONTNAMES.add("굴림체");
        KOREAN_FONTNAMES.add("Malgun Gothic");
        KOREAN_FONTNAMES.add("맑은 고딕");
        KOREAN_FONTNAMES.add("New Gulim");
        KOREAN_FONTNAMES.add("새굴림");
        KOREAN_FONTNAMES.add("Gulim Old Hangul Jamo");
        KOREAN_FONTNAMES.add("Apple SD Gothic Neo");
        KOREAN_FONTNAMES.add("애플 SD 산돌고딕 Neo");
        KOREAN_FONTNAMES.add("UnDotum");
        KOREAN_FONTNAMES.add("은돋움");
        KOREAN_FONTNAMES.add("UnShinmun");
        KOREAN_FONTNAMES.add("은신문");
        KOREAN_FONTNAMES.add("Baekmuk Gulim");
        KOREAN_FONTNAMES.add("백묵굴림");
        KOREAN_FONTNAMES.add("Seoul Namsan");
        KOREAN_FONTNAMES.add("서울남산체");
        KOREAN_FONTNAMES.add("Nanum Gothic");
        KOREAN_FONTNAMES.add("나눔고딕");
        KOREAN_FONTNAMES.add("Hamchorom Dotum");
        KOREAN_FONTNAMES.add("함초롬돋움");
        KOREAN_FONTNAMES.add("Jieubsida Dodum");
        KOREAN_FONTNAMES.add("지읍시다돋움");
    }

    // Load the bundle of the initial language when the class is initialized
    static {
        // This block runs after every static field above it is set, so currentLanguage is still
        // ENGLISH and the English file is read into engBundle.
        loadBundle();
    }

    public static String[] getSupportedFontNames() {
        // All installed families; only Japanese, Chinese and Korean narrow the list, and every
        // other language gets it in full.
        String[] fontNames = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        if (currentLanguage == Language.JAPANESE) {
            List<String> fontList = new LinkedList<String>(Arrays.asList(fontNames));
            // retainAll keeps the installed names found in the list, in installed order; names
            // must match exactly, so a family listed under another spelling is dropped.
            fontList.retainAll(JAPANESE_FONTNAMES);
            fontNames = fontList.toArray(new String[fontList.size()]);
        } else if (currentLanguage == Language.CHINESE) {
            List<String> fontList = new LinkedList<String>(Arrays.asList(fontNames));
            fontList.retainAll(CHINESE_FONTNAMES);
            fontNames = fontList.toArray(new String[fontList.size()]);
        } else if (currentLanguage == Language.KOREAN) {
            List<String> fontList = new LinkedList<String>(Arrays.asList(fontNames));
            fontList.retainAll(KOREAN_FONTNAMES);
            fontNames = fontList.toArray(new String[fontList.size()]);
        }
        return fontNames;
    }

}
