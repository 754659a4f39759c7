/*
 * Lets the user pick a set of instruments for one optimization parameter through a popup chooser
 * opened by a "+" button, and shows the choice as either a single instrument name or a count
 * label. Checkbox actions from the chooser go to addValue or removeValue, which edit
 * selectedInstruments and then refresh the display through updateUI. Listeners are told of changes
 * through fireParametersChanged when the button is clicked and when the popup closes, not on each
 * checkbox toggle. getParams and getParamsNumber read the same set, so the parameter count is the
 * number of selected instruments.
 */
package com.dalralix.dds2.greed.gui.component.strategy.optimizer;

import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.gui.component.chart.buttons.ButtonMouseListener;
import com.dalralix.dds2.greed.gui.component.strategy.tab.customUI.InstrumentChooser;
import com.dalralix.ui.components.button.CommonButton;
import com.dalralix.ui.components.label.CommonLabel;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.ui.components.popup.CommonCheckBoxMenuItem;
import com.dalralix.ui.components.popup.CommonPopup;
import com.dalralix.ui.components.textfield.CommonTextField;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class InstrumentParameterOptimizer extends AbstractOptimizer {

    private JComponent pnlMain;
    private JTextField instrumentTextField;

    // lblSelectedInstrumentCount is only visible when more than one instrument is selected for optimization
    private JButton showInstrumentPopupBtn;
    private JLabel lblSelectedInstrumentCount;

    /**
     * A HashSet, so adding an instrument twice keeps one entry, and the order used for the single
     * shown name and the tooltip is unspecified.
     */
    private final Set<Instrument> selectedInstruments = new HashSet<Instrument>();

    private static final int DEFAULT_TEXT_FIELD_WIDTH = 15;


    /**
     * Order matters: buildUI creates the button and display fields that the popup wiring and
     * setInitialValue then use.
     */
    public InstrumentParameterOptimizer(boolean mandatory, boolean readOnly, Object value) {
        super(mandatory, readOnly);
        buildUI();
        initializeInstrumentPopupMenu();
        setInitialValue(value);
    }

    private void buildUI() {

        CardLayout layout = new CardLayout();

        // main panel
        pnlMain = new CommonPanel(layout);

        // read-only text field showing the single selected instrument
        instrumentTextField = new CommonTextField(DEFAULT_TEXT_FIELD_WIDTH);
        instrumentTextField.setEditable(false);


        // lblSelectedInstrumentCount is only visible when more than one instrument is selected for optimization
        lblSelectedInstrumentCount = new CommonLabel();
        showInstrumentPopupBtn = new CommonButton("+");

        pnlMain.add(lblSelectedInstrumentCount, BorderLayout.EAST);
        pnlMain.add(instrumentTextField);

    }


    private void initializeInstrumentPopupMenu() {

        // popup with instruments to select from
        final CommonPopup popupMenu = new CommonPopup();
        popupMenu.setAdjustLocationBeforeShow(false);

        // The checkbox handler only edits the set and the display; notifying listeners is left to
        // the button click and popup close below.
        InstrumentChooser instrumentChooser = new InstrumentChooser(instrumentActionEvent -> fireSelectedParametersChanged(instrumentActionEvent),
                true);
        // The chooser gets this set while it is still empty, because setInitialValue runs after
        // this method in the constructor.
        instrumentChooser.setSelectedInstruments(selectedInstruments);

        // The chooser itself is a PopupMenuListener and is told when the popup shows and hides.
        popupMenu.addPopupMenuListener(instrumentChooser);

        // shows the popup from the button
        showInstrumentPopupBtn.addMouseListener(new ButtonMouseListener(showInstrumentPopupBtn, popupMenu));

        // notify listeners when the button is clicked
        showInstrumentPopupBtn.addActionListener(e -> {
            fireParametersChanged();
        });

        // notify listeners when the popup closes
        popupMenu.addPopupMenuListener(new PopupMenuListener() {
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                // Firing on close gives one notification for any number of checkbox changes made
                // while the popup was open.
                fireParametersChanged();
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });

    }

    @Override
    public Component getMainComponent() {
        return pnlMain;
    }

    @Override
    public void validateParams() throws CommitErrorException {
    }

    @Override
    public Object[] getParams() {
        // The array length equals getParamsNumber and is zero when nothing is selected.
        return selectedInstruments.toArray();
    }

    @Override
    public void setParams(Object[] values) {
        // The selection can only change through the constructor value and the chooser popup.
        throw new UnsupportedOperationException();
    }

    @Override
    public long getParamsNumber() {
        return selectedInstruments.size();
    }

    @Override
    public void layoutOptimizerComponents(JComponent container, Object value) {
        // The container is switched to a BorderLayout after the superclass call so the button can
        // be placed on its west edge.
        super.layoutOptimizerComponents(container, value);

        // + button on the west side
        container.setLayout(new BorderLayout());
        container.add(showInstrumentPopupBtn, BorderLayout.WEST);
    }

    /**
     * Adds the given instrument to the selection if one is provided.
     *
     * @param value - object which is cast to Instrument
     */
    private void setInitialValue(Object value) {
        // A null value leaves the selection empty; a non-null value that is not an Instrument
        // fails the cast with ClassCastException.
        if (value != null) {
            addValue((Instrument) value);
        }
    }

    private void addValue(Instrument instrument) {
        selectedInstruments.add(instrument);
        updateUI();
    }

    private void removeValue(Instrument instrument) {
        selectedInstruments.remove(instrument);
        updateUI();
    }

    private void fireSelectedParametersChanged(ActionEvent actionEvent) {
        // The source must be a checkbox menu item; its action command is parsed back into an
        // Instrument, and its selected state after the click decides between adding and removing.
        CommonCheckBoxMenuItem instrumentCheckBox = (CommonCheckBoxMenuItem) actionEvent.getSource();
        String instrumentAsString = actionEvent.getActionCommand();
        Instrument instrument = Instrument.fromString(instrumentAsString);

        if (instrumentCheckBox.isSelected()) {
            addValue(instrument);
        } else {
            removeValue(instrument);
        }
    }

    private void updateUI() {
        // Example: with two instruments selected the size is 2, so the text field hides and the
        // label shows the localized template filled with 2, with a tooltip listing both.
        boolean selectedInstrumentCountIsMoreThanOne = selectedInstruments.size() > 1;
        if (selectedInstrumentCountIsMoreThanOne) {
            instrumentTextField.setVisible(false);
            lblSelectedInstrumentCount.setVisible(true);
            lblSelectedInstrumentCount.setText(MessageFormat.format(LocalizationManager.getText("optimizer.label.template.number.of.selected"), selectedInstruments.size()));
            String tooltipText = createTooltipText();
            lblSelectedInstrumentCount.setToolTipText(tooltipText);
        } else {
            instrumentTextField.setVisible(true);
            lblSelectedInstrumentCount.setVisible(false);
            // With zero instruments the field is cleared to an empty string; with exactly one it
            // shows that instrument's toString.
            String selectedInstrumentAsString = !selectedInstruments.isEmpty() ? selectedInstruments.iterator().next().toString() : "";
            instrumentTextField.setText(selectedInstrumentAsString);
        }
    }

    private String createTooltipText() {
        StringBuilder strBuilder = new StringBuilder();
        // Joins the instruments with ", " and no trailing separator, so three selected A, B and C
        // give "A, B, C" in set iteration order.
        for (Iterator instrumentIterator = selectedInstruments.iterator(); instrumentIterator.hasNext(); ) {
            strBuilder.append(instrumentIterator.next());
            if (instrumentIterator.hasNext()) {
                strBuilder.append(", ");
            }
        }
        return strBuilder.toString();
    }
}
