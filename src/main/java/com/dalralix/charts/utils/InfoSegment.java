/*
 * Holds one piece of info text with an optional handler rectangle type, icon name, tooltip and
 * hover point. The text and the rectangle type are fixed at construction; the rest are set later.
 */
package com.dalralix.charts.utils;

import java.awt.Point;

public class InfoSegment {
    private String iconName;
    private String text;
    private HandlerRectType handlerRectType;
    /**
     * Null until setMouseOverPoint is called.
     */
    private Point mouseOverPoint;
    private String tooltip;
    
    public InfoSegment(String text) {
        // Segments built from text alone carry a null handler rectangle type.
        this(null, text);
    }
    
    public InfoSegment(HandlerRectType handlerRectType, String text) {
        this.text = text;
        this.handlerRectType = handlerRectType;
    }
    
    public void setIconName(String iconName) {
        this.iconName = iconName;
    }
    public String getIconName() {
        return iconName;
    }
    public String getText() {
        return text;
    }
    public HandlerRectType getHandlerRectType() {
        return handlerRectType;
    }
    public void setMouseOverPoint(Point mouseOverPoint) {
        this.mouseOverPoint = mouseOverPoint;
    }
    public Point getMouseOverPoint() {
        return mouseOverPoint;
    }
    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }
    public String getTooltip() {
        return tooltip;
    }
    
}
