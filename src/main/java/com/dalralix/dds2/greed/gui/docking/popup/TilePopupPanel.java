/*
 * Shows a grid of rowsCount by columnsCount cells and lets the user choose a sub-grid from its
 * top-left corner by pointing and releasing the mouse. Each mouse move turns the pointer position
 * into hoverRows and hoverColumns, clamped to the grid and to maxPossibleCount, and painting fills
 * every cell inside that sub-grid. On a release with a non-empty choice, the open menu path is
 * closed and each registered listener gets one action event; listeners then read the choice
 * through getValuesMatrix. Both setters only feed the clamping, so a new limit applies from the
 * next mouse event.
 */
package com.dalralix.dds2.greed.gui.docking.popup;

import com.dalralix.ui.components.panel.TransparentPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.MenuSelectionManager;
import javax.swing.UIManager;

/**
 * A grid picker for tiling: the user points at a cell and clicks, choosing rows x columns. Cells
 * beyond the number of widgets to tile can't be chosen.
 */
public class TilePopupPanel extends TransparentPanel {

    /**
     * Cell side and gap in pixels; a cell plus its gap makes the 20-pixel stride shared by hit
     * testing, sizing and painting.
     */
    private static final int CELL = 18;
    private static final int GAP = 2;

    private final List<ActionListener> listeners = new CopyOnWriteArrayList<>();
    private int rowsCount = 1;
    private int columnsCount = 1;
    /**
     * Never below 1, because the setter raises smaller values.
     */
    private int maxPossibleCount = 1;
    /**
     * The current choice; 0 in both means nothing is chosen, as at start and after the pointer
     * leaves the panel.
     */
    private int hoverRows;
    private int hoverColumns;

    public TilePopupPanel() {
        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                updateHover(e);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                hoverRows = 0;
                hoverColumns = 0;
                repaint();
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                // A release left of or above the panel can give a column or row of 0 or less. For
                // example, x = -25 gives -25 / 20 + 1 = 0, so the check below then sends no event.
                updateHover(e);
                if (hoverRows > 0 && hoverColumns > 0) {
                    // Closes the whole open menu path before the listeners run, so the popup is
                    // gone when tiling starts.
                    MenuSelectionManager.defaultManager().clearSelectedPath();
                    // The same event object, with command "tile", goes to every listener in the
                    // order they were added.
                    ActionEvent event = new ActionEvent(TilePopupPanel.this, ActionEvent.ACTION_PERFORMED, "tile");
                    for (ActionListener listener : listeners) {
                        listener.actionPerformed(event);
                    }
                }
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
    }

    private void updateHover(MouseEvent e) {
        // Example: with x = 45 the pointer is in column 45 / 20 + 1 = 3, kept at 3 only if
        // columnsCount is at least 3.
        int column = Math.min(columnsCount, e.getX() / (CELL + GAP) + 1);
        int row = Math.min(rowsCount, e.getY() / (CELL + GAP) + 1);
        // The grid may not hold more cells than there are widgets to tile, and each row needs at
        // least one widget.
        while (row > 1 && (row - 1) * column >= maxPossibleCount) {
            // Example with maxPossibleCount 5 and column 3: at row 3, (3 - 1) * 3 = 6 is at least
            // 5, so row drops to 2. Then 1 * 3 = 3 is below 5, giving a 2 x 3 grid whose six cells
            // hold the five widgets with each row used.
            row--;
        }
        hoverRows = row;
        hoverColumns = column;
        repaint();
    }

    public void addActionListener(ActionListener listener) {
        listeners.add(listener);
    }

    /** The chosen grid as {rows, columns}. */
    public int[] getValuesMatrix() {
        // A new array on each call; {0, 0} when nothing is chosen.
        return new int[] {hoverRows, hoverColumns};
    }

    public void setRowsColumnsCount(int rowsCount, int columnsCount) {
        // Counts below 1 are raised to 1, so there is always at least one cell. The revalidate is
        // needed because the preferred size depends on these counts.
        this.rowsCount = Math.max(1, rowsCount);
        this.columnsCount = Math.max(1, columnsCount);
        revalidate();
        repaint();
    }

    public void setMaxPossibleCount(int maxPossibleCount) {
        // Neither repaints nor reclamps the current choice; the new limit is applied by the next
        // updateHover.
        this.maxPossibleCount = Math.max(1, maxPossibleCount);
    }

    @Override
    public Dimension getPreferredSize() {
        // A leading gap plus one stride per cell; for example, 3 columns give 3 * 20 + 2 = 62
        // pixels.
        return new Dimension(columnsCount * (CELL + GAP) + GAP, rowsCount * (CELL + GAP) + GAP);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Colours come from the look and feel, with fixed fallbacks when it has no such key.
        Color border = UIManager.getColor("CommonLabel.defaultForeground");
        Color fill = UIManager.getColor("CommonTabbedPane.tabOuterBorder3");
        for (int r = 0; r < rowsCount; r++) {
            for (int c = 0; c < columnsCount; c++) {
                int x = GAP + c * (CELL + GAP);
                int y = GAP + r * (CELL + GAP);
                // The fill is painted before the outline so the border stays visible on chosen
                // cells; the outline uses CELL - 1 so it covers exactly CELL pixels.
                if (r < hoverRows && c < hoverColumns) {
                    g.setColor(fill != null ? fill : Color.BLUE);
                    g.fillRect(x, y, CELL, CELL);
                }
                g.setColor(border != null ? border : Color.GRAY);
                g.drawRect(x, y, CELL - 1, CELL - 1);
            }
        }
    }
}
