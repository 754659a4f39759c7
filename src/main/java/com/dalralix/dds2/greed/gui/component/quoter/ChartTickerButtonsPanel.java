/*
 * Draws and sizes a bid/ask quote panel for a chart. It adds a bid drag button and an ask drag
 * button to the bid and ask buttons it inherits, and passes each change to all four: zoom state,
 * chart-extended flag, enabled/tradable state, instrument, ticks, colour modes and disposal.
 * Between the buttons sits a spread label, centred on the content panel, showing ask minus bid in
 * pips. Its width is recalculated from its text after each change. Generic zoom states are swapped
 * for chart-specific ones before any sizing is done.
 */
package com.dalralix.dds2.greed.gui.component.quoter;

import com.dalralix.api.ITick;
import com.dalralix.api.Instrument;
import com.dalralix.util.GuiUtils;
import com.dalralix.dds2.greed.util.FormattedPriceUtil;

import java.awt.Dimension;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

import javax.swing.UIManager;

public class ChartTickerButtonsPanel extends TickerButtonsPanel {

    /**
     * Both drag buttons are supplied only through the setters at the end of the class and are used
     * without null checks by most methods here, so both must be set before the panel is sized,
     * ticked, themed or disposed.
     */
    protected ChartDragButton bidDragButton;
    protected ChartDragButton askDragButton;

    public ChartTickerButtonsPanel() {
        setBackground(UIManager.getColor("CommonPanel.background"));
    }

    @Override
    public void applyNewTheme() {
        super.applyNewTheme();
        setBackground(UIManager.getColor("CommonPanel.background"));
    }

    @Override
    public void setButtonsState(final TickButtonState state) {
        // Generic zoom states become their chart counterparts, e.g. ZOOM125 becomes ZOOM125_CHART;
        // any other state, including one already ending in _CHART, passes through unchanged.
        TickButtonState buttonsState = state;

        if (buttonsState == TickButtonState.ZOOM100) {
            buttonsState = TickButtonState.ZOOM100_CHART;
        } else if (buttonsState == TickButtonState.ZOOM110) {
            buttonsState = TickButtonState.ZOOM110_CHART;
        } else if (buttonsState == TickButtonState.ZOOM125) {
            buttonsState = TickButtonState.ZOOM125_CHART;
        } else if (buttonsState == TickButtonState.ZOOM150) {
            buttonsState = TickButtonState.ZOOM150_CHART;
        }

        // Stored before sizing because recalculateSpread, called at the end, reads the spread
        // label size from this field.
        this.buttonsState = buttonsState;

        // Size of whole panel
        Dimension contentSize = new Dimension(buttonsState.getButtonSize().width * 2 + 2, buttonsState.getButtonSize().height);
        // Width covers two buttons plus 2 px and height one button, so a 60x30 button size gives
        // 122x30; the content and container panels get the same size.
        GuiUtils.setAllSizes(contentPanel, contentSize);
        GuiUtils.setAllSizes(containerPanel, contentSize);

        // change size of buttons
        bidDragButton.setTickButtonState(buttonsState);
        bidDragButton.repaint();
        bidButton.setTickButtonState(buttonsState);
        bidButton.repaint();
        askButton.setTickButtonState(buttonsState);
        askButton.repaint();
        askDragButton.setTickButtonState(buttonsState);
        askDragButton.repaint();

        // The centre comes from the content panel's current bounds; the label is placed one pixel
        // below that centre.
        int panelCenterX = (int) contentPanel.getBounds().getCenterX();
        int panelCenterY = (int) contentPanel.getBounds().getCenterY();

        // change size of spread label
        spreadLabel.setFont(buttonsState.getSpreadLabelFont());
        spreadLabel.setSize(buttonsState.getSpreadLabelSize());
        spreadLabel.setBounds(panelCenterX - spreadLabel.getWidth() / 2,
                panelCenterY - spreadLabel.getHeight() / 2 + 1,
                spreadLabel.getWidth(), spreadLabel.getHeight());
        // Narrows the label from the state's full width to the width of its text and centres it
        // again.
        recalculateSpread();
        this.revalidate();
    }

    @Override
    protected void recalculateSpread() {
        // Resetting to the state's size first restores the height for the current zoom; the width
        // is then replaced by the text width, which is 0 when the text is empty or the label
        // cannot yet get a Graphics.
        spreadLabel.setSize(buttonsState.getSpreadLabelSize());
        int tWidth = spreadLabel.getTextWidth();
        // init spread panel
        int panelCenterX = (int) contentPanel.getBounds().getCenterX();
        int panelCenterY = (int) contentPanel.getBounds().getCenterY();
        spreadLabel.setSize(tWidth, spreadLabel.getHeight());
        spreadLabel.setBounds(panelCenterX - spreadLabel.getWidth() / 2,
                panelCenterY - spreadLabel.getHeight() / 2 + 1,
                spreadLabel.getWidth(), spreadLabel.getHeight());
        spreadLabel.repaint();
    }

    @Override
    protected TickButtonState initButtonsState() {
        return TickButtonState.ZOOM100_CHART;
    }

    /**
     * The inherited ask and bid buttons are cast to ChartTickButton, so this throws
     * ClassCastException if they are another TickButton type.
     */
    public void setChartPanelExtended(final boolean chartPanelExtended) {
        ((ChartTickButton) askButton).setChartPanelExtended(chartPanelExtended);
        ((ChartTickButton) bidButton).setChartPanelExtended(chartPanelExtended);
        askDragButton.setChartPanelExtended(chartPanelExtended);
        bidDragButton.setChartPanelExtended(chartPanelExtended);
    }

    @Override
    protected void setCurrentState(final TickerButtonsPanelState newState, final boolean isTradableInstrument) {
        if (newState == TickerButtonsPanelState.AMOUNT_VALUE_IS_NULL) {
            /*
             * buttons aren't clickable if instrument contains null AmountValue, but ticks are drawn
             */
            bidButton.setEnabled(false);
            askButton.setEnabled(false);
            bidDragButton.setEnabled(false);
            askDragButton.setEnabled(false);

            bidButton.setTradable(true);
            askButton.setTradable(true);
            bidDragButton.setTradable(true);
            askDragButton.setTradable(true);

            // The timer runs only while amounts are null and is stopped in every other state;
            // timerSet records which of the two holds.
            timerSet = true;
            timer.restart();
        } else {
            timerSet = false;
            timer.stop();

            // Outside the null-amount state, tradability follows the instrument and all four
            // buttons become clickable again.
            bidButton.setTradable(isTradableInstrument);
            askButton.setTradable(isTradableInstrument);

            bidButton.setEnabled(true);
            askButton.setEnabled(true);

            bidDragButton.setTradable(isTradableInstrument);
            askDragButton.setTradable(isTradableInstrument);

            bidDragButton.setEnabled(true);
            askDragButton.setEnabled(true);
        }
    }

    /**
     * Sets new instrument to the ticker buttons panel and to the drag buttons.
     */
    @Override
    public void setInstrument(final Instrument instrument) {
        super.setInstrument(instrument);

        bidDragButton.setInstrument(instrument);
        askDragButton.setInstrument(instrument);
    }

    @Override
    public void onTick(final Instrument instrument, final ITick tickData) {
        // A null tick clears the display only when both inherited buttons show the given
        // instrument; a null tick for any other instrument is ignored.
        if (tickData == null) {
            if (instrument == askButton.instrument && instrument == bidButton.instrument) {
                double dummyPrice = -1.0;
                askButton.setPrice(dummyPrice);
                askButton.setVolume(dummyPrice);
                askDragButton.setPrice(dummyPrice);
                askDragButton.setVolume(dummyPrice);

                bidButton.setPrice(dummyPrice);
                bidButton.setVolume(dummyPrice);
                bidDragButton.setPrice(dummyPrice);
                bidDragButton.setVolume(dummyPrice);

                spreadLabel.setText("--/-");
                recalculateSpread();
            }
            return;
        }
        double askPrice = tickData.getAsk();
        double bidPrice = tickData.getBid();
        double askVolume = tickData.getAskVolume();
        double bidVolume = tickData.getBidVolume();
        // Non-null ticks are unpacked into plain prices and volumes and handled by the overload
        // below.
        onTick(instrument, askPrice, bidPrice, askVolume, bidVolume);
    }

    @Override
    protected void onTick(final Instrument instrument, final double askPrice, final double bidPrice, final double askVolume, final double bidVolume) {
    	askButton.onTick(instrument, askPrice, askVolume);
        askDragButton.onTick(instrument, askPrice, askVolume);
        bidButton.onTick(instrument, bidPrice, bidVolume);
        bidDragButton.onTick(instrument, bidPrice, bidVolume);

        // recalc spread
        if (instrument == null) {
            spreadLabel.setText("--/-");
        } else {
            // BigDecimal(double) keeps the exact binary value of each price, and divide keeps the
            // difference's scale with half-even rounding. E.g. ask 1.1015 and bid 1.1000 with pip
            // value 0.0001 give about 15, shown with PRICE_FORMAT_1; a 0.0150 difference gives
            // about 150, which is rounded to a whole number and shown with PRICE_FORMAT_0.
            BigDecimal spread = new BigDecimal(askPrice).subtract(new BigDecimal(bidPrice));
            BigDecimal spreadDecimal = spread.divide(BigDecimal.valueOf(instrument.getPipValue()), RoundingMode.HALF_EVEN);
            final DecimalFormat spreadFormat;

            if (spreadDecimal.compareTo(BigDecimal.valueOf(100)) >= 0) {
                spreadDecimal = spreadDecimal.setScale(0, RoundingMode.HALF_EVEN);
                spreadFormat = FormattedPriceUtil.PRICE_FORMAT_0;
            } else {
                spreadFormat = FormattedPriceUtil.PRICE_FORMAT_1;
            }
            String spreadStr = spreadFormat.format(spreadDecimal);
            spreadLabel.setText(spreadStr);
        }
        // Runs in both branches so the label is resized to its new text and centred again.
        recalculateSpread();
    }

    @Override
    public void setButtonsMode(final TickButtonColorSet bidButtonMode, final TickButtonColorSet askButtonMode) {
        // Each drag button takes the mode of its own side, matching the inherited bid and ask
        // buttons.
        super.setButtonsMode(bidButtonMode, askButtonMode);

        bidDragButton.setTickButtonMode(bidButtonMode);
        askDragButton.setTickButtonMode(askButtonMode);
    }

    @Override
    public void dispose() {
        // The drag buttons are unsubscribed after the parent has disposed its own buttons.
        super.dispose();

        bidDragButton.unsubscribe();
        askDragButton.unsubscribe();
    }

    public void setBidDragButton(final ChartDragButton bidDragButton) {
        this.bidDragButton = bidDragButton;
    }

    public ChartDragButton getBidDragButton() {
        return bidDragButton;
    }

    public void setAskDragButton(final ChartDragButton askDragButton) {
        this.askDragButton = askDragButton;
    }

    public ChartDragButton getAskDragButton() {
        return askDragButton;
    }
}
