/*
 * Shows one chosen instrument in a read-only text field, with a toolbar button that opens an
 * instrument chooser popup. When an item in the chooser is picked, its action command string is
 * parsed into an Instrument. That value is stored through setValue and then reported to the change
 * notifier. setValue keeps the text and the selected set in step with the stored instrument. The
 * chooser holds a reference to that same set object to decide which items to tick, so the set is
 * changed in place and never replaced.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tab.customUI;

import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.gui.component.chart.buttons.ButtonMouseListener;
import com.dalralix.dds2.greed.gui.component.strategy.IParameterChangeNotifier;
import com.dalralix.service.IAppearanceThemeManager;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.button.AbstractCommonButton;
import com.dalralix.ui.components.button.CommonToolbarButton;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.components.popup.CommonPopup;
import com.dalralix.ui.components.textfield.CommonTextField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Set;

public class InstrumentBox extends TransparentPanel {

    private final CommonTextField textFeedDescriptor = new CommonTextField(15);
    CommonPopup popupMenu;
    InstrumentChooser instrumentChooser;
    Instrument instrument;
    // The chooser ticks the items of this set, which setValue keeps to the current instrument.
    private final Set<Instrument> selectedInstruments = new HashSet<>();

    public InstrumentBox(
        Instrument initialValue,
        IParameterChangeNotifier changeNotifier,
        boolean isSelectable
    ) {
        this.textFeedDescriptor.setEditable(false);
        this.textFeedDescriptor.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
            }
        });

        // Called before the button and chooser exist. It only touches the text field and the
        // selected set, so the initial instrument shows at once, and null shows as empty text.
        setValue(initialValue);

        AbstractCommonButton button = new CommonToolbarButton();
        button.setResizableIcon("toolbar_add_instrument.png", true);
        button.setToolTipText("tooltip.subscribe.instrument");
        popupMenu = new CommonPopup();
        popupMenu.setAdjustLocationBeforeShow(false);

        // Runs for each item picked in the chooser. The value is stored before the notifier is
        // called, so any listener that reads getValue sees the new instrument.
        instrumentChooser = new InstrumentChooser(instrumentEvent -> {
            String instrumentAsString = instrumentEvent.getActionCommand();
            Instrument instrument = Instrument.fromString(instrumentAsString);
            setValue(instrument);
            changeNotifier.parameterChanged();
        }, isSelectable);
        // The chooser gets this set's reference, not a copy, so every later setValue call shows up
        // in the ticks the chooser reads.
        instrumentChooser.setSelectedInstruments(selectedInstruments);

        // The chooser is registered as the popup's menu listener, so it is told when the popup
        // opens or closes.
        popupMenu.addPopupMenuListener(instrumentChooser);
        button.addMouseListener(new ButtonMouseListener(button, popupMenu));
        button.setVisible(true);
        button.setEnabled(true);

        setLayout(new BorderLayout(0, 0));
        add(this.textFeedDescriptor, BorderLayout.CENTER);
        add(button, BorderLayout.EAST);
    }

    /**
     * Scales the requested size by the current zoom ratio. Casting to int truncates, so a width of
     * 101 at ratio 1.5 gives 151, not 152.
     */
    @Override
    public void setPreferredSize(Dimension preferredSize) {
        IAppearanceThemeManager themeManager = UICoreServiceProvider.getAppearanceThemeManager();
        float ratio = themeManager.getCurrentZoomMode().getRatio();

        Dimension scaledSize = new Dimension((int) (preferredSize.width * ratio), (int) (preferredSize.height * ratio));

        super.setPreferredSize(scaledSize);
    }

    public Instrument getValue() {
        return instrument;
    }

    /**
     * Holds the rule that the selected set contains exactly the current instrument, or nothing
     * when the instrument is null. A null instrument shows as empty text.
     */
    public void setValue(Instrument instrument) {
        this.instrument = instrument;
        // The set is cleared and refilled rather than recreated, because the chooser keeps the
        // reference passed to it in the constructor.
        selectedInstruments.clear();
        if (instrument != null) {
            selectedInstruments.add(instrument);
        }
        this.textFeedDescriptor.setText(instrument != null ? instrument.toString() : "");
    }
}
