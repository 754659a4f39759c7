/*
 * A Swing submenu that takes its colors, fonts, border and popup painting from UIManager and the
 * appearance theme manager, and re-applies them when the theme or zoom changes. Each constructor
 * runs init, which installs a listener that swaps in the rollover icon while the menu is selected,
 * then calls decorateFonts; updateUI installs CommonMenuUI and then decorateThemeSpecific. setIcon
 * records originalIcon so the listener can restore it. getPopupMenuOrigin sets fakeParent for the
 * length of its run so that getParent reports the enclosing JPopupMenu instead of a panel, and it
 * can shift the submenu up to fit the screen.
 */
package com.dalralix.ui.components.popup;

import com.dalralix.service.IAppearanceThemeManager;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.CommonUIComponent;
import com.dalralix.ui.components.IAppearanceThemeObservable;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.components.tooltip.CommonToolTip;
import com.dalralix.ui.l10n.components.JLocalizableMenu;
import com.dalralix.ui.laf.ArabicFlipIcon;
import com.dalralix.util.ImageFactory;

import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolTip;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.PopupMenuUI;

public class CommonMenu extends JLocalizableMenu implements CommonUIComponent, IAppearanceThemeObservable {

    /**
     * The three arrow icons load the same image with different ImageType values and color keys,
     * for the normal, selected and disabled states.
     */
    static final Icon TRIANGLE_ARROW = new ArabicFlipIcon( ImageFactory.getIcon("dds4/triangle_arrow.png",
                                                                  ImageFactory.ImageType.PLATFORM_THEME_APPLICABLE, "CustomIcons.menuGreyShiftPercent") );

    static final Icon TRIANGLE_ARROW_SELECTED = new ArabicFlipIcon(
                                                    ImageFactory.getIcon( "dds4/triangle_arrow.png",
                                                                          ImageFactory.ImageType.REPLACE_ALL_COLORS, "CustomIcons.hoverMenu" ));

    public static final Icon TRIANGLE_ARROW_DISABLED = new ArabicFlipIcon(
           ImageFactory.getIcon( "dds4/triangle_arrow.png", ImageFactory.ImageType.DISABLED, "CustomIcons.menuGreyShiftPercent" ) );

    /**
     * Listeners are called from setPopupMenuVisible; the getter hands out this same list, not a
     * copy.
     */
    private List<MenuWillBecomeVisibleListener> menuWillBecomeVisibleListeners = new ArrayList<>();

    /**
     * When true, getParent skips a JPanel or TransparentPanel parent and reports the nearest
     * JPopupMenu ancestor; within this class it is set only while getPopupMenuOrigin runs.
     */
    boolean fakeParent = false;

    /**
     * The last icon given to setIcon; the change listener shows the rollover icon through
     * super.setIcon, so this field keeps the icon to restore on deselection.
     */
    private Icon originalIcon;
    /**
     * Name, ratio and hover flag are kept so that decorateFonts can rebuild both icons at the
     * current zoom.
     */
    private String resizableIconName;
    private float initIconRatio;
    private boolean hover = false;
    /**
     * Recomputed by decorateFonts as 26 times the zoom ratio, e.g. ratio 1.5 gives 39.
     */
    private int preferredHeight = 26;

    public CommonMenu() {
        // Each constructor calls init after the superclass constructor has run.
        init();
    }

    public CommonMenu(String titleLocalizationKey, Icon icon) {
        super(titleLocalizationKey, icon);
        init();
    }

    public CommonMenu(Action action) {
        super(action);
        init();
    }

    public CommonMenu(String text) {
        super(text);
        init();
    }

    /**
     * Null means getLafPropertyForeground falls back to "CommonMenu.foreground".
     */
    protected String lafPropertyForeground;
    /**
     * Key looked up through the theme manager; if it is null, decorateFonts leaves the font alone.
     */
    protected String lafPropertyFont = "CommonMenu.font";

    @Override
    public void addSeparator() {
        add(new CommonSeparator());
    }

    @Override
    public void setAllSizes(Dimension dim) {
        // Fixed sizes are refused; size comes from getPreferredSize, and decorateFonts clears any
        // explicit sizes.
        throw new UnsupportedOperationException();
    }

    private void init() {
        setRolloverEnabled(true);
        // Orientation follows the default locale, so right-to-left locales lay the menu out
        // mirrored.
        setComponentOrientation(ComponentOrientation.getOrientation(JComponent.getDefaultLocale()));
        addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                JMenu item = (JMenu) e.getSource();
                // Shows the rollover icon only while the menu is selected and one exists,
                // otherwise originalIcon; super.setIcon is used so originalIcon stays unchanged.
                CommonMenu.super.setIcon((item.isSelected() && getRolloverIcon() != null) ? getRolloverIcon() : originalIcon);
            }
        });
        // Runs last, so the font, icons and height reflect the current zoom mode.
        decorateFonts();
    }

    @Override
    public void setIcon(Icon icon) {
        originalIcon = icon;
        super.setIcon(icon);
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        // Only the height is replaced; the width computed by the UI is kept.
        size.height = preferredHeight;

        return size;
    }

    @Override
    public void updateUI() {
        // Also reached through applyNewTheme, so each theme change re-reads the border, foreground
        // and popup colors.
        setUI(CommonMenuUI.createUI(this));
        decorateThemeSpecific();
    }

    private void decorateThemeSpecific() {
        setBorder(CommonMenuItem.MENU_ITEM_BORDER);
        setForeground(UIManager.getColor(getLafPropertyForeground()));
        // A new PopupMenuUI is installed each time; it fills the popup with
        // "CommonMenu.background" before the default painting, and the border wraps the popup
        // insets in a line colored "CommonMenu.separator".
        getPopupMenu().setUI(new PopupMenuUI() {
            @Override
            public void paint(Graphics g, JComponent c) {
                g.setColor(UIManager.getColor("CommonMenu.background"));
                g.fillRect(0, 0, c.getWidth(), c.getHeight());
                super.paint(g, c);
            }
        });
        getPopupMenu().setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(UIManager.getColor("CommonMenu.separator")),
                CommonPopup.POPUP_MENU_INSETS_BORDER));

    }

    /**
     * A null key leaves the current foreground as it is, and the next updateUI uses the default
     * key.
     */
    public void setLafPropertyForeground(String resourceKey) {
        lafPropertyForeground = resourceKey;
        if (lafPropertyForeground != null) super.setForeground(UIManager.getColor(lafPropertyForeground));
    }

    public String getLafPropertyForeground() {
        return (lafPropertyForeground != null) ? lafPropertyForeground : "CommonMenu.foreground";
    }

    /**
     * Re-runs decorateFonts so the new font key takes effect at once.
     */
    public void setLafPropertyFont(String lafPropertyFont) {
        this.lafPropertyFont = lafPropertyFont;
        decorateFonts();
    }
    
    public void setResizableIcon(String imageName, boolean withHover) {
    	setResizableIcon(imageName, withHover, ImageFactory.DEFAULT_IMAGE_RATIO);
    }

    /**
     * A null name stores null, so neither this call nor later zoom changes touch the icons;
     * without hover, any earlier rollover icon stays in place.
     */
    public void setResizableIcon(String imageName, boolean withHover, float imageRatio) {
    	this.resizableIconName = imageName;
    	this.initIconRatio = imageRatio;
    	this.hover = withHover;
		if ( imageName != null ) {
			setIcon( ImageFactory.getResizedIcon( imageName, ImageFactory.ImageType.PLATFORM_THEME_APPLICABLE,
			                  "CustomIcons.menuGreyShiftPercent", initIconRatio) );
		    if ( hover ) {
			    setRolloverIcon( ImageFactory.getResizedIcon( imageName, ImageFactory.ImageType.REPLACE_ALL_COLORS,
	                "CustomIcons.hoverMenu", initIconRatio ) );
		    }
		}
    }

    private void decorateFonts() {
        IAppearanceThemeManager themeManager = UICoreServiceProvider.getAppearanceThemeManager();

        // The same font is passed to the UI delegate as its accelerator font when that delegate is
        // a CommonMenuItemUI or a CommonMenuUI.
        if (lafPropertyFont != null) {
            Font font = themeManager.getFont(lafPropertyFont);
            setFont(font);

            if ( getUI() instanceof CommonMenuItemUI ) {
                ((CommonMenuItemUI) getUI()).setAcceleratorFont( font );
            } else if ( getUI() instanceof CommonMenuUI ) {
                ((CommonMenuUI) getUI()).setAcceleratorFont( font );
            }
        }
        if ( resizableIconName != null ) {
	        setIcon( ImageFactory.getResizedIcon( resizableIconName, ImageFactory.ImageType.PLATFORM_THEME_APPLICABLE,
	                          "CustomIcons.menuGreyShiftPercent", initIconRatio) );
		    if ( hover ) {
			    setRolloverIcon( ImageFactory.getResizedIcon( resizableIconName, ImageFactory.ImageType.REPLACE_ALL_COLORS,
	                "CustomIcons.hoverMenu", initIconRatio ) );
		    }
		}

        // Clearing explicit sizes makes layouts fall back to getPreferredSize and its zoomed
        // height.
        super.setPreferredSize( null );
        super.setMinimumSize( null );
        super.setMaximumSize( null );

        // The cast truncates, e.g. 26 * 1.25 = 32.5 becomes 32.
        preferredHeight = (int) (26 * themeManager.getCurrentZoomMode().getRatio());
    }

    @Override
    public JToolTip createToolTip() {
        return new CommonToolTip(this);
    }

    @Override
    public void applyNewTheme() {
        updateUI();
    }

    @Override
    public void applyZoomMode() {
        // A zoom change only re-runs fonts, icons and height; colors are refreshed only through
        // applyNewTheme.
        decorateFonts();
    }

    public void addMenuWillBecomeVisibleListener(MenuWillBecomeVisibleListener menuWillBecomeVisibleListener) {
        menuWillBecomeVisibleListeners.add(menuWillBecomeVisibleListener);
    }

    public void removeMenuWillBecomeVisibleListener(MenuWillBecomeVisibleListener menuWillBecomeVisibleListener) {
        menuWillBecomeVisibleListeners.remove(menuWillBecomeVisibleListener);
    }

    public List<MenuWillBecomeVisibleListener> getMenuWillBecomeVisibleListeners() {
        return menuWillBecomeVisibleListeners;
    }

    protected void fireMenuWillBecomeVisibleListener(boolean b) {
        // Listeners are called in the order they were registered, each receiving the requested
        // visibility.
        for (MenuWillBecomeVisibleListener menuWillBecomeVisibleListener : menuWillBecomeVisibleListeners) {
            menuWillBecomeVisibleListener.menuWillBecomeVisible(b);
        }
    }

    @Override
    public void setPopupMenuVisible(boolean b) {
        // Listeners run before the superclass shows or hides the popup.
        fireMenuWillBecomeVisibleListener(b);
        super.setPopupMenuVisible(b);
    }

    @Override
    public Container getParent() {
        Container parent = super.getParent();

        // The panel check applies only while fakeParent is set; if no JPopupMenu ancestor exists,
        // the real parent is returned.
        if ( (parent instanceof JPanel || parent instanceof TransparentPanel) && fakeParent ) {
            parent = SwingUtilities.getAncestorOfClass( JPopupMenu.class, parent );
            if ( parent == null ) {
                parent = super.getParent();
            }
        }

        return parent;
    }

    @Override
    public Point getPopupMenuOrigin() {
        boolean oldFakeParent = fakeParent;
        // The previous flag is saved and restored at the end, so getParent behaves normally
        // outside this method.
        fakeParent = true;
        Point origin = super.getPopupMenuOrigin();

        // Only for a submenu inside a popup whose computed y is less than the look-and-feel
        // submenu offset; y is then recomputed so the popup's bottom sits at the last usable pixel
        // row of the screen.
        if ( getParent() instanceof JPopupMenu && origin.y < UIManager.getInt("Menu.submenuPopupOffsetY")) {
            Point position = getLocationOnScreen();
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            Rectangle screenBounds = new Rectangle(toolkit.getScreenSize());
            GraphicsConfiguration gc = getGraphicsConfiguration();
            GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
            GraphicsDevice[] gd = ge.getScreenDevices();
            // Prefers the raster screen whose bounds contain the menu's on-screen location;
            // otherwise the component's own configuration is kept.
            for (int i = 0; i < gd.length; i++) {
                if (gd[i].getType() == GraphicsDevice.TYPE_RASTER_SCREEN) {
                    GraphicsConfiguration dgc =
                            gd[i].getDefaultConfiguration();
                    if (dgc.getBounds().contains(position)) {
                        gc = dgc;
                        break;
                    }
                }
            }
            // Screen insets are subtracted from the usable area and from the menu position;
            // without any configuration, the full toolkit screen size is used.
            if (gc != null) {
                Insets screenInsets = toolkit.getScreenInsets(gc);
                screenBounds = gc.getBounds();
                screenBounds.width -= (Math.abs(screenInsets.left +
                        screenInsets.right));
                screenBounds.height -= (Math.abs(screenInsets.top +
                        screenInsets.bottom));
                position.x -= Math.abs(screenInsets.left);
                position.y -= Math.abs(screenInsets.top);
            }
            int height = getPopupMenu().getHeight();
            // Before its first showing the popup has height 0, so its preferred height is used
            // instead.
            if (height == 0) {
                height = getPopupMenu().getPreferredSize().height;
            }
            // Example: usable screen y 0, height 1040, menu y 900, popup height 300 gives 0 + 1040
            // - 1 - 1200 = -161, so the popup spans screen rows 739 to 1038.
            origin.y = screenBounds.y + screenBounds.height - 1 -
                    (position.y + height);
        }

        fakeParent = oldFakeParent;

        return origin;
    }


    /**
     * Holds the accelerator that getAccelerator returns; setAccelerator does not pass it on to the
     * superclass.
     */
    protected KeyStroke accelerator;

    @Override
    public void setAccelerator( KeyStroke keyStroke ) {
        KeyStroke oldAccelerator = accelerator;
        this.accelerator = keyStroke;
        // Repaints and revalidates because the accelerator text can change the item's size, then
        // fires "accelerator" with the old and new values.
        repaint();
        revalidate();
        firePropertyChange("accelerator", oldAccelerator, accelerator);
    }

    @Override
    public KeyStroke getAccelerator() {
        return this.accelerator;
    }
}
