package com.dalralix.charts.view.drawingstrategies;

/**
 * Constants of how orders are drawn on charts.
 */
public final class OrdersDrawingLogic {

    /** Dash pattern of dashed order lines: 4 px on, 4 px off. */
    public static final float[] DASH_PATTERN = {4f, 4f};

    private OrdersDrawingLogic() {
    }
}
