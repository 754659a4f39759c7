/*
 * Toolbar toggle button that fills its own background and swaps among regular, hover and pressed
 * borders as the mouse enters, leaves, presses and releases, and as selection changes. The entered
 * and pressed flags are shared by the mouse listener, paint and setSelected. Border and background
 * colours come from UIManager keys, and the size is the base size multiplied by the current zoom
 * ratio. applyNewTheme rebuilds the borders and applyZoomMode recomputes the size.
 */
package com.dalralix.ui.components.togglebutton;

import com.dalralix.service.IAppearanceThemeManager;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.CommonUIComponent;
import com.dalralix.ui.components.IAppearanceThemeObservable;
import com.dalralix.ui.components.button.CommonToolbarButton;
import com.dalralix.ui.components.tooltip.CommonToolTip;
import com.dalralix.ui.l10n.components.JLocalizableToggleButton;
import com.dalralix.ui.laf.ResizableIcon;
import com.dalralix.util.ImageFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JToolTip;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class CommonToolbarToggleButton extends JLocalizableToggleButton implements CommonUIComponent, IAppearanceThemeObservable {

    private static final long serialVersionUID = -2416942008848007704L;
    
    boolean entered = false;
    boolean pressed = false;
    
    /**
     * regularBorder is made in init; hoverBorder and pressedBorder are built later by
     * decorateThemeSpecific and are rebuilt on each theme change.
     */
    Border regularBorder;
    Border hoverBorder;
    Border pressedBorder;
    
    private String themePropertyBackground = null;
                
    protected Dimension originalSize;
    protected boolean autoScale = true;
    
    
    public CommonToolbarToggleButton() {
        // With one argument this resolves to the Icon constructor, giving a button without an
        // icon.
        this(null);
    }
    
    public CommonToolbarToggleButton(Icon icon, Dimension size) {
        this(icon);
        // Runs after init, so the given size replaces the default base size.
        this.setAllSizes(size);
    }
    
    public CommonToolbarToggleButton(Icon icon) {
        super(icon);
        init();
    }
    
    private void init() {
        setFocusable(false);
        // The content area is not filled because paint draws the background itself.
        setContentAreaFilled(false);
        
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                pressed = true;
                if (isEnabled()){
                    setBorder(pressedBorder);
                }
            }
            
            @Override
            public void mouseReleased(MouseEvent e) {
                pressed = false;
                // A button that is selected after the release keeps the pressed border.
                if (isEnabled() && !isSelected()){
                    setBorder(entered ? hoverBorder : regularBorder);
                }
            }
            
            @Override
            public void mouseEntered(MouseEvent e) {
                entered = true;
                if (isEnabled()){
                    // Entering shows hover only when the button is neither selected nor held down;
                    // otherwise it shows pressed.
                    setBorder(!isSelected() && !pressed ? hoverBorder : pressedBorder);
                }
            }
            
            @Override
            public void mouseExited(MouseEvent e) {
                entered = false;
                if (isEnabled()) {
                    // Leaving while held down but unselected shows hover; selected shows pressed;
                    // otherwise regular.
                    setBorder(isSelected() ? pressedBorder : pressed ? hoverBorder : regularBorder);
                }
            }
        });
        
        regularBorder = BorderFactory.createEmptyBorder(1, 1, 0, 0);
        setBorder(regularBorder);
        originalSize = CommonToolbarButton.DEFAULT_SIZE;
        
        this.decorateThemeSpecific();
        this.decorateFonts();
    }
         
    public void paint(Graphics g) {
        // Drawing on a copy keeps the colour change off the caller's Graphics; the copy is
        // disposed after the superclass paints.
        Graphics2D g2d = (Graphics2D) g.create();
        
        if (isSelected()) {
            g2d.setColor(UIManager.getColor( "CommonButton.toolbarToggleSelectedBG"));
        } else if (entered && !isSelected() && isEnabled()) {
            g2d.setColor(UIManager.getColor( "CommonButton.toolbarHoverBG"));
        } else {                
            g2d.setColor(UIManager.getColor( "CommonButton.toolbarBG"));
        }
        // The fill leaves a 1-pixel margin on each side; a 24 by 24 button gets a 22 by 22 fill at
        // (1, 1), with the icon and border painted over it.
        g2d.fillRect(1, 1, getWidth()-2, getHeight()-2);        
                                
        super.paint(g2d);                
        g2d.dispose();
    }
    
    
    
    public void setAllSizes(Dimension size) {
        // The stored base size is what gets scaled, so zoom changes never compound earlier
        // scaling.
        this.originalSize = size;
        
        decorateFonts();
    }
        
    @Override
    public JToolTip createToolTip() {
        return new CommonToolTip(this);
    }
    
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Selected uses the pressed border; otherwise hover if the pointer is inside, else
        // regular.
        setBorder(selected ? pressedBorder : entered ? hoverBorder : regularBorder);        
    }
    
    
    private void decorateThemeSpecific() {
        // The background is reapplied only when a theme key was set through
        // setThemePropertyBackground.
        if (themePropertyBackground != null ) super.setBackground(UIManager.getColor(themePropertyBackground));
        
        Color light = UIManager.getColor("CommonButton.borderLight");
        Color dark = UIManager.getColor("CommonButton.borderDark");

        // Hover draws light top and left and dark bottom and right lines for a raised edge;
        // pressed swaps them for a sunken edge.
        Border hoverLineBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 1, 0, 0, light),
                                                                    BorderFactory.createMatteBorder(0, 0, 1, 1, dark));

        Border pressedLineBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, light),
                                                                      BorderFactory.createMatteBorder(1, 1, 0, 0, dark));
        
        hoverBorder = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 0, 1, 1), hoverLineBorder);
        
        // Total insets are top 1, left 1, bottom 2, right 2 for hover and top 2, left 2, bottom 1,
        // right 1 for pressed, so pressed content shifts 1 pixel right and down. Because pressed
        // wraps regularBorder, init must create regularBorder before this runs.
        pressedBorder = BorderFactory.createCompoundBorder(regularBorder, pressedLineBorder);
        
        // Unselected buttons keep their current border object until the next mouse or selection
        // change.
        if (isSelected()) {
            setBorder(pressedBorder);
        } 
    }
    
    private void decorateFonts() {
        IAppearanceThemeManager themeManager = UICoreServiceProvider.getAppearanceThemeManager();
        float ratio = themeManager.getCurrentZoomMode().getRatio();        
                      
        if (autoScale && originalSize != null) {
            // Casting truncates: a base width of 25 at ratio 1.25 gives 31.25, so 31.
            Dimension size = new Dimension((int)(originalSize.width*ratio), (int)(originalSize.height*ratio));
            setSize(size);
            setPreferredSize(size);
            setMinimumSize(size);
            setMaximumSize(size);      
        }
    }
    
    
    public void applyNewTheme() {
        decorateThemeSpecific();        
    }
    
    public void applyZoomMode() {               
        decorateFonts();        
    }

    public void setThemePropertyBackground(String themePropertyBackground) {
        this.themePropertyBackground = themePropertyBackground;
        super.setBackground(UIManager.getColor(themePropertyBackground));
    }

    public void setAutoScale(boolean autoScale) {
        this.autoScale = autoScale;
        // Turning scaling off keeps the sizes already set.
        if (autoScale) decorateFonts();
    }
    
    public void setResizableIcon(String resizableIconName, boolean withHover) {
        setResizableIcon(resizableIconName, null, withHover);
    }
    
    public void setResizableIcon(String resizableIconName, String resizableSelectedIconName, boolean withHover) {        
        setResizableIcon(resizableIconName, resizableSelectedIconName, ImageFactory.ImageType.PLATFORM_THEME_APPLICABLE, withHover, ImageFactory.DEFAULT_IMAGE_RATIO);
    }
    
    public void setResizableIcon(String resizableIconName, String resizableSelectedIconName, ImageFactory.ImageType imageType, boolean withHover, float initImageRatio) {
        // Every icon comes from the same name with a different image type; rollover icons are set
        // only with withHover, and selected icons only when a selected name is given, otherwise
        // any earlier selected icons remain.
        setIcon(new ResizableIcon(resizableIconName, imageType, null, initImageRatio));                
        setDisabledIcon(new ResizableIcon(resizableIconName, ImageFactory.ImageType.DISABLED, null, initImageRatio));
        if(withHover) setRolloverIcon(new ResizableIcon(resizableIconName, ImageFactory.ImageType.HOVER, null, initImageRatio));
                
        if(resizableSelectedIconName != null){
            setSelectedIcon(new ResizableIcon(resizableSelectedIconName, imageType, null, initImageRatio));          
            setDisabledSelectedIcon(new ResizableIcon(resizableSelectedIconName, ImageFactory.ImageType.DISABLED, null, initImageRatio));
            if(withHover) setRolloverSelectedIcon(new ResizableIcon(resizableSelectedIconName, ImageFactory.ImageType.HOVER, null, initImageRatio));
        }
        
    }

}
