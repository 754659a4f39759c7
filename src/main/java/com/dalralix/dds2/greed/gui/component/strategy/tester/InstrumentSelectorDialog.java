/*
 * Lets the user edit, in a dialog, the set of instruments the strategy tester will use, starting
 * from the instruments held by testerParametersObserver. The constructor copies those instruments
 * into selectedInstruments, then builds a label, an add button that opens a popup with an
 * InstrumentChooser, a remove-all button and an OK button, then packs and shows the dialog.
 * Checkbox toggles in the chooser arrive through fireSelectedInstrumentsChanged, which edits
 * selectedInstruments and refreshes the label, while remove-all clears the set and pushes it back
 * to the chooser. Only the OK button hands the set to testerParametersObserver.setInstruments;
 * closing the window any other way disposes it without doing so.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tester;

import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.gui.component.chart.buttons.ButtonMouseListener;
import com.dalralix.dds2.greed.gui.component.strategy.tab.customUI.InstrumentChooser;
import com.dalralix.ui.components.button.CommonButton;
import com.dalralix.ui.components.dialog.CommonDialog;
import com.dalralix.ui.components.label.CommonLabel;
import com.dalralix.ui.components.layout.ColumnLayout;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.ui.components.popup.CommonCheckBoxMenuItem;
import com.dalralix.ui.components.popup.CommonPopup;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class InstrumentSelectorDialog extends CommonDialog {

    private final TesterParametersObserver testerParametersObserver;
    /**
     * Working copy of the selection, filled from the observer's instruments and written back only
     * when OK is pressed. Being a HashSet, re-adding an instrument already present changes
     * nothing, and the caption order follows the set's iteration order.
     */
    private final Set<Instrument> selectedInstruments;
    private final CommonLabel selectedInstrumentsLabel;
    /**
     * Captured before any look-and-feel colour is applied, so the single-instrument case can
     * restore the label's original colour after the red or table colour was set.
     */
    private final Color defaultLabelColor;


    /**
     * Assigned while the add button is built inside buildMainPanel; deselectAll uses it, so the
     * remove-all action relies on that having happened first.
     */
    private InstrumentChooser instrumentChooser;

    InstrumentSelectorDialog(Window parent, TesterParametersObserver testerParametersObserver) {
        super(parent, true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("tester.instruments");

        this.testerParametersObserver = testerParametersObserver;

        this.selectedInstruments = new HashSet<>();
        // Must run before the label text is computed below, because the caption is built from
        // selectedInstruments.
        loadInstruments();

        this.selectedInstrumentsLabel = new CommonLabel();
        this.defaultLabelColor = selectedInstrumentsLabel.getForeground();
        String selectedInstrumentsAsCaption = retrieveSelectedInstrumentsCaption();
        selectedInstrumentsLabel.setText(selectedInstrumentsAsCaption);

        final CommonPanel mainPanel = buildMainPanel();

        add(mainPanel);

        setLocationRelativeTo(parent);
        setDialogWindowSettings();

        pack();
        setVisible(true);

        repaint();
        revalidate();
    }

    private void loadInstruments() {
        Set<Instrument> instrumentsFromWorkspace = testerParametersObserver.getInstruments();
        selectedInstruments.addAll(instrumentsFromWorkspace);
    }

    private void setDialogWindowSettings() {
        setLayout(new FlowLayout());
        setResizable(false);
    }

    private CommonPanel buildMainPanel() {
        final CommonPanel mainPanel = new CommonPanel(new ColumnLayout());
        mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        final CommonPanel labelPanel = buildSelectedInstrumentsLabelPanel();
        final CommonPanel buttonPanel = buildButtonsPanel();
        final CommonPanel applyChangesPanel = buildApplyChangesPanel();

        mainPanel.add(labelPanel);
        mainPanel.add(buttonPanel);
        mainPanel.add(applyChangesPanel);

        return mainPanel;
    }

    private CommonPanel buildSelectedInstrumentsLabelPanel() {
        final CommonPanel labelPanel = new CommonPanel(new GridLayout());
        labelPanel.add(selectedInstrumentsLabel);

        //details: update method is called instead of simple render (initialization goes from here)
        updateSelectedInstrumentsLabel();
        return labelPanel;
    }

    private CommonPanel buildButtonsPanel() {
        final CommonPanel buttonsPanel = new CommonPanel(new GridLayout());

        final CommonButton addButton = buildAddButton();
        final CommonButton removeAllButton = buildRemoveAllButton();

        buttonsPanel.add(addButton);
        buttonsPanel.add(removeAllButton);

        return buttonsPanel;
    }

    private CommonButton buildAddButton() {
        final CommonButton addButton = new CommonButton("button.add.instr", CommonButton.ButtonType.BLUE);

        // Creating the popup here creates the chooser too, which is when the instrumentChooser
        // field gets its value.
        final CommonPopup popupMenu = initializePopupMenu();
        final ButtonMouseListener addButtonListener = initializeButtonListener(popupMenu, addButton);

        addButton.addMouseListener(addButtonListener);

        return addButton;
    }

    private CommonPopup initializePopupMenu() {
        final CommonPopup popupMenu = new CommonPopup();
        final InstrumentChooser instrumentChooser = initializeInstrumentChooser();
        final PopupMenuListener popupMenuListener = initializeListeners();

        popupMenu.addPopupMenuListener(instrumentChooser);
        popupMenu.addPopupMenuListener(popupMenuListener);

        return popupMenu;
    }

    private ButtonMouseListener initializeButtonListener(final CommonPopup popupMenu,
                                                   final CommonButton addButton) {
        return new ButtonMouseListener(addButton, popupMenu, new MouseAdapter() {
            @Override
            public void mouseReleased(final MouseEvent e) {
                // The coordinates are relative to the button and equal its width and height, so
                // the popup opens at the button's bottom-right corner.
                popupMenu.show(addButton, addButton.getWidth(), addButton.getHeight());
            }
        });
    }

    private CommonButton buildRemoveAllButton() {
        final CommonButton removeAllButton = new CommonButton("button.remove.all.instr", CommonButton.ButtonType.RED);
        removeAllButton.addActionListener(e -> deselectAll());
        return removeAllButton;
    }

    private void deselectAll() {
        selectedInstruments.clear();
        // Pushes the now empty set to the chooser so its checkboxes match, then redraws the label,
        // which turns red with a count of 0.
        instrumentChooser.setSelectedInstruments(selectedInstruments);
        updateSelectedInstrumentsLabel();
    }

    private CommonPanel buildApplyChangesPanel() {
        final CommonPanel applyChangesPanel = new CommonPanel(new GridLayout());
        final CommonButton okButton = buildOkButton();
        applyChangesPanel.add(okButton);
        return applyChangesPanel;
    }

    private CommonButton buildOkButton() {
        final CommonButton okButton = new CommonButton("button.ok", CommonButton.ButtonType.GREEN);
        okButton.addActionListener(e -> saveInstrumentsAndCloseDialog());
        return okButton;
    }

    private InstrumentChooser initializeInstrumentChooser() {
        // The chooser reports each checkbox toggle to fireSelectedInstrumentsChanged, which keeps
        // selectedInstruments in step with the checkboxes.
        this.instrumentChooser = new InstrumentChooser(this::fireSelectedInstrumentsChanged, true);
        Set<Instrument> instrumentSet = testerParametersObserver.getInstruments();

        // Adds the observer's instruments again after loadInstruments already did; the set drops
        // duplicates, so the chooser starts checked with the same instruments the label shows.
        selectedInstruments.addAll(instrumentSet);
        instrumentChooser.setSelectedInstruments(selectedInstruments);

        return instrumentChooser;
    }

    private PopupMenuListener initializeListeners() {
        return new PopupMenuListener() {
            @Override
            public void popupMenuWillBecomeVisible(final PopupMenuEvent e) {
                //no op
            }


            @Override
            public void popupMenuWillBecomeInvisible(final PopupMenuEvent e) {
                // Refreshes the label when the popup closes, on top of the refresh done for each
                // toggle.
                updateSelectedInstrumentsLabel();
            }


            @Override
            public void popupMenuCanceled(final PopupMenuEvent e) {
                //no op
            }
        };
    }

    /**
     * <p>Fired when selected instruments change. Recalculate and regenerate label text.</p>
     */
    private void fireSelectedInstrumentsChanged(final ActionEvent event) {
        // The action command carries the instrument's string form, which Instrument.fromString
        // turns back into an Instrument. The source is expected to be the toggled
        // CommonCheckBoxMenuItem, and its new state decides whether the instrument is added or
        // removed.
        final String instrumentAsCommand = event.getActionCommand();

        final Instrument instrument = Instrument.fromString(instrumentAsCommand);
        final CommonCheckBoxMenuItem checkBox = (CommonCheckBoxMenuItem)event.getSource();

        if (checkBox.isSelected()) {
            selectedInstruments.add(instrument);
        } else {
            selectedInstruments.remove(instrument);
        }

        updateSelectedInstrumentsLabel();
    }

    private void updateSelectedInstrumentsLabel() {
        final String selectedInstrumentsAsCaption = retrieveSelectedInstrumentsCaption();

        // There are three cases. None selected shows the template with 0 in the red table colour
        // and no tooltip. Two or more show the template with the count and list the instruments in
        // the tooltip; for example, three instruments give count 3 and a tooltip of the three
        // names, each followed by a space. Exactly one shows that name directly in the original
        // colour.
        if (selectedInstruments.isEmpty()) {

            final String message = MessageFormat.format(LocalizationManager.getText("label.instr.selected.template"), 0);
            selectedInstrumentsLabel.setText(message);
            selectedInstrumentsLabel.setLafPropertyForeground("CommonTable.redForeground");
            selectedInstrumentsLabel.setToolTipText(null);
        } else if (selectedInstruments.size() > 1) {
            final int selectedInstrumentCount = selectedInstruments.size();
            final String message = MessageFormat.format(LocalizationManager.getText("label.instr.selected.template"), selectedInstrumentCount);
            selectedInstrumentsLabel.setText(message);
            selectedInstrumentsLabel.setLafPropertyForeground("CommonTable.foreground");
            selectedInstrumentsLabel.setToolTipText(selectedInstrumentsAsCaption);
        } else {
            selectedInstrumentsLabel.setText(selectedInstrumentsAsCaption);
            selectedInstrumentsLabel.setForeground(defaultLabelColor);
            selectedInstrumentsLabel.setToolTipText(null);
        }
    }

    private String retrieveSelectedInstrumentsCaption() {
        final StringBuilder instrumentsCaption = new StringBuilder();
        // Each instrument's toString is followed by a space, so the result keeps a trailing space,
        // and an empty set gives an empty string.
        selectedInstruments.forEach(instrument ->
                instrumentsCaption.append(instrument).append(' '));
        return instrumentsCaption.toString();
    }

    private void saveSelectedInstruments() {
        // Passes the working set itself to the observer.
        testerParametersObserver.setInstruments(selectedInstruments);
    }

    private void saveInstrumentsAndCloseDialog() {
        saveSelectedInstruments();
        // Closes only after saving, so the observer has the selection before the dialog goes away.
        dispose();
    }
}
