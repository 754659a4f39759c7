/*
 * Extends a Swing password field so its colors, borders, font and size follow the appearance theme
 * and zoom mode. The constructor fixes the unscaled size to DEFAULT_SIZE through setAllSizes. init
 * then applies margin, colors and font and installs a focus listener that swaps in a focused
 * border. Later theme and zoom changes arrive through applyNewTheme and applyZoomMode, which rerun
 * the same decoration methods. Background, foreground and disabled color keys can be replaced,
 * while the border, selection and caret keys are fixed.
 */
package com.dalralix.ui.components.textfield;

import com.dalralix.service.IAppearanceThemeManager;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.CommonUIComponent;
import com.dalralix.ui.components.CommonUIConstants;
import com.dalralix.ui.components.IAppearanceThemeObservable;
import com.dalralix.ui.components.tooltip.CommonToolTip;
import com.dalralix.util.GuiUtils;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.JPasswordField;
import javax.swing.JToolTip;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * JPasswordField, extended with auto-resize feature on theme changed, with appropriate changed colors.
 */
public class CommonPasswordField extends JPasswordField implements CommonUIComponent,
    IAppearanceThemeObservable {

    /**
     * Unscaled size each field starts with; at zoom ratio 1.25 it becomes 175x25.
     */
    public static final Dimension DEFAULT_SIZE = new Dimension(140, 20);

    private Border focusedBorder;

    /**
     * UIManager keys for the replaceable colors and the font; each of the four themeProperty
     * setters redecorates immediately.
     */
    private String themePropertyBackground = "CommonTextField.background";
    private String themePropertyForeground = "CommonTextField.foreground";
    private String themePropertyDisabledBackground = "CommonTextField.disabledBackground";
    private String themePropertyDisabledForeground = "CommonTextField.disabledForeground";
    private String themePropertyFont = "CommonTextField.font";

    /**
     * Unscaled fixed size from setAllSizes; decorateFonts multiplies it by the current zoom ratio.
     */
    protected Dimension originalSize;
    private Integer origPreferredHeight = 22;
    private Integer preferredHeight;

    public CommonPasswordField() {
        this("");
    }

    public CommonPasswordField(String text) {
        super(text);
        setAllSizes(DEFAULT_SIZE);
        init();
    }

    @Override
    public String getName() {
        // Returns a constant, so a name given through setName is not reported by this getter.
        return "COMMON_PASSWORD_FIELD";
    }

    @Override
    public void setPreferredSize(Dimension size) {
        // Any preferred size becomes the fixed unscaled size for all four size properties.
        setAllSizes(size);
    }

    /**
     * In fact it sets all sizes (predefined sizes) of this component.
     */
    @Override
    public void setAllSizes(Dimension size) {
        originalSize = size;
        origPreferredHeight = null;
        preferredHeight = null;
        IAppearanceThemeManager atm = UICoreServiceProvider.getAppearanceThemeManager();
        float ratio = atm.getCurrentZoomMode().getRatio();
        // Casting truncates: 140x20 at ratio 1.1 gives 154x22.
        Dimension newSize = new Dimension((int) (originalSize.width*ratio), (int) (originalSize.height*ratio));
        setSize(newSize);
        super.setPreferredSize(newSize);
        setMinimumSize(newSize);
        setMaximumSize(newSize);
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension ps = super.getPreferredSize();
        if (preferredHeight != null) {
            ps.height = preferredHeight;
        }
        // Border insets are added to the width on top of the fixed size. The default borders, a
        // one-pixel line plus three pixels of left padding, give left 4 and right 1, so a 154-wide
        // field reports 159. The focused border has the same insets, so the width does not change
        // on focus.
        Border b = getBorder();
        if (b != null) {
            Insets insets = b.getBorderInsets(this);
            ps.width += insets.left + insets.right;
        }
        return ps;
    }

    @Override
    public Dimension getMinimumSize() {
        // Only the height is overridden; the inset width addition applies to the preferred size
        // alone.
        Dimension ms = super.getMinimumSize();
        if (preferredHeight != null) {
            ms.height = preferredHeight;
        }
        return ms;
    }

    @Override
    public Dimension getMaximumSize() {
        Dimension ms = super.getMaximumSize();
        if (preferredHeight != null) {
            ms.height = preferredHeight;
        }
        return ms;
    }

    /**
     * Runs after setAllSizes, so decorateFonts here reapplies the already scaled fixed size
     * besides setting the font.
     */
    private void init() {
        setMargin(CommonUIConstants.DEFAULT_COMPONENT_INSETS);
        setOpaque(true);
        decorateThemeSpecific();
        decorateFonts();

        // Remembers the border active on focus gain and restores it on focus loss.
        addFocusListener(new FocusAdapter() {
            private Border unfocusedBorder;

            @Override
            public void focusGained(FocusEvent e) {
                unfocusedBorder = getBorder();
                setBorder(focusedBorder);
            }

            @Override
            public void focusLost(FocusEvent e) {
                setBorder(unfocusedBorder);
            }
        });
        GuiUtils.removeFromActionMap(this, "toggle-componentOrientation");
    }

    /**
     * The background follows the enabled state the same way setEnabled chooses it; each call
     * replaces the current border with the unfocused default.
     */
    private void decorateThemeSpecific() {
        focusedBorder = BorderFactory.createCompoundBorder(
            BorderFactory.createLineBorder(UIManager.getColor("CommonBorder.focusedColor")),
            BorderFactory.createEmptyBorder(0, 3, 0, 0));
        Border b = BorderFactory.createCompoundBorder(
            BorderFactory.createLineBorder(UIManager.getColor("CommonBorder.lineColor")),
            BorderFactory.createEmptyBorder(0, 3, 0, 0));
        setBorder(b);
        setForeground(UIManager.getColor(themePropertyForeground));
        if (isEnabled()) {
            setBackground(UIManager.getColor(themePropertyBackground));
        } else {
            setBackground(UIManager.getColor(themePropertyDisabledBackground));
        }
        setDisabledTextColor(UIManager.getColor(themePropertyDisabledForeground));
        setSelectionColor(UIManager.getColor("CommonPasswordField.selectionBackground"));
        setSelectedTextColor(UIManager.getColor("CommonPasswordField.selectionForeground"));
        setCaretColor(UIManager.getColor("CommonTextField.caretColor"));
    }

    /**
     * Scaling always applies here; there is no switch to turn it off.
     */
    private void decorateFonts() {
        IAppearanceThemeManager atm = UICoreServiceProvider.getAppearanceThemeManager();
        Font font = atm.getFont(themePropertyFont);
        setFont(font);
        float ratio = atm.getCurrentZoomMode().getRatio();
        if (originalSize != null) {
            Dimension newSize = new Dimension((int) (originalSize.width * ratio), (int) (originalSize.height * ratio));
            setSize(newSize);
            super.setPreferredSize(newSize);
            setMinimumSize(newSize);
            setMaximumSize(newSize);
        } else if (origPreferredHeight != null) {
            super.setPreferredSize(null);
            super.setMinimumSize(null);
            super.setMaximumSize(null);
            preferredHeight = (int) (origPreferredHeight * ratio);
        }
    }

    @Override
    public void applyNewTheme() {
        // Theme changes redo colors and borders only; the font and size change through
        // applyZoomMode.
        decorateThemeSpecific();
    }

    @Override
    public void applyZoomMode() {
        decorateFonts();
    }

    @Override
    public JToolTip createToolTip() {
        return new CommonToolTip(this);
    }

    public void setThemePropertyBackground(String property) {
        themePropertyBackground = property;
        decorateThemeSpecific();
    }

    public void setThemePropertyForeground(String property) {
        themePropertyForeground = property;
        decorateThemeSpecific();
    }

    public void setThemePropertyDisabledBackground(String property) {
        themePropertyDisabledBackground = property;
        decorateThemeSpecific();
    }

    public void setThemePropertyDisabledForeground(String property) {
        themePropertyDisabledForeground = property;
        decorateThemeSpecific();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the background tracks the enabled state; the disabled text color is set by
        // decorateThemeSpecific.
        super.setEnabled(enabled);
        if (enabled) {
            setBackground(UIManager.getColor(themePropertyBackground));
        } else {
            setBackground(UIManager.getColor(themePropertyDisabledBackground));
        }
    }

}
