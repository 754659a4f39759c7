/*
 * Shows one news message as read-only HTML: an escaped bold header paragraph followed by the
 * message's HTML content, with empty HREF markers stripped. Activated links are opened through
 * GuiUtilsAndConstants.openURL. decorateHtmlEditor restyles the pane from the current theme colors
 * and zoom ratio by briefly swapping the shared editor kit's style sheet and rebuilding the
 * document. It runs on construction, on theme and zoom changes and after every new message, and it
 * right-aligns text that contains Arabic characters.
 */
package com.dalralix.dds2.greed.gui.component.dowjones.news;

import com.dalralix.api.INewsMessage;
import com.dalralix.dds2.greed.gui.GuiUtilsAndConstants;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.ui.components.split.CommonSplitPane;
import com.dalralix.ui.components.textpane.CommonTextPane;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class NewsContentPanel extends CommonPanel {
    private static final Logger LOGGER = LoggerFactory.getLogger(NewsContentPanel.class);
    private static final long serialVersionUID = -3574888622723257693L;
    /**
     * Shared by every instance; decorateHtmlEditor swaps its style sheet only for the moment it
     * takes to build one new document.
     */
    private final static HTMLEditorKit EDITOR_KIT = new HTMLEditorKit();
    private JTextPane textPane;
    private INewsMessage newsMessage;
    /**
     * [HREF={null}][/HREF]
     */
    private static final String EMPTY_HREF = "\\[\\s*HREF\\s*=(\\s*\\{\\s*null\\s*\\})?\\s*]\\s*\\[\\s*\\/\\s*HREF\\s*]" ;
    private static final Pattern EMPTY_HREF_PATTERN = Pattern.compile(EMPTY_HREF);

    public NewsContentPanel() {
        super(new BorderLayout());
        setLafPropertyBackground("CommonTabbedPane.background");

        // setEditorKit after setContentType makes the pane use the shared kit instead of the one
        // chosen for the content type.
        textPane = new CommonTextPane() {
            private static final long serialVersionUID = 2825711650830618213L;

            {
                setEditable(false);
                setContentType("text/html");
                setEditorKit(EDITOR_KIT);
                setMargin(new Insets(0, 0, 0, 0));
                setBorder(null);
                setOpaque(false);
            }
        };
        try {
            textPane.setDocument(EDITOR_KIT.createDefaultDocument());
            // JEditorPane delivers hyperlink events only while not editable, which the
            // setEditable(false) above provides; entered and exited events are ignored.
            textPane.addHyperlinkListener(new HyperlinkListener() {
                public void hyperlinkUpdate(HyperlinkEvent e) {
                    if (HyperlinkEvent.EventType.ACTIVATED.equals(e.getEventType())) {
                        GuiUtilsAndConstants.openURL(e.getURL());
                    }
                }
            });
        } catch (Exception ex) {
            LOGGER.error("Error while creating news content panel", ex);
        }
        add(textPane, BorderLayout.CENTER);

        decorateHtmlEditor();
    }

    @Override
    public void applyNewTheme() {
        super.applyNewTheme();
        decorateHtmlEditor();
    }

    @Override
    public void applyZoomMode() {
        super.applyZoomMode();
        decorateHtmlEditor();
    }

    public void setNewsMessage(INewsMessage newsMessage) {
        this.newsMessage = newsMessage;
        // A missing body shows the localized loading text under the header.
        String newsContent = newsMessage.getContent() == null ? LocalizationManager.getText("menu.item.loading") : newsMessage.getContent();
        StringBuilder text = new StringBuilder("<html><body>");
        try {
            // find only gates the replacement; replaceAll removes every match, and on any
            // exception the content is used unchanged.
            Matcher matcher = EMPTY_HREF_PATTERN.matcher(newsContent);
            if (matcher.find()) {
                newsContent = newsContent.replaceAll(EMPTY_HREF, "");
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
        // Only the header is escaped; the content is inserted as HTML markup.
        text.append("<p id=\"header\">").append(escapeHtml(newsMessage.getHeader())).append("</p>");
        text.append(newsContent);
        text.append("</body></html>");
        textPane.setText(text.toString());

        decorateHtmlEditor();
        // Lets an enclosing split pane recompute its divider for the new content's preferred size.
        CommonSplitPane splitPane = (CommonSplitPane)SwingUtilities.getAncestorOfClass(CommonSplitPane.class, this);
        if (splitPane != null) {
            splitPane.resetToPreferredSizes();
        }
    }

    public INewsMessage getNewsMessage() {
        return newsMessage;
    }

    private void decorateHtmlEditor() {
        // getRGB() & 0xffffff drops the alpha byte: a color with RGB 0x12, 0x34, 0x56 becomes the
        // text 123456 in the rules below.
        Color linkColor = UIManager.getColor("CommonLabel.hyperlinkForeground");
        Color foreground = UIManager.getColor("CommonLabel.defaultForeground");

        // Font sizes scale with zoom and are truncated: ratio 1.25 gives body 15pt and header 22pt
        // (22.5 cut down).
        float zoomRatio = UICoreServiceProvider.getAppearanceThemeManager().getCurrentZoomMode().getRatio();
        StyleSheet defaultStyleSheet = EDITOR_KIT.getStyleSheet();
        EDITOR_KIT.setStyleSheet(new StyleSheet() {
            private static final long serialVersionUID = -6323949373548789347L;

            {
                addRule("body {color: " + Integer.toHexString(foreground.getRGB() & 0xffffff) + ";padding: 5pt 10pt 10pt " +
                        "130" + "pt;font-size: " + (int)(12f * zoomRatio) + "pt;}" + " #header {font-weight: bold; font-size: " +
                        (int)(18f * zoomRatio) + "pt;}");

                addRule("a { text-decoration: underline; color: " + Integer.toHexString(linkColor.getRGB() & 0xffffff) + ";} a:active");
            }
        });

        // Recreate the document so it picks up the temporary style sheet, then restore the shared one
        String text = textPane.getText();
        textPane.setText("");
        // createDefaultDocument links in the kit's current default style sheet, which is why the
        // temporary sheet must be set before this call and restored after it.
        textPane.setDocument(EDITOR_KIT.createDefaultDocument());
        textPane.setText(text);

        EDITOR_KIT.setStyleSheet(defaultStyleSheet);

        // Leaves an empty selection with the caret at the start of the rebuilt document.
        textPane.setSelectionStart(0);
        textPane.setSelectionEnd(0);

        // The check runs after every rebuild because the new document drops earlier paragraph
        // attributes; a null body is skipped. Alignment and size are merged into all paragraphs,
        // e.g. a 12pt pane font gives 16pt.
        if (newsMessage != null) {
            if (containsArabicSymbols(newsMessage.getHeader()) || (newsMessage.getContent() != null && containsArabicSymbols(newsMessage.getContent()))) {
                StyledDocument doc = textPane.getStyledDocument();
                SimpleAttributeSet attr = new SimpleAttributeSet();
                StyleConstants.setAlignment(attr, StyleConstants.ALIGN_RIGHT);
                StyleConstants.setFontSize(attr, textPane.getFont().getSize() + 4);
                doc.setParagraphAttributes(0, doc.getLength(), attr, false);
            }
        }
    }

    /**
     * Replaces the five HTML-significant characters, so A&B <x> becomes A&amp;B &lt;x&gt;; null
     * input returns null.
     */
    private static String escapeHtml(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * (?s) lets . span line breaks, so matches() finds a character in the Arabic block
     * U+0600–U+06FF anywhere in multi-line text.
     */
    private boolean containsArabicSymbols(String text) {
        return text.matches("(?s).*[\\u0600-\\u06FF].*");
    }
}
