/*
 * A Swing text field that takes its colors, border, font and size from look-and-feel keys and the
 * app's theme manager. decorateThemeSpecific sets the colors and borders. It runs on updateUI, on
 * theme change and from every color or border key setter. decorateFonts sets the font and the
 * sizes scaled by the zoom ratio. It runs at construction, on zoom change and from the sizing
 * setters. Size is held either as a fixed originalSize scaled by the zoom ratio, or as a preferred
 * height alone that the size getters force. Setting one form clears the other. A focus listener
 * swaps in a focused border while the field has focus, unless it is borderless.
 */
package com.dalralix.ui.components.textfield;

import com.dalralix.service.IAppearanceThemeManager;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.CommonUIComponent;
import com.dalralix.ui.components.CommonUIConstants;
import com.dalralix.ui.components.IAppearanceThemeObservable;
import com.dalralix.ui.components.IBorderCreator;
import com.dalralix.ui.components.tooltip.CommonToolTip;
import com.dalralix.util.GuiUtils;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JToolTip;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicTextFieldUI;
import javax.swing.text.Document;

public class CommonTextField extends JTextField implements CommonUIComponent, IAppearanceThemeObservable {

	/**
	 * Built by decorateThemeSpecific from the focused-color key, and put in place by the default
	 * focus listener on focus gain.
	 */
	protected Border						focusedBorder;
	protected String 						lafPropertyBorderLineColor;
	protected String 						lafPropertyBorderFocusedColor;
	protected String						lafPropertyBackground;
	protected String						lafPropertyForeground;
	protected String						lafPropertyDisabledBackground;
	protected String						lafPropertyDisabledForeground;
	protected String						lafPropertySelectionBackground;
	protected String						lafPropertySelectionForeground;
	protected String						lafPropertyCaretColor;
	protected boolean						autoScale 	= true;
	/**
	 * The unscaled size given to setAllSizes. While it is non-null, decorateFonts rescales the
	 * fixed size on each zoom change. setPreferredHeight clears it.
	 */
	protected Dimension						originalSize;
	/**
	 * The unscaled height for the height-only mode, 22 by default. setAllSizes sets it to null.
	 */
	private Integer							origPreferredHeight = 22;
	/**
	 * The zoom-scaled height that the three size getters force onto the super sizes. Null leaves
	 * those sizes untouched.
	 */
	private Integer							preferredHeight;
	protected boolean						borderless;
	protected IBorderCreator customBorderCreator;
	protected String lafPropertyFont = "CommonTextField.font";
	
	public CommonTextField() {
		this("");
	}

	public CommonTextField(int columns) {
		this(null, columns);
	}

	public CommonTextField(String text) {
		this(text, 0);
	}

	public CommonTextField(Document doc, String text, int columns) {
		super(doc, text, columns);
		init();
	}

	public CommonTextField(String text, int columns) {
		super(text, columns);
		init();
	}

	/**
	 * Subclasses may override this to change focus behaviour. init skips registration when it
	 * returns null.
	 */
	protected FocusAdapter createFocusListener() {
		return new FocusAdapter() {
			
			// Holds whatever border was in place on focus gain, so that the same border is
			// restored on focus loss, whether it is the themed border or a custom one.
			private Border unfocusedBorder;

			@Override
			public void focusGained(FocusEvent e) {
				if (!borderless) {
					unfocusedBorder = getBorder();
					setBorder(focusedBorder);
				}
			}

			@Override
			public void focusLost(FocusEvent e) {
				if (!borderless) {
					setBorder(unfocusedBorder);
				}
			}
		};
	}

	@Override
	public String getName() {
		return "COMMON_TEXT_FIELD";
	}
	
	/**
	 * Every preferred-size request goes through setAllSizes, so it also fixes the minimum, maximum
	 * and current size, scaled by the zoom ratio.
	 */
	@Override
	public void setPreferredSize(Dimension size) {
		setAllSizes(size);
	}

	/**
	 * Switches to fixed-size mode and drops any height-only override. Example: 100x22 at a zoom
	 * ratio of 1.5 becomes 150x33 for all four sizes. The int casts truncate fractions.
	 */
	@Override
	public void setAllSizes(Dimension size) {
		originalSize = size;
		origPreferredHeight = null;
		preferredHeight = null;
		if (autoScale) {
			IAppearanceThemeManager themeManager = UICoreServiceProvider.getAppearanceThemeManager();
			float ratio = themeManager.getCurrentZoomMode().getRatio();
			Dimension scaledSize = new Dimension((int)(originalSize.width * ratio), (int)(originalSize.height * ratio));
			setSize(scaledSize);
			super.setPreferredSize(scaledSize);
			setMinimumSize(scaledSize);
			setMaximumSize(scaledSize);
		} else {
			setSize(originalSize);
			super.setPreferredSize(originalSize);
			setMinimumSize(originalSize);
			setMaximumSize(originalSize);
		}
	}

	@Override
	public Dimension getPreferredSize() {
		// When a preferred size has been set explicitly, super returns that value as is and no
		// border width is added.
		Dimension size = super.getPreferredSize();
		if (preferredHeight != null) {
			size.height = preferredHeight;
		}

		// Border widths are added only to a computed preferred size. With the default compound
		// border, a 1-pixel line plus a left gap of 3, left is 4 and right is 1, so the width
		// grows by 5.
		if (getBorder() != null && !isPreferredSizeSet()) {
			Insets borderInsets = getBorder().getBorderInsets(this);
			size.width += borderInsets.left + borderInsets.right;
		}
		return size;
	}

	@Override
	public Dimension getMinimumSize() {
		Dimension size = super.getMinimumSize();
		if (preferredHeight != null) {
			size.height = preferredHeight;
		}
		return size;
	}

	@Override
	public Dimension getMaximumSize() {
		Dimension size = super.getMaximumSize();
		if (preferredHeight != null) {
			size.height = preferredHeight;
		}
		return size;
	}
	
	/**
	 * Switches to height-only mode. A null height removes the override, and decorateFonts then
	 * leaves the super sizes as they are.
	 */
	public void setPreferredHeight(Integer origPreferredHeight) {
		this.originalSize = null;
		this.origPreferredHeight = origPreferredHeight;		
		if (origPreferredHeight == null) {
			this.preferredHeight = null;
		}
		decorateFonts();
	}

	protected void init() {
		// Runs after the superclass constructor, so the margin, focus listener and font are all in
		// place before the field is first used.
		setMargin(CommonUIConstants.DEFAULT_COMPONENT_INSETS);
		setOpaque(true);
		setComponentOrientation(ComponentOrientation.getOrientation(JComponent.getDefaultLocale()));

		FocusListener focusListener = createFocusListener();
		if (focusListener != null) {
			addFocusListener(focusListener);
		}
		
		decorateFonts();
		// Removes the keyboard action that would flip text direction, so the locale-based
		// orientation set above stays fixed.
		GuiUtils.removeFromActionMap(this, "toggle-componentOrientation");
	}

	@Override
	public void updateUI() {
		// The basic text field UI is always installed, whatever the current look and feel. The
		// theme colors and border are then applied on top of it.
		setUI(BasicTextFieldUI.createUI(this));
		invalidate();
		decorateThemeSpecific();
	}

	protected void decorateThemeSpecific() {
		// A borderless field keeps whatever border it has, usually null. focusedBorder is not
		// rebuilt in that case.
		if (!borderless) {
			focusedBorder = BorderFactory.createCompoundBorder(
					BorderFactory.createLineBorder(UIManager.getColor(getLafPropertyBorderFocusedColor())),
					BorderFactory.createEmptyBorder(0, 3, 0, 0));
			Border border;
			// A custom border creator replaces the default line border for the unfocused state
			// only. The focused border is always the line-border form.
			if(customBorderCreator == null) {
				border = BorderFactory.createCompoundBorder(
						BorderFactory.createLineBorder(UIManager.getColor(getLafPropertyBorderLineColor())),
						BorderFactory.createEmptyBorder(0, 3, 0, 0));
			} else {
				border = customBorderCreator.createBorder();
			}
			
			setBorder(border);
		}

		setForeground(UIManager.getColor(getLafPropertyForeground()));

		if(isEnabled()) {
			// Copying through getRGB gives a plain opaque Color rather than the UIManager object.
			// A UIResource color could be replaced when a UI delegate installs its defaults.
			setBackground(new Color(UIManager.getColor(getLafPropertyBackground()).getRGB()));
		} else {
			setBackground(new Color(UIManager.getColor(getLafPropertyDisabledBackground()).getRGB()));
		}

		setDisabledTextColor(UIManager.getColor(getLafPropertyDisabledForeground()));
		setSelectionColor(UIManager.getColor(getLafPropertySelectionBackground()));
		setSelectedTextColor(UIManager.getColor(getLafPropertySelectionForeground()));
		setCaretColor(UIManager.getColor(getLafPropertyCaretColor()));
	}

	private void decorateFonts() {
		// The font always comes from the theme manager by lafPropertyFont. Sizes are touched only
		// when autoScale is on.
		IAppearanceThemeManager themeManager = UICoreServiceProvider.getAppearanceThemeManager();
		Font font = themeManager.getFont(lafPropertyFont);
		setFont(font);
			
		if (autoScale) {
			float ratio = themeManager.getCurrentZoomMode().getRatio();
			// In fixed-size mode, the stored unscaled size is scaled again from scratch on each
			// call, so repeated zoom changes do not compound.
			if (originalSize != null) {
				Dimension size = new Dimension((int)( originalSize.width*ratio), (int)( originalSize.height * ratio));
				setSize(size);
				super.setPreferredSize(size);
				setMinimumSize(size);
				setMaximumSize(size);
			} else if (origPreferredHeight != null) {
				preferredHeight = origPreferredHeight;
				if (autoScale) {
					super.setPreferredSize(null);
					super.setMinimumSize(null);
					super.setMaximumSize(null);

					preferredHeight = (int)(preferredHeight * ratio);
				}
			}
		}
	}
	
	@Override
	public JToolTip createToolTip() {
		return new CommonToolTip(this);
	}


	@Override
	public void applyNewTheme() {
		decorateThemeSpecific();
	}

	@Override
	public void applyZoomMode() {
		decorateFonts();
	}
	
	public void setAutoScale(boolean autoScale) {
		// Turning autoScale off applies no new sizes here. The sizes from the last scaled call
		// stay until a sizing setter runs.
		this.autoScale = autoScale;
		decorateFonts();
	}

	/**
	 * Switching back to bordered restores no border at once. The themed border returns on the next
	 * decorateThemeSpecific call, for example from a key setter or a theme change.
	 */
	public void setBorderless(boolean value) {
		borderless = value;
		if (value) {
			setBorder(null);
		}
	}

	/**
	 * Each key setter stores the key and reapplies all theme colors and borders at once. Passing
	 * null falls back to the getter's default key.
	 */
	public void setLafPropertyBorderLineColor(String value) {
		this.lafPropertyBorderLineColor = value;
		decorateThemeSpecific();
	}

	public String getLafPropertyBorderLineColor() {
		// Each getter returns the stored key, or its fixed default key when the stored key is
		// null.
		return lafPropertyBorderLineColor != null ? lafPropertyBorderLineColor : "CommonBorder.lineColor";
	}

	public void setLafPropertyBorderFocusedColor(String value) {
		this.lafPropertyBorderFocusedColor = value;
		decorateThemeSpecific();
	}

	public String getLafPropertyBorderFocusedColor() {
		return lafPropertyBorderFocusedColor != null ? lafPropertyBorderFocusedColor : "CommonBorder.focusedColor";
	}

	public void setLafPropertyBackground(String value) {
		this.lafPropertyBackground = value;
		decorateThemeSpecific();
	}

	public String getLafPropertyBackground() {
		return lafPropertyBackground != null ? lafPropertyBackground : "CommonTextField.background";
	}

	public void setLafPropertyForeground(String value) {
		this.lafPropertyForeground = value;
		decorateThemeSpecific();
	}

	public String getLafPropertyForeground() {
		return lafPropertyForeground != null ? lafPropertyForeground : "CommonTextField.foreground";
	}

	public void setLafPropertyDisabledBackground(String value) {
		this.lafPropertyDisabledBackground = value;
		decorateThemeSpecific();
	}

	public String getLafPropertyDisabledBackground() {
		return lafPropertyDisabledBackground != null ? lafPropertyDisabledBackground : "CommonTextField.disabledBackground";
	}

	public void setLafPropertyDisabledForeground(String value) {
		this.lafPropertyDisabledForeground = value;
		decorateThemeSpecific();
	}

	public String getLafPropertyDisabledForeground() {
		return lafPropertyDisabledForeground != null ? lafPropertyDisabledForeground : "CommonTextField.disabledForeground";
	}

	public void setLafPropertySelectionBackground(String value) {
		this.lafPropertySelectionBackground = value;
		decorateThemeSpecific();
	}

	public String getLafPropertySelectionBackground() {
		return lafPropertySelectionBackground != null ? lafPropertySelectionBackground : "CommonTextField.selectionBackground";
	}

	public void setLafPropertySelectionForeground(String value) {
		this.lafPropertySelectionForeground = value;
		decorateThemeSpecific();
	}

	public String getLafPropertySelectionForeground() {
		return lafPropertySelectionForeground != null ? lafPropertySelectionForeground : "CommonTextField.selectionForeground";
	}

	public void setLafPropertyCaretColor(String value) {
		this.lafPropertyCaretColor = value;
		decorateThemeSpecific();
	}

	public String getLafPropertyCaretColor() {
		return lafPropertyCaretColor != null ? lafPropertyCaretColor : "CommonTextField.caretColor";
	}
	
	public void setCustomBorderCreator(IBorderCreator borderCreator) {
		this.customBorderCreator = borderCreator;
		if(borderCreator != null) {
			// The border is applied at once, even on a borderless field. Passing null keeps the
			// current border until decorateThemeSpecific builds the default one.
			super.setBorder(borderCreator.createBorder());
		}
	}
	
	public void setLafPropertyFont(String lafPropertyFont) {
		this.lafPropertyFont = lafPropertyFont;
		decorateFonts();
	}
	
	public String getLafPropertyFont() {
		return lafPropertyFont;
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		// Mirrors the enabled and disabled background choice in decorateThemeSpecific, so the
		// background follows every enabled-state change.
		super.setEnabled(enabled);

		if(enabled) {
			setBackground(new Color(UIManager.getColor(getLafPropertyBackground()).getRGB()));
		} else {
			setBackground(new Color(UIManager.getColor(getLafPropertyDisabledBackground()).getRGB()));
		}
	}
}
