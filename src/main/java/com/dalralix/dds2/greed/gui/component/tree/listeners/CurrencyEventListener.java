/*
 * Builds an instrument chooser menu: it groups available instruments into colour-tagged category
 * submenus (currencies, metals, CFD types, crypto), puts a quick-search text field on top, and
 * filters the items live as the user types. A subclass supplies the ActionListener for instrument
 * items and may replace createInstrumentItem, for example with check-box items. populateMenu calls
 * getCurrenciesSubmenu to get a sorted map from AgregateCurrencyGroup to either a set of
 * instruments or a country-to-set map. It then calls populateInstrumentsMenu for each leaf menu.
 * SubMenuSelectionCounter objects chained through parent links keep the "(selected/overall)"
 * suffixes of nested menus in step.
 */
package com.dalralix.dds2.greed.gui.component.tree.listeners;

import com.dalralix.api.instrument.AvailableInstrumentProvider;
import com.dalralix.api.instrument.IFinancialInstrument;
import com.dalralix.api.instrument.IInstrumentGroup;
import com.dalralix.dds2.greed.actions.subscribe.InstrumentSubscriptionUtils;
import com.dalralix.dds2.greed.gui.resizing.ResizingManager;
import com.dalralix.dds2.greed.util.InstrumentUtils;
import com.dalralix.dds2.greed.util.ObjectUtils;
import com.dalralix.service.IAppearanceThemeManager;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.popup.CommonCheckBoxMenuItem;
import com.dalralix.ui.components.popup.CommonMenu;
import com.dalralix.ui.components.popup.CommonMenuItem;
import com.dalralix.ui.components.popup.ScrollableMenu;
import com.dalralix.ui.components.textfield.CleanableTextField;
import com.dalralix.ui.l10n.components.JLocalizableMenu;
import com.dalralix.ui.l10n.components.JLocalizableMenuItem;
import com.dalralix.ui.laf.ResizableIcon;
import com.dalralix.util.ImageFactory;
import com.dalralix.util.OperatingSystemType;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.KeyboardFocusManager;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.apache.commons.lang3.builder.CompareToBuilder;

/**
 * Generic over the event type so subclasses can hand menu events straight to removeAllItems; only
 * the event source is used.
 */
public abstract class CurrencyEventListener<E extends EventObject> {

    /** Localization key prefix for country names. */
    private static final String INSTRUMENT_COUNTRY_KEY_PREFIX = "instrument.country.";

    /**
     * Removes all items from event source menu.
     *
     * @param event
     */
    protected void removeAllItems(E event) {
        // Requires the event source to be a Container, usually the menu being rebuilt; any other
        // source throws ClassCastException.
        Container container = (Container)event.getSource();
        container.removeAll();
        // Revalidates after removing the children so the emptied container lays itself out again
        // before new items are added.
        container.validate();
    }

    /**
     * Returns the listener attached to every instrument menu item.
     *
     * @return
     */
    protected abstract ActionListener getActionListener();

    /**
     * return array of available instruments.
     *
     * @return
     */
    protected IFinancialInstrument[] getInstruments() {
        // Default source of instruments for the menu; subclasses may override it to narrow the
        // list.
        return InstrumentSubscriptionUtils.getAvailableFinancialInstruments();
    }

    /**
     * Creates instrument item by instrument, using factory method.
     *
     * @param instrument
     * @return item
     */
    protected JLocalizableMenuItem createInstrumentItem(IFinancialInstrument instrument) {
        // The one-argument form is what populateInstrumentsMenu calls, so overrides that need the
        // flag must be reached through this overload.
        return createInstrumentItem(instrument, false);
    }

    /**
     * Creates instrument item by instrument, using factory method.
     *
     * @param instrument
     * @param createTreeTableMenuItem
     * @return item
     */
    protected JLocalizableMenuItem createInstrumentItem(IFinancialInstrument instrument, boolean createTreeTableMenuItem) {
        // The default ignores both arguments and returns an empty item; populateInstrumentsMenu
        // sets its text, tooltip and listener afterwards. Returning a CommonCheckBoxMenuItem from
        // an override switches on selection counting.
        return new CommonMenuItem();
    }

    /**
     * @param availableInstruments
     * @return currencies submenu
     */
    private Map<AgregateCurrencyGroup, Object> getCurrenciesSubmenu(IFinancialInstrument[] availableInstruments) {
        // create a map [CurrencyStr , Set<IFinancialInstruments>]
        Map<AgregateCurrencyGroup, Set<IFinancialInstrument>> forexMap = new TreeMap<AgregateCurrencyGroup, Set<IFinancialInstrument>>();
        // Each category has its own map so that categories can be built independently. All keys
        // meet in one TreeMap at the end, ordered by AgregateCurrencyGroup.order (0 forex up to 7
        // crypto) and then by name.
        Map<AgregateCurrencyGroup, Set<IFinancialInstrument>> metalsMap = new TreeMap<AgregateCurrencyGroup, Set<IFinancialInstrument>>();
        Map<AgregateCurrencyGroup, Set<IFinancialInstrument>> cfdCommoditiesMap = new TreeMap<AgregateCurrencyGroup, Set<IFinancialInstrument>>();
        Map<AgregateCurrencyGroup, Set<IFinancialInstrument>> cfdIndicesMap = new TreeMap<AgregateCurrencyGroup, Set<IFinancialInstrument>>();
        Map<AgregateCurrencyGroup, Set<IFinancialInstrument>> cfdEtfMap = new TreeMap<AgregateCurrencyGroup, Set<IFinancialInstrument>>();
        Map<AgregateCurrencyGroup, Set<IFinancialInstrument>> cfdBondsMap = new TreeMap<AgregateCurrencyGroup, Set<IFinancialInstrument>>();
        Map<AgregateCurrencyGroup, Map<String, Set<IFinancialInstrument>>> cfdStocksMap = new TreeMap<AgregateCurrencyGroup, Map<String, Set<IFinancialInstrument>>>();
        Map<AgregateCurrencyGroup, Set<IFinancialInstrument>> cryptoMap = new TreeMap<AgregateCurrencyGroup, Set<IFinancialInstrument>>();
        // iterate over array of instruments and create the map
        for (IFinancialInstrument instrument : availableInstruments) {
            // Checks run in this order, so an instrument that would match several tests lands only
            // in the first matching category: crypto, then forex, metals, CFD.
            if (InstrumentUtils.isCrypto(instrument)) {
                IInstrumentGroup group = instrument.getGroup();
                String groupTitle = group.getDescription();
                AgregateCurrencyGroup cryptoGroup = new AgregateCurrencyGroup(groupTitle, 7, UIManager.getColor("InstrumentTypes.Crypto"));
                // Single-entry categories create their one key from the group description of the
                // first instrument seen. Later instruments look the set up with a key built the
                // same way, by description and order.
                if (cryptoMap.isEmpty()) {
                    cryptoMap.put(cryptoGroup, new TreeSet<IFinancialInstrument>());
                }
                Set<IFinancialInstrument> cryptoSet = cryptoMap.get(cryptoGroup);
                cryptoSet.add(instrument);
            } else if (InstrumentUtils.isForex(instrument)) {
                // Forex is split per primary currency. EUR/USD and EUR/GBP both map to key ("EUR",
                // 0) and share one set, while USD/JPY gets key ("USD", 0).
                String primaryCurrency = instrument.getPrimaryJFCurrency().toString();
                AgregateCurrencyGroup currencyGroup = new AgregateCurrencyGroup(primaryCurrency, 0, UIManager.getColor("InstrumentTypes.Currencies"));
                // Lazy creation per currency, because unlike the other categories forex can have
                // many keys.
                Set<IFinancialInstrument> currencySet = forexMap.get(currencyGroup);
                if (currencySet == null) {
                    currencySet = new TreeSet<IFinancialInstrument>();
                    forexMap.put(currencyGroup, currencySet);
                }
                currencySet.add(instrument);
            } else if (InstrumentUtils.isMetal(instrument)) {
                IInstrumentGroup group = instrument.getGroup();
                String groupTitle = group.getDescription();
                AgregateCurrencyGroup metalsGroup = new AgregateCurrencyGroup(groupTitle, 1, UIManager.getColor("InstrumentTypes.Metals"));
                if (metalsMap.isEmpty()) {
                    metalsMap.put(metalsGroup, new TreeSet<IFinancialInstrument>());
                }
                Set<IFinancialInstrument> metalsSet = metalsMap.get(metalsGroup);
                metalsSet.add(instrument);
            } else if (InstrumentUtils.isCfd(instrument)) {
                IInstrumentGroup group = instrument.getGroup();
                String groupTitle = group.getDescription();
                // Within CFDs, the first group flag that is true decides the category. A CFD whose
                // group matches none of the flags is not added anywhere.
                if (group.isCfdCommodities()) {
                    AgregateCurrencyGroup commoditiesGroup = new AgregateCurrencyGroup(groupTitle, 2, UIManager.getColor("InstrumentTypes.CFD_Commodities"));
                    if (cfdCommoditiesMap.isEmpty()) {
                        cfdCommoditiesMap.put(commoditiesGroup, new TreeSet<IFinancialInstrument>());
                    }
                    Set<IFinancialInstrument> cfdCommoditiesSet = cfdCommoditiesMap.get(commoditiesGroup);
                    cfdCommoditiesSet.add(instrument);
                } else if (group.isCfdIndices()) {
                    AgregateCurrencyGroup indicesGroup = new AgregateCurrencyGroup(groupTitle, 3, UIManager.getColor("InstrumentTypes.CFD_Indices"));
                    if (cfdIndicesMap.isEmpty()) {
                        cfdIndicesMap.put(indicesGroup, new TreeSet<IFinancialInstrument>());
                    }
                    Set<IFinancialInstrument> cfdIndicesSet = cfdIndicesMap.get(indicesGroup);
                    cfdIndicesSet.add(instrument);
                } else if (group.isCfdStocks()) {
                    // Stocks grouped by country
                    AgregateCurrencyGroup stocksGroup = new AgregateCurrencyGroup(groupTitle, 4, UIManager.getColor("InstrumentTypes.CFD_Stocks"));
                    // Stocks store a country-to-set map instead of a set. populateMenu uses this
                    // difference in value type to build a two-level menu.
                    if (cfdStocksMap.isEmpty()) {
                        cfdStocksMap.put(stocksGroup, new TreeMap<String, Set<IFinancialInstrument>>());
                    }
                    Map<String, Set<IFinancialInstrument>> cfdCountryMap = cfdStocksMap.get(stocksGroup);
                    // Instruments with a null or empty country are left out of the stocks menu
                    // entirely. The country TreeMap sorts countries by their code string.
                    if (instrument != null) {
                        String country = instrument.getCountry();
                        if (!ObjectUtils.isNullOrEmpty(country)) {
                            Set<IFinancialInstrument> countrySet = cfdCountryMap.get(country);
                            if (countrySet == null) {
                                countrySet = new TreeSet<IFinancialInstrument>();
                                cfdCountryMap.put(country, countrySet);
                            }
                            countrySet.add(instrument);
                        }
                    }
                } else if (group.isCfdETF()) {
                    AgregateCurrencyGroup etfGroup = new AgregateCurrencyGroup(groupTitle, 5, UIManager.getColor("InstrumentTypes.CFD_ETF"));
                    if (cfdEtfMap.isEmpty()) {
                        cfdEtfMap.put(etfGroup, new TreeSet<IFinancialInstrument>());
                    }
                    Set<IFinancialInstrument> cfdEtfSet = cfdEtfMap.get(etfGroup);
                    cfdEtfSet.add(instrument);
                } else if (group.isCfdBonds()) {
                    AgregateCurrencyGroup bondsGroup = new AgregateCurrencyGroup(groupTitle, 6, UIManager.getColor("InstrumentTypes.CFD_Bonds"));
                    if (cfdBondsMap.isEmpty()) {
                        cfdBondsMap.put(bondsGroup, new TreeSet<IFinancialInstrument>());
                    }
                    Set<IFinancialInstrument> cfdBondsSet = cfdBondsMap.get(bondsGroup);
                    cfdBondsSet.add(instrument);
                }
            }
        }
        // The insertion order of the putAll calls below does not matter; the TreeMap reorders by
        // compareTo. Keys of different categories never collide because their order values differ.
        Map<AgregateCurrencyGroup, Object> currenciesSubmenu = new TreeMap<AgregateCurrencyGroup, Object>();
        if (!forexMap.isEmpty()) {
            currenciesSubmenu.putAll(forexMap);
        }
        if (!metalsMap.isEmpty()) {
            currenciesSubmenu.putAll(metalsMap);
        }

        if (!cfdCommoditiesMap.isEmpty()) {
            currenciesSubmenu.putAll(cfdCommoditiesMap);
        }
        if (!cfdIndicesMap.isEmpty()) {
            currenciesSubmenu.putAll(cfdIndicesMap);
        }
        if (!cfdStocksMap.isEmpty()) {
            currenciesSubmenu.putAll(cfdStocksMap);
        }
        if (!cfdEtfMap.isEmpty()) {
            currenciesSubmenu.putAll(cfdEtfMap);
        }
        if (!cfdBondsMap.isEmpty()) {
            currenciesSubmenu.putAll(cfdBondsMap);
        }

        if (!cryptoMap.isEmpty()) {
            currenciesSubmenu.putAll(cryptoMap);
        }

        // Values are either Set<IFinancialInstrument> or Map<String, Set<IFinancialInstrument>>,
        // and populateMenu relies on exactly these two shapes.
        return currenciesSubmenu;
    }

    /**
     * Creates menu items and adds them to parentMenu.
     *
     * @param parent container that gets menu items
     * @param instruments array of instruments
     * @param actionListener
     */
    protected void populateMenu(final Container parent, IFinancialInstrument[] instruments, final ActionListener actionListener) {
        // clear focus and detach this listener when popup menu disappears
        if (parent instanceof JMenu) {
            // Only a JMenu parent gets the focus-clearing hook; for a popup parent this step is
            // skipped.
            final JMenu menu = (JMenu)parent;
            // The listener removes itself on the first hide or cancel. Each call of populateMenu
            // on the same menu therefore leaves no lasting listener behind after the menu closes.
            menu.getPopupMenu().addPopupMenuListener(new PopupMenuListener() {

                @Override
                public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                    // do nothing
                }

                @Override
                public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                    loseFocusAndUnsubscribe();
                }

                @Override
                public void popupMenuCanceled(PopupMenuEvent e) {
                    loseFocusAndUnsubscribe();
                }

                // Clears keyboard focus so the search field inside the closing popup does not keep
                // it.
                protected void loseFocusAndUnsubscribe() {
                    KeyboardFocusManager.getCurrentKeyboardFocusManager().clearFocusOwner();
                    // Removing this listener from inside its own callback works with the Swing
                    // listener list, which iterates over a snapshot array.
                    menu.getPopupMenu().removePopupMenuListener(this);
                }
            });
        }

        // add a filter
        final CleanableTextField quickSearchTextField = new CleanableTextField() {

            @Override
            protected void refreshBorder() {
                // Create button with LAF-colored border
                Border border = customBorderCreator.createBorder();
                // replace border padding with new one
                border = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 8, 0, 8), border);
                setBorder(border);
            }

        };
        // Fixed 130x22 size from ResizingManager, applied before the field is added.
        quickSearchTextField.setPreferredSize(ResizingManager.ComponentSize.SIZE_130X22.getSize());
        quickSearchTextField.setLafPropertyBorderLineColor("CommonMenu.foreground");
        quickSearchTextField.setLafPropertyBorderFocusedColor("CommonMenu.foreground");
        quickSearchTextField.setLafPropertyBackground("CommonMenu.background");
        quickSearchTextField.setLafPropertyForeground("CommonMenu.foreground");
        quickSearchTextField.setLafPropertySelectionBackground("CommonMenu.selectionBackground");
        quickSearchTextField.setLafPropertySelectionForeground("CommonMenu.selectionForeground");
        quickSearchTextField.setLafPropertyCaretColor("CommonMenu.foreground");

        // All colour properties point at CommonMenu keys so the field matches the surrounding menu
        // in any theme.
        quickSearchTextField.setFilterIcon(
                new ResizableIcon("filter.png",
                        ImageFactory.ImageType.PLATFORM_THEME_APPLICABLE,
                        "CustomIcons.menuGreyShiftPercent"));

        // The search field is always the first child. The final empty-list check counts on this
        // one component being present.
        parent.add(quickSearchTextField);

        // request focus once the field becomes displayable
        quickSearchTextField.addHierarchyListener(
                new HierarchyListener() {

                    @Override
                    public void hierarchyChanged(HierarchyEvent e) {
                        // Displayability changes when the popup is shown or hidden. Requesting
                        // focus then lets the user type straight away after opening.
                        if (e.getID() == HierarchyEvent.HIERARCHY_CHANGED
                                && (e.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0) {
                            // requestFocusInWindow does nothing once the field is no longer
                            // displayable, so the hide transition has no effect.
                            quickSearchTextField.requestFocusInWindow();
                        }
                    }

                }
                );

        // add a text filter listener
        quickSearchTextField.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void removeUpdate(DocumentEvent e) {
                // After a deletion the caret belongs at the start offset. Deleting 2 characters at
                // offset 3 leaves the caret at 3.
                update(e.getOffset());
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                // After an insertion the caret goes past the new text. Typing one character at
                // offset 3 gives 3 + 1 = 4.
                update(e.getOffset() + e.getLength());
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                // do nothing
            }

            // Runs inside the document event, then repacks and may re-show the popup, which can
            // move focus and caret. The caret position is therefore computed up front and restored
            // later.
            private void update(final int caretPosition) {
                // The parent is read at event time, not captured, so it is the container the field
                // currently sits in.
                Container parent = quickSearchTextField.getParent();
                // a filter word, element will be visible if it's text or tooltip contains this short string
                String pattern = quickSearchTextField.getText().trim();
                // to normalize
                pattern = pattern.replaceAll("/", "");
                // Slashes and dots are removed on both sides of the match. Typing "eur/usd" or
                // "eurusd" both give "eurusd", which matches item "EUR/USD".
                pattern = pattern.replaceAll("\\.", "");
                pattern = pattern.toLowerCase();

                // The selected path may reach into an open submenu below this popup.
                MenuSelectionManager msm = MenuSelectionManager.defaultManager();
                MenuElement[] oldPath = msm.getSelectedPath();

                List<MenuElement> newPath = new ArrayList<MenuElement>();

                // Keeps the path up to and including the filtered popup and drops deeper entries,
                // which closes any open submenu before items are hidden.
                for (MenuElement menuElement : oldPath) {
                    newPath.add(menuElement);
                    if (menuElement == parent) {
                        break;
                    }
                }

                // The path is set only when something was dropped, so an unchanged path is not
                // re-applied.
                if (newPath.size() != oldPath.length) {
                    msm.setSelectedPath(newPath.toArray(new MenuElement[newPath.size()]));
                }

                // The return value is not needed here; a popup with no matches just shows the
                // search field.
                applyFilter(parent, pattern);

                // On macOS the heavyweight window holding the popup is packed as well, so it
                // resizes together with the content.
                if (OperatingSystemType.MACOSX) {
                    Window window = SwingUtilities.getWindowAncestor(parent);
                    if (window != null) {
                        window.pack();
                    }
                }

                // The parent is JPopupMenu
                ((JPopupMenu) parent).pack();

                // This section casts the parent to JPopupMenu, so it assumes the field sits
                // directly in a popup menu, which is the case for a JMenu's items.
                Component invoker = ((JPopupMenu) parent).getInvoker();
                if (invoker instanceof CommonMenu) {
                    Point p = invoker.getLocationOnScreen();
                    Point o = ((CommonMenu) invoker).getPopupMenuOrigin();
                    // A CommonMenu invoker supplies its own origin offset. With the invoker at
                    // (100, 200) and origin (150, 0), the popup is moved to (250, 200).
                    parent.setLocation(p.x + o.x, p.y + o.y);
                } else {
                    ((JPopupMenu) parent).show(invoker, 0, invoker.getHeight());
                }

                // Select component under cursor
                PointerInfo pi = MouseInfo.getPointerInfo();
                // getPointerInfo can return null when no mouse is present; then the selection is
                // left as truncated.
                if (pi != null) {
                    Point p = pi.getLocation();
                    SwingUtilities.convertPointFromScreen(p, parent);
                    Component comp = parent.getComponentAt(p);
                    // If the cursor now rests over a menu element after the resize, it is
                    // selected, and for a JMenu its popup is added to the path as well.
                    if (comp instanceof MenuElement && comp != parent) {
                        newPath.add((MenuElement) comp);
                        if (comp instanceof JMenu) {
                            newPath.add(((JMenu) comp).getPopupMenu());
                            ((JMenu) comp).getPopupMenu().setSize(new Dimension(0, 0));
                        }
                        msm.setSelectedPath(newPath.toArray(new MenuElement[newPath.size()]));
                    }
                }

                // Focus is requested on a later event cycle because showing or packing the popup
                // can take focus from the field.
                EventQueue.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        // on some systems popup menu can steal focus
                        quickSearchTextField.requestFocusInWindow();

                        // The second invokeLater puts the caret restore after the focus request
                        // has been processed, so focus gain does not overwrite it.
                        EventQueue.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                // Restore caret position from before updating popup
                                try {
                                    // setCaretPosition throws IllegalArgumentException for a
                                    // position beyond the current text length; that case is
                                    // ignored and the caret stays where it is.
                                    quickSearchTextField.setCaretPosition(caretPosition);
                                } catch (IllegalArgumentException ex) {
                                    // do nothing
                                }
                            }

                        });
                    }

                });
            }

            // Recursive. Returns true when at least one item at or below this container stays
            // visible, and a submenu with no visible items is hidden itself.
            private boolean applyFilter(Container parent, String pattern) {
                boolean visible = false;
                // JMenu keeps its items in its popup, so getMenuComponents is used; for a plain
                // container its direct children are used.
                Component[] comps = parent instanceof JMenu ?
                        ((JMenu) parent).getMenuComponents()
                        : parent.getComponents();
                // Go down hierarchy
                for (Component comp : comps) {
                    // Non-menu children such as the search field are neither JMenu nor JMenuItem,
                    // so they are never hidden.
                    if (comp instanceof JMenu) {
                        boolean v = applyFilter((Container) comp, pattern);
                        comp.setVisible(v);
                        visible = visible || v;
                    } else if (comp instanceof JMenuItem) {
                        // Item text is the instrument name, for example "EUR/USD", normalized the
                        // same way as the pattern.
                        String textOrig = ((JMenuItem) comp).getText();
                        String text = textOrig.replaceAll("/", "");
                        text = text.replaceAll("\\.", "");
                        text = text.toLowerCase();

                        // feature is to find instrument group and match by it's name
                        boolean groupMatches = false;
                        // The original text is used to look up the instrument, so a search can
                        // also match its group description. Typing part of a group name shows all
                        // instruments of that group.
                        IFinancialInstrument financialInstrument = AvailableInstrumentProvider.INSTANCE.getFinancialInstrument(textOrig);
                        if (financialInstrument != null && financialInstrument.getGroup().getDescription() != null) {
                            String description = financialInstrument.getGroup().getDescription();
                            description = description.replaceAll("/", "");
                            description = description.replaceAll("\\.", "");
                            description = description.toLowerCase();
                            groupMatches = description.contains(pattern);
                        }
                        // check if it's visible
                        boolean v = pattern.isEmpty()
                                || text.contains(pattern)
                                || ((JMenuItem) comp).getToolTipText() != null
                                    && ((JMenuItem) comp).getToolTipText().toLowerCase().contains(pattern)
                                || groupMatches;
                        // An empty pattern shows every item. The tooltip is compared after
                        // lowercasing only, while text and group description also drop slashes and
                        // dots.
                        comp.setVisible(v);
                        visible = visible || v;
                    }
                }
                // Returns false for a container with no items, so empty submenus end up hidden.
                return visible;
            }

        });

        // Icon parameters:
        IAppearanceThemeManager themeManager = UICoreServiceProvider.getAppearanceThemeManager();
        // The colour strip scales with the zoom ratio. At ratio 1.5 the width is round(7.5) = 8
        // and the height round(31.5) = 32.
        float ratio = themeManager.getCurrentZoomMode().getRatio();
        final int iconWidth = Math.round(5 * ratio);
        final int iconHeight = Math.round(21 * ratio);

        // get currencies submenu map
        Map<AgregateCurrencyGroup, Object> currenciesSubmenu = getCurrenciesSubmenu(instruments);
        // Iterates in AgregateCurrencyGroup order, so the submenus appear as forex currencies
        // alphabetically, then metals, CFD types and crypto last.
        for (Map.Entry<AgregateCurrencyGroup, Object> currencyGroupEntry : currenciesSubmenu.entrySet()) {
            final AgregateCurrencyGroup currencyGroup = currencyGroupEntry.getKey();
            Object value = currencyGroupEntry.getValue();
            JLocalizableMenu subMenu = null;
            // A Set value gives one scrollable menu of instruments, and a Map value gives a menu
            // with one submenu per country.
            if (value instanceof Set) {
                // create a new JMenu with instrument
                subMenu = new ScrollableMenu();
                subMenu.setTranslatedText(currencyGroup.name);
                Set<IFinancialInstrument> instrumentSet = ObjectUtils.cast(value);
                populateInstrumentsMenu(actionListener, subMenu, instrumentSet);
            } else if (value instanceof Map) {
                // create a new JMenu with a submenu per country
                subMenu = new CommonMenu();
                subMenu.setTranslatedText(currencyGroup.name);
                Map<String, Set<IFinancialInstrument>> countryMap = ObjectUtils.cast(value);
                // Counter for the stocks group menu. Each country counter created in
                // populateInstrumentsMenu links to it, so its suffix totals all countries.
                SubMenuSelectionCounter counter = new SubMenuSelectionCounter(subMenu, subMenu.getText());
                for (Map.Entry<String, Set<IFinancialInstrument>> entry : countryMap.entrySet()) {
                    // The code is lowercased with Locale.ENGLISH so locales with special case
                    // rules do not change it. "US" gives flag file "flags/menu_flag_us.png" and
                    // key "instrument.country.us".
                    String country = entry.getKey().toLowerCase(Locale.ENGLISH);
                    Set<IFinancialInstrument> instrumentSet = entry.getValue();
                    String iconName = "flags/menu_flag_" + country + ".png";
                    Icon icon = ImageFactory.getResizedIcon(iconName, ImageFactory.ImageType.STATIC, null, ImageFactory.PREV_DEFAULT_IMAGE_RATIO);
                    JLocalizableMenu countryMenuItem = new ScrollableMenu();
                    // The country menu gets the localization key through setText, while group
                    // menus use setTranslatedText with the group name.
                    String countryKey = INSTRUMENT_COUNTRY_KEY_PREFIX + country;
                    countryMenuItem.setText(countryKey);
                    countryMenuItem.setIcon(icon);
                    // The text must be set before this call, because populateInstrumentsMenu reads
                    // it with getText as the counter's base text.
                    populateInstrumentsMenu(actionListener, countryMenuItem, instrumentSet, counter);
                    subMenu.add(countryMenuItem);
                }
            }
            // Both branches assign subMenu, since getCurrenciesSubmenu only produces Set or Map
            // values.
            subMenu.setIcon(new Icon() {

                @Override
                public int getIconWidth() {
                    // Reporting width 0 keeps the menu text from being shifted, while the height
                    // sets a uniform row height for the section.
                    return 0;
                }

                @Override
                public int getIconHeight() {
                    // main menu section height
                    return iconHeight;
                }

                @Override
                public void paintIcon(Component c, Graphics g, int x, int y) {
                    Color oldColor = g.getColor();
                    g.setColor(currencyGroup.color);
                    // Paints the category colour as a strip at x = 0 and restores the previous
                    // colour afterwards, so the rest of the menu paints normally.
                    g.fillRect(0, y, iconWidth, iconHeight);
                    g.setColor(oldColor);
                }

            });
            parent.add(subMenu);

        }

        // check if there are no instruments
        if (parent instanceof JMenu && ((JMenu) parent).getMenuComponentCount() <= 1
                || !(parent instanceof JMenu) && parent.getComponentCount() <= 1) {
            // Added when the parent holds only the search field, that is at most one component.
            // The disabled item shows an empty-list message instead of a blank menu.
            final JMenuItem noInstrAvailable = new CommonMenuItem("item.empty.list");
            noInstrAvailable.setEnabled(false);
            parent.add(noInstrAvailable);
        }

    }

    /**
     * Used for single-level menus, which have no parent counter to roll totals up to.
     */
    private void populateInstrumentsMenu(final ActionListener actionListener, JLocalizableMenu subMenu,
            Set<IFinancialInstrument> instrumentSet) {
        populateInstrumentsMenu(actionListener, subMenu, instrumentSet, null);
    }

    /**
     * Fills one leaf menu with instrument items and sets its count suffix once all items are
     * added.
     */
    private void populateInstrumentsMenu(final ActionListener actionListener, JLocalizableMenu subMenu,
            Set<IFinancialInstrument> instrumentSet, SubMenuSelectionCounter parentCounter) {
        // store current total instrument count and selected instruments
        int selected = 0;
        int overall = 0;
        boolean applyCounter = false;
        // The base text is taken before any suffix is added, so each update replaces the suffix
        // instead of appending a new one.
        final SubMenuSelectionCounter counter = new SubMenuSelectionCounter(parentCounter, subMenu, subMenu.getText());
        // One listener is shared by all check-box items of this menu and keeps the counter in step
        // when the user toggles an item.
        ItemListener itemListener = new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getSource() instanceof CommonCheckBoxMenuItem) {
                    CommonCheckBoxMenuItem item = (CommonCheckBoxMenuItem) e.getSource();
                    if (item.isSelected()) {
                        counter.instrumentSelected();
                    } else {
                        counter.instrumentUnselected();
                    }
                }
            }

        };
        // The set is a TreeSet, so items appear in the instruments' natural order.
        for (IFinancialInstrument instrument : instrumentSet) {
            // Uses the one-argument overload, so subclasses control the item type here.
            JLocalizableMenuItem instrumentItem = createInstrumentItem(instrument);
            instrumentItem.setTranslatedText(instrument.getName());
            instrumentItem.setTranslatedToolTip(instrument.getDescription());
            subMenu.add(instrumentItem);
            instrumentItem.addActionListener(actionListener);
            ++overall;
            // Check box items get an item listener that counts selection states,
            // so that the menu text can show the selected/overall count.
            if (instrumentItem instanceof CommonCheckBoxMenuItem) {
                applyCounter = true;
                instrumentItem.addItemListener(itemListener);
                // Items already selected when created are counted in the initial total, not
                // through the item listener.
                if (instrumentItem.isSelected()) {
                    ++selected;
                }
            }
        }

        // With any check-box item the suffix shows selected/overall, for example " (1/3)";
        // otherwise it shows just the count, as in " (3)".
        if (applyCounter) {
            counter.init(selected, overall);
        } else {
            counter.init(overall);
        }

    }

    /**
     * Keeps selected and overall instrument counts of a menu and shows them in its text.
     */
    private class SubMenuSelectionCounter {

        /**
         * Format with selected and overall counts; TEMPLATE_2 holds only the overall count.
         */
        private static final String TEMPLATE = " (%s/%s)";
        private static final String TEMPLATE_2 = " (%s)";

        /**
         * Null for a top-level menu. Otherwise every count change is forwarded up the chain so
         * enclosing menus show totals.
         */
        private SubMenuSelectionCounter parent;

        private JLocalizableMenu menu;
        private String text;

        /**
         * Accumulated across init calls from several children. A stocks menu whose countries
         * report 1/3 and 0/2 shows " (1/5)".
         */
        private int selected;
        private int overall;
        /**
         * Once true through init(selected, overall) it stays true. The parent then keeps the
         * two-number form even if a later child has no check boxes.
         */
        private boolean showSelected = false;

        public SubMenuSelectionCounter(JLocalizableMenu menu, String text) {
            this(null, menu, text);
        }

        /**
         * The text is the menu's base label without any suffix, captured once.
         */
        public SubMenuSelectionCounter(SubMenuSelectionCounter parent, JLocalizableMenu menu, String text) {
            this.parent = parent;
            this.menu = menu;
            this.text = text;
        }

        /**
         * Adds the child's numbers to the running totals instead of replacing them, then passes
         * the same increments up the chain.
         */
        void init(int selected, int overall) {
            this.selected += selected;
            this.overall += overall;
            showSelected = true;
            updateMenu();
            if (parent != null) {
                parent.init(selected, overall);
            }
        }

        void init(int overall) {
            this.overall += overall;
            // Without check boxes the selected count is shown only when some earlier init has
            // already recorded selections.
            showSelected = selected != 0;
            updateMenu();
            if (parent != null) {
                parent.init(overall);
            }
        }

        /**
         * Rebuilds the label from the stored base text each time, so the suffix never accumulates.
         */
        void updateMenu() {
            if (showSelected) {
                menu.setTranslatedText(text + String.format(TEMPLATE, selected, overall));
            } else {
                menu.setTranslatedText(text + String.format(TEMPLATE_2, overall));
            }
        }

        /**
         * Called for each check-box selection. The increment climbs the whole chain, so both the
         * country and the stocks group labels change together.
         */
        void instrumentSelected() {
            ++selected;
            updateMenu();
            if (parent != null) {
                parent.instrumentSelected();
            }
        }

        void instrumentUnselected() {
            // Mirror of instrumentSelected. The selected/overall pair stays consistent as long as
            // selections and unselections are reported in matching pairs.
            --selected;
            updateMenu();
            if (parent != null) {
                parent.instrumentUnselected();
            }
        }

    }

    /**
     * This helper class represents currency type.
     */
    private static class AgregateCurrencyGroup implements Comparable<AgregateCurrencyGroup> {

        /**
         * Display name of the submenu, such as a currency code or a group description, and part of
         * the key's identity.
         */
        private String name;
        /**
         * Category rank from 0 to 7 and the main sort key, so categories keep a fixed sequence
         * whatever their names.
         */
        private int order;
        private Color color;

        public AgregateCurrencyGroup(String name, int order, Color color) {
            this.name = name;
            this.order = order;
            this.color = color;
        }

        /**
         * Compares order first and name second, so all forex currencies (order 0) sort before
         * metals (order 1) whatever their names.
         */
        @Override
        public int compareTo(AgregateCurrencyGroup o) {
            return new CompareToBuilder()
                    .append(order, o.order)
                    .append(name, o.name)
                    .toComparison();
        }

        /**
         * Uses the same fields as equals, name and order; color is left out, so keys that differ
         * only in colour count as equal.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((name == null) ? 0 : name.hashCode());
            result = prime * result + order;
            return result;
        }

        /**
         * Consistent with compareTo, because both treat name plus order as the identity. This
         * matters for TreeMap lookups in getCurrenciesSubmenu.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            AgregateCurrencyGroup other = (AgregateCurrencyGroup) obj;
            if (name == null) {
                if (other.name != null) {
                    return false;
                }
            } else if (!name.equals(other.name)) {
                return false;
            }
            if (order != other.order) {
                return false;
            }
            return true;
        }

        /**
         * Returns the bare name, so a group prints as its menu label.
         */
        @Override
        public String toString() {
            return name;
        }

    }
}
