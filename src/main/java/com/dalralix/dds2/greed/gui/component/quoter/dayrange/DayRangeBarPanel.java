/*
 * Shows the current trading day's price range for one instrument as a thin bar. The span from the
 * day's low bid to its high ask maps onto the panel width; the stretch between the open bid and
 * the current bid is filled with an up or down color, and a small triangle marks the current bid.
 * Feed callbacks post their updates to the Swing event thread, where updateDayRange turns the
 * prices into percentages and either repaints at once or steps toward the new values with a short
 * timer. Changing the instrument or the day-start time zone runs the same sequence: unsubscribe,
 * clear, load the in-progress daily candles, recompute, resubscribe.
 */
package com.dalralix.dds2.greed.gui.component.quoter.dayrange;

import com.dalralix.api.Instrument;
import com.dalralix.api.JFTimeZone;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.api.Unit;
import com.dalralix.charts.data.datacache.CandleData;
import com.dalralix.charts.data.datacache.FeedDataProvider;
import com.dalralix.charts.data.datacache.LiveFeedListener;
import com.dalralix.charts.data.datacache.TickData;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.component.quoter.TickButtonColor;
import com.dalralix.dds2.greed.gui.component.quoter.TickButtonColorMode;
import com.dalralix.dds2.greed.gui.component.ticker.DailyChangeUtils;
import com.dalralix.dds2.greed.gui.settings.ChartSettings;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.dds2.greed.service.handler.settings.IClientSettingsListener;
import com.dalralix.service.IAppearanceThemeManager;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.ui.components.tooltip.CommonToolTip;
import com.dalralix.util.Pair;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

/**
 * Draws a day-range bar with two side areas and a colored center volume area.
 */
public class DayRangeBarPanel extends CommonPanel {

    private static final int DEFAULT_TOOLTIP_INITIAL_DELAY = 750;
    /**
     * Sentinel for both the price fields and the percentage fields; dataLoaded and paintComponent
     * test against it.
     */
    private static final double UNDEFINED = -1.0;

    /**
     * Read again on every applyNewTheme, so the no-data outline follows theme changes.
     */
    protected String noDataColorKey = "CommonBorder.outerColor";
    protected Color noDataColor;
    protected Color triangleColor;

    private CommonToolTip toolTip;
    private TooltipTimer tooltipTimer;

    /**
     * Starts as the controller's selected mode; setColorMode replaces it and repaints.
     */
    protected TickButtonColorMode colorMode;
    
    // these fields are changed on app zoom
    
    protected int height = 6;
    /**
     * The bar fills the bottom barHeight rows of the fixed component height; the rows above it
     * leave room for the triangle.
     */
    protected int barHeight = 4;
    /**
     * Pixel gap between the three bar segments; with 1, offset/2 is 0 in integer division.
     */
    protected int offset = 1;
    
    protected boolean paintBorder = false;
    
    /**
     * Null means no feed subscriptions and no loaded data; volatile because the settings listener
     * and dispose may read or clear it.
     */
    protected volatile Instrument instrument;
    protected LiveFeedListener liveFeedListener;
    protected IClientSettingsListener clientSettingsListener;
    
    /**
     * Day-start shift used to build the one-day period; removal from the feed must use the same
     * zone that was used when subscribing.
     */
    protected JFTimeZone lastTimeZone;
    
    /**
     * Low, open and current come from the BID daily candle or ticks, the high from the ASK candle;
     * all four must be set for dataLoaded to hold.
     */
    protected volatile double lowBidPrice = UNDEFINED;
    protected volatile double highAskPrice = UNDEFINED;
    protected volatile double openBidPrice = UNDEFINED;
    protected volatile double currentBidPrice = UNDEFINED;
    
    /**
     * Target positions as a percentage of the low-to-high range, recomputed on each complete
     * update.
     */
    protected double openBidPercentage;
    protected double currentBidPercentage;
        
    /**
     * Positions actually painted; they move toward the targets during animation, and UNDEFINED
     * makes paintComponent draw only the no-data outline.
     */
    protected double openBidPercentageIntermediate;
    protected double currentBidPercentageIntermediate;
    
    /**
     * At most one animation runs; updateDayRange stops and drops any previous one before starting
     * another.
     */
    protected javax.swing.Timer animationTimer;

    /**
     * init must run first, since decorate registers the settings listener that init creates.
     */
    public DayRangeBarPanel() {
        init();
        decorate();
    }
    
    private void init() {
        colorMode = GreedContext.getTickButtonColorController().getSelectedColorMode();
        
        // Created here so createToolTip can start it later.
        tooltipTimer = new TooltipTimer();
        
        noDataColor = UIManager.getColor(noDataColorKey);
        triangleColor = UIManager.getColor("CommonPanel.foreground");
        
        // Sets height and barHeight for the current zoom before the first layout.
        applyZoomMode();
        
        // One listener serves both the BID and the ASK subscriptions; newCandle tells them apart
        // by side.
        liveFeedListener = new LiveFeedListener() {
			@Override
            public void newCandle(final Instrument candleInstrument, Period period, final OfferSide side, long time, final double open, final double close,
                    final double low, final double high, double vol)
            {
                // Runs on the event thread so price fields, percentages and timers are only
                // changed where painting also happens.
                SwingUtilities.invokeLater(new Runnable() {
                	@Override
                    public void run() {
                		// Drops updates for any other instrument, including ones queued before the
                		// instrument was changed or cleared.
                		if (instrument == null || !instrument.equals(candleInstrument)) {
                			return;
                		}
                		
                		boolean fireEvent = false;
                		// The BID candle supplies open, low and close (stored as the current bid);
                		// the ASK candle only supplies the high.
                		if (side == OfferSide.BID) {
                			// The UNDEFINED clause makes the first value count as a change even
                			// when it compares equal.
                			if (open != openBidPrice || openBidPrice == UNDEFINED) {
                                    fireEvent = true;
                                    openBidPrice = open;
                             }
                    		if (low != lowBidPrice || lowBidPrice == UNDEFINED) {
                                    fireEvent = true;
                                    lowBidPrice = low;
                            }
                             
                    		if (currentBidPrice != close || currentBidPrice == UNDEFINED) {
                                    fireEvent = true;
                                    currentBidPrice = close;
                            }
                			
                		} else {
                			if (high != highAskPrice || highAskPrice == UNDEFINED) {
        					fireEvent = true;
        					highAskPrice = high;
                			}
                		}
                		
                		// Recomputing and repainting only happen when at least one stored price
                		// changed.
                		if (fireEvent) {
                			updateDayRange();
                		}
                	}
                });
            }
			
			@Override
            public void newTick(Instrument tickInstrument, final TickData tick) {
				SwingUtilities.invokeLater(new Runnable() {
                	@Override
                    public void run() {
                		if (instrument == null || !instrument.equals(tickInstrument)) {
                			return;
                		}
                		
                		// An unchanged bid is skipped; ticks only move the current bid, not the
                		// low or high.
                		if (currentBidPrice == tick.getBid() && currentBidPrice != UNDEFINED) {
                			return;
                		}
                		
                		currentBidPrice = tick.getBid();
                		updateDayRange();
                	}
                });
			}
		};
        
        clientSettingsListener = new IClientSettingsListener() {
            
            @Override
            public void settingsChanged(ClientSettingsStorage settingsStorage, int changedSettingID) {
                // Called for any settings change, but acts only when the day-start shift differs
                // from the one in use.
                JFTimeZone timeZone = (JFTimeZone) ChartSettings.get(ChartSettings.Option.DAYSTART_SHIFT);
                if (timeZone.equals(lastTimeZone)) {
                    return;
                }
                // Without an instrument there is nothing subscribed, so only the new zone is
                // remembered for the next subscription.
                if (instrument == null) {
                    lastTimeZone = timeZone;
                    return;
                }
                
                // Unsubscribing must come before lastTimeZone is overwritten, because the removal
                // rebuilds the period from that zone.
                unsubscribeFromFeed();
                clearData();
                lastTimeZone = timeZone;
                loadData();
                updateDayRange();
                subscribeOnFeed();
            }
        };

        // Initial zone, so the first setInstrument loads and subscribes with the current day-start
        // shift.
        lastTimeZone = (JFTimeZone) ChartSettings.get(ChartSettings.Option.DAYSTART_SHIFT);
    }
    
    private void decorate() {
        MouseAdapter toolTipMouseListener = new MouseAdapter() {
            
            @Override
            public void mouseEntered(MouseEvent e) {
                // The shared ToolTipManager shows the tooltip at once while the pointer is over
                // the bar.
                ToolTipManager.sharedInstance().setInitialDelay(0);
            }
            
            @Override
            public void mouseExited(MouseEvent e) {
                // Builds an exit event whose coordinates are the screen position minus this
                // panel's x and y, and hands it to the shared manager so the tooltip hides.
                MouseEvent mouseMove = new MouseEvent(DayRangeBarPanel.this,
                        MouseEvent.MOUSE_EXITED,
                        System.currentTimeMillis(),
                        0,
                        0,
                        0,
                        e.getXOnScreen() - getX(),
                        e.getYOnScreen() - getY(),
                        e.getClickCount(),
                        false,
                        e.getButton());
                ToolTipManager.sharedInstance().mouseExited(mouseMove);
                // Restores the default 750 ms delay on the app-wide manager for all other
                // components.
                ToolTipManager.sharedInstance().setInitialDelay(DEFAULT_TOOLTIP_INITIAL_DELAY);
            }
        };

        addMouseListener(toolTipMouseListener);
        // Registration makes Swing call getToolTipText and createToolTip for this panel.
        ToolTipManager.sharedInstance().registerComponent(this);
        
        // Returns at once here, since no instrument is set during construction.
        subscribeOnFeed();
        GreedContext.getClientSettingsManager().addListener(clientSettingsListener);
    }

    private void subscribeOnFeed() {
        if (instrument == null) {
            return;
        }
        // Listens to the in-progress one-day candle, shifted by lastTimeZone, on both sides with
        // the same listener.
        FeedDataProvider.getDefaultInstance().addInProgressCandleListener(instrument, Period.createCustomPeriod(Unit.Day, 1,  lastTimeZone), OfferSide.BID, liveFeedListener);
        FeedDataProvider.getDefaultInstance().addInProgressCandleListener(instrument, Period.createCustomPeriod(Unit.Day, 1,  lastTimeZone), OfferSide.ASK, liveFeedListener);
    }
    
    private void unsubscribeFromFeed() {
        if (instrument == null) {
            return;
        }
        FeedDataProvider.getDefaultInstance().removeInProgressCandleListener(instrument, Period.createCustomPeriod(Unit.Day, 1,  lastTimeZone), OfferSide.BID, liveFeedListener);
        FeedDataProvider.getDefaultInstance().removeInProgressCandleListener(instrument, Period.createCustomPeriod(Unit.Day, 1,  lastTimeZone), OfferSide.ASK, liveFeedListener);
    }
    
    private void clearData() {
        lowBidPrice = UNDEFINED;
        highAskPrice = UNDEFINED;
        openBidPrice = UNDEFINED;
        currentBidPrice = UNDEFINED;
    }
    
    private boolean dataLoaded() {
        return lowBidPrice != UNDEFINED && highAskPrice != UNDEFINED && openBidPrice != UNDEFINED && currentBidPrice != UNDEFINED;
    }
    
    /**
     * Cancels any running animation first. Incomplete data sets every percentage to UNDEFINED and
     * repaints the no-data outline. Otherwise the targets are computed and the painted values
     * either jump to them (fewer than 3 steps) or are animated over about 200 ms.
     */
    private void updateDayRange() {
        if (animationTimer != null) {
            if (animationTimer.isRunning()) {
                animationTimer.stop();  
            }
            animationTimer = null;
        }

        if (!dataLoaded()) {
            openBidPercentageIntermediate = UNDEFINED;
            currentBidPercentageIntermediate = UNDEFINED;
            openBidPercentage = UNDEFINED;
            currentBidPercentage = UNDEFINED;
            repaint();
            return;
        }
        
        // convert prices into percentage for the purposes of supporting animation
        convertPricesToPercentage();
        // Takes the larger step count of the open and current moves, so both markers finish
        // together.
        int circlesCount = calculateCirclesCount();
        
        // if the amount of circles to draw is less than the threshold number
        // we do not use animation
        if (circlesCount < 3) {
            // An update that does not move either value causes no repaint.
            if (openBidPercentageIntermediate == openBidPercentage && currentBidPercentageIntermediate == currentBidPercentage) {
                // Nothing to change. Exit.
                return;
            }
            openBidPercentageIntermediate = openBidPercentage;
            currentBidPercentageIntermediate = currentBidPercentage;
            repaint();
            return;
        }
        
        // After a no-data state, the first animation starts both values from the middle of the
        // bar.
        if (openBidPercentageIntermediate == UNDEFINED) {
            openBidPercentageIntermediate = 50.0;
            currentBidPercentageIntermediate = 50.0;
        }
        
        double openBidDelta = openBidPercentage - openBidPercentageIntermediate;
        double currentBidDelta = currentBidPercentage - currentBidPercentageIntermediate;
        // Example: open moving from 50 to 80 in 10 steps gives 3 points per tick.
        final double openPriceStep = openBidDelta / circlesCount;
        final double currentPriceStep = currentBidDelta / circlesCount;
        final double openBidStartPoint = openBidPercentageIntermediate;
        final double currentBidStartPoint = currentBidPercentageIntermediate;
        
        // 200/circlesCount is integer division: 3 steps tick every 66 ms, 10 steps every 20 ms.
        animationTimer = new javax.swing.Timer(200/circlesCount, new ActionListener()
        {
            // Starts at 1 so the first tick, fired with no initial delay, already moves one step.
            int circle = 1;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                double currentOpenStep = circle * openPriceStep;
                double currentCurrentStep = circle * currentPriceStep;

                // The last tick snaps to the exact targets. With 10 steps from 50 to 80, ticks 1
                // to 9 paint 53 to 77 and tick 10 paints 80.
                if ((currentOpenStep == 0 && currentCurrentStep == 0) || circle >= circlesCount) {
                    openBidPercentageIntermediate = openBidPercentage;
                    currentBidPercentageIntermediate = currentBidPercentage;
                    animationTimer.stop();
                    animationTimer = null;
                    repaint();
                    return;
                }
                
                openBidPercentageIntermediate = openBidStartPoint + currentOpenStep;
                currentBidPercentageIntermediate = currentBidStartPoint + currentCurrentStep;
                
                // Each value is clamped once it reaches or passes its target. A value with zero
                // delta takes the else branch and counts as done right away.
                boolean stopTimer = false;
                if (openBidDelta > 0) {
                    if (openBidPercentageIntermediate >= openBidPercentage) {
                        openBidPercentageIntermediate = openBidPercentage;
                        stopTimer = true;
                    }
                } else {
                    if (openBidPercentageIntermediate <= openBidPercentage) {
                        openBidPercentageIntermediate = openBidPercentage;
                        stopTimer = true;
                    }
                }

                // The timer only stops early when both values have reached their targets.
                if (currentBidDelta > 0) {
                    if (currentBidPercentageIntermediate >= currentBidPercentage) {
                        currentBidPercentageIntermediate = currentBidPercentage;
                        if (stopTimer) {
                            animationTimer.stop();
                            animationTimer = null;
                            repaint();
                            return;
                        }
                    }
                } else {
                    if (currentBidPercentageIntermediate <= currentBidPercentage) {
                        currentBidPercentageIntermediate = currentBidPercentage;
                        if (stopTimer) {
                            animationTimer.stop();
                            animationTimer = null;
                            repaint();
                            return;
                        }
                    }
                }
                
                repaint();
                
                circle++;
            }
        });
        animationTimer.setInitialDelay(0);
        animationTimer.setRepeats(true);
        animationTimer.start();
    }

    public void setColorMode(TickButtonColorMode colorMode) {
        this.colorMode = colorMode;
        
        repaint();
    }
    
    /**
     * Example: low 1.1000, high 1.1100, open 1.1020 and current 1.1075 give 20% and 75%.
     */
    private void convertPricesToPercentage() {
        double diff = highAskPrice - lowBidPrice;
        openBidPercentage = (openBidPrice - lowBidPrice) * 100.0 / diff;
        currentBidPercentage = (currentBidPrice - lowBidPrice) * 100.0 / diff;
    }
    
    /**
     * Counts are measured from the painted values; after a no-data state these are UNDEFINED, i.e.
     * -1.
     */
    private int calculateCirclesCount() {
        int openBidCirclesCount = calculateCirclesCount(openBidPercentageIntermediate, openBidPercentage);
        int currentBidCirclesCount = calculateCirclesCount(currentBidPercentageIntermediate, currentBidPercentage);
        return Math.max(openBidCirclesCount, currentBidCirclesCount);
    }
    
    /**
     * Starts at 10 and lowers the count while each step would be under one percentage point,
     * stopping at 1. Example: delta 2.5 gives steps of 0.25, 0.28 … 1.25 at 2 steps, so 2 is
     * returned; a zero delta returns 1.
     */
    private int calculateCirclesCount(double startPoint, double endPoint) {
        double delta = endPoint - startPoint;
        if (delta == 0.0f) {
            return 1;
        }

        int circlesCount = 10;
        double step = delta/circlesCount;
        while (((delta > 0 && step < 1.0f) || (delta < 0 && step > -1.0f)) && circlesCount > 1) {
            circlesCount--;
            step = delta/circlesCount;
        }        
        
        return circlesCount;
    }
    
    /**
     * Setting the same instrument again does nothing. Null is accepted: data is cleared, loading
     * and subscribing return early, and the bar shows no data.
     */
    public void setInstrument(Instrument instrument) {
        if (this.instrument != null && this.instrument.equals(instrument)) {
            return;
        }
        
        unsubscribeFromFeed();
        clearData();
        this.instrument = instrument;
        loadData();
        updateDayRange();
        subscribeOnFeed();
    }
    
    /**
     * Reads the current in-progress daily candles. Without a BID candle nothing is set. Without an
     * ASK candle the high stays UNDEFINED, so dataLoaded stays false until an ASK candle arrives
     * through the listener.
     */
    private void loadData() {
        if (lastTimeZone == null || instrument == null) {
            return;
        }
        
        final CandleData bidCandle = FeedDataProvider.getDefaultInstance().getInProgressCandle(instrument, Period.createCustomPeriod(Unit.Day, 1,  lastTimeZone), OfferSide.BID);
        if (bidCandle == null) {
            return;
        }
        lowBidPrice = bidCandle.low;
        openBidPrice = bidCandle.open;
        currentBidPrice = bidCandle.close;
        
        final CandleData askCandle = FeedDataProvider.getDefaultInstance().getInProgressCandle(instrument, Period.createCustomPeriod(Unit.Day, 1,  lastTimeZone), OfferSide.ASK);
        if (askCandle == null) {
            return;
        }
        highAskPrice = askCandle.high;
    }
    
    /* (non-Javadoc)
     * @see com.dalralix.ui.components.panel.CommonPanel#applyNewTheme()
     */
    @Override
    public void applyNewTheme() {
        super.applyNewTheme();
        
        // Colors are re-read so the bar follows the new theme.
        noDataColor = UIManager.getColor(noDataColorKey);
        triangleColor = UIManager.getColor("CommonPanel.foreground");
        repaint();
    }
	
	/* (non-Javadoc)
	 * @see com.dalralix.ui.components.panel.CommonPanel#applyZoomMode()
	 */
	@Override
	public void applyZoomMode() {
		super.applyZoomMode();
		
		IAppearanceThemeManager.ZoomMode currentZoomMode = UICoreServiceProvider.getAppearanceThemeManager().getCurrentZoomMode();
		// Has no default branch, so any other zoom mode keeps the previous sizes.
		switch (currentZoomMode) {
			case STANDARD:
				height = 6;
				barHeight = 4;
				break;
			case LARGE_110:
				height = 7;
				barHeight = 5;
				break;
			case LARGE_125:
				height = 8;
				barHeight = 6;
				break;
			case LARGE_150:
				height = 10;
				barHeight = 8;
				break;
		}
		
		// Revalidate is needed because the preferred, minimum and maximum heights come from
		// height.
		revalidate();
		repaint();
	}
	
	@Override
    public String getToolTipText(MouseEvent event) {
        // Null text means Swing shows no tooltip while data is incomplete.
        if (!dataLoaded()) {
            return null;
        }
        return openBidPrice + " " + currentBidPrice;
    }
	
	/**
     * Creates a new tooltip filled with the current data and starts its periodic refresh.
     *
     * @return tooltip object
     */
    @Override
    public CommonToolTip createToolTip() {
        toolTip = (CommonToolTip) super.createToolTip();
        List<Pair<String, String>> tooltipData = generateToolTip();
        toolTip.setMultipleValues(tooltipData);
        // Keeps the values current while the tooltip is shown, restarting the refresh cycle if it
        // was already running.
        tooltipTimer.resetAndStart();
        return toolTip;
    }
    
    /**
     * Null when data is incomplete; the values come from the instrument's daily change.
     */
    private List<Pair<String, String>> generateToolTip() {
        if (!dataLoaded()) {
            return null;
        }
        return DailyChangeUtils.generateTooltipFromOpen(instrument);
    }
	
	@Override
	public void setBounds(int x, int y, int width, int height) {
	    // The height argument is ignored; the field keeps the panel at its zoom-dependent height
	    // whatever the layout asks for.
	    super.setBounds(x, y, width, this.height);
	}
	
	@Override
	public Dimension getPreferredSize() {
		return new Dimension(super.getPreferredSize().width, height);
	}

    @Override
    public Dimension getMinimumSize() {
        return new Dimension(super.getMinimumSize().width, height);
    }

    @Override
    public Dimension getMaximumSize() {
        return new Dimension(super.getMaximumSize().width, height);
    }
	
	@Override
	protected void paintComponent(Graphics g) {
	    super.paintComponent(g);
	    
	    // Works on a copy so color changes do not leak into the caller's graphics; the copy is
	    // disposed on both return paths.
	    Graphics2D g2 = (Graphics2D) g.create();

	    int width = getWidth();
	    // Example at standard zoom: 6 - 4 puts the bar on rows 2 to 5.
	    int y1 = this.height - barHeight;
	    // This local shadows the field and holds the bar height, not the component height.
	    int height = barHeight;
	    
	    if (openBidPercentageIntermediate == UNDEFINED) {
	        g2.setColor(noDataColor);
	        g2.drawRect(0, y1, width - 1, height - 1);
	        g2.dispose();
	        return;
	    }

	    
	    // priceUp means the current bid is above the open; min and max order the two positions
	    // left to right.
	    boolean priceUp = openBidPercentageIntermediate < currentBidPercentageIntermediate;
	    double min = priceUp ? openBidPercentageIntermediate : currentBidPercentageIntermediate;
	    double max = priceUp ? currentBidPercentageIntermediate : openBidPercentageIntermediate;

	    TickButtonColor color;
	    // Fixed mode swaps the choice: a rise uses the ask down color and a fall the bid up color;
	    // otherwise a rise uses the bid up color and a fall the ask down color.
	    if (priceUp) {
	        if (colorMode.isFixed()) {
	            color = colorMode.getAsk().getDownColor();
	        } else {
	            color = colorMode.getBid().getUpColor();
	        }
	    } else {
	        if (colorMode.isFixed()) {
	            color = colorMode.getBid().getUpColor();
	        } else {
	            color = colorMode.getAsk().getDownColor();
	        }
	    }

	    int x = 0;
	    // Example: width 200, min 20, max 75, offset 1: w1 = 38, x2 = 39, w2 = 110, x3 = 150, w3 =
	    // 50, so the right segment ends at 200. Each width is at least 1.
	    int w1 = (int) ((width * min / 100) - offset/2) - 2;
	    w1 = Math.max(w1, 1);
	    
	    int x2 = x + w1 + offset;
	    int w2 = (int) ((width * max / 100) - offset/2) - 2 - w1;
	    w2 = Math.max(w2, 1);
	    
	    int x3 = x2 + w2 + offset;
	    int w3 = width - (w2 + x2) - offset;
	    w3 = Math.max(w3, 1);
	    
	    Color sidesColor = UIManager.getColor("CommonBorder.outerColor");
	    
	    // left side
        g2.setColor(sidesColor);
        g2.fillRect(x, y1, w1, height);

        // volume
        g2.setColor(color.getVolumeColor());
        g2.fillRect(x2, y1, w2, height);

        // right side
        g2.setColor(sidesColor);
        g2.fillRect(x3, y1, w3, height);
        
        if (paintBorder) {
            // left side
            g2.setColor(color.getInnerBorderColor());
            g2.drawRect(x, y1, w1, height);
            
            // volume
            g2.setColor(color.getInnerBorderColor());
            g2.drawRect(x2, y1, w2, height);

            // right side
            g2.setColor(color.getInnerBorderColor());
            g2.drawRect(x3, y1, w3, height);
        }
        
        // triangle marking the current price
        g2.setColor(triangleColor);
        
        Polygon triangle;
        // The apex points down at y = barHeight - 1, into the top of the bar. A rise marks the
        // right end of the center segment at x3 - 1 (149 in the example); a fall marks its left
        // end at x2.
        int side = barHeight - 1;
        if (priceUp) {
            x3--;
            triangle = new Polygon(new int[] {x3 - side, x3, x3 + side}, new int[] {0, side, 0}, 3);
        } else {
            triangle = new Polygon(new int[] {x2 - side, x2, x2 + side}, new int[] {0, side, 0}, 3);
        }
        g2.fill(triangle);
	    
	    g2.dispose();
	}
	
	/**
	 * Unsubscribes while the instrument is still set, because unsubscribeFromFeed needs it.
	 * Clearing it afterwards makes feed updates still queued on the event thread return early.
	 */
	public void dispose() {
	    if (animationTimer != null) {
	        if (animationTimer.isRunning()) {
	            animationTimer.stop();
	        }
	        animationTimer = null;
	    }
	    GreedContext.getClientSettingsManager().removeListener(clientSettingsListener);
	    unsubscribeFromFeed();
	    ToolTipManager.sharedInstance().unregisterComponent(this);
	    instrument = null;
	}
	
	/**
	 * Repeats every 100 ms, coalescing missed ticks. It stops itself once the tooltip is gone,
	 * detached from its parent, or data is incomplete; otherwise it refreshes the values.
	 */
	private class TooltipTimer extends Timer {

	    public TooltipTimer() {
	        super(100, new ActionListener() {

	            @Override
	            public void actionPerformed(ActionEvent e) {
	                if (toolTip == null
	                        || toolTip.getParent() == null
	                        || !dataLoaded()) {
	                    if (tooltipTimer.isRunning()) {
	                        tooltipTimer.stop();
	                    }
	                    return;
	                }
	                List<Pair<String, String>> tooltipData = generateToolTip();
	                toolTip.setMultipleValues(tooltipData);
	            }
	        });

	        setRepeats(true);
	        setCoalesce(true);
	    }

	    /**
	     * restart resets the delay when already running, so a new tooltip gets a full 100 ms
	     * before its first refresh.
	     */
	    public void resetAndStart() {
	        if (isRunning()) {
	            restart();
	        } else {
	            start();
	        }
	    }
	}
}
