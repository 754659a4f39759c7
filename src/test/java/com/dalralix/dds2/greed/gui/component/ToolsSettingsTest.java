/*
 * Drives the main window's menus and the historical data manager through Swing, reusing
 * TradingScreensTest's sign-in, teardown and search helpers, so every test here runs against the
 * one signed-in client that signIn starts. Work on components runs on the event thread through
 * onEdt, and each effect is polled with await until the window reaches the expected state. Menu
 * items are found by text key or visible text through the two menuItem methods. They are clicked
 * through click, which posts the click asynchronously so that a modal dialog cannot block the test
 * thread. Because the client and its settings are shared, the language, theme and zoom test puts
 * back 100 %, the default theme and English in its finally block.
 */
package com.dalralix.dds2.greed.gui.component;

import static com.dalralix.dds2.greed.gui.component.TradingScreensTest.await;
import static com.dalralix.dds2.greed.gui.component.TradingScreensTest.find;
import static com.dalralix.dds2.greed.gui.component.TradingScreensTest.findButton;
import static com.dalralix.dds2.greed.gui.component.TradingScreensTest.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.DataType;
import com.dalralix.api.instrument.InstrumentGroup;
import com.dalralix.charts.data.datacache.JForexPeriod;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.ClientForm;
import com.dalralix.dds2.greed.gui.component.hdm.ExportSettingsDialog;
import com.dalralix.dds2.greed.gui.component.hdm.HistoricalDataManager;
import com.dalralix.dds2.greed.gui.component.hdm.IntervalDescriptorEnum;
import com.dalralix.login.controller.LoginDialogBean;
import com.dalralix.login.controller.PlatformThemeValue;
import com.dalralix.login.controller.PlatformZoomValue;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.l10n.components.JLocalizableMenu;
import com.dalralix.ui.l10n.components.JLocalizableMenuItem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The tools and settings of the main window's menus after a sign-in against the stand-ins: the
 * historical data manager exports the feed's ticks to a CSV file and lists the stocks by country,
 * and the language, theme and zoom menus change the window and keep the choice in the settings.
 */
public class ToolsSettingsTest {

    /**
     * Uses the other class's sign-in, so these tests run against the same local auth and trading
     * servers and the same fresh temporary settings and login directories.
     */
    @BeforeClass
    public static void signIn() throws Exception {
        TradingScreensTest.signIn();
    }

    /**
     * Closes the main window, ends the transport client and stops both local servers.
     */
    @AfterClass
    public static void close() throws Exception {
        TradingScreensTest.close();
    }

    @Test
    public void historicalDataManagerExportsTicksToCsv() throws Exception {
        // A new temporary directory starts empty, which lets the later wait expect exactly one
        // exported file in it.
        File folder = Files.createTempDirectory("hdm").toFile();
        click(menuItem("tab.historical.data.manager"));
        // The frame is read from the context after the menu click, and the wait below is needed
        // because click only posts doClick for later.
        HistoricalDataManager hdm = GreedContext.get(GreedContext.HISTORICAL_DATA_MANAGER_FRAME);
        await(() -> onEdt(hdm::isShowing));

        // Settings: the export folder
        click(onEdt(() -> findButton(hdm, LocalizationManager.getText("hdm.dialog.button.settings"))));
        // The settings dialog is opened by a click posted for later, so the test polls until a
        // showing window contains it.
        await(() -> find(ExportSettingsDialog.class) != null);
        ExportSettingsDialog dialog = find(ExportSettingsDialog.class);
        onEdt(() -> {
            // The folder's absolute path is typed with a trailing separator, then OK is pressed in
            // the same event-thread task.
            find(dialog, JTextField.class).setText(folder.getAbsolutePath() + File.separator);
            findButton(dialog, LocalizationManager.getText("button.ok")).doClick();
            return null;
        });

        // EUR/USD ticks of today
        onEdt(() -> {
            // Scans every combo box in the frame and selects any item that is either the TODAY
            // interval or a tick period, so one loop sets both boxes without knowing which is
            // which; if one box has several matches, the last one wins.
            for (JComboBox<?> combo : all(hdm, JComboBox.class)) {
                for (int i = 0; i < combo.getItemCount(); i++) {
                    Object item = combo.getItemAt(i);
                    if (item instanceof TimeIntervalParameter && ((TimeIntervalParameter) item).getIntervalDescriptor() == IntervalDescriptorEnum.TODAY
                            || item instanceof JForexPeriod && ((JForexPeriod) item).getDataType() == DataType.TICKS) {
                        combo.setSelectedIndex(i);
                    }
                }
            }
            // The first table found depth-first is taken as the instrument table: model column 1
            // holds the Instrument and column 0 its tick mark, which is set through the model.
            JTable table = find(hdm, JTable.class);
            for (int row = 0; row < table.getRowCount(); row++) {
                if (Instrument.EURUSD.equals(table.getModel().getValueAt(row, 1))) {
                    table.getModel().setValueAt(true, row, 0);
                }
            }
            return null;
        });
        // The Download button is found by its localised text and clicked asynchronously.
        click(onEdt(() -> findButton(hdm, LocalizationManager.getText("button.download"))));
        // Waits up to 30 s for three things: exactly one file, a non-empty file, and Download
        // enabled again, which marks the export as finished so the file is complete.
        await(() -> folder.listFiles().length == 1 && Files.size(folder.listFiles()[0].toPath()) > 0
                && onEdt(() -> findButton(hdm, LocalizationManager.getText("button.download")).isEnabled()));
        List<String> lines = Files.readAllLines(folder.listFiles()[0].toPath());
        // time, ask, bid, ask volume, bid volume: the prices the server sent
        String[] first = lines.get(1).split(",");
        assertEquals(5, first.length);
        double ask = GreedContext.getMarketView().getBestOffer("EUR/USD", OfferSide.ASK).getPrice().doubleValue();
        // Column 1 is compared with the current best ask within 1 % of it (ask 1.1 gives a
        // tolerance of 0.011), because the price keeps moving between the export and this read.
        assertEquals(ask, Double.parseDouble(first[1]), ask / 100);
    }

    /** Stocks in the historical data manager: the country box lists the stocks' countries, each showing its own stocks. */
    @Test
    public void historicalDataManagerListsStocksByCountry() throws Exception {
        // Reuses the frame kept in the context and opens it again through display(false).
        HistoricalDataManager hdm = GreedContext.get(GreedContext.HISTORICAL_DATA_MANAGER_FRAME);
        onEdt(() -> {
            hdm.display(false);
            return null;
        });
        await(() -> onEdt(hdm::isShowing));
        // The instrument-type box is the one whose first item is an InstrumentGroupItem, and get()
        // throws if no box qualifies.
        JComboBox<?> types = onEdt(() -> all(hdm, JComboBox.class).stream()
                .filter(c -> c.getItemCount() > 0 && c.getItemAt(0) instanceof InstrumentGroupItem).findFirst().get());
        // Remembered so that the finally block can put the original group back for later tests.
        Object shown = onEdt(types::getSelectedItem);
        try {
            onEdt(() -> {
                for (int i = 0; i < types.getItemCount(); i++) {
                    // The cast treats every item of this box as an InstrumentGroupItem, and the
                    // CFD_STOCKS group is selected.
                    if (((InstrumentGroupItem) types.getItemAt(i)).getGroup() == InstrumentGroup.CFD_STOCKS) {
                        types.setSelectedIndex(i);
                    }
                }
                return null;
            });
            // The country box is recognised by its rendered texts, not by item type, and the test
            // waits until a showing box offers "Germany".
            await(() -> onEdt(() -> all(hdm, JComboBox.class).stream().anyMatch(c -> c.isShowing() && texts(c).contains("Germany"))));
            JComboBox<?> countries = onEdt(() -> all(hdm, JComboBox.class).stream().filter(c -> texts(c).contains("Germany")).findFirst().get());
            // Both the exact countries and their order are checked.
            assertEquals(Arrays.asList("Germany", "United States"), onEdt(() -> texts(countries)));
            Instrument[] stocks = {Instrument.SAPDEEUR, Instrument.AAPLUSUSD};
            for (int i = 0; i < stocks.length; i++) {
                // An effectively final copy of the loop index, so that the lambda can use it.
                int country = i;
                // Selecting the country and reading the table happen in the same event-thread
                // task, so the check relies on the selection refilling the table at once.
                List<Object> listed = onEdt(() -> {
                    countries.setSelectedIndex(country);
                    JTable table = find(hdm, JTable.class);
                    List<Object> rows = new ArrayList<>();
                    for (int row = 0; row < table.getRowCount(); row++) {
                        // View column 1 of each row: the Instrument that the row lists.
                        rows.add(table.getValueAt(row, 1));
                    }
                    return rows;
                });
                // Each country lists exactly one stock: index 0 (Germany) lists SAPDEEUR and index
                // 1 lists AAPLUSUSD.
                assertEquals(Arrays.asList(stocks[i]), listed);
            }
        } finally {
            // Restores the group and hides the frame even when an assertion failed, so later tests
            // see the same frame state.
            onEdt(() -> {
                types.setSelectedItem(shown);
                hdm.setVisible(false);
                return null;
            });
        }
    }

    /** The texts a combo box shows for its items. */
    private static List<String> texts(JComboBox<?> combo) {
        // Renders each item through the box's own renderer on a throwaway JList at its index, not
        // selected and not focused; a renderer component that is not a JLabel gives a null entry.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < combo.getItemCount(); i++) {
            Component shown = ((ListCellRenderer<Object>) combo.getRenderer())
                    .getListCellRendererComponent(new JList<>(), combo.getItemAt(i), i, false, false);
            texts.add(shown instanceof JLabel ? ((JLabel) shown).getText() : null);
        }
        return texts;
    }

    @Test
    public void languageThemeAndZoomChangeTheWindowAndAreKept() throws Exception {
        // The key is looked up exactly as spelled; the cast fails if the key matches a plain menu
        // item rather than a menu.
        JMenu settings = (JMenu) menuItem("menu.item.settins");
        try {
            // language: the window is localised again (German texts fall back to English)
            onEdt(() -> {
                ((JLocalizableMenu) settings).setTranslatedText("-");
                return null;
            });
            // Language items are found by the language's shortKey.
            click(menuItem(LocalizationManager.Language.GERMAN.shortKey));
            // Done once the settings menu again shows the key's text in the now-selected language.
            await(() -> onEdt(() -> LocalizationManager.getText("menu.item.settins").equals(settings.getText())));
            assertEquals(Locale.GERMAN, onEdt(settings::getLocale));
            assertEquals(LocalizationManager.Language.GERMAN, LocalizationManager.getLanguage());
            assertEquals("de", LocalizationManager.getSelectedLocale().getLanguage());

            // theme: the menu bar's colour from the theme changes
            Color light = UIManager.getColor("CommonMenu.mainMenuToolbarForeground");
            click(menuItem("menu.item.dark"));
            // Waits for the colour to differ, then checks that it equals the colour the new theme
            // put into UIManager.
            await(() -> onEdt(() -> !light.equals(settings.getForeground())));
            assertEquals(UIManager.getColor("CommonMenu.mainMenuToolbarForeground"), onEdt(settings::getForeground));

            // zoom: the menu's font grows by a quarter
            int size = onEdt(() -> settings.getFont().getSize());
            click(menuItem("125 %"));
            await(() -> onEdt(() -> settings.getFont().getSize() == Math.round(size * 1.25f)));

            // Reloads the saved settings rather than asking the running window, so the three
            // checks prove that the choices were stored.
            LoginDialogBean kept = GreedContext.getLoginDialogController().loadAndGetSettings();
            assertEquals(PlatformThemeValue.DARK_THEME, kept.getPlatformThemeValue());
            assertEquals(PlatformZoomValue.x125, kept.getPlatformZoomValue());
            assertEquals("de", kept.getPlatformLanguage().getLocale().getLanguage());
        } finally {
            // Undoes zoom, theme and language in turn and waits for English, because later tests
            // compare localised texts.
            click(menuItem("100 %"));
            click(menuItem("menu.item.default"));
            click(menuItem(LocalizationManager.Language.ENGLISH.shortKey));
            await(() -> LocalizationManager.getLanguage() == LocalizationManager.Language.ENGLISH);
        }
    }

    /** The item of the main menu bar with that key (or that text). */
    private static JMenuItem menuItem(String key) throws Exception {
        // Searches each menu of the main bar depth-first, and the first match wins. The
        // AssertionError is not an Exception, so onEdt does not catch it and invokeAndWait reports
        // it wrapped in an InvocationTargetException.
        return onEdt(() -> {
            JMenuBar bar = ((ClientForm) GreedContext.get(GreedContext.CLIENT_GUI)).getJMenuBar();
            for (int i = 0; i < bar.getMenuCount(); i++) {
                // getMenu gives null for bar components that are not menus, and those are skipped.
                JMenuItem found = bar.getMenu(i) != null ? menuItem(bar.getMenu(i), key) : null;
                if (found != null) {
                    return found;
                }
            }
            throw new AssertionError("no menu item " + key);
        });
    }

    private static JMenuItem menuItem(JMenuItem item, String key) {
        // The text key of a localisable item or menu; any other item has none.
        String itemKey = item instanceof JLocalizableMenuItem ? ((JLocalizableMenuItem) item).getTextKey()
                : item instanceof JLocalizableMenu ? ((JLocalizableMenu) item).getTextKey() : null;
        // A match is the same text key, the same visible text (as with "125 %"), or, for an item
        // without a key, visible text equal to the key's localised text.
        if (key.equals(itemKey) || key.equals(item.getText()) || itemKey == null && LocalizationManager.getText(key).equals(item.getText())) {
            return item;
        }
        // Descends into a menu's popup contents; separators and other non-item children are
        // skipped.
        if (item instanceof JMenu) {
            for (Component child : ((JMenu) item).getMenuComponents()) {
                JMenuItem found = child instanceof JMenuItem ? menuItem((JMenuItem) child, key) : null;
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks later on the event thread (a modal dialog must not block the test) and lets it settle. */
    private static void click(javax.swing.AbstractButton button) throws Exception {
        // A missing button fails here, instead of with a NullPointerException inside the posted
        // click.
        assertTrue(button != null);
        // The click is posted rather than awaited, because a modal dialog it opens would hold an
        // invokeAndWait until it closes.
        SwingUtilities.invokeLater(button::doClick);
        // 300 ms lets the click run; the empty onEdt then waits until the event thread has handled
        // everything queued before it.
        Thread.sleep(300);
        onEdt(() -> null);
    }

    /**
     * Collects every component of the type in the subtree, the root included, in depth-first
     * order; unlike find it does not stop at the first one.
     */
    private static <T> List<T> all(Component component, Class<T> type) {
        List<T> result = new ArrayList<>();
        if (type.isInstance(component)) {
            result.add(type.cast(component));
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                result.addAll(all(child, type));
            }
        }
        return result;
    }
}
