/*
 * Gives JTable headers the theme's look: the constructor installs one renderer and reads
 * foreground and font from the theme, and the two theme callbacks read them again when the theme
 * or zoom changes. The renderer copies font and foreground from the header on each call, so those
 * callbacks reach every cell, and it reads grid and gradient colours from UIManager on every call
 * and paint.
 */
package com.dalralix.ui.components.table;

import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.IAppearanceThemeObservable;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * Table header in the theme's colours: a vertical gradient behind centred column names, a grid
 * line between columns.
 */
public class CommonTableHeader extends JTableHeader implements IAppearanceThemeObservable {

    private static final long serialVersionUID = 1L;

    public CommonTableHeader(TableColumnModel columnModel) {
        super(columnModel);
        setDefaultRenderer(new HeaderRenderer());
        applyNewTheme();
        applyZoomMode();
    }

    @Override
    public void applyNewTheme() {
        Color foreground = UIManager.getColor("CommonTable.foreground");
        // A missing key keeps the header's current foreground instead of setting null.
        if (foreground != null) {
            setForeground(foreground);
        }
        repaint();
    }

    @Override
    public void applyZoomMode() {
        setFont(UICoreServiceProvider.getAppearanceThemeManager().getFont("CommonTable.font"));
        // A new font changes the header's preferred height, so layout is redone, not just a
        // repaint.
        resizeAndRepaint();
    }

    /**
     * Renders a column name over the header gradient.
     */
    private static class HeaderRenderer extends DefaultTableCellRenderer {

        private static final long serialVersionUID = 1L;

        HeaderRenderer() {
            setHorizontalAlignment(SwingConstants.CENTER);
            // Not opaque, so the label's own background fill does not cover the gradient painted
            // behind it.
            setOpaque(false);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                int row, int column) {
            // Passes false for selected and focused so a header cell never gets selection colours
            // or a focus border.
            JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, false, false, row, column);
            JTableHeader header = table != null ? table.getTableHeader() : null;
            if (header != null) {
                label.setFont(header.getFont());
                label.setForeground(header.getForeground());
            }
            Color grid = UIManager.getColor("CommonTable.gridColor");
            label.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(0, 0, 1, 1, grid != null ? grid : Color.GRAY),
                BorderFactory.createEmptyBorder(2, 4, 2, 4)));
            return label;
        }

        @Override
        protected void paintComponent(Graphics g) {
            Color top = UIManager.getColor("CommonTable.headerGradientTop");
            Color bottom = UIManager.getColor("CommonTable.headerGradientBottom");
            if (top != null && bottom != null) {
                // Paints on a copy of the graphics so the gradient paint does not carry over into
                // the text drawn by super; both colours must be set, otherwise no gradient is
                // drawn.
                Graphics2D g2 = (Graphics2D) g.create();
                g2.setPaint(new GradientPaint(0, 0, top, 0, getHeight(), bottom));
                g2.fillRect(0, 0, getWidth(), getHeight());
                g2.dispose();
            }
            super.paintComponent(g);
        }
    }
}
