/*
 * Holds the parts of one overview panel for the code that builds them and the code that wires
 * them. MiniPanel sets itself here before building, the builder fills the fields, and the
 * decorator and the panel read them afterwards.
 */
package com.dalralix.dds2.greed.gui.component.moverview;

import com.dalralix.dds2.greed.gui.component.widget.instant.CurrencyPairPanel;
import com.dalralix.dds2.greed.gui.component.widget.market.mediator.AbstractMarketMediator;
import com.dalralix.dds2.greed.gui.util.spinners.SlippageJSpinner;
import com.dalralix.ui.components.label.CommonLabel;
import com.dalralix.ui.l10n.components.JLocalizableCheckBox;

import javax.swing.JComponent;

/**
 * Holds the parts of one {@link MiniPanel} that {@link MiniPanelBuilder} creates and
 * {@link MiniPanelDecorator} wires: the instrument header with its close button and the slippage
 * row, besides the market parts of {@link AbstractMarketMediator}.
 */
public class MiniPanelMediator extends AbstractMarketMediator {

    /**
     * A back reference that the decorator uses for the instrument name, the dialog window and
     * placement.
     */
    private MiniPanel miniPanel;
    private CurrencyPairPanel currencyPairPanel;
    /**
     * Clicking this label with the left button closes the panel; MiniPanel attaches that listener.
     */
    private CommonLabel buttonClose;
    /**
     * When checked, this box enables the spinner, and one-click orders carry its slippage.
     */
    private JLocalizableCheckBox slippageCheck;
    /**
     * The value is in pips; the decorator multiplies it by the pip value.
     */
    private SlippageJSpinner slippageSpinner;
    private JComponent slippageContainer;

    public MiniPanel getMiniPanel() {
        return miniPanel;
    }

    public void setMiniPanel(MiniPanel miniPanel) {
        this.miniPanel = miniPanel;
    }

    public CurrencyPairPanel getCurrencyPairPanel() {
        return currencyPairPanel;
    }

    public void setCurrencyPairPanel(CurrencyPairPanel currencyPairPanel) {
        this.currencyPairPanel = currencyPairPanel;
    }

    public CommonLabel getButtonClose() {
        return buttonClose;
    }

    public void setButtonClose(CommonLabel buttonClose) {
        this.buttonClose = buttonClose;
    }

    public JLocalizableCheckBox getSlippageCheck() {
        return slippageCheck;
    }

    public void setSlippageCheck(JLocalizableCheckBox slippageCheck) {
        this.slippageCheck = slippageCheck;
    }

    public SlippageJSpinner getSlippageSpinner() {
        return slippageSpinner;
    }

    public void setSlippageSpinner(SlippageJSpinner slippageSpinner) {
        this.slippageSpinner = slippageSpinner;
    }

    public JComponent getSlippageContainer() {
        return slippageContainer;
    }

    public void setSlippageContainer(JComponent slippageContainer) {
        this.slippageContainer = slippageContainer;
    }
}
