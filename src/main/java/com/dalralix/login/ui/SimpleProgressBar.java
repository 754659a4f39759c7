package com.dalralix.login.ui;

import com.dalralix.service.IAppearanceThemeManager;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.IAppearanceThemeObservable;
import com.dalralix.ui.components.panel.CommonPanel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Simple progress bar component. 
 * You can control it with {@link #setMinimum(int)}, {@link #setMaximum(int)} and {@link #setValue(int)} methods.
 * For showing the component and increase visual usage experience see {@link #setProgressBarVisible(boolean)}
 * <br/> No any actions with progress bar. Only show it.
 */
public class SimpleProgressBar extends CommonPanel implements IProgressComponent, IAppearanceThemeObservable {
	/**
	 * Draws a bar filled in proportion to the value, or, in indeterminate mode, a ball that
	 * bounces sideways.
	 */
	private static Logger LOGGER = LoggerFactory.getLogger(SimpleProgressBar.class);

	private static final long serialVersionUID = 1L;
	
	private int minValue = 0;
	private int maxValue = 100;
	private boolean indeterminate = false;
	private int currentValue;
	// progress bar painting
	private Timer indeterminateTimer;
	private int indeterminateModeX = 0;
	private int indeterminateModeY = 0;
	private int indeterminateBallSize = 25;
	private int indeterminateBallStep = 5;
	private int indeterminateBallPause = 50;
	private boolean indeterminateChangeDirection = false;
	
	private ColoredLineBorder lineBorder;
	
	public SimpleProgressBar(int min, int max) {
		maxValue = max;
		minValue = min;
		// The bar starts full until a value is set.
		currentValue = maxValue;
		
		lineBorder = new ColoredLineBorder(getBorderColor());
		
		setBorder(lineBorder); 
		
		// A tick every 50 ms moves the ball 5 px, which is 100 px per second.
		indeterminateTimer = new Timer(indeterminateBallPause, new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent ae) {
				stepForIndeterminateMode();
				
			}
		});
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		Graphics2D g2d = (Graphics2D) g;
	    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	    
	    g2d.setColor(getFillColor());
	    
	    if (!indeterminate) {
	    	int x = 0;
			int y = 0;
			int maxProgressBarWidth = getWidth();
			int widthToFill = maxProgressBarWidth;
			int heightToFill = getHeight();
			
			// A maximum of 0 would divide by zero, so nothing is filled. Values at or above the
			// maximum fill the whole width.
			if (maxValue == 0) {
				widthToFill = 0;
			} else if (currentValue < maxValue) {
				// The minimum is ignored here. For example, width 200 and maximum 100 give a step
				// of 2.0, so a value of 30 fills 60 px.
				double step = (double) maxProgressBarWidth / maxValue; 
				widthToFill = (int) (step * currentValue);
			}
			
			Rectangle fillArea = new Rectangle(x, y, widthToFill, heightToFill);
	 		g2d.fillRect(fillArea.x, fillArea.y, fillArea.width, fillArea.height);
	    } else {
	    	g2d.fillOval(indeterminateModeX, indeterminateModeY, indeterminateBallSize, getHeight());
	    }
	}

	/**
	 * Get the value of Progress Bar
	 * 
	 * @return the value
	 */
	@Override
	public int getValue() {
		return currentValue;
	}
	
	/**
	 * Enable or disable endless progress bar (default - disable, {@link #setValue(int)} for controlling value behavior)
	 * @param indeterminate - false for disable (default), true for enable.
	 */
	@Override
	public void setIndeterminate(boolean indeterminate) {
		// Entering the mode resets the value and the ball position. setValue(0) hides the bar, and
		// the next branch shows it again. If the minimum is above 0, the reset is ignored and the
		// old value stays.
		if (!this.indeterminate && indeterminate) {
			setValue(0);
			indeterminateModeX = 0;
		}
		if (indeterminate) {
			setVisible(true);
		} else if (getValue() == 0) {
			setVisible(false);
		}
		this.indeterminate = indeterminate;

		if (indeterminate) {
			if (indeterminateTimer.isRunning()) {
				return ;
			}
			indeterminateTimer.start();
		} else {
			// Repaint so the determinate fill replaces the last ball frame.
			indeterminateTimer.stop();
			repaint();
		}
		
	}
	
	/**
	 * Return the endless progress bar flag state (see {@link #setIndeterminate(boolean)})
	 * @return - the true - indeterminate is enable, else - disable.
	 */
	@Override
	public boolean isIndeterminate() {
		return indeterminate;
	}
	
	private void stepForIndeterminateMode() {
		if (!indeterminateChangeDirection) {
			// 25 / 2 is integer division, so the turn point is width minus 12. With width 200 the
			// ball moves while x + 5 < 188. A tick that turns the ball does not move it.
			if (indeterminateModeX + indeterminateBallStep < getWidth() - indeterminateBallSize / 2) {
				indeterminateModeX += indeterminateBallStep;
			} else {
				indeterminateChangeDirection = true;
			}
		} else if (indeterminateChangeDirection) {
			if (indeterminateModeX + indeterminateBallStep > 0) { 
				indeterminateModeX -= indeterminateBallStep;
			} else {
				indeterminateChangeDirection = false;
			}
		}
		this.repaint();
	}
	
	/**
	 * Set the value of Progress Bar
	 * 
	 * @param n
	 *            the value to set
	 */
	@Override
	public void setValue(int n) {
		// Out-of-range values are dropped silently rather than clamped.
		if (n > maxValue) {
			return;
		}
		if (n < minValue){
			return;
		}	
		// Zero hides the bar whatever the minimum is.
		if (n == 0) {
			setVisible(false);
		} else {
			setVisible(true);
		}
		currentValue = n;
		repaint();
	}


	/**
	 * Set the maximum of Progress Bar (default maximum is 100)
	 * 
	 * @param n
	 *            the maximum to set
	 */
	@Override
	public void setMaximum(int n) {
		// The current value is not re-clamped, so a value above a lowered maximum paints as full.
		this.maxValue = n;
	}

	
	/**
	 * Fetch the maximum of Progress Bar
	 * 
	 * @return the maximum
	 */
	@Override
	public int getMaximum() {
		return maxValue;
	}
	
	/**
	 * Fetch the minimum of Progress Bar
	 * 
	 * @return the minimum
	 */
	@Override
	public int getMinimum() {
		return minValue;
	}

	/**
	 * Set the minimum of Progress Bar (default minimum is 0)
	 * 
	 * @param n
	 *            the minimum to set
	 */
	@Override
	public void setMinimum(int n) {
		this.minValue = n;
	}

	/**
	 * This method doesn't implemented and do not effect to behavior of this progress bar
	 */
	@Override
	public void setStringPainted(boolean b) {

	}

	/**
	 * Always returns false
	 * 
	 * @return the value
	 */
	@Override
	public boolean isStringPainted() {
		return false;
	}

	/**
	 * This method doesn't implemented and do not effect to behavior of this progress bar
	 */
	@Override
	public void setString(String s) {

	}
	
	/**
	 * Method show current progress bar component or hide it. <br/>
	 */
	@Override
	public void setProgressBarVisible(boolean visible) {
		setVisible(visible);
	}
	
	/**
	 * LineBorder keeps its colour in a protected field with no setter. This subclass lets a theme
	 * change recolour the existing border in place.
	 */
	private static class ColoredLineBorder extends LineBorder {
		public ColoredLineBorder(Color color) {
			super(color);
		}
		
		public void setLineColor(Color lineColor) {
			this.lineColor = lineColor;
		}
	}
	
	/**
	 * Light grey is used when the look and feel lacks the key or the lookup fails.
	 */
	private Color getBorderColor() {
		Color color = new Color(225, 225, 225);
		try {
			String lafPropertyBorderLineColor = "CommonBorder.lineColor";
			Color lafColor = UIManager.getColor(lafPropertyBorderLineColor);
			// keep the default when the look and feel does not define the key
			if (lafColor != null) {
				color = lafColor;
			}
		} catch (Throwable e) {
			LOGGER.error(e.getMessage(), e);
		}
		return color;
	}
	
	private Color getFillColor() {
		// Read on every paint, so theme switches reach the fill without extra work. Any failure
		// falls back to the default colour.
		Color color = new Color(0x647ea1);
		try {
			IAppearanceThemeManager appearanceThemeManager = UICoreServiceProvider.getAppearanceThemeManager();
			IAppearanceThemeManager.AppearanceTheme currentTheme = appearanceThemeManager.getCurrentTheme();
			switch (currentTheme) {
			case DARK:
				color = new Color(0x99b0d0);
				break;
			case DARK_BLUE:
				color = new Color(0x99b0d0);
				break;
			case LIGHT:
				color = new Color(0x647ea1);
				break;
			default:
				color = new Color(0x647ea1);
				break;
			}
		} catch (Throwable e) {
			LOGGER.error(e.getMessage(), e);
		}
		return color;
	}
	
	@Override
	public void applyNewTheme() {
		super.applyNewTheme();
		// Only the border needs refreshing here, because the fill colour is recomputed on each
		// paint.
		lineBorder.setLineColor(getBorderColor());
	}
	
	@Override
	public void applyZoomMode() {
		super.applyZoomMode();
	}
	
}
