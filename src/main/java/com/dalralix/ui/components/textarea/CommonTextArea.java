/*
 * Themed multi-line text area whose colours, border and font come from look-and-feel keys and the
 * appearance theme manager. updateUI, theme changes and each colour-key setter rerun the same
 * decoration, so overrides made through the setters survive theme switches; zoom changes redo only
 * the font. While the area has focus, its border is swapped for a focus-coloured one, and the
 * previous border is restored on focus loss. Each colour key falls back to a CommonTextField
 * default while its override is null.
 */
package com.dalralix.ui.components.textarea;

import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.CommonUIComponent;
import com.dalralix.ui.components.CommonUIConstants;
import com.dalralix.ui.components.IAppearanceThemeObservable;
import com.dalralix.ui.components.IBorderCreator;
import com.dalralix.ui.components.tooltip.CommonToolTip;
import com.dalralix.util.GuiUtils;

import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * CommonTextArea
 */
public class CommonTextArea extends JTextArea implements CommonUIComponent, IAppearanceThemeObservable {

    /**
     * Rebuilt on each decoration and installed only while the area has focus.
     */
    private Border focusedBorder;
    private String lafPropertyBackground;
    private String lafPropertyForeground;
    private String lafPropertyDisabledBackground;
    private String lafPropertyDisabledForeground;
    /**
     * When set, it supplies the unfocused border in place of the default line border.
     */
    private IBorderCreator customBorderCreator;
    

    public CommonTextArea() {
        UICoreServiceProvider.getAppearanceThemeManager().addAppearanceThemeChangeListener( this );
        init();

        addFocusListener( new FocusAdapter() {

            private Border unfocusedBorder;

            @Override
            public void focusGained(FocusEvent e) {
                // Captures whatever border is current when focus arrives, so a custom or themed
                // border comes back on focus loss.
                unfocusedBorder = getBorder();
                setBorder(focusedBorder);
            }

            @Override
            public void focusLost(FocusEvent e) {
                setBorder(unfocusedBorder);
            }
        });
    }

    private void init() {
        setOpaque(true);

        // Orientation follows the default locale, and the action that toggles orientation is
        // removed so a key binding cannot flip it.
        setComponentOrientation(ComponentOrientation.getOrientation(JComponent.getDefaultLocale()));
        GuiUtils.removeFromActionMap(this, "toggle-componentOrientation");
    }

    @Override
    public void updateUI() {
        // The JTextArea constructor already calls updateUI, so this decoration first runs before
        // any setter, with every colour key at its default and no custom border creator.
        super.updateUI();

        setMargin(CommonUIConstants.DEFAULT_COMPONENT_INSETS);

        decorateThemeSpecific();
        decorateFonts();
    }

    private void decorateThemeSpecific() {
        // Focus border: a line in the focused colour plus 3 pixels of left padding, matching the
        // padding of the default unfocused border.
        focusedBorder = BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder( UIManager.getColor("CommonBorder.focusedColor") ),
                BorderFactory.createEmptyBorder( 0, 3, 0, 0 )
        );
        Border border;
        if (customBorderCreator == null) {
            border = BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder( UIManager.getColor("CommonBorder.lineColor") ),
                BorderFactory.createEmptyBorder(0, 3, 0, 0)
            );
        } else {
            border = customBorderCreator.createBorder();
        }
        setBorder(border);
        
        setForeground(UIManager.getColor(getLafPropertyForeground()));
        // Background depends on the enabled state here and again in setEnabled, so either path
        // gives the same colour.
        if (isEnabled()) {
            setBackground(UIManager.getColor(getLafPropertyBackground()));
        } else {
            setBackground(UIManager.getColor(getLafPropertyDisabledBackground()));
        }
        setDisabledTextColor(UIManager.getColor(getLafPropertyDisabledForeground()));
        setCaretColor(UIManager.getColor(getLafPropertyForeground()));

        setSelectionColor(UIManager.getColor("CommonTextField.selectionBackground"));
        setSelectedTextColor(UIManager.getColor("CommonTextField.selectionForeground"));
    }

    private void decorateFonts(){
        final Font font = UICoreServiceProvider.getAppearanceThemeManager().getFont("CommonTextField.font"); 
        setFont(font);
    }


    @Override
    public CommonToolTip createToolTip() {
        return new CommonToolTip(this);
    }

    @Override
    public void setBorder(final Border border) {
        super.setBorder( border );
    }

    @Override
    public String getName() {
        // Fixed name, the same for every instance.
        return "COMMON_TEXT_AREA";
    }

    @Override
    public void setAllSizes(Dimension size){
        setMinimumSize(size);
        setPreferredSize(size);
        setSize(size);
        setMaximumSize(size);
    }

    @Override
    public void applyNewTheme() {
        decorateThemeSpecific();
    }

    @Override
    public void applyZoomMode() {
        decorateFonts();
    }

    public void setLafPropertyBackground(String lafProperty) {
        // Each setter stores the key and redecorates at once; passing null restores the default
        // key returned by the getter.
        lafPropertyBackground = lafProperty;
        decorateThemeSpecific();
    }

    public String getLafPropertyBackground() {
        return lafPropertyBackground != null ? lafPropertyBackground : "CommonTextField.background";
    }

    public void setLafPropertyForeground(String lafProperty) {
        lafPropertyForeground = lafProperty;
        decorateThemeSpecific();
    }

    public String getLafPropertyForeground() {
        return lafPropertyForeground != null ? lafPropertyForeground : "CommonTextField.foreground";
    }

    public void setLafPropertyDisabledBackground(String lafProperty) {
        lafPropertyDisabledBackground = lafProperty;
        decorateThemeSpecific();        
    }
    
    public String getLafPropertyDisabledBackground() {
        return lafPropertyDisabledBackground != null ? lafPropertyDisabledBackground : "CommonTextField.disabledBackground";
    }
    
    public void setLafPropertyDisabledForeground(String lafProperty) {
        lafPropertyDisabledForeground = lafProperty;
        decorateThemeSpecific();      
    }
    
    public String getLafPropertyDisabledForeground() {
        return lafPropertyDisabledForeground != null ? lafPropertyDisabledForeground : "CommonTextField.disabledForeground";
    } 

    public void setCustomBorderCreator(IBorderCreator borderCreator) {
        this.customBorderCreator = borderCreator;
        // A new creator's border is applied immediately; setting null keeps the current border
        // until the next decoration rebuilds the default.
        if (borderCreator != null) super.setBorder(borderCreator.createBorder());
    }    
    
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Only the background changes with the enabled state; disabled text uses the colour set
        // through setDisabledTextColor.
        if (enabled) {
            setBackground(UIManager.getColor(getLafPropertyBackground()));
        } else {
            setBackground(UIManager.getColor(getLafPropertyDisabledBackground()));
        }
    }
}
