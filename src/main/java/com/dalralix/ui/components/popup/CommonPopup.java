/*
 * A themed popup menu that fills its own background, draws a separator-coloured line border with
 * fixed vertical padding, and rebuilds that border when the appearance theme changes. It records
 * the last coordinates passed to setLocation. Unless adjustment is switched off, show locates the
 * screen the invoker is on, takes away that screen's insets, and moves the popup up when its
 * bottom would reach past the usable area.
 */
package com.dalralix.ui.components.popup;

import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.CommonUIComponent;
import com.dalralix.ui.components.IAppearanceThemeObservable;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class CommonPopup extends JPopupMenu implements CommonUIComponent, IAppearanceThemeObservable {
    private static final long serialVersionUID = 1L;

    /**
     * 8 pixels above and below and none at the sides; subclasses reuse it when computing heights.
     */
    public static final Insets DEFAULT_MARGIN = new Insets(8,0,8,0);
    public static final Border POPUP_MENU_INSETS_BORDER = BorderFactory.createEmptyBorder(
            DEFAULT_MARGIN.top, 
            DEFAULT_MARGIN.left,
            DEFAULT_MARGIN.bottom,
            DEFAULT_MARGIN.right
    );

    /**
     * Starts from the UIManager value and is only stored and exposed by this class.
     */
    private boolean consumeEventOnClose;

    private int desiredLocationX;
    private int desiredLocationY;
    
    /**
     * When false, show passes the coordinates through unchanged.
     */
    private boolean adjustLocationBeforeShow = true;
    
    public CommonPopup() {
        setOpaque(false);
        setBorder(createBorder());
        UICoreServiceProvider.getAppearanceThemeManager().addAppearanceThemeChangeListener(this);
        consumeEventOnClose = UIManager.getBoolean("PopupMenu.consumeEventOnClose");
    }
    
    /**
     * The border colour is read at each call, which is why applyNewTheme can pick up a new
     * separator colour simply by calling this again.
     */
    protected Border createBorder() {
        return BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(UIManager.getColor("CommonMenu.separator")),
                CommonPopup.POPUP_MENU_INSETS_BORDER);
    }

    protected void paintComponent(Graphics g) {
        // The popup is non-opaque, so this fill over the full bounds, border area included, is its
        // only background.
        g.setColor(UIManager.getColor("CommonMenu.background"));
        g.fillRect(0, 0, getWidth(), getHeight());
    }



    /**
     * Pinning all four size properties to one value keeps layout managers from growing or
     * shrinking the popup.
     */
    public void setAllSizes(Dimension size) {
        setSize(size);
        setPreferredSize(size);
        setMinimumSize(size);
        setMaximumSize(size);
    }

    public void setLocation(int x, int y) {
        // Recorded before positioning so the getters report the coordinates that were asked for.
        desiredLocationX = x;
        desiredLocationY = y;
        super.setLocation(x, y);
    }

    /**
     * @return the desiredLocationX
     */
    public int getDesiredLocationX() {
        return desiredLocationX;
    }

    /**
     * @return the desiredLocationY
     */
    public int getDesiredLocationY() {
        return desiredLocationY;
    }


    /**
     * @param adjustLocationBeforeShow the adjustLocationBeforeShow to set
     */
    public void setAdjustLocationBeforeShow(boolean adjustLocationBeforeShow) {
        this.adjustLocationBeforeShow = adjustLocationBeforeShow;
    }

    public void addSeparator() {
        add(new CommonSeparator());
    }

    @Override
    public void applyNewTheme() {
        setBorder(createBorder());
    }

    /**
     * Nothing here depends on zoom; ScrollableJPopupMenu overrides this.
     */
    @Override
    public void applyZoomMode() {
    }
    /**
     * @return the consumeEventOnClose
     */
    public boolean isConsumeEventOnClose() {
        return consumeEventOnClose;
    }

    /**
     * @param consumeEventOnClose the consumeEventOnClose to set
     */
    public void setConsumeEventOnClose(boolean consumeEventOnClose) {
        this.consumeEventOnClose = consumeEventOnClose;
    }
    
    @Override
    public void show(Component invoker, int x, int y) {
        if (!adjustLocationBeforeShow) {
            super.show(invoker, x, y);
            return;
        }
        // getLocationOnScreen needs the invoker to be showing, otherwise it throws
        // IllegalComponentStateException.
        Point position = invoker.getLocationOnScreen();
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        // Fallback: the primary screen size at the origin, kept if no graphics configuration is
        // found.
        Rectangle screenBounds = new Rectangle(toolkit.getScreenSize());
        GraphicsConfiguration gc = getGraphicsConfiguration();
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice[] gd = ge.getScreenDevices();
        // Takes the first raster screen whose bounds contain the invoker's top-left corner; if
        // none matches, the popup's own configuration stays, and it may be null.
        for (int i = 0; i < gd.length; i++) {
            if (gd[i].getType() == GraphicsDevice.TYPE_RASTER_SCREEN) {
                GraphicsConfiguration dgc = gd[i].getDefaultConfiguration();
                if (dgc.getBounds().contains(position)) {
                    gc = dgc;
                    break;
                }
            }
        }

        if (gc != null) {
            Insets screenInsets = toolkit.getScreenInsets(gc);
            screenBounds = gc.getBounds();
            // Shrinks the screen by its insets and moves the invoker position left and up by the
            // left and top insets, so later comparisons are made within the usable area.
            screenBounds.width -= Math.abs(screenInsets.left + screenInsets.right);
            screenBounds.height -= Math.abs(screenInsets.top + screenInsets.bottom);
            position.x -= Math.abs(screenInsets.left);
            position.y -= Math.abs(screenInsets.top);
        }
        int height = this.getHeight();
        // Before the first display the height is still 0, so the preferred height stands in for
        // it.
        if (height == 0) {
            height = this.getPreferredSize().height;
        }
        // Example: usable area y 0, height 1000, invoker at y 900, offset 20 and popup height 150
        // give 1070 ≥ 1000, so y becomes 1000 - 1 - (900 + 150) = -51 and the popup ends at 999.
        if (position.y + y + height >= screenBounds.y + screenBounds.height) {
            y = screenBounds.y + screenBounds.height - 1 - (position.y + height);
            // Over a text field the popup is lifted by the field's height as well.
            if (invoker instanceof JTextField) {
                y -= invoker.getHeight();
            }
            // When the popup is moved up, it is also shifted one pixel to the right.
            x++;
        }       
        // Copies the invoker's orientation, so a right-to-left invoker gets a right-to-left popup.
        applyComponentOrientation(invoker.getComponentOrientation());
        super.show(invoker, x, y);
    }
}
