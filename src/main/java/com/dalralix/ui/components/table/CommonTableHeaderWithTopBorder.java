/*
 * Adds a top-edge line to the themed header, drawn after the header's own painting so it lies over
 * it, and grey when the theme has no grid colour.
 */
package com.dalralix.ui.components.table;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.UIManager;
import javax.swing.table.TableColumnModel;

/**
 * Table header with a line in the grid colour along its top edge.
 */
public class CommonTableHeaderWithTopBorder extends CommonTableHeader {

    private static final long serialVersionUID = 1L;

    public CommonTableHeaderWithTopBorder(TableColumnModel columnModel) {
        super(columnModel);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Color color = UIManager.getColor("CommonTable.gridColor");
        g.setColor(color != null ? color : Color.GRAY);
        g.drawLine(0, 0, getWidth(), 0);
    }
}
