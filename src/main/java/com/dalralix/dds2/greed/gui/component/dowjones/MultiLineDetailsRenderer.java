/*
 * Renders a cell's details in a multi-line text area, joining a collection or detail array into
 * one entry per line, marking the search pattern, and raising the row's height to fit the text.
 */
package com.dalralix.dds2.greed.gui.component.dowjones;

import com.dalralix.api.ICalendarMessage;

import java.util.Collection;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;

/**
 * Calendar event details, one "name: value" per line, with the search pattern highlighted. The row
 * grows to show every line.
 */
public class MultiLineDetailsRenderer extends AbstractHighlightedTableCellRenderer<JTextArea> {

    private static final long serialVersionUID = 1L;

    public MultiLineDetailsRenderer() {
        super(new JTextArea());
    }

    @Override
    protected void customizeTextComponent() {
        JTextArea area = getTextComponent();
        area.setEditable(false);
        // No wrapping, so each detail is exactly one line and the preferred height grows with the
        // number of details.
        area.setLineWrap(false);
        area.setOpaque(true);
    }

    @Override
    protected String getValue(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        if (value instanceof Collection) {
            StringBuilder text = new StringBuilder();
            for (Object detail : (Collection<?>) value) {
                // A newline goes only between entries: two entries whose text is "a" and "b" give
                // "a\nb", with no trailing break.
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(detail);
            }
            return text.toString();
        }
        if (value instanceof ICalendarMessage.Detail[]) {
            // An array is wrapped as a list and joined by the collection branch above.
            return getValue(table, java.util.Arrays.asList((ICalendarMessage.Detail[]) value), isSelected, hasFocus, row, column);
        }
        return super.getValue(table, value, isSelected, hasFocus, row, column);
    }

    @Override
    protected JTextArea prepareTextComponent(JLabel renderer, JTable table, Object value, boolean isSelected,
                                             boolean hasFocus, int row, int column) {
        JTextArea area = getTextComponent();
        area.setText(getValue(table, value, isSelected, hasFocus, row, column));
        area.setFont(renderer.getFont());
        area.setForeground(renderer.getForeground());
        area.setBackground(renderer.getBackground());
        area.setBorder(renderer.getBorder());
        // The area is shared by every cell, so the previous cell's highlights are cleared first.
        area.getHighlighter().removeAllHighlights();
        highlightTableCellRendererComponent(area);
        int height = area.getPreferredSize().height;
        // The row only grows: a preferred height of 48 against a row height of 16 sets the row to
        // 48, while a shorter text never shrinks a row.
        if (height > table.getRowHeight(row)) {
            table.setRowHeight(row, height);
        }
        return area;
    }

    @Override
    protected String getText(JTextArea component) {
        return component.getText().toLowerCase(Locale.ROOT);
    }
}
