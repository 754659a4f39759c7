/*
 * Shows a label and a search field, and as the user types it waits briefly, filters the indicators
 * by name or title, and offers the matches in a popup list. Choosing one hides the popup and the
 * panel and adds the indicator to the chart as a reversible action. The indicator list is loaded
 * once, at construction. Each edit restarts one reused single-shot timer, and when it fires it
 * opens a new popup. The popup reports the choice through a property change that this panel
 * listens to. The panel keeps itself centred at the top of its parent as the parent resizes, and
 * focuses the field once it is showing.
 */
package com.dalralix.charts.dialogs.indicators;

import com.dalralix.api.indicators.IndicatorWrapper;
import com.dalralix.charts.data.datacache.JForexPeriod;
import com.dalralix.charts.main.ReversibleAction;
import com.dalralix.charts.main.interfaces.IChartController;
import com.dalralix.charts.math.dataprovider.IIndicatorsContainer;
import com.dalralix.charts.math.indicators.IndicatorsProvider;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.label.CommonLabel;
import com.dalralix.ui.components.list.CommonList;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.ui.components.popup.CommonPopup;
import com.dalralix.ui.components.scrollbar.CommonScrollPane;
import com.dalralix.ui.components.textfield.CommonTextField;
import com.dalralix.ui.components.textfield.QuickSearchTextField;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.l10n.components.JLocalizableLabel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Popup panel with text field, which allows indicator quick search.
 */
public class IndicatorQuickSearchPanel extends CommonPanel implements PropertyChangeListener {

    /**
     * Scaled by the current zoom ratio before use, for example 5 at ratio 1.5 gives (int)7.5 = 7.
     */
    private static final int PANEL_INSET = 5;
    /**
     * Caps the visible rows; with more matches the list scrolls.
     */
    private static final int POPUP_MAX_ROWS = 10;
    // Delay before popup will appear while typing
    private static final int POPUP_DELAY = 300;

    private final IChartController chartController;
    private final IIndicatorsContainer indicatorsContainer;
    private CommonTextField quickSearchTextField;
    /**
     * The popup currently shown, or null. It is replaced on each timer firing and cleared by
     * hidePopup.
     */
    private ScrollablePopup<IndicatorListObject> indicatorsPopup;
    /**
     * Created on the first non-empty pattern and reused after that.
     */
    private PopupTimer popupTimer;
    /**
     * Filled once by loadIndicators, with no highlight text. filterIndicators builds fresh copies
     * carrying the search text.
     */
    private List<IndicatorListObject> allIndicators;

    public IndicatorQuickSearchPanel(IChartController chartController, IIndicatorsContainer indicatorsContainer) {
        super(new BorderLayout());
        this.chartController = chartController;
        this.indicatorsContainer = indicatorsContainer;

        float zoomRatio = UICoreServiceProvider.getAppearanceThemeManager().getCurrentZoomMode().getRatio();
        int inset = (int) (PANEL_INSET * zoomRatio);
        ((BorderLayout) getLayout()).setVgap(inset);
        setInsets(inset, inset, inset, inset);

        setLafPropertyLineBorderColor("CommonBorder.lineColor");

        build();
        // updateLocation centres using getWidth, so the size must be set before the panel is first
        // placed.
        setSize(getPreferredSize());

        loadIndicators();
    }

    private void build() {
        CommonLabel quickSearchLabel = new JLocalizableLabel("label.indicator.quick.search");
        add(quickSearchLabel, BorderLayout.NORTH);

        quickSearchTextField = new QuickSearchTextField();
        quickSearchTextField.setAllSizes(new Dimension(200, 22));
        add(quickSearchTextField, BorderLayout.CENTER);
        // Insertions and removals both re-run the search on the whole text. Attribute changes do
        // not alter the text, so they are ignored.
        quickSearchTextField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void removeUpdate(DocumentEvent e) {
                applyPattern(quickSearchTextField.getText());
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                applyPattern(quickSearchTextField.getText());
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                // Not used
            }
        });
        // Losing focus closes both the popup and the panel.
        quickSearchTextField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                hidePopup();
                chartController.hideIndicatorQuickSearchPanel();
            }
        });
        // Escape closes the panel only when the field is blank. With text and a visible popup, the
        // popup's own key listener on this field handles Escape by hiding just the popup.
        quickSearchTextField.addKeyListener(new KeyAdapter() {
           @Override
           public void keyPressed(KeyEvent e) {
               if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                   String pattern = quickSearchTextField.getText();
                   if (pattern == null || pattern.trim().isEmpty()) {
                       hidePopup();
                       chartController.hideIndicatorQuickSearchPanel();
                   }
               }
           }
        });

        // Re-centres on parent resizes. It is attached to and detached from the parent by the
        // hierarchy listener below.
        ComponentListener componentListener = new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                if (getParent() != null) {
                    updateLocation();
                }
            }
        };

        addHierarchyListener(new HierarchyListener() {
            @Override
            public void hierarchyChanged(HierarchyEvent e) {
                if (e.getID() == HierarchyEvent.HIERARCHY_CHANGED) {
                    // On a parent change, a new parent gets centring and the resize listener. On
                    // removal, getParent is null, so the listener is taken off the old parent from
                    // the event.
                    if ((e.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) != 0) {
                        if (getParent() != null) {
                            updateLocation();
                            getParent().addComponentListener(componentListener);
                        } else {
                            e.getChangedParent().removeComponentListener(componentListener);
                        }
                    } else if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
                        if (e.getChanged().isShowing()) {
                            // invokeLater defers the focus request until the current event
                            // finishes, after the panel has become showing.
                            SwingUtilities.invokeLater(quickSearchTextField::requestFocusInWindow);
                        }
                    }
                }
            }
        });
    }

    private void updateLocation() {
        // Example: parent width 800 and panel width 210 give x = 295, with y one pixel from the
        // top.
        setLocation((getParent().getWidth() - getWidth()) / 2, 1);
    }

    private void loadIndicators() {
        IndicatorsProvider provider = IndicatorsProvider.getInstance();
        allIndicators = new ArrayList<>();
        // Deprecated indicators and those not enabled on charts are left out of the search.
        for (String name : provider.getAllNames()) {
            // Skip deprecated or disabled indicators
            if (IndicatorsProvider.isIndicatorDeprecated(name) || !provider.isEnabledOnCharts(name)) {
                continue;
            }
            String title = provider.getTitle(name);
            allIndicators.add(new IndicatorListObject(name, title, null));
        }
    }

    private void applyPattern(String pattern) {
        // Close old popup if exists
        hidePopup();

        if (pattern == null || pattern.trim().isEmpty()) {
            // If pattern is empty - no need to show popup and stop timer if it's working now
            return;
        }

        // Debounce: each keystroke restarts the 300 ms delay with the latest text. Typing three
        // letters quickly filters only once, about 300 ms after the last letter.
        if (popupTimer == null) {
            // Timer is not initialized, creating and starting it
            popupTimer = new PopupTimer(POPUP_DELAY, pattern);
            popupTimer.start();
        } else {
            // Restart timer if it was running by stopping it, changing pattern and starting again
            if (popupTimer.isRunning()) {
                popupTimer.stop();
            }
            popupTimer.setPattern(pattern);
            popupTimer.start();
        }
    }

    /**
     * Matching is a case-insensitive substring test of the trimmed pattern against name or title.
     * For example "  MA " becomes "ma" and matches any title containing "Ma" or "MA".
     */
    private IndicatorListObject[] filterIndicators(String pattern) {
        if (pattern == null || pattern.trim().isEmpty()) {
            return allIndicators.toArray(new IndicatorListObject[0]);
        }

        String value = pattern.trim().toLowerCase();
        return allIndicators.stream().filter(indicator -> indicator.getName().toLowerCase().contains(value)
                || indicator.getTitle().toLowerCase().contains(value))
                .map(indicator -> new IndicatorListObject(indicator.getName(), indicator.getTitle(), value))
                .toArray(IndicatorListObject[]::new);
    }

    /**
     * Shows the popup directly below the field, with this panel registered for the popup's
     * selection event.
     */
    private void showPopup(IndicatorListObject[] indicators) {
        indicatorsPopup = new ScrollablePopup<>(indicators, POPUP_MAX_ROWS);
        indicatorsPopup.addPropertyChangeListener(ScrollablePopup.SELECTED_VALUE_PROPERTY, this);
        indicatorsPopup.show(quickSearchTextField, 0, quickSearchTextField.getHeight());
    }

    /**
     * Dropping the reference makes propertyChange ignore any later event from a discarded popup.
     */
    private void hidePopup() {
        if (popupTimer != null && popupTimer.isRunning()) {
            popupTimer.stop();
        }

        if (indicatorsPopup != null) {
            indicatorsPopup.setVisible(false);
            indicatorsPopup = null;
        }
    }

    /**
     * Hides the popup and the panel before adding, so they are gone while the indicator is being
     * added.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Add indicator if indicator from popup was selected
        if (indicatorsPopup == null) {
            return;
        }
        IndicatorListObject indicator = indicatorsPopup.getSelectedValue();
        if (indicator == null) {
            return;
        }

        hidePopup();
        chartController.hideIndicatorQuickSearchPanel();

        addIndicator(indicator.getName());
    }

    /**
     * Does nothing when the container cannot create the indicator. Otherwise it checks the period
     * against the chart's feed. An unstable-period indicator without a base period gets a default
     * one from the chart's data type and period. The add runs through the controller paired with a
     * removal of the same wrapper.
     */
    private void addIndicator(String name) {
        IndicatorWrapper indicatorWrapper = indicatorsContainer.createIndicator(name);
        if (indicatorWrapper == null) {
            return;
        }

        indicatorWrapper.checkPeriod(new JForexPeriod(chartController.getChartState().getFeedDescriptor()), true);
        if (indicatorWrapper.getIndicator().getIndicatorInfo().isUnstablePeriod() &&
                indicatorWrapper.getBasePeriod() == null) {
            indicatorWrapper.setDefaultBasePeriodFor(chartController.getChartState().getDataType(),
                    chartController.getChartState().getPeriod());
        }
        chartController.doAndRetainAction(new ReversibleAction(LocalizationManager.getText("label.add.indicator"),
                () -> chartController.addIndicator(indicatorWrapper, true),
                () -> chartController.removeIndicator(indicatorWrapper)));
    }

    // Simple timer which can change pattern during work, represents scheduled action
    // of showing all relevant indicators
    private class PopupTimer extends Timer {

        private String pattern;

        public PopupTimer(int delay, String pattern) {
            super(delay, null);
            this.pattern = pattern;
            // Fires once per start. The listener reads this.pattern when it fires, so a setPattern
            // before start changes what is filtered.
            setRepeats(false);
            addActionListener(e -> {
                IndicatorListObject[] indicators = filterIndicators(this.pattern);
                // No matches means no popup, so the field shows nothing instead of an empty list.
                if (indicators.length == 0) {
                    return;
                }
                showPopup(indicators);
            });
        }

        public void setPattern(String pattern) {
            this.pattern = pattern;
        }
    }

    // Popup with maximum visible rows count and scrolled list inside
    private static class ScrollablePopup<T> extends CommonPopup {

        private static final int POPUP_INSET = 5;
        private static final String SELECTED_VALUE_PROPERTY = "selectedValue";

        private T selectedValue;

        public ScrollablePopup(T[] values, int maxRows) {
            super();

            float zoomRatio = UICoreServiceProvider.getAppearanceThemeManager().getCurrentZoomMode().getRatio();
            int inset = (int) (POPUP_INSET * zoomRatio);

            CommonList<T> list = new CommonList<>(values);
            list.setThemePropertyBackground("CommonComboBox.background");
            list.setBorder(BorderFactory.createEmptyBorder(inset, inset, inset, inset));
            // Set number of visible rows, a shown popup will be scroll list if has more rows than list
            list.setVisibleRowCount(Math.min(list.getModel().getSize(), maxRows));
            MouseInputListener mouseListener = createMouseListener(list);
            list.addMouseListener(mouseListener);
            list.addMouseMotionListener(mouseListener);

            CommonScrollPane scrollPane = new CommonScrollPane(list, CommonScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                            CommonScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            scrollPane.setThemePropertyBackground("CommonComboBox.background");
            add(scrollPane);
            // The popup takes no focus. Keys reach it instead through a listener added to the
            // invoker, the search field, while it is visible.
            setFocusable(false);

            KeyListener keyListener = createKeyListener(list);
            PopupMenuListener popupMenuListener = createPopupMenuListener(keyListener);
            addPopupMenuListener(popupMenuListener);
        }

        @Override
        protected Border createBorder() {
            return BorderFactory.createLineBorder(UIManager.getColor("CommonBorder.lineColor"));
        }

        private MouseInputListener createMouseListener(CommonList<T> list) {
            return new MouseInputAdapter() {

                // Hovering selects the row under the pointer. locationToIndex gives -1 when no row
                // applies, and that case is skipped.
                @Override
                public void mouseMoved(MouseEvent e) {
                    int index = list.locationToIndex(e.getPoint());
                    if (index != -1 && list.getSelectedIndex() != index) {
                        list.setSelectedIndex(index);
                    }
                }

                @Override
                public void mouseReleased(MouseEvent e) {
                    chooseSelectedItem(list);
                }
            };
        }

        private KeyListener createKeyListener(CommonList<T> list) {
            return new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    // Down selects the first row when none is selected and stays put on the last
                    // row. Up stays put on the first row or when nothing is selected.
                    if (e.getKeyCode() == KeyEvent.VK_DOWN) {
                        int index = list.getSelectedIndex();
                        int size = list.getModel().getSize();

                        //Change selected item after pressing down, don't go to the next item if we at last one.
                        if (index != -1) {
                            if (index < size - 1) {
                                index++;
                                list.setSelectedIndex(index);
                                list.ensureIndexIsVisible(index);
                            }
                        } else if (size > 0) {
                            //select first if nothing is selected
                            list.setSelectedIndex(0);
                            list.ensureIndexIsVisible(0);
                        }
                    } else if (e.getKeyCode() == KeyEvent.VK_UP) {
                        //Change selected item after pressing up, don't go to the previous item if we at first one.
                        int index = list.getSelectedIndex();
                        if (index > 0) {
                            index--;
                            list.setSelectedIndex(index);
                            list.ensureIndexIsVisible(index);
                        }
                    } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                        chooseSelectedItem(list);
                    } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        // Hides only the popup. The outer panel stays open, and its field keeps
                        // any text.
                        ScrollablePopup.this.setVisible(false);
                    }
                }
            };
        }

        /**
         * The key listener is on the invoker only while the popup is visible, so arrow keys and
         * Enter in the field drive the list only while it shows.
         */
        private PopupMenuListener createPopupMenuListener(KeyListener keyListener) {
            return new PopupMenuListener() {
                @Override
                public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                    Component invoker = getInvoker();
                    if (invoker != null) {
                        invoker.addKeyListener(keyListener);
                    }
                }

                @Override
                public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                    Component invoker = getInvoker();
                    if (invoker != null) {
                        invoker.removeKeyListener(keyListener);
                    }
                }

                @Override
                public void popupMenuCanceled(PopupMenuEvent e) {
                }
            };
        }

        /**
         * Does nothing without a selection. The popup is hidden before the event fires. With old
         * value null and a non-null new value, firePropertyChange always delivers the event.
         */
        private void chooseSelectedItem(CommonList<T> list) {
            T value = list.getSelectedValue();
            if (value == null) {
                return;
            }

            selectedValue = value;
            setVisible(false);
            firePropertyChange(SELECTED_VALUE_PROPERTY, null, selectedValue);
        }

        /**
         * Null until a row has been chosen.
         */
        public T getSelectedValue() {
            return selectedValue;
        }
    }
}
