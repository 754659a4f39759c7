/*
 * Receives a BigDecimal amount; an instance is passed to the calculator panel.
 */
package com.dalralix.dds2.greed.gui.component.orders.calculator;

import java.math.BigDecimal;

public interface IAmountCalculatorPanelCallbackProvider {
    public void callback(BigDecimal amount);
}
