/*
 * Renders a table cell value as read-only HTML in a CommonTextPane, painted with the colours and
 * border of the base renderer's label and the table's small font. customizeTextComponent prepares
 * the pane for HTML and opens activated hyperlinks through GuiUtilsAndConstants.openURL.
 * prepareTextComponent fills the pane for each cell, applies colour and alignment to every
 * paragraph, and clears old highlights before the base class highlights matches. getText gives the
 * base class the document's plain text in lower case, without markup.
 */
package com.dalralix.dds2.greed.gui.component.dowjones;

import com.dalralix.dds2.greed.gui.GuiUtilsAndConstants;
import com.dalralix.dds2.greed.util.ObjectUtils;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.textpane.CommonTextPane;

import java.awt.Font;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HtmlTextTableCellRenderer extends AbstractHighlightedTableCellRenderer<JTextPane>{
    
    private static final long serialVersionUID = 2683224620519934753L;

    private static final Logger LOGGER = LoggerFactory.getLogger(HtmlTextTableCellRenderer.class);
       
    /**
     * Used to align each cell's paragraphs; the constructor always overwrites this CENTER default.
     */
    private int horizontalAlignment = SwingConstants.CENTER;
    
    public HtmlTextTableCellRenderer(int horizontalAlignment) {
        super(new CommonTextPane());
        this.horizontalAlignment = horizontalAlignment;
        setHorizontalAlignment(horizontalAlignment);
    }

    @Override
    protected void customizeTextComponent() {
        final JTextPane textPane = getTextComponent();
        textPane.setContentType("text/html");
        // These client properties make the HTML view honour W3C length units and use the pane's
        // own font and foreground instead of HTML defaults.
        textPane.putClientProperty("JEditorPane.w3cLengthUnits", Boolean.TRUE);
        textPane.putClientProperty("JEditorPane.honorDisplayProperties", Boolean.TRUE);
        textPane.setEditable(false);
        textPane.setMargin(new Insets(0, 0, 0, 0));
        textPane.setBorder(null);
        textPane.setOpaque(true);
        textPane.setCaretPosition(0);
        textPane.addHyperlinkListener(new HyperlinkListener() {
            @Override
            public void hyperlinkUpdate(HyperlinkEvent e) {
                // Only a click opens the link; hover enter and exit events are ignored.
                if (HyperlinkEvent.EventType.ACTIVATED.equals(e.getEventType())) {
                    GuiUtilsAndConstants.openURL(e.getURL());
                }
            }
        });
    }

    @Override
    protected JTextPane prepareTextComponent(JLabel renderer, JTable table, Object value, boolean isSelected,
                                             boolean hasFocus, int row, int column) {
        final JTextPane textPane = getTextComponent();
        // On an HTML pane, setText parses the value as HTML.
        textPane.setText(getValue(table, value, isSelected, hasFocus, row, column));
        final Font font = UICoreServiceProvider.getAppearanceThemeManager().getFont("CommonTable.fontSmall");
        textPane.setForeground(renderer.getForeground());
        textPane.setBackground(renderer.getBackground());
        textPane.setFont(font);
        // The label's border is copied so that focus and selection borders match the other
        // renderers.
        textPane.setBorder(renderer.getBorder());
        
        // Apply colors and alignment to the whole document
        StyledDocument doc = textPane.getStyledDocument();
        SimpleAttributeSet aset = new SimpleAttributeSet();
        StyleConstants.setForeground(aset, renderer.getForeground());
        StyleConstants.setBackground(aset, renderer.getBackground());
        StyleConstants.setAlignment(aset, toStyleAlignment(horizontalAlignment));

        // Alignment is set through paragraph attributes because the pane's document, not the
        // component, controls text alignment. The range 0 to length covers every paragraph, and
        // false merges these attributes into the existing HTML attributes instead of replacing
        // them.
        doc.setParagraphAttributes(0, textPane.getDocument().getLength(), aset, false);
        
        // The same pane is reused for every cell, so highlights left from the previous cell would
        // show here unless they are removed.
        textPane.getHighlighter().removeAllHighlights();
        highlightTableCellRendererComponent(textPane);
        return textPane;
    }

    @Override
    protected String getValue(JTable table, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int columnIndex) {
        // Null or empty values become an empty string, and surrounding whitespace is trimmed, so "
        // <b>x</b> " becomes "<b>x</b>".
        String result = ObjectUtils.isNullOrEmpty(value) ? "" : value.toString();
        return result.trim();
    }

    @Override
    protected String getText(JTextPane component) {
        StyledDocument doc = component.getStyledDocument();
        String text = null;
        try {
            // Returns the lower-cased plain text with tags removed; on BadLocationException the
            // error is logged and null is returned.
            text = doc.getText(0, doc.getLength()).toLowerCase();
        } catch (BadLocationException e) {
            LOGGER.error(e.getLocalizedMessage(), e);
        }
        return text;
    }

    /**
     * Maps Swing constants to StyleConstants: CENTER gives centre, RIGHT and TRAILING give right,
     * and anything else, including LEFT and LEADING, gives left.
     */
    private static int toStyleAlignment(int swingAlignment) {
        switch (swingAlignment) {
            case SwingConstants.CENTER:
                return StyleConstants.ALIGN_CENTER;
            case SwingConstants.RIGHT:
            case SwingConstants.TRAILING:
                return StyleConstants.ALIGN_RIGHT;
            default:
                return StyleConstants.ALIGN_LEFT;
        }
    }
}
