/*
 * Toolbar-style Swing button that paints its own background, bevel borders and focus ring from
 * UIManager colours and reacts to hover and press. Mouse events set the entered and pressed flags,
 * which drive both updateBorder and paintBackground. The shared CommonButtonUI installs colours
 * and margin on every updateUI and draws text, icon and a drop-down marker. Colours, font and size
 * are looked up through look-and-feel keys and looked up again on applyNewTheme and applyZoomMode.
 * Unzoomed sizes are kept apart from the zoomed values actually applied, and buttons of one
 * ButtonGroup can be given a shared width.
 */
package com.dalralix.ui.components.button;

import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.CommonUIComponent;
import com.dalralix.ui.components.IAppearanceThemeObservable;
import com.dalralix.ui.components.tooltip.CommonToolTip;
import com.dalralix.ui.l10n.components.JLocalizableButton;
import com.dalralix.ui.laf.ArabicFlipIcon;
import com.dalralix.ui.laf.ResizableIcon;
import com.dalralix.util.ImageFactory;
import com.dalralix.util.ImageFactory.ImageType;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultButtonModel;
import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicBorders;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Common button, used in toolbars.
 *
 */
public abstract class AbstractCommonButton extends JLocalizableButton implements CommonUIComponent, IAppearanceThemeObservable {

	/**
	 * Look-and-feel keys rather than colours, so each theme change can look the values up again; a
	 * null foreground or background key makes CommonButtonUI fall back to the toolbar defaults.
	 */
	private String lafPropertyFont = "CommonButton.font";
    private String lafPropertyForeground;
    private String lafPropertyBackground;
    private String lafPropertyDisabledBackground = "CommonButton.toolbarDisabledBG";
    private String lafPropertyHoverBackground = "CommonButton.toolbarHoverBG";
    private String lafPropertyPressedBackground = "CommonButton.toolbarPressedBG";

    private String resizableIconName;
	/**
	 * Height in unzoomed units; preferredHeight holds it multiplied by the zoom ratio and is what
	 * getPreferredSize reports.
	 */
	private Integer origPreferredHeight;
    private Integer preferredHeight;
    private boolean noBackground = false;
    private boolean changeForegroundOnDisabled = true;
    /**
     * When set, decorateSizes widens the button to its text's preferred width plus 10 pixels.
     */
    private boolean adjustWidth = false;
    private boolean hasDropDownMenu = false;

    /**
     * Mouse state shared by updateBorder, paintBackground and paintComponent; pressed with entered
     * false means the mouse left while the button was held.
     */
    boolean entered = false;
	boolean pressed = false;
	Border regularBorder;
	Border hoverBorder;
	Border pressedBorder;

	protected Color disabledBg;
	protected Color hoverBg;
	protected Color pressedBg;

    protected String lafPropertyFocusStrokeColor = "CommonButton.focusedBorderColor";
    protected Color focusStrokeColor;
    /**
     * One-pixel dash pattern, so the focus rectangle is drawn dotted, one pixel on and one off.
     */
    protected Stroke drawingStroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, new float[] {1}, 0);

	/**
	 * Size in unzoomed units; whenever it is non-null, origPreferredHeight is non-null too,
	 * because setAllSizes sets both.
	 */
	protected Dimension originalSize;

	public AbstractCommonButton() {
		init();
	}

	public AbstractCommonButton(String textKey) {
	    setText(textKey);
        init();
    }

    public AbstractCommonButton(Icon regularIcon) {
        if (regularIcon != null) {
            setIcon(regularIcon);
        }
        init();
    }

	@Override
	public void updateUI() {
	    // Every button gets the one shared CommonButtonUI instance.
	    setUI(CommonButtonUI.createUI(this));
	}

	private void init() {
        // Not focusable by default, and the content area is not filled because paintBackground
        // draws the background itself.
        setComponentOrientation(ComponentOrientation.getOrientation(JComponent.getDefaultLocale()));
        setContentAreaFilled(false);
        setFocusable(false);
        setFocusPainted(false);

	    addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				pressed = true;
				updateBorder();
			}

			public void mouseReleased(MouseEvent e) {
				pressed = false;
				updateBorder();
			}

			public void mouseEntered(MouseEvent e) {
				entered = true;
				updateBorder();
			}

			public void mouseExited(MouseEvent e) {
				entered = false;
				updateBorder();
			}
		});
	    // Selection set in code or by another button of the same ButtonGroup comes with no mouse
	    // event on this button.
	    addItemListener(e -> updateBorder());

	    // Must exist before decorateColorsAndBorders runs, since its updateBorder call can choose
	    // the regular border.
	    regularBorder = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(1, 1, 0, 0),
                new BasicBorders.MarginBorder());

	    decorateColorsAndBorders();
        decorateFonts();
        decorateSizes();
	}

	protected void decorateColorsAndBorders() {
        disabledBg = UIManager.getColor(lafPropertyDisabledBackground);
        hoverBg = UIManager.getColor(lafPropertyHoverBackground);
        pressedBg = UIManager.getColor(lafPropertyPressedBackground);

        focusStrokeColor = UIManager.getColor(lafPropertyFocusStrokeColor);

        Color light = UIManager.getColor("CommonButton.borderLight");
        Color dark = UIManager.getColor("CommonButton.borderDark");

        // Light top-left and dark bottom-right edges give a raised look; the pressed border swaps
        // them to look sunken.
        Border hoverLineBorder = BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(1, 1, 0, 0, light),
                BorderFactory.createMatteBorder(0, 0, 1, 1, dark));
        Border presedLineBorder = BorderFactory.createCompoundBorder(
		        BorderFactory.createMatteBorder(0, 0, 1, 1, light),
		        BorderFactory.createMatteBorder(1, 1, 0, 0, dark));

        // Insets total top 1, left 1, bottom 2, right 2 for hover and top 2, left 2, bottom 1,
        // right 1 for pressed, so pressing moves the content one pixel down and right.
        hoverBorder = BorderFactory.createCompoundBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(0, 0, 1, 1), hoverLineBorder), new BasicBorders.MarginBorder());
        pressedBorder = BorderFactory.createCompoundBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(1, 1, 0, 0), presedLineBorder), new BasicBorders.MarginBorder());

        updateBorder();
	}
	
	/**
	 * Selected buttons always look pressed. Otherwise, pressed and inside shows pressed, while
	 * pressed-but-outside or hover alone shows hover. Disabled buttons show the regular border.
	 */
	void updateBorder(){
		if (isSelected()) {
            setBorder(pressedBorder);
		} else if (isEnabled()){
			setBorder(pressed ? (entered ? pressedBorder : hoverBorder) : (entered ? hoverBorder : regularBorder));
		} else {
            setBorder(regularBorder);
		}
	}

	private void decorateFonts() {
		Font font = UICoreServiceProvider.getAppearanceThemeManager().getFont(lafPropertyFont);
		setFont(font);
	}

    private void decorateSizes() {
        // Example: origPreferredHeight 25 at ratio 1.5 gives preferredHeight (int) 37.5 = 37.
        float ratio = UICoreServiceProvider.getAppearanceThemeManager().getCurrentZoomMode().getRatio();
        if (origPreferredHeight != null) {
        	preferredHeight = (int)(origPreferredHeight * ratio);
        }
        Dimension prefSize = null;
        // Clearing the fixed size first lets getPreferredSize measure the current text and icon
        // again, with the height already forced to preferredHeight.
        if (adjustWidth) {
	    	setPreferredSize(null);
	    	prefSize = getPreferredSize();
	    	prefSize.width += 10;
		}
        // Example with adjustWidth: originalSize 30x28, ratio 1.0 and a needed width of 50 give 30
        // < 50, so originalSize becomes (int)(50 / 1.0 + 1) = 51 wide, the siblings get it, and
        // the button is 51 wide.
        if (originalSize != null) {
        	Dimension newSize =  new Dimension((int)(originalSize.width * ratio), preferredHeight);
        	if (adjustWidth && newSize.width < prefSize.width) {
        		originalSize = new Dimension((int)(prefSize.getWidth() / ratio + 1), origPreferredHeight);
        		decorateSizesOfNeighbourButtons(originalSize);
        		newSize =  new Dimension((int)(originalSize.width * ratio), preferredHeight);
        	}
        	prefSize = newSize;
        }
        // The size is pinned by setting preferred, minimum and maximum alike. With neither
        // adjustWidth nor originalSize, nothing is pinned and only getPreferredSize's height
        // override applies.
        if (prefSize != null) {
        	setSize(prefSize);
            setPreferredSize(prefSize);
            setMinimumSize(prefSize);
            setMaximumSize(prefSize);
        }
	}

    /**
     * Every member of the group must be an AbstractCommonButton, or the cast throws. Siblings
     * receive the same Dimension instance and resize at once, so a sibling that needs more width
     * can in turn widen the rest.
     */
    private void decorateSizesOfNeighbourButtons(Dimension size) {
        DefaultButtonModel model = (DefaultButtonModel) getModel();
    	ButtonGroup group = model.getGroup();
    	if (group != null) {
			for (Enumeration<AbstractButton> abEnum = group.getElements(); abEnum.hasMoreElements();) {
				AbstractCommonButton b = (AbstractCommonButton) abEnum.nextElement();
	    		if (b != this) {
					b.setAllSizes(size);
				}
	    	}
		}
	}

	//-----------------------------------------
	// CommonUIComponent methods
	//-----------------------------------------

    @Override
	public void setAllSizes(Dimension size) {
		// The given size is in unzoomed units; decorateSizes applies the current zoom ratio.
		origPreferredHeight = size.height;
    	originalSize = size;
    	decorateSizes();
	}

    //-----------------------------------------
	// IAppearanceThemeObservable methods
	//-----------------------------------------

	@Override
    public void applyNewTheme() {
        // Reinstalling the UI also re-reads the background and foreground keys under the new
        // theme.
        updateUI(); // do not delete; reassign ComponentUI
        decorateColorsAndBorders();
    }

    @Override
    public void applyZoomMode() {
    	// Fonts go first because the width measured for adjustWidth depends on the font.
    	decorateFonts();
    	decorateSizes();
    }


    @Override
    public Dimension getPreferredSize() {
    	// Only the height is overridden; the width still comes from the UI's layout of text, icon
    	// and insets.
    	Dimension size = super.getPreferredSize();
    	if (preferredHeight != null) {
    		size.height = preferredHeight;
    	}
        return size;
    }

    /**
     * Height in unzoomed units.
     */
    public void setPreferredHeight(int height) {
    	this.origPreferredHeight = height;
    	decorateSizes();
    }

    @Override
    public void setText(String textKey) {
    	super.setText(textKey);
    	decorateSizes();
    }

    @Override
    public void setTranslatedText(String text) {
        super.setTranslatedText(text);
        decorateSizes();
    }

    public void setLafPropertyFocusStrokeColor(String lafPropertyFocusStrokeColor) {
		this.lafPropertyFocusStrokeColor = lafPropertyFocusStrokeColor;
		focusStrokeColor = UIManager.getColor(lafPropertyFocusStrokeColor);
		repaint();
	}

    public void setLafPropertyFont(String lafPropertyFont) {
		this.lafPropertyFont = lafPropertyFont;
		decorateFonts();
	}
	public String getLafPropertyFont() {
		return lafPropertyFont;
	}

	public void setLafPropertyForeground(String lafPropertyForeground) {
		this.lafPropertyForeground = lafPropertyForeground;
		super.setForeground(UIManager.getColor(lafPropertyForeground));
	}
	public String getLafPropertyForeground() {
		return lafPropertyForeground;
	}

    /**
     * The key is kept so CommonButtonUI.installDefaults applies it again after each updateUI.
     */
    public void setLafPropertyBackground(String lafPropertyBackground) {
		this.lafPropertyBackground = lafPropertyBackground;
		setBackground(UIManager.getColor(lafPropertyBackground));
	}
	public String getLafPropertyBackground() {
		return lafPropertyBackground;
	}

    /**
     * This setter and the hover and pressed setters store the key so that decorateColorsAndBorders
     * reads it again on a theme change.
     */
    public void setLafPropertyDisabledBackground(String lafPropertyDisabledBackground) {
        this.lafPropertyDisabledBackground = lafPropertyDisabledBackground;
        disabledBg = UIManager.getColor(lafPropertyDisabledBackground);
    }

    public void setLafPropertyHoverBackground(String lafPropertyHoverBackground) {
		this.lafPropertyHoverBackground = lafPropertyHoverBackground;
		hoverBg = UIManager.getColor(lafPropertyHoverBackground);
	}

	public void setLafPropertyPressedBackground(String lafPropertyPressedBackground) {
		this.lafPropertyPressedBackground = lafPropertyPressedBackground;
		pressedBg = UIManager.getColor(lafPropertyPressedBackground);
	}

    public void setResizableIcon(String resizableIconName, boolean withHover) {
        setResizableIcon(resizableIconName, ImageType.PLATFORM_THEME_APPLICABLE, withHover, ImageFactory.DEFAULT_IMAGE_RATIO);
    }

    public void setResizableIcon(String resizableIconName, ImageType imageType, boolean withHover, float initImageRatio) {
    	setResizableIcon(resizableIconName, imageType, null, withHover, initImageRatio);
    }

    public void setResizableIcon(String resizableIconName, ImageType imageType, Object arg,
    		boolean withHover, float initImageRatio) {
        this.resizableIconName = resizableIconName;
        // A null name leaves the current icons in place but still clears the stored name and
        // recomputes sizes.
        if (resizableIconName != null) {
            setIcon(new ResizableIcon(resizableIconName, imageType, arg, initImageRatio));
            setDisabledIcon(new ResizableIcon(resizableIconName, ImageType.DISABLED, null, initImageRatio));
            if (withHover) {
                setRolloverIcon(new ResizableIcon(resizableIconName, ImageType.HOVER, null, initImageRatio));
            }
        }
        decorateSizes();
    }

    /**
     * Wraps whatever icons are current, so call it after the icons are set; a missing rollover
     * icon stays missing.
     */
    public void applyArabicFlipIcon() {
        setIcon(new ArabicFlipIcon(getIcon()));
        setDisabledIcon(new ArabicFlipIcon(getDisabledIcon()));
        if (getRolloverIcon() != null) {
            setRolloverIcon(new ArabicFlipIcon(getRolloverIcon()));
        }
    }

    public String getResizableIconName() {
        return resizableIconName;
    }

    public void setNoBackground(boolean noBackground) {
		this.noBackground = noBackground;
	}

	public void setChangeForegroundOnDisabled(boolean changeForegroundOnDisabled) {
		this.changeForegroundOnDisabled = changeForegroundOnDisabled;
	}

	public void setAdjustWidth(boolean b) {
		adjustWidth = b;
	}

    public boolean hasDropDownMenu() {
        return hasDropDownMenu;
    }

    public void setHasDropDownMenu(boolean hasDropDownMenu) {
        this.hasDropDownMenu = hasDropDownMenu;
    }

	@Override
    protected void paintComponent(Graphics g) {
        // The background goes first so the focus ring and then the UI's icon and text are painted
        // over it.
        if (!noBackground) {
        	paintBackground(g);
        }
        // The ring moves one pixel down and right while pressed inside, following the shift of the
        // pressed border.
        if (isFocusOwner() && isEnabled() && isFocusPainted()) {
            Graphics2D g2d = (Graphics2D) g.create();
            g2d.setStroke(drawingStroke);
            g2d.setColor(focusStrokeColor);
        	if (entered && pressed) {
        		g2d.drawRect(3, 3, getWidth() - 6, getHeight() - 6);
        	} else {
        		g2d.drawRect(2, 2, getWidth() - 6, getHeight() - 6);
        	}
        	g2d.dispose();
        }
        super.paintComponent(g);
    }

    @Override
	public void setBorder(Border border) {
    	if (isBorderPainted()) {
    		super.setBorder(border);
    	}
	}

	protected void paintBackground(Graphics g) {
		Color prevColor = g.getColor();
		// Colour choice: disabled uses disabledBg, pressed and inside uses pressedBg, neither uses
		// the normal background, and exactly one flag uses hoverBg.
		g.setColor(!isEnabled() ? disabledBg :
			pressed && entered ? pressedBg :
				!entered && !pressed ? getBackground() :
					hoverBg);

		// In the hover state the fill starts at 0,0, and otherwise at 1,1. This matches the
		// borders' one-pixel offsets: for a 30x28 button, hover fills x 0 to 27 and pressed fills
		// x 1 to 28.
		if (isEnabled() && entered ^ pressed){
			g.fillRect(0, 0, getWidth() - 2, getHeight() - 2);
		} else {
			g.fillRect(1, 1, getWidth() - 2, getHeight() - 2);
		}
		// The Graphics is shared with super.paintComponent, so its colour is restored.
		g.setColor(prevColor);
	}

	@Override
	public JToolTip createToolTip() {
        return new CommonToolTip(this);
	}

	public static class CommonButtonUI extends BasicButtonUI {

	    /**
	     * One instance serves every button, so it must hold no per-button state; all state is read
	     * from the button passed in.
	     */
	    private static ButtonUI buttonUI;

	    public static ComponentUI createUI(JComponent c) {
	        if (buttonUI == null) {
	            buttonUI = new CommonButtonUI();
	        }
	        return buttonUI;
	    }

        @Override
        protected void installDefaults(AbstractButton b) {
        	AbstractCommonButton acb = (AbstractCommonButton) b;
    	    String pp = getPropertyPrefix();
    	    // getPropertyPrefix gives the key prefix used by the BasicButtonUI base.
    	    defaultTextShiftOffset = UIManager.getInt(pp + "textShiftOffset");

            acb.setOpaque(false);
    	    // A margin set by application code is kept; only a missing or look-and-feel margin is
    	    // replaced.
    	    if(acb.getMargin() == null || (acb.getMargin() instanceof UIResource)) {
    	        acb.setMargin(new Insets(0, 5, 0, 5));
    	    }

    	    String lafPropertyBg = acb.getLafPropertyBackground() == null ? "CommonButton.toolbarBG" : acb.getLafPropertyBackground();
    	    String lafPropertyFg = acb.getLafPropertyForeground() == null ? "CommonButton.toolbarFG" : acb.getLafPropertyForeground();

            acb.setBackground(UIManager.getColor(lafPropertyBg));
            acb.setForeground(UIManager.getColor(lafPropertyFg));

            acb.setIconTextGap(4);
        }

        /**
         * Left empty, so colours, opacity and margin stay on the button when the UI is swapped.
         */
        @Override
        protected void uninstallDefaults(AbstractButton b) {
        }

		@Override
        protected void paintText(Graphics g, AbstractButton b, Rectangle textRect, String text) {
        	Graphics2D g2d = (Graphics2D) g.create();
            FontMetrics fm = g2d.getFontMetrics();
            int x = textRect.x + getTextShiftOffset();
            int y = textRect.y + fm.getAscent() + getTextShiftOffset();
            // Buttons of other classes always use the disabled text colour when disabled.
            boolean changeForegroundOnDisabled = !(b instanceof AbstractCommonButton) || ((AbstractCommonButton)b).changeForegroundOnDisabled;
            g2d.setColor(!b.isEnabled() && changeForegroundOnDisabled ? 
            		UIManager.getColor("CommonButton.defaultDisabledFG") : b.getForeground());
            g2d.drawString(text, x, y);
            g2d.dispose();
        }

		@Override
		protected void paintIcon(Graphics g, JComponent c, Rectangle iconRect) {
			super.paintIcon(g, c, iconRect);
			AbstractCommonButton b = (AbstractCommonButton)c;
			if (b.hasDropDownMenu()) {
				// Example: an icon at 5,4 sized 16x16 gives x 21 and y 20, so the triangle runs
				// through 21,20, 17,20 and 21,16, a four-pixel corner mark at the icon's bottom
				// right.
				int x = iconRect.x + iconRect.width;
				int y = iconRect.y + iconRect.height;
				Color color = UIManager.getColor("CommonButton.blueBG");
				if (!b.isEnabled()) {
					// Disabled buttons get the marker colour greyed and brightened by the theme's
					// percentage, so it follows the disabled icon.
					GrayFilter filter = new GrayFilter(true, UIManager.getInt("CustomIcons.disabledGreyShiftPercent"));
					color = new Color(filter.filterRGB(0, 0, color.getRGB()));
				}
				g.setColor(color);
				g.fillPolygon(new int[]{x, x - 4, x}, new int[]{y, y, y - 4}, 3);
			}
		}
		
	}

}
