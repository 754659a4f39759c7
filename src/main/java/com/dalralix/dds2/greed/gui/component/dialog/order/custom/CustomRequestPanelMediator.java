/*
 * Holds the custom request dialog, its controls and the parameters the dialog was opened with, all
 * set through setters and read by the decorator through getters. There is no logic here: every
 * reference stays null until set, and editMode starts false. The decorator reads initOfferSide to
 * choose which side of the price gets the green trigger zone and which ticker button stays
 * enabled. It reads editMode to swap the amount spinner for a text field and to keep the amount
 * label and Refresh button disabled.
 */
package com.dalralix.dds2.greed.gui.component.dialog.order.custom;

import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.gui.InstrumentsType;
import com.dalralix.dds2.greed.gui.component.PriceSpinner;
import com.dalralix.dds2.greed.gui.component.dialog.components.OrderTimeLimitationPanel;
import com.dalralix.dds2.greed.gui.component.widget.market.mediator.AbstractMarketMediator;
import com.dalralix.dds2.greed.gui.util.lotamount.LotAmountTextField;
import com.dalralix.dds3.transport.msg.types.OfferSide;
import com.dalralix.ui.components.button.CommonButton;
import com.dalralix.ui.l10n.components.JLocalizableLabel;

public class CustomRequestPanelMediator extends AbstractMarketMediator {

    /**
     * The decorator takes the current instrument from this dialog and calls it to redraw the
     * bid/offer line and to decorate itself.
     */
    private CustomRequestDialog dialog;

    /**
     * Only ASK and BID are tested. A null side behaves like ASK for the trigger zone (green from
     * bid) but like BID for the ticker buttons (sell enabled).
     */
    private OfferSide initOfferSide;

    private InstrumentsType initInstrumentsType;
    /**
     * Boxed, so it stays null when no timeout was given.
     */
    private Long initExecTimeoutInMillis;

    /**
     * Shown in place of the spinner in edit mode, after the spinner's value is copied into it; it
     * is also refilled from the spinner on each instrument selection.
     */
    private LotAmountTextField amountTextField;
    private JLocalizableLabel priceLabel;
    /**
     * Its change listeners redraw the bid/offer line, and dispose removes all of them.
     */
    private PriceSpinner priceField;
    private OrderTimeLimitationPanel limitationPanel;
    private CommonButton submitButton;
    private CommonButton refreshButton;
    private CommonButton cancelButton;
    /**
     * When true, the decorator hides the amount spinner and never enables it, whatever the trading
     * state.
     */
    private boolean editMode;
    /**
     * The decorator shown reads the instrument from the dialog, not from this field.
     */
    private Instrument initInstrument;

    public CustomRequestDialog getDialog() {
        return dialog;
    }

    public void setDialog(CustomRequestDialog dialog) {
        this.dialog = dialog;
    }

    public OfferSide getInitOfferSide() {
        return initOfferSide;
    }

    public void setInitOfferSide(OfferSide initOfferSide) {
        this.initOfferSide = initOfferSide;
    }

    public InstrumentsType getInitInstrumentsType() {
        return initInstrumentsType;
    }

    public void setInitInstrumentsType(InstrumentsType initInstrumentsType) {
        this.initInstrumentsType = initInstrumentsType;
    }

    public Long getInitExecTimeoutInMillis() {
        return initExecTimeoutInMillis;
    }

    public void setInitExecTimeoutInMillis(Long initExecTimeoutInMillis) {
        this.initExecTimeoutInMillis = initExecTimeoutInMillis;
    }

    public LotAmountTextField getAmountTextField() {
        return amountTextField;
    }

    public void setAmountTextField(LotAmountTextField amountTextField) {
        this.amountTextField = amountTextField;
    }

    public JLocalizableLabel getPriceLabel() {
        return priceLabel;
    }

    public void setPriceLabel(JLocalizableLabel priceLabel) {
        this.priceLabel = priceLabel;
    }

    public PriceSpinner getPriceField() {
        return priceField;
    }

    public void setPriceField(PriceSpinner priceField) {
        this.priceField = priceField;
    }

    public OrderTimeLimitationPanel getLimitationPanel() {
        return limitationPanel;
    }

    public void setLimitationPanel(OrderTimeLimitationPanel limitationPanel) {
        this.limitationPanel = limitationPanel;
    }

    public CommonButton getCancelButton() {
        return cancelButton;
    }

    public void setCancelButton(CommonButton cancelButton) {
        this.cancelButton = cancelButton;
    }

    public CommonButton getSubmitButton() {
        return submitButton;
    }

    public void setSubmitButton(CommonButton submitButton) {
        this.submitButton = submitButton;
    }

    public CommonButton getRefreshButton() {
        return refreshButton;
    }

    public void setRefreshButton(CommonButton refreshButton) {
        this.refreshButton = refreshButton;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public Instrument getInitInstrument() {
        return initInstrument;
    }

    public void setInitInstrument(Instrument initInstrument) {
        this.initInstrument = initInstrument;
    }
}
