/*
 * Renders news text in a new JLocalizableLabel for each cell, using the font named by the
 * look-and-feel property passed to the constructor. Text that contains Arabic-block characters is
 * right aligned and all other text is left aligned. A null value is shown as empty text.
 */
package com.dalralix.dds2.greed.gui.component.dowjones;

import com.dalralix.ui.l10n.components.JLocalizableLabel;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class NewsTableCellRenderer implements TableCellRenderer {
    
    private String tableFontName;
    
    public NewsTableCellRenderer(String tableFontName) {        
        this.tableFontName = tableFontName;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, 
                                                   Object value, 
                                                   boolean isSelected, 
                                                   boolean hasFocus, 
                                                   int row, 
                                                   int column) {
        String newsText = "";
        if (value != null) {
            newsText = value.toString();
        } 
        return createRendererComponent(newsText);
    }    
    
    /**
     * A fresh label is built on every call, so no state carries over between cells.
     */
    private JLocalizableLabel createRendererComponent(String text) {        
        JLocalizableLabel newsLabel = new JLocalizableLabel();
        newsLabel.setOpaque(true);
        newsLabel.setBorder(null);        
        newsLabel.setLafPropertyFont(tableFontName);
        if (containsArabicSymbols(text)) {
            newsLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        } else {
            newsLabel.setHorizontalAlignment(SwingConstants.LEFT);
        }
        newsLabel.setText(text);
        return newsLabel;
    }
    
    private boolean containsArabicSymbols(String text) {
        // (?s) lets "." match line breaks, so a single character in U+0600 to U+06FF anywhere in
        // multi-line text counts as a match; an empty string never matches.
        return text.matches("(?s).*[\\u0600-\\u06FF].*");
    }
    
}
