/*
 * Renders cells through the one-line text renderer and then, for a link with a URL, underlines the
 * field's font and colours it blue unless the row is selected.
 */
package com.dalralix.dds2.greed.gui.component.dowjones;

import com.dalralix.dds2.greed.gui.table.renderers.Link;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;
import java.awt.font.TextAttribute;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Draws a {@link Link} cell as underlined blue text, with the search pattern highlighted.
 */
public class LinkTableCellRenderer extends TextTableCellRenderer {

    private static final long serialVersionUID = 1L;

    public LinkTableCellRenderer() {
        super(SwingConstants.LEFT);
    }

    @Override
    protected JTextField prepareTextComponent(JLabel renderer, JTable table, Object value, boolean isSelected,
                                              boolean hasFocus, int row, int column) {
        JTextField field = super.prepareTextComponent(renderer, table, value, isSelected, hasFocus, row, column);
        // Other values, and links without a URL, keep the plain look, which the base class
        // restores on every call because the one field is reused for all cells.
        if (value instanceof Link && ((Link) value).getUrl() != null) {
            Map<TextAttribute, Object> attributes = new HashMap<TextAttribute, Object>();
            attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
            field.setFont(field.getFont().deriveFont(attributes));
            // Selected rows keep the selection foreground that was copied from the label.
            if (!isSelected) {
                field.setForeground(Color.BLUE);
            }
        }
        return field;
    }
}
