/*
 * Draws and handles a chart-sized price button: a flat bar with one rounded end, the price in
 * three parts with different fonts, and a corner mark when the chart panel is extended.
 * setTickButtonState picks the chart zoom variant, sizes the button and calls initDefaults, which
 * builds the gradients the drawing methods read. drawTicker renders background, border and corner
 * into a VolatileImage cached per visual state in bufferedImages, then draws the price text on top
 * on every paint. isRightButton uses the order side and the component orientation to decide which
 * end is rounded. The mouse handlers update mouseOver, startY and pressed, then repaint.
 */
package com.dalralix.dds2.greed.gui.component.quoter;

import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.service.handler.instrument.tradability.IInstrumentTradabilityStateManager;
import com.dalralix.dds3.transport.msg.types.OrderSide;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.VolatileImage;

public class ChartTickButton extends TickButton {
    /**
     * Font for the last price part, one point smaller than the state's small price font; set in
     * setTickButtonState.
     */
    protected Font lastDigitFont;
    /**
     * Read here only as part of the image cache key.
     */
    protected boolean mouseOverDnD = false;
    /**
     * When true, drawMouseOverCorner paints its corner mark. It is also in the cache key, so
     * toggling it selects a different cached image.
     */
    protected boolean chartPanelExtended = false;

    /**
     * constructor of class 
     * @param side
     * @param instrument
     * @param instrumentTradabilityStateManager
     */
    public ChartTickButton(OrderSide side, Instrument instrument, IInstrumentTradabilityStateManager instrumentTradabilityStateManager){
        super(side, instrument, instrumentTradabilityStateManager);
    }

    /**
     * override ZOOM
     * @return
     */
    @Override
    protected TickButtonState initDefaultState(){
        // Chart buttons start in the chart variant of the 100 zoom.
        return TickButtonState.ZOOM100_CHART;
    }

    /**
     * init default properties
     */
    protected void initDefaults(){

        // Coordinates are set up before the gradients, which read centerHorizontal,
        // blackBarHeigth, height and startY.
        initCoordinates();

        Point2D topPoint = new Point2D.Double( centerHorizontal, this.blackBarHeigth);
        Point2D bottomPoint = new Point2D.Double( centerHorizontal, this.height);

        // The price gradients run vertically from the black bar to the button height and repeat
        // beyond those points because cyclic is true.
        sameUpGradient = new GradientPaint( topPoint, colorMode.getSameUpColor().getGradientStart(), bottomPoint, colorMode.getSameUpColor().getGradientEnd(), true);
        sameDownGradient = new GradientPaint( topPoint, colorMode.getSameDownColor().getGradientStart(), bottomPoint, colorMode.getSameDownColor().getGradientEnd(), true);
        upGradient = new GradientPaint( topPoint, colorMode.getUpColor().getGradientStart(), bottomPoint, colorMode.getUpColor().getGradientEnd(), true);
        downGradient = new GradientPaint( topPoint, colorMode.getDownColor().getGradientStart(), bottomPoint, colorMode.getDownColor().getGradientEnd(), true);

        // The current paint and colour fall back to the same-up or same-down variant, chosen by
        // wasUp.
        currentGradient = wasUp ? sameUpGradient : sameDownGradient;
        currentColor = wasUp ? colorMode.getSameUpColor() : colorMode.getSameDownColor();

        Point2D topPointBasic = new Point2D.Double(centerHorizontal,this.startY);
        Point2D bottomPointBasic = new Point2D.Double(centerHorizontal,this.blackBarHeigth);

        // The basic top gradient spans from startY to the black bar and is acyclic, so its end
        // colours are held outside that range.
        topGradientBasic = new GradientPaint(topPointBasic, TickButtonColor.getBasicGradientStartColor(), bottomPointBasic, TickButtonColor.getBasicGradientEndColor(), false);
    }

    /**
     * set TickButton state
     * @param state
     */
    public void setTickButtonState(TickButtonState state){
        // Generic zoom states are mapped to their chart variants; any other value is kept.
        switch (state) {
        case ZOOM100:
            state = TickButtonState.ZOOM100_CHART;
            break;

        case ZOOM110:
            state = TickButtonState.ZOOM110_CHART;
            break;

        case ZOOM125:
            state = TickButtonState.ZOOM125_CHART;
            break;

        case ZOOM150:
            state = TickButtonState.ZOOM150_CHART;
            break;

        default:
            break;
        }
        // The last-digit font is derived one point smaller than the small price font.
        lastDigitFont = state.getFontPriceSmall().deriveFont( state.getFontPriceSmall().getSize() -1f);
        this.state = state;
        // The price button takes nine tenths of the state's width minus 4, the complement of the
        // drag strip: width 100 gives 86 here.
        setAllSizes(new Dimension(state.getButtonSize().width*9/10 - 4, state.getButtonSize().height));
        initDefaults();
        repaint();
    }

    protected boolean isRightButton(){
        // True for a buy in a left-to-right layout and for a sell in a right-to-left one; the XOR
        // swaps the side when the orientation is reversed.
        return (side == OrderSide.BUY) ^ !getComponentOrientation().isLeftToRight();
    }
    /**
     * override super drawing
     * @param graphics
     */
    @Override
    protected void drawTextInfo(Graphics graphics){        
        writePriceText(graphics);
    }
    /**
     * override super write price text drawing
     * @param graphics
     */
    @Override
    protected void writePriceText(Graphics graphics){
        // Drawing on a copy keeps the font and colour changes out of the caller's Graphics; the
        // copy is disposed at the end.
        Graphics2D graphicsCopy = (Graphics2D)graphics.create();

        FontMetrics fontMetricsSmall = graphicsCopy.getFontMetrics(state.getFontPriceSmall());
        FontMetrics fontMetricsBig = graphicsCopy.getFontMetrics(state.getFontPriceBig());
        graphicsCopy.setFont( state.getFontPriceSmall());
        int height = this.height - animatingOffset;

        if(isTradable()) {
            if ( mouseOver) {
                graphicsCopy.setColor( currentColor.getMouseHoverTextColor());
            } else {
                graphicsCopy.setColor(currentColor.getTextColor());
            }
        } else {
            graphicsCopy.setColor(TickButtonColor.getNotTradableFGColor());
        }

        // The total width is measured with the small font for major and half and the big font for
        // minor, then centred on centerHorizontal.
        int majorWidth = fontMetricsSmall.stringWidth(major);
        int minorWidth = fontMetricsBig.stringWidth(minor);
        int halfWidth = fontMetricsSmall.stringWidth(half);
        int sumWidth = majorWidth + minorWidth + halfWidth;

        int tempX = centerHorizontal - sumWidth/2;
        // The baseline centres the small font's height within the visible height and follows
        // startY: with height 24 and font height 14, it lands at 18 plus startY.
        int tempY = (int)(height*0.5 + fontMetricsSmall.getHeight()*0.5 - 1) + startY;
        graphicsCopy.drawString(major, tempX, tempY);

        // Each part starts where the previous part's measured width ends.
        tempX += majorWidth;
        graphicsCopy.setFont( state.getFontPriceBig());
        graphicsCopy.drawString(minor, tempX, tempY);

        tempX += minorWidth;
        graphicsCopy.setFont( lastDigitFont);
        graphicsCopy.drawString(half, tempX, tempY);

        graphicsCopy.dispose();
    }

    /*
     * (non-Javadoc)
     * @see com.dalralix.dds2.greed.gui.component.quoter.TickButton#drawTicker(java.awt.Graphics)
     */
    protected void drawTicker(Graphics graphics) {

        VolatileImage volatileImage = null;
        boolean reBufferImage = false;
        // The key covers every input to the cached drawing. The price is not part of it, so the
        // price text is drawn outside the image.
        String bufferedImageKey = currentColor.getKey() + state.name() + mouseOver + mouseOverDnD + tradable + pressed + isChartPanelExtended();
        volatileImage = bufferedImages.get( bufferedImageKey);
        if ( volatileImage == null) {
            volatileImage = getGraphicsConfiguration().createCompatibleVolatileImage( getWidth(), getHeight(),
                                                                                      Transparency.TRANSLUCENT);
            clearVolatileImage( volatileImage);
            bufferedImages.put( bufferedImageKey, volatileImage);
            reBufferImage = true;
        }
        // Validate before each use; rebuild on incompatibility, re-render on restore, and repeat
        // while the contents are reported lost.
        do {
            int valCode = volatileImage.validate( getGraphicsConfiguration());
            // This means the device doesn't match up to this hardware accelerated image.
            if ( valCode == VolatileImage.IMAGE_INCOMPATIBLE) {
                volatileImage.flush();
                volatileImage = getGraphicsConfiguration().createCompatibleVolatileImage( getWidth(), getHeight(),
                                                                                          Transparency.TRANSLUCENT);
                clearVolatileImage( volatileImage);
                bufferedImages.put( bufferedImageKey, volatileImage);
                reBufferImage = true;
            } else if ( valCode == VolatileImage.IMAGE_RESTORED) {
                reBufferImage = true;
                clearVolatileImage( volatileImage); // recover content - clear/re-render!
            }
            // If forced rerender due to old vImg problems, or first time in:
            if ( reBufferImage) { // need to render into img
                Graphics2D gBB = (Graphics2D)volatileImage.getGraphics();
                gBB.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                gBB.setRenderingHint( RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                gBB.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                drawBackgroundAndBorder( gBB);
                drawMouseOverCorner( gBB);
                gBB.dispose();
            }
            graphics.drawImage( volatileImage, 0, 0, this);
            // repeat while the image contents were lost since the last validate
        } while ( volatileImage.contentsLost());
        // Text is painted straight onto the component after the cached image, so a price change
        // never needs a new image.
        drawTextInfo( graphics);

    }

    protected void drawBackgroundAndBorder(Graphics2D graphics){
        boolean rightButton = isRightButton();
        // The outer end is a rounded cap twice offset wide, and the rectangular body overlaps half
        // of it. With width 86, offset is 12, so the cap is 24 pixels wide and the body starts 12
        // pixels in.
        int offset = getWidth()/10 + 4;
        int height = this.height - animatingOffset;
        int offsetX = 0;
        int offsetW = offset * 2;

        // A right button has its cap at the left edge and a left button at the right edge, the
        // mirror of ChartDragButton's rounded end.
        offsetX = rightButton ? 0 : getWidth() - offsetW;

        if(isTradable()){
            if( mouseOver){
                graphics.setColor(TickButtonColor.getBgMouseOverColor());
            }else{    
                graphics.setPaint( currentGradient);
            }
        }else{
            graphics.setColor(TickButtonColor.getNotTradableBGColor());
        }
        graphics.fillRoundRect(offsetX + 1, startY + 1, offsetW -2, height - 1, 12, 12);

        if(isTradable()){
            if( mouseOver){
                graphics.setColor(TickButtonColor.getBgMouseOverColor());
            }else{
                graphics.setColor(currentColor.getInnerBorderColor()); 
            }
        }else{
            graphics.setColor(TickButtonColor.getNotTradableBorderColor());
        }

        graphics.drawRoundRect(offsetX + 1, startY + 1, offsetW -3, height -2, 7, 7);



        // The cap's outer border takes the pressed colour only when pressed and trading is
        // possible.
        if(pressed && isTradingPossible()){
            graphics.setColor(TickButtonColor.getPressedBorderColor());
        }else{
            graphics.setColor(currentColor.getTnPointsColor());
        }
        graphics.drawRoundRect(offsetX, startY, offsetW - 1, height, 9, 9);

        // The body covers the inner half of the cap, so only the outer rounded corners stay
        // visible.
        offsetX = rightButton ? offset : 0;
        offsetW = getWidth() - offset - 1;

        if(isTradable()){
            if( mouseOver){
                graphics.setColor(TickButtonColor.getBgMouseOverColor());
            }else{    
                graphics.setPaint( currentGradient);
            }
        }else{
            graphics.setColor(TickButtonColor.getNotTradableBGColor());
        }
        graphics.fillRect(offsetX + 1, startY + 1, offsetW -1, height -1);

        if(!isTradable()){
            graphics.setColor(TickButtonColor.getNotTradableBorderColor());
        }else{
            if( mouseOver){
                graphics.setColor(TickButtonColor.getBgMouseOverColor());
            }else{
                graphics.setColor(currentColor.getInnerBorderColor()); 
            }
        }
        // The top and bottom of the body get an inner line one pixel in and an outer line on the
        // edge, continuing the cap's two borders.
        graphics.drawLine(offsetX + 1, startY + 1, offsetW + offsetX - 1, startY + 1);
        graphics.drawLine(offsetX + 1, startY + height - 1, offsetW + offsetX - 1, startY + height - 1);


        if(pressed && isTradingPossible()){
            graphics.setColor(TickButtonColor.getPressedBorderColor());
        }else{
            graphics.setColor(currentColor.getTnPointsColor());
        }

        graphics.drawLine(offsetX + 1 , startY    , offsetW + offsetX -1 , startY);
        graphics.drawLine(offsetX + 1 , startY + height , offsetW + offsetX -1 , startY + height);

        // The flat end is closed at the last column for a right button and at column 0 for a left
        // one, with the inner line one pixel towards the middle.
        int x = rightButton ? getWidth() - 1 : 0;

        if (rightButton){

            if(!isTradable()){
                graphics.setColor(TickButtonColor.getNotTradableBorderColor());
            }else{
                if(mouseOver){
                    graphics.setColor(TickButtonColor.getBgMouseOverColor());
                } else{
                    graphics.setColor(currentColor.getInnerBorderColor());
                }
            }
            graphics.drawLine(x - 1, startY + 1, x - 1, startY + height - 2);
        }else{
            if(!isTradable()){
                graphics.setColor(TickButtonColor.getNotTradableBorderColor());
            }else{
                if(mouseOver){
                    graphics.setColor(TickButtonColor.getBgMouseOverColor());
                }else{
                    graphics.setColor(currentColor.getInnerBorderColor());
                }
            }
            graphics.drawLine(x + 1, startY + 1, x + 1, startY + height - 2);
        }

        graphics.setColor(currentColor.getTnPointsColor());
        graphics.drawLine(x, startY ,x , startY + height);
    }

    protected void drawMouseOverCorner(Graphics2D graphics){

        // Nothing is drawn unless the chart panel is extended.
        if(!isChartPanelExtended())
            return;

        boolean rightButton = isRightButton();

        if(pressed && isTradingPossible()){
            graphics.setColor(TickButtonColor.getPressedBorderColor());
        }else{
            graphics.setColor(currentColor.getTnPointsColor());
        }

        // Two 9-pixel squares are drawn one pixel apart, then a 12-pixel fill starts two pixels
        // in. The fill covers all but the top edge and outer side of each square, leaving an
        // L-shaped corner mark that a left button mirrors against its right edge.
        int startx = rightButton ? this.startX : getWidth() - 9 - 1;
        graphics.drawRect( startx, this.startY, 9, 9);

        if(!isTradable()){
            graphics.setColor(TickButtonColor.getNotTradableBorderColor());
        }else{
            if(mouseOver){
                graphics.setColor(TickButtonColor.getBgMouseOverColor());
            }else{
                graphics.setColor(currentColor.getInnerBorderColor());
            }
        }

        startx = rightButton ? this.startX + 1 : getWidth() - 9 - 2;
        graphics.drawRect( startx, this.startY + 1, 9, 9);

        if(isTradable()){
            if( mouseOver){
                graphics.setColor(TickButtonColor.getBgMouseOverColor());
            }else{    
                graphics.setPaint( currentGradient);
            }
        }else{
            graphics.setColor(TickButtonColor.getNotTradableBGColor());
        }

        startx = rightButton ? this.startX + 2 : getWidth() - 12 - 2;
        graphics.fillRect(startx, this.startY + 2, 12, 12);

    }

    /**
     * override super
     * @param graphics
     */
    protected void drawBackground(Graphics2D graphics){
    }

    /**
     * override super
     * @param graphics
     */
    protected void drawBorder(Graphics2D graphics){        
    }

    public void setChartPanelExtended(boolean chartPanelExtended)
    {
        // Only stores the flag; no repaint is triggered here.
        this.chartPanelExtended = chartPanelExtended;
    }

    public boolean isChartPanelExtended()
    {
        return chartPanelExtended;
    }

    /**
     * process mouse entered
     * @param e 
     */
    public void processMouseEntered(MouseEvent e){
        // Entering with any button or modifier held is ignored.
        if (e.getModifiersEx() != 0) {
            return;
        }
        setMouseOver(true);
    }

    /**
     * process exited event
     * @param e
     */
    public void processMouseExited(MouseEvent e){        
        // Leaving also resets startY, undoing the offset set by a press, and restores the default
        // cursor.
        mouseOver = false;
        startY = 0;
        setCursor(Cursor.getDefaultCursor());
        repaint();
    }

    /**
     * process mouse moved
     * @param e 
     */
    public void processMouseMoved(MouseEvent e){
        setMouseOver(true);
    }

    /**
     * process mouse pressed
     * @param e 
     */
    public void processMousePressed(MouseEvent e){
        super.processMousePressed(e);
    }

    /**
     * process mouse released
     * @param e 
     */
    public void processMouseReleased(MouseEvent e){
        super.processMouseReleased(e);
    }

    /**
     * process reset of default properties
     */
    protected void release() {
        super.release();
    }

    /**
     * process mouse dragged 
     * @param e
     */
    public void processMouseDragged(MouseEvent e) {
        // Dragging over a price button only cancels its pressed state; no drag is tracked.
        setPressed(false);
    }
}
