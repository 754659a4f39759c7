/*
 * Builds a modal dialog that defines one alert for the chart given by chartId. The left side is
 * either the instrument's price, with a bid or ask side, or one output of a chart indicator. The
 * right side is either a fixed value in a price spinner or an output of another indicator on the
 * same sub-panel. Item listeners on the combo boxes keep the visible controls, the right-side
 * choices and the spinner's default value in step with the left side. OK builds an Alert from the
 * current selections, passes it to AlertsManager and disposes the dialog; Cancel only disposes it.
 */
package com.dalralix.dds2.greed.gui.component.alerter;

import com.dalralix.api.DataType;
import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.indicators.IIndicator;
import com.dalralix.api.indicators.IndicatorWrapper;
import com.dalralix.api.indicators.OutputParameterInfo;
import com.dalralix.charts.data.datacache.FeedDataProvider;
import com.dalralix.charts.data.datacache.JForexPeriod;
import com.dalralix.charts.main.DDSChartsControllerImpl;
import com.dalralix.dds2.greed.gui.alerts.Alert;
import com.dalralix.dds2.greed.gui.alerts.AlertStatus;
import com.dalralix.dds2.greed.gui.alerts.AlertsManager;
import com.dalralix.dds2.greed.gui.alerts.Condition;
import com.dalralix.dds2.greed.gui.component.PriceSpinner;
import com.dalralix.dds2.greed.gui.component.PriceSpinnerModel;
import com.dalralix.dds2.greed.util.GridBagLayoutHelper;
import com.dalralix.ui.components.button.AbstractCommonButton;
import com.dalralix.ui.components.button.CommonButton;
import com.dalralix.ui.components.combobox.CommonComboBox;
import com.dalralix.ui.components.combobox.CommonComboboxCellRenderer;
import com.dalralix.ui.components.dialog.CommonDialog;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.components.textfield.CommonTextField;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.l10n.components.JLocalizableLabel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class CreateAlertDialog extends CommonDialog {

    /**
     * Chart whose instrument, offer side, indicators and latest indicator values fill the dialog;
     * every alert that refers to an indicator is tied to it.
     */
    private final int chartId;

    private JComboBox<IndicatorDescriptor> cmbFirstArgument;

    /**
     * Shares grid cell (5,1) with cmbOfferSide, and only one of the two is shown: the offer side
     * for the price entry, the output list for an indicator.
     */
    private JComboBox<IndicatorOutputDescriptor> cmbFirstOutput;

    private JComboBox<OfferSide> cmbOfferSide;

    private JComboBox<IndicatorDescriptor> cmbSecondArgument;

    /**
     * Shares grid cell (5,5) with spnValue: the spinner shows while the right side is the
     * fixed-value entry, and the output list shows otherwise.
     */
    private JComboBox<IndicatorOutputDescriptor> cmbSecondOutput;

    private PriceSpinner spnValue;

    private JComboBox<Condition> cmbCondition;

    private JTextField txtComments;

    private AbstractCommonButton btnOkay;

    private AbstractCommonButton btnCancel;

    public CreateAlertDialog(Frame parent, int chartId) {
        // Passing true makes the dialog modal, so showing it blocks its caller until OK or Cancel
        // disposes it.
        super(parent, true);

        this.chartId = chartId;

        setTitle(LocalizationManager.getText("title.alert.parameters"));
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // build must run before pack, because pack sizes the dialog from the components that build
        // adds.
        build();
        pack();
        setResizable(false);
        setLocationRelativeTo(parent);
    }

    private void build() {
        Container content = getContentPane();
        content.setLayout(new BorderLayout());

        JComponent pnlMain = new TransparentPanel(new GridBagLayout());
        content.add(pnlMain, BorderLayout.CENTER);

        GridBagLayout layout = (GridBagLayout) pnlMain.getLayout();
        // Columns 1, 3 and 5 hold the label and the two control columns, and the 20-pixel columns
        // between them are gutters; column 1 takes all extra width.
        layout.columnWidths = new int[] {
            20,
            100,
            20,
            200,
            20,
            200,
            20
        };
        layout.columnWeights = new double[] {
            0.0,
            1.0,
            0.0,
            0.0,
            0.0,
            0.0,
            0.0
        };
        // Rows 1, 3, 5 and 7 hold the controls and are sized by them; the last row is 100 pixels
        // and takes all extra height.
        layout.rowHeights = new int[] {
            20,
            -1,
            5,
            -1,
            5,
            -1,
            30,
            -1,
            100
        };
        layout.rowWeights = new double[] {
            0.0,
            0.0,
            0.0,
            0.0,
            0.0,
            0.0,
            0.0,
            0.0,
            1.0
        };

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.LINE_START;
        gbc.fill = GridBagConstraints.BOTH;

        JLabel lblCondition = new JLocalizableLabel("label.alert.condition");
        GridBagLayoutHelper.add(1, 1, gbc, pnlMain, lblCondition);

        Instrument instrument = getInstrument();
        IndicatorDescriptor[] indicators = getIndicators();
        cmbFirstArgument = new CommonComboBox<>(indicators);
        // An id of -1 marks the instrument price entry rather than an indicator
        cmbFirstArgument.insertItemAt(new IndicatorDescriptor(-1, -1, -1, instrument.toString(), null), 0);
        // The selection is set before the listener is added, so it fires no event while
        // cmbOfferSide, cmbFirstOutput, cmbSecondArgument and spnValue are still null.
        cmbFirstArgument.setSelectedIndex(0);
        GridBagLayoutHelper.add(3, 1, gbc, pnlMain, cmbFirstArgument);
        // Swing sends one item event when the old item is deselected and one when the new item is
        // selected; each run reads the current selection, so the second run leaves the same state.
        cmbFirstArgument.addItemListener(e -> {
            IndicatorDescriptor firstArgument = (IndicatorDescriptor) cmbFirstArgument.getSelectedItem();
            if (firstArgument.getId() == -1) {
                cmbFirstOutput.setVisible(false);
                cmbOfferSide.setVisible(true);
            } else {
                cmbOfferSide.setVisible(false);
                cmbFirstOutput.setModel(new DefaultComboBoxModel<>(firstArgument.getOutputs()));
                cmbFirstOutput.setSelectedIndex(0);
                // With only one output there is nothing to choose, so the combo stays hidden, but
                // index 0 is still selected and processOkAction reads that output.
                cmbFirstOutput.setVisible(cmbFirstOutput.getItemCount() > 1);
            }

            // Saves the fixed-value entry at index 0 before the model is replaced, then puts it
            // back on top of the newly filtered indicators.
            IndicatorDescriptor valueItem = cmbSecondArgument.getItemAt(0);
            cmbSecondArgument.setModel(new DefaultComboBoxModel<>(filterIndicators(indicators, firstArgument)));
            cmbSecondArgument.insertItemAt(valueItem, 0);
            cmbSecondArgument.setSelectedIndex(0);

            if (firstArgument.getId() == -1) {
                // The spinner is given the current left-side value as its starting point, so the
                // user edits a nearby number instead of typing one from zero.
                double price = getPrice((OfferSide) cmbOfferSide.getSelectedItem());
                spnValue.setValue(price);
            } else {
                IndicatorOutputDescriptor firstOutput = (IndicatorOutputDescriptor) cmbFirstOutput.getSelectedItem();
                double value = getIndicatorValue(firstArgument.getId(), firstOutput.getIndex());
                if (!Double.isNaN(value)) {
                    spnValue.setValue(value);
                } else {
                    // getIndicatorValue returns NaN when no numeric latest value exists; the
                    // spinner then falls back to zero.
                    spnValue.setValue(BigDecimal.ZERO);
                }
            }
        });

        cmbOfferSide = new CommonComboBox<>(OfferSide.values());
        cmbOfferSide.setSelectedItem(getOfferSide());
        GridBagLayoutHelper.add(5, 1, gbc, pnlMain, cmbOfferSide);
        cmbOfferSide.setRenderer(new CommonComboboxCellRenderer<OfferSide>() {

            @Override
            public Component getListCellRendererComponent(JList<? extends OfferSide> list, OfferSide value, int index, boolean isSelected, boolean cellHasFocus) {
                JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                label.setText(LocalizationManager.getText(value.toString()));
                return label;
            }
        });
        cmbOfferSide.addItemListener(e -> {
            IndicatorDescriptor firstArgument = (IndicatorDescriptor) cmbFirstArgument.getSelectedItem();
            OfferSide offerSide = (OfferSide) cmbOfferSide.getSelectedItem();

            // The offer side matters only while the price entry is on the left; with an indicator
            // selected, a change here does not touch the spinner.
            if (firstArgument.getId() == -1) {
                double price = getPrice(offerSide);
                spnValue.setValue(price);
            }
        });

        cmbFirstOutput = new CommonComboBox<>();
        cmbFirstOutput.setVisible(false);
        GridBagLayoutHelper.add(5, 1, gbc, pnlMain, cmbFirstOutput);
        cmbFirstOutput.addItemListener(e -> {
            IndicatorDescriptor firstArgument = (IndicatorDescriptor) cmbFirstArgument.getSelectedItem();
            IndicatorOutputDescriptor firstOutput = (IndicatorOutputDescriptor) cmbFirstOutput.getSelectedItem();
            IndicatorDescriptor secondArgument = (IndicatorDescriptor) cmbSecondArgument.getSelectedItem();

            // If the right side is the same indicator, its outputs are filtered again so they
            // never include the output just picked on the left.
            if (secondArgument.getId() != -1 && secondArgument.getId() == firstArgument.getId()) {
                cmbSecondOutput.setModel(new DefaultComboBoxModel<>(filterOutputs(secondArgument.getOutputs(), firstOutput)));
                cmbSecondOutput.setSelectedIndex(0);
            }

            if (firstArgument.getId() != -1) {
                double value = getIndicatorValue(firstArgument.getId(), firstOutput.getIndex());
                if (!Double.isNaN(value)) {
                    spnValue.setValue(value);
                } else {
                    spnValue.setValue(BigDecimal.ZERO);
                }
            }
        });

        cmbCondition = new CommonComboBox<>(Condition.values());
        cmbCondition.setSelectedIndex(0);
        GridBagLayoutHelper.add(3, 3, gbc, pnlMain, cmbCondition);
        cmbCondition.setRenderer(new CommonComboboxCellRenderer<Condition>() {

            @Override
            public Component getListCellRendererComponent(JList<? extends Condition> list, Condition value, int index, boolean isSelected, boolean cellHasFocus) {
                Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                ((JLabel) comp).setText(LocalizationManager.getText(value.getLocalizationKey()));
                return comp;
            }
        });

        // Built from the starting left-side selection, the price entry, so at first it lists only
        // indicators whose sub-panel id equals that entry's id of -1.
        cmbSecondArgument = new CommonComboBox<>(filterIndicators(indicators, (IndicatorDescriptor) cmbFirstArgument.getSelectedItem()));
        // Index 0 on the right is the fixed-value entry, also marked by id -1, and it is the
        // starting selection.
        cmbSecondArgument.insertItemAt(new IndicatorDescriptor(-1, -1, -1, LocalizationManager.getText("label.alert.value"), null), 0);
        cmbSecondArgument.setSelectedIndex(0);
        GridBagLayoutHelper.add(3, 5, gbc, pnlMain, cmbSecondArgument);
        cmbSecondArgument.addItemListener(e -> {
            IndicatorDescriptor firstArgument = (IndicatorDescriptor) cmbFirstArgument.getSelectedItem();
            IndicatorOutputDescriptor firstOutput = (IndicatorOutputDescriptor) cmbFirstOutput.getSelectedItem();
            IndicatorDescriptor secondArgument = (IndicatorDescriptor) cmbSecondArgument.getSelectedItem();

            if (secondArgument.getId() == -1) {
                cmbSecondOutput.setVisible(false);
                spnValue.setVisible(true);
            } else {
                spnValue.setVisible(false);

                // When the price entry is on the left, firstOutput is null, but its id is -1 and
                // this branch needs an id other than -1, so filterOutputs never gets the null
                // output.
                if (secondArgument.getId() == firstArgument.getId()) {
                    cmbSecondOutput.setModel(new DefaultComboBoxModel<>(filterOutputs(secondArgument.getOutputs(), firstOutput)));
                } else {
                    cmbSecondOutput.setModel(new DefaultComboBoxModel<>(secondArgument.getOutputs()));
                }
                cmbSecondOutput.setSelectedIndex(0);
                cmbSecondOutput.setVisible(cmbSecondOutput.getItemCount() > 1);
            }
        });

        // Read before the spinner exists, using the offer side already chosen from the chart.
        double price = getPrice((OfferSide) cmbOfferSide.getSelectedItem());
        spnValue = new PriceSpinner(new PriceSpinnerModel());
        spnValue.setHorizontalAlignment(SwingConstants.RIGHT);
        // Set before setValue, so the spinner takes its settings from this instrument before it
        // gets the first price.
        spnValue.setInstrument(instrument);
        spnValue.setValue(price);
        GridBagLayoutHelper.add(5, 5, gbc, pnlMain, spnValue);

        cmbSecondOutput = new CommonComboBox<>();
        cmbSecondOutput.setVisible(false);
        GridBagLayoutHelper.add(5, 5, gbc, pnlMain, cmbSecondOutput);

        JLabel lblComments = new JLocalizableLabel("label.alert.comments");
        GridBagLayoutHelper.add(1, 7, gbc, pnlMain, lblComments);

        txtComments = new CommonTextField();
        // The comments field spans columns 3 to 5, under both control columns; gridwidth goes back
        // to 1 because gbc is reused for the buttons.
        gbc.gridwidth = 3;
        GridBagLayoutHelper.add(3, 7, gbc, pnlMain, txtComments);
        gbc.gridwidth = 1;

        JComponent pnlButtons = new TransparentPanel(new GridBagLayout());
        content.add(pnlButtons, BorderLayout.SOUTH);
        Dimension size = new Dimension(80, 25);
        ButtonGroup group = new ButtonGroup();

        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.insets.top = 5;
        gbc.insets.bottom = 5;

        btnOkay = new CommonButton("button.ok", CommonButton.ButtonType.GREEN);
        btnOkay.setAllSizes(size);
        btnOkay.addActionListener((ActionEvent e) -> {
            processOkAction();
        });
        group.add(btnOkay);
        gbc.insets.left = 5;
        gbc.insets.right = 0;
        GridBagLayoutHelper.add(0, 0, gbc, pnlButtons, btnOkay);

        btnCancel = new CommonButton("button.cancel", CommonButton.ButtonType.RED);
        btnCancel.setAllSizes(size);
        btnCancel.addActionListener((ActionEvent e) -> {
            processCancelAction();
        });
        group.add(btnCancel);
        gbc.insets.left = 5;
        gbc.insets.right = 5;
        GridBagLayoutHelper.add(1, 0, gbc, pnlButtons, btnCancel);

        // Runs on a later turn of the event queue, after the dialog has been packed and shown,
        // because requestFocusInWindow only works on a displayable component.
        SwingUtilities.invokeLater(btnOkay::requestFocusInWindow);
    }

    private Instrument getInstrument() {
        // Takes the first of the chart's instruments and is used for price lookups, the spinner
        // and price alerts.
        return DDSChartsControllerImpl.getInstance().getInstruments(chartId)[0];
    }

    private OfferSide getOfferSide() {
        OfferSide offerSide = DDSChartsControllerImpl.getInstance().getOfferSide(chartId);
        // A chart with no offer side set falls back to BID.
        if (offerSide == null) {
            offerSide = OfferSide.BID;
        }

        return offerSide;
    }

    private double getPrice(OfferSide offerSide) {
        Instrument instrument = getInstrument();
        double price;
        // Any side other than BID reads the last ask.
        if (offerSide == OfferSide.BID) {
            price = FeedDataProvider.getDefaultInstance().getLastBid(instrument);
        } else {
            price = FeedDataProvider.getDefaultInstance().getLastAsk(instrument);
        }

        return price;
    }

    private IndicatorDescriptor[] getIndicators() {
        // Builds one entry for each chart indicator that has at least one usable output, sorted by
        // display order.
        List<IndicatorWrapper> indicators = DDSChartsControllerImpl.getInstance().getIndicators(chartId);
        JForexPeriod jForexPeriod = DDSChartsControllerImpl.getInstance().getJForexPeriod(chartId);
        List<IndicatorDescriptor> descriptors = new ArrayList<>(indicators.size());

        for (int i = 0; i < indicators.size(); i++) {
            IndicatorWrapper indicatorWrapper = indicators.get(i);
            IIndicator indicator = indicatorWrapper.getIndicator();
            List<IndicatorOutputDescriptor> outputs = new ArrayList<>();

            int n = indicator.getIndicatorInfo().getNumberOfOutputs();
            for (int j = 0; j < n; j++) {
                OutputParameterInfo info = indicator.getOutputParameterInfo(j);
                // Keeps only DOUBLE outputs that are drawn. Each entry keeps its original index j,
                // so with outputs 0 (drawn double), 1 (int), 2 (double, style NONE) and 3 (drawn
                // double), the entries carry indices 0 and 3, and later value lookups use those
                // indices.
                if (info.getType() == OutputParameterInfo.Type.DOUBLE &&
                    info.getDrawingStyle() != OutputParameterInfo.DrawingStyle.NONE) {
                    outputs.add(new IndicatorOutputDescriptor(j, info.getName()));
                }
            }

            if (!outputs.isEmpty()) {
                descriptors.add(new IndicatorDescriptor(
                        indicatorWrapper.getId(),
                        indicatorWrapper.getSubPanelId().intValue(),
                        indicatorWrapper.getDisplayOrder(),
                        indicatorWrapper.getNameWithParams(indicators, jForexPeriod.getDataType() == DataType.TICKS),
                        outputs.toArray(new IndicatorOutputDescriptor[0])
                ));
            }
        }

        // Sorted with compareTo, by display order only.
        Collections.sort(descriptors);
        return descriptors.toArray(new IndicatorDescriptor[0]);
    }

    private IndicatorDescriptor[] filterIndicators(IndicatorDescriptor[] indicators, IndicatorDescriptor firstArgument) {
        // Keeps the indicators on the same sub-panel as the left side. The left indicator itself
        // stays only if it has more than one output, so another of its outputs can be compared: an
        // indicator with outputs 0 and 2 stays, one with a single output is dropped.
        return Arrays.stream(indicators)
                .filter(indicator -> indicator.getSubPanelId() == firstArgument.getSubPanelId() &&
                    (indicator.getId() != firstArgument.getId() || indicator.getOutputs().length > 1))
                .toArray(IndicatorDescriptor[]::new);
    }

    private IndicatorOutputDescriptor[] filterOutputs(IndicatorOutputDescriptor[] outputs, IndicatorOutputDescriptor firstOutput) {
        // Removes the left-side output by index: from indices 0, 1 and 2 with left output 1, only
        // 0 and 2 remain.
        return Arrays.stream(outputs)
                .filter(output -> output.getIndex() != firstOutput.getIndex())
                .toArray(IndicatorOutputDescriptor[]::new);
    }

    private double getIndicatorValue(int indicatorId, int outputIndex) {
        Object value = DDSChartsControllerImpl.getInstance().getIndicatorLatestValue(chartId, indicatorId, outputIndex);
        // A missing or non-Double latest value becomes NaN, and callers use zero in its place.
        return value instanceof Double ? (Double) value : Double.NaN;
    }

    private void processOkAction() {
        IndicatorDescriptor firstArgument = (IndicatorDescriptor) cmbFirstArgument.getSelectedItem();
        IndicatorOutputDescriptor firstOutput = (IndicatorOutputDescriptor) cmbFirstOutput.getSelectedItem();
        IndicatorDescriptor secondArgument = (IndicatorDescriptor) cmbSecondArgument.getSelectedItem();
        IndicatorOutputDescriptor secondOutput = (IndicatorOutputDescriptor) cmbSecondOutput.getSelectedItem();
        OfferSide offerSide = (OfferSide) cmbOfferSide.getSelectedItem();
        Condition condition = (Condition) cmbCondition.getSelectedItem();
        // Uses the last value the spinner accepted as valid, so text still being typed does not
        // reach the alert.
        BigDecimal value = spnValue.getLastValidValue();
        String comments = txtComments.getText();

        // A blank or whitespace-only comment is stored as null, not as an empty string.
        if (comments.trim().isEmpty()) {
            comments = null;
        }

        Alert alert;
        // The two id -1 sentinels choose among four Alert constructors: price against a value,
        // price against an indicator output, an output against a value, and an output against
        // another output.
        if (firstArgument.getId() == -1) {
            if (secondArgument.getId() == -1) {
                alert = new Alert(getInstrument(), offerSide, condition, value, AlertStatus.ACTIVE, comments);
            } else {
                // The price-against-indicator case passes no instrument or offer side, only the
                // chart and the right-side output.
                alert = new Alert(chartId, condition, secondArgument.getId(), secondOutput.getIndex(), AlertStatus.ACTIVE, comments);
            }
        } else {
            if (secondArgument.getId() == -1) {
                alert = new Alert(chartId, firstArgument.getId(), firstOutput.getIndex(), condition, value, AlertStatus.ACTIVE, comments);
            } else {
                alert = new Alert(chartId, firstArgument.getId(), firstOutput.getIndex(), condition, secondArgument.getId(), secondOutput.getIndex(), AlertStatus.ACTIVE, comments);
            }
        }
        // The alert starts ACTIVE, and the dialog closes only after AlertsManager has accepted it.
        AlertsManager.getInstance().addAlert(alert);
        dispose();
    }

    private void processCancelAction() {
        dispose();
    }

    /**
     * One combo entry: an indicator, or an id -1 sentinel with null outputs for the price or
     * fixed-value entry. toString gives the combo its text, and compareTo orders entries by
     * display order.
     */
    private static class IndicatorDescriptor implements Comparable<IndicatorDescriptor> {

        private final int id;

        private final int subPanelId;

        private final int displayOrder;

        private final String description;

        private final IndicatorOutputDescriptor[] outputs;

        public IndicatorDescriptor(int id, int subPanelId, int displayOrder, String description, IndicatorOutputDescriptor[] outputs) {
            this.id = id;
            this.subPanelId = subPanelId;
            this.displayOrder = displayOrder;
            this.description = description;
            this.outputs = outputs;
        }

        public int getId() {
            return id;
        }

        public int getSubPanelId() {
            return subPanelId;
        }

        public int getDisplayOrder() {
            return displayOrder;
        }

        public String getDescription() {
            return description;
        }

        public IndicatorOutputDescriptor[] getOutputs() {
            return outputs;
        }

        @Override
        public String toString() {
            return description;
        }

        @Override
        public int compareTo(IndicatorDescriptor o) {
            return Integer.compare(displayOrder, o.displayOrder);
        }
    }

    /**
     * One usable indicator output; the index is the indicator's own output position, not the
     * entry's place in the combo, and the name is the combo text.
     */
    private static class IndicatorOutputDescriptor {

        private final int index;

        private final String name;

        public IndicatorOutputDescriptor(int index, String name) {
            this.index = index;
            this.name = name;
        }

        public int getIndex() {
            return index;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
