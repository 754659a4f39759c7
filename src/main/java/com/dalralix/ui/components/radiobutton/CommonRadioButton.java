package com.dalralix.ui.components.radiobutton;

import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.CommonUIComponent;
import com.dalralix.ui.components.IAppearanceThemeObservable;
import com.dalralix.ui.components.tooltip.CommonToolTip;
import com.dalralix.ui.laf.ResizableIcon;
import com.dalralix.util.ImageFactory;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JToolTip;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicToggleButtonUI;

/**
 * Radio button with theme-dependent icons, foreground, font and an optional dashed focus border.
 * See {@link #CommonRadioButton()} for the installed {@link Icon}s.
 */
public class CommonRadioButton extends JRadioButton implements CommonUIComponent, IAppearanceThemeObservable {

    /**
     * Property name from which the foreground of this component is taken. See:
     * <ul>
     * <li>{@link #setLafPropertyForeground(String)}</li>
     * </ul>
     */
    protected String lafPropertyForeground;

    /**
     * Property name from which the disabled foreground of this component is taken. See:
     * <ul>
     * <li>{@link #setLafPropertyDisabledForeground(String)}</li>
     * </ul>
     */
    protected String lafPropertyDisabledForeground;


    /**
     * Enables the dashed focus border; only read when focus changes and when the border is
     * painted.
     */
    private boolean borderOnFocusMode = false;
    /**
     * True while the focus border should be drawn: set on a focus gain that did not follow a mouse
     * press, cleared on focus loss or mouse press.
     */
    private boolean borderDrawingOnFocus = false;
    /**
     * Set by a mouse press so that the focus gain that follows it draws no border.
     */
    private boolean ignoreBorderDrawingOnFocus = false;

    private boolean showRadioIcon = true;


    /**
     * Default:
     * <ul>
     * <li>{@link Icon} for RadioButton is used/installed : radio_unchecked.png</li>
     * <li>(disabled unchecked) {@link Icon} for RadioButton is used/installed : radio_unchecked.png</li>
     * <li>(checked) {@link Icon} for RadioButton is used/installed : radio_checked.png</li>
     * <li>(checked) disabled {@link Icon} for RadioButton is used/installed : radio_checked.png</li>
     * <li>(hover) {@link Icon} for RadioButton is used/installed : radio_unchecked.png</li>
     * <li>(checked hover) {@link Icon} for RadioButton is used/installed : radio_checked.png</li>
     * </ul>
     */
    public CommonRadioButton() {
        // JRadioButton's constructor has already called updateUI(), while lafPropertyForeground
        // was still null, so the default foreground key was used.
        init();
    }

    /**
     * Same as {@link #CommonRadioButton()} but allows to set the text of the button.
     * 
     * @param text button's text
     * @see #CommonRadioButton()
     */
    public CommonRadioButton(String text) {
        super(text);
        init();
    }


    /**
     * Same as {@link #CommonRadioButton()} but allows to set the text and the selected state of the button.
     * 
     * @param text button's text
     * @param selected button's selected state, if true the button is in a checked state
     * @see #CommonRadioButton()
     */
    public CommonRadioButton(String text, boolean selected) {
        super(text, selected);
        init();
    }

    /**
     * In border-on-focus mode paints a dashed border right of the icon while the component has focus;
     * otherwise paints the regular border.
     */
    @Override
    protected void paintBorder(Graphics g) {
        if (borderOnFocusMode) {
            if (borderDrawingOnFocus) {
                String lafPropertyFocusColor = "CommonCheckBox.focusColor";
                Color focusColor = UIManager.getColor(lafPropertyFocusColor);
                Border border = BorderFactory.createDashedBorder(focusColor);
                // Offset = icon-text gap + left inset + icon width, so the border starts just left
                // of the text; e.g. gap 4, inset 2, icon 16 gives 22, then 21.
                int borderOffset = 0;
                
                // The rollover icon's width is taken as the icon width.
                Icon rolloverIcon = getRolloverIcon();
                
                Insets insets = getInsets();
                borderOffset += getIconTextGap();
                if (insets != null) {
                    borderOffset += insets.left;
                }
                if (rolloverIcon != null) {
                    borderOffset += rolloverIcon.getIconWidth();
                }
                // Decrement only when positive so the offset never goes negative; the border then
                // starts one pixel further left.
                if (borderOffset > 0) {
                    borderOffset--;
                }
                // The border runs from the offset to the right edge, over the full height.
                border.paintBorder(this, g, borderOffset, 0, getWidth() - borderOffset, getHeight());
            } else {
                super.paintBorder(g);
            }
        } else {
            super.paintBorder(g);
        }
    }

    /**
     * No repaint here; the mode takes effect at the next focus event, and only if the button has
     * been made focusable.
     */
    public void setBorderOnFocusMode(boolean borderOnFocusMode) {
        this.borderOnFocusMode = borderOnFocusMode;
    }

    @Override
    public void setAllSizes(Dimension size) {
        // Min, preferred and max are all pinned, so layout managers cannot resize the button.
        setMinimumSize(size);
        setPreferredSize(size);
        setMaximumSize(size);
        setSize(size);
    }

    /**
     * Not focusable by default.
     */
    private void init() {
        // With focus off, the focus-border mode never draws until setFocusable(true) is called.
        setFocusable(false);
        
        setComponentOrientation(ComponentOrientation.getOrientation(JComponent.getDefaultLocale()));
        
        // Each state gets its own image type: normal, DISABLED and HOVER variants of the same two
        // images.
        setIcon(new ResizableIcon("radio_unchecked.png", ImageFactory.ImageType.PLATFORM_THEME_APPLICABLE, null));
        setDisabledIcon(new ResizableIcon("radio_unchecked.png", ImageFactory.ImageType.DISABLED, null));
        
        setSelectedIcon(new ResizableIcon("radio_checked.png", ImageFactory.ImageType.PLATFORM_THEME_APPLICABLE, null));
        setDisabledSelectedIcon(new ResizableIcon("radio_checked.png", ImageFactory.ImageType.DISABLED, null));
        
        setRolloverIcon(new ResizableIcon("radio_unchecked.png", ImageFactory.ImageType.HOVER, null));
        setRolloverSelectedIcon(new ResizableIcon("radio_checked.png", ImageFactory.ImageType.HOVER, null));
        
        // Listeners are added once here, not in updateUI(), so UI or theme changes do not
        // duplicate them.
        addListeners();
    }
    
    @Override
    public void updateUI() {
        setUI(new CommonRadioButtonUI());
        
        // Set after setUI() so the defaults the UI installs cannot make the button opaque again.
        setOpaque(false);
        
        decorateThemeSpecific();
        decorateFonts();
    }

    private void decorateThemeSpecific() {
        setMargin(UIManager.getInsets("CommonRadioButton.insets"));
        // Uses the configured key, or "CommonRadioButton.foreground" while none is set.
        setForeground(UIManager.getColor(getLafPropertyForeground()));
    }
    
    private void decorateFonts() {
        // The font comes from the theme manager, so it follows the zoom mode; applyZoomMode()
        // reads it again.
        Font font = UICoreServiceProvider.getAppearanceThemeManager().getFont("CommonRadioButton.font");
        setFont(font);
    }
    
    private void addListeners() {
        addFocusListener(new FocusListener() {
            @Override
            public void focusLost(FocusEvent e) {
                if (borderOnFocusMode) {
                    borderDrawingOnFocus = false;
                    repaint();
                }
                
            }
            
            @Override
            public void focusGained(FocusEvent e) {
                // focus gained through a mouse press draws no focus border
                if (ignoreBorderDrawingOnFocus) {
                    // Cleared here, so only the one focus gain right after a press is skipped.
                    ignoreBorderDrawingOnFocus = false;
                    return;
                }
                if (borderOnFocusMode) {
                    borderDrawingOnFocus = true;
                    repaint();
                }
            }
        });
        
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // A press hides the border at once; it runs before the focus gain the press
                // causes.
                borderDrawingOnFocus = false;
                ignoreBorderDrawingOnFocus = true;
            };
        });
    }

    @Override
    public void applyNewTheme() {
        // A theme change refreshes margin and foreground only; the font is left to
        // applyZoomMode().
        decorateThemeSpecific();
    }

    @Override
    public void applyZoomMode() {
        decorateFonts();
    }

    public void setLafPropertyForeground(String lafPropertyForeground) {
        this.lafPropertyForeground = lafPropertyForeground;
        // The color is applied at once; a later theme change reads this key again.
        setForeground(UIManager.getColor(lafPropertyForeground));
    }

    public String getLafPropertyForeground() {
        return lafPropertyForeground != null
                ? lafPropertyForeground
                : "CommonRadioButton.foreground";
    }

    public void setShowRadioIcon(boolean showRadioIcon) {
        this.showRadioIcon = showRadioIcon;
        repaint();
    }

    @Override
    public Icon getIcon() {
        // The Basic UI lays out and paints the state icons only when getIcon() is non-null, so
        // null hides every state's icon and its space.
        return showRadioIcon ? super.getIcon() : null;
    }

    @Override
    public JToolTip createToolTip() {
        return new CommonToolTip(this);
    }
    
    private class CommonRadioButtonUI extends BasicToggleButtonUI {
        CommonRadioButtonUI() {
        }

        @Override
        protected void paintText(Graphics g, AbstractButton b, Rectangle textRect, String text) {
            // Hints are set on a copy, which is disposed at the end, so they do not leak into the
            // caller's Graphics.
            Graphics2D g2d = (Graphics2D) g.create();

            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);

            FontMetrics fm = g2d.getFontMetrics();

            int x = textRect.x + getTextShiftOffset();
            // Baseline = top of the text rectangle + ascent; the shift offset moves the text while
            // the button is pressed.
            int y = textRect.y + fm.getAscent() + getTextShiftOffset();

            // The cast holds because this UI is only installed by CommonRadioButton.updateUI().
            // The disabled color is read from UIManager on every paint.
            g2d.setColor(b.isEnabled() ? b.getForeground() : UIManager.getColor(((CommonRadioButton)b).getLafPropertyDisabledForeground()));
            g2d.drawString(text, x, y);

            g2d.dispose();
        }
    }

    public void setLafPropertyDisabledForeground(String lafPropertyDisabledForeground) {
        // No repaint; the new key is used from the next paint on.
        this.lafPropertyDisabledForeground = lafPropertyDisabledForeground;
    }

    public String getLafPropertyDisabledForeground() {
        return lafPropertyDisabledForeground != null
                ? lafPropertyDisabledForeground
                : "CommonButton.defaultDisabledFG";
    }
}
