/*
 * Paints either a proportional fill or, in indeterminate mode, a ball that bounces left and right
 * inside a bordered panel. setValue keeps the value within the bounds and ties visibility to it,
 * so a value of 0 hides the bar. setIndeterminate starts or stops a Swing Timer whose ticks call
 * stepForIndeterminateMode, which moves the ball and repaints. The fill colour is chosen from the
 * current appearance theme on every paint. The border colour comes from a UIManager key and is
 * refreshed in applyNewTheme by mutating the one border instance.
 */
package com.dalralix.ui.components.progressbar;

import com.dalralix.service.IAppearanceThemeManager;
import com.dalralix.service.UICoreServiceProvider;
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

@SuppressWarnings("serial")
public class SimpleProgressBar extends CommonPanel {

	private static Logger LOGGER = LoggerFactory.getLogger(SimpleProgressBar.class);
	private static final long serialVersionUID = 1L;

	private int minValue = 0;
	private int maxValue = 100;
	private boolean indeterminate = false;
	private int currentValue;
	private Timer indeterminateTimer;
	private int indeterminateModeX = 0;
	private int indeterminateModeY = 0;
	private int indeterminateBallSize = 25;
	private int indeterminateBallStep = 5;
	private int indeterminateBallPause = 50;
	private boolean indeterminateChangeDirection = false;
	private ColoredLineBorder lineBorder;

	public SimpleProgressBar(int minValue, int maxValue) {
		this.maxValue = maxValue;
		this.minValue = minValue;

		// The bar starts full, with currentValue equal to the maximum.
		this.currentValue = this.maxValue;
		this.lineBorder = new ColoredLineBorder(getBorderColor());
		setBorder(lineBorder);
		// The timer is created here but not started. It fires every indeterminateBallPause ms (50)
		// until setIndeterminate(false) stops it.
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

			// A maximum of 0 fills nothing, which also avoids dividing by zero. Otherwise the
			// width scales from 0, not from minValue: width 200, max 100 and value 25 give step
			// 2.0 and a 50 px fill. A value at or above the maximum fills the whole width.
			if (maxValue == 0) {
				widthToFill = 0;
			} else if (currentValue < maxValue) {
				double step = (double) maxProgressBarWidth / maxValue;
				widthToFill = (int) (step * currentValue);
			}

			Rectangle fillArea = new Rectangle(x, y, widthToFill, heightToFill);
			g2d.fillRect(fillArea.x, fillArea.y, fillArea.width, fillArea.height);
		} else {
			// Indeterminate mode: a moving ball
			g2d.fillOval(indeterminateModeX, indeterminateModeY, indeterminateBallSize, getHeight());
		}
	}

	public int getValue() {
		return currentValue;
	}

	public void setIndeterminate(boolean isIndeterminate) {
		// Reset progress when switching into indeterminate mode
		if(!this.indeterminate && isIndeterminate) {
			setValue(0);
			this.indeterminateModeX = 0;
		}
		// Show if indeterminate, hide if leaving it with no progress
		if (isIndeterminate) {
			setVisible(true);
		} else if (getValue() == 0) {
			setVisible(false);
		}

		this.indeterminate = isIndeterminate;
		if (isIndeterminate) {
			// An already running timer is left alone, so repeated true calls do not reset its tick
			// schedule.
			if (indeterminateTimer.isRunning()) {
				return;
			}
			indeterminateTimer.start();
		} else {
			// The repaint redraws the bar as a rectangle fill now that indeterminate is false.
			indeterminateTimer.stop();
			repaint();
		}
	}

	public boolean isIndeterminate() {
		return indeterminate;
	}

	/**
	 * With width 200 and ball size 25, the limit is 200 - 12 = 188, so x moves right in steps of 5
	 * until it reaches 185. The tick that flips direction does not move the ball. Leftward motion
	 * stops once another step would go below 0.
	 */
	private void stepForIndeterminateMode() {
		if (!indeterminateChangeDirection) {
			if (indeterminateModeX + indeterminateBallStep < getWidth() - indeterminateBallSize / 2) {
				indeterminateModeX += indeterminateBallStep;
			} else {
				indeterminateChangeDirection = true;
			}
		} else if (indeterminateChangeDirection) {
			if (indeterminateModeX - indeterminateBallStep >= 0) {
				indeterminateModeX -= indeterminateBallStep;
			} else {
				indeterminateChangeDirection = false;
			}
		}
		repaint();
	}

	public void setValue(int n) {
		// Out-of-range values are dropped silently, without a repaint or a visibility change.
		if (n > maxValue) {
			return;
		}
		if (n < minValue) {
			return;
		}

		// Visibility follows the value even in indeterminate mode: 0 hides the bar, and any other
		// value shows it.
		if (n == 0) {
			setVisible(false);
		} else {
			setVisible(true);
		}

		currentValue = n;
		repaint();
	}

	/**
	 * Neither bound setter clamps currentValue or triggers a repaint.
	 */
	public void setMaximum(int m) {
		maxValue = m;
	}

	public int getMaximum() {
		return maxValue;
	}

	public int getMinimum() {
		return minValue;
	}

	public void setMinimum(int m) {
		minValue = m;
	}

	public void setStringPainted(boolean b) {
	}

	public boolean isStringPainted() {
		return false;
	}

	public void setString(String s) {
	}

	public void setProgressBarVisible(boolean visible) {
		setVisible(visible);
	}

	private Color getBorderColor() {
		// The grey default survives only if the lookup throws. A returned value, including null
		// for a missing key, replaces it.
		Color color = new Color(225, 225, 225);
		try {
			String lafPropertyBorderLineColor = "CommonBorder.lineColor";
			color = UIManager.getColor(lafPropertyBorderLineColor);
		} catch (Throwable e) {
			LOGGER.error(e.getMessage(), e);
		}

		return color;
	}

	private Color getFillColor() {
		// LIGHT and unknown themes share one colour, and DARK and DARK_BLUE share another. Any
		// exception from the theme manager keeps the light colour.
		Color color = new Color(0x647ea1);
		try {
			IAppearanceThemeManager appearanceThemeManager = UICoreServiceProvider.getAppearanceThemeManager();
			IAppearanceThemeManager.AppearanceTheme currentTheme = appearanceThemeManager.getCurrentTheme();

			switch (currentTheme) {
			case LIGHT:
				color = new Color(0x647ea1);
				break;
			case DARK:
				color = new Color(0x99b0d0);
				break;
			case DARK_BLUE:
				color = new Color(0x99b0d0);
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
		// The existing border is recoloured in place rather than replaced, so no setBorder call is
		// needed.
		lineBorder.setLineColor(getBorderColor());
	}

	@Override
	public void applyZoomMode() {
		super.applyZoomMode();
	}

	/**
	 * Exposes LineBorder's protected lineColor so the colour can change after construction.
	 */
	private static class ColoredLineBorder extends LineBorder {

		public ColoredLineBorder(Color color) {
			super(color);
		}

		public void setLineColor(Color lineColor) {
			this.lineColor = lineColor;
		}
	}
}
