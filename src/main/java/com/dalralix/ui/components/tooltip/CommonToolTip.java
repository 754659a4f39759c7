package com.dalralix.ui.components.tooltip;

import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.IAppearanceThemeObservable;
import com.dalralix.util.Pair;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.UIManager;

/**
 * Themed tool tip of the kit's components: tool tip colours of the current theme, font of the
 * current zoom. Besides a plain tip text it can show rows of name and value
 * ({@link #setMultipleValues(List)}), which then take the place of the text.
 */
public class CommonToolTip extends JToolTip implements IAppearanceThemeObservable {

    private static final long serialVersionUID = 1L;

    /** Space between the line border and the content, unless a caller sets its own. */
    private static final Insets DEFAULT_INSETS = new Insets(2, 4, 2, 4);

    /** Pixels added to the preferred width (room for text the label measures short). */
    private int additionalWidth;

    private Insets customInsets;
    /** Rows shown instead of the tip text; null shows the tip text. */
    private List<Pair<String, String>> multipleValues;
    /** Tip text last set by the tool tip manager or a caller, kept while rows are shown. */
    private String plainTipText;

    public CommonToolTip(JComponent component) {
        setComponent(component);
        applyNewTheme();
        applyZoomMode();
    }

    @Override
    public void applyNewTheme() {
        Color background = UIManager.getColor("CommonPanel.tooltipBG");
        Color foreground = UIManager.getColor("CommonPanel.tooltipFG");
        if (background != null) {
            setBackground(background);
        }
        if (foreground != null) {
            setForeground(foreground);
        }
        Color border = UIManager.getColor("CommonBorder.lineColor");
        Insets insets = customInsets != null ? customInsets : DEFAULT_INSETS;
        setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createLineBorder(border != null ? border : Color.GRAY),
            BorderFactory.createEmptyBorder(insets.top, insets.left, insets.bottom, insets.right)));
    }

    /**
     * @param customInsets space between the border line and the content; null goes back to the
     *        default
     */
    public void setCustomInsets(Insets customInsets) {
        this.customInsets = customInsets != null ? (Insets) customInsets.clone() : null;
        applyNewTheme();
    }

    /**
     * Shows the given rows, name on the left and value on the right, instead of the tip text. May be
     * called again while the tool tip is shown to refresh the values. Null or an empty list shows
     * the tip text again.
     */
    public void setMultipleValues(List<Pair<String, String>> multipleValues) {
        if (multipleValues == null || multipleValues.isEmpty()) {
            this.multipleValues = null;
        } else {
            this.multipleValues = new ArrayList<Pair<String, String>>(multipleValues);
        }
        setTipText(plainTipText);
    }

    @Override
    public void setTipText(String tipText) {
        plainTipText = tipText;
        super.setTipText(multipleValues != null ? toHtmlTable(multipleValues) : tipText);
    }

    private static String toHtmlTable(List<Pair<String, String>> rows) {
        StringBuilder sb = new StringBuilder("<html><table cellspacing=0 cellpadding=1>");
        for (Pair<String, String> row : rows) {
            sb.append("<tr><td nowrap>").append(escape(row.getFirst()))
                .append("</td><td nowrap align=right>&nbsp;&nbsp;").append(escape(row.getSecond()))
                .append("</td></tr>");
        }
        return sb.append("</table></html>").toString();
    }

    private static String escape(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    @Override
    public void applyZoomMode() {
        setFont(UICoreServiceProvider.getAppearanceThemeManager().getFont("CommonLabel.font"));
    }

    public void setAdditionalWidth(int additionalWidth) {
        this.additionalWidth = additionalWidth;
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        return new Dimension(size.width + additionalWidth, size.height);
    }
}
