/*
 * A themed menu item whose font, height, border and colors come from the theme manager and
 * UIManager keys, with a default for each unset key. init installs a listener that chooses the
 * displayed icon from the selected and armed states, then calls decorateZoomMode for the font and
 * the zoomed height. updateUI installs the delegate from createUI, then reapplies the border and
 * colors. The doNotHideOnClick, textShift and fakeParent flags are only stored and exposed here
 * for other code to read. A disabled item drops mouse-release events.
 */
package com.dalralix.ui.components.popup;

import com.dalralix.service.IAppearanceThemeManager;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.IAppearanceThemeObservable;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.l10n.components.JLocalizableMenuItem;
import com.dalralix.ui.laf.ResizableIcon;
import com.dalralix.util.ImageFactory;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CommonMenuItem extends JLocalizableMenuItem implements IAppearanceThemeObservable {

	private static final long serialVersionUID = 1L;

	/**
	 * MENU_ITEM_BORDER mirrors DEFAULT_MARGIN; the left-gap variant widens only the left side,
	 * from 7 to 20.
	 */
	public static final Insets DEFAULT_MARGIN = new Insets( 2, 7, 2, 7 );
	public static final int DEFAULT_HEIGHT = 26;
	public static final int DEFAULT_LEFT_GAP = 20;
	public static final Border MENU_ITEM_BORDER = BorderFactory.createEmptyBorder( DEFAULT_MARGIN.top, DEFAULT_MARGIN.left,
	                                                                               DEFAULT_MARGIN.bottom, DEFAULT_MARGIN.right );
	public static final Border MENU_ITEM_LEFT_GAP_BORDER = BorderFactory.createEmptyBorder( DEFAULT_MARGIN.top, DEFAULT_LEFT_GAP,
	                                                                               DEFAULT_MARGIN.bottom, DEFAULT_MARGIN.right );

	private String lafPropertyBackground;
	private String lafPropertyForeground;
	private String lafPropertyDisabledForeground;
	private String lafPropertyFont = "CommonMenu.font";
	/**
	 * When set, replaces the font family and keeps the style and size of the font from
	 * lafPropertyFont.
	 */
	private String customFontName;
	private Icon originalIcon;
    /**
     * Reapplied on each updateUI; null means MENU_ITEM_BORDER is used.
     */
    private Border staticBorder;
    private int preferredHeight = DEFAULT_HEIGHT;
    private boolean doNotHideOnClick = false;
    private Integer textShift;
    private boolean fakeParent = false;

	/**
	 * An icon with zero width and height that paints nothing.
	 */
	class EmptyIcon implements Icon {

		@Override
		public void paintIcon( Component c, Graphics g, int x, int y ) {
		}

		@Override
		public int getIconWidth() {
			return 0;
		}

		@Override
		public int getIconHeight() {
			return 0;
		}
	}

	public CommonMenuItem() {
		// Every constructor ends up in the (String, Icon) constructor, which runs init; the Action
		// constructor sets its action only after init.
		this( (String) null );
	}

	public CommonMenuItem(Action action) {
		this();
		setAction(action);
	}

	public CommonMenuItem( String titleLocalizationKey ) {
		this(titleLocalizationKey, true);
	}

	public CommonMenuItem( String titleLocalizationKey, boolean enabled ) {
		this(titleLocalizationKey, null);
		setEnabled(enabled);
	}

	public CommonMenuItem( Icon icon ) {
	    this(null, icon);
    }

	public CommonMenuItem( String titleLocalizationKey, Icon icon ) {
		super(titleLocalizationKey, icon);
		init();
	}

    @Override
    public Dimension getPreferredSize() {
    	Dimension size = super.getPreferredSize();
    	size.height = preferredHeight;

    	return size;
    }

	private void init() {
        setComponentOrientation(ComponentOrientation.getOrientation(JComponent.getDefaultLocale()));

		addChangeListener( new ChangeListener() {
			@Override
			public void stateChanged( ChangeEvent e ) {
				JMenuItem item = (JMenuItem) e.getSource();
				// Selected with a selected icon: the rollover-selected icon while armed, if
				// present, else the selected icon; every other case: the rollover icon while
				// armed, if present, else originalIcon.
				boolean useSelectedIcon = getSelectedIcon() != null;
				if ( item.isSelected() && useSelectedIcon ) {
	                CommonMenuItem.super.setIcon( item.isArmed() && getRolloverSelectedIcon() != null ?
	                                      getRolloverSelectedIcon() : getSelectedIcon() );
				} else {
				    CommonMenuItem.super.setIcon( item.isArmed() && getRolloverIcon() != null ?
                                              getRolloverIcon() : originalIcon );
				}
			}
		} );

		decorateZoomMode();
	}

    public void setDoNotHideOnClick( boolean doNotHideOnClick ) {
        this.doNotHideOnClick = doNotHideOnClick;
    }

    public void setTextShift( Integer textShift ) {
        this.textShift = textShift;
    }

	/**
	 * Applied at once and kept for later theme changes.
	 */
	public void setStaticBorder(Border staticBorder) {
	    setBorder( staticBorder );
	    this.staticBorder = staticBorder;
	}

    public Border getStaticBorder() {
        return ( staticBorder != null ) ? staticBorder : MENU_ITEM_BORDER;
    }

	@Override
	public void setIcon( Icon defaultIcon ) {
		originalIcon = defaultIcon;
		super.setIcon(originalIcon);
	}

	@Override
	public void setSelectedIcon(Icon selectedIcon) {
	    super.setSelectedIcon( selectedIcon );
	    // The change listener only reacts to state changes, so an item that is already selected
	    // shows the new icon right away here.
	    if (selectedIcon != null && isSelected()) {
	        super.setIcon( selectedIcon );
	    }
	}

	private void decorateThemeSpecific() {
	    setBorder( getStaticBorder() );

	    setBackground( UIManager.getColor( getLafPropertyBackground() ) );
		setForeground( UIManager.getColor( getLafPropertyForeground() ) );
	}

	@Override
	public void updateUI() {
		setUI( createUI() );
		decorateThemeSpecific();
	}

	/**
	 * Subclasses can return their own CommonMenuItemUI; updateUI uses it.
	 */
	protected CommonMenuItemUI createUI() {
		return new CommonMenuItemUI();
	}

	private void decorateZoomMode() {
		IAppearanceThemeManager themeManager = UICoreServiceProvider.getAppearanceThemeManager();

		if( lafPropertyFont != null ) {
			Font font = themeManager.getFont( lafPropertyFont );
			if (customFontName != null) {
				// For example, a bold 12-point theme font with a custom name gives the cached
				// custom-family font, bold, at 12 points.
				font = themeManager.getCachedFont(customFontName, font.getStyle(), font.getSize());
			}
			setFont(font);
			// The accelerator font follows the item font only when the delegate is a
			// CommonMenuItemUI.
			if ( getUI() instanceof CommonMenuItemUI ) {
				((CommonMenuItemUI) getUI()).setAcceleratorFont( font );
			}
		}

		super.setPreferredSize( null );
		super.setMinimumSize( null );
		super.setMaximumSize( null );

		// The cast truncates, e.g. 26 * 1.5 gives 39 and 26 * 1.25 gives 32.
		preferredHeight = (int) (DEFAULT_HEIGHT * themeManager.getCurrentZoomMode().getRatio());
	}

	@Override
	public void applyNewTheme() {
		updateUI();
	}

	@Override
	public void applyZoomMode() {
		decorateZoomMode();
	}

	public void setLafPropertyBackground( String resourceKey ) {
		lafPropertyBackground = resourceKey;
		// The item is made opaque so that the background color is actually painted.
		setBackground( UIManager.getColor( resourceKey ) );
		setOpaque(true);
	}

	public String getLafPropertyBackground() {
		return lafPropertyBackground != null ? lafPropertyBackground : "CommonMenu.background";
	}

	public void setLafPropertyForeground( String resourceKey ) {
		lafPropertyForeground = resourceKey;
		setForeground( UIManager.getColor( resourceKey ) );
	}

	public String getLafPropertyForeground() {
		return lafPropertyForeground != null ? lafPropertyForeground : "CommonMenu.foreground";
	}

	public void setLafPropertyDisabledForeground( String resourceKey ) {
	    lafPropertyDisabledForeground = resourceKey;
	    // The color is pushed only to a CommonMenuItemUI delegate; the key is kept for the getter,
	    // which otherwise falls back to "CommonMenuItem.disabledForeground".
	    if ( getUI() instanceof CommonMenuItemUI ) {
	        ((CommonMenuItemUI) getUI()).setDisabledForeground( UIManager.getColor( resourceKey ) );
        }
	}

	public String getLafPropertyDisabledForeground() {
	    return lafPropertyDisabledForeground != null ? lafPropertyDisabledForeground : "CommonMenuItem.disabledForeground";
	}

	/* setting resource key for font */
	public void setLafPropertyFont(String resourceKey) {
		this.lafPropertyFont = resourceKey;
		decorateZoomMode();
	}

	public void setCustomFontName(String fontName) {
		this.customFontName = fontName;
		decorateZoomMode();
	}

	public void setResizableIcon( String imageName, String selectedImageName, boolean addHover ) {
	    setResizableIcon(imageName, selectedImageName, addHover, ImageFactory.DEFAULT_IMAGE_RATIO);
	}

	public void setResizableIcon( String imageName, String selectedImageName, boolean addHover, float initImageRatio ) {
	    // Each null name skips its whole group; disabled variants get no color key, and rollover
	    // variants are added only with addHover.
	    if ( imageName != null ) {
	        setIcon( new ResizableIcon( imageName, ImageFactory.ImageType.PLATFORM_THEME_APPLICABLE, "CustomIcons.menuGreyShiftPercent", initImageRatio ) );
	    	setDisabledIcon( new ResizableIcon( imageName, ImageFactory.ImageType.DISABLED, null, initImageRatio ) );
    		if ( addHover ) {
    		    setRolloverIcon( new ResizableIcon( imageName, ImageFactory.ImageType.REPLACE_ALL_COLORS, "CustomIcons.hoverMenu", initImageRatio ) );
    		}
	    }
	    if ( selectedImageName != null ) {
            setSelectedIcon( new ResizableIcon( selectedImageName, ImageFactory.ImageType.PLATFORM_THEME_APPLICABLE, "CustomIcons.menuGreyShiftPercent", initImageRatio ) );
            setDisabledSelectedIcon( new ResizableIcon( selectedImageName, ImageFactory.ImageType.DISABLED, null, initImageRatio ) );
            if ( addHover ) {
                setRolloverSelectedIcon( new ResizableIcon( selectedImageName, ImageFactory.ImageType.REPLACE_ALL_COLORS, "CustomIcons.hoverMenu", initImageRatio ) );
            }
        }
	    // Re-runs decorateZoomMode so the font and height reflect the current zoom after the icons
	    // change.
	    decorateZoomMode();
	}

	@Override
	protected void processMouseEvent( MouseEvent e ) {
	    // A disabled item passes on every event except MOUSE_RELEASED, so a release never reaches
	    // the default handling.
	    if ( isEnabled() || e.getID() != MouseEvent.MOUSE_RELEASED ) {
	        super.processMouseEvent( e );
	    }
	}

    @Override
    public Container getParent() {
        Container parent = super.getParent();

        // Same rule as in CommonMenu: while fakeParent is set, a panel parent is reported as its
        // nearest JPopupMenu ancestor, or as itself if there is none.
        if ( (parent instanceof JPanel || parent instanceof TransparentPanel) && fakeParent ) {
            parent = SwingUtilities.getAncestorOfClass( JPopupMenu.class, parent );
            if ( parent == null ) {
                parent = super.getParent();
            }
        }

        return parent;
    }

    public boolean isDoNotHideOnClick() {
        return doNotHideOnClick;
    }

    public Integer getTextShift() {
        return textShift;
    }

    public boolean isFakeParent() {
        return fakeParent;
    }

    public void setFakeParent( boolean fakeParent ) {
        this.fakeParent = fakeParent;
    }

}
