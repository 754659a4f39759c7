/*
 * Wraps a SummaryTable in a borderless scroll pane that fills a transparent border-layout panel
 * sized to a quarter of the display. The table exists from construction, but the scroll pane is
 * only created inside build(), so build() must run before the panel is shown; getTable() returns
 * the same table either way.
 */
package com.dalralix.dds2.greed.gui.component.summary;

import com.dalralix.dds2.greed.gui.GuiUtilsAndConstants;
import com.dalralix.dds2.greed.gui.component.scrollpane.NoBorderScrollPane;
import com.dalralix.ui.components.panel.TransparentPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

public class SummaryPanel extends TransparentPanel {

    private SummaryTable table = new SummaryTable(new SummaryTableModel());

    private JScrollPane tablePane;

    public void build() {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder());
        // A zero minimum lets a parent layout shrink the panel to nothing, while the preferred
        // size still asks for a quarter of the display.
        setMinimumSize(new Dimension(0, 0));
        setPreferredSize(GuiUtilsAndConstants.getOneQuarterOfDisplayDimension());

        setupTable();

        add(tablePane);
    }

    public SummaryTable getTable() {
        return table;
    }

    private void setupTable() {
        // The scroll pane must exist before build() adds it; calling build() twice would create a
        // second pane around the same table.
        tablePane = new NoBorderScrollPane(table);
        tablePane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        table.setTableHeaderPopupEnabled(true);
    }

}
