/*
 * Keeps a single shared registry of chart themes, named sets of element colors and line strokes,
 * and tracks the current one. Nine built-in themes serve as pristine templates; the working list
 * starts as clones of them and can gain, replace or lose user themes, while add, modify and remove
 * refuse template names. Selection is by case-insensitive name, falls back to a configured default
 * name when nothing matches, and may persist the chosen name through injected settings storage.
 * Weakly held listeners hear of additions, replacements and deletions; the initial default name
 * depends on the platform appearance theme and UIContext.isAsian.
 */
package com.dalralix.charts.persistence;

import com.dalralix.api.chart.IChartTheme;
import com.dalralix.api.chart.IChartTheme.ColoredElement;
import com.dalralix.api.chart.IChartTheme.Predefined;
import com.dalralix.api.chart.IChartTheme.StrokeElement;
import com.dalralix.service.IAppearanceThemeManager;
import com.dalralix.service.IAppearanceThemeManager.AppearanceTheme;
import com.dalralix.service.IAppearanceThemesSettingsStorage;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.swing.UIContext;

import java.awt.BasicStroke;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static java.awt.Color.decode;

/**
 * The private constructor leaves getInstance as the only way to obtain a manager. Every theme
 * template below is an instance field, so the manager holds its own set of templates rather than
 * sharing static ones.
 */
public final class ChartThemeManager implements IChartThemeManager {

    /**
     * Created by the first getInstance call and returned unchanged by every later call; nothing in
     * this class resets it.
     */
    private static IChartThemeManager instance;

    /**
     * new BasicStroke() takes the library defaults: width 1, square caps, miter joins, a miter
     * limit of 10 and no dash pattern, so grid lines are drawn solid.
     */
    static final BasicStroke solidStroke = new BasicStroke();
    /**
     * Width 1 with butt caps. The one-element dash array {2} is used for both the on and off
     * phases, so segments run 2 units on and 2 off, repeating every 4. The miter limit of 0 is
     * accepted only because the join is bevel; BasicStroke rejects a limit below 1 when the join
     * is JOIN_MITER.
     */
    static final BasicStroke fineDashedStroke = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, new float[] {2}, 0);
    /**
     * Dash array {1, 2} draws 1 unit on and 2 off, a period of 3, which gives a dotted line. All
     * three strokes are shared by every template and every clone; BasicStroke has no setters, so
     * one shared object cannot carry a change from one theme to another.
     */
    static final BasicStroke dotedStroke = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, new float[] {1, 2}, 0);

    /**
     * Pristine templates in initDefaults order. They are never inserted into THEMES themselves;
     * the constructor and restoreDefaultThemes insert clones, so edits made to working themes
     * leave these objects as they were built.
     */
    private final List<IChartTheme> DEFAULTS = new ArrayList<IChartTheme>();
    /**
     * Working list in insertion order: clones of the templates first, then themes added later.
     * Every lookup by name scans it front to back and takes the first case-insensitive match.
     */
    private final List<IChartTheme> THEMES = new ArrayList<IChartTheme>();
    /**
     * Maps each Predefined constant to the name of the template built from it, so
     * getTheme(Predefined) can reach the working copy in THEMES by name.
     */
    private final Map<Predefined, String> defaultsMap = new HashMap<Predefined, String>();

    /**
     * Optional until setSystemSettingsStorage is called. The private setTheme checks it for null
     * before saving, but setLastUsedTheme reads from it without a check.
     */
    private IAppearanceThemesSettingsStorage settingsStorage;

    /**
     * Weak references let a registered listener be garbage-collected once nothing else holds it. A
     * collected entry is then skipped by the fire methods and pruned only by removeChangeListener.
     */
    private final List<WeakReference<IChartThemeChangeListener>> listeners = new ArrayList<WeakReference<IChartThemeChangeListener>>();

    /**
     * Set only by the private setTheme, always to an object taken from THEMES; modify compares it
     * by identity. It stays null until a name lookup first succeeds.
     */
    private IChartTheme currentTheme;
    /**
     * Starts from Predefined.getDefault(), but the constructor overwrites it with the name
     * computed in getInstance. It is the fallback target whenever a name lookup fails, and the
     * name selected by setDefaultTheme, remove and restoreDefaultThemes.
     */
    private String defaultThemeName = Predefined.getDefault().getName();

    /**
     * Returns theme manager instance
     * @return theme manager instance
     */
    public static IChartThemeManager getInstance(){
        if (instance == null) {
            // The default name is computed only here, on first use; later changes of the platform
            // appearance reach this instance only through setDefaultThemeName.
            instance = new ChartThemeManager(getDefaultChartThemeName());
        }
        return instance;
    }

    /**
     * Runs after all field initializers, so the nine template fields are already built when
     * initDefaults reads them. Settings storage is still null here, so nothing the constructor
     * selects is persisted.
     */
    private ChartThemeManager(String defaultThemeName) {
        initDefaults();
        // used to prevent interferential changes
        for (IChartTheme theme : DEFAULTS) {
            // setTheme is needed rather than add: add refuses every default name, while with
            // THEMES still empty setTheme takes its add branch, which has no such check, and fires
            // chartThemeAdded to a listener list that is still empty.
            setTheme(theme.clone());
        }
        // The name must be stored before setDefaultTheme selects by it. If it matches no theme,
        // the fallback in the private setTheme stops at once because the name equals itself, and
        // currentTheme stays null.
        setDefaultThemeName(defaultThemeName);
        // Selects without saving, so building the manager never writes to settings storage.
        setDefaultTheme();
    }

    /**
     * Gets default theme based on current platform theme
     *
     * @return theme name
     */

    public static String getDefaultChartThemeName() {

        // A null appearance manager falls back to the light default below.
        IAppearanceThemeManager appThemeManager = UICoreServiceProvider.getAppearanceThemeManager();

        if (appThemeManager == null) {
            return getDefaultLightTheme().getName();
        }

        // Must not be null: a switch on a null enum value throws NullPointerException.
        AppearanceTheme platformTheme = appThemeManager.getCurrentTheme();

        // Example: DARK_BLUE with UIContext.isAsian() true returns the name of DARK_BLUE_ASIAN;
        // with isAsian false it returns the name of DARK_BLUE_DEFAULT.
        switch(platformTheme) {
        case LIGHT:
            return getDefaultLightTheme().getName();
        case DARK:
            return getDefaultDarkTheme().getName();
        case DARK_BLUE:
            return getDefaultDarkBlueTheme().getName();
        // Any AppearanceTheme constant other than the three above maps to the dark default.
        default:
            return getDefaultDarkTheme().getName();
        }
    }

    /**
     * @return the default dark theme
     */
    public static Predefined getDefaultDarkTheme() {
        // This getter and the light and dark-blue ones below each choose between two Predefined
        // constants by UIContext.isAsian() alone, read afresh on every call.
        if (UIContext.isAsian()) {
            return Predefined.BLUE_RED_ON_BLACK;
        }
        return Predefined.BLUE_WHITE_ON_BLACK;
    }
    /**
     * @return the default dark blue theme
     */
    public static Predefined getDefaultDarkBlueTheme() {
        if (UIContext.isAsian()) {
            return Predefined.DARK_BLUE_ASIAN;
        }
        return Predefined.DARK_BLUE_DEFAULT;
    }

    /**
     * @return the default light theme
     */
    public static Predefined getDefaultLightTheme() {
        if (UIContext.isAsian()) {
            return Predefined.BLUE_RED_ON_WHITE;
        }
        return Predefined.RED_GREEN_ON_WHITE;
    }

    /**
     * Checks if given theme is default dark theme
     * @return true if theme is dark, otherwise returns false
     */
    public static boolean isDefaultDark(String themeName) {
        // Exact, case-sensitive comparison with the two constants getDefaultDarkTheme can return.
        // Unlike isDefault it neither trims nor ignores case, and a null name throws
        // NullPointerException.
        return themeName.equals(Predefined.BLUE_RED_ON_BLACK.getName())
                || themeName.equals(Predefined.BLUE_WHITE_ON_BLACK.getName());
    }

    /**
     * Checks if given theme is default dark blue theme
     * @return true if theme is dark blue, otherwise returns false
     */
    public static boolean isDefaultDarkBlue(String themeName) {
        // Matches the two constants getDefaultDarkBlueTheme can return, with the same
        // case-sensitive rules as isDefaultDark.
        return themeName.equals(Predefined.DARK_BLUE_DEFAULT.getName())
                || themeName.equals(Predefined.DARK_BLUE_ASIAN.getName());
    }

    /**
     * Checks if given theme is default light theme
     * @return true if theme is light, otherwise returns false
     */
    public static boolean isDefaultLight(String themeName) {
        // Accepts three names: the two getDefaultLightTheme can return plus BLUE_BLACK_ON_WHITE.
        // BLUE_BLACK_ON_GRAY and GREEN_RED_ON_GRAY pass none of the three static checks.
        return themeName.equals(Predefined.RED_GREEN_ON_WHITE.getName())
                || themeName.equals(Predefined.BLUE_BLACK_ON_WHITE.getName())
                || themeName.equals(Predefined.BLUE_RED_ON_WHITE.getName());
    }

    @Override
    public void setSystemSettingsStorage(IAppearanceThemesSettingsStorage settingsStorage) {
        // Storing null is accepted: saves in the private setTheme are then skipped, while
        // setLastUsedTheme would throw NullPointerException.
        this.settingsStorage = settingsStorage;
    }

    /**
     * Sets default theme name
     */
    @Override
    public void setDefaultThemeName(String defaultThemeName) {
        // Only stores the name; it neither changes currentTheme nor checks that a theme with this
        // name exists. Call setDefaultTheme afterwards to select it.
        this.defaultThemeName = defaultThemeName;
    }

    /**
     * Sets default theme
     */
    @Override
    public void setDefaultTheme() {
        // Selects without persisting. If no theme matches the default name, nothing changes,
        // because the fallback target is that same name.
        setTheme(defaultThemeName, false);
    }

    /**
     * Sets last used theme
     */
    @Override
    public void setLastUsedTheme() {
        // Requires non-null storage from setSystemSettingsStorage. Example: a stored name no
        // longer in THEMES, or a null one, matches nothing, so the private setTheme falls back to
        // defaultThemeName with save set and writes the default name back to storage.
        setTheme(settingsStorage.loadLastUsedChartTheme(), false);
    }

    /**
     * @return current theme
     */
    @Override
    public IChartTheme getTheme() {
        // May be null before any name lookup has succeeded; otherwise it is an element of THEMES.
        return this.currentTheme;
    }

    /**
     * Returns theme with given name
     *
     * @param themeName
     * @return chart theme with given name
     */
    @Override
    public IChartTheme getTheme(String themeName) {
        // Linear, case-insensitive scan that returns the first match. A null name matches nothing,
        // since equalsIgnoreCase(null) is false. The object returned is the one held in THEMES,
        // not a copy.
        for (IChartTheme theme : THEMES) {
            if (theme.getName().equalsIgnoreCase(themeName)) {
                return theme;
            }
        }
        return null;
    }

    /**
     * Gets theme of given predefined theme type
     * @param predefinedTheme predefined theme type
     * @return theme of given predefined theme type
     */
    @Override
    public IChartTheme getTheme(Predefined predefinedTheme) {
        // Resolves through defaultsMap to a name, then through THEMES, so the result is the
        // working clone rather than the template in DEFAULTS. A constant without an entry yields a
        // null name and so null.
        return getTheme(defaultsMap.get(predefinedTheme));
    }

    /**
     * Sets theme
     * If current theme exist - existing theme will be replaced
     */
    @Override
    public void setTheme(IChartTheme theme) {
        // Existence is checked case-insensitively. A new name is appended and announced but not
        // selected as current.
        if (!isExist(theme.getName())) {
            THEMES.add(theme);
            fireThemeAdded(theme);
        } else {
            // An existing name goes through modify, which ignores default names, so once the
            // constructor has finished, passing a theme named like a template changes nothing and
            // fires no event.
            modify(theme);
        }
    }

    /**
     * The public selection persists the chosen name when storage is set; internal callers pass
     * false instead.
     */
    @Override
    public void setTheme(String name) {
        setTheme(name, true);
    }

    /**
     * On a match the current theme becomes that object and, if save is set and storage exists, the
     * name as passed is saved, not the theme's own spelling. With no match it retries once with
     * defaultThemeName and save set. Example: setTheme("old", false) with no theme "old" selects
     * the default and persists the default name.
     */
    private void setTheme(String name, boolean save) {
        for (IChartTheme theme : THEMES) {
            if (theme.getName().equalsIgnoreCase(name)) {
                currentTheme = theme;
                if (save && settingsStorage != null) {
                    settingsStorage.saveLastUsedChartTheme(name);
                }
                return;
            }
        }
        // Case-sensitive, unlike the lookup above. When the default name itself is missing, the
        // retry reaches this line with the same name and stops, so the recursion is at most one
        // level deep.
        if (!defaultThemeName.equals(name)) {
            setTheme(defaultThemeName, true);
        }
    }

    /**
     * Adds chart theme to this manager
     */
    @Override
    public void add(IChartTheme theme) {
        // The name is compared with the templates case-insensitively after trimming, and a default
        // name is dropped without notice. No duplicate check is made: adding an existing
        // non-default name appends a second entry, which lookups skip while the earlier one is
        // still present.
        if (!isDefault(theme.getName())) {
            THEMES.add(theme);
            fireThemeAdded(theme);
        }
    }

    /**
     * Modifies existing chart theme
     */
    @Override
    public void modify(IChartTheme modifiedTheme) {
        // Replaces the first entry whose name matches case-insensitively, keeping its position.
        // Default names are ignored. The name must already be present: otherwise getTheme yields
        // null, indexOf returns -1 and set throws IndexOutOfBoundsException.
        if (!isDefault(modifiedTheme.getName())) {
            // Because this lookup ignores case, a modified theme whose name differs only in case
            // replaces the existing entry and brings its own spelling from then on.
            IChartTheme actualTheme = getTheme(modifiedTheme.getName());
            int index = THEMES.indexOf(actualTheme);
            THEMES.set(index, modifiedTheme);
            // Identity check. If the replaced object was current, reselecting by name without
            // saving moves currentTheme onto the new object; without this step currentTheme would
            // keep pointing at an object no longer in THEMES.
            if (currentTheme == actualTheme) {
                setTheme(modifiedTheme.getName(), false);
            }
            // Fired after both the list and the current theme are updated, so a listener reading
            // the manager sees the new state.
            fireThemeModified(modifiedTheme);
        }
    }

    /**
     * Removes chart theme with given name from this manager
     */
    @Override
    public void remove(String themeName) {
        // Default names, trimmed and in any letter case, are never removed. Only the first
        // case-insensitive match is removed; any later duplicate stays.
        if (!isDefault(themeName)) {
            for (IChartTheme theme : THEMES) {
                if (theme.getName().equalsIgnoreCase(themeName)) {
                    // The current theme is switched away first, with save set, so it never refers
                    // to a removed entry and storage, if set, records the default name. This
                    // dereferences currentTheme, so a theme must have been selected before a
                    // matching remove.
                    if (currentTheme.getName().equalsIgnoreCase(themeName)) {
                        setTheme(defaultThemeName, true);
                    }
                    THEMES.remove(theme);
                    fireThemeDeleted(Collections.singletonList(theme));
                    // Returning at once matters: continuing the for-each after removing from the
                    // ArrayList could throw ConcurrentModificationException on the next step.
                    return;
                }
            }
        }
    }

    /**
     * Removes existing chart themes and restores default chart themes
     */
    @Override
    public void restoreDefaultThemes() {
        // Empties THEMES through the iterator, the permitted way to remove during iteration, and
        // collects each entry for which DEFAULTS.contains, comparing by equals, is false. Example:
        // with nine clones and two user themes, all eleven entries are removed and nine fresh
        // clones appended; whichever of the eleven contains rejects are reported deleted.
        Iterator<IChartTheme> iter = THEMES.iterator();
        List<IChartTheme> deleted = new ArrayList<IChartTheme>();
        while (iter.hasNext()) {
            IChartTheme theme = iter.next();
            if (!DEFAULTS.contains(theme)) {
                deleted.add(theme);
            }
            iter.remove();
        }
        // Fresh clones each time, so edits made to the previous working copies are discarded. No
        // chartThemeAdded is fired for them.
        for (IChartTheme theme : DEFAULTS) {
            THEMES.add(theme.clone());
        }
        // The deletion event is sent after THEMES is rebuilt, so a listener calling getThemes sees
        // the restored list, while currentTheme still refers to the old object until
        // setDefaultTheme runs.
        if (!deleted.isEmpty()) {
            fireThemeDeleted(deleted);
        }
        // Reselects by name, moving currentTheme onto the new clone without saving.
        setDefaultTheme();
    }

    /**
     * Gets all chart themes
     * @return all chart themes
     */
    @Override
    public List<IChartTheme> getThemes() {
        // Read-only view backed by THEMES, so it reflects later additions and removals; the theme
        // objects in it are the working ones.
        return Collections.unmodifiableList(THEMES);
    }

    /**
     * Gets all default chart themes
     * @return all default chart themes
     */
    @Override
    public List<IChartTheme> getDefaultThemes() {
        // Returns the templates themselves, not clones. The list cannot be changed, but any change
        // made through a returned theme would carry into the clones restoreDefaultThemes makes
        // afterwards.
        return Collections.unmodifiableList(DEFAULTS);
    }

    /**
     * Checks if given theme name is default theme or not
     *
     * @param themeName
     * @return true in case of given theme name is default theme, otherwise returns false
     */
    @Override
    public boolean isDefault(String themeName) {
        for (IChartTheme theme : DEFAULTS) {
            // Only the argument is trimmed, so " name " matches a template called "Name". A null
            // argument throws NullPointerException.
            if (theme.getName().equalsIgnoreCase(themeName.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks if given theme exist in this manager
     *
     * @param themeName theme name
     * @return true if given theme exist in this manager, otherwise returns false
     */
    @Override
    public boolean isExist(String themeName) {
        for (IChartTheme theme : THEMES) {
            // Unlike isDefault there is no trimming, so a name with surrounding spaces is reported
            // absent. A null name gives false.
            if (theme.getName().equalsIgnoreCase(themeName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called only from the constructor. It appends without clearing, so a second call would list
     * every template twice.
     */
    private void initDefaults() {
        // This order becomes the order of the clones in THEMES and of getDefaultThemes.
        DEFAULTS.add(redGreenOnWhite);
        DEFAULTS.add(blueBlackOnGrey);
        DEFAULTS.add(blueBlackOnWhite);
        DEFAULTS.add(blueWhiteOnBlack);
        DEFAULTS.add(greenRedOnGrey);
        DEFAULTS.add(blueRedOnWhite);
        DEFAULTS.add(blueRedOnBlack);
        DEFAULTS.add(darkBlueDefault);
        DEFAULTS.add(darkBlueAsian);
        // Keyed by the enum constant each template was built from, one entry per template.
        defaultsMap.put(Predefined.RED_GREEN_ON_WHITE, redGreenOnWhite.getName());
        defaultsMap.put(Predefined.BLUE_BLACK_ON_GRAY, blueBlackOnGrey.getName());
        defaultsMap.put(Predefined.BLUE_BLACK_ON_WHITE, blueBlackOnWhite.getName());
        defaultsMap.put(Predefined.BLUE_WHITE_ON_BLACK, blueWhiteOnBlack.getName());
        defaultsMap.put(Predefined.GREEN_RED_ON_GRAY, greenRedOnGrey.getName());
        defaultsMap.put(Predefined.BLUE_RED_ON_WHITE, blueRedOnWhite.getName());
        defaultsMap.put(Predefined.BLUE_RED_ON_BLACK, blueRedOnBlack.getName());
        defaultsMap.put(Predefined.DARK_BLUE_DEFAULT, darkBlueDefault.getName());
        defaultsMap.put(Predefined.DARK_BLUE_ASIAN, darkBlueAsian.getName());
    }


    /**
     * Each template is an anonymous ChartTheme subclass whose instance initializer block runs
     * after the ChartTheme constructor and fills in colors and strokes. Instance fields initialize
     * in declaration order before the constructor body, so all nine are complete when initDefaults
     * runs.
     */
    private final IChartTheme redGreenOnWhite = new ChartTheme(Predefined.RED_GREEN_ON_WHITE.getName()) {{
        // Color.decode parses the 0x-prefixed hex text with Integer.decode and builds an opaque
        // Color from its low 24 bits.
        setColor(ColoredElement.DEFAULT, decode("0x404040"));
        setColor(ColoredElement.AREA, decode("0x7092be"));
        // BID shares its value with CANDLE_BULL, BAR_UP and ORDER_OPEN_BUY, while ASK shares one
        // with CANDLE_BEAR, BAR_DOWN and YIN.
        setColor(ColoredElement.BID, decode("0x779e2e"));
        setColor(ColoredElement.NEUTRAL_BAR, decode("0x5f5f5f"));
        setColor(ColoredElement.AXIS_LABEL_BACKGROUND_BID, decode("0xa20000"));
        setColor(ColoredElement.PERIOD_SEPARATORS, decode("0x666666"));
        setColor(ColoredElement.CANDLE_BEAR_BORDER, decode("0xa20000"));
        // Null is passed for the axis panel background and the three axis panel foreground
        // elements, in every template.
        setColor(ColoredElement.AXIS_PANEL_BACKGROUND, null);
        setColor(ColoredElement.ORDER_TRACKING_LINE, decode("0x5f5f5f"));
        setColor(ColoredElement.LAST_CANDLE_TRACKING_LINE, decode("0x808080"));
        setColor(ColoredElement.HIGH_LOW_PRICE_LABELS, decode("0xcc9900"));
        setColor(ColoredElement.INDICATOR_LAST_VALUE_TRACKING_COLOR, decode("0x808080"));
        setColor(ColoredElement.AXIS_PANEL_FOREGROUND, null);
        setColor(ColoredElement.AXIS_PANEL_MINOR_FOREGROUND, null);
        setColor(ColoredElement.AXIS_PANEL_SELECTED_FOREGROUND, null);
        setColor(ColoredElement.OUTLINE, decode("0xe1e1e1"));
        setColor(ColoredElement.CANDLE_BULL, decode("0x779e2e"));
        setColor(ColoredElement.GRID, decode("0xf9f9f9"));
        setColor(ColoredElement.BAR_UP, decode("0x779e2e"));
        setColor(ColoredElement.ASK, decode("0xa20000"));
        setColor(ColoredElement.AXIS_LABEL_FOREGROUND, decode("0xdadada"));
        setColor(ColoredElement.HT_EQUITY, decode("0x5f5f5f"));
        setColor(ColoredElement.ORDER_OPEN_BUY, decode("0x779e2e"));
        setColor(ColoredElement.ORDER_BID, decode("0x779e2e"));
        setColor(ColoredElement.ORDER_BUY_LIMIT, decode("0x779e2e"));
        setColor(ColoredElement.ORDER_BUY_MIT, decode("0x779e2e"));
        setColor(ColoredElement.ORDER_BUY_STOP, decode("0x779e2e"));
        setColor(ColoredElement.ORDER_SHORT_POSITION_TRACKING_LINE, decode("0xa20000"));
        setColor(ColoredElement.HT_BALANCE, decode("0x5f5f5f"));
        setColor(ColoredElement.META, decode("0x404040"));
        setColor(ColoredElement.LINE_UP, decode("0x5f5f5f"));
        setColor(ColoredElement.BACKGROUND, decode("0xffffff"));
        setColor(ColoredElement.LINE_DOWN, decode("0x5f5f5f"));
        setColor(ColoredElement.ORDER_OPEN_SELL, decode("0xa20000"));
        setColor(ColoredElement.ORDER_OFFER, decode("0xa20000"));
        setColor(ColoredElement.ORDER_SELL_LIMIT, decode("0xa20000"));
        setColor(ColoredElement.ORDER_SELL_MIT, decode("0xa20000"));
        setColor(ColoredElement.ORDER_SELL_STOP, decode("0xa20000"));
        setColor(ColoredElement.AXIS_LABEL_BACKGROUND, decode("0x5f5f5f"));
        setColor(ColoredElement.DRAWING, decode("0x5f5f5f"));
        setColor(ColoredElement.ALERT, decode("0x9b7f1b"));
        setColor(ColoredElement.ORDER_CLOSE_BUY, decode("0x5f5f5f"));
        setColor(ColoredElement.ORDER_BUY_STOP_LOSS, decode("0x5f5f5f"));
        setColor(ColoredElement.ORDER_BUY_TAKE_PROFIT, decode("0x5f5f5f"));
        setColor(ColoredElement.BAR_DOWN, decode("0xa20000"));
        setColor(ColoredElement.ORDER_LONG_POSITION_TRACKING_LINE, decode("0x779e2e"));
        setColor(ColoredElement.ORDER_MERGING_LINE, decode("0x7092be"));
        setColor(ColoredElement.AXIS_LABEL_BACKGROUND_ASK, decode("0x779e2e"));
        setColor(ColoredElement.ORDER_CLOSE_SELL, decode("0x5f5f5f"));
        setColor(ColoredElement.ORDER_SELL_STOP_LOSS, decode("0x5f5f5f"));
        setColor(ColoredElement.ORDER_SELL_TAKE_PROFIT, decode("0x5f5f5f"));
        setColor(ColoredElement.CANDLE_BEAR, decode("0xa20000"));
        setColor(ColoredElement.CANDLE_BULL_BORDER, decode("0x779e2e"));
        setColor(ColoredElement.HT_PROFIT_LOSS, decode("0x5f5f5f"));
        setColor(ColoredElement.OHLC_BACKGROUND, decode("0xc0c0c0"));
        setColor(ColoredElement.DOJI_CANDLE, decode("0x5f5f5f"));
        setColor(ColoredElement.YIN, decode("0xa20000"));
        setColor(ColoredElement.YANG, decode("0x000000"));
        setColor(ColoredElement.SECOND_INSTRUMENT, decode("0xff0000"));
        setColor(ColoredElement.THIRD_INSTRUMENT, decode("0x0000ff"));
        setColor(ColoredElement.FOURTH_INSTRUMENT, decode("0x009b00"));
        setColor(ColoredElement.FIFTH_INSTRUMENT, decode("0x00cccc"));

        // Grid lines are solid and period separators dotted in all nine templates. This one and
        // greenRedOnGrey use the fine dash for the last-candle, indicator and order lines; the
        // rest use dots there, except for order lines in the blue-red and dark-blue templates,
        // which use the fine dash.
        setStroke(StrokeElement.GRID_STROKE, solidStroke);
        setStroke(StrokeElement.LAST_CANDLE_TRACKING_LINE_STROKE, fineDashedStroke);
        setStroke(StrokeElement.INDICATOR_LAST_VALUE_TRACKING_STROKE, fineDashedStroke);
        setStroke(StrokeElement.ORDER_LINES_STROKE, fineDashedStroke);
        setStroke(StrokeElement.PERIOD_SEPARATORS_STROKE, dotedStroke);
    }};

    /**
     * Sets the same elements as blueBlackOnWhite below, with the same strokes; only BACKGROUND and
     * GRID take different values.
     */
    private final IChartTheme blueBlackOnGrey = new ChartTheme(Predefined.BLUE_BLACK_ON_GRAY.getName()) {{
        setColor(ColoredElement.DEFAULT, decode("0x404040"));
        setColor(ColoredElement.AREA, decode("0x7092be"));
        setColor(ColoredElement.BID, decode("0x5f5f5f"));
        setColor(ColoredElement.NEUTRAL_BAR, decode("0x5f5f5f"));
        setColor(ColoredElement.AXIS_LABEL_BACKGROUND_BID, decode("0x5f5f5f"));
        setColor(ColoredElement.PERIOD_SEPARATORS, decode("0x666666"));
        setColor(ColoredElement.CANDLE_BEAR_BORDER, decode("0x5f5f5f"));
        setColor(ColoredElement.AXIS_PANEL_BACKGROUND, null);
        setColor(ColoredElement.ORDER_TRACKING_LINE, decode("0x5f5f5f"));
        setColor(ColoredElement.LAST_CANDLE_TRACKING_LINE, decode("0x808080"));
        setColor(ColoredElement.HIGH_LOW_PRICE_LABELS, decode("0xcc9900"));
        setColor(ColoredElement.INDICATOR_LAST_VALUE_TRACKING_COLOR, decode("0x808080"));
        setColor(ColoredElement.AXIS_PANEL_FOREGROUND, null);
        setColor(ColoredElement.AXIS_PANEL_MINOR_FOREGROUND, null);
        setColor(ColoredElement.AXIS_PANEL_SELECTED_FOREGROUND, null);
        setColor(ColoredElement.OUTLINE, decode("0xe1e1e1"));
        setColor(ColoredElement.CANDLE_BULL, decode("0x7092be"));
        setColor(ColoredElement.GRID, decode("0xf5f5f5"));
        setColor(ColoredElement.BAR_UP, decode("0x7092be"));
        setColor(ColoredElement.ASK, decode("0x7092be"));
        setColor(ColoredElement.AXIS_LABEL_FOREGROUND, decode("0xdadada"));
        setColor(ColoredElement.HT_EQUITY, decode("0x5f5f5f"));
        setColor(ColoredElement.ORDER_OPEN_BUY, decode("0x779e2e"));
        setColor(ColoredElement.ORDER_BID, decode("0x779e2e"));
        setColor(ColoredElement.ORDER_BUY_LIMIT, decode("0x779e2e"));
        setColor(ColoredElement.ORDER_BUY_MIT, decode("0x779e2e"));
        setColor(ColoredElement.ORDER_BUY_STOP, decode("0x779e2e"));
        setColor(ColoredElement.ORDER_SHORT_POSITION_TRACKING_LINE, decode("0xa20000"));
        setColor(ColoredElement.HT_BALANCE, decode("0x5f5f5f"));
        setColor(ColoredElement.META, decode("0x404040"));
        setColor(ColoredElement.LINE_UP, decode("0x5f5f5f"));
        setColor(ColoredElement.BACKGROUND, decode("0xf0f0f0"));
        setColor(ColoredElement.LINE_DOWN, decode("0x5f5f5f"));
        setColor(ColoredElement.ORDER_OPEN_SELL, decode("0xa20000"));
        setColor(ColoredElement.ORDER_OFFER, decode("0xa20000"));
        setColor(ColoredElement.ORDER_SELL_LIMIT, decode("0xa20000"));
        setColor(ColoredElement.ORDER_SELL_MIT, decode("0xa20000"));
        setColor(ColoredElement.ORDER_SELL_STOP, decode("0xa20000"));
        setColor(ColoredElement.AXIS_LABEL_BACKGROUND, decode("0x5f5f5f"));
        setColor(ColoredElement.DRAWING, decode("0x5f5f5f"));
        setColor(ColoredElement.ALERT, decode("0x9b7f1b"));
        setColor(ColoredElement.ORDER_CLOSE_BUY, decode("0x5f5f5f"));
        setColor(ColoredElement.ORDER_BUY_STOP_LOSS, decode("0x5f5f5f"));
        setColor(ColoredElement.ORDER_BUY_TAKE_PROFIT, decode("0x5f5f5f"));
        setColor(ColoredElement.BAR_DOWN, decode("0x5f5f5f"));
        setColor(ColoredElement.ORDER_LONG_POSITION_TRACKING_LINE, decode("0x779e2e"));
        setColor(ColoredElement.ORDER_MERGING_LINE, decode("0x7092be"));
        setColor(ColoredElement.AXIS_LABEL_BACKGROUND_ASK, decode("0x7092be"));
        setColor(ColoredElement.ORDER_CLOSE_SELL, decode("0x5f5f5f"));
        setColor(ColoredElement.ORDER_SELL_STOP_LOSS, decode("0x5f5f5f"));
        setColor(ColoredElement.ORDER_SELL_TAKE_PROFIT, decode("0x5f5f5f"));
        setColor(ColoredElement.CANDLE_BEAR, decode("0x5f5f5f"));
        setColor(ColoredElement.CANDLE_BULL_BORDER, decode("0x7092be"));
        setColor(ColoredElement.HT_PROFIT_LOSS, decode("0x5f5f5f"));
        setColor(ColoredElement.OHLC_BACKGROUND, decode("0xc0c0c0"));
        setColor(ColoredElement.DOJI_CANDLE, decode("0x5f5f5f"));
        setColor(ColoredElement.YIN, decode("0x7092be"));
        setColor(ColoredElement.YANG, decode("0x000000"));
        setColor(ColoredElement.SECOND_INSTRUMENT, decode("0xff0000"));
        setColor(ColoredElement.THIRD_INSTRUMENT, decode("0x0000ff"));
        setColor(ColoredElement.FOURTH_INSTRUMENT, decode("0x009b00"));
        setColor(ColoredElement.FIFTH_INSTRUMENT, decode("0x00cccc"));

        setStroke(StrokeElement.GRID_STROKE, solidStroke);
        setStroke(StrokeElement.LAST_CANDLE_TRACKING_LINE_STROKE, dotedStroke);
        setStroke(StrokeElement.INDICATOR_LAST_VALUE_TRACKING_STROKE, dotedStroke);
        setStroke(StrokeElement.ORDER_LINES_STROKE, dotedStroke);
        setStroke(StrokeElement.PERIOD_SEPARATORS_STROKE, dotedStroke);

    }};

    /**
     * Matches blueBlackOnGrey in every element and stroke except BACKGROUND and GRID.
     */
    private final IChartTheme blueBlackOnWhite = new ChartTheme(Predefined.BLUE_BLACK_ON_WHITE.getName()) {{
        setColor(ColoredElement.DEFAULT, decode("0x404040"));
        setColor(ColoredElement.AREA, decode("0x7092be"));
        setColor(ColoredElement.BID, decode("0x5f5f5f"));
        setColor(ColoredElement.NEUTRAL_BAR, decode("0x5f5f5f"));
        setColor(ColoredElement.AXIS_LABEL_BACKGROUND_BID, decode("0x5f5f5f"));
        setColor(ColoredElement.PERIOD_SEPARATORS, decode("0x666666"));
        setColor(ColoredElement.CANDLE_BEAR_BORDER, decode("0x5f5f5f"));
        setColor(ColoredElement.AXIS_PANEL_BACKGROUND, null);
        setColor(ColoredElement.ORDER_TRACKING_LINE, decode("0x5f5f5f"));
        setColor(ColoredElement.LAST_CANDLE_TRACKING_LINE, decode("0x808080"));
        setColor(ColoredElement.HIGH_LOW_PRICE_LABELS, decode("0xcc9900"));
        setColor(ColoredElement.INDICATOR_LAST_VALUE_TRACKING_COLOR, decode("0x808080"));
        setColor(ColoredElement.AXIS_PANEL_FOREGROUND, null);
        setColor(ColoredElement.AXIS_PANEL_MINOR_FOREGROUND, null);
        setColor(ColoredElement.AXIS_PANEL_SELECTED_FOREGROUND, null);
        setColor(ColoredElement.OUTLINE, decode("0xe1e1e1"));
        setColor(ColoredElement.CANDLE_BULL, decode("0x7092be"));
        setColor(ColoredElement.GRID, decode("0xf9f9f9"));
        setColor(ColoredElement.BAR_UP, decode("0x7092be"));
        setColor(ColoredElement.ASK, decode("0x7092be"));
        setColor(ColoredElement.AXIS_LABEL_FOREGROUND, decode("0xdadada"));
        setColor(ColoredElement.HT_EQUITY, decode("0x5f5f5f"));
        setColor(ColoredElement.ORDER_OPEN_BUY, decode("0x779e2e"));
        setColor(ColoredElement.ORDER_BID, decode("0x779e2e"));
        setColor(ColoredElement.ORDER_BUY_LIMIT, decode("0x779e2e"));
        setColor(ColoredElement.ORDER_BUY_MIT, decode("0x779e2e"));
        setColor(ColoredElement.ORDER_BUY_STOP, decode("0x779e2e"));
        setColor(ColoredElement.ORDER_SHORT_POSITION_TRACKING_LINE, decode("0xa20000"));
        setColor(ColoredElement.HT_BALANCE, decode("0x5f5f5f"));
        setColor(ColoredElement.META, decode("0x404040"));
        setColor(ColoredElement.LINE_UP, decode("0x5f5f5f"));
        setColor(ColoredElement.BACKGROUND, decode("0xffffff"));
        setColor(ColoredElement.LINE_DOWN, decode("0x5f5f5f"));
        setColor(ColoredElement.ORDER_OPEN_SELL, decode("0xa20000"));
        setColor(ColoredElement.ORDER_OFFER, decode("0xa20000"));
        setColor(ColoredElement.ORDER_SELL_LIMIT, decode("0xa20000"));
        setColor(ColoredElement.ORDER_SELL_MIT, decode("0xa20000"));
        setColor(ColoredElement.ORDER_SELL_STOP, decode("0xa20000"));
        setColor(ColoredElement.AXIS_LABEL_BACKGROUND, decode("0x5f5f5f"));
        setColor(ColoredElement.DRAWING, decode("0x5f5f5f"));
        setColor(ColoredElement.ALERT, decode("0x9b7f1b"));
        setColor(ColoredElement.ORDER_CLOSE_BUY, decode("0x5f5f5f"));
        setColor(ColoredElement.ORDER_BUY_STOP_LOSS, decode("0x5f5f5f"));
        setColor(ColoredElement.ORDER_BUY_TAKE_PROFIT, decode("0x5f5f5f"));
        setColor(ColoredElement.BAR_DOWN, decode("0x5f5f5f"));
        setColor(ColoredElement.ORDER_LONG_POSITION_TRACKING_LINE, decode("0x779e2e"));
        setColor(ColoredElement.ORDER_MERGING_LINE, decode("0x7092be"));
        setColor(ColoredElement.AXIS_LABEL_BACKGROUND_ASK, decode("0x7092be"));
        setColor(ColoredElement.ORDER_CLOSE_SELL, decode("0x5f5f5f"));
        setColor(ColoredElement.ORDER_SELL_STOP_LOSS, decode("0x5f5f5f"));
        setColor(ColoredElement.ORDER_SELL_TAKE_PROFIT, decode("0x5f5f5f"));
        setColor(ColoredElement.CANDLE_BEAR, decode("0x5f5f5f"));
        setColor(ColoredElement.CANDLE_BULL_BORDER, decode("0x7092be"));
        setColor(ColoredElement.HT_PROFIT_LOSS, decode("0x5f5f5f"));
        setColor(ColoredElement.OHLC_BACKGROUND, decode("0xc0c0c0"));
        setColor(ColoredElement.DOJI_CANDLE, decode("0x5f5f5f"));
        setColor(ColoredElement.YIN, decode("0x7092be"));
        setColor(ColoredElement.YANG, decode("0x000000"));
        setColor(ColoredElement.SECOND_INSTRUMENT, decode("0xff0000"));
        setColor(ColoredElement.THIRD_INSTRUMENT, decode("0x0000ff"));
        setColor(ColoredElement.FOURTH_INSTRUMENT, decode("0x009b00"));
        setColor(ColoredElement.FIFTH_INSTRUMENT, decode("0x00cccc"));

        setStroke(StrokeElement.GRID_STROKE, solidStroke);
        setStroke(StrokeElement.LAST_CANDLE_TRACKING_LINE_STROKE, dotedStroke);
        setStroke(StrokeElement.INDICATOR_LAST_VALUE_TRACKING_STROKE, dotedStroke);
        setStroke(StrokeElement.ORDER_LINES_STROKE, dotedStroke);
        setStroke(StrokeElement.PERIOD_SEPARATORS_STROKE, dotedStroke);

        }};

    /**
     * Dark default when UIContext.isAsian() is false. BID, NEUTRAL_BAR, CANDLE_BEAR, BAR_DOWN,
     * DOJI_CANDLE and YANG share one value; ASK, CANDLE_BULL, BAR_UP and YIN share another.
     * Sell-side order colors and the short-position line share a third.
     */
    private final IChartTheme blueWhiteOnBlack = new ChartTheme(Predefined.BLUE_WHITE_ON_BLACK.getName()) {{
        setColor(ColoredElement.DEFAULT, decode("0xc0c0c0"));
        setColor(ColoredElement.AREA, decode("0x7092be"));
        setColor(ColoredElement.BID, decode("0xdadada"));
        setColor(ColoredElement.NEUTRAL_BAR, decode("0xdadada"));
        setColor(ColoredElement.AXIS_LABEL_BACKGROUND_BID, decode("0x7092be"));
        setColor(ColoredElement.PERIOD_SEPARATORS, decode("0x666666"));
        setColor(ColoredElement.CANDLE_BEAR_BORDER, decode("0xdadada"));
        setColor(ColoredElement.AXIS_PANEL_BACKGROUND, null);
        setColor(ColoredElement.LAST_CANDLE_TRACKING_LINE, decode("0x808080"));
        setColor(ColoredElement.HIGH_LOW_PRICE_LABELS, decode("0xff9900"));
        setColor(ColoredElement.INDICATOR_LAST_VALUE_TRACKING_COLOR, decode("0x808080"));
        setColor(ColoredElement.AXIS_PANEL_FOREGROUND, null);
        setColor(ColoredElement.AXIS_PANEL_MINOR_FOREGROUND, null);
        setColor(ColoredElement.AXIS_PANEL_SELECTED_FOREGROUND, null);
        setColor(ColoredElement.OUTLINE, decode("0x666666"));
        setColor(ColoredElement.CANDLE_BULL, decode("0x7092be"));
        setColor(ColoredElement.GRID, decode("0x3e3d3d"));
        setColor(ColoredElement.BAR_UP, decode("0x7092be"));
        setColor(ColoredElement.ASK, decode("0x7092be"));
        setColor(ColoredElement.AXIS_LABEL_FOREGROUND, decode("0xdadada"));
        setColor(ColoredElement.HT_EQUITY, decode("0x7092be"));
        setColor(ColoredElement.ORDER_OPEN_BUY, decode("0x779e2e"));
        setColor(ColoredElement.ORDER_BID, decode("0x779e2e"));
        setColor(ColoredElement.ORDER_BUY_LIMIT, decode("0x779e2e"));
        setColor(ColoredElement.ORDER_BUY_MIT, decode("0x779e2e"));
        setColor(ColoredElement.ORDER_BUY_STOP, decode("0x779e2e"));
        setColor(ColoredElement.ORDER_SHORT_POSITION_TRACKING_LINE, decode("0xff3333"));
        setColor(ColoredElement.HT_BALANCE, decode("0xdadada"));
        setColor(ColoredElement.LINE_UP, decode("0x7092be"));
        setColor(ColoredElement.BACKGROUND, decode("0x363636"));
        setColor(ColoredElement.LINE_DOWN, decode("0x7092be"));
        setColor(ColoredElement.ORDER_OPEN_SELL, decode("0xff3333"));
        setColor(ColoredElement.ORDER_OFFER, decode("0xff3333"));
        setColor(ColoredElement.ORDER_SELL_LIMIT, decode("0xff3333"));
        setColor(ColoredElement.ORDER_SELL_MIT, decode("0xff3333"));
        setColor(ColoredElement.ORDER_SELL_STOP, decode("0xff3333"));
        setColor(ColoredElement.AXIS_LABEL_BACKGROUND, decode("0x5f5f5f"));
        setColor(ColoredElement.ORDER_CLOSE_BUY, decode("0x969696"));
        setColor(ColoredElement.ORDER_BUY_STOP_LOSS, decode("0x969696"));
        setColor(ColoredElement.ORDER_BUY_TAKE_PROFIT, decode("0x969696"));
        setColor(ColoredElement.BAR_DOWN, decode("0xdadada"));
        setColor(ColoredElement.ORDER_LONG_POSITION_TRACKING_LINE, decode("0x779e2e"));
        setColor(ColoredElement.ORDER_MERGING_LINE, decode("0x7092be"));
        setColor(ColoredElement.AXIS_LABEL_BACKGROUND_ASK, decode("0x7092be"));
        setColor(ColoredElement.ORDER_CLOSE_SELL, decode("0x969696"));
        setColor(ColoredElement.ORDER_SELL_STOP_LOSS, decode("0x969696"));
        setColor(ColoredElement.ORDER_SELL_TAKE_PROFIT, decode("0x969696"));
        setColor(ColoredElement.CANDLE_BEAR, decode("0xdadada"));
        setColor(ColoredElement.CANDLE_BULL_BORDER, decode("0x7092be"));
        setColor(ColoredElement.HT_PROFIT_LOSS, decode("0x7092be"));
        setColor(ColoredElement.OHLC_BACKGROUND, decode("0x666666"));
        setColor(ColoredElement.DOJI_CANDLE, decode("0xdadada"));
        setColor(ColoredElement.YIN, decode("0x7092be"));
        setColor(ColoredElement.YANG, decode("0xdadada"));
        setColor(ColoredElement.SECOND_INSTRUMENT, decode("0xff3200"));
        setColor(ColoredElement.THIRD_INSTRUMENT, decode("0x00c8ff"));
        setColor(ColoredElement.FOURTH_INSTRUMENT, decode("0x00c800"));
        setColor(ColoredElement.FIFTH_INSTRUMENT, decode("0xffff00"));

        setStroke(StrokeElement.GRID_STROKE, solidStroke);
        setStroke(StrokeElement.LAST_CANDLE_TRACKING_LINE_STROKE, dotedStroke);
        setStroke(StrokeElement.INDICATOR_LAST_VALUE_TRACKING_STROKE, dotedStroke);
        setStroke(StrokeElement.ORDER_LINES_STROKE, dotedStroke);
        setStroke(StrokeElement.PERIOD_SEPARATORS_STROKE, dotedStroke);

        }};

    /**
     * Matches redGreenOnWhite in every element and stroke except BACKGROUND, GRID and
     * AXIS_LABEL_BACKGROUND_BID.
     */
    private final IChartTheme greenRedOnGrey = new ChartTheme(Predefined.GREEN_RED_ON_GRAY.getName()) {{
        setColor(ColoredElement.DEFAULT, decode("0x404040"));
        setColor(ColoredElement.AREA, decode("0x7092be"));
        setColor(ColoredElement.BID, decode("0x779e2e"));
        setColor(ColoredElement.NEUTRAL_BAR, decode("0x5f5f5f"));
        setColor(ColoredElement.AXIS_LABEL_BACKGROUND_BID, decode("0x5f5f5f"));
        setColor(ColoredElement.PERIOD_SEPARATORS, decode("0x666666"));
        setColor(ColoredElement.CANDLE_BEAR_BORDER, decode("0xa20000"));
        setColor(ColoredElement.AXIS_PANEL_BACKGROUND, null);
        setColor(ColoredElement.ORDER_TRACKING_LINE, decode("0x5f5f5f"));
        setColor(ColoredElement.LAST_CANDLE_TRACKING_LINE, decode("0x808080"));
        setColor(ColoredElement.HIGH_LOW_PRICE_LABELS, decode("0xcc9900"));
        setColor(ColoredElement.INDICATOR_LAST_VALUE_TRACKING_COLOR, decode("0x808080"));
        setColor(ColoredElement.AXIS_PANEL_FOREGROUND, null);
        setColor(ColoredElement.AXIS_PANEL_MINOR_FOREGROUND, null);
        setColor(ColoredElement.AXIS_PANEL_SELECTED_FOREGROUND, null);
        setColor(ColoredElement.OUTLINE, decode("0xe1e1e1"));
        setColor(ColoredElement.CANDLE_BULL, decode("0x779e2e"));
        setColor(ColoredElement.GRID, decode("0xf5f5f5"));
        setColor(ColoredElement.BAR_UP, decode("0x779e2e"));
        setColor(ColoredElement.ASK, decode("0xa20000"));
        setColor(ColoredElement.AXIS_LABEL_FOREGROUND, decode("0xdadada"));
        setColor(ColoredElement.HT_EQUITY, decode("0x5f5f5f"));
        setColor(ColoredElement.ORDER_OPEN_BUY, decode("0x779e2e"));
        setColor(ColoredElement.ORDER_BID, decode("0x779e2e"));
        setColor(ColoredElement.ORDER_BUY_LIMIT, decode("0x779e2e"));
        setColor(ColoredElement.ORDER_BUY_MIT, decode("0x779e2e"));
        setColor(ColoredElement.ORDER_BUY_STOP, decode("0x779e2e"));
        setColor(ColoredElement.ORDER_SHORT_POSITION_TRACKING_LINE, decode("0xa20000"));
        setColor(ColoredElement.HT_BALANCE, decode("0x5f5f5f"));
        setColor(ColoredElement.META, decode("0x404040"));
        setColor(ColoredElement.LINE_UP, decode("0x5f5f5f"));
        setColor(ColoredElement.BACKGROUND, decode("0xf0f0f0"));
        setColor(ColoredElement.LINE_DOWN, decode("0x5f5f5f"));
        setColor(ColoredElement.ORDER_OPEN_SELL, decode("0xa20000"));
        setColor(ColoredElement.ORDER_OFFER, decode("0xa20000"));
        setColor(ColoredElement.ORDER_SELL_LIMIT, decode("0xa20000"));
        setColor(ColoredElement.ORDER_SELL_MIT, decode("0xa20000"));
        setColor(ColoredElement.ORDER_SELL_STOP, decode("0xa20000"));
        setColor(ColoredElement.AXIS_LABEL_BACKGROUND, decode("0x5f5f5f"));
        setColor(ColoredElement.DRAWING, decode("0x5f5f5f"));
        setColor(ColoredElement.ALERT, decode("0x9b7f1b"));
        setColor(ColoredElement.ORDER_CLOSE_BUY, decode("0x5f5f5f"));
        setColor(ColoredElement.ORDER_BUY_STOP_LOSS, decode("0x5f5f5f"));
        setColor(ColoredElement.ORDER_BUY_TAKE_PROFIT, decode("0x5f5f5f"));
        setColor(ColoredElement.BAR_DOWN, decode("0xa20000"));
        setColor(ColoredElement.ORDER_LONG_POSITION_TRACKING_LINE, decode("0x779e2e"));
        setColor(ColoredElement.ORDER_MERGING_LINE, decode("0x7092be"));
        setColor(ColoredElement.AXIS_LABEL_BACKGROUND_ASK, decode("0x779e2e"));
        setColor(ColoredElement.ORDER_CLOSE_SELL, decode("0x5f5f5f"));
        setColor(ColoredElement.ORDER_SELL_STOP_LOSS, decode("0x5f5f5f"));
        setColor(ColoredElement.ORDER_SELL_TAKE_PROFIT, decode("0x5f5f5f"));
        setColor(ColoredElement.CANDLE_BEAR, decode("0xa20000"));
        setColor(ColoredElement.CANDLE_BULL_BORDER, decode("0x779e2e"));
        setColor(ColoredElement.HT_PROFIT_LOSS, decode("0x5f5f5f"));
        setColor(ColoredElement.OHLC_BACKGROUND, decode("0xc0c0c0"));
        setColor(ColoredElement.DOJI_CANDLE, decode("0x5f5f5f"));
        setColor(ColoredElement.YIN, decode("0xa20000"));
        setColor(ColoredElement.YANG, decode("0x000000"));
        setColor(ColoredElement.SECOND_INSTRUMENT, decode("0xff0000"));
        setColor(ColoredElement.THIRD_INSTRUMENT, decode("0x0000ff"));
        setColor(ColoredElement.FOURTH_INSTRUMENT, decode("0x009b00"));
        setColor(ColoredElement.FIFTH_INSTRUMENT, decode("0x00cccc"));

        setStroke(StrokeElement.GRID_STROKE, solidStroke);
        setStroke(StrokeElement.LAST_CANDLE_TRACKING_LINE_STROKE, fineDashedStroke);
        setStroke(StrokeElement.INDICATOR_LAST_VALUE_TRACKING_STROKE, fineDashedStroke);
        setStroke(StrokeElement.ORDER_LINES_STROKE, fineDashedStroke);
        setStroke(StrokeElement.PERIOD_SEPARATORS_STROKE, dotedStroke);

        }};

    /**
     * Light default when UIContext.isAsian() is true. CANDLE_BULL, BAR_UP, ASK, YANG and
     * AXIS_LABEL_BACKGROUND_ASK share one value; CANDLE_BEAR, BAR_DOWN, BID, YIN, DOJI_CANDLE and
     * AXIS_LABEL_BACKGROUND_BID share another. The statements follow another order than above, but
     * each element is set only once, so no call overrides an earlier one.
     */
    private final IChartTheme blueRedOnWhite = new ChartTheme(Predefined.BLUE_RED_ON_WHITE.getName()) {{
        setColor(ColoredElement.DEFAULT, decode("0x404040"));
        setColor(ColoredElement.DOJI_CANDLE, decode("0x7092be"));
        setColor(ColoredElement.CANDLE_BEAR_BORDER, decode("0x7092be"));
        setColor(ColoredElement.FIFTH_INSTRUMENT, decode("0x00cccc"));
        setColor(ColoredElement.ORDER_SHORT_POSITION_TRACKING_LINE, decode("0xa20000"));
        setColor(ColoredElement.LINE_UP, decode("0x5f5f5f"));
        setColor(ColoredElement.AREA, decode("0x7092be"));
        setColor(ColoredElement.CANDLE_BULL_BORDER, decode("0xff0000"));
        setColor(ColoredElement.CANDLE_BULL, decode("0xff0000"));
        setColor(ColoredElement.ORDER_LONG_POSITION_TRACKING_LINE, decode("0x779e2e"));
        setColor(ColoredElement.ORDER_CLOSE_SELL, decode("0x5f5f5f"));
        setColor(ColoredElement.ORDER_SELL_STOP_LOSS, decode("0x5f5f5f"));
        setColor(ColoredElement.ORDER_SELL_TAKE_PROFIT, decode("0x5f5f5f"));
        setColor(ColoredElement.ORDER_OPEN_SELL, decode("0xa20000"));
        setColor(ColoredElement.ORDER_OFFER, decode("0xa20000"));
        setColor(ColoredElement.ORDER_SELL_LIMIT, decode("0xa20000"));
        setColor(ColoredElement.ORDER_SELL_MIT, decode("0xa20000"));
        setColor(ColoredElement.ORDER_SELL_STOP, decode("0xa20000"));
        setColor(ColoredElement.BAR_DOWN, decode("0x7092be"));
        setColor(ColoredElement.BACKGROUND, decode("0xffffff"));
        setColor(ColoredElement.DRAWING, decode("0x5f5f5f"));
        setColor(ColoredElement.ALERT, decode("0x9b7f1b"));
        setColor(ColoredElement.ORDER_OPEN_BUY, decode("0x779e2e"));
        setColor(ColoredElement.ORDER_BID, decode("0x779e2e"));
        setColor(ColoredElement.ORDER_BUY_LIMIT, decode("0x779e2e"));
        setColor(ColoredElement.ORDER_BUY_MIT, decode("0x779e2e"));
        setColor(ColoredElement.ORDER_BUY_STOP, decode("0x779e2e"));
        setColor(ColoredElement.THIRD_INSTRUMENT, decode("0x0000ff"));
        setColor(ColoredElement.HT_EQUITY, decode("0x5f5f5f"));
        setColor(ColoredElement.HT_BALANCE, decode("0x5f5f5f"));
        setColor(ColoredElement.AXIS_PANEL_FOREGROUND, null);
        setColor(ColoredElement.AXIS_PANEL_MINOR_FOREGROUND, null);
        setColor(ColoredElement.AXIS_PANEL_SELECTED_FOREGROUND, null);
        setColor(ColoredElement.BAR_UP, decode("0xff0000"));
        setColor(ColoredElement.CANDLE_BEAR, decode("0x7092be"));
        setColor(ColoredElement.YIN, decode("0x7092be"));
        setColor(ColoredElement.NEUTRAL_BAR, decode("0x5f5f5f"));
        setColor(ColoredElement.SECOND_INSTRUMENT, decode("0xff0000"));
        setColor(ColoredElement.LINE_DOWN, decode("0x5f5f5f"));
        setColor(ColoredElement.PERIOD_SEPARATORS, decode("0x666666"));
        setColor(ColoredElement.LAST_CANDLE_TRACKING_LINE, decode("0x808080"));
        // LAST_OPPOSITE_CANDLE_TRACKING_LINE is set only in this template, blueRedOnBlack and the
        // two dark-blue templates.
        setColor(ColoredElement.LAST_OPPOSITE_CANDLE_TRACKING_LINE, decode("0x808080"));
        setColor(ColoredElement.HIGH_LOW_PRICE_LABELS, decode("0xcc9900"));
        setColor(ColoredElement.AXIS_LABEL_BACKGROUND, decode("0x5f5f5f"));
        setColor(ColoredElement.ASK, decode("0xff0000"));                   //ASK color
        setColor(ColoredElement.AXIS_LABEL_BACKGROUND_BID, decode("0x7092be"));
        setColor(ColoredElement.ORDER_TRACKING_LINE, decode("0x5f5f5f"));
        setColor(ColoredElement.BID, decode("0x7092be"));                   //BID color
        setColor(ColoredElement.HT_PROFIT_LOSS, decode("0x5f5f5f"));
        setColor(ColoredElement.AXIS_LABEL_BACKGROUND_ASK, decode("0xff0000"));
        setColor(ColoredElement.AXIS_LABEL_FOREGROUND, decode("0xdadada"));
        setColor(ColoredElement.OHLC_BACKGROUND, decode("0xc0c0c0"));
        setColor(ColoredElement.GRID, decode("0xf9f9f9"));
        setColor(ColoredElement.YANG, decode("0xff0000"));
        setColor(ColoredElement.FOURTH_INSTRUMENT, decode("0x009b00"));
        setColor(ColoredElement.INDICATOR_LAST_VALUE_TRACKING_COLOR, decode("0x808080"));
        setColor(ColoredElement.ORDER_CLOSE_BUY, decode("0x5f5f5f"));
        setColor(ColoredElement.ORDER_BUY_STOP_LOSS, decode("0x5f5f5f"));
        setColor(ColoredElement.ORDER_BUY_TAKE_PROFIT, decode("0x5f5f5f"));
        setColor(ColoredElement.AXIS_PANEL_BACKGROUND, null);
        setColor(ColoredElement.OUTLINE, decode("0xe1e1e1"));
        setColor(ColoredElement.ORDER_MERGING_LINE, decode("0x7092be"));

        setStroke(StrokeElement.GRID_STROKE, solidStroke);
        setStroke(StrokeElement.LAST_CANDLE_TRACKING_LINE_STROKE, dotedStroke);
        setStroke(StrokeElement.INDICATOR_LAST_VALUE_TRACKING_STROKE, dotedStroke);
        setStroke(StrokeElement.ORDER_LINES_STROKE, fineDashedStroke);
        setStroke(StrokeElement.PERIOD_SEPARATORS_STROKE, dotedStroke);

        }};

    /**
     * Dark default when UIContext.isAsian() is true. CANDLE_BULL, BAR_UP, ASK and YANG share one
     * value, CANDLE_BEAR, BAR_DOWN, BID and YIN another; BACKGROUND, GRID, OUTLINE and
     * OHLC_BACKGROUND match blueWhiteOnBlack.
     */
    private final IChartTheme blueRedOnBlack = new ChartTheme(Predefined.BLUE_RED_ON_BLACK.getName()) {{
        setColor(ColoredElement.DEFAULT, decode("0xc0c0c0"));
        setColor(ColoredElement.DOJI_CANDLE, decode("0xdadada"));
        setColor(ColoredElement.CANDLE_BEAR_BORDER, decode("0x7092be"));
        setColor(ColoredElement.FIFTH_INSTRUMENT, decode("0xffff00"));
        setColor(ColoredElement.ORDER_SHORT_POSITION_TRACKING_LINE, decode("0xff3333"));
        setColor(ColoredElement.LINE_UP, decode("0x7092be"));
        setColor(ColoredElement.AREA, decode("0x7092be"));
        setColor(ColoredElement.CANDLE_BULL_BORDER, decode("0xff0000"));
        setColor(ColoredElement.CANDLE_BULL, decode("0xff0000"));
        setColor(ColoredElement.ORDER_LONG_POSITION_TRACKING_LINE, decode("0x779e2e"));
        setColor(ColoredElement.ORDER_OPEN_SELL, decode("0xff3333"));
        setColor(ColoredElement.ORDER_OFFER, decode("0xff3333"));
        setColor(ColoredElement.ORDER_SELL_LIMIT, decode("0xff3333"));
        setColor(ColoredElement.ORDER_SELL_MIT, decode("0xff3333"));
        setColor(ColoredElement.ORDER_SELL_STOP, decode("0xff3333"));
        setColor(ColoredElement.BAR_DOWN, decode("0x7092be"));
        setColor(ColoredElement.BACKGROUND, decode("0x363636"));
        setColor(ColoredElement.ORDER_OPEN_BUY, decode("0x779e2e"));
        setColor(ColoredElement.ORDER_BID, decode("0x779e2e"));
        setColor(ColoredElement.ORDER_BUY_LIMIT, decode("0x779e2e"));
        setColor(ColoredElement.ORDER_BUY_MIT, decode("0x779e2e"));
        setColor(ColoredElement.ORDER_BUY_STOP, decode("0x779e2e"));
        setColor(ColoredElement.THIRD_INSTRUMENT, decode("0x00c8ff"));
        setColor(ColoredElement.HT_EQUITY, decode("0x7092be"));
        setColor(ColoredElement.HT_BALANCE, decode("0xdadada"));
        setColor(ColoredElement.AXIS_PANEL_FOREGROUND, null);
        setColor(ColoredElement.AXIS_PANEL_MINOR_FOREGROUND, null);
        setColor(ColoredElement.AXIS_PANEL_SELECTED_FOREGROUND, null);
        setColor(ColoredElement.BAR_UP, decode("0xff0000"));
        setColor(ColoredElement.CANDLE_BEAR, decode("0x7092be"));
        setColor(ColoredElement.YIN, decode("0x7092be"));
        setColor(ColoredElement.NEUTRAL_BAR, decode("0xdadada"));
        setColor(ColoredElement.SECOND_INSTRUMENT, decode("0xff3200"));
        setColor(ColoredElement.LINE_DOWN, decode("0x7092be"));
        setColor(ColoredElement.PERIOD_SEPARATORS, decode("0x666666"));
        setColor(ColoredElement.LAST_CANDLE_TRACKING_LINE, decode("0x808080"));
        setColor(ColoredElement.LAST_OPPOSITE_CANDLE_TRACKING_LINE, decode("0x808080"));
        setColor(ColoredElement.HIGH_LOW_PRICE_LABELS, decode("0xff9900"));
        setColor(ColoredElement.AXIS_LABEL_BACKGROUND, decode("0x5f5f5f"));
        setColor(ColoredElement.ASK, decode("0xff0000"));
        setColor(ColoredElement.AXIS_LABEL_BACKGROUND_BID, decode("0x7092be"));
        setColor(ColoredElement.BID, decode("0x7092be"));
        setColor(ColoredElement.HT_PROFIT_LOSS, decode("0x7092be"));
        setColor(ColoredElement.AXIS_LABEL_BACKGROUND_ASK, decode("0xff0000"));
        setColor(ColoredElement.AXIS_LABEL_FOREGROUND, decode("0xdadada"));
        setColor(ColoredElement.OHLC_BACKGROUND, decode("0x666666"));
        setColor(ColoredElement.GRID, decode("0x3e3d3d"));
        setColor(ColoredElement.YANG, decode("0xff0000"));
        setColor(ColoredElement.FOURTH_INSTRUMENT, decode("0x00c800"));
        setColor(ColoredElement.INDICATOR_LAST_VALUE_TRACKING_COLOR, decode("0x808080"));
        setColor(ColoredElement.AXIS_PANEL_BACKGROUND, null);
        setColor(ColoredElement.OUTLINE, decode("0x666666"));
        setColor(ColoredElement.ORDER_MERGING_LINE, decode("0x7092be"));
        setColor(ColoredElement.ORDER_CLOSE_SELL, decode("0x969696"));
        setColor(ColoredElement.ORDER_SELL_STOP_LOSS, decode("0x969696"));
        setColor(ColoredElement.ORDER_SELL_TAKE_PROFIT, decode("0x969696"));
        setColor(ColoredElement.ORDER_CLOSE_BUY, decode("0x969696"));
        setColor(ColoredElement.ORDER_BUY_STOP_LOSS, decode("0x969696"));
        setColor(ColoredElement.ORDER_BUY_TAKE_PROFIT, decode("0x969696"));

        setStroke(StrokeElement.GRID_STROKE, solidStroke);
        setStroke(StrokeElement.LAST_CANDLE_TRACKING_LINE_STROKE, dotedStroke);
        setStroke(StrokeElement.INDICATOR_LAST_VALUE_TRACKING_STROKE, dotedStroke);
        setStroke(StrokeElement.ORDER_LINES_STROKE, fineDashedStroke);
        setStroke(StrokeElement.PERIOD_SEPARATORS_STROKE, dotedStroke);

        }};

    /**
     * Dark-blue default when UIContext.isAsian() is false. BID shares its value with CANDLE_BULL,
     * BAR_UP, YIN, DOJI_CANDLE and NEUTRAL_BAR, and ASK with CANDLE_BEAR, BAR_DOWN and YANG.
     * AXIS_LABEL_BACKGROUND_BID and AXIS_LABEL_BACKGROUND_ASK both take the AREA value.
     */
    private final IChartTheme darkBlueDefault = new ChartTheme(Predefined.DARK_BLUE_DEFAULT.getName()) {{
        setColor(ColoredElement.DOJI_CANDLE, decode("0x73a725"));
        setColor(ColoredElement.CANDLE_BEAR_BORDER, decode("0xa9301a"));
        setColor(ColoredElement.ALERT, decode("0x9b7f1b"));
        setColor(ColoredElement.FIFTH_INSTRUMENT, decode("0xffff00"));
        setColor(ColoredElement.ORDER_SHORT_POSITION_TRACKING_LINE, decode("0xb94928"));
        setColor(ColoredElement.LINE_UP, decode("0x73a725"));
        setColor(ColoredElement.AREA, decode("0x424d5a"));
        setColor(ColoredElement.CANDLE_BULL_BORDER, decode("0x73a725"));
        setColor(ColoredElement.CANDLE_BULL, decode("0x73a725"));
        setColor(ColoredElement.ORDER_LONG_POSITION_TRACKING_LINE, decode("0x576b12"));
        setColor(ColoredElement.ORDER_CLOSE_SELL, decode("0x5a697c"));
        setColor(ColoredElement.ORDER_SELL_STOP_LOSS, decode("0x5a697c"));
        setColor(ColoredElement.ORDER_SELL_TAKE_PROFIT, decode("0x5a697c"));
        setColor(ColoredElement.META, decode("0xc0c0c0"));
        setColor(ColoredElement.ORDER_OPEN_SELL, decode("0xb94928"));
        setColor(ColoredElement.ORDER_OFFER, decode("0xb94928"));
        setColor(ColoredElement.ORDER_SELL_LIMIT, decode("0xb94928"));
        setColor(ColoredElement.ORDER_SELL_MIT, decode("0xb94928"));
        setColor(ColoredElement.ORDER_SELL_STOP, decode("0xb94928"));
        setColor(ColoredElement.BAR_DOWN, decode("0xa9301a"));
        setColor(ColoredElement.BACKGROUND, decode("0x1f2226"));
        setColor(ColoredElement.DRAWING, decode("0xc0c0c0"));
        setColor(ColoredElement.ORDER_OPEN_BUY, decode("0x576b12"));
        setColor(ColoredElement.ORDER_BID, decode("0x576b12"));
        setColor(ColoredElement.ORDER_BUY_LIMIT, decode("0x576b12"));
        setColor(ColoredElement.ORDER_BUY_MIT, decode("0x576b12"));
        setColor(ColoredElement.ORDER_BUY_STOP, decode("0x576b12"));
        setColor(ColoredElement.THIRD_INSTRUMENT, decode("0x00c8ff"));
        // OHLC is set only in the two dark-blue templates; all others set OHLC_BACKGROUND alone.
        setColor(ColoredElement.OHLC, decode("0xc0c0c0"));
        setColor(ColoredElement.HT_EQUITY, decode("0x7092be"));
        setColor(ColoredElement.HT_BALANCE, decode("0xdadada"));
        setColor(ColoredElement.AXIS_PANEL_FOREGROUND, null);
        setColor(ColoredElement.AXIS_PANEL_MINOR_FOREGROUND, null);
        setColor(ColoredElement.AXIS_PANEL_SELECTED_FOREGROUND, null);
        setColor(ColoredElement.BAR_UP, decode("0x73a725"));
        setColor(ColoredElement.CANDLE_BEAR, decode("0xa9301a"));
        setColor(ColoredElement.YIN, decode("0x73a725"));
        setColor(ColoredElement.NEUTRAL_BAR, decode("0x73a725"));
        setColor(ColoredElement.SECOND_INSTRUMENT, decode("0xff3200"));
        setColor(ColoredElement.LINE_DOWN, decode("0x73a725"));
        setColor(ColoredElement.PERIOD_SEPARATORS, decode("0x666666"));
        setColor(ColoredElement.LAST_CANDLE_TRACKING_LINE, decode("0x808080"));
        setColor(ColoredElement.LAST_OPPOSITE_CANDLE_TRACKING_LINE, decode("0x808080"));
        setColor(ColoredElement.HIGH_LOW_PRICE_LABELS, decode("0xff9900"));
        setColor(ColoredElement.AXIS_LABEL_BACKGROUND, decode("0x5f5f5f"));
        setColor(ColoredElement.ASK, decode("0xa9301a"));
        setColor(ColoredElement.AXIS_LABEL_BACKGROUND_BID, decode("0x424d5a"));
        setColor(ColoredElement.ORDER_TRACKING_LINE, decode("0xc0c0c0"));
        setColor(ColoredElement.BID, decode("0x73a725"));
        setColor(ColoredElement.HT_PROFIT_LOSS, decode("0x7092be"));
        setColor(ColoredElement.AXIS_LABEL_BACKGROUND_ASK, decode("0x424d5a"));
        setColor(ColoredElement.AXIS_LABEL_FOREGROUND, decode("0xdcdde2"));
        setColor(ColoredElement.OHLC_BACKGROUND, decode("0x666666"));
        setColor(ColoredElement.GRID, decode("0x2c2f36"));
        setColor(ColoredElement.YANG, decode("0xa9301a"));
        setColor(ColoredElement.FOURTH_INSTRUMENT, decode("0x00c800"));
        setColor(ColoredElement.INDICATOR_LAST_VALUE_TRACKING_COLOR, decode("0x808080"));
        setColor(ColoredElement.ORDER_CLOSE_BUY, decode("0x5a697c"));
        setColor(ColoredElement.ORDER_BUY_STOP_LOSS, decode("0x5a697c"));
        setColor(ColoredElement.ORDER_BUY_TAKE_PROFIT, decode("0x5a697c"));
        setColor(ColoredElement.AXIS_PANEL_BACKGROUND, null);
        setColor(ColoredElement.OUTLINE, decode("0x666666"));
        // DEFAULT is assigned once, late in the block; no earlier call in this initializer sets
        // it.
        setColor(ColoredElement.DEFAULT, decode("0x999999"));
        setColor(ColoredElement.ORDER_MERGING_LINE, decode("0x5a697c"));

        setStroke(StrokeElement.GRID_STROKE, solidStroke);
        setStroke(StrokeElement.LAST_CANDLE_TRACKING_LINE_STROKE, dotedStroke);
        setStroke(StrokeElement.INDICATOR_LAST_VALUE_TRACKING_STROKE, dotedStroke);
        setStroke(StrokeElement.ORDER_LINES_STROKE, fineDashedStroke);
        setStroke(StrokeElement.PERIOD_SEPARATORS_STROKE, dotedStroke);

    }};

    /**
     * Dark-blue default when UIContext.isAsian() is true. CANDLE_BULL, BAR_UP, BID, YANG and the
     * sell-side order colors share one value; CANDLE_BEAR, BAR_DOWN, ASK, YIN, DOJI_CANDLE,
     * NEUTRAL_BAR and both line colors share another.
     */
    private final IChartTheme darkBlueAsian = new ChartTheme(Predefined.DARK_BLUE_ASIAN.getName()) {{
        setColor(ColoredElement.DOJI_CANDLE, decode("0x77879c"));
        setColor(ColoredElement.CANDLE_BEAR_BORDER, decode("0x77879c"));
        setColor(ColoredElement.ALERT, decode("0x9b7f1b"));
        setColor(ColoredElement.FIFTH_INSTRUMENT, decode("0xffff00"));
        setColor(ColoredElement.ORDER_SHORT_POSITION_TRACKING_LINE, decode("0xa9301a"));
        setColor(ColoredElement.LINE_UP, decode("0x77879c"));
        setColor(ColoredElement.AREA, decode("0x7092be"));
        setColor(ColoredElement.CANDLE_BULL_BORDER, decode("0xa9301a"));
        setColor(ColoredElement.CANDLE_BULL, decode("0xa9301a"));
        setColor(ColoredElement.ORDER_LONG_POSITION_TRACKING_LINE, decode("0x576b12"));
        setColor(ColoredElement.ORDER_CLOSE_SELL, decode("0x5a697c"));
        setColor(ColoredElement.ORDER_SELL_STOP_LOSS, decode("0x5a697c"));
        setColor(ColoredElement.ORDER_SELL_TAKE_PROFIT, decode("0x5a697c"));
        setColor(ColoredElement.META, decode("0xc0c0c0"));
        setColor(ColoredElement.ORDER_OPEN_SELL, decode("0xa9301a"));
        setColor(ColoredElement.ORDER_OFFER, decode("0xa9301a"));
        setColor(ColoredElement.ORDER_SELL_LIMIT, decode("0xa9301a"));
        setColor(ColoredElement.ORDER_SELL_MIT, decode("0xa9301a"));
        setColor(ColoredElement.ORDER_SELL_STOP, decode("0xa9301a"));
        setColor(ColoredElement.BAR_DOWN, decode("0x77879c"));
        setColor(ColoredElement.BACKGROUND, decode("0x1f2226"));
        setColor(ColoredElement.DRAWING, decode("0xc0c0c0"));
        setColor(ColoredElement.ORDER_OPEN_BUY, decode("0x576b12"));
        setColor(ColoredElement.ORDER_BID, decode("0x576b12"));
        setColor(ColoredElement.ORDER_BUY_LIMIT, decode("0x576b12"));
        setColor(ColoredElement.ORDER_BUY_MIT, decode("0x576b12"));
        setColor(ColoredElement.ORDER_BUY_STOP, decode("0x576b12"));
        setColor(ColoredElement.THIRD_INSTRUMENT, decode("0x00c8ff"));
        setColor(ColoredElement.OHLC, decode("0xc0c0c0"));
        setColor(ColoredElement.HT_EQUITY, decode("0x7092be"));
        setColor(ColoredElement.HT_BALANCE, decode("0xdadada"));
        setColor(ColoredElement.AXIS_PANEL_FOREGROUND, null);
        setColor(ColoredElement.AXIS_PANEL_MINOR_FOREGROUND, null);
        setColor(ColoredElement.AXIS_PANEL_SELECTED_FOREGROUND, null);
        setColor(ColoredElement.BAR_UP, decode("0xa9301a"));
        setColor(ColoredElement.CANDLE_BEAR, decode("0x77879c"));
        setColor(ColoredElement.YIN, decode("0x77879c"));
        setColor(ColoredElement.NEUTRAL_BAR, decode("0x77879c"));
        setColor(ColoredElement.SECOND_INSTRUMENT, decode("0xff3200"));
        setColor(ColoredElement.LINE_DOWN, decode("0x77879c"));
        setColor(ColoredElement.PERIOD_SEPARATORS, decode("0x666666"));
        setColor(ColoredElement.LAST_CANDLE_TRACKING_LINE, decode("0x808080"));
        setColor(ColoredElement.LAST_OPPOSITE_CANDLE_TRACKING_LINE, decode("0x808080"));
        setColor(ColoredElement.HIGH_LOW_PRICE_LABELS, decode("0xff9900"));
        setColor(ColoredElement.AXIS_LABEL_BACKGROUND, decode("0x5f5f5f"));
        setColor(ColoredElement.ASK, decode("0x77879c"));
        setColor(ColoredElement.AXIS_LABEL_BACKGROUND_BID, decode("0x7092be"));
        setColor(ColoredElement.ORDER_TRACKING_LINE, decode("0xc0c0c0"));
        setColor(ColoredElement.BID, decode("0xa9301a"));
        setColor(ColoredElement.HT_PROFIT_LOSS, decode("0x7092be"));
        setColor(ColoredElement.AXIS_LABEL_BACKGROUND_ASK, decode("0xff0000"));
        setColor(ColoredElement.AXIS_LABEL_FOREGROUND, decode("0xdadada"));
        setColor(ColoredElement.OHLC_BACKGROUND, decode("0x666666"));
        setColor(ColoredElement.GRID, decode("0x2c2f36"));
        setColor(ColoredElement.YANG, decode("0xa9301a"));
        setColor(ColoredElement.FOURTH_INSTRUMENT, decode("0x00c800"));
        setColor(ColoredElement.INDICATOR_LAST_VALUE_TRACKING_COLOR, decode("0x808080"));
        setColor(ColoredElement.ORDER_CLOSE_BUY, decode("0x5a697c"));
        setColor(ColoredElement.ORDER_BUY_STOP_LOSS, decode("0x5a697c"));
        setColor(ColoredElement.ORDER_BUY_TAKE_PROFIT, decode("0x5a697c"));
        setColor(ColoredElement.AXIS_PANEL_BACKGROUND, null);
        setColor(ColoredElement.OUTLINE, decode("0x666666"));
        setColor(ColoredElement.DEFAULT, decode("0xc0c0c0"));
        setColor(ColoredElement.ORDER_MERGING_LINE, decode("0x5a697c"));

        setStroke(StrokeElement.GRID_STROKE, solidStroke);
        setStroke(StrokeElement.LAST_CANDLE_TRACKING_LINE_STROKE, dotedStroke);
        setStroke(StrokeElement.INDICATOR_LAST_VALUE_TRACKING_STROKE, dotedStroke);
        setStroke(StrokeElement.ORDER_LINES_STROKE, fineDashedStroke);
        setStroke(StrokeElement.PERIOD_SEPARATORS_STROKE, dotedStroke);

        }};

    /**
     * Each call appends a new weak entry, even for a listener already registered, so registering
     * twice delivers every event twice until removeChangeListener drops both. The caller must keep
     * its own strong reference, or the listener can be collected and stop receiving events.
     */
    @Override
    public void addChangeListener(IChartThemeChangeListener listener) {
        listeners.add(new WeakReference<IChartThemeChangeListener>(listener));
    }

    @Override
    public void removeChangeListener(IChartThemeChangeListener listener) {
        // Walks the whole list instead of stopping at the first hit, so every entry for the given
        // listener goes, compared by identity. Example: entries [A, cleared, A, B] with listener A
        // leave [B]; passing null removes only the cleared entries.
        Iterator<WeakReference<IChartThemeChangeListener>> iter = listeners.iterator();
        while (iter.hasNext()) {
            IChartThemeChangeListener l = iter.next().get();
            // drops the given listener together with already collected ones
            if (l != null && l != listener) {
                continue;
            }
            iter.remove();
        }
    }

    /**
     * Each fire method walks the listeners in registration order and skips collected entries
     * without pruning them. A callback must not add or remove listeners, since the for-each
     * iterator over the ArrayList could then throw ConcurrentModificationException.
     */
    private void fireThemeAdded(IChartTheme theme) {
        for (WeakReference<IChartThemeChangeListener> ref : listeners) {
            if (ref.get() != null) {
                ref.get().chartThemeAdded(theme);
            }
        }
    }

    /**
     * Receives a one-element list from remove or the batch from restoreDefaultThemes; a restore
     * calls it at most once, and not at all when nothing was collected.
     */
    private void fireThemeDeleted(List<IChartTheme> themes) {
        for (WeakReference<IChartThemeChangeListener> ref : listeners) {
            if (ref.get() != null) {
                ref.get().chartThemeDeleted(themes);
            }
        }
    }

    /**
     * Called from modify after the replacement is in THEMES, so getTheme with the same name
     * already returns the new object.
     */
    private void fireThemeModified(IChartTheme theme) {
        for (WeakReference<IChartThemeChangeListener> ref : listeners) {
            if (ref.get() != null) {
                ref.get().chartThemeModified(theme);
            }
        }
    }

}
