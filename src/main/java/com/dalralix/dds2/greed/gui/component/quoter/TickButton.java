package com.dalralix.dds2.greed.gui.component.quoter;

import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.service.handler.instrument.tradability.IInstrumentTradabilityStateManager;
import com.dalralix.dds2.greed.service.handler.instrument.tradability.IUpdateTradabilityListener;
import com.dalralix.dds2.greed.service.handler.instrument.tradability.InstrumentTradabilityStateEvent;
import com.dalralix.dds2.greed.service.handler.tickbutton.ITickButtonColorController;
import com.dalralix.dds2.greed.util.FormattedPriceUtil;
import com.dalralix.dds3.transport.msg.feeder.InstrumentStatusUpdateMessage;
import com.dalralix.dds3.transport.msg.types.OrderSide;
import com.dalralix.dds3.transport.msg.types.TradabilityState;
import com.dalralix.util.GuiUtils;

import java.awt.AWTEvent;
import java.awt.AlphaComposite;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.VolatileImage;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Bid (SELL) or ask (BUY) price button of the order widgets. It shows the last price split into
 * leading digits, big pips and the last digit, and the volume in a dark bar on top; the colour
 * follows the last price move in the current colour set. A left click on a tradable button hands
 * an instant order for its side to the amount holder. The background is cached per visual state
 * in volatile images, the text is drawn on every paint.
 */
public class TickButton extends JComponent implements IUpdateTradabilityListener {

    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LoggerFactory.getLogger(TickButton.class);

    /** Shown while no price (or the -1 placeholder) is known. */
    protected static final String NO_PRICE = "--";
    /** Pixels the drawing moves down while the button is pressed. */
    protected static final int PRESS_OFFSET = 1;
    private static final int CORNER = 9;

    protected final OrderSide side;
    protected Instrument instrument;
    protected final IInstrumentTradabilityStateManager instrumentTradabilityStateManager;
    protected IInstantOrderSubmitter amountHolder;

    protected TickButtonState state;
    protected TickButtonColorSet colorMode;
    protected TickButtonColor currentColor;

    protected GradientPaint sameUpGradient;
    protected GradientPaint sameDownGradient;
    protected GradientPaint upGradient;
    protected GradientPaint downGradient;
    protected GradientPaint currentGradient;
    protected GradientPaint topGradientBasic;

    /** Drawing coordinates, see {@link #initCoordinates()}. */
    protected int startX;
    protected int startY;
    protected int width;
    protected int height;
    protected int centerHorizontal;
    protected int blackBarHeigth;
    protected int animatingOffset = PRESS_OFFSET;

    /** Price parts: leading digits, big pips, last digit. */
    protected String major = NO_PRICE;
    protected String minor = "";
    protected String half = "";
    protected String volumeText = NO_PRICE;
    protected double price = -1d;
    protected double volume = -1d;
    /** Direction of the last price change; a repeated price keeps the "same" shade of it. */
    protected boolean wasUp = true;

    protected boolean mouseOver = false;
    protected boolean pressed = false;
    protected boolean tradable = true;
    /** Last tradability the server reported for the instrument, null while unknown. */
    protected TradabilityState tradabilityState;

    /** Background images per visual state (colour, zoom state and flags). */
    protected final Map<String, VolatileImage> bufferedImages = new HashMap<String, VolatileImage>();

    public TickButton(OrderSide side, Instrument instrument, IInstrumentTradabilityStateManager instrumentTradabilityStateManager) {
        this.side = side;
        this.instrument = instrument;
        this.instrumentTradabilityStateManager = instrumentTradabilityStateManager;
        this.colorMode = getInitialColorSet(side);
        this.currentColor = colorMode.getSameUpColor();
        build();
        subscribe();
    }

    private static TickButtonColorSet getInitialColorSet(OrderSide side) {
        TickButtonColorMode mode = null;
        try {
            ITickButtonColorController controller = GreedContext.getTickButtonColorController();
            if (controller != null) {
                mode = controller.getSelectedColorMode();
            }
        } catch (RuntimeException e) {
            LOGGER.debug("Tick button colour controller not available: {}", e.getMessage());
        }
        if (mode == null) {
            mode = TickButtonColorMode.MODE_3;
        }
        return side == OrderSide.BUY ? mode.getAsk() : mode.getBid();
    }

    /**
     * Sets up the component: transparent, mouse events delivered to this class, default zoom
     * state and sizes.
     */
    protected void build() {
        setOpaque(false);
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                // cached backgrounds and gradients were made for the old size
                flushBufferedImages();
                initDefaults();
            }
        });
        setTickButtonState(initDefaultState());
    }

    /**
     * @return the zoom state the button starts with
     */
    protected TickButtonState initDefaultState() {
        return TickButtonState.ZOOM100;
    }

    /**
     * Listens to the instrument's tradability changes.
     */
    protected void subscribe() {
        if (instrumentTradabilityStateManager != null) {
            instrumentTradabilityStateManager.subscribe(this);
        }
    }

    public void unsubscribe() {
        if (instrumentTradabilityStateManager != null) {
            instrumentTradabilityStateManager.unsubscribe(this);
        }
        flushBufferedImages();
    }

    @Override
    public void updateTradability(InstrumentTradabilityStateEvent event) {
        InstrumentStatusUpdateMessage message = event.getMessage();
        if (message == null || instrument == null || !instrument.toString().equals(message.getInstrument())) {
            return;
        }
        tradabilityState = message.getState();
        if (!isTradingPossible()) {
            release();
        }
        repaint();
    }

    /**
     * Coordinates of the drawing: the whole component less the one-pixel border line, the middle,
     * and the bottom of the volume bar.
     */
    protected void initCoordinates() {
        startX = 0;
        width = Math.max(0, getWidth() - 1);
        height = Math.max(0, getHeight() - 1);
        centerHorizontal = getWidth() / 2;
        int barHeight = state == null ? 0 : state.getVolumeBarHeight();
        blackBarHeigth = Math.min(barHeight, height / 2);
    }

    /**
     * Builds the gradients of the current colour set for the current size.
     */
    protected void initDefaults() {
        initCoordinates();

        Point2D topPoint = new Point2D.Double(centerHorizontal, blackBarHeigth);
        Point2D bottomPoint = new Point2D.Double(centerHorizontal, Math.max(height, blackBarHeigth + 1));

        sameUpGradient = new GradientPaint(topPoint, colorMode.getSameUpColor().getGradientStart(), bottomPoint, colorMode.getSameUpColor().getGradientEnd(), true);
        sameDownGradient = new GradientPaint(topPoint, colorMode.getSameDownColor().getGradientStart(), bottomPoint, colorMode.getSameDownColor().getGradientEnd(), true);
        upGradient = new GradientPaint(topPoint, colorMode.getUpColor().getGradientStart(), bottomPoint, colorMode.getUpColor().getGradientEnd(), true);
        downGradient = new GradientPaint(topPoint, colorMode.getDownColor().getGradientStart(), bottomPoint, colorMode.getDownColor().getGradientEnd(), true);

        currentGradient = wasUp ? sameUpGradient : sameDownGradient;
        currentColor = wasUp ? colorMode.getSameUpColor() : colorMode.getSameDownColor();

        Point2D topPointBasic = new Point2D.Double(centerHorizontal, startY);
        Point2D bottomPointBasic = new Point2D.Double(centerHorizontal, Math.max(blackBarHeigth, startY + 1));
        topGradientBasic = new GradientPaint(topPointBasic, TickButtonColor.getBasicGradientStartColor(), bottomPointBasic, TickButtonColor.getBasicGradientEndColor(), false);
    }

    public void setTickButtonState(TickButtonState state) {
        this.state = state;
        setAllSizes(state.getButtonSize());
        initDefaults();
        repaint();
    }

    public TickButtonState getTickButtonState() {
        return state;
    }

    /**
     * Fixes the size (current, preferred, minimum and maximum) of the button.
     */
    public void setAllSizes(Dimension size) {
        GuiUtils.setAllSizes(this, size);
    }

    /**
     * Sets the colour set (up, down and their "same" shades) the button is painted with.
     */
    public void setTickButtonMode(TickButtonColorSet colorMode) {
        if (colorMode == null) {
            return;
        }
        this.colorMode = colorMode;
        initDefaults();
        repaint();
    }

    public TickButtonColorSet getTickButtonMode() {
        return colorMode;
    }

    public void setAmountHolder(IInstantOrderSubmitter amountHolder) {
        this.amountHolder = amountHolder;
    }

    public IInstantOrderSubmitter getAmountHolder() {
        return amountHolder;
    }

    public OrderSide getSide() {
        return side;
    }

    public Instrument getInstrument() {
        return instrument;
    }

    /**
     * Switches to another instrument: price, volume and the known tradability are reset until
     * its first tick.
     */
    public void setInstrument(Instrument instrument) {
        this.instrument = instrument;
        this.tradabilityState = null;
        this.price = -1d;
        setPrice(-1d);
        setVolume(-1d);
    }

    /**
     * A tick of the button's side; ticks of another instrument than the shown one are ignored.
     */
    public void onTick(Instrument instrument, double price, double volume) {
        if (instrument != this.instrument) {
            return;
        }
        setVolume(volume);
        setPrice(price);
    }

    /**
     * Shows a price; a negative one (the -1 placeholder) shows dashes. The colour follows the move
     * from the previous price: up, down, or the "same" shade of the last move.
     */
    public void setPrice(double newPrice) {
        if (newPrice <= 0 || Double.isNaN(newPrice) || instrument == null) {
            major = NO_PRICE;
            minor = "";
            half = "";
            price = -1d;
            repaint();
            return;
        }

        String[] parts = FormattedPriceUtil.getFormatedPriceParts(instrument, newPrice);
        major = parts[0] == null ? "" : parts[0];
        minor = parts[1] == null ? "" : parts[1];
        half = parts[2] == null ? "" : parts[2];

        if (price > 0 && newPrice > price) {
            wasUp = true;
            currentColor = colorMode.getUpColor();
            currentGradient = upGradient;
        } else if (price > 0 && newPrice < price) {
            wasUp = false;
            currentColor = colorMode.getDownColor();
            currentGradient = downGradient;
        } else {
            currentColor = wasUp ? colorMode.getSameUpColor() : colorMode.getSameDownColor();
            currentGradient = wasUp ? sameUpGradient : sameDownGradient;
        }
        price = newPrice;
        repaint();
    }

    public double getPrice() {
        return price;
    }

    /**
     * Shows a volume (in millions); a negative one shows dashes.
     */
    public void setVolume(double newVolume) {
        volume = newVolume;
        if (newVolume < 0 || Double.isNaN(newVolume)) {
            volumeText = NO_PRICE;
        } else {
            volumeText = new DecimalFormat("0.##").format(newVolume);
        }
        repaint();
    }

    public double getVolume() {
        return volume;
    }

    public boolean isTradable() {
        return tradable;
    }

    public void setTradable(boolean tradable) {
        if (this.tradable == tradable) {
            return;
        }
        this.tradable = tradable;
        if (!tradable) {
            release();
        }
        repaint();
    }

    /**
     * @return whether a click would place an order now: an instrument is shown, the button is
     *         enabled and tradable, and the server did not report the instrument as blocked
     */
    public boolean isTradingPossible() {
        return instrument != null && isEnabled() && tradable
                && (tradabilityState == null || tradabilityState == TradabilityState.TRADING_ALLOWED);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!enabled) {
            release();
        }
        repaint();
    }

    public void setMouseOver(boolean mouseOver) {
        if (this.mouseOver != mouseOver) {
            this.mouseOver = mouseOver;
            repaint();
        }
        setCursor(mouseOver && isTradingPossible() ? Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) : Cursor.getDefaultCursor());
    }

    public boolean isMouseOver() {
        return mouseOver;
    }

    /**
     * Pressed buttons are drawn {@link #animatingOffset} pixels lower with the pressed border.
     */
    public void setPressed(boolean pressed) {
        this.pressed = pressed;
        startY = pressed ? animatingOffset : 0;
        repaint();
    }

    public boolean isPressed() {
        return pressed;
    }

    /**
     * Resets pressed and hover state.
     */
    protected void release() {
        setCursor(Cursor.getDefaultCursor());
        if (pressed || mouseOver) {
            pressed = false;
            mouseOver = false;
            startY = 0;
            repaint();
        }
    }

    /**
     * @return whether mouse events are handled by the button (otherwise they only reach the
     *         listeners)
     */
    protected boolean canProcessMouseEvent() {
        return isEnabled();
    }

    @Override
    protected void processMouseEvent(MouseEvent e) {
        if (!canProcessMouseEvent()) {
            release();
            super.processMouseEvent(e);
            return;
        }
        switch (e.getID()) {
            case MouseEvent.MOUSE_ENTERED:
                processMouseEntered(e);
                break;
            case MouseEvent.MOUSE_EXITED:
                processMouseExited(e);
                break;
            case MouseEvent.MOUSE_PRESSED:
                processMousePressed(e);
                break;
            case MouseEvent.MOUSE_RELEASED:
                processMouseReleased(e);
                break;
            default:
                break;
        }
        super.processMouseEvent(e);
    }

    /**
     * Hands the event to the listeners only, without the button's own handling.
     */
    protected void super_processMouseEvent(MouseEvent e) {
        super.processMouseEvent(e);
    }

    @Override
    protected void processMouseMotionEvent(MouseEvent e) {
        if (canProcessMouseEvent()) {
            switch (e.getID()) {
                case MouseEvent.MOUSE_MOVED:
                    processMouseMoved(e);
                    break;
                case MouseEvent.MOUSE_DRAGGED:
                    processMouseDragged(e);
                    break;
                default:
                    break;
            }
        }
        super.processMouseMotionEvent(e);
    }

    public void processMouseEntered(MouseEvent e) {
        if (e.getModifiersEx() != 0) {
            return;
        }
        setMouseOver(true);
    }

    public void processMouseExited(MouseEvent e) {
        mouseOver = false;
        if (pressed) {
            pressed = false;
        }
        startY = 0;
        setCursor(Cursor.getDefaultCursor());
        repaint();
    }

    public void processMouseMoved(MouseEvent e) {
        setMouseOver(true);
    }

    public void processMouseDragged(MouseEvent e) {
        // the order is placed only if the button is released over it
        boolean inside = contains(e.getPoint());
        if (pressed != inside && SwingUtilities.isLeftMouseButton(e)) {
            setPressed(inside && isTradingPossible());
        }
    }

    public void processMousePressed(MouseEvent e) {
        if (SwingUtilities.isLeftMouseButton(e) && !e.isPopupTrigger() && isTradingPossible()) {
            setPressed(true);
        }
    }

    /**
     * A left release over a pressed, tradable button places the instant order of its side.
     */
    public void processMouseReleased(MouseEvent e) {
        boolean submit = pressed && SwingUtilities.isLeftMouseButton(e) && contains(e.getPoint()) && isTradingPossible();
        setPressed(false);
        setMouseOver(contains(e.getPoint()));
        if (submit && amountHolder != null) {
            amountHolder.quickieOrder(instrument, side);
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        drawTicker(g);
    }

    /**
     * Draws the cached background and border, then the price and volume text.
     */
    protected void drawTicker(Graphics graphics) {
        if (getWidth() <= 0 || getHeight() <= 0 || getGraphicsConfiguration() == null) {
            return;
        }
        String bufferedImageKey = currentColor.getKey() + state.name() + mouseOver + tradable + pressed + isEnabled();
        VolatileImage volatileImage = bufferedImages.get(bufferedImageKey);
        boolean reBufferImage = false;
        if (volatileImage == null) {
            volatileImage = createBufferImage(bufferedImageKey);
            reBufferImage = true;
        }
        do {
            int valCode = volatileImage.validate(getGraphicsConfiguration());
            if (valCode == VolatileImage.IMAGE_INCOMPATIBLE) {
                volatileImage.flush();
                volatileImage = createBufferImage(bufferedImageKey);
                reBufferImage = true;
            } else if (valCode == VolatileImage.IMAGE_RESTORED) {
                clearVolatileImage(volatileImage);
                reBufferImage = true;
            }
            if (reBufferImage) {
                Graphics2D gBB = volatileImage.createGraphics();
                try {
                    gBB.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                    gBB.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                    drawBackground(gBB);
                    drawBorder(gBB);
                } finally {
                    gBB.dispose();
                }
                reBufferImage = false;
            }
            graphics.drawImage(volatileImage, 0, 0, this);
        } while (volatileImage.contentsLost());
        drawTextInfo(graphics);
    }

    private VolatileImage createBufferImage(String key) {
        VolatileImage image = getGraphicsConfiguration().createCompatibleVolatileImage(getWidth(), getHeight(), Transparency.TRANSLUCENT);
        clearVolatileImage(image);
        bufferedImages.put(key, image);
        return image;
    }

    /**
     * Makes the whole image transparent.
     */
    protected void clearVolatileImage(VolatileImage volatileImage) {
        Graphics2D g = volatileImage.createGraphics();
        try {
            g.setComposite(AlphaComposite.Clear);
            g.fillRect(0, 0, volatileImage.getWidth(), volatileImage.getHeight());
        } finally {
            g.dispose();
        }
    }

    protected void flushBufferedImages() {
        for (VolatileImage image : bufferedImages.values()) {
            image.flush();
        }
        bufferedImages.clear();
    }

    /**
     * The dark volume bar on top and the price area in the current colour below it.
     */
    protected void drawBackground(Graphics2D graphics) {
        int height = this.height - animatingOffset;
        graphics.setPaint(topGradientBasic);
        graphics.fillRoundRect(startX, startY, width, height, CORNER, CORNER);

        if (!isTradable()) {
            graphics.setColor(TickButtonColor.getNotTradableBGColor());
        } else if (mouseOver && isTradingPossible()) {
            graphics.setColor(TickButtonColor.getBgMouseOverColor());
        } else {
            graphics.setPaint(currentGradient);
        }
        int priceTop = startY + blackBarHeigth;
        int priceHeight = height - blackBarHeigth;
        graphics.fillRoundRect(startX, priceTop, width, priceHeight, CORNER, CORNER);
        // square the corners where the price area meets the volume bar
        if (blackBarHeigth > 0) {
            graphics.fillRect(startX, priceTop, width, Math.min(CORNER, priceHeight));
        }
    }

    protected void drawBorder(Graphics2D graphics) {
        int height = this.height - animatingOffset;
        if (!isTradable()) {
            graphics.setColor(TickButtonColor.getNotTradableBorderColor());
        } else if (mouseOver && isTradingPossible()) {
            graphics.setColor(TickButtonColor.getBgMouseOverColor());
        } else {
            graphics.setColor(currentColor.getInnerBorderColor());
        }
        graphics.drawRoundRect(startX + 1, startY + 1, width - 2, height - 2, CORNER - 2, CORNER - 2);

        if (pressed && isTradingPossible()) {
            graphics.setColor(TickButtonColor.getPressedBorderColor());
        } else {
            graphics.setColor(currentColor.getTnPointsColor());
        }
        graphics.drawRoundRect(startX, startY, width, height, CORNER, CORNER);
    }

    protected void drawTextInfo(Graphics graphics) {
        writeVolumeText(graphics);
        writePriceText(graphics);
    }

    /**
     * The volume, centred in the bar on top.
     */
    protected void writeVolumeText(Graphics graphics) {
        if (blackBarHeigth <= 0) {
            return;
        }
        Graphics2D g = (Graphics2D) graphics.create();
        try {
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            Font font = state.getStatusFont().deriveFont((float) Math.max(6, blackBarHeigth - 2));
            g.setFont(font);
            FontMetrics fm = g.getFontMetrics(font);
            g.setColor(isTradable() ? currentColor.getVolumeColor() : TickButtonColor.getNotTradableFGColor());
            int x = centerHorizontal - fm.stringWidth(volumeText) / 2;
            int y = startY + (blackBarHeigth + fm.getAscent() - fm.getDescent()) / 2 + 1;
            g.drawString(volumeText, x, y);
        } finally {
            g.dispose();
        }
    }

    /**
     * The price below the volume bar: leading digits small, pips big, the last digit one point
     * smaller, centred as one string.
     */
    protected void writePriceText(Graphics graphics) {
        Graphics2D g = (Graphics2D) graphics.create();
        try {
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            Font smallFont = state.getFontPriceSmall();
            Font bigFont = state.getFontPriceBig();
            Font lastFont = smallFont.deriveFont(smallFont.getSize() - 1f);
            FontMetrics fmSmall = g.getFontMetrics(smallFont);
            FontMetrics fmBig = g.getFontMetrics(bigFont);
            FontMetrics fmLast = g.getFontMetrics(lastFont);

            if (!isTradable()) {
                g.setColor(TickButtonColor.getNotTradableFGColor());
            } else if (mouseOver) {
                g.setColor(currentColor.getMouseHoverTextColor());
            } else {
                g.setColor(currentColor.getTextColor());
            }

            int majorWidth = fmSmall.stringWidth(major);
            int minorWidth = fmBig.stringWidth(minor);
            int halfWidth = fmLast.stringWidth(half);
            int areaHeight = this.height - animatingOffset - blackBarHeigth;

            int x = centerHorizontal - (majorWidth + minorWidth + halfWidth) / 2;
            int y = startY + blackBarHeigth + (areaHeight + fmBig.getAscent() - fmBig.getDescent()) / 2;

            g.setFont(smallFont);
            g.drawString(major, x, y);
            x += majorWidth;
            g.setFont(bigFont);
            g.drawString(minor, x, y);
            x += minorWidth;
            g.setFont(lastFont);
            g.drawString(half, x, y);
        } finally {
            g.dispose();
        }
    }
}
