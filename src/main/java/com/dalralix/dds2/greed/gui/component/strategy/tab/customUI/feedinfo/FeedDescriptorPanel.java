/*
 * Edits a feed descriptor through a type combo box that switches a card layout among nine sub
 * panels, with a shared block of common fields above the selector. The constructor builds every
 * sub panel against one SubPanelContext and hands each the cards container, and the combo's
 * selected index then picks the active sub panel through getSelectedSubPanel. Reads go through
 * getValue, which validates the active sub panel first and falls back to the last good descriptor.
 * Writes go through setValue, which maps a descriptor's data type back to a combo index. The
 * adjusting flag stays true during construction and setValue, so paramChanged reports to the
 * change notifier only for user edits.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tab.customUI.feedinfo;

import com.dalralix.api.DataType;
import com.dalralix.api.Period;
import com.dalralix.api.Unit;
import com.dalralix.api.feed.FeedDescriptor;
import com.dalralix.api.feed.IFeedDescriptor;
import com.dalralix.api.feed.util.TimePeriodAggregationFeedDescriptor;
import com.dalralix.dds2.greed.gui.component.strategy.IParameterChangeNotifier;
import com.dalralix.dds2.greed.util.ParameterUtils;
import com.dalralix.ui.components.combobox.CommonComboBox;
import com.dalralix.ui.components.label.CommonLabel;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

class FeedDescriptorPanel extends CommonPanel {
    /**
     * Combo indexes for each feed type. Their order must match the item array built in the
     * constructor and the switch in getSelectedSubPanel, because the selection is resolved by
     * position alone.
     */
    static final int TYPE_STD_PERIOD = 0;
    static final int TYPE_CUST_PERIOD = 1;
    static final int TYPE_RANGE = 2;
    static final int TYPE_RENKO = 3;
    static final int TYPE_TICK_BAR = 4;
    static final int TYPE_POINT_FIGURE = 5;
    static final int TYPE_LINE_BREAK = 6;
    static final int TYPE_KAGI = 7;
    static final int TYPE_TICKS = 8;

    private final Class<?> descriptorType;
    /**
     * Last descriptor returned by a successful getValue. It stays null until the first successful
     * read and is used to restore the form when the current input fails validation.
     */
    private IFeedDescriptor lastValidValue;
    private JComboBox<String> cmbDataType;
    private final ValueChangedListener valueChangedListener;
    private FeedDescriptorCommonFieldsPanel commonFields;

    private final SubPanelContext subPanelContext;

    private final IParameterChangeNotifier changeNotifier;
    private final ListCellRenderer<Object> cellRenderer;

    private final StandardPeriodSubPanel standardPeriodSubPanel;
    private final CustomPeriodSubPanel customPeriodSubPanel;
    private final RangeSubPanel rangeSubPanel;
    private final RenkoSubPanel renkoSubPanel;
    private final TickBarSubPanel tickBarSubPanel;
    private final PointAndFigureSubPanel pointAndFigureSubPanel;
    private final LineBreakSubPanel lineBreakSubPanel;
    private final KagiSubPanel kagiSubPanel;
    private final TickSubPanel tickSubPanel;

    /**
     * True while the form is being filled by code. In that state paramChanged skips the change
     * notifier but still sends the text to valueChangedListener.
     */
    private boolean adjusting = false;

    FeedDescriptorPanel(final Class<?> type, final IParameterChangeNotifier changeNotifier,
            final ValueChangedListener valueChangedListener) {
        this.descriptorType = type;
        this.changeNotifier = changeNotifier;
        this.valueChangedListener = valueChangedListener;

        // Raised before any combo exists, so item events fired during setup, including those from
        // setUpDataTypeComboBox, are not reported as user edits.
        adjusting = true;

        cellRenderer = new CellRenderer();
        // Both custom periods reach every sub panel through the context. The shown sub panels pass
        // them to FieldCreator.createComboBoxField together with their own default base period.
        final Period[] basePeriods = new Period[] { Period.createCustomPeriod(Unit.Day, 7),
                Period.createCustomPeriod(Unit.Year, Integer.MAX_VALUE) };
        subPanelContext = new SubPanelContext(this, cellRenderer, basePeriods);

        commonFields = new FeedDescriptorCommonFieldsPanel(subPanelContext);
        final JComponent cards = new TransparentPanel(new CardLayout());
        cards.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(UIManager.getColor("CommonBorder.lineColor")),
                BorderFactory.createEmptyBorder(0, 3, 0, 0)));

        // Each sub panel shares commonFields and the context and gets the cards container. The
        // shown sub panels read the instrument and offer side from this same commonFields.
        standardPeriodSubPanel = new StandardPeriodSubPanel(commonFields, subPanelContext, cards);
        customPeriodSubPanel = new CustomPeriodSubPanel(commonFields, subPanelContext, cards);
        rangeSubPanel = new RangeSubPanel(commonFields, subPanelContext, cards);
        renkoSubPanel = new RenkoSubPanel(commonFields, subPanelContext, cards);
        tickBarSubPanel = new TickBarSubPanel(commonFields, subPanelContext, cards);
        pointAndFigureSubPanel = new PointAndFigureSubPanel(commonFields, subPanelContext, cards);
        lineBreakSubPanel = new LineBreakSubPanel(commonFields, subPanelContext, cards);
        kagiSubPanel = new KagiSubPanel(commonFields, subPanelContext, cards);
        tickSubPanel = new TickSubPanel(commonFields, subPanelContext, cards);

        final String[] comboBoxItems = new String[] { LocalizationManager.getText("feed.descr.dialog.type.std.period"),
                LocalizationManager.getText("feed.descr.dialog.type.cust.period"),
                LocalizationManager.getText("feed.descr.dialog.type.range"),
                LocalizationManager.getText("feed.descr.dialog.type.renko"),
                LocalizationManager.getText("feed.descr.dialog.type.tick.bar"),
                LocalizationManager.getText("feed.descr.dialog.type.point.figure"),
                LocalizationManager.getText("feed.descr.dialog.type.line.break"),
                LocalizationManager.getText("feed.descr.dialog.type.kagi"),
                LocalizationManager.getText("feed.descr.dialog.type.ticks")
        };

        final JComponent comboBoxPane = new TransparentPanel();
        cmbDataType = new CommonComboBox<String>(comboBoxItems);
        cmbDataType.setSelectedIndex(0);
        // On a switch, JComboBox fires DESELECTED for the old item and then SELECTED for the new
        // one. Only SELECTED updates the common fields. Both events show the card named by the
        // event's item and call paramChanged, so the card left showing is the newly selected one.
        cmbDataType.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                if (evt.getStateChange() == ItemEvent.SELECTED) {
                    int index = cmbDataType.getSelectedIndex();
                    commonFields.showHideFields(index);
                }
                // CardLayout.show looks the card up by the combo item's localized text, so a card
                // must be registered under exactly that string or nothing changes.
                CardLayout cl = (CardLayout)(cards.getLayout());
                cl.show(cards, (String)evt.getItem());
                paramChanged();
            }
        });
        cmbDataType.setEditable(false);

        final JLabel lblDataType = new CommonLabel();
        lblDataType.setText(LocalizationManager.getText("feed.descr.dialog.type"));
        lblDataType.setLabelFor(cmbDataType);

        comboBoxPane.add(cmbDataType);
        comboBoxPane.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));

        BorderLayout contentsLayout = new BorderLayout();
        contentsLayout.setHgap(0);
        contentsLayout.setVgap(0);
        final JComponent contents = new TransparentPanel(contentsLayout);
        contents.add(commonFields.commonParams, BorderLayout.PAGE_START);
        contents.add(comboBoxPane, BorderLayout.CENTER);
        contents.add(cards, BorderLayout.PAGE_END);

        // Runs while adjusting is still true, because removing and re-adding items fires item
        // events that would otherwise reach the change notifier.
        setUpDataTypeComboBox();
        adjusting = false;

        add(contents);
        setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(UIManager.getColor("CommonBorder.focusedColor")),
                BorderFactory.createEmptyBorder(0, 3, 0, 0)));
    }

    void focus() {
        commonFields.focus();
    }

    /**
     * If the current input is invalid, the form is reset to the last value read, if any, and that
     * value is returned. lastValidValue changes only on a successful read here.
     */
    IFeedDescriptor getValue() {
        if (!validateFeedDescriptor()) {
            if (lastValidValue != null) {
                setValue(lastValidValue);
            }
            return lastValidValue;
        }
        // Reached only after validation passed. A null sub panel here means the combo has no
        // selection, so the result is null.
        final FeedTypeSubPanel feedTypeSubPanel = getSelectedSubPanel();
        if (feedTypeSubPanel == null) {
            return null;
        }
        final IFeedDescriptor result = feedTypeSubPanel.getValue();
        // lastValidValue is the same object as result, so the offer side set below for tick feeds
        // is also kept for later restores.
        lastValidValue = result;
        if (result.getDataType().equals(DataType.TICKS)) {
            result.setOfferSide(commonFields.getOfferSide());
        }
        return result;
    }

    void setValue(final IFeedDescriptor descriptor) {
        // Null is rejected before adjusting is raised or any field is touched.
        if (descriptor == null) {
            throw new IllegalArgumentException();
        }
        adjusting = true;
        // Common fields are filled first. The index change below then fires the combo listener,
        // whose showHideFields and paramChanged run with adjusting true, so no change notification
        // is sent.
        commonFields.setValue(descriptor);
        // With the two-item list built for TimePeriodAggregationFeedDescriptor, only time-period
        // descriptors map to an index that exists in the combo.
        cmbDataType.setSelectedIndex(getDataTypeIndex(descriptor));
        // A descriptor without its own period falls back to IFeedDescriptor.DEFAULT_BASE_PERIOD
        // for the sub panel's base-period combo.
        final Period basePeriod = descriptor.getPeriod() != null
                ? descriptor.getPeriod()
                : IFeedDescriptor.DEFAULT_BASE_PERIOD;
        // getSelectedSubPanel already reflects the index just set, so the descriptor goes to the
        // sub panel that matches its type.
        getSelectedSubPanel().setValue(descriptor, basePeriod);
        adjusting = false;
    }

    private boolean validateFeedDescriptor() {
        final FeedTypeSubPanel feedTypeSubPanel = getSelectedSubPanel();
        // No selection counts as valid, so paramChanged still forwards the empty text from
        // getStringRepresentation.
        if (feedTypeSubPanel == null) {
            return true;
        }
        return feedTypeSubPanel.isValid();
    }

    void paramChanged() {
        // Invalid input reaches neither listener. valueChangedListener is called even while
        // adjusting, so fills done by code still refresh its text.
        if (validateFeedDescriptor()) {
            if (!adjusting) {
                changeNotifier.parameterChanged();
            }
            valueChangedListener.onChanged(getStringRepresentation());
        }
    }

    String getStringRepresentation() {
        final FeedTypeSubPanel feedTypeSubPanel = getSelectedSubPanel();
        if (feedTypeSubPanel == null) {
            return "";
        }
        return feedTypeSubPanel.getStringRepresentation();
    }

    private void setUpDataTypeComboBox() {
        // Time-period descriptors keep only the standard and custom period items. These stay at
        // indexes 0 and 1, so the TYPE_ constants still match. FeedDescriptor and IFeedDescriptor
        // keep all nine items. Any other type disables the combo, so the user cannot change the
        // feed type.
        if (descriptorType.equals(TimePeriodAggregationFeedDescriptor.class)) {
            cmbDataType.removeAllItems();
            cmbDataType.addItem(LocalizationManager.getText("feed.descr.dialog.type.std.period"));
            cmbDataType.addItem(LocalizationManager.getText("feed.descr.dialog.type.cust.period"));
        } else if (descriptorType.equals(FeedDescriptor.class) ||
                descriptorType.equals(IFeedDescriptor.class)) {
            // no action
        } else {
            cmbDataType.setEnabled(false);
        }
    }

    private FeedTypeSubPanel getSelectedSubPanel() {
        final int index = cmbDataType.getSelectedIndex();
        // Any index outside 0 to 8, including -1 for no selection, yields null. Callers treat null
        // as valid input with empty text.
        switch (index) {
            case TYPE_STD_PERIOD:
                return standardPeriodSubPanel;
            case TYPE_CUST_PERIOD:
                return customPeriodSubPanel;
            case TYPE_RANGE:
                return rangeSubPanel;
            case TYPE_RENKO:
                return renkoSubPanel;
            case TYPE_TICK_BAR:
                return tickBarSubPanel;
            case TYPE_POINT_FIGURE:
                return pointAndFigureSubPanel;
            case TYPE_LINE_BREAK:
                return lineBreakSubPanel;
            case TYPE_KAGI:
                return kagiSubPanel;
            case TYPE_TICKS:
                return tickSubPanel;
            default:
                return null;
        }
    }

    private int getDataTypeIndex(final IFeedDescriptor feedDescriptor) {
        switch (feedDescriptor.getDataType()) {
            // Time-period feeds split on ParameterUtils.isPredefinedPeriod. A predefined period
            // selects index 0, the standard card, and any other period selects index 1, the custom
            // card, so one DataType can land on either card.
            case TIME_PERIOD_AGGREGATION:
                if (ParameterUtils.isPredefinedPeriod(feedDescriptor.getPeriod())) {
                    return TYPE_STD_PERIOD;
                } else {
                    return TYPE_CUST_PERIOD;
                }
            case PRICE_RANGE_AGGREGATION:
                return TYPE_RANGE;
            case RENKO:
                return TYPE_RENKO;
            case TICK_BAR:
                return TYPE_TICK_BAR;
            case POINT_AND_FIGURE:
                return TYPE_POINT_FIGURE;
            case LINE_BREAK:
                return TYPE_LINE_BREAK;
            case KAGI:
                return TYPE_KAGI;
            case TICKS:
                return TYPE_TICKS;
            // Any data type without a matching card is rejected with IllegalArgumentException.
            default:
                throw new IllegalArgumentException();
        }
    }

}
