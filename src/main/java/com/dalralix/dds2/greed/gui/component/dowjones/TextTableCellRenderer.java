/*
 * Renders cells in one reused, read-only JTextField styled like the default label, then highlights
 * the pattern in its text; subclasses change how the value becomes text or add styling afterwards.
 */
package com.dalralix.dds2.greed.gui.component.dowjones;

import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * One-line text cell with the search pattern highlighted.
 */
public class TextTableCellRenderer extends AbstractHighlightedTableCellRenderer<JTextField> {

    private static final long serialVersionUID = 1L;

    public TextTableCellRenderer(int horizontalAlignment) {
        super(new JTextField());
        // Alignment goes to both the field, which is what is drawn, and the label the base class
        // configures.
        getTextComponent().setHorizontalAlignment(horizontalAlignment);
        setHorizontalAlignment(horizontalAlignment);
    }

    @Override
    protected void customizeTextComponent() {
        JTextField field = getTextComponent();
        field.setEditable(false);
        field.setOpaque(true);
    }

    @Override
    protected JTextField prepareTextComponent(JLabel renderer, JTable table, Object value, boolean isSelected,
                                              boolean hasFocus, int row, int column) {
        // Every property set below overwrites what the previous cell left on the shared field.
        JTextField field = getTextComponent();
        field.setText(getValue(table, value, isSelected, hasFocus, row, column));
        field.setFont(renderer.getFont());
        field.setForeground(renderer.getForeground());
        field.setBackground(renderer.getBackground());
        field.setBorder(renderer.getBorder());
        field.getHighlighter().removeAllHighlights();
        highlightTableCellRendererComponent(field);
        return field;
    }

    @Override
    protected String getText(JTextField component) {
        // Lower-cased with the root locale, the same way the base class lowers the pattern.
        return component.getText().toLowerCase(Locale.ROOT);
    }
}
