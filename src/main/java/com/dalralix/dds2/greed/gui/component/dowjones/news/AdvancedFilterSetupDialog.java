/*
 * Shows a modal dialog with two tabs, one for news languages and one for news sector filter items,
 * and applies the choices on OK. Each checkbox change writes straight into the per-dialog
 * MarketNewsFilterController's selection state and then refreshes the bottom buttons. OK saves the
 * filter through the controller and makes the news panel subscribe again. Languages and filter
 * items can load later through AppActionEvents published via GreedContext: doAction fetches
 * through the controller, and updateGuiAfter rebuilds the checkboxes. Switching tabs reloads the
 * filter items whenever the dialog's language selection differs from the news panel's, and
 * Deselect All and Reset act only on the tab being shown.
 */
package com.dalralix.dds2.greed.gui.component.dowjones.news;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.AppActionEvent;
import com.dalralix.dds2.greed.actions.news.INewsHttpRequestActionEvent;
import com.dalralix.dds2.greed.util.ObjectUtils;
import com.dalralix.dds2.greed.util.StringUtils;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.button.CommonButton;
import com.dalralix.ui.components.checkbox.CommonCheckBox;
import com.dalralix.ui.components.dialog.CommonDialog;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.components.tabbedpane.CommonTabbedPane;
import com.dalralix.ui.l10n.ILocalizable;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.l10n.components.JLocalizableLabel;
import com.dalralix.util.GuiUtils;
import com.dalralix.util.ImageFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dialog that holds its working selection in its own controller, so Cancel or closing the window
 * discards it simply by disposing the dialog.
 */
class AdvancedFilterSetupDialog extends CommonDialog {
    private static final long serialVersionUID = 1L;

    private static final Image DIALOG_ICON = ImageFactory.getImage("preferences_advanced.png");
    private static final Icon iconLoading = UIManager.getIcon("CustomIcons.loading");
    /**
     * Fixed window size; unlike the panel gaps, it is not scaled by the zoom ratio.
     */
    private static final Dimension DEFAULT_SIZE = new Dimension(700, 335);

    private final DowJonesNewsPanel dowJonesNewsPanel;
    /**
     * Created per dialog from the news panel, and read and mutated by every listener and loader
     * event below.
     */
    private final MarketNewsFilterController marketNewsFilterController;

    @SuppressWarnings("FieldCanBeLocal")
    private CommonTabbedPane tabbedPane;
    private LanguagesPanel languagesPanel;
    private NewsFilterItemsPanel newsFilterItemsPanel;
    private CommonButton deselectAllButton;
    private CommonButton submitButton;
    private JLocalizableLabel deselectAllWarning;
    /**
     * One listener instance shared by every language checkbox.
     */
    private final LanguageCheckboxItemListener languageCheckboxItemListener;

    /**
     * Tab indices that must match the order in which createCenterPanel adds the tabs.
     */
    private static final int LANGUAGE_PANEL = 0;
    private static final int FILTERS_PANEL = 1;

    /**
     * Grid gaps scaled by the current zoom ratio, truncated to int; at ratio 1.5 they become 30
     * and 18 pixels.
     */
    private final int hGapForPanels;
    private final int vGapForPanels;

    private static final Logger LOGGER = LoggerFactory.getLogger(AdvancedFilterSetupDialog.class);

    AdvancedFilterSetupDialog(DowJonesNewsPanel dowJonesNewsPanel) {
        super(GreedContext.get(GreedContext.CLIENT_GUI), LocalizationManager.getText("title.setup"));
        this.dowJonesNewsPanel = dowJonesNewsPanel;
        marketNewsFilterController = new MarketNewsFilterController(dowJonesNewsPanel);

        setModal(true);
        setIconImage(DIALOG_ICON);
        setLayout(new BorderLayout());
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        // Must exist before createCenterPanel, because building the language panel can create
        // LanguageCheckBox instances that register this listener.
        languageCheckboxItemListener = new LanguageCheckboxItemListener();

        // Factor for panel gaps to consider zooming
        float zoomRatio = UICoreServiceProvider.getAppearanceThemeManager().getCurrentZoomMode().getRatio();
        hGapForPanels = (int) (20 * zoomRatio);
        vGapForPanels = (int) (12 * zoomRatio);

        CommonPanel mainPanel = new CommonPanel(new BorderLayout());
        // The bottom panel is built before the tabs because selecting checkboxes while the tabs
        // are built fires the item listener. That listener reaches redrawButtonPanel, which
        // dereferences submitButton.
        mainPanel.add(createBottomPanel(), BorderLayout.SOUTH);
        mainPanel.add(createCenterPanel(), BorderLayout.CENTER);

        // Sets the Deselect All button and the warning for whichever tab is selected once both
        // tabs exist.
        redrawPanelForDeselectAllButton();

        add(mainPanel, BorderLayout.CENTER);

        // Passes a fresh copy rather than the shared static Dimension.
        Dimension windowSize = new Dimension(DEFAULT_SIZE.width, DEFAULT_SIZE.height);

        setAllSizes(windowSize);
        setLocationRelativeTo(GuiUtils.getWindowForComponent(dowJonesNewsPanel));
    }

    private CommonTabbedPane createCenterPanel() {
        tabbedPane = new CommonTabbedPane();

        languagesPanel = new LanguagesPanel();
        newsFilterItemsPanel = new NewsFilterItemsPanel();
        // The grids sit in left-aligned flow wrappers, so each grid keeps its preferred size
        // instead of stretching to fill the tab.
        FlowLayout layout = new FlowLayout(FlowLayout.LEFT);
        CommonPanel wrapperPanelForLanguages = new CommonPanel(layout);
        CommonPanel wrapperPanelForNewsFilterItems = new CommonPanel(layout);

        wrapperPanelForLanguages.add(languagesPanel);
        wrapperPanelForNewsFilterItems.add(newsFilterItemsPanel);

        tabbedPane.addTabWithDefaultTabComponent("market.news.filter.languages.tab", wrapperPanelForLanguages);
        tabbedPane.addTabWithDefaultTabComponent("market.news.filter.news.sector.tab", wrapperPanelForNewsFilterItems);
        // Tab changes may trigger a reload of the filter items and always refresh the bottom
        // buttons.
        tabbedPane.addChangeListener(new TabSwitchListener());

        return tabbedPane;
    }

    /**
     * Builds two stacked rows. The first holds the warning, with glue pushing the Deselect All
     * button to the right. The second centres OK, Reset and Cancel between two glues, with 5-pixel
     * struts between the buttons.
     */
    private JComponent createBottomPanel() {
        JComponent panel = new TransparentPanel();
        panel.setBorder(BorderFactory.createEmptyBorder(10, 30, 10, 30));
        panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));

        JComponent panelForDeselectAllButton = new TransparentPanel();
        panelForDeselectAllButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
        panelForDeselectAllButton.setLayout(new BoxLayout(panelForDeselectAllButton, BoxLayout.LINE_AXIS));

        deselectAllWarning = new JLocalizableLabel("market.news.filter.languages.deselect.all.warning");
        deselectAllWarning.setLafPropertyForeground("CommonTable.redForeground");
        panelForDeselectAllButton.add(deselectAllWarning);
        panelForDeselectAllButton.add(Box.createHorizontalGlue());

        deselectAllButton = new CommonButton("market.news.filter.languages.deselect.all", CommonButton.ButtonType.RED) {
            private static final long serialVersionUID = 8179889742181036321L;

            {
                setAllSizes(new Dimension(100, 25));

                addActionListener(e -> deselectAll());
            }
        };

        panelForDeselectAllButton.add(deselectAllButton);

        JComponent buttonPanel = new TransparentPanel();
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));

        buttonPanel.add(Box.createHorizontalGlue());

        submitButton = new CommonButton("button.ok", CommonButton.ButtonType.GREEN) {
            private static final long serialVersionUID = 8278645076897175841L;

            {
                setAllSizes(new Dimension(100, 25));

                addActionListener(e -> submit());
            }
        };

        buttonPanel.add(submitButton);
        buttonPanel.add(Box.createHorizontalStrut(5));

        CommonButton resetAllButton = new CommonButton("button.reset", CommonButton.ButtonType.BLUE) {
            private static final long serialVersionUID = -4292191301701619283L;

            {
                setAllSizes(new Dimension(100, 25));

                addActionListener(e -> reset());
            }
        };

        buttonPanel.add(resetAllButton);
        buttonPanel.add(Box.createHorizontalStrut(5));

        CommonButton cancelButton = new CommonButton("button.cancel", CommonButton.ButtonType.RED) {
            private static final long serialVersionUID = 4842037492481930416L;

            {
                setAllSizes(new Dimension(100, 25));

                // Cancel only disposes, so nothing in the controller is saved.
                addActionListener(e -> dispose());
            }
        };

        buttonPanel.add(cancelButton);
        buttonPanel.add(Box.createHorizontalGlue());

        panel.add(panelForDeselectAllButton);
        panel.add(buttonPanel);

        return panel;
    }

    /**
     * Saves the edited filter to the workspace, asks the news panel to subscribe again, and only
     * then closes the dialog.
     */
    private void submit() {
        marketNewsFilterController.updateAndSaveMarketNewsFilterInWorkspace();

        dowJonesNewsPanel.subscribe();
        dispose();
    }

    /**
     * Acts only on the visible tab; index -1 means no tab is selected, and any other unknown index
     * is ignored.
     */
    private void deselectAll() {
        int selectedTabIndex = tabbedPane.getSelectedIndex();

        if (selectedTabIndex != -1) {
            switch (selectedTabIndex) {
            case LANGUAGE_PANEL:
                languagesPanel.deselectAll();
                break;
            case FILTERS_PANEL:
                newsFilterItemsPanel.deselectAll();
                break;

            default:
                // Intentionally left empty.
            }
        }
    }

    /**
     * Restores defaults for the visible tab only: the news panel's default languages on the first
     * tab, and the controller's default filter items on the second.
     */
    private void reset() {
        int selectedTabIndex = tabbedPane.getSelectedIndex();

        if (selectedTabIndex != -1) {
            switch (selectedTabIndex) {
            case LANGUAGE_PANEL:
                languagesPanel.resetSelectedLanguages();
                break;
            case FILTERS_PANEL:
                newsFilterItemsPanel.resetSelectedTaxonomy();
                break;

            default:
                // Intentionally left empty.
            }
        }
    }

    /**
     * Called after every checkbox change, every filter reload and every tab switch.
     */
    private void updateBottomButtonPanel() {
        redrawPanelForDeselectAllButton();
        redrawButtonPanel();
    }

    /**
     * Enables OK unconditionally, so OK stays available even with no language selected; the
     * warning label is the only cue in that case.
     */
    private void redrawButtonPanel() {
        submitButton.setEnabled(true);
    }

    /**
     * On the language tab, a null or empty selection disables Deselect All and shows the warning.
     * On the filter tab, the button is enabled only for a non-empty taxonomy map, and the warning
     * is always hidden.
     */
    private void redrawPanelForDeselectAllButton() {
        int selectedTabIndex = tabbedPane.getSelectedIndex();

        if (selectedTabIndex != -1) {
            switch (selectedTabIndex) {
            case LANGUAGE_PANEL:
                boolean isSelectedLanguagesEmpty = ObjectUtils.isNullOrEmpty(marketNewsFilterController.getSelectedLanguages());
                deselectAllButton.setEnabled(!isSelectedLanguagesEmpty);
                deselectAllWarning.setVisible(isSelectedLanguagesEmpty);
                break;
            case FILTERS_PANEL:
                deselectAllButton.setEnabled(ObjectUtils.isNotNullOrEmpty(marketNewsFilterController.getSelectedTaxonomies()));
                deselectAllWarning.setVisible(false);
                break;
            default:
                LOGGER.error("Wrong tabbed pane index");
            }
        }
    }

    /**
     * Grid of language checkboxes keyed by language code; the boxes only appear on screen when
     * localize() adds them in sorted order.
     */
    private class LanguagesPanel extends CommonPanel implements ILocalizable {
        private static final long serialVersionUID = 7515945371583041696L;
        /**
         * HashMap order is arbitrary, which is why localize sorts the boxes before adding them.
         */
        private final Map<String, LanguageCheckBox> checkBoxesByCode;

        LanguagesPanel() {
            // Seven rows with as many columns as needed; for example, 10 languages give two
            // columns.
            GridLayout gridLayout = new GridLayout(7, 0);
            gridLayout.setVgap(vGapForPanels);
            gridLayout.setHgap(hGapForPanels);

            setLayout(gridLayout);

            checkBoxesByCode = new HashMap<>();

            init();
            LocalizationManager.addLocalizable(this);
        }

        /**
         * If the controller's filter has no languages yet, publishes an event that loads them and
         * later calls initContent. Otherwise it builds the checkboxes straight away.
         */
        private void init() {
            MarketNewsFilter marketNewsFilter = marketNewsFilterController.getMarketNewsFilter();
            List<MarketNewsFilter.NewsLanguage> allAvailableLanguages = new ArrayList<>(marketNewsFilter.getLanguages());

            if (ObjectUtils.isNullOrEmpty(allAvailableLanguages)) {
                GreedContext.publishEvent(new LanguagePanelInitializeActionEvent(this));
            } else {
                initContent();
            }

            setBorder(BorderFactory.createEmptyBorder(10, 22, 10, 22));
        }

        private void initContent() {
            initCheckBoxes();
            updateSelectedLanguages();

            setBorder(BorderFactory.createEmptyBorder(10, 22, 10, 22));

            setLafPropertyBackground("CommonTabbedPane.background");
        }

        /**
         * Creates one checkbox per language; a repeated code replaces the earlier checkbox in the
         * map.
         */
        private void initCheckBoxes() {
            MarketNewsFilter marketNewsFilter = marketNewsFilterController.getMarketNewsFilter();
            List<MarketNewsFilter.NewsLanguage> allLanguages = new ArrayList<>(marketNewsFilter.getLanguages());

            for (MarketNewsFilter.NewsLanguage language : allLanguages) {
                LanguageCheckBox languageCheckBox = new LanguageCheckBox(language);
                checkBoxesByCode.put(language.getCode(), languageCheckBox);
            }
        }

        /**
         * Syncs the checkboxes to the news panel's current languages, not to the dialog's unsaved
         * selection.
         */
        void updateSelectedLanguages() {
            Set<String> selectedLanguages = dowJonesNewsPanel.getSelectedLanguages();
            selectLanguages(selectedLanguages);
        }

        void resetSelectedLanguages() {
            Set<String> defaultLanguages = dowJonesNewsPanel.getDefaultSelectedLanguages();
            selectLanguages(defaultLanguages);
        }

        /**
         * Unchecking fires the shared item listener for each box that was checked, which removes
         * its code from the controller's selection.
         */
        void deselectAll() {
            selectLanguages(Collections.emptySet());
        }

        @Override
        public void localize() {
            // Rebuilds the grid from scratch and orders the checkboxes by their current text. It
            // then reapplies the news panel's selection, so a locale change replaces any unsaved
            // ticks with that selection.
            removeAll();

            List<LanguageCheckBox> languageCheckBoxes = new ArrayList<>(checkBoxesByCode.values());
            Collections.sort(languageCheckBoxes);

            for (LanguageCheckBox languageCheckBox : languageCheckBoxes) {
                add(languageCheckBox);
            }

            updateSelectedLanguages();

            revalidate();
            repaint();
        }

        /**
         * A null set is treated as empty, unchecking every box. Codes in the set that have no
         * checkbox are ignored.
         */
        private void selectLanguages(Set<String> languages) {
            if (languages == null) {
                languages = new HashSet<>();
            }

            for (Map.Entry<String, LanguageCheckBox> entry : checkBoxesByCode.entrySet()) {
                String language = entry.getKey();
                LanguageCheckBox checkBox = entry.getValue();
                checkBox.setSelected(languages.contains(language));
            }
        }
    }

    /**
     * The initial text is the language name from the filter data. localize replaces it with the
     * language named by the code in the UI locale, followed by the national name in parentheses.
     * For example, code "de" shown in English with national name "Deutsch" becomes "German
     * (Deutsch)".
     */
    private class LanguageCheckBox extends CommonCheckBox implements ILocalizable, Comparable<LanguageCheckBox> {
        private static final long serialVersionUID = -6643580568123778525L;
        private final MarketNewsFilter.NewsLanguage language;

        LanguageCheckBox(MarketNewsFilter.NewsLanguage language) {
            super(language.getName());
            this.language = language;
            setLafPropertyFont("CommonLabel.cjkvFont");
            addItemListener(languageCheckboxItemListener);
            LocalizationManager.addLocalizable(this);
        }

        public MarketNewsFilter.NewsLanguage getLanguage() {
            return language;
        }

        @Override
        public void localize() {
            if (language != null) {
                String code = language.getCode();
                Locale locale = new Locale(code);
                String localizedLanguage = locale.getDisplayLanguage(LocalizationManager.getLanguage().locale);
                String nationalName = language.getNationalName();

                if (!StringUtils.isBlank(nationalName)) {
                    localizedLanguage += " (" + nationalName + ")";
                }

                setText(localizedLanguage);
            }
        }

        @Override
        public int compareTo(LanguageCheckBox o) {
            // Orders by displayed text, so the sorted grid follows the visible labels.
            return ObjectUtils.compare(getText(), o.getText());
        }
    }

    /**
     * Casts the event source to LanguageCheckBox, so it must only be attached to those. It adds or
     * removes the code directly in the set returned by the controller.
     */
    private class LanguageCheckboxItemListener implements ItemListener {
        @Override
        public void itemStateChanged(ItemEvent event) {
            LanguageCheckBox languageCheckBox = (LanguageCheckBox) event.getSource();
            MarketNewsFilter.NewsLanguage language = languageCheckBox.getLanguage();
            String languageCode = language.getCode();

            if (languageCheckBox.isSelected()) {
                marketNewsFilterController.getSelectedLanguages().add(languageCode);
            } else {
                marketNewsFilterController.getSelectedLanguages().remove(languageCode);
            }

            updateBottomButtonPanel();
        }
    }

    /**
     * Loads the language list through the controller and then fills the given panel with
     * checkboxes.
     */
    private class LanguagePanelInitializeActionEvent extends AppActionEvent implements INewsHttpRequestActionEvent {
        private static final long serialVersionUID = -9058431256117323954L;
        private final LanguagesPanel languagesPanel;

        LanguagePanelInitializeActionEvent(LanguagesPanel languagesPanel) {
            super(AdvancedFilterSetupDialog.this, false, true);
            this.languagesPanel = languagesPanel;
        }

        @Override
        public void doAction() {
            MarketNewsFilter marketNewsFilter = marketNewsFilterController.getMarketNewsFilter();

            // Checks again at run time and leaves an already filled language list alone.
            if (ObjectUtils.isNullOrEmpty(marketNewsFilter.getLanguages())) {
                marketNewsFilterController.initializeLanguages();
            }

        }

        @Override
        public void updateGuiAfter() {
            // initContent builds and ticks the boxes, and localize adds them to the grid sorted by
            // their localized labels.
            languagesPanel.initContent();
            languagesPanel.localize();
            languagesPanel.revalidate();
            languagesPanel.repaint();
        }
    }

    /**
     * Grid of news sector checkboxes whose content arrives through
     * NewsFilterItemsInitializationEvent. The constructor only publishes that event, and init
     * fills the grid afterwards.
     */
    private class NewsFilterItemsPanel extends CommonPanel {
        /**
         * Replaced by init whenever the controller returns a non-null item list.
         */
        private List<NewsFilterItemCheckBox> newsFilterItemCheckBoxes;
        private final JLocalizableLabel noFiltersFoundLabel;

        NewsFilterItemsPanel() {
            GridLayout gridLayout = new GridLayout(7, 0);
            gridLayout.setHgap(hGapForPanels);
            gridLayout.setVgap(vGapForPanels);
            setLayout(gridLayout);

            noFiltersFoundLabel = new JLocalizableLabel("market.news.filter.news.sector.nofilter.msg");
            noFiltersFoundLabel.setLafPropertyForeground("CommonTable.redForeground");


            newsFilterItemCheckBoxes = new ArrayList<>();

            GreedContext.publishEvent(new NewsFilterItemsInitializationEvent());

            setBorder(BorderFactory.createEmptyBorder(10, 22, 10, 22));

            revalidate();
            repaint();
        }

        /**
         * Adds the boxes in list order; the panel is expected to have been emptied beforehand by
         * cleanNewsFilterItems.
         */
        private void initializeNewsFilterItemsCheckBoxes() {
            List<NewsFilterItemCheckBox> menuItemsCheckBoxes = new ArrayList<>(newsFilterItemCheckBoxes);

            for (NewsFilterItemCheckBox itemCheckBox : menuItemsCheckBoxes) {
                add(itemCheckBox);
            }
        }

        private void init() {
            List<NewsFilterItem> newsFilterItems = marketNewsFilterController.getNewsFilterItems();
            
            if (newsFilterItems != null) {
                newsFilterItemCheckBoxes = new ArrayList<>();

                for (NewsFilterItem item : newsFilterItems) {
                	// Items whose value is "top_news" never get a checkbox.
                	if (item.getValue().equals("top_news")) {
                        continue;
                    }
                	NewsFilterItemCheckBox newsFilterItemCheckBox = new NewsFilterItemCheckBox(item);
                    newsFilterItemCheckBoxes.add(newsFilterItemCheckBox);
                }
            }

            // The no-filters label appears only for a null or empty list. A list containing only
            // "top_news" shows neither a label nor any boxes.
            if ((newsFilterItems == null) || (newsFilterItems.size() == 0)) {
                add(noFiltersFoundLabel);
                noFiltersFoundLabel.setVisible(true);
            }

            initializeNewsFilterItemsCheckBoxes();

            updateNewsFilterMenuItems();
        }

        /**
         * Ticks the controller's default items when the taxonomy selection has not been changed
         * and the saved filter has none. Otherwise it ticks the values derived from the
         * controller's selected taxonomies. Exceptions are logged and not rethrown.
         */
        private void updateNewsFilterMenuItems() {
            final MarketNewsFilter marketNewsFilter = marketNewsFilterController.getMarketNewsFilter();

            if (marketNewsFilter != null) {
                try {

                    if (!marketNewsFilterController.isSelectedTaxonomyChanged() && (marketNewsFilter.getSelectedTaxonomy() == null)) {
                        selectTaxonomy(getDefaultNewsFilterItems());
                    } else {
                        Map<String, Set<String>> selectedTaxonomies = marketNewsFilterController.getSelectedTaxonomies();
                        Set<String> taxonomyValues = marketNewsFilterController.getTaxonomyValues(selectedTaxonomies);

                        selectTaxonomy(taxonomyValues);
                    }
                } catch (Exception e) {
                    LOGGER.error(e.getMessage(), e);
                }
            } else {
                LOGGER.error("MarketNewsFilter not initialized");
            }
        }

        /**
         * Only ticks boxes whose item value is in the set and never unticks any. Each newly ticked
         * box fires its listener, which reports to the controller.
         */
        private void selectTaxonomy(Set<String> taxonomy) {
            if (taxonomy != null) {
                newsFilterItemCheckBoxes.stream()
                        .filter(x -> taxonomy.contains(x.getMenuItem().getValue()))
                        .forEach(x -> x.setSelected(true));
            }
        }

        /**
         * Clears the controller's taxonomy map first, then unchecks every box; each box that was
         * checked reports false through its listener.
         */
        private void deselectAll() {
            marketNewsFilterController.getSelectedTaxonomies().clear();
            newsFilterItemCheckBoxes.forEach(x -> x.setSelected(false));

            revalidate();
            repaint();
        }

        /**
         * Clears everything, then ticks the default items.
         */
        private void resetSelectedTaxonomy() {
            deselectAll();
            selectTaxonomy(getDefaultNewsFilterItems());

            revalidate();
            repaint();
        }

        private Set<String> getDefaultNewsFilterItems() {
            return marketNewsFilterController.getDefaultNewsFilterItems();
        }

        /**
         * Checkbox for one filter item. Selection matching uses the item's value, while changes
         * are reported to the controller by the item's title.
         */
        private class NewsFilterItemCheckBox extends CommonCheckBox {
            final NewsFilterItem newsFilterItem;

            NewsFilterItemCheckBox(NewsFilterItem item) {
                super(item.getTitle());
                newsFilterItem = item;
                setLafPropertyFont("CommonLabel.cjkvFont");

                // Reports the title and new state to the controller, then refreshes the bottom
                // buttons.
                addItemListener(e -> {
                    NewsFilterItemCheckBox newsFilterItemCheckBox = (NewsFilterItemCheckBox) e.getSource();
                    boolean isSelected = newsFilterItemCheckBox.isSelected();
                    NewsFilterItem newsFilterItem = newsFilterItemCheckBox.getMenuItem();
                    String newsFilterItemTitle = newsFilterItem.getTitle();

                    marketNewsFilterController.fireCheckboxSelectionEvent(newsFilterItemTitle, isSelected);
                    
                    updateBottomButtonPanel();
                });
            }

            NewsFilterItem getMenuItem() {
                return newsFilterItem;
            }
        }
    }

    /**
     * Runs on every tab change. It reloads the filter items when the dialog's working languages
     * differ from the news panel's, and always refreshes the bottom buttons.
     */
    private class TabSwitchListener implements ChangeListener {
        @Override
        public void stateChanged(ChangeEvent e) {
            if (!ObjectUtils.equals(marketNewsFilterController.getSelectedLanguages(), dowJonesNewsPanel.getSelectedLanguages())) {
                GreedContext.publishEvent(new NewsFilterItemsInitializationEvent());
            }

            updateBottomButtonPanel();
        }
    }

    /**
     * Reloads the news filter items. updateGuiBefore empties the panel and shows a spinner,
     * doAction refreshes the items through the controller, and updateGuiAfter removes the spinner,
     * rebuilds the grid and refreshes the buttons.
     */
    private class NewsFilterItemsInitializationEvent extends AppActionEvent implements INewsHttpRequestActionEvent {
        private static final long serialVersionUID = 1L;
        /**
         * Held per event so that hidePreloader removes exactly the label this event added.
         */
        private JLabel preloaderLabel;

        public NewsFilterItemsInitializationEvent() {
            super(AdvancedFilterSetupDialog.this, true, true);
        }

        @Override
        public void updateGuiBefore() {
            cleanNewsFilterItems();
            showPreloader();
        }

        @Override
        public void doAction() {
            marketNewsFilterController.updateNewsFilterItems();
        }

        @Override
        public void updateGuiAfter() {
            hidePreloader();
            newsFilterItemsPanel.init();
            newsFilterItemsPanel.revalidate();
            newsFilterItemsPanel.repaint();

            updateBottomButtonPanel();
        }

        private void showPreloader() {
            preloaderLabel = new JLabel();
            // The cast requires the UIManager entry to be an ImageIcon. Setting the label as image
            // observer lets an animated icon keep repainting inside it.
            ImageIcon imageIcon = (ImageIcon) iconLoading;
            preloaderLabel.setIcon(imageIcon);
            imageIcon.setImageObserver(preloaderLabel);
            newsFilterItemsPanel.add(preloaderLabel);
            preloaderLabel.setVisible(true);
        }

        private void hidePreloader() {
            if (newsFilterItemsPanel != null) {
                newsFilterItemsPanel.remove(preloaderLabel);
                newsFilterItemsPanel.repaint();
            } else {
                LOGGER.error("Preloader isn't found");
            }
        }

        /**
         * removeAll also drops the checkboxes and the no-filters label, so init can add everything
         * back without duplicates.
         */
        private void cleanNewsFilterItems() {
            if (newsFilterItemsPanel != null) {
                newsFilterItemsPanel.removeAll();
                newsFilterItemsPanel.revalidate();
                newsFilterItemsPanel.repaint();
            }
        }
    }
}
