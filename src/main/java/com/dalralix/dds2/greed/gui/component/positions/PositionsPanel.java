/*
 * Lays out the positions table in a scroll pane, with a status bar beneath it. The table is
 * created in the constructor, but the layout is done later in build, which must run before the
 * panel is shown. build creates the scroll pane through setupTable before adding it, then gives
 * the table the status bar that it places at the bottom.
 */
package com.dalralix.dds2.greed.gui.component.positions;

import com.dalralix.dds2.greed.gui.GuiUtilsAndConstants;
import com.dalralix.dds2.greed.gui.component.scrollpane.NoBorderScrollPane;
import com.dalralix.ui.components.button.CommonTransparentButton;
import com.dalralix.ui.components.panel.TransparentPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * Panel showing available positions.
 */
public class PositionsPanel extends TransparentPanel {

    /**
     * Final and created in the constructor, so getTable returns a usable table even before build
     * runs.
     */
    private final PositionsTable table;

    private JScrollPane tablePane;

    public PositionsPanel() {
        table = new PositionsTable(new PositionsTableModel());
    }

    public void build() {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder());
        // A zero minimum size lets the surrounding layout shrink the panel completely; the
        // preferred size is a quarter of the display.
        setMinimumSize(new Dimension(0, 0));
        setPreferredSize(GuiUtilsAndConstants.getOneQuarterOfDisplayDimension());

        setupTable();
        add(tablePane, BorderLayout.CENTER);

        PositionsStatusBar positionsStatusBar = new PositionsStatusBar();
        // The table receives the same status bar that is placed below it, which links the two.
        table.setPositionsStatusBar(positionsStatusBar);

        add(positionsStatusBar, BorderLayout.SOUTH);
    }

    private void setupTable() {
        tablePane = new NoBorderScrollPane(table);
        tablePane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

        // Transparent buttons fill the scroll pane's left corners instead of the default corner
        // components.
        JButton ULcorner = new CommonTransparentButton();
        tablePane.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, ULcorner);
        JButton LLcorner = new CommonTransparentButton();
        tablePane.setCorner(ScrollPaneConstants.LOWER_LEFT_CORNER, LLcorner);

        table.setTableHeaderPopupEnabled(true);
    }    

    public PositionsTable getTable() {
        return table;
    }
}
