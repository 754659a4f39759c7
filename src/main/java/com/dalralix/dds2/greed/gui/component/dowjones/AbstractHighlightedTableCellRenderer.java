package com.dalralix.dds2.greed.gui.component.dowjones;

import java.awt.Color;
import java.awt.Component;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Cell renderer drawing its value in one reused text component and marking every occurrence of
 * the search pattern in it. The label of the default renderer supplies colours and border.
 */
public abstract class AbstractHighlightedTableCellRenderer<T extends JTextComponent> extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractHighlightedTableCellRenderer.class);

    private static final Highlighter.HighlightPainter PAINTER = new DefaultHighlighter.DefaultHighlightPainter(Color.YELLOW);

    private final T textComponent;

    private String pattern;

    protected AbstractHighlightedTableCellRenderer(T textComponent) {
        this.textComponent = textComponent;
        customizeTextComponent();
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        JLabel renderer = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        return prepareTextComponent(renderer, table, value, isSelected, hasFocus, row, column);
    }

    protected T getTextComponent() {
        return textComponent;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern == null || pattern.isEmpty() ? null : pattern.toLowerCase(Locale.ROOT);
    }

    /** Sets up the text component once. */
    protected abstract void customizeTextComponent();

    /** Fills the text component for one cell. */
    protected abstract T prepareTextComponent(JLabel renderer, JTable table, Object value, boolean isSelected,
                                              boolean hasFocus, int row, int column);

    /** @return the text shown for the value */
    protected String getValue(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        return value == null ? "" : value.toString();
    }

    /** @return the component's text in lower case, as the pattern is matched against it */
    protected abstract String getText(T component);

    /**
     * Highlights every occurrence of the pattern in the component's text.
     */
    protected void highlightTableCellRendererComponent(T component) {
        if (pattern == null) {
            return;
        }
        String text = getText(component);
        if (text == null) {
            return;
        }
        int from = text.indexOf(pattern);
        while (from >= 0) {
            try {
                component.getHighlighter().addHighlight(from, from + pattern.length(), PAINTER);
            } catch (BadLocationException e) {
                LOGGER.error(e.getLocalizedMessage(), e);
                return;
            }
            from = text.indexOf(pattern, from + pattern.length());
        }
    }
}
