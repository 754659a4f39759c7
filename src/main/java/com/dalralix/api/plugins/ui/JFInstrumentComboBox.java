package com.dalralix.api.plugins.ui;

import com.dalralix.api.Instrument;

import java.awt.event.ActionListener;
import javax.swing.JComponent;

/**
 * A combo box of the subscribed instruments.
 */
public interface JFInstrumentComboBox extends JFComponent<JComponent> {

    Instrument getSelectedInstrument();

    void setSelectedInstrument(Instrument instrument);

    /** Whether choosing an instrument here also selects it in the other linked panels. */
    void setLinkedWithOtherPanels(boolean linkedWithOtherPanels);

    /** Told when the selected instrument changes. */
    void addActionListener(ActionListener listener);

    void removeActionListener(ActionListener listener);
}
