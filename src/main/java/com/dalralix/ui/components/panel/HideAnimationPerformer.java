/*
 * Animates collapsing and expanding a HidablePanel by swapping its contents for a snapshot image,
 * whose reported height a Swing Timer steps toward zero or toward the original height. A small
 * state machine with SHOWN, HIDDEN and two in-progress states decides what hide, show and
 * switchState do. Reversing mid-animation only flips the state, and the existing timer keeps
 * stepping in the new direction. Each tick resizes the fake panel and revalidates, and done stops
 * the timer and, once shown, re-renders the real content. panelToHide must be set, by the
 * constructor or by setPanelToHide, before any of these calls.
 */
package com.dalralix.ui.components.panel;

import com.dalralix.util.GuiUtils;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.Timer;

public class HideAnimationPerformer {

	public static final int SHOWN = 2; 
	public static final int HIDDEN = 4; 
	public static final int IN_PROGRESS_TO_SHOW = 8; 
	public static final int IN_PROGRESS_TO_HIDE = 16;
	/**
	 * These defaults feed beforeTimerCreation, which aims to cover the full height in about
	 * ANIMATION_TIME_MS with ticks no closer together than MINIMUM_DELAY ms.
	 */
	public static final int DEFAULT_STEP_IN_PX = 10; 
	public static final int ANIMATION_TIME_MS = 150;
	public static final int MINIMUM_DELAY = 10; 
	
	protected Timer timer;
	
	/**
	 * delay (ms per tick) and step (pixels per tick) are set together by beforeTimerCreation.
	 * currentHeight is the height the fake panel reports to layout.
	 */
	protected int delay;
	protected int step;
	protected long timerStartMs;
	protected int state;
	protected HidablePanel panelToHide;
	protected int currentHeight;

	public HideAnimationPerformer(){
		state = SHOWN;
	}
	
	public HideAnimationPerformer(HidablePanel panelToHide) {
		this.panelToHide = panelToHide;
		state = SHOWN;
	}
	
	public void hide() {
		// Only SHOWN starts a fresh collapse from the full original height, and HIDDEN or an
		// ongoing hide is a no-op.
		if (state == SHOWN) {
			state = IN_PROGRESS_TO_HIDE;
			
			currentHeight = panelToHide.getOriginal().getHeight();
		} else if (state == HIDDEN || state == IN_PROGRESS_TO_HIDE) {
			return;
		} else if (state == IN_PROGRESS_TO_SHOW) {		
			// Reversing an expansion reuses the existing timer and fake panel, restarting the
			// timer only if it has stopped, so the collapse resumes from the current height.
			state = IN_PROGRESS_TO_HIDE;
						
			if (!timer.isRunning()) {
				timer.start();
			}
			return;
		} else {
			return;
		}
		
		// The snapshot is taken before removeAll, while the original content is still intact.
		JPanel fakePanel = createFakePanel();
		fakePanel.setBounds(panelToHide.getBounds());
		
		panelToHide.removeAll();
		panelToHide.setLayout(null);
		panelToHide.add(fakePanel);
				
		timer = createTimer(fakePanel);
		timer.start();
	}
	
	public void show() {
		
		if (state == HIDDEN) {
			state = IN_PROGRESS_TO_SHOW;
			
			// Mirrors hide: the expansion starts from height 0 and grows to the original panel's
			// height.
			currentHeight = 0;
		} else if (state == SHOWN || state == IN_PROGRESS_TO_SHOW) {
			return;
		} else if (state == IN_PROGRESS_TO_HIDE) {		
			state = IN_PROGRESS_TO_SHOW;
						
			if (!timer.isRunning()) {
				timer.start();
			}
			return;
		} else {
			return;
		}
		
		JPanel fakePanel = createFakePanel();
		fakePanel.setBounds(panelToHide.getBounds());
		
		panelToHide.removeAll();
		panelToHide.setLayout(null);
		panelToHide.add(fakePanel);
				
		timer = createTimer(fakePanel);
		timer.start();
	}

	
	public void switchState() {
		switchState(false);
	}
	
	public void switchState(boolean useAnimation) {
		
		if (useAnimation) {
			if (state == SHOWN || state == IN_PROGRESS_TO_SHOW) {
				hide();
			} else if (state == HIDDEN || state == IN_PROGRESS_TO_HIDE) {
				show();
			}
		} else {
			// Without animation, SHOWN collapses at once to a zero-height fake panel. Any other
			// state, including one mid-animation, becomes SHOWN, and done then stops any timer and
			// re-renders.
			if (state == SHOWN) {

				JPanel fakePanel = createFakePanel();
				currentHeight = 0;
				final Rectangle bounds = panelToHide.getOriginal().getBounds();
				fakePanel.setBounds(bounds.x, bounds.y, bounds.width, currentHeight);
				
				panelToHide.removeAll();
				panelToHide.setLayout(null);
				panelToHide.add(fakePanel);
				panelToHide.revalidate();
				panelToHide.repaint();
				
				state = HIDDEN;
			} else {
				state = SHOWN;
			}
			
			done();
		}
	}
	
	
	
	
	protected BufferedImage createImage() {
		beforeImageCreating();
		
		// Width and height are at least 1 because BufferedImage rejects zero sizes. The background
		// fill shows through wherever the original paints nothing.
		BufferedImage bufImg = new BufferedImage(Math.max(1, panelToHide.getOriginal().getWidth()), Math.max(1, panelToHide.getOriginal().getHeight()), BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = (Graphics2D)bufImg.getGraphics();
		g2d.setColor(panelToHide.getBackground());
		g2d.fillRect(0, 0, bufImg.getWidth(), bufImg.getHeight());
		

		
		// addNotify lets the original paint into the image even when it is not displayable.
		panelToHide.getOriginal().addNotify();
		panelToHide.getOriginal().paint(g2d);
		
		g2d.dispose();
		
		return bufImg;
	}
	
	protected void beforeImageCreating() {
		Dimension d = panelToHide.getOriginal().getSize();
		// original panel has not been rendered yet, getting 0x0
		if (d.width == 0 || d.height == 0) {
			d = panelToHide.getOriginal().getPreferredSize();
			panelToHide.getOriginal().setSize(d);
		}
		
		// The width follows panelToHide so the snapshot matches the space it is drawn into. The
		// width is set again after layout in case laying out changed it.
		panelToHide.getOriginal().setSize(panelToHide.getWidth(), panelToHide.getOriginal().getHeight());
		if (!panelToHide.getOriginal().isDisplayable()) {
			panelToHide.getOriginal().addNotify();
			GuiUtils.layoutComponent(panelToHide.getOriginal());	
		}
		panelToHide.getOriginal().setSize(panelToHide.getWidth(), panelToHide.getOriginal().getHeight());
	}
	
	protected JPanel createFakePanel() {
		final BufferedImage image = createImage();
		
		JPanel fakePanel = new JPanel() {
			protected void paintComponent(Graphics g) {
				g.drawImage(image, 0, 0, null);
			};
			
			// Minimum, preferred and maximum sizes all report currentHeight, so layout follows the
			// animated height.
			public Dimension getPreferredSize() {
				return new Dimension(panelToHide.getOriginal().getPreferredSize().width, currentHeight);
			};
			
			public Dimension getMinimumSize() {
				return getPreferredSize();
		    }
		    
		    public Dimension getMaximumSize() {
		    	return getPreferredSize();
		    }
		};
		return fakePanel;
	}
	
	protected Timer createTimer(final JPanel fakePanel) {
		
		beforeTimerCreation();
		
		// start is overridden so timerStartMs is recorded on every start, including restarts on
		// reversal. Coalescing merges queued ticks when the event thread lags.
		Timer timer = new Timer(delay, createActionListener(fakePanel)) {
			public void start() {
				onTimerStart();
				super.start();
			};
		};
		timer.setRepeats(true);
		timer.setCoalesce(true);
		timer.setInitialDelay(delay);
		return timer;
	}
	
	protected ActionListener createActionListener(final JPanel fakePanel) {

		return new ActionListener() {
			
			boolean firstRun = true;
			
			public void actionPerformed(ActionEvent e) {
				
				// firstRun belongs to this listener, so only the first tick after this timer was
				// created gets the lateness check.
				if (firstRun) {
					firstRun = false;
					
					long realDelay = System.currentTimeMillis() - timerStartMs;
					// If the first tick arrives more than twice the delay late, such as 25 ms for
					// a 10 ms delay, the animation is skipped and the panel jumps straight to its
					// end state.
					if (realDelay > delay * 2) {
						
						if (state == IN_PROGRESS_TO_HIDE) {
							state = HIDDEN;
							currentHeight = 0;
						} else if (state == IN_PROGRESS_TO_SHOW) {
							state = SHOWN;
							currentHeight = panelToHide.getOriginal().getHeight();
						} else {
							throw new IllegalStateException();
						}
						
						final Rectangle bounds = panelToHide.getOriginal().getBounds();
						fakePanel.setBounds(bounds.x, bounds.y, bounds.width, currentHeight);
						done();

						return;
					}
				}

				int h = currentHeight;
						
				if (state == IN_PROGRESS_TO_HIDE) {
					if (h <= 0) {
						state = HIDDEN;
						done();
						return;
					}
					
					// Steps are clamped so the height lands exactly on 0. With height 25 and step
					// 10, hiding goes 25, 15, 5, 0, and the next tick sees 0 and finishes.
					if (h < step) {
						currentHeight -= h;
					} else {
						currentHeight -= step;
					}
				} else if (state == IN_PROGRESS_TO_SHOW) {
					if (h >= panelToHide.getOriginal().getHeight()) {
						state = SHOWN;
						done();
						return;
					}
					
					// The same clamp applies when growing, so the height stops exactly at the
					// original height.
					if ((panelToHide.getOriginal().getHeight() - h) < step) {
						currentHeight += panelToHide.getOriginal().getHeight() - h;
					} else {
						currentHeight += step;
					}
				} else {
					throw new IllegalStateException();
				}
				
				final Rectangle bounds = panelToHide.getOriginal().getBounds();
				fakePanel.setBounds(bounds.x, bounds.y, bounds.width, currentHeight);
				
				onTimerTick();
			}
		};	
	}
	
	protected void beforeTimerCreation() {
		
		int step = DEFAULT_STEP_IN_PX;
		int height = panelToHide.getOriginal().getHeight();
		// Spreads the full height over ANIMATION_TIME_MS. Height 100 gives 150*10/100 = 15 ms per
		// 10 px step. Height 300 gives 5 ms, which is under the minimum, so delay becomes 10 and
		// step becomes 100/5 = 20 px, still about 150 ms in total.
		int delay = (HideAnimationPerformer.ANIMATION_TIME_MS * DEFAULT_STEP_IN_PX) / height;
			delay = Math.max(1, delay);
			if (delay < MINIMUM_DELAY) {
				step = 100 / delay;
				delay = MINIMUM_DELAY;
			}
		
		this.step = step;
		this.delay = delay;
	}
	
	protected void onTimerStart() {
		timerStartMs = System.currentTimeMillis();
	}
	
	public void done() {
		// The timer is stopped before the panel is touched, so no tick runs on restored content.
		if (timer != null && timer.isRunning()) {
			timer.stop();
		}
		
		// Only SHOWN restores content, and render must leave a LayoutManager2 on panelToHide,
		// since the cast fails otherwise. A HIDDEN panel keeps the zero-height fake panel.
		if (state == SHOWN) {
			panelToHide.render();
			((LayoutManager2)panelToHide.getLayout()).invalidateLayout(panelToHide);
			panelToHide.doLayout();
			panelToHide.repaint();
		} 
	}
	
	public void onTimerTick() {
		// Revalidating on each tick lets the parent layout pick up the fake panel's new preferred
		// height.
		panelToHide.revalidate();
		panelToHide.repaint();	
	}

	public boolean isShownState() {
		return state == SHOWN;
	}
	
	public boolean inProgress() {
		return state == IN_PROGRESS_TO_HIDE || state == IN_PROGRESS_TO_SHOW;
	}
	
	public int getState() {
		return state;
	}

	public void setPanelToHide(HidablePanel panelToHide) {
		this.panelToHide = panelToHide;
	}
}
