/*
 * Swing panel for choosing an order's expiration mode: good-till-cancelled, good for a duration,
 * or good till a date and time. A combo box's selected index (0, 1 or 2) decides which card of the
 * inherited cards panel is shown. The is...Selected methods read that same index, so the item
 * order and the index checks must stay in step. initRbAndGuessGtGf preselects good-till from an
 * existing timeout. In front of the combo, a card pair shows either a plain caption or a checkbox
 * whose state callers read and listen to.
 */
package com.dalralix.dds2.greed.gui.component.dialog.components;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.InstrumentsType;
import com.dalralix.dds2.greed.gui.component.datechooser.CustomLocalizableDateChooser;
import com.dalralix.dds2.greed.gui.component.strategy.CardLayoutPanel;
import com.dalralix.ui.components.calendar.JSpinnerDateEditor;
import com.dalralix.ui.components.combobox.CommonComboBox;
import com.dalralix.ui.components.combobox.CommonComboboxCellRenderer;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.components.spinner.CommonTimeSpinner;
import com.dalralix.ui.components.spinner.ISpinnerInitialValueProvider;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.l10n.components.JLocalizableCheckBox;
import com.dalralix.ui.l10n.components.JLocalizableLabel;
import com.dalralix.ui.l10n.components.JLocalizableLabelWithColon;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JList;

public class OrderTimeLimitationComboPanel extends OrderTimeLimitationPanel {

    /**
     * Card names inside expirationLabelCardPanel; setSelectable switches between them and
     * CARD_LABEL is shown first.
     */
    private static final String CARD_LABEL = "label";
    private static final String CARD_CHECKBOX = "checkbox";

    protected JLocalizableLabel expirationLabel;
    protected JLocalizableCheckBox expirationCheckBox;
    protected CardLayoutPanel expirationLabelCardPanel;
    protected CommonComboBox expirationComboBox;

    public OrderTimeLimitationComboPanel(JFrame parent, InstrumentsType type, Long execTimeoutInMillis, ISpinnerInitialValueProvider timeInitialValueProvider,
                                    ISpinnerInitialValueProvider dateInitialValueProvider) {
        super(parent, type, execTimeoutInMillis, timeInitialValueProvider, dateInitialValueProvider);
    }

    public OrderTimeLimitationComboPanel(JFrame parent, InstrumentsType type, ISpinnerInitialValueProvider timeInitialValueProvider,
                                    ISpinnerInitialValueProvider dateInitialValueProvider) {
        super(parent, type, timeInitialValueProvider, dateInitialValueProvider);
    }

    protected void build() {
        super.build();

        // Applied after super.build() so the 3-pixel top gap acts on the cards as the parent built
        // them.
        this.cards.setBorder(BorderFactory.createEmptyBorder(3 ,0, 0, 0));
    }

   protected void initRadioBtnPanel() {
        radioPanel = new CommonPanel(new GridLayout(1, 2, 5, 5));
        radioPanel.setOpaque(false);

        expirationLabel = new JLocalizableLabelWithColon("label.limit.panel.expiration");

        expirationCheckBox = new JLocalizableCheckBox("label.limit.panel.expiration");

        expirationLabelCardPanel = new CardLayoutPanel();

        // Items are localization keys that the renderer below translates at display time. Their
        // order fixes the mapping 0 = GTC, 1 = good for, 2 = good till, which the listener and the
        // is...Selected methods rely on.
        expirationComboBox = new CommonComboBox(new String[]{"radio.GTC", "radio.good.for", "radio.good.till"});
        expirationComboBox.setFocusable(true);
        expirationComboBox.setRenderer(new CommonComboboxCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                String text = LocalizationManager.getText((String)value);
                return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
            }
        });

        // Set before the listener is added, so this initial selection does not trigger the card
        // switch.
        expirationComboBox.setSelectedIndex(0);
        expirationComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                CardLayout cl = (CardLayout) (OrderTimeLimitationComboPanel.this.cards.getLayout());
                String actionCommand;
                // Index 0, and -1 when nothing is selected, both fall to the default GTC key. The
                // chosen key doubles as the card name passed to CardLayout.show.
                switch (OrderTimeLimitationComboPanel.this.expirationComboBox.getSelectedIndex()){
                    case 1:
                        actionCommand = "radio.good.for";
                        break;
                    case 2:
                        actionCommand = "radio.good.till";
                        break;
                    default:
                        actionCommand = "radio.GTC";
                }
                cl.show(OrderTimeLimitationComboPanel.this.cards, actionCommand);
                // GTC has no inputs, so the cards are hidden. The other modes call refresh()
                // before the cards become visible.
                if ("radio.GTC".equals(actionCommand)) {
                    OrderTimeLimitationComboPanel.this.cards.setVisible(false);
                } else {
                    OrderTimeLimitationComboPanel.this.refresh();
                    OrderTimeLimitationComboPanel.this.cards.setVisible(true);
                }
                // Repacks the window so it resizes as the cards appear or disappear; skipped when
                // no parent frame was given.
                if (OrderTimeLimitationComboPanel.this.parent != null) {
                    OrderTimeLimitationComboPanel.this.parent.revalidate();
                    OrderTimeLimitationComboPanel.this.parent.pack();
                }
            }
        });

        expirationLabelCardPanel.add(expirationLabel, CARD_LABEL);
        expirationLabelCardPanel.add(expirationCheckBox, CARD_CHECKBOX);
        expirationLabelCardPanel.showComponent(CARD_LABEL);

        radioPanel.add(expirationLabelCardPanel);
        radioPanel.add(expirationComboBox);
    }

    /**
     * Does nothing when execTimeout is null. The limit is 1000L*60*60*24*365*50 =
     * 1,576,800,000,000 ms; the leading long literal keeps the product from overflowing int. For a
     * timeout one hour from platform time, the delta is 3,600,000, so good-till is selected. A
     * timeout more than 50 years away in either direction is cleared to null, though the spinners
     * have already been filled.
     */
    protected void initRbAndGuessGtGf() {
        if (execTimeout == null) {
            return;
        }
        long currentPlatformTime = GreedContext.getPlatformTime();
        long deltaMillis = Math.abs(execTimeout - currentPlatformTime);

        Calendar cal = Calendar.getInstance();
        // With the GMT zone, the spinner and chooser receive the timeout's instant through a
        // calendar in GMT.
        cal.setTimeZone(TimeZone.getTimeZone("GMT"));
        cal.setTimeInMillis(execTimeout);

        timeSpinner.setValue(cal.getTime());
        dateChooser.setDate(cal.getTime());

        if (deltaMillis < 1000L * 60 * 60 * 24 * 365 * 50) {

            // up to 50 years
            expirationComboBox.setSelectedIndex(Integer.valueOf(2));

            // Re-applied because the listener's refresh() runs between the first assignment and
            // this point.
            timeSpinner.setValue(cal.getTime());
            dateChooser.setDate(cal.getTime());

        } else {
            execTimeout = null;
        }
    }

    protected void initGoodForPanel() {
        super.initGoodForPanel();
        // Uses the same one-row, two-cell, 5-pixel-gap grid as the good-till panel, so both rows
        // line up.
        pGoodFor.setLayout(new GridLayout(1, 2, 5, 0));
    }

    /**
     * The left cell holds the date chooser and the right cell holds the time spinner followed by
     * the time-zone label. Both the date and the time start at the current local time.
     */
    protected void initGoodTillPanel() {
        pGoodTill.setLayout(new GridLayout(1, 2, 5, 0));

        JSpinnerDateEditor spinnerDateEditor = new JSpinnerDateEditor(dateInitialValueProvider);

        dateChooser = new CustomLocalizableDateChooser(new Date(), spinnerDateEditor);
        dateChooser.setOpaque(false);
        BorderLayout layout = (BorderLayout) dateChooser.getLayout();
        layout.setHgap(2);

        TransparentPanel panel = new TransparentPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        timeSpinner = new CommonTimeSpinner(timeInitialValueProvider);
        timeSpinner.setValue(new Date());

        panel.add(timeSpinner);
        panel.add(Box.createHorizontalStrut(3));
        panel.add(initPGoodTillTZLabel());

        pGoodTill.add(dateChooser);
        pGoodTill.add(panel);
    }

    /**
     * Index 1 fires the combo listener, which shows the good-for card. A null mins leaves the
     * spinner at its current value.
     */
    public void selectGoodFor(Integer mins) {
        expirationComboBox.setSelectedIndex(1);

        if (mins != null) {
            goodForSpinner.setValue(mins);
        }

    }

    /**
     * Only the combo is toggled; the expiration checkbox keeps its own enabled state.
     */
    protected void setRadioButtonsEnabled(boolean isEnabled) {
        expirationComboBox.setEnabled(isEnabled);//radio part
    }

    protected boolean isGTCSelected() {
        return expirationComboBox.getSelectedIndex() == 0;
    }

    protected boolean isGoodForSelected() {
        return expirationComboBox.getSelectedIndex() ==1;
    }

    protected boolean isGoodTillSelected() {
        return expirationComboBox.getSelectedIndex() ==2;
    }

    /**
     * true shows the checkbox card and false shows the plain label. The checkbox keeps its state
     * while hidden, and isSelected still reads it.
     */
    public void setSelectable(boolean selectable) {
        expirationLabelCardPanel.showComponent(selectable ? CARD_CHECKBOX : CARD_LABEL);
    }

    public boolean isSelected() {
        return expirationCheckBox.isSelected();
    }

    public void setSelected(boolean selected) {
        expirationCheckBox.setSelected(selected);
    }

    /**
     * Listeners attach to the checkbox only, so changing the combo does not notify them.
     */
    public void addSelectableItemListener(ItemListener itemListener) {
        expirationCheckBox.addItemListener(itemListener);
    }

    public void removeSelectableItemListener(ItemListener itemListener) {
        expirationCheckBox.removeItemListener(itemListener);
    }

}
