/*
 * Draws an animated pie chart of IPieChartData items on a Swing panel. setData puts each item's
 * share of the sum of absolute values into modelData, while paintingData holds the shares
 * currently on screen. A Swing timer moves the painting shares toward the model shares over up to
 * 20 ticks, and generateArcs rebuilds arc geometry and gradients on every tick. paintComponent
 * draws a cached BufferedImage that forceRepaint discards, so each visible change is followed by
 * forceRepaint. Mouse listeners hit-test the arcs to track hover and press ids, show tooltips and
 * pass model data to an optional listener.
 */
package com.dalralix.ui.components.piechart;

import com.dalralix.service.IAppearanceThemeManager;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.l10n.format.JLocalizableNumberFormatManager;
import com.dalralix.util.GuiUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RadialGradientPaint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.Arc2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.Timer;
import javax.swing.ToolTipManager;

public class PieChartPanel extends CommonPanel {
	/**
	 * Kept as a BigDecimal so a percentage fraction can be turned into radians before converting
	 * to double.
	 */
	protected static final BigDecimal TWO_PI = BigDecimal.valueOf(Math.PI * 2);
	
	protected static final String PERCENT_S = "%";
	
	protected static final int INIT_PAD = 20;
	protected static final int ANIMATION_CIRCLES_COUNT = 20;
	protected static final int ANIMATION_TIMER_DELAY_IN_MS = 10;
	/**
	 * Black at alpha 150 of 255, painted over slices the filter rejects and blended into their
	 * value label colour.
	 */
	protected static final Color DARKENING = new Color(0, 0, 0, 150);
	
	/**
	 * Localization key of the message drawn when there is no chart image; while null, nothing is
	 * drawn in that case.
	 */
	protected String noDataKey;
	/**
	 * Lower-cased substring that isChunkAccepted looks for in chunk ids; null or empty accepts
	 * every chunk.
	 */
	protected String filter;
	/**
	 * Cached rendering of the chart; null makes paintComponent rebuild it through
	 * createChartImage.
	 */
	protected BufferedImage image;
	protected Font font;
	protected Font noDataFont;
	protected int pad;
	/**
	 * Theme palette; each chunk's colorID is an index into this list.
	 */
	private List<Color> colorsList = new ArrayList<Color>();
	
	/**
	 * Target state: one chunk per item from the last setData, keyed by id, holding its final
	 * percentage.
	 */
	protected Map<String, PieChunk> modelData = new HashMap<String, PieChunk>();
	/**
	 * Displayed state whose percentages animate toward modelData; chunks dropped from modelData
	 * stay here until they shrink to zero and cleanGarbage removes them.
	 */
	protected Map<String, PieChunk> paintingData = new HashMap<String, PieChunk>();
	
	/**
	 * Id of the slice under the last press, or null when the press hit no slice.
	 */
	protected String mousePressedChunkID = null;
	/**
	 * Id of the slice marked selected and drawn last, set by hovering or by setSelectedItem.
	 */
	protected String mouseHoverChunkID = null;
	/**
	 * Kept so generateArcs can repeat hover hit-testing after the arcs move; cleared when the
	 * mouse leaves.
	 */
	protected MouseEvent lastMouseEvent = null;
	/**
	 * Replaced on every setData call, which first stops a running one.
	 */
	protected Timer animationTimer;
	
	protected PieChartValuesMode valuesMode = PieChartValuesMode.VALUES;
	
	protected IPieChartPanelListener pieChartPanelListener;
		
	public PieChartPanel() {
		// Registration lets the texts set with setToolTipText appear as tooltips.
		ToolTipManager.sharedInstance().registerComponent(this);

		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				// Arc bounds depend on the panel size, so arcs are rebuilt before the cached image
				// is dropped.
				generateArcs();
				forceRepaint();
			}
		});
		
		addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				processMouseEvent(e, e.getPoint(), true);
				// The listener gets null when the pointer is over no slice or over a slice that
				// exists only in paintingData.
				if (pieChartPanelListener != null) {
					IPieChartData selectedData = null;
					if (mouseHoverChunkID != null && modelData.containsKey(mouseHoverChunkID)) {
						selectedData = modelData.get(mouseHoverChunkID).getData();
					}
					pieChartPanelListener.onMouseHover(selectedData);
				}
			}
		});		
		
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseExited(MouseEvent e) {
				// With the saved event gone, the hit-test in generateArcs cannot re-select a slice
				// after the pointer has left.
				lastMouseEvent = null;
				if (mouseHoverChunkID != null) {
					PieChunk chunk = paintingData.get(mouseHoverChunkID);
					if (chunk != null) {
						chunk.setSelected(false);
					}					
					mouseHoverChunkID = null;
				}
				setToolTipText(null);
				forceRepaint();
			}
			
			@Override
			public void mousePressed(MouseEvent e) {
				// Press hit-testing only records mousePressedChunkID; the listener then gets that
				// slice's model data and the button.
				processMouseEvent(e, e.getPoint(), false);
				if (pieChartPanelListener != null) {
					IPieChartData selectedData = null;
					if (mousePressedChunkID != null && modelData.containsKey(mousePressedChunkID)) {
						selectedData = modelData.get(mousePressedChunkID).getData();
					}					
					pieChartPanelListener.onMousePressed(selectedData, e.getButton());
				}
			}
		});
		decorateFonts();
		decorateThemeSpecific();
	}
	
	/**
	 * Hover mode moves the selected flag, the tooltip and a repaint to the slice under p, while
	 * press mode only records the pressed id. A null event or point returns at once, so the call
	 * from generateArcs does nothing after mouseExited.
	 */
	private void processMouseEvent(MouseEvent e, Point p, boolean hover) {
		if (p == null || e == null) {
			return;
		}
		lastMouseEvent = e;
		String newSelectedArcID = null;
		for (PieChunk chunk : paintingData.values()) {
			Arc2D arc = chunk.getArc();
			if(arc.contains(p)) {
				newSelectedArcID = chunk.getID();
				break;
			}
		}

		// Missed every slice: a hover clears the previous selection, and a press clears the
		// pressed id or, if there was none, repaints.
		if (newSelectedArcID == null) {
			setToolTipText(null);
			if (hover) {
				if (mouseHoverChunkID != null) {
					PieChunk chunk = paintingData.get(mouseHoverChunkID);
					if (chunk != null) {
						chunk.setSelected(false);
					}
					mouseHoverChunkID = null;
					forceRepaint();
				}
			} else {
				if (mousePressedChunkID != null) {
					mousePressedChunkID = null;
				} else {
					forceRepaint();
				}
			}
		} else {
			if (hover) {
				// While the animation timer runs, hovering over a slice leaves the hover state as
				// it is.
				if (animationTimer != null && animationTimer.isRunning()) {
					return;
				}
				if (mouseHoverChunkID == null || !mouseHoverChunkID.equals(newSelectedArcID)) {
					if (mouseHoverChunkID != null) {
						PieChunk chunk = paintingData.get(mouseHoverChunkID);
						if (chunk != null) {
							chunk.setSelected(false);
						}
					}
					mouseHoverChunkID = newSelectedArcID;
					PieChunk chunk = paintingData.get(mouseHoverChunkID);
					chunk.setSelected(true);
					forceRepaint();
					setToolTipText(chunk.getData().toString());					
					// Tells the tooltip manager about the move so the new text is handled for this
					// event.
					ToolTipManager.sharedInstance().mouseMoved(e);
				}
			} else {
				mousePressedChunkID = newSelectedArcID;
			}			
		}		
	}
	
	/**
	 * Removes painting chunks that are gone from modelData and whose percentage has reached
	 * exactly zero. Keys are gathered first because removing entries while iterating the key set
	 * would throw ConcurrentModificationException.
	 */
	private void cleanGarbage() {
		if (paintingData.isEmpty()) {
			return;
		}
		List<String> keysToDelete = new ArrayList<String>();
		for (String s : paintingData.keySet()) {
			if (modelData.containsKey(s)) {
				continue;
			}
			if (paintingData.get(s).getPercentage().compareTo(BigDecimal.ZERO) == 0) {
				keysToDelete.add(s);
			}
		}
		for (String s : keysToDelete) {
			paintingData.remove(s);
		}
	}

	@SuppressWarnings("deprecation")
	private void generateArcs() {
		if (paintingData.isEmpty()) {
			return;
		}
		cleanGarbage();
		int w = getWidth();
		int h = getHeight();
		int cx = w/2;
		int cy = h/2;
		int dia = Math.min(w, h) - 2*getPad();
		// Keeps the arcs valid on a tiny or not yet laid out panel.
		if (dia < 2) {
			dia = 2;
		}
		
		Collection<PieChunk> chunks = paintingData.values();
		double theta = 0;
		Rectangle2D bounds = new Rectangle(cx - dia/2, cy - dia/2, dia, dia);
		// Counts per palette index how many chunks already use that colour; colorID −1 means no
		// colour is assigned yet.
		int colorsCounter[] = new int[colorsList.size()];
		
		for (PieChunk pieChunk : chunks) {
			if (pieChunk.getColorID() != -1) {
				colorsCounter[pieChunk.getColorID()]++;
			}
			BigDecimal percentage = pieChunk.percentage;
			percentage = percentage.divide(BigDecimal.valueOf(100), 10, RoundingMode.HALF_EVEN);
			double phi = percentage.multiply(TWO_PI).doubleValue();
		
			// Arc2D measures angles counterclockwise, so start and extent are negated to match the
			// cos/sin placement in drawChunk, where screen y grows downward.
			Arc2D arc = new Arc2D.Double(bounds, Math.toDegrees(-theta), Math.toDegrees(-phi), Arc2D.PIE);
			
			pieChunk.setArc(arc);
			pieChunk.setPhi(phi);
			pieChunk.setTheta(theta);
			
			theta += phi;
		}
		
		for (PieChunk chunk : chunks) {
			if (chunk.getColorID() == -1) {
				// Picks the least used colour, with ties going to the lowest index; counts [2, 1,
				// 1] give index 1.
				int minIndex = 0;
				for (int i = 1; i < colorsCounter.length; ++i) {
					if (colorsCounter[i] < colorsCounter[minIndex]) {
						minIndex = i;
					}
				}
				chunk.setColorID(minIndex);
				colorsCounter[minIndex]++;
			}			
			Rectangle2D bounds2D = chunk.getArc().getBounds2D();
			 float x = (float) bounds2D.getX();
			 float y = (float) bounds2D.getY();
			 
			 // Gradient centred on the top-left corner of the arc's bounding box, with radius
			 // dia/2, from the brighter palette colour out to the plain one.
			 RadialGradientPaint gradientPaint = new RadialGradientPaint(x, y, dia/2, new float[] {0f,1f}, 
					 new Color[] {colorsList.get(chunk.getColorID()).brighter(), colorsList.get(chunk.getColorID())});
			 chunk.setGradientPaint(gradientPaint);
		}
		// The slice under a pointer that has not moved may have changed, so hover is tested again
		// with the saved event.
		processMouseEvent(lastMouseEvent, lastMouseEvent != null ? lastMouseEvent.getPoint() : null, true);
	} 

	 @SuppressWarnings("deprecation")
	public void setData(List<? extends IPieChartData> newData) {
		setToolTipText(null);
		if (animationTimer != null && animationTimer.isRunning()) {
			animationTimer.stop();
		}
		if (newData == null || newData.isEmpty()) {
			newData = new ArrayList<IPieChartData>();
		}
		modelData.clear();
		// True when nothing is displayed yet.
		boolean paintEmpty = paintingData.isEmpty();
		BigDecimal total = BigDecimal.ZERO;
		for (IPieChartData data : newData) {
			modelData.put(data.getID(), new PieChunk(data));
			// Absolute values are summed, so negative values count by size: 30, −10 and 60 give a
			// total of 100 and shares of 30%, 10% and 60%.
			total = total.add(data.getValue().abs());
			// On the first data set, slices appear at their final size. The copies take their
			// shares as soon as the percentages are computed.
			if (paintEmpty) {
				paintingData.put(data.getID(), new PieChunk(data));
			}
		}
		
		for (PieChunk pieChunk : modelData.values()) {
			if (total.compareTo(BigDecimal.ZERO) != 0) {
				pieChunk.setPercentage(pieChunk.getValue().abs().divide(total, 10, RoundingMode.HALF_EVEN).multiply(BigDecimal.valueOf(100)));
			} else {
				// A zero total gives each item an equal share: 4 items make 1/4, or 25%. With no
				// items this loop does not run, so there is no division by zero.
				pieChunk.setPercentage(BigDecimal.ONE.divide(BigDecimal.valueOf(modelData.size()), 10, RoundingMode.HALF_EVEN).multiply(BigDecimal.valueOf(100)));
			}
			if (paintEmpty) {
				paintingData.get(pieChunk.getID()).setPercentage(pieChunk.getPercentage());
			}
		}
		
		// New ids enter at 0% and grow. Existing painting chunks take the new data but keep their
		// current percentage as the starting point.
		if (!paintEmpty) {
			for (PieChunk chunk : modelData.values()) {
				PieChunk pieChunk = paintingData.get(chunk.getID());
				if (pieChunk == null) {
					PieChunk newPaintingPieChunk = new PieChunk(chunk.data, BigDecimal.ZERO);
					paintingData.put(chunk.getID(), newPaintingPieChunk);
				} else {
					pieChunk.setData(chunk.data);
				}
			}
		}
		
		generateArcs();
				
		// Each tick moves every painting chunk 1/(20 − circle) of its remaining distance, which
		// makes the motion linear and the tick at circle 19 land exactly on the target. For
		// example, going from 0 to 40 adds 40/20 = 2, then 38/19 = 2, and so on.
		animationTimer = new Timer(ANIMATION_TIMER_DELAY_IN_MS, new ActionListener() {
			int circle = 0;
			long time = System.currentTimeMillis();
			@Override
			public void actionPerformed(ActionEvent e) {
				// Slices move under the pointer on each tick, so the tooltip is cleared.
				setToolTipText(null);
				if (circle == ANIMATION_CIRCLES_COUNT) {
					animationTimer.stop();
					return;
				}
				BigDecimal division = BigDecimal.valueOf(ANIMATION_CIRCLES_COUNT - circle);
				for (PieChunk chunk : paintingData.values()) {
					BigDecimal newValue = BigDecimal.ZERO;
					if (modelData.containsKey(chunk.getID())) {
						newValue = modelData.get(chunk.getID()).getPercentage();
					}
					BigDecimal oldValue = chunk.getPercentage();
					BigDecimal diff = newValue.subtract(oldValue);
					if (BigDecimal.ZERO.compareTo(diff) == 0) {
						continue;
					}
					BigDecimal increment = diff.divide(division, 10, RoundingMode.HALF_EVEN);
					chunk.setPercentage(oldValue.add(increment));
				}
				generateArcs();
				forceRepaint();
				long diff = System.currentTimeMillis() - time;
				time = System.currentTimeMillis();
				++circle;
				// A tick that arrives more than two delays late skips circle ahead by the elapsed
				// delays, capped at 3 and never past 19, so the exact final step still runs. A gap
				// of 35 ms is capped to 30 and adds 3.
				if (circle < ANIMATION_CIRCLES_COUNT - 1 && diff > 2 * ANIMATION_TIMER_DELAY_IN_MS) {
					if (diff > 3 * ANIMATION_TIMER_DELAY_IN_MS) {
						diff = 3 * ANIMATION_TIMER_DELAY_IN_MS;
					}
					circle += diff / ANIMATION_TIMER_DELAY_IN_MS;
					if (circle > ANIMATION_CIRCLES_COUNT - 1) {
						circle = ANIMATION_CIRCLES_COUNT - 1;
					}
				}
				if (circle >= ANIMATION_CIRCLES_COUNT) {
					animationTimer.stop();
				}
			}
		});
		animationTimer.start();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		Graphics2D g2 = (Graphics2D) g;
		
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		if (image == null) {
			createChartImage();
		}
		
		if (image == null && noDataKey != null) {
			g2.setPaint(Color.GRAY);			
			if (noDataFont == null) {
				int w = getWidth();
				int h = getHeight();
				int dia = Math.min(w, h) - 2*getPad();
				
				noDataFont = font.deriveFont((float)dia/7).deriveFont(Font.BOLD);
			}
			g2.setFont(noDataFont);
			String s = LocalizationManager.getText(noDataKey);
			g2.drawString(s, getWidth()/2 - getFontMetrics(noDataFont).stringWidth(s)/2, getHeight()/2);
			return;
		}
		
		g2.drawImage(image, 0, 0, this);
	}

	/**
	 * Renders the painting chunks onto an opaque RGB image the size of the panel, filling the
	 * background first. The hovered chunk is drawn last so its fill lies on top of its neighbours.
	 */
	private void createChartImage() {
		
		if (paintingData.size() == 0) {
			return;
		}
		
		int w = getWidth();
		int h = getHeight();
		int cx = w/2;
		int cy = h/2;
		int dia = Math.min(w, h) - 2*getPad();
		
		image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		
		Graphics2D g2 = image.createGraphics();
		
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
	    g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
		g2.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);

		g2.setPaint(getBackground());
		g2.fillRect(0, 0, w, h);
		
		PieChunk mouseHoverChunk = null;
		// Shared across the drawChunk calls so that a value label overlapping one already drawn is
		// skipped.
		List<Rectangle> drawnValuesRects = new ArrayList<Rectangle>();
		
		for (PieChunk chunk : paintingData.values()) {

			if (chunk.getID().equals(mouseHoverChunkID)) {
				mouseHoverChunk = chunk;
			} else {
				drawChunk(g2, chunk, cx, cy, dia, drawnValuesRects);
			}
		}
		
		if (mouseHoverChunk != null) {
			drawChunk(g2, mouseHoverChunk, cx, cy, dia, drawnValuesRects);
		}		
		
		g2.dispose();
	}

	/**
	 * Fills the slice, writes its name inside it when the name fits, darkens the slice if the
	 * filter rejects it, then places the value label outside the rim with a leader line.
	 */
	private void drawChunk(Graphics2D g2, PieChunk chunk, int cx, int cy, int dia, List<Rectangle> drawnValuesRects) {
		g2.setPaint(chunk.getGradientPaint());		
		g2.fill(chunk.getArc());
		
		boolean acceptChunk = isChunkAccepted(chunk);
		
		// The name is centred on the slice's middle angle at (9·dia)/24 from the centre, three
		// quarters of the radius; integer division makes dia 200 give 75.
		double x = cx + (9*dia)/24 * Math.cos(chunk.getTheta()+chunk.getPhi()/2);
		double y = cy + (9*dia)/24 * Math.sin(chunk.getTheta()+chunk.getPhi()/2);
		g2.setPaint(getForeground());
		g2.setFont(font);
		String s = String.valueOf(chunk.getData().getName());
		FontRenderContext frc = g2.getFontRenderContext();
		
		float textWidth = (float) font.getStringBounds(s, frc).getWidth();
		LineMetrics lm = font.getLineMetrics(s, frc);
		float sx = (float) (x-textWidth/2);
		float sy = (float) (y + lm.getAscent()/2.0f);
		
		Rectangle r = new Rectangle((int)sx, (int)sy - font.getSize(), (int)textWidth, font.getSize());
		// The name is drawn only when its rough box lies wholly inside the slice, so narrow slices
		// show no name.
		boolean drawNameInsideArc = chunk.getArc().contains(r);
		if (drawNameInsideArc) {
			g2.drawString(s, sx, sy);
		}		
		
		// The darkening comes after the name so that the name is dimmed too.
		if (!acceptChunk) {
			g2.setPaint(DARKENING);
			g2.fill(chunk.getArc());
		}
		
		// The label anchor sits one font size beyond the rim; (x1, y1) is the point on the rim
		// where the leader line starts.
		x = cx + (dia/2+font.getSize()) * Math.cos(chunk.getTheta()+chunk.getPhi()/2);
		y = cy + (dia/2+font.getSize()) * Math.sin(chunk.getTheta()+chunk.getPhi()/2);
		int x1 = (int) (cx + (dia/2) * Math.cos(chunk.getTheta()+chunk.getPhi()/2));
		int y1 = (int) (cy + (dia/2) * Math.sin(chunk.getTheta()+chunk.getPhi()/2));
		
		DecimalFormat decimalFormat = JLocalizableNumberFormatManager.getNumberFormat().getDecimalFormatInstance();
		decimalFormat.setMaximumFractionDigits(0);
		// No fraction digits are shown, so a share of 33.3333333333 is shown as 33 followed by the
		// percent sign.
		s = valuesMode.isPercentageMode() ? decimalFormat.format(chunk.getPercentage()) + PERCENT_S : decimalFormat.format(chunk.getData().getValueToShow());
				
		Font tempFont = new Font(font.getName(), font.getStyle(), font.getSize()); 
				
		textWidth = (float) tempFont.getStringBounds(s, frc).getWidth();
		lm = tempFont.getLineMetrics(s, frc);
		
		// On the right half the label starts 6 px right of the anchor; on the left half it ends 6
		// px left of it.
		sx = (float) (x > cx ? x+6 : x-textWidth-6);
		sy = (float) (y + lm.getAscent()/2.0f);
		
		Rectangle valueRect = new Rectangle((int)sx, (int)sy - tempFont.getSize(), (int)textWidth, tempFont.getSize());
		// The label is dropped if it would cross the left or right panel edge or overlap a label
		// drawn earlier.
		boolean canDraw = sx > 0 && (sx + textWidth < getWidth());
		
		if (canDraw) {
			for (Rectangle drawnValuesRect : drawnValuesRects) {
				if (drawnValuesRect.intersects(valueRect)) {
					canDraw = false;
					break;
				}
			}
		}		
		
		if (canDraw) {
			if (!acceptChunk) {
				g2.setPaint(GuiUtils.blendColors(getForeground(), DARKENING));
			} else {
				g2.setPaint(getForeground());
			}
			g2.setFont(font);
			g2.drawString(s, sx, sy);
			// The leader line ends 3 px below the text baseline, at a 6 px dot.
			y += 3;
			
			g2.drawLine(x1, y1, (int)x, (int)y);
			g2.fillArc((int)x-3, (int)y-3, 6, 6, 0, 360); // draw point
			drawnValuesRects.add(valueRect);
		}	
	}
		
	public void setPieChartPanelListener(IPieChartPanelListener pieChartPanelListener) {
		this.pieChartPanelListener = pieChartPanelListener;
	}
	
	public void setValuesMode(PieChartValuesMode valuesMode) {
		this.valuesMode = valuesMode;
		// Labels are formatted at paint time, so a repaint is enough to show the new mode.
		forceRepaint();
	}

	@Override
	public void applyNewTheme() {
		super.applyNewTheme();
		decorateFonts();
		decorateThemeSpecific();
		generateArcs();
		forceRepaint();
	}
		
	private void decorateThemeSpecific() {
		IAppearanceThemeManager.AppearanceTheme currentTheme = UICoreServiceProvider.getAppearanceThemeManager().getCurrentTheme();
		colorsList.clear();
		// Both palettes hold 23 colours, so a colorID stays in range across theme switches.
		if (currentTheme == IAppearanceThemeManager.AppearanceTheme.DARK || 
				currentTheme == IAppearanceThemeManager.AppearanceTheme.DARK_BLUE) {
			//dark
			colorsList.add(new Color( 0, 116, 125));
			colorsList.add(new Color( 40, 71, 128));
			colorsList.add(new Color( 20, 58, 101));
			colorsList.add(new Color( 0, 71, 79));		
			colorsList.add(new Color( 6, 62, 91));
			colorsList.add(new Color( 34, 58, 64));			
			colorsList.add(new Color( 55, 85, 121));
			colorsList.add(new Color( 81, 50, 45));
			colorsList.add(new Color( 66, 77, 90));
			colorsList.add(new Color( 86, 39, 39));
			colorsList.add(new Color( 142, 37, 6));
			colorsList.add(new Color( 123, 48, 26));
			colorsList.add(new Color( 72, 64, 96));
			colorsList.add(new Color( 63, 43, 64));
			colorsList.add(new Color( 168, 114, 0));
			colorsList.add(new Color( 163, 68, 5));
			colorsList.add(new Color( 173, 57, 18));
			colorsList.add(new Color( 91, 90, 47));
			colorsList.add(new Color( 64, 50, 2));
			colorsList.add(new Color( 21, 81, 62));
			colorsList.add(new Color( 87, 107, 18));
			colorsList.add(new Color( 60, 74, 0));
			colorsList.add(new Color( 105, 94, 12));
			
		} else {
			//Bright
			colorsList.add(new Color( 0, 190, 206));
			colorsList.add(new Color( 101, 138, 207));
			colorsList.add(new Color( 97, 157, 224));
			colorsList.add(new Color( 0, 157, 174));		
			colorsList.add(new Color( 11, 107, 159));
			colorsList.add(new Color( 58, 99, 109));			
			colorsList.add(new Color( 73, 114, 163));
			colorsList.add(new Color( 133, 82, 73));
			colorsList.add(new Color( 100, 116, 136));
			colorsList.add(new Color( 158, 71, 71));
			colorsList.add(new Color( 213, 54, 9));
			colorsList.add(new Color( 191, 74, 40));
			colorsList.add(new Color( 105, 94, 140));
			colorsList.add(new Color( 130, 89, 132));
			colorsList.add(new Color( 231, 206, 31));
			colorsList.add(new Color( 131, 160, 27));
			colorsList.add(new Color( 104, 130, 0));
			colorsList.add(new Color( 36, 138, 105));
			colorsList.add(new Color( 148, 146, 75));
			colorsList.add(new Color( 128, 100, 4));
			colorsList.add(new Color( 204, 85, 6));
			colorsList.add(new Color( 234, 94, 47));
			colorsList.add(new Color( 217, 147, 0));
		}		
	}

	@Override
	public void applyZoomMode() {
		super.applyZoomMode();
		decorateFonts();
		generateArcs();
		forceRepaint();
	}
	
	private void decorateFonts() {
		font = UICoreServiceProvider.getAppearanceThemeManager().getFont("CommonLabel.font");
		noDataFont = UICoreServiceProvider.getAppearanceThemeManager().getFont("CommonLabel.fontH3B");
		// A zoom ratio of 1.5 gives a pad of 30 pixels.
		pad = (int)(INIT_PAD*UICoreServiceProvider.getAppearanceThemeManager().getCurrentZoomMode().getRatio());
	}

	private int getPad() {
		return pad;
	}

	public void forceRepaint() {
		// Dropping the image makes the next paint rebuild it; repaint alone would draw the stale
		// cached image again.
		image = null;
		repaint();
	}

	/**
	 * Marks the chunk with the item's id as the hovered one without a tooltip or listener
	 * callback; null clears the mark. If no painting chunk has that id, none is marked.
	 */
	public void setSelectedItem(IPieChartData data) {
		if (data == null) {
			if (mouseHoverChunkID != null) {
				PieChunk chunk = paintingData.get(mouseHoverChunkID);
				if (chunk != null) {
					chunk.setSelected(false);
				}					
				mouseHoverChunkID = null;
				forceRepaint();
			}
		} else {
			if (mouseHoverChunkID == null || !mouseHoverChunkID.equals(data.getID())) {
				mouseHoverChunkID = data.getID();
				for (PieChunk pieChunk : paintingData.values()) {
					pieChunk.setSelected(pieChunk.getID().equals(mouseHoverChunkID));
				}				
				forceRepaint();
			}
		}
	}

	public void setNoDataKey(String noDataKey) {
		this.noDataKey = noDataKey;
		// The message shows only when nothing is displayed, so only then is a repaint needed.
		if (paintingData.size() == 0) {
			forceRepaint();
		}
	}	
	
	public void setFilter(String filter) {
		// Lower-cased before comparing, so a change in letter case alone causes no repaint.
		filter = filter == null ? null : filter.toLowerCase();
		if (Objects.equals(filter, this.filter)) {
			return;
		}
		this.filter = filter;
		forceRepaint();
	}

	private boolean isChunkAccepted(PieChunk chunk) {
		if (filter == null || filter.isEmpty()) {
			return true;
		} else {
			// Case-insensitive substring match on the item id, not on its name.
			return chunk.getData().getID().toLowerCase().contains(filter);
		}		
	}
}
