/*
 * Draws and handles a narrow grip strip for a chart price button: a rounded background with a
 * column of dots, and a drag started by pressing a tradable button. It reuses ChartTickButton's
 * state, colours, image cache and orientation rule, but draws no price text. The mouse handlers
 * share the flags onDrag, mouseOver, pressed and startY. processMousePressed starts a drag through
 * startDrag, processMouseDragged forwards moves to CommonDragRecognitionSupport while onDrag is
 * set, and processMouseReleased or stopDrag end the drag. While a drag runs, processMouseExited
 * and release() leave the hover state alone.
 */
package com.dalralix.dds2.greed.gui.component.quoter;

import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.service.handler.instrument.tradability.IInstrumentTradabilityStateManager;
import com.dalralix.dds3.transport.msg.types.OrderSide;
import com.dalralix.ui.components.CommonDragRecognitionSupport;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.event.MouseEvent;
import java.awt.image.VolatileImage;

import sun.swing.SwingUtilities2;

public class ChartDragButton extends ChartTickButton {

    /** flag of drag button */
    protected boolean onDrag = false;

    public ChartDragButton(OrderSide side, Instrument instrument, IInstrumentTradabilityStateManager instrumentTradabilityStateManager) {
        super( side, instrument, instrumentTradabilityStateManager);
    }

    /**
     * set TickButton state
     * @param state
     */
    @Override
    public void setTickButtonState(TickButtonState state){
        // Generic zoom states are mapped to their chart variants so fonts and sizes come from the
        // chart set; any other value passes through unchanged.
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
        lastDigitFont = state.getFontPriceSmall().deriveFont( state.getFontPriceSmall().getSize() -1f);
        this.state = state;
        // The strip takes a tenth of the state's button width plus 4, which complements
        // ChartTickButton's nine tenths minus 4: a width of 100 gives 14 here and 86 there, adding
        // back to 100. initDefaults then rebuilds the gradients for the new size.
        setAllSizes(new Dimension(state.getButtonSize().width/10 + 4, state.getButtonSize().height));
        initDefaults();
        repaint();
    }

    /**
     * override super drawing
     * @param graphics
     */
    @Override
    protected void drawTicker(Graphics graphics){
        VolatileImage volatileImage = null;
        boolean reBufferImage = false;
        // Each mix of colour, zoom, hover, drag, tradability, press and extended state gets its
        // own cached image; onDrag takes the place of the parent's mouseOverDnD. No price is drawn
        // here, so the key holds none.
        String bufferedImageKey = currentColor.getKey() + state.name() + mouseOver + onDrag + tradable + pressed + isChartPanelExtended();
        volatileImage = bufferedImages.get( bufferedImageKey);
        if ( volatileImage == null) {
            volatileImage = getGraphicsConfiguration().createCompatibleVolatileImage( getWidth(), getHeight(),
                                                                                      Transparency.TRANSLUCENT);
            clearVolatileImage( volatileImage);
            bufferedImages.put( bufferedImageKey, volatileImage);
            reBufferImage = true;
        }
        // The loop follows the VolatileImage contract: validate before use, rebuild when
        // incompatible with the current configuration, re-render when restored, and draw again
        // while contentsLost reports the surface was lost.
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
                // Only the background and the grip are rendered; drawTextInfo is never called, so
                // the strip shows no price.
                drawBackgroundAndBorder( gBB);
                drawDnDAreas( gBB);
                gBB.dispose();
            }
            graphics.drawImage( volatileImage, 0, 0, this);
            // repeat while the image contents were lost since the last validate
        } while ( volatileImage.contentsLost());
    }

    /**
     * override super drawing
     * @param graphics
     */
    @Override
    protected void drawBackgroundAndBorder(Graphics2D graphics){

        boolean rightButton = isRightButton();
        int offset = getWidth();
        int height = this.height - animatingOffset;
        // The shape is twice the component width and is shifted so half of it falls outside the
        // image, leaving only one end rounded. With width 14, a right button draws from -14 to 14
        // and keeps a rounded right end; a left button draws from 0 to 28 and keeps a rounded left
        // end.
        int offsetX = rightButton ? getWidth() - offset * 2 : 0;
        int offsetW = offset * 2;

        // Hover colour replaces the gradient only on a tradable button; a non-tradable one always
        // uses the not-tradable colours.
        if(isTradable()){
            if( mouseOver){
                graphics.setColor(TickButtonColor.getBgMouseOverColor());
            }else{    
                graphics.setPaint( currentGradient);
            }
        }else{
            graphics.setColor(TickButtonColor.getNotTradableBGColor());
        }
        graphics.fillRoundRect(offsetX + 1, startY + 1, offsetW - 2, height - 1, 12, 12);

        if(isTradable()){
            if( mouseOver){
                graphics.setColor(TickButtonColor.getBgMouseOverColor());
            }else{
                graphics.setColor(currentColor.getInnerBorderColor()); 
            }
        }else{
            graphics.setColor(TickButtonColor.getNotTradableBorderColor());
        }
        graphics.drawRoundRect(offsetX + 1, startY + 1, offsetW - 3, height - 2, 7, 7);

        //drawing border
        if(pressed && isTradingPossible()){
            graphics.setColor(TickButtonColor.getPressedBorderColor());
        }else{
            graphics.setColor(currentColor.getTnPointsColor());
        }
        graphics.drawRoundRect(offsetX, startY, offsetW -1, height, 10, 10);
    }

    /**
     * draw drag and drop areas
     * @param graphics
     */
    protected void drawDnDAreas(Graphics2D graphics){

        boolean rightButton = isRightButton();
        int height = this.height - animatingOffset;
        // The separator line closes the flat side: column 0 for a right button, the last column
        // for a left one.
        int x = rightButton ? 0 : getWidth() - 1;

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
            graphics.drawLine(x, startY + 1, x, startY + height - 2);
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
            graphics.drawLine(x, startY + 1, x, startY + height - 2);
        }

        //drawing dots
        graphics.setColor(TickButtonColor.getDotsColor());
        int pointXCount = 3;
        int pointYCount;

        // Higher zoom levels get more dots per column: 5 by default, 6, 7 and 8 for the 110, 125
        // and 150 chart states.
        switch (state) {
        case ZOOM110_CHART:
            pointYCount = 6; 
            break;
        case ZOOM125_CHART:
            pointYCount = 7;
            break;
        case ZOOM150_CHART:
            pointYCount = 8;
            break;
        default:
        	pointYCount = 5; 
        }

        //drawing points
        for(int pointXIndex = 0; pointXIndex < pointXCount; pointXIndex++){
            for(int pointYIndex = 0; pointYIndex < pointYCount; pointYIndex++){

                // Dot columns are two pixels apart around the middle. inset is negated for a left
                // button because x is then the last column. With width 14, a right button gets
                // columns 4, 6 and 8, and a left button gets 9, 7 and 5.
                int inset = getWidth()/2 - pointXCount + (pointXIndex)*2;
                if(!rightButton){
                    inset = -inset;
                }
                int ptX = x + inset;
                // Rows are centred on the full component height: with height 24 and 5 rows, they
                // fall at 8, 10, 12, 14 and 16, plus startY.
                int ptY = startY + getHeight()/2 - pointYCount + 1 + (pointYIndex)*2;

                // A line from a point to itself paints a single pixel.
                graphics.drawLine(ptX, ptY, ptX, ptY);

            }
        }
    }

    /**
     * stop dragging
     * @param e 
     */
    public void stopDrag(MouseEvent e){

        // A null event is accepted, so a drag can be ended without a mouse event; only a real
        // event is forwarded as a release.
        if(e != null){
            CommonDragRecognitionSupport.mouseReleased(e);
        }

        onDrag = false;
        mouseOver = false;
        // Resetting startY moves the drawing back from the offset set by a press.
        startY = 0;
        setCursor(Cursor.getDefaultCursor());
        repaint();
    }

    /**
     * start dragging
     * @param e
     */
    protected void startDrag(MouseEvent e){
        onDrag = true;
        setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
        // The press is forwarded so the shared helper can recognise the drag events that follow.
        CommonDragRecognitionSupport.mousePressed(e);
        repaint();
    }
    
    /**
     * process mouse entered
     * @param e 
     */
    public void processMouseEntered(MouseEvent e){

        // Entering with any button or modifier held is ignored, so no hover is shown during
        // another gesture.
        if (e.getModifiersEx() != 0) {
            return;
        }

        // Hover is shown even when the button is not tradable, but only a tradable button gets the
        // hand cursor.
        mouseOver = true;
        repaint();
        if(!tradable){
            setCursor(Cursor.getDefaultCursor());
            return;
        }

        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }
    
    /**
     * Refreshes hover and cursor on each move, like processMouseEntered but without its modifier
     * check.
     */
    public void processMouseMoved(MouseEvent e) {
        mouseOver = true;
        repaint();
        if (!tradable) {
            setCursor(Cursor.getDefaultCursor());
            return;
        }
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }
    
    /**
     * process mouse pressed
     * @param e
     */
    public void processMousePressed(MouseEvent e){
        
        // startY is set before the tradability check, so even a non-tradable button draws offset
        // by animatingOffset while held; only a tradable one starts a drag.
        startY = animatingOffset;
        
        if (!tradable) {
            return;
        }

        startDrag(e);
        
    }
    
    /**
     * process mouse released
     * @param e
     */
    public void processMouseReleased(MouseEvent e){
        
        startY = 0;
        setPressed(false);

        if(onDrag){
            stopDrag(e);
        }

        // stopDrag clears mouseOver, so hover is recomputed here from whether the release point
        // lies inside the component.
        if(this.contains(e.getPoint())){
            setMouseOver(true);
        }else{
            setMouseOver(false);
        }
        setCursor(Cursor.getDefaultCursor());
        
    }
    
    /**
     * process exited event
     * @param e
     */
    public void processMouseExited(MouseEvent e) {

        // Exits during a drag are ignored, so the hover look and the move cursor stay until the
        // release.
        if(onDrag){
            return;
        }

        mouseOver = false;
        setCursor(Cursor.getDefaultCursor());
        repaint();
    }
    
    /**
     * process mouse dragged 
     * @param e
     */
    public void processMouseDragged(MouseEvent e) {

        if (SwingUtilities2.shouldIgnore( e, this)) {
            //do nothing
            return;
        }

        // While dragging, each drag event goes to the shared helper. Otherwise only the cursor
        // changes, and only when trading is possible.
        if (onDrag) {
            CommonDragRecognitionSupport.mouseDragged( e);
            return;
        }
        
        if (isTradingPossible()) {
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }
    }
    
    /**
     * process reset of default properties
     */
    @Override
    protected void release() {
        // A reset during a drag is skipped so the drag flags and cursor stay as they are until
        // stopDrag.
        if(onDrag){
            return;
        }

        setCursor(Cursor.getDefaultCursor());
        // Repaints only when a press or a hover actually had to be cleared.
        if (pressed || mouseOver) {
            if(pressed){
                pressed = false;
            }
            mouseOver = false;
            startY = 0;
            repaint();
        }
    }
}
