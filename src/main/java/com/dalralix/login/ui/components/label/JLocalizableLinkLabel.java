/*
 * Keeps a label's foreground in a link colour chosen from three inputs: whether the mouse is over
 * it, the current appearance theme, and per-theme colours the caller may replace. A mouse listener
 * tracks hovering. Each colour setter, theme change and re-enable recomputes the colour through
 * applyLinkForeground. The bold and underline flags, and zoom changes, rebuild the font from the
 * current font through applyLinkFont.
 */
package com.dalralix.login.ui.components.label;

import com.dalralix.service.IAppearanceThemeManager;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.l10n.components.JLocalizableLabel;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

/**
 * A localized label drawn as a link: its own colour per theme, another colour under the mouse,
 * and optionally bold and underlined.
 */
public class JLocalizableLinkLabel extends JLocalizableLabel {

    private static final long serialVersionUID = 1L;

    private Color foregroundColorForDefaultTheme = new Color(0, 102, 204);
    private Color foregroundColorForDarkTheme = new Color(102, 170, 238);
    private Color mouseEnteredForegroundColor;
    private boolean boldFont;
    private boolean underlineFont;
    private boolean mouseInside;

    public JLocalizableLinkLabel(String textKey) {
        super(textKey);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                mouseInside = true;
                applyLinkForeground();
            }

            @Override
            public void mouseExited(MouseEvent e) {
                mouseInside = false;
                applyLinkForeground();
            }
        });
        // By this point the field initialisers have run, so this call actually sets the link
        // colour rather than returning early.
        applyLinkForeground();
    }

    public void setForegroundColorForDefaultTheme(Color color) {
        this.foregroundColorForDefaultTheme = color;
        applyLinkForeground();
    }

    public void setForegroundColorForDarkTheme(Color color) {
        this.foregroundColorForDarkTheme = color;
        applyLinkForeground();
    }

    public void setMouseEnteredForegroundColor(Color color) {
        // Nothing is recomputed here, so a new hover colour shows from the next time the mouse
        // enters the label.
        this.mouseEnteredForegroundColor = color;
    }

    public void setBoldFont(boolean boldFont) {
        this.boldFont = boldFont;
        applyLinkFont();
    }

    public void setUnderlineFont(boolean underlineFont) {
        this.underlineFont = underlineFont;
        applyLinkFont();
    }

    @Override
    public void applyNewTheme() {
        super.applyNewTheme();
        applyLinkForeground();
    }

    /** The label's own enabled colours would replace the link colour; it is set again. */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            applyLinkForeground();
        }
    }

    @Override
    public void applyZoomMode() {
        super.applyZoomMode();
        // The link attributes are reapplied after the parent's zoom, so the zoomed font keeps its
        // bold and underline settings.
        applyLinkFont();
    }

    private void applyLinkForeground() {
        if (foregroundColorForDefaultTheme == null) {
            // Called from the super constructor, before the fields are set.
            return;
        }
        // The hover colour wins only when one is set and the label is enabled, so a disabled label
        // under the mouse keeps its theme colour.
        if (mouseInside && mouseEnteredForegroundColor != null && isEnabled()) {
            setForeground(mouseEnteredForegroundColor);
            return;
        }
        IAppearanceThemeManager themeManager = UICoreServiceProvider.getAppearanceThemeManager();
        // Any theme other than LIGHT counts as dark, and a missing theme manager counts as light.
        // For example, with no manager the label gets the default-theme colour.
        boolean dark = themeManager != null && themeManager.getCurrentTheme() != IAppearanceThemeManager.AppearanceTheme.LIGHT;
        setForeground(dark ? foregroundColorForDarkTheme : foregroundColorForDefaultTheme);
    }

    private void applyLinkFont() {
        Font font = getFont();
        // While the label has no font, the flags are kept and applied by the next setter or
        // applyZoomMode call.
        if (font == null) {
            return;
        }
        Map<TextAttribute, Object> attributes = new HashMap<TextAttribute, Object>();
        // The weight is set either way, so clearing boldFont also removes bold from a font that
        // was bold before.
        attributes.put(TextAttribute.WEIGHT, boldFont ? TextAttribute.WEIGHT_BOLD : TextAttribute.WEIGHT_REGULAR);
        // -1 is TextAttribute's value for no underline, so turning the flag off removes an earlier
        // underline.
        attributes.put(TextAttribute.UNDERLINE, underlineFont ? TextAttribute.UNDERLINE_ON : -1);
        setFont(font.deriveFont(attributes));
    }
}
