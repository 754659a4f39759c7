/*
 * Builds a Swing check box whose icons, font, colours and text painting come from the
 * application's theme resources rather than from the look and feel. Every constructor ends in
 * init, which sets the six state icons and then the font. The font key in lafPropertyFont is
 * resolved through the appearance theme manager at start, on zoom changes and whenever the key
 * changes. One private UI delegate is shared by all instances; it reads each box's own foreground
 * and disabled-foreground keys when installing defaults and when painting text, so per-box
 * settings survive a theme switch, which reinstalls the UI through updateUI.
 */
package com.dalralix.ui.components.checkbox;

import com.dalralix.service.IAppearanceThemeManager;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.CommonUIComponent;
import com.dalralix.ui.components.IAppearanceThemeObservable;
import com.dalralix.ui.components.tooltip.CommonToolTip;
import com.dalralix.ui.laf.ResizableIcon;
import com.dalralix.ui.swing.LookAndFeelSpecific;
import com.dalralix.util.ImageFactory;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicToggleButtonUI;

/**
 * UI element which implements {@link CommonUIComponent}. <br/>
 * Applies common size, look&feel, tooltip, appearance theme, zoom mode settings to {@link JCheckBox}.
 */
public class CommonCheckBox extends JCheckBox implements CommonUIComponent, IAppearanceThemeObservable {

    /**
     * UIManager key for the enabled text colour; while null, installDefaults falls back to
     * CommonCheckBox.foreground.
     */
    private String lafPropertyForeground;
    /**
     * UIManager key for the disabled text colour, read on every paintText call; while null,
     * CommonButton.defaultDisabledFG is used.
     */
    private String lafPropertyDisabledForeground;
    /**
     * Theme manager key for the font. Field initializers run after the superclass constructor
     * returns, so this is already set when init calls decorateZoom.
     */
    private String lafPropertyFont = "CommonCheckBox.font";

	public CommonCheckBox() {
		super();
        init();
	}

	public CommonCheckBox(String text) {
	    this(text, false);
        init();
	}

	public CommonCheckBox(String text, boolean selected) {
		super(text, selected);
        init();
	}

	/**
	 * init runs after the action has been applied, so the theme icons replace any icon the action
	 * supplied.
	 */
	public CommonCheckBox(AbstractAction action) {
		super(action);
        init();
	}

    @Override
    public CommonToolTip createToolTip() {
        return new CommonToolTip(this);
    }

    @Override
    public void setAllSizes(Dimension dimension) {
        setMinimumSize(dimension);
        setPreferredSize(dimension);
        setMaximumSize(dimension);
        setSize(dimension);
    }

    private void init() {
        // The box takes no keyboard focus by default, so paintFocus only draws for a box that a
        // caller has made focusable again.
        setFocusable(false);
        // Orientation follows the default locale, so in a right-to-left locale the icon sits to
        // the right of the text.
        setComponentOrientation(ComponentOrientation.getOrientation(JComponent.getDefaultLocale()));
        // One icon per button state: the unchecked and checked images, each in a normal, disabled
        // and hover variant, all with a null type parameter.
        setIcon(new ResizableIcon("checkbox_unchecked.png", ImageFactory.ImageType.PLATFORM_THEME_APPLICABLE, null));
        setDisabledIcon(new ResizableIcon("checkbox_unchecked.png", ImageFactory.ImageType.DISABLED, null));
        setSelectedIcon(new ResizableIcon("checkbox_checked.png", ImageFactory.ImageType.PLATFORM_THEME_APPLICABLE, null));
        setDisabledSelectedIcon(new ResizableIcon("checkbox_checked.png", ImageFactory.ImageType.DISABLED, null));
        setRolloverIcon(new ResizableIcon("checkbox_unchecked.png", ImageFactory.ImageType.HOVER, null));
        setRolloverSelectedIcon(new ResizableIcon("checkbox_checked.png", ImageFactory.ImageType.HOVER, null));
        decorateZoom();
    }

    @Override
    public void updateUI() {
        // Bypasses the look and feel's delegate and installs the shared CommonCheckBoxUI. This
        // also runs inside the superclass constructor, while lafPropertyForeground is still null,
        // so the fallback foreground is used there.
        setUI(CommonCheckBoxUI.createUI(this));
    }

    private void decorateZoom() {
        IAppearanceThemeManager themeManager = UICoreServiceProvider.getAppearanceThemeManager();
        // Resolves the font again on every call; applyZoomMode and setLafPropertyFont both rely on
        // this.
        setFont(themeManager.getFont(lafPropertyFont));
    }

    // ---------------------------------------------------------------------
    // IAppearanceThemeObservable implementation
    // ---------------------------------------------------------------------

    @Override
    public void applyNewTheme() {
        // Reinstalls the shared UI so that margin, foreground and text shift offset are read again
        // under the new theme; icons and font are not set again here.
        updateUI();
    }

    @Override
    public void applyZoomMode() {
        decorateZoom();
    }

    // ---------------------------------------------------------------------
    // Configuration from outside
    // ---------------------------------------------------------------------

    public void setLafPropertyForeground(String lafPropertyForeground) {
        this.lafPropertyForeground = lafPropertyForeground;
        // Applied at once, and also kept so that installDefaults reapplies this colour after each
        // theme change instead of the default foreground.
        setForeground(UIManager.getColor(lafPropertyForeground));
    }

    public String getLafPropertyForeground() {
        return lafPropertyForeground;
    }

    public void setLafPropertyDisabledForeground(String lafPropertyDisabledForeground) {
        // Only stored; it takes effect on the next repaint, when paintText reads it.
        this.lafPropertyDisabledForeground = lafPropertyDisabledForeground;
    }

    public String getLafPropertyDisabledForeground() {
        return lafPropertyDisabledForeground;
    }

    public void setLafPropertyFont(String lafPropertyFont) {
        this.lafPropertyFont = lafPropertyFont;
        decorateZoom();
    }

    public void setLafPropertyIconSettings(ImageFactory.ImageType imageType, Object parameterForImageType, boolean withHover) {
        // Only the normal and selected icons use the given type and parameter; the disabled pair
        // always uses DISABLED.
        setIcon(new ResizableIcon("checkbox_unchecked.png", imageType, parameterForImageType));
        setDisabledIcon(new ResizableIcon("checkbox_unchecked.png", ImageFactory.ImageType.DISABLED, null));
        setSelectedIcon(new ResizableIcon("checkbox_checked.png", imageType, parameterForImageType));
        setDisabledSelectedIcon(new ResizableIcon("checkbox_checked.png", ImageFactory.ImageType.DISABLED, null));
        if (withHover) {
            setRolloverIcon(new ResizableIcon("checkbox_unchecked.png", ImageFactory.ImageType.HOVER, null));
            setRolloverSelectedIcon(new ResizableIcon("checkbox_checked.png", ImageFactory.ImageType.HOVER, null));
        } else {
            // Without hover, both rollover icons are cleared and rollover is switched off.
            setRolloverIcon(null);
            setRolloverSelectedIcon(null);
            setRolloverEnabled(false);
        }
        decorateZoom();
    }

    /**
     * Common {@link ButtonUI button UI} used to draw check boxes.
     */
    private static class CommonCheckBoxUI extends BasicToggleButtonUI {

        /**
         * Lazily created single instance shared by every CommonCheckBox; it holds no per-box state
         * and reads such state from the button on each call.
         */
        private static ButtonUI ui;

        /**
         * Returns the UI instance shared by all check boxes.
         */
        @SuppressWarnings("UnusedParameters")
        public static ComponentUI createUI(JComponent b) {
            if(ui == null) {
                ui = new CommonCheckBoxUI();
            }
            return ui;
        }

        /**
         * Uses the "CheckBox." property prefix on macOS.
         */
        protected String getPropertyPrefix() {
            // On macOS the standard CheckBox keys are read; elsewhere the superclass prefix is
            // used. installDefaults builds the textShiftOffset key from this prefix.
            if(LookAndFeelSpecific.MACOS) {
                return "CheckBox.";
            } else {
                return super.getPropertyPrefix();
            }
        }

        protected void installDefaults(AbstractButton b) {
            // super.installDefaults is not called, so only the values set here are installed.
            String pp = getPropertyPrefix();
            defaultTextShiftOffset = UIManager.getInt(pp + "textShiftOffset");
            b.setOpaque(false);
            // A margin that a caller set explicitly is kept; only a missing margin or one supplied
            // by the look and feel is replaced.
            if (b.getMargin() == null || (b.getMargin() instanceof UIResource)) {
                b.setMargin(UIManager.getInsets("CommonCheckBox.insets"));
            }
            // The cast holds because this private delegate is installed only by
            // CommonCheckBox.updateUI.
            String lafPropertyFg = ((CommonCheckBox) b).getLafPropertyForeground();
            b.setForeground(UIManager.getColor(lafPropertyFg != null ? lafPropertyFg : "CommonCheckBox.foreground"));
            b.setIconTextGap(4);
        }

        /**
         * Nothing is restored when the delegate is removed; the next installDefaults overwrites
         * these values.
         */
        protected void uninstallDefaults(AbstractButton b) {
        }

        protected void paintText(Graphics g, AbstractButton b, Rectangle textRect, String text) {
            // Paints on a copy of the graphics so that the hints and colour do not leak into the
            // rest of the button's painting; the copy is disposed at the end.
            Graphics2D g2d = (Graphics2D) g.create();
            g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
            g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            FontMetrics fm = g2d.getFontMetrics();
            int x = textRect.x + getTextShiftOffset();
            // The baseline is the top of the text rectangle plus the font ascent. For example, y 3
            // with ascent 12 and no shift gives 15; the shift offset moves the text by the same
            // amount on both axes.
            int y = textRect.y + fm.getAscent() + getTextShiftOffset();
            String lafPropertyDisabledFg = ((CommonCheckBox) b).getLafPropertyDisabledForeground();
            // Disabled text uses the box's own key, or CommonButton.defaultDisabledFG when none is
            // set; enabled text uses the component foreground.
            Color fg = b.isEnabled() ? b.getForeground() : UIManager.getColor(lafPropertyDisabledFg == null
                    ? "CommonButton.defaultDisabledFG" : lafPropertyDisabledFg);
            g2d.setColor(fg);
            // The string is drawn directly, so no mnemonic underline is painted.
            g2d.drawString(text, x, y);
            g2d.dispose();
        }

        protected void paintFocus(Graphics g, AbstractButton b, Rectangle viewRect, Rectangle textRect, Rectangle iconRect) {
            g.setColor(UIManager.getColor("CommonCheckBox.focusColor"));

            // The dashed rectangle starts 2 pixels left of the text and normally ends 2 pixels
            // past it (width plus 4). When the text reaches the button's right edge, the rectangle
            // ends exactly at that edge. For example, with button width 80 and text at x 20 of
            // width 60, it spans 18 to 80.
            int add = 4;
            if (b.getWidth() <= textRect.x + textRect.width) {
                add = 2;
            }
            BasicGraphicsUtils.drawDashedRect(g, textRect.x - 2, textRect.y, textRect.width + add, textRect.height);
        }

    }

}
