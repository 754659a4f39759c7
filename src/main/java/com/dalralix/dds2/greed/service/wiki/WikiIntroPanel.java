/*
 * Shows an optional intro line built from a localized template filled with theme font sizes and
 * colours, the client version and the platform name. The panel starts hidden. adjustPanel stores
 * the version and upgrade flag, creates the label on first use and shows or hides the panel. The
 * theme and zoom callbacks rebuild the text from the stored fields so it follows appearance
 * changes.
 */
package com.dalralix.dds2.greed.service.wiki;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.GuiUtilsAndConstants;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.IAppearanceThemeObservable;
import com.dalralix.ui.components.label.CommonLabel;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.UIManager;

public class WikiIntroPanel extends TransparentPanel implements IAppearanceThemeObservable {

    private static final long serialVersionUID = 3153767556557691890L;

    private CommonLabel introLabel;
    private String version;
    private boolean upgrade;
    private String platformName;

    public WikiIntroPanel() {
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
        setBorder(BorderFactory.createEmptyBorder(15, 40, 10, 10));
        platformName = GuiUtilsAndConstants.getPlatformName();
        setVisible(false);
    }

    @Override
    public void applyNewTheme() {
        decorateIntroLabel();
    }

    @Override
    public void applyZoomMode() {
        decorateIntroLabel();
    }

    public void adjustPanel(String version, boolean intro, boolean upgrade) {
        // Fields are set before decorateIntroLabel runs, because it reads them. Hiding keeps the
        // label, so a later call reuses it.
        this.version = version;
        this.upgrade = upgrade;
        if (intro) {
            if (introLabel == null) {
                introLabel = new CommonLabel();
                add(introLabel);
            }
            decorateIntroLabel();
            setVisible(true);
        } else {
            setVisible(false);
        }
    }

    private void decorateIntroLabel() {
        // Before the first intro request there is no label, so the theme and zoom callbacks do
        // nothing.
        if (introLabel != null) {
            Font font = UICoreServiceProvider.getAppearanceThemeManager().getFont("CommonLabel.font");
            String fontName = UIManager.getString("FontName.CJKV");
            Color fgColor = UIManager.getColor("CommonLabel.defaultForeground");
            Color highlightColor = UIManager.getColor("CommonLabel.hyperlinkForeground");
            // Sizes are relative to the theme font: a 12-point font gives "18" for the body text
            // and "20" for the highlight.
            String fontSize = String.valueOf(font.getSize() + 6);
            String highlightFontSize = String.valueOf(font.getSize() + 8);
            // The mask removes alpha; padded to six digits, so 0x0000FF gives "0000ff".
            String fgColorHex = String.format("%06x", fgColor.getRGB() & 0xFFFFFF);
            String highlightColorHex = String.format("%06x", highlightColor.getRGB() & 0xFFFFFF);
            String introLabelText;
            // The two templates take arguments in different orders. The released template puts the
            // version before the platform name and adds the client mode; the launched template
            // puts the platform name first.
            if (upgrade) {
                introLabelText = LocalizationManager.getTextWithArgumentKeys("whats.new.intro.released", fontSize,
                    fgColorHex, fontName, highlightFontSize, highlightColorHex, version, platformName, GreedContext.CLIENT_MODE);
            } else {
                introLabelText = LocalizationManager.getTextWithArgumentKeys("whats.new.intro.launched", fontSize,
                    fgColorHex, fontName, highlightFontSize, highlightColorHex, platformName, version);
            }
            introLabel.setText(introLabelText);
        }
    }
}
