package com.dalralix.ui.l10n.format;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;
import javax.swing.text.NumberFormatter;

/**
 * Manager for localizable numbers.
 */
public class JLocalizableNumberFormatManager {

    /** Localizable number components cache */
    private static final List<WeakReference<INumberFormatLocalizable>> CACHE = new ArrayList<WeakReference<INumberFormatLocalizable>>();

    /** Current number format */
    private static JLocalizableNumberFormat currentNumberFormat = JLocalizableNumberFormat.ENGLISH;

    /**
     * Adding components to cache.
     *
     * @param numberFormatLocalizable component that should be localized
     */
    public synchronized static void add(INumberFormatLocalizable numberFormatLocalizable) {
        // Duplicates are not checked. A component added twice is localized twice on each change.
        // It is also localized at once, on the caller's thread, while the lock is held.
        CACHE.add(new WeakReference<>(numberFormatLocalizable));
        numberFormatLocalizable.localizeFormat();
    }

    /**
     * Removes component from cache.
     *
     * @param localizable components that should be removed from cache
     */
    public synchronized static void remove(INumberFormatLocalizable localizable) {
        // Entries are matched by identity, and only the first matching entry is removed.
        for (Iterator<WeakReference<INumberFormatLocalizable>> iterator = CACHE.iterator(); iterator.hasNext();) {
            WeakReference<INumberFormatLocalizable> ref = iterator.next();
            if (ref.get() == localizable) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * @return current number format
     */
    public static JLocalizableNumberFormat getNumberFormat() {
        return currentNumberFormat;
    }

    /**
     * Changing number format for current application.
     *
     * @param numberFormat format to set
     */
    public static void changeNumberFormat(final JLocalizableNumberFormat numberFormat) {
        // The comparison, assignment and refresh all run on the event dispatch thread.
        // Rapid calls are queued and applied in order.
        SwingUtilities.invokeLater(() -> {
            if (currentNumberFormat != numberFormat) {
                currentNumberFormat = numberFormat;
                fireFormatChanged();
            }
        });
    }

    /**
     * Clearing cache.
     */
    public synchronized static void clearCache() {
        // After this, registered components no longer follow format changes.
        CACHE.clear();
    }

    /**
     * Converts decimal separator in passed {@code string} to current number format.
     *
     * @param string string that will have format converted
     * @return numeric string in current number format
     */
    public static String convertDecimalSeparatorToCurrentFormat(String string) {
        return convertDecimalSeparator(string, getNumberFormat());
    }

    /**
     * Converts back decimal separator in passed {@code string} to English format - point sign.
     *
     * @param string string that will have format converted
     * @return numeric string in English format
     */
    public static String convertDecimalSeparatorToEnglishFormat(String string) {
        return convertDecimalSeparator(string, JLocalizableNumberFormat.ENGLISH);
    }

    /**
     * Removes any grouping separator from given {@code string}.
     *
     * @param string         string that will have format converted
     * @return passed {@code string} with group separator removed
     */
    public static String removeGroupingSeparators(String string) {
        // The pattern is a regex for the current format only. Grouping characters of other formats
        // are kept.
        string = string.replaceAll(getNumberFormat().getGroupingSeparatorPattern(), "");
        return string;
    }

    /**
     * Localizes decimal separator <b>to</b> concrete number format.
     *
     * @param value passed value
     * @param toFormat desired format for {@code value}
     * @return value with converted format. If {@code value} is {@code null} returns null
     */
    private static String convertDecimalSeparator(String value, JLocalizableNumberFormat toFormat) {
        if (value != null) { // convert decimal separators of all known formats to the target format
            String currentDecimalSeparator = String.valueOf(toFormat.getDecimalFormatSymbolsInstance().getDecimalSeparator());
            for (JLocalizableNumberFormat fromFormat: JLocalizableNumberFormat.values()) {
                char fromDecimalSeparator = fromFormat.getDecimalFormatSymbolsInstance().getDecimalSeparator();
                if (!currentDecimalSeparator.equals(String.valueOf(fromDecimalSeparator))) {
                    // The "\x" escape matches the separator literally even when it is a regex
                    // metacharacter. For example, '.' becomes "\x2e" and ',' becomes "\x2c". Every
                    // character that is any format's decimal separator is rewritten, including one
                    // used as a grouping character in the input.
                    value = value.replaceAll("\\x" + Integer.toHexString(fromDecimalSeparator), currentDecimalSeparator);
                }
            }
        }
        return value;
    }

    /**
     * Returns default number format.
     *
     * @param isJapanWL whether the Japan white label is used
     * @return default number format for user group
     */
    public static JLocalizableNumberFormat getDefault(boolean isJapanWL) {
        // FRENCH_CH is used for everyone except the Japan white label.
        JLocalizableNumberFormat defaultFormat = JLocalizableNumberFormat.FRENCH_CH;
        if (isJapanWL) {
            defaultFormat = JLocalizableNumberFormat.ENGLISH;
        }
        return defaultFormat;
    }

    public static String getDecimalSeparatorPattern() {
        return getNumberFormat().getDecimalSeparatorPattern();
    }

    public static String getGroupingSeparatorsPattern() {
        return getNumberFormat().getGroupingSeparatorPattern();
    }

    public static String getAllDecimalSeparatorsPatternGroup() {
        // Each format's pattern is placed inside one character class, so every pattern must be
        // valid inside [...]. Repeated characters do no harm.
        StringBuilder decimalSeparatorsPattern = new StringBuilder("[");
        for (JLocalizableNumberFormat numberFormat: JLocalizableNumberFormat.values()) {
            decimalSeparatorsPattern.append(numberFormat.getDecimalSeparatorPattern());
        }
        decimalSeparatorsPattern.append("]");
        return decimalSeparatorsPattern.toString();
    }

    public static String getAllGroupingSeparatorsPatternGroup() {
        StringBuilder groupingSeparatorsPattern = new StringBuilder("[");
        for (JLocalizableNumberFormat numberFormat: JLocalizableNumberFormat.values()) {
            groupingSeparatorsPattern.append(numberFormat.getGroupingSeparatorPattern());
        }
        groupingSeparatorsPattern.append("]");
        return groupingSeparatorsPattern.toString();
    }

    /**
     * Set localizable number format for {@link JSpinner}.
     *
     * @param spinner spinner that will have number format changed
     * @return spinner with changed number format
     */
    public static JSpinner setSpinnerNumberFormat(JSpinner spinner) {
        // This throws ClassCastException unless the editor is a NumberEditor whose field uses a
        // NumberFormatter. install re-renders the field's current value in the new format.
        JSpinner.NumberEditor editor = JSpinner.NumberEditor.class.cast(spinner.getEditor());
        JFormattedTextField field = editor.getTextField();
        NumberFormatter formatter = (NumberFormatter) field.getFormatter();
        formatter.setFormat(getNumberFormat().getDecimalFormatInstance());
        formatter.install(field);
        return spinner;
    }

    /**
     * Set localizable number format for internal {@link JFormattedTextField} of {@link javax.swing.JSpinner.NumberEditor}.
     *
     * @param numberEditor number editor that will have number format changed
     * @return number editor with changed number format
     */
    public static JSpinner.NumberEditor setSpinnerNumberFormat(JSpinner.NumberEditor numberEditor) {
        JFormattedTextField field = numberEditor.getTextField();
        NumberFormatter formatter = (NumberFormatter) field.getFormatter();
        formatter.setFormat(getNumberFormat().getDecimalFormatInstance());
        formatter.install(field);
        return numberEditor;
    }

    /**
     * Changes number formatter value to current number format.
     *
     * @param formattedTextField formatted text field that will have number format changed
     */
    public static void setSpinnerNumberFormat(JFormattedTextField formattedTextField) {
        NumberFormatter formatter = (NumberFormatter) formattedTextField.getFormatter();
        formatter.setFormat(getNumberFormat().getDecimalFormatInstance());
        formatter.install(formattedTextField);
    }

    /**
     * Sync saved number components format.
     */
    private synchronized static void fireFormatChanged() {
        // Components that were garbage-collected are pruned here. localizeFormat runs under the
        // lock while the list is being iterated. A localizeFormat that calls add or remove would
        // modify the list mid-iteration and throw ConcurrentModificationException.
        for (Iterator<WeakReference<INumberFormatLocalizable>> iterator = CACHE.iterator(); iterator.hasNext();) {
            INumberFormatLocalizable localizable = iterator.next().get();
            if (localizable != null) {
                localizable.localizeFormat();
            } else {
                iterator.remove();
            }
        }
    }

}
