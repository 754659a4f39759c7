/*
 * Implements a hold-to-complete circular progress bar. Pressing the mouse runs a 3 ms Swing Timer
 * that raises the value from 0 to 100 over actionDelay ms (2000 by default), and reaching the
 * maximum notifies the registered action listeners. Releasing early stops the timer and resets the
 * value to 0. The timer subclass stamps startedTime and finishTime on start and sets both to -1 on
 * stop, and the tick listener reads those stamps. In indeterminate mode the same timer loops
 * through an eased cycle instead. dispose detaches the timer and nulls it, and the mouse handler
 * and setIndeterminate check for null before using it.
 */
package com.dalralix.ui.components.progressbar.circular;

import com.dalralix.ui.components.progressbar.CommonProgressBar;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Timer;
import javax.swing.plaf.ProgressBarUI;

@SuppressWarnings("serial")
public class CircularProgressBar extends CommonProgressBar {

	private String text;
	private int actionDelay;
	private Timer progressTimer;
	private ActionListener timerActionListener;
	private List<ActionListener> actionListeners = new ArrayList<ActionListener>();
	private int radius;

	private long startedTime;
	private long finishTime;

	public CircularProgressBar() {
		setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

		setActionDelay(2000);

		timerActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Ticks arriving after stop (stamps reset to -1) are ignored.
				if (startedTime == -1) {
					return;
				}

				if (finishTime == -1) {
					return;
				}

				double value;
				if(isIndeterminate()) {
					double timePassed = System.currentTimeMillis() - startedTime;
					if (isIndeterminate()) {
						timePassed %= actionDelay;
					}
					// x is the cycle position from 0 to 100. The first 40% of the cycle covers
					// values 0 to 50 (x * 1.25), and the rest covers 50 to 100 (at x = 40, 33.3 +
					// 16.7 = 50). The modulus keeps x below 100, so the cycle repeats rather than
					// stopping.
					double x = timePassed / actionDelay * 100D;
					if (x < 40D) {
						value = x * 5D / 4D;
					} else {
						value = x * 5D / 6D + 100D / 6D;
					}
				} else {
					  // The value is the elapsed share of the delay, e.g. 500 ms left of 2000
					  // gives 100 - 25 = 75.
					  value = 100D - ((finishTime - System.currentTimeMillis()) * 100D) / actionDelay;
				}
				if (value >= 100D) {
					value = 100D;
					// Stopping at 100 resets the stamps, so later ticks do nothing until the next
					// start.
					progressTimer.stop();
				} else if (value < 0) {
					value = 0D;
				}
				setValue((int) value);

			}

		};
		progressTimer = new Timer(3, timerActionListener) {

			@Override
			public void start() {
				startedTime = System.currentTimeMillis();
				finishTime = startedTime + actionDelay;
				super.start();
			}

			@Override
			public void stop() {
				startedTime = -1;
				finishTime = -1;
				super.stop();
			}

		};
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// A press starts a fresh fill only in determinate mode when no fill is already
				// running.
				if(progressTimer != null && !isIndeterminate() && !progressTimer.isRunning()) {
					progressTimer.restart();
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				// Releasing before completion cancels the fill and resets the value to 0, so no
				// action event fires.
				if(progressTimer != null && !isIndeterminate() && progressTimer.isRunning()) {
					progressTimer.stop();
					setValue(0);
					repaint();
				}
			}
		});
	}

	@Override
	public void setIndeterminate(boolean newValue) {
		super.setIndeterminate(newValue);
		// progressTimer is null after dispose, so timer work is skipped.
		if(progressTimer == null) {
			return;
		}
		if(newValue) {
			progressTimer.restart();
		} else {
			progressTimer.stop();
			setValue(0);
			repaint();
		}
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);

		int radius = Math.min(width, height);
		// Font fitting runs only when the smaller dimension changes and text is present. setText
		// itself does not trigger it.
		if (this.radius != radius && getText() != null && !getText().isEmpty()) {
			this.radius = radius;
			recalculateFontSize();
		}
	}

	/**
	 * Fits the text width to radius − 30 px, so radius 100 targets 70 px. The font shrinks until
	 * the text fits or reaches size 1, or grows to the last size still below the target.
	 */
	private void recalculateFontSize() {
		Font font = getFont();
		int stringWidth = getFontMetrics(font).stringWidth(getText());
		// A radius under 30 gives a negative target, so the shrink loop runs all the way to size
		// 1.
		int radius = this.radius - 30;
		if (stringWidth > radius) {
			Font f = font;
			while (stringWidth > radius && f.getSize() > 1) {
				f = f.deriveFont((float) (f.getSize() - 1));
				stringWidth = getFontMetrics(f).stringWidth(getText());
			}
			setFont(f);
		} else if (stringWidth < radius) {
			Font f = font;
			Font prevFont = f;
			while (stringWidth < radius) {
				prevFont = f;
				f = f.deriveFont((float) (f.getSize() + 1));
				stringWidth = getFontMetrics(f).stringWidth(getText());
			}
			// prevFont is the last size whose width stayed below the target. If the first step
			// already reaches the target, the font is unchanged.
			setFont(prevFont);
		}
	}

	public String getString() {
		return getText();
	}

	public void setActionDelay(int actionDelay) {
		this.actionDelay = actionDelay;
	}

	public void setValue(int value) {
		super.setValue(value);
		// Every determinate setValue at or above the maximum fires, including calls made outside
		// the timer.
		if (value >= getMaximum() && !isIndeterminate()) {
			fireActionPerformed();
		}
	}

	public void addActionListener(ActionListener actionListener) {
		actionListeners.add(actionListener);
	}

	public void removeActionListener(ActionListener actionListener) {
		actionListeners.remove(actionListener);
	}

	protected void fireActionPerformed() {
		ActionEvent actionEvent = new ActionEvent(this, 0, "time's up");
		for (ActionListener actionListener : actionListeners) {
			actionListener.actionPerformed(actionEvent);
		}
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setUI(ProgressBarUI ui) {
		// Any supplied UI is ignored, and a new CircularProgressBarUI is installed instead.
		super.setUI(new CircularProgressBarUI());
	}

	public void dispose() {
		// Afterwards, mouse presses and setIndeterminate find progressTimer null and skip the
		// timer.
		progressTimer.stop();
		progressTimer.removeActionListener(timerActionListener);
		progressTimer = null;
		timerActionListener = null;
	}

}
