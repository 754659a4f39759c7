package com.dalralix.dds2.greed.gui.component.detached;

import com.dalralix.api.Instrument;
import com.dalralix.charts.persistence.IdManager;
import com.dalralix.dds2.greed.gui.docking.left.OrderWidgetsPanel;
import com.dalralix.ui.components.dialog.CommonDialog;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.WindowConstants;

/**
 * An order entry panel in a small window of its own, opened for one instrument next to the window
 * the user works in. Each window has its own order panel id, so it does not share the left
 * container's panel settings.
 */
public class OrderEntryDetached extends CommonDialog {

    private static final long serialVersionUID = 1L;

    private final OrderWidgetsPanel orderWidgetsPanel;

    /**
     * @param owner the window the panel was opened from, may be null
     * @param instrument the instrument's name ("EUR/USD"); an unknown name keeps the panel's own
     */
    public OrderEntryDetached(Window owner, String instrument) {
        super(owner, LocalizationManager.getText("header.new.order"), false);
        orderWidgetsPanel = new OrderWidgetsPanel(IdManager.getInstance().getNextId(),
                IdManager.getInstance().getNextFreeOrderWidgetPanelId());
        Instrument selected = instrument == null ? null : Instrument.fromString(instrument);
        if (selected != null) {
            orderWidgetsPanel.getWidget().setInstrument(selected);
            setTitle(LocalizationManager.getText("header.new.order") + " - " + selected);
        }
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(orderWidgetsPanel, BorderLayout.CENTER);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                orderWidgetsPanel.dispose();
            }
        });
    }

    /** Sizes the window to the panel and shows it over the window it was opened from. */
    public void display() {
        pack();
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }

    /** The panel changed size (opened, minimized, zoomed): the window follows it. */
    @Override
    public void applyZoomMode() {
        orderWidgetsPanel.applyZoomMode();
        pack();
    }
}
