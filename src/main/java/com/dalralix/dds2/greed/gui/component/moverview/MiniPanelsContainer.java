/*
 * Keeps a typed list of its MiniPanel children in display order, alongside the container's own
 * child list. Every add and remove goes through the overrides that keep the two lists in step. The
 * layout sizes every cell to the largest preferred panel size and fills the cells row by row. It
 * takes as many columns as the tracked viewport width allows, so the scroll pane only scrolls
 * vertically.
 */
package com.dalralix.dds2.greed.gui.component.moverview;

import com.dalralix.ui.components.panel.TransparentPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * Lays the {@link MiniPanel}s of one market overview tab out in a grid that is as wide as the
 * view: as many columns as fit side by side, rows growing downwards (for a vertical scroll pane).
 * Removing a panel disposes it.
 */
public class MiniPanelsContainer extends TransparentPanel implements Scrollable {

    private static final long serialVersionUID = 1L;

    /**
     * Pixel gap between cells, both across and down.
     */
    private static final int GAP = 4;

    /**
     * Mirrors the children; the layout, the cell size and the lookups all read this list rather
     * than the components.
     */
    private final List<MiniPanel> miniPanels = new ArrayList<>();

    public MiniPanelsContainer() {
        setLayout(new GridFlowLayout());
        setFocusable(true);
    }

    /** The panels in display order; the list follows later additions and removals. */
    public List<MiniPanel> getMiniPanels() {
        // A read-only view of the live list, not a copy.
        return Collections.unmodifiableList(miniPanels);
    }

    public void addMiniPanel(MiniPanel miniPanel) {
        add(miniPanel);
    }

    /** Whether a panel for the instrument (e.g. "EUR/USD") is shown. */
    public boolean containsInstrument(String instrument) {
        // Exact string comparison, one panel at a time.
        for (MiniPanel miniPanel : miniPanels) {
            if (miniPanel.getInstrument().equals(instrument)) {
                return true;
            }
        }
        return false;
    }

    /** The instruments of the panels, in display order. */
    public List<String> getInstruments() {
        List<String> instruments = new ArrayList<>();
        for (MiniPanel miniPanel : miniPanels) {
            instruments.add(miniPanel.getInstrument());
        }
        return instruments;
    }

    /** Number of columns the current width holds (at least 1). */
    public int getColumnsCount() {
        // The insets are subtracted, so only the inner width counts.
        return computeColumns(getWidth() - getInsets().left - getInsets().right);
    }

    /** Lays the grid out again for a changed width. */
    public void resize() {
        revalidate();
        repaint();
    }

    @Override
    protected void addImpl(Component comp, Object constraints, int index) {
        // Rejecting other components keeps every child present in miniPanels.
        if (!(comp instanceof MiniPanel)) {
            throw new IllegalArgumentException("Only mini panels can be added");
        }
        super.addImpl(comp, constraints, index);
        // An index of -1 means append, as in Container.add.
        if (index < 0 || index > miniPanels.size()) {
            miniPanels.add((MiniPanel) comp);
        } else {
            miniPanels.add(index, (MiniPanel) comp);
        }
        resize();
    }

    @Override
    public void remove(int index) {
        // Fetched before removal so the panel can be disposed once it has left the children.
        Component component = getComponent(index);
        super.remove(index);
        if (component instanceof MiniPanel) {
            miniPanels.remove(component);
            ((MiniPanel) component).dispose();
        }
        resize();
    }

    @Override
    public void removeAll() {
        // A copy is taken so each panel is disposed after it leaves both lists.
        List<MiniPanel> removed = new ArrayList<>(miniPanels);
        miniPanels.clear();
        super.removeAll();
        for (MiniPanel miniPanel : removed) {
            miniPanel.dispose();
        }
        resize();
    }

    @Override
    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    @Override
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        Dimension cell = getCellSize();
        // A tenth of a cell, at least 1; a cell 150 high scrolls 15 pixels per step.
        return orientation == SwingConstants.VERTICAL ? Math.max(1, cell.height / 10) : Math.max(1, cell.width / 10);
    }

    @Override
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        return orientation == SwingConstants.VERTICAL ? visibleRect.height : visibleRect.width;
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        // Following the viewport width is what lets the column count adapt to the view.
        return true;
    }

    @Override
    public boolean getScrollableTracksViewportHeight() {
        // The height is not tracked, so extra rows scroll vertically.
        return false;
    }

    /** Size of the largest panel, which every grid cell gets. */
    private Dimension getCellSize() {
        // Zero by zero when empty, which computeColumns treats as one column.
        int width = 0;
        int height = 0;
        for (MiniPanel miniPanel : miniPanels) {
            Dimension size = miniPanel.getPreferredSize();
            width = Math.max(width, size.width);
            height = Math.max(height, size.height);
        }
        return new Dimension(width, height);
    }

    private int computeColumns(int availableWidth) {
        int cellWidth = getCellSize().width;
        if (cellWidth <= 0) {
            return 1;
        }
        // The gap is added to the width because the last column needs none; 500 pixels with cells
        // 120 wide gives 504 / 124 = 4 columns.
        return Math.max(1, (availableWidth + GAP) / (cellWidth + GAP));
    }

    /** Fixed-size cells, left to right, wrapping at the container's width. */
    private class GridFlowLayout implements LayoutManager {

        @Override
        public void addLayoutComponent(String name, Component comp) {
        }

        @Override
        public void removeLayoutComponent(Component comp) {
        }

        @Override
        public Dimension preferredLayoutSize(Container parent) {
            Insets insets = parent.getInsets();
            Dimension cell = getCellSize();
            int count = miniPanels.size();
            if (count == 0) {
                return new Dimension(insets.left + insets.right, insets.top + insets.bottom);
            }
            int available = parent.getWidth() - insets.left - insets.right;
            // Before the first layout the width is 0, so all panels ask for one row; columns are
            // capped at the count so a few panels claim no extra width.
            int columns = available > 0 ? Math.min(count, computeColumns(available)) : count;
            // Ceiling division: 5 panels in 2 columns need 3 rows.
            int rows = (count + columns - 1) / columns;
            return new Dimension(insets.left + insets.right + columns * cell.width + (columns - 1) * GAP,
                insets.top + insets.bottom + rows * cell.height + (rows - 1) * GAP);
        }

        @Override
        public Dimension minimumLayoutSize(Container parent) {
            Insets insets = parent.getInsets();
            Dimension cell = getCellSize();
            // At least room for one cell.
            return new Dimension(insets.left + insets.right + cell.width, insets.top + insets.bottom + cell.height);
        }

        @Override
        public void layoutContainer(Container parent) {
            Insets insets = parent.getInsets();
            Dimension cell = getCellSize();
            int columns = computeColumns(parent.getWidth() - insets.left - insets.right);
            for (int i = 0; i < miniPanels.size(); i++) {
                // Row-major order: panel i sits in column i % columns of row i / columns.
                int column = i % columns;
                int row = i / columns;
                miniPanels.get(i).setBounds(insets.left + column * (cell.width + GAP),
                    insets.top + row * (cell.height + GAP), cell.width, cell.height);
            }
        }
    }
}
