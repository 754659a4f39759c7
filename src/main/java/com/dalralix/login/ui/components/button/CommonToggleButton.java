/*
 * Toolbar-style toggle button that paints its own background and text and swaps borders to look
 * raised, sunken or flat. init installs the UI, mouse handling and borders. decorateThemeSpecific
 * then reads colours from UIManager, and decorateFonts sizes the button as originalSize times the
 * zoom ratio. applyNewTheme and applyZoomMode rerun those two steps. The pressed flag, the
 * selection and alwaysDisabled together decide which border is installed last.
 */
package com.dalralix.login.ui.components.button;

import com.dalralix.service.IAppearanceThemeManager;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.CommonUIComponent;
import com.dalralix.ui.components.IAppearanceThemeObservable;
import com.dalralix.ui.components.button.CommonToolbarButton;
import com.dalralix.ui.components.tooltip.CommonToolTip;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JToggleButton;
import javax.swing.JToolTip;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicButtonUI;

public class CommonToggleButton extends JToggleButton implements CommonUIComponent, IAppearanceThemeObservable {
	private static final long serialVersionUID = -2416942008848007704L;
	
	private boolean pressed = false;
	
	private Border regularBorder;
	private Border hoverBorder;
	private Border pressedBorder;
	
	private boolean alwaysDisabled = false;
	private String themePropertyBackground = null;
	private Dimension originalSize;
	
	private boolean autoScale = true;

	
	/**
	 * textKey is passed to JToggleButton as the button text as it stands; no lookup is done here.
	 */
	public CommonToggleButton(String textKey) {
		super(textKey);
		init();
	}
	
	private void init(){
		setUI(new CommonButtonUI());
		setFocusable(false);
		setContentAreaFilled(false);
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// pressed is set only while enabled and is cleared only by setPressed or
				// setSelectedSilently, so after one press changeColor keeps choosing
				// pressedBorder.
				if (!isEnabled()) return;
				pressed = true;
				if (isEnabled()) {
					setBorder(pressedBorder);
				}
			}
			public void mouseReleased(MouseEvent e) {
				if (!isEnabled()) return;
				// Each release on an enabled button calls setSelected(true), which also installs
				// pressedBorder, even when the release happens outside the button.
				setSelected(true);
			}
		});
		// regularBorder must exist before decorateThemeSpecific runs, because pressedBorder wraps
		// it and inherits its 1-pixel top and left offset.
		regularBorder = BorderFactory.createEmptyBorder(1, 1, 0, 0);
		setBorder(regularBorder);
		originalSize = CommonToolbarButton.DEFAULT_SIZE;
		decorateThemeSpecific();
		decorateFonts();
	}
	
	public boolean isPressed() {
		return pressed;
	}
	public void setPressed(boolean pressed) {
		this.pressed = pressed;
	}
	
	/**
	 * Listeners are detached so setSelected fires no action or item events, then reattached in
	 * their original order. ChangeListeners are not detached. pressed follows the selection so that
	 * later colour updates keep the matching border.
	 */
	public void setSelectedSilently(boolean selected) {
		this.pressed = selected;
		ActionListener[] actionListeners = getActionListeners();
		for(ActionListener l : actionListeners) {
			 removeActionListener(l);
		}
		ItemListener[] itemListeners = getItemListeners();
		for(ItemListener l : itemListeners) {
			 removeItemListener(l);
		}
		setSelected(selected);
		for(int i = actionListeners.length - 1; i >= 0; i--) {
			 addActionListener(actionListeners[i]);
		}
		for(int i = itemListeners.length - 1; i >= 0; i--) {
			 addItemListener(itemListeners[i]);
		}
	}
	
	@Override
	public void paint(Graphics g) {
		Graphics2D g2d = (Graphics2D) g.create();
		if (isSelected()){
			g2d.setColor(UIManager.getColor("CommonButton.toolbarToggleSelectedBG"));
		} else {
			g2d.setColor(UIManager.getColor("CommonButton.toolbarBG"));
		}
		// Fills all but a 1-pixel margin, e.g. a 30x30 button gets a 28x28 block from (1,1); the
		// area is not filled by the UI because content area filling is off.
		g2d.fillRect(1, 1, getWidth() - 2, getHeight() - 2);
		super.paint(g2d);
		g2d.dispose();
	}
	
	
	@Override
	public void setAllSizes(Dimension d) {
		// The new size is applied only while autoScale is on; otherwise it is stored until
		// setAutoScale(true).
		this.originalSize = d;
		decorateFonts();
	}

	@Override
	public JToolTip createToolTip() {
		return new CommonToolTip(this);
	}

	@Override
	public void setSelected(boolean b) {
		super.setSelected(b);
		// Only the selection picks the border here, so a flat disabled border is replaced by this
		// call.
		setBorder(b ? pressedBorder :  regularBorder);
	}
	
	private void decorateThemeSpecific(){
		if (this.themePropertyBackground != null) {
			super.setBackground(UIManager.getColor(this.themePropertyBackground));
		}
		Color light = UIManager.getColor("CommonButton.borderLight");
		Color dark = UIManager.getColor("CommonButton.borderDark");
		// Light top-left over dark bottom-right gives hover a raised look, and the reversed pair
		// makes pressed sunken. Insets (top, left, bottom, right) total 1,1,2,2 for hover and
		// 2,2,1,1 for pressed, so both add 3 pixels per axis and pressed content shifts 1 pixel
		// down and right.
		final Border hoverLineBorder = BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder(1, 1, 0, 0, light),
				BorderFactory.createMatteBorder(0, 0, 1, 1, dark));
		final Border pressedLineBorder = BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder(0, 0, 1, 1, light),
				BorderFactory.createMatteBorder(1, 1, 0, 0, dark));
		hoverBorder = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 0, 1, 1), hoverLineBorder);
		pressedBorder = BorderFactory.createCompoundBorder(regularBorder, pressedLineBorder);
		
		if (isSelected()){
			setBorder(pressedBorder);
		}
		// Borders are rebuilt before changeColor because it installs one of them; the flat
		// disabled border goes last so it stays.
		changeColor();
		if (alwaysDisabled) {
			setFlatDisabledBorder();
		}
	}

	@Override
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		changeColor();
	}
	
	private void changeColor() {
		if (isEnabled()) {
			Color color = UIManager.getColor("CommonLabel.defaultForeground");
			// Copying the RGB parts yields an opaque plain Color; getColor returns null for an
			// undefined key, which would throw here.
			setForeground(new Color(color.getRed(), color.getGreen(), color.getBlue()));
		} else {
			Color color = UIManager.getColor("CommonLabel.disabledForeground");
			setForeground(new Color(color.getRed(), color.getGreen(), color.getBlue()));
		}
		if (isEnabled()) {
			// An enabled button that is neither selected nor pressed shows hoverBorder at rest; a
			// disabled one keeps its current border.
			setBorder(isSelected() || pressed ? pressedBorder : hoverBorder);
		} 
	}

	private void decorateFonts(){
		IAppearanceThemeManager themeManager = UICoreServiceProvider.getAppearanceThemeManager();
		float ratio = themeManager.getCurrentZoomMode().getRatio();

		Font font = UICoreServiceProvider.getAppearanceThemeManager().getFont("CommonButton.font");
		setFont(font);
		
		if (autoScale) {
			if (originalSize != null){
				// Each side is scaled and truncated, e.g. 25x25 at ratio 1.25 becomes 31x31; all
				// four sizes are set so layout managers keep it at that size.
				Dimension size = new Dimension((int) (originalSize.width * ratio), (int) (originalSize.height * ratio));
		        setSize(size);
		        setPreferredSize(size);
		        setMinimumSize(size);
		        setMaximumSize(size);
			}
		}
	}
	
	@Override
	public void applyNewTheme() {
		decorateThemeSpecific();
	}

	@Override
	public void applyZoomMode() {
		decorateFonts();
	}

	public void setThemePropertyBackground(String propName) {
		this.themePropertyBackground = propName;
		// The key is kept so applyNewTheme can re-read the colour from the next theme.
		super.setBackground(UIManager.getColor(propName));
	}
	
	
	public void setAutoScale(boolean value) {
		this.autoScale = value;
		if (value) {
			decorateFonts();
		}
	}
	
	public void setAlwaysDisabled(boolean b){
		this.alwaysDisabled = b;
		if (this.alwaysDisabled) {
			setFlatDisabledBorder();
		}
	}
	
	public void setFlatDisabledBorder() {
		Color color = UIManager.getColor("CommonButton.borderLight");
		// setSelected or setEnabled(true) later replace this line border, and
		// decorateThemeSpecific reapplies it while alwaysDisabled is set.
		Border inactiveBorder = BorderFactory.createMatteBorder(1, 1, 1, 1, color);
		setBorder(inactiveBorder);
	}
	
	
	public static class CommonButtonUI extends BasicButtonUI {
		@Override
		protected void paintText(Graphics g, AbstractButton b, Rectangle textRect, String text) {
			Graphics2D g2d = (Graphics2D) g.create();
			FontMetrics fm = g2d.getFontMetrics();
			int x = textRect.x + getTextShiftOffset();
			int y = textRect.y + fm.getAscent() + getTextShiftOffset();
			// The baseline sits one ascent below textRect's top, and disabled text takes a theme
			// colour; the plain string is drawn with no mnemonic underline.
			g2d.setColor(b.isEnabled() ? b.getForeground() : UIManager.getColor("CommonButton.defaultDisabledFG"));
			g2d.drawString(text, x, y);
			g2d.dispose();
		}
	}

}
