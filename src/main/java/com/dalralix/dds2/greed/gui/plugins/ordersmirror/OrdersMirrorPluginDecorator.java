/*
 * Wires a chart-trading form to build and submit paired pending orders, one on each side of the
 * market, and previews them as draggable lines on charts. Every form listener funnels into
 * parameterChanged, which fetches the last tick, rebuilds the order list with prepareOrders,
 * updates the estimated profit and loss labels, and redraws lines when preview is on. The shared
 * adjusting flag mutes those listeners while the code itself writes into widgets. Dragging a drawn
 * line writes back into the form spinners, which triggers the same recalculation. Submission runs
 * the same order list through the engine on a separate task and can group each pair into OCO.
 */
package com.dalralix.dds2.greed.gui.plugins.ordersmirror;

import com.dalralix.api.ChartObjectAdapter;
import com.dalralix.api.ChartObjectEvent;
import com.dalralix.api.IChart;
import com.dalralix.api.IChartObject;
import com.dalralix.api.ICurrency;
import com.dalralix.api.IEngine.OrderCommand;
import com.dalralix.api.IOrder;
import com.dalralix.api.ITick;
import com.dalralix.api.Instrument;
import com.dalralix.api.JFException;
import com.dalralix.api.chart.IChartTheme;
import com.dalralix.api.chart.IChartTheme.ColoredElement;
import com.dalralix.api.drawings.IEntryOrderChartObject;
import com.dalralix.api.drawings.IOrderLineChartObject;
import com.dalralix.api.plugins.ui.JFCheckBox;
import com.dalralix.api.plugins.ui.JFLabel;
import com.dalralix.api.plugins.ui.JFNumberSpinner;
import com.dalralix.api.plugins.ui.JFOrderAmountPanel;
import com.dalralix.api.plugins.ui.JFOrderTimeLimitationPanel;
import com.dalralix.api.plugins.ui.JFPriceSpinner;
import com.dalralix.api.plugins.ui.JFRadioButton;
import com.dalralix.api.plugins.ui.JFSlippagePanel;
import com.dalralix.api.plugins.ui.JFToggleButton;

import java.awt.Color;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.function.Consumer;

import javax.swing.ButtonGroup;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Holds the listener wiring and state for one form; decorate must run once before the form is
 * used, and dispose removes picking modes and drawn lines.
 */
class OrdersMirrorPluginDecorator {
    /**
     * Multiplier forced into the amount spinner while the golden ratio box is checked; assigned in
     * the static block.
     */
    private static final BigDecimal GOLDEN_RATIO;
    /**
     * Smallest step, in pips, that a dragged entry, stop loss or take profit line can be set to;
     * assigned in the static block.
     */
    private static final BigDecimal MIN_PRICE_STEP;
    private static final String ORDER_LABEL_PREFIX = "OMP";
    /**
     * Line type codes passed to drawLine and used as the second index of valueChangeable.
     */
    private static final int ENTRY_TYPE = 0;
    private static final int SL_TYPE = 1;
    private static final int TP_TYPE = 2;
    /**
     * The line name strings used in drawLines and removeLine are literals matching these prefixes.
     */
    private static final String ORDER_ENTRY_LINE = "_order_mirror_line";
    private static final String ORDER_STOP_LOSS_LINE = "_order_mirror_sl_line";
    private static final String ORDER_TAKE_PROFIT_LINE = "_order_mirror_tp_line";
    private static final String TEXT_LIMIT = "LIMIT";
    private static final String TEXT_STOP = "STOP";
    private static final String TEXT_PIPS = "pips";
    private final OrdersMirrorPluginMediator mediator;
    /**
     * Source of the random digits in order labels.
     */
    private final Random random;
    /**
     * While true, parameterChanged and the price spinner listeners return without acting, so
     * programmatic widget updates do not trigger recalculation or mirroring.
     */
    private boolean adjusting;
    /**
     * True only while a chart price pick is switching the selected instrument, so the instrument
     * listener skips loading default prices over the picked one.
     */
    private boolean pickingPrice;
    /**
     * Number of background tick fetches still pending; adjusting stays true until it drops back to
     * zero.
     */
    private int tickWaits;
    /**
     * Set while submitOrders' task runs and cleared in its finally block, which runs on the task
     * thread; volatile makes that clear visible to the Swing thread checking it in the submit
     * listener.
     */
    private volatile boolean executing;
    /**
     * These four fields record what drawLines last put on the charts, so later draws and
     * removeAllLines know which named lines exist. A null lastInstrument means no lines are drawn.
     */
    private int lastOrdersCount;
    private Instrument lastInstrument;
    private boolean lastSLVisible;
    private boolean lastTPVisible;
    /**
     * Cache of drag handlers indexed by order position and line type (0 entry, 1 stop loss, 2 take
     * profit), filled lazily by getValueChangeable.
     */
    private final ValueChangeable[][] valueChangeable;

    public OrdersMirrorPluginDecorator(OrdersMirrorPluginMediator mediator) {
        this.random = new Random();
        this.adjusting = false;
        this.pickingPrice = false;
        this.executing = false;
        this.lastOrdersCount = 0;
        this.valueChangeable = new ValueChangeable[40][3];
        this.mediator = mediator;
    }

    /**
     * The panels are wired first, then presets are loaded with adjusting set so the resulting
     * widget events do not each recalculate, and finally entry prices are seeded from the last
     * tick.
     */
    public void decorate() {
        this.decorateToolbarPanel();
        this.decorateInstrumentPanel();
        this.decorateStrategyPanel();
        this.decorateAmountSettingsPanel();
        this.decorateEntrySettingsPanel();
        this.decorateCloseSettingsPanel();
        this.decorateBottomPanel();
        this.adjusting = true;
        this.mediator.getPresetsPanel().updateParameters();
        this.adjusting = false;
        this.fetchLastTickAsync(this::setDefaultPrice);
    }

    /**
     * Turns price picking off on all charts for both spinners and clears any previewed lines.
     */
    public void dispose() {
        this.switchPickingPriceMode(this.mediator.getFirstOrderPriceSpinner(), this.mediator.getFirstPricePickerButton(), false);
        this.switchPickingPriceMode(this.mediator.getSecondOrderPriceSpinner(), this.mediator.getSecondPricePickerButton(), false);
        this.removeAllLines();
    }

    private void decorateToolbarPanel() {
        // Preset changes, the preview toggle, the comment text and the other form widgets all lead
        // to a full recalculation.
        this.mediator.getPresetsPanel().addChangeListener(this::parameterChanged);
        this.mediator.getVisualPreviewButton().getComponent().addItemListener(this::parameterChanged);
        // Linking follows the toggle state each time it changes, then the form is recalculated.
        this.mediator.getLinkageButton().getComponent().addItemListener((e) -> {
            this.mediator.getInstrumentComboBox().setLinkedWithOtherPanels(this.mediator.getLinkageButton().getComponent().isSelected());
            this.parameterChanged();
        });
    }

    private void decorateInstrumentPanel() {
        // Lines are removed first because their names include the instrument. The new instrument
        // is pushed into the dependent widgets with adjusting set, and the previous value is
        // restored rather than cleared, since this can run inside another adjusting section such
        // as a price pick.
        this.mediator.getInstrumentComboBox().addActionListener((e) -> {
            this.removeAllLines();
            Instrument instrument = this.mediator.getInstrumentComboBox().getSelectedInstrument();
            boolean oldAdjusting = this.adjusting;
            this.adjusting = true;
            this.mediator.getFirstOrderAmountPanel().setInstrument(instrument);
            this.mediator.getFirstOrderPriceSpinner().setInstrument(instrument);
            this.mediator.getSecondOrderPriceSpinner().setInstrument(instrument);
            this.mediator.getSlippagePanel().setInstrument(instrument);
            this.mediator.getOrderTimeLimitationPanel().setInstrument(instrument);
            this.adjusting = oldAdjusting;
            // During a price pick the picked price will be written next, so loading default prices
            // here is skipped.
            if (!this.pickingPrice) {
                this.fetchLastTickAsync(this::setDefaultPrice);
            }

        });
    }

    private void decorateStrategyPanel() {
        // The limit and stop radio buttons are grouped so exactly one is selected; limit is
        // selected before the listeners are attached, so the initial choice fires no event.
        JFRadioButton comeBackRadioButton = this.mediator.getLimitOrdersRadioButton();
        JFRadioButton breakThroughRadioButton = this.mediator.getStopOrdersRadioButton();
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(comeBackRadioButton.getComponent());
        buttonGroup.add(breakThroughRadioButton.getComponent());
        comeBackRadioButton.getComponent().setSelected(true);
        // Slippage is used only for stop orders, as createOrder gives limit orders zero slippage,
        // so the panel is enabled only with the stop choice.
        comeBackRadioButton.getComponent().addItemListener((e) -> {
            this.mediator.getSlippagePanel().setEnabled(false);
            this.parameterChanged();
        });
        breakThroughRadioButton.getComponent().addItemListener((e) -> {
            this.mediator.getSlippagePanel().setEnabled(true);
            this.parameterChanged();
        });
    }

    private void decorateAmountSettingsPanel() {
        Instrument instrument = this.mediator.getInstrumentComboBox().getSelectedInstrument();
        JFOrderAmountPanel firstOrderAmountPanel = this.mediator.getFirstOrderAmountPanel();
        JFLabel amountMultiplierLabel = this.mediator.getAmountMultiplierLabel();
        JFNumberSpinner amountMultiplierSpinner = this.mediator.getAmountMultiplierSpinner();
        JFCheckBox goldenRatioCheckBox = this.mediator.getGoldenRatioCheckBox();
        firstOrderAmountPanel.setInstrument(instrument);
        firstOrderAmountPanel.addActionListener(this::parameterChanged);
        amountMultiplierSpinner.getComponent().addChangeListener(this::parameterChanged);
        // While checked, the multiplier is locked at 1.618 and its controls disabled. Unchecking
        // re-enables them but leaves the 1.618 value in place.
        goldenRatioCheckBox.getComponent().addItemListener((e) -> {
            if (goldenRatioCheckBox.getComponent().isSelected()) {
                amountMultiplierLabel.getComponent().setEnabled(false);
                amountMultiplierSpinner.getComponent().setEnabled(false);
                amountMultiplierSpinner.setValue(GOLDEN_RATIO);
            } else {
                amountMultiplierLabel.getComponent().setEnabled(true);
                amountMultiplierSpinner.getComponent().setEnabled(true);
            }

            this.parameterChanged();
        });
    }

    private void decorateEntrySettingsPanel() {
        Instrument instrument = this.mediator.getInstrumentComboBox().getSelectedInstrument();
        JFPriceSpinner firstOrderPriceSpinner = this.mediator.getFirstOrderPriceSpinner();
        JFToggleButton firstPricePickerButton = this.mediator.getFirstPricePickerButton();
        JFCheckBox mirrorCheckBox = this.mediator.getMirrorCheckBox();
        JFPriceSpinner secondOrderPriceSpinner = this.mediator.getSecondOrderPriceSpinner();
        JFToggleButton secondPricePickerButton = this.mediator.getSecondPricePickerButton();
        JFCheckBox oneCancelsOtherCheckBox = this.mediator.getOneCancelsOtherCheckBox();
        JFSlippagePanel slippagePanel = this.mediator.getSlippagePanel();
        JFNumberSpinner numberOfSetsSpinner = this.mediator.getNumberOfSetsSpinner();
        JFNumberSpinner priceStepSpinner = this.mediator.getPriceStepSpinner();
        JFOrderTimeLimitationPanel orderTimeLimitationPanel = this.mediator.getOrderTimeLimitationPanel();
        // The spinners and panels get the current instrument, presumably for their own price and
        // amount scaling.
        firstOrderPriceSpinner.setInstrument(instrument);
        secondOrderPriceSpinner.setInstrument(instrument);
        slippagePanel.setInstrument(instrument);
        orderTimeLimitationPanel.setInstrument(instrument);
        oneCancelsOtherCheckBox.getComponent().addItemListener(this::parameterChanged);
        slippagePanel.addChangeListener(this::parameterChanged);
        numberOfSetsSpinner.getComponent().addChangeListener(this::parameterChanged);
        priceStepSpinner.getComponent().addChangeListener(this::parameterChanged);
        // Editing either price reads the latest tick, then mirrors or corrects the other price
        // through setMirroredPrice; the second spinner's listener does the same with source and
        // target swapped.
        firstOrderPriceSpinner.getComponent().addChangeListener((e) -> {
            if (!this.adjusting) {
                this.fetchLastTickAsync((lastTick) -> {
                    this.setMirroredPrice(firstOrderPriceSpinner, secondOrderPriceSpinner, lastTick);
                });
            }

        });
        secondOrderPriceSpinner.getComponent().addChangeListener((e) -> {
            if (!this.adjusting) {
                this.fetchLastTickAsync((lastTick) -> {
                    this.setMirroredPrice(secondOrderPriceSpinner, firstOrderPriceSpinner, lastTick);
                });
            }

        });
        // Checking mirror recomputes the second price from the first; unchecking leaves both
        // prices as they are.
        mirrorCheckBox.getComponent().addItemListener((e) -> {
            if (!this.adjusting && mirrorCheckBox.getComponent().isSelected()) {
                this.fetchLastTickAsync((lastTick) -> {
                    this.setMirroredPrice(firstOrderPriceSpinner, secondOrderPriceSpinner, lastTick);
                });
            }

        });
        // Each picker toggle turns chart price picking on or off for its own spinner; the pick
        // callback deselects the toggle again, which turns picking off.
        firstPricePickerButton.getComponent().addItemListener((e) -> {
            this.switchPickingPriceMode(firstOrderPriceSpinner, firstPricePickerButton, firstPricePickerButton.getComponent().isSelected());
        });
        secondPricePickerButton.getComponent().addItemListener((e) -> {
            this.switchPickingPriceMode(secondOrderPriceSpinner, secondPricePickerButton, secondPricePickerButton.getComponent().isSelected());
        });
    }

    private void decorateCloseSettingsPanel() {
        JFCheckBox stopLossCheckBox = this.mediator.getStopLossCheckBox();
        JFNumberSpinner stopLossSpinner = this.mediator.getStopLossSpinner();
        // The stop loss spinner is usable only while its box is checked; prepareOrders likewise
        // reads the spinner only then. The take profit pair below works the same way.
        stopLossCheckBox.getComponent().addItemListener((e) -> {
            stopLossSpinner.getComponent().setEnabled(stopLossCheckBox.getComponent().isSelected());
            this.parameterChanged();
        });
        stopLossSpinner.getComponent().addChangeListener(this::parameterChanged);
        JFCheckBox takeProfitCheckBox = this.mediator.getTakeProfitCheckBox();
        JFNumberSpinner takeProfitSpinner = this.mediator.getTakeProfitSpinner();
        takeProfitCheckBox.getComponent().addItemListener((e) -> {
            takeProfitSpinner.getComponent().setEnabled(takeProfitCheckBox.getComponent().isSelected());
            this.parameterChanged();
        });
        takeProfitSpinner.getComponent().addChangeListener(this::parameterChanged);
    }

    private void decorateBottomPanel() {
        // Typing in the comment field recalculates so the preset panel sees the change.
        this.mediator.getCommentsTextField().getComponent().getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                OrdersMirrorPluginDecorator.this.parameterChanged();
            }

            public void removeUpdate(DocumentEvent e) {
                OrdersMirrorPluginDecorator.this.parameterChanged();
            }

            // Attribute changes do not alter the comment text, so they are ignored.
            public void changedUpdate(DocumentEvent e) {
            }
        });
        // Clicks while adjusting or while a previous submission runs are ignored. After
        // validation, the selected preset is applied and preview is turned off, which through the
        // preview listener clears the drawn lines. The orders are then rebuilt from a fresh tick
        // and submitted.
        this.mediator.getSubmitButton().getComponent().addActionListener((e) -> {
            if (!this.adjusting && !this.executing) {
                if (this.validateParameters()) {
                    this.mediator.getPresetsPanel().applySelectedPreset();
                    this.mediator.getVisualPreviewButton().getComponent().setSelected(false);
                    this.fetchLastTickAsync((lastTick) -> {
                        List<OrderData> orders = this.prepareOrders(lastTick);
                        this.submitOrders(orders);
                    });
                }

            }
        });
        // The button is disabled from the start when auto trading is not allowed; submitOrders
        // checks the same condition again.
        if (!this.mediator.getContext().isAutoTradingAllowed()) {
            this.mediator.getSubmitButton().getComponent().setEnabled(false);
        }

    }

    /**
     * Passes the selected instrument's last tick to the consumer. When the instrument is
     * subscribed and history already holds a tick, the consumer runs at once on the calling
     * thread. Otherwise it runs later on the Swing thread, or not at all if no tick arrives or the
     * instrument changes.
     */
    private void fetchLastTickAsync(Consumer<ITick> consumer) {
        final Instrument instrument = this.mediator.getInstrumentComboBox().getSelectedInstrument();
        if (this.mediator.getContext().getSubscribedInstruments().contains(instrument)) {
            try {
                long lastTickTime = this.mediator.getContext().getHistory().getTimeOfLastTick(instrument);
                if (lastTickTime != -1L) {
                    ITick lastTick = this.mediator.getContext().getHistory().getLastTick(instrument);
                    if (lastTick != null) {
                        consumer.accept(lastTick);
                        return;
                    }
                }
            } catch (JFException ex) {
                // A history error is printed to the console and the consumer is not called.
                ex.printStackTrace(this.mediator.getContext().getConsole().getErr());
                return;
            }
        }

        // No tick available yet: subscribe if needed and poll for it in the background
        this.adjusting = true;
        ++this.tickWaits;
        (new SwingWorker<ITick, Void>() {
            // Runs off the Swing thread: subscribes the instrument if needed, then polls history
            // up to ten times with 100 ms pauses, so it gives up after about 0.9 seconds of
            // waiting.
            protected ITick doInBackground() throws Exception {
                if (!OrdersMirrorPluginDecorator.this.mediator.getContext().getSubscribedInstruments().contains(instrument)) {
                    OrdersMirrorPluginDecorator.this.mediator.getContext().setSubscribedInstruments(Collections.singleton(instrument), true);
                }

                ITick lastTick = null;

                for (int attempts = 0; lastTick == null && attempts < 10; ++attempts) {
                    if (attempts > 0) {
                        Thread.sleep(100L);
                    }

                    lastTick = OrdersMirrorPluginDecorator.this.mediator.getContext().getHistory().getLastTick(instrument);
                }

                return lastTick;
            }

            protected void done() {
                // The result is dropped when the plugin is gone or another instrument was chosen
                // meanwhile, since the tick would belong to the wrong instrument. adjusting is
                // cleared once no other wait is pending.
                OrdersMirrorPluginDecorator.this.adjusting = --OrdersMirrorPluginDecorator.this.tickWaits > 0;
                // Runs on the Swing thread, as SwingWorker.done does.
                if (OrdersMirrorPluginDecorator.this.mediator.getPlugin() != null && OrdersMirrorPluginDecorator.this.mediator.getInstrumentComboBox().getSelectedInstrument().equals(instrument)) {
                    ITick lastTick = null;

                    try {
                        lastTick = this.get();
                    } catch (InterruptedException e) {
                    } catch (ExecutionException ex) {
                        // The cause is printed when present, since it carries the error thrown
                        // inside doInBackground.
                        if (ex.getCause() != null) {
                            ex.getCause().printStackTrace(OrdersMirrorPluginDecorator.this.mediator.getContext().getConsole().getErr());
                        } else {
                            ex.printStackTrace(OrdersMirrorPluginDecorator.this.mediator.getContext().getConsole().getErr());
                        }
                    }

                    if (lastTick == null) {
                        OrdersMirrorPluginDecorator.this.mediator.getContext().getConsole().getErr().println("Current price for [" + instrument + "] not found!");
                        return;
                    }

                    consumer.accept(lastTick);
                }

            }
        }).execute();
    }

    /**
     * Limit mode puts a buy limit on the ask and a sell limit on the bid; stop mode uses buy stop
     * and sell stop on the same prices. The spinners' setDefaultEntryPrice picks the actual
     * default from that price and command. Adjusting is held so the two writes do not trigger
     * mirroring, then one recalculation follows.
     */
    private void setDefaultPrice(ITick lastTick) {
        OrderCommand firstCommand;
        OrderCommand secondCommand;
        if (this.mediator.getLimitOrdersRadioButton().getComponent().isSelected()) {
            firstCommand = OrderCommand.BUYLIMIT;
            secondCommand = OrderCommand.SELLLIMIT;
        } else {
            firstCommand = OrderCommand.BUYSTOP;
            secondCommand = OrderCommand.SELLSTOP;
        }

        this.adjusting = true;
        this.mediator.getFirstOrderPriceSpinner().setDefaultEntryPrice(BigDecimal.valueOf(lastTick.getAsk()), firstCommand);
        this.mediator.getSecondOrderPriceSpinner().setDefaultEntryPrice(BigDecimal.valueOf(lastTick.getBid()), secondCommand);
        this.adjusting = false;
        this.parameterChanged();
    }

    /**
     * Adjusts the target price after the source price changed. With mirror on, the target is
     * placed the same distance from the other side of the spread. With mirror off, the target is
     * reset to a default only when it sits on the wrong side for its order type. Adjusting stays
     * set throughout so writing the target does not start its own mirroring back.
     */
    private void setMirroredPrice(JFPriceSpinner sourcePriceSpinner, JFPriceSpinner targetPriceSpinner, ITick lastTick) {
        Instrument instrument = this.mediator.getInstrumentComboBox().getSelectedInstrument();
        boolean limitOrders = this.mediator.getLimitOrdersRadioButton().getComponent().isSelected();
        boolean mirror = this.mediator.getMirrorCheckBox().getComponent().isSelected();
        this.adjusting = true;
        BigDecimal sourcePrice = sourcePriceSpinner.getLastValidValue();
        BigDecimal targetPrice = targetPriceSpinner.getLastValidValue();
        if (limitOrders) {
            // Limit mode, source below ask, so it is a buy limit. Example with bid 1.1000 and ask
            // 1.1002: source 1.0990 is 0.0012 under the ask, so the mirrored sell limit is 1.1000
            // + 0.0012 = 1.1012.
            if (sourcePrice.doubleValue() < lastTick.getAsk()) {
                if (mirror) {
                    targetPrice = BigDecimal.valueOf(lastTick.getBid()).add(BigDecimal.valueOf(lastTick.getAsk()).subtract(sourcePrice).abs());
                } else if (targetPrice.doubleValue() <= lastTick.getBid()) {
                    targetPriceSpinner.setDefaultEntryPrice(BigDecimal.valueOf(lastTick.getBid()), OrderCommand.SELLLIMIT);
                }
            } else if (mirror) {
                // Source at or above ask is a sell limit; with bid 1.1000 and ask 1.1002, source
                // 1.1012 gives ask minus 0.0012, which is 1.0990.
                targetPrice = BigDecimal.valueOf(lastTick.getAsk()).subtract(BigDecimal.valueOf(lastTick.getBid()).subtract(sourcePrice).abs());
            } else if (targetPrice.doubleValue() >= lastTick.getAsk()) {
                targetPriceSpinner.setDefaultEntryPrice(BigDecimal.valueOf(lastTick.getAsk()), OrderCommand.BUYLIMIT);
            }
        } else if (sourcePrice.doubleValue() > lastTick.getAsk()) {
            if (mirror) {
                targetPrice = BigDecimal.valueOf(lastTick.getBid()).subtract(BigDecimal.valueOf(lastTick.getAsk()).subtract(sourcePrice).abs());
            } else if (targetPrice.doubleValue() >= lastTick.getBid()) {
                targetPriceSpinner.setDefaultEntryPrice(BigDecimal.valueOf(lastTick.getBid()), OrderCommand.SELLSTOP);
            }
        } else if (mirror) {
            if (sourcePrice.doubleValue() < lastTick.getBid()) {
                targetPrice = BigDecimal.valueOf(lastTick.getAsk()).add(BigDecimal.valueOf(lastTick.getBid()).subtract(sourcePrice).abs());
            } else {
                targetPrice = BigDecimal.valueOf(lastTick.getBid()).add(BigDecimal.valueOf(lastTick.getAsk()).subtract(sourcePrice).abs());
            }
        } else if (targetPrice.doubleValue() <= lastTick.getAsk()) {
            targetPriceSpinner.setDefaultEntryPrice(BigDecimal.valueOf(lastTick.getAsk()), OrderCommand.BUYSTOP);
        }

        if (mirror) {
            // Prices are kept at one digit past pip precision, for example 5 decimals when the pip
            // scale is 4.
            targetPriceSpinner.setValue(targetPrice.setScale(instrument.getPipScale() + 1, RoundingMode.HALF_EVEN));
        }

        this.adjusting = false;
        this.parameterChanged();
    }

    /**
     * Turns price picking on or off on every open chart. The callback also runs when the pick is
     * cancelled, in which case price is NaN and only the picker button is reset.
     */
    private void switchPickingPriceMode(final JFPriceSpinner priceSpinner, final JFToggleButton pickerButton, boolean isPickingPrice) {
        Set<IChart> charts = this.mediator.getContext().getCharts();

        for (IChart chart : charts) {
            chart.switchPickingPriceMode(isPickingPrice, (price, instrument) -> {
                Instrument selectedInstrument = this.mediator.getInstrumentComboBox().getSelectedInstrument();
                // A price picked on another instrument's chart switches the form to that
                // instrument first. pickingPrice is raised only for a real price, so the
                // instrument listener does not overwrite it with default prices.
                if (!selectedInstrument.equals(instrument)) {
                    this.pickingPrice = !Double.isNaN(price);
                    this.mediator.getInstrumentComboBox().setSelectedInstrument(instrument);
                    this.pickingPrice = false;
                }

                // Deselecting the toggle fires its listener, which turns picking off on all
                // charts.
                pickerButton.getComponent().setSelected(false);
                if (!Double.isNaN(price)) {
                    priceSpinner.setValue(BigDecimal.valueOf(price).setScale(instrument.getPipScale() + 1, RoundingMode.HALF_EVEN));
                }

            });
        }

    }

    /**
     * Adapter so listeners that pass an event can share the no-argument version.
     */
    private void parameterChanged(EventObject e) {
        this.parameterChanged();
    }

    /**
     * Recalculates after any form change unless muted by adjusting or the plugin is gone. The
     * presets panel can stop the recalculation by returning false. Lines are cleared when preview
     * is off, and labels and lines are refreshed only when every input is valid.
     */
    private void parameterChanged() {
        if (!this.adjusting && this.mediator.getPlugin() != null) {
            if (!this.mediator.getPresetsPanel().parameterChanged()) {
                return;
            }

            if (!this.mediator.getVisualPreviewButton().getComponent().isSelected()) {
                this.removeAllLines();
            }

            if (this.validateParameters()) {
                this.fetchLastTickAsync((lastTick) -> {
                    List<OrderData> orders = this.prepareOrders(lastTick);
                    String[] profitLossLabels = this.getEstimatedProfitLossLabels(orders);
                    String maxProfitText = this.mediator.getMaxProfitLabel().getComponent().getText();
                    String maxLossText = this.mediator.getMaxLossLabel().getComponent().getText();
                    // Keeps each label's caption up to its first colon and replaces the rest, so
                    // "Max profit: X" becomes "Max profit: " plus the new value. With no colon the
                    // caption part is empty.
                    maxProfitText = maxProfitText.substring(0, maxProfitText.indexOf(":") + 1) + " " + profitLossLabels[0];
                    maxLossText = maxLossText.substring(0, maxLossText.indexOf(":") + 1) + " " + profitLossLabels[1];
                    this.mediator.getMaxProfitLabel().getComponent().setText(maxProfitText);
                    this.mediator.getMaxLossLabel().getComponent().setText(maxLossText);
                    if (this.mediator.getVisualPreviewButton().getComponent().isSelected()) {
                        this.drawLines(orders);
                    }

                });
            }
        }

    }

    /**
     * Checks the selected instrument and each numeric input in turn, returning false on the first
     * invalid one. Stop loss and take profit spinners count only when their boxes are checked.
     */
    private boolean validateParameters() {
        Instrument instrument = this.mediator.getInstrumentComboBox().getSelectedInstrument();
        if (instrument == null) {
            return false;
        } else if (!this.mediator.getFirstOrderAmountPanel().isValidValue()) {
            return false;
        } else if (!this.mediator.getFirstOrderPriceSpinner().isValidValue()) {
            return false;
        } else if (!this.mediator.getSecondOrderPriceSpinner().isValidValue()) {
            return false;
        } else if (!this.mediator.getSlippagePanel().isValidValue()) {
            return false;
        } else if (!this.mediator.getNumberOfSetsSpinner().isValidValue()) {
            return false;
        } else if (!this.mediator.getPriceStepSpinner().isValidValue()) {
            return false;
        } else if (this.mediator.getStopLossCheckBox().getComponent().isSelected() && !this.mediator.getStopLossSpinner().isValidValue()) {
            return false;
        } else {
            return !this.mediator.getTakeProfitCheckBox().getComponent().isSelected() || this.mediator.getTakeProfitSpinner().isValidValue();
        }
    }

    /**
     * Builds the full order list as consecutive pairs: even indexes use the first price and
     * command, odd indexes the second. Each later set moves both prices one price step further
     * from the market and multiplies the amount by the martingale ratio.
     */
    private List<OrderData> prepareOrders(ITick lastTick) {
        List<OrderData> orders = new ArrayList<>();
        Instrument instrument = this.mediator.getInstrumentComboBox().getSelectedInstrument();
        boolean limitOrders = this.mediator.getLimitOrdersRadioButton().getComponent().isSelected();
        BigDecimal firstAmountMil = this.mediator.getFirstOrderAmountPanel().getValueInMillions();
        BigDecimal martingaleRatio = this.mediator.getAmountMultiplierSpinner().getLastValidValue();
        BigDecimal firstPrice = this.mediator.getFirstOrderPriceSpinner().getLastValidValue();
        BigDecimal secondPrice = this.mediator.getSecondOrderPriceSpinner().getLastValidValue();
        BigDecimal slippagePips = this.mediator.getSlippagePanel().getLastValidValue();
        int numberOfSets = this.mediator.getNumberOfSetsSpinner().getIntValue();
        BigDecimal priceStepPips = this.mediator.getPriceStepSpinner().getLastValidValue();
        Long expirationTime = this.mediator.getOrderTimeLimitationPanel().getTimeValue();
        BigDecimal stopLossPips = this.mediator.getStopLossCheckBox().getComponent().isSelected() ? this.mediator.getStopLossSpinner().getLastValidValue() : null;
        BigDecimal takeProfitPips = this.mediator.getTakeProfitCheckBox().getComponent().isSelected() ? this.mediator.getTakeProfitSpinner().getLastValidValue() : null;
        String comments = this.mediator.getCommentsTextField().getComponent().getText();
        OrderCommand firstCommand;
        OrderCommand secondCommand;
        // Commands follow the first price against the ask. In limit mode a first price below the
        // ask makes the first order a buy limit and the second a sell limit, otherwise the
        // reverse. In stop mode a first price above the ask makes it a buy stop, otherwise a sell
        // stop.
        if (limitOrders) {
            if (firstPrice.doubleValue() < lastTick.getAsk()) {
                firstCommand = OrderCommand.BUYLIMIT;
                secondCommand = OrderCommand.SELLLIMIT;
            } else {
                firstCommand = OrderCommand.SELLLIMIT;
                secondCommand = OrderCommand.BUYLIMIT;
            }
        } else if (firstPrice.doubleValue() > lastTick.getAsk()) {
            firstCommand = OrderCommand.BUYSTOP;
            secondCommand = OrderCommand.SELLSTOP;
        } else {
            firstCommand = OrderCommand.SELLSTOP;
            secondCommand = OrderCommand.BUYSTOP;
        }

        // Pip counts from the spinners become price distances; with a pip value of 0.0001, a 5 pip
        // step is 0.0005.
        BigDecimal pipValue = BigDecimal.valueOf(instrument.getPipValue());
        BigDecimal priceStep = priceStepPips.multiply(pipValue);
        BigDecimal stopLossStep = stopLossPips != null ? stopLossPips.multiply(pipValue) : null;
        BigDecimal takeProfitStep = takeProfitPips != null ? takeProfitPips.multiply(pipValue) : null;
        // Amounts are handled in units from here on; 0.01 million becomes 10000.
        BigDecimal curAmount = firstAmountMil.multiply(BigDecimal.valueOf(1000000L));
        // The ratio compounds on the unrounded amount so increment rounding does not accumulate.
        // With 10000, ratio 1.618 and an increment of 1000: 16180 rounds to 16000, then 26179.24
        // rounds to 26000.
        BigDecimal curUnadjustedAmount = curAmount;
        BigDecimal curFirstPrice = firstPrice;
        BigDecimal curSecondPrice = secondPrice;

        for (int i = 0; i < numberOfSets; ++i) {
            OrderData firstOrder = this.createOrder(instrument, firstCommand, curAmount, curFirstPrice, slippagePips, expirationTime, comments, stopLossStep, takeProfitStep);
            OrderData secondOrder = this.createOrder(instrument, secondCommand, curAmount, curSecondPrice, slippagePips, expirationTime, comments, stopLossStep, takeProfitStep);
            orders.add(firstOrder);
            orders.add(secondOrder);
            curUnadjustedAmount = curUnadjustedAmount.multiply(martingaleRatio);
            curAmount = this.adjustAmount(curUnadjustedAmount, instrument);
            // Buy limit and sell stop first orders step down while the second steps up; buy stop
            // and sell limit do the opposite. Example: buy limit 1.0990 and sell limit 1.1012 with
            // a 0.0005 step become 1.0985 and 1.1017 in the next set.
            if (firstCommand != OrderCommand.BUYSTOP && firstCommand != OrderCommand.SELLLIMIT) {
                curFirstPrice = curFirstPrice.subtract(priceStep);
                curSecondPrice = curSecondPrice.add(priceStep);
            } else {
                curFirstPrice = curFirstPrice.add(priceStep);
                curSecondPrice = curSecondPrice.subtract(priceStep);
            }

            // Rescaling after each step keeps the running prices at one digit past pip precision.
            curFirstPrice = curFirstPrice.setScale(instrument.getPipScale() + 1, RoundingMode.HALF_EVEN);
            curSecondPrice = curSecondPrice.setScale(instrument.getPipScale() + 1, RoundingMode.HALF_EVEN);
        }

        return orders;
    }

    /**
     * Fills one order with a fresh label. Stop loss and take profit are derived from this order's
     * own price. Example: a long order at 1.0990 with a 20 pip stop loss at pip value 0.0001 gets
     * 1.0970, and a short one gets 1.1010.
     */
    private OrderData createOrder(Instrument instrument, OrderCommand command, BigDecimal amount, BigDecimal price, BigDecimal slippagePips, Long expirationTime, String comments, BigDecimal stopLossStep, BigDecimal takeProfitStep) {
        OrderData order = new OrderData();
        order.label = this.generateOrderLabel();
        order.orderCommand = command;
        order.amount = amount;
        order.price = price;
        // Only stop orders carry the chosen slippage; limit orders get zero.
        if (command != OrderCommand.BUYLIMIT && command != OrderCommand.SELLLIMIT) {
            order.slippagePips = slippagePips;
        } else {
            order.slippagePips = BigDecimal.ZERO;
        }

        // Without a time limit goodTillTime stays 0, and an empty comment leaves comment null.
        if (expirationTime != null) {
            order.goodTillTime = expirationTime;
        }

        if (!comments.isEmpty()) {
            order.comment = comments;
        }

        if (stopLossStep != null) {
            order.stopLossPrice = command.isLong() ? price.subtract(stopLossStep) : price.add(stopLossStep);
            order.stopLossPrice = order.stopLossPrice.setScale(instrument.getPipScale() + 1, RoundingMode.HALF_EVEN);
        }

        if (takeProfitStep != null) {
            order.takeProfitPrice = command.isLong() ? price.add(takeProfitStep) : price.subtract(takeProfitStep);
            order.takeProfitPrice = order.takeProfitPrice.setScale(instrument.getPipScale() + 1, RoundingMode.HALF_EVEN);
        }

        return order;
    }

    /**
     * Does nothing unless auto trading is allowed. Otherwise submits every order in list order on
     * a context task. The instrument and OCO choice are read on the calling thread before the task
     * starts.
     */
    private void submitOrders(final List<OrderData> orders) {
        if (this.mediator.getContext().isAutoTradingAllowed()) {
            final Instrument instrument = this.mediator.getInstrumentComboBox().getSelectedInstrument();
            final boolean isOCO = this.mediator.getOneCancelsOtherCheckBox().getComponent().isSelected();
            this.executing = true;
            this.mediator.getContext().executeTask(new Callable<Void>() {
                public Void call() {
                    try {
                        IOrder prevOrder = null;

                        // Orders come in pairs; each pair is grouped into OCO when enabled
                        for (OrderData order : orders) {
                            // The engine takes amounts in millions, so 16000 units becomes 0.016.
                            double amountMil = order.amount.movePointLeft(6).doubleValue();
                            // Absent stop loss or take profit prices are passed as 0.0.
                            IOrder newOrder = OrdersMirrorPluginDecorator.this.mediator.getContext().getEngine().submitOrder(order.label, instrument, order.orderCommand, amountMil, order.price.doubleValue(), order.slippagePips != null ? order.slippagePips.doubleValue() : Double.NaN, order.stopLossPrice != null ? order.stopLossPrice.doubleValue() : 0.0D, order.takeProfitPrice != null ? order.takeProfitPrice.doubleValue() : 0.0D, order.goodTillTime, order.comment);
                            // prevOrder holds the first order of the current pair. The second
                            // waits until both orders are OPENED before grouping them into OCO,
                            // then resets prevOrder for the next pair.
                            if (prevOrder != null) {
                                if (isOCO) {
                                    prevOrder.waitForUpdate(new IOrder.State[]{IOrder.State.OPENED});
                                    newOrder.waitForUpdate(new IOrder.State[]{IOrder.State.OPENED});
                                    newOrder.groupToOco(prevOrder);
                                }

                                prevOrder = null;
                            } else {
                                prevOrder = newOrder;
                            }
                        }
                    } catch (Throwable th) {
                        th.printStackTrace(OrdersMirrorPluginDecorator.this.mediator.getContext().getConsole().getErr());
                        return null;
                    } finally {
                        OrdersMirrorPluginDecorator.this.executing = false;
                    }

                    return null;
                }
            });
        }
    }

    /**
     * Appends base-36 text of random numbers to the prefix until at least 10 characters exist,
     * then keeps the first 9 in lower case, giving "omp" followed by six base-36 characters.
     */
    private String generateOrderLabel() {
        String label;
        for (label = ORDER_LABEL_PREFIX; label.length() < 10; label = label + Integer.toString(this.random.nextInt(100000000), 36)) {
        }

        label = label.substring(0, 9);
        label = label.toLowerCase();
        return label;
    }

    /**
     * Rounds an amount down to a whole multiple of the instrument's trade increment, then raises
     * it to the minimum trade amount if it falls below. Example with increment 1000 and minimum
     * 1000: 16180 becomes 16000 and 500 becomes 1000.
     */
    private BigDecimal adjustAmount(BigDecimal amount, Instrument instrument) {
        BigDecimal minTradeAmount = BigDecimal.valueOf(instrument.getMinTradeAmount());
        BigDecimal tradeAmountIncrement = BigDecimal.valueOf(instrument.getTradeAmountIncrement());
        BigDecimal[] divAndMod = amount.divideAndRemainder(tradeAmountIncrement);
        if (divAndMod[1].compareTo(BigDecimal.ZERO) != 0) {
            amount = divAndMod[0].multiply(tradeAmountIncrement);
        }

        if (amount.compareTo(minTradeAmount) < 0) {
            amount = minTradeAmount;
        }

        return amount;
    }

    /**
     * Sums estimated profit over orders with take profit and loss over orders with stop loss. A
     * side with no such order yields an empty label.
     */
    private String[] getEstimatedProfitLossLabels(List<OrderData> orders) {
        Instrument instrument = this.mediator.getInstrumentComboBox().getSelectedInstrument();
        boolean isOCO = this.mediator.getOneCancelsOtherCheckBox().getComponent().isSelected();
        BigDecimal sumProfit = null;
        BigDecimal sumLoss = null;

        for (OrderData order : orders) {
            BigDecimal[] profitLoss = this.calculateProfitLoss(order, instrument);
            if (profitLoss[0] != null) {
                if (sumProfit == null) {
                    sumProfit = BigDecimal.ZERO;
                }

                sumProfit = sumProfit.add(profitLoss[0]);
            }

            if (profitLoss[1] != null) {
                if (sumLoss == null) {
                    sumLoss = BigDecimal.ZERO;
                }

                sumLoss = sumLoss.add(profitLoss[1]);
            }
        }

        String profitLabel = "";
        String lossLabel = "";
        if (sumProfit != null) {
            // With OCO only one order of each pair can fill, so the totals are halved; two orders
            // each worth 50 give 100 and then 50.
            if (isOCO) {
                sumProfit = sumProfit.divide(BigDecimal.valueOf(2L), RoundingMode.HALF_EVEN);
            }

            profitLabel = this.formatProfitLoss(sumProfit, instrument);
        }

        if (sumLoss != null) {
            if (isOCO) {
                sumLoss = sumLoss.divide(BigDecimal.valueOf(2L), RoundingMode.HALF_EVEN);
            }

            lossLabel = this.formatProfitLoss(sumLoss, instrument);
        }

        return new String[]{profitLabel, lossLabel};
    }

    /**
     * Returns profit, loss, profit pips and loss pips, each null when the order has no matching
     * price. Money is the price distance times the amount times the instrument's amount per
     * contract. Loss values are negated. Example at pip value 0.0001: entry 1.0990 with take
     * profit 1.1000 gives 10.0 pips.
     */
    private BigDecimal[] calculateProfitLoss(OrderData order, Instrument instrument) {
        BigDecimal profit = null;
        BigDecimal profitPips = null;
        BigDecimal loss = null;
        BigDecimal lossPips = null;
        if (order.takeProfitPrice != null) {
            profit = order.price.subtract(order.takeProfitPrice).abs().multiply(order.amount).multiply(BigDecimal.valueOf(instrument.getAmountPerContract()));
            // Rounding mode 6 is the legacy ROUND_HALF_EVEN constant; the division keeps the
            // distance's scale before rescaling to one decimal.
            profitPips = order.price.subtract(order.takeProfitPrice).abs().divide(BigDecimal.valueOf(instrument.getPipValue()), 6).setScale(1, 6);
        }

        if (order.stopLossPrice != null) {
            loss = order.price.subtract(order.stopLossPrice).abs().negate().multiply(order.amount).multiply(BigDecimal.valueOf(instrument.getAmountPerContract()));
            lossPips = order.price.subtract(order.stopLossPrice).abs().negate().divide(BigDecimal.valueOf(instrument.getPipValue()), 6).setScale(1, 6);
        }

        return new BigDecimal[]{profit, loss, profitPips, lossPips};
    }

    /**
     * Converts from the instrument's secondary currency to the account currency when they differ,
     * then formats to exactly two decimals after the currency name. An empty string is returned
     * when conversion yields null.
     */
    private String formatProfitLoss(BigDecimal profitLoss, Instrument instrument) {
        ICurrency accountCurrency = this.mediator.getContext().getAccount().getAccountCurrency();
        int scale = 2;
        if (!instrument.getSecondaryJFCurrency().equals(accountCurrency)) {
            profitLoss = this.mediator.getContext().getUtils().convertProfitLoss(profitLoss, instrument.getSecondaryJFCurrency(), accountCurrency, scale);
            if (profitLoss == null) {
                return "";
            }
        }

        DecimalFormat decimalFormat = this.mediator.getContext().getUtils().getLocalizedDecimalFormat();
        decimalFormat.setMaximumFractionDigits(scale);
        decimalFormat.setMinimumFractionDigits(scale);
        return accountCurrency + " " + decimalFormat.format(profitLoss.doubleValue());
    }

    /**
     * Formats a pip count such as 10.0 as "10.0 pips".
     */
    private String formatProfitLossPips(BigDecimal profitLoss) {
        return profitLoss.toPlainString() + " " + "pips";
    }

    /**
     * Draws one entry line per order plus stop loss and take profit lines where set. For the same
     * instrument, only lines left over from a longer previous list or a switched-off option are
     * removed and the rest are moved in place. A different instrument clears everything.
     */
    private void drawLines(List<OrderData> orders) {
        int ordersCount = orders.size();
        Instrument instrument = this.mediator.getInstrumentComboBox().getSelectedInstrument();
        boolean isLimit = this.mediator.getLimitOrdersRadioButton().getComponent().isSelected();
        boolean slVisible = this.mediator.getStopLossCheckBox().getComponent().isSelected();
        boolean tpVisible = this.mediator.getTakeProfitCheckBox().getComponent().isSelected();
        int i;
        if (this.lastInstrument != null) {
            if (this.lastInstrument == instrument) {
                // Lines with an index at or beyond the new count belong to orders that no longer
                // exist.
                for (i = this.lastOrdersCount - 1; i >= ordersCount; --i) {
                    this.removeLine("_order_mirror_line_" + i + "_" + this.lastInstrument);
                    if (this.lastSLVisible) {
                        this.removeLine("_order_mirror_sl_line_" + i + "_" + this.lastInstrument);
                    }

                    if (this.lastTPVisible) {
                        this.removeLine("_order_mirror_tp_line_" + i + "_" + this.lastInstrument);
                    }
                }

                if (this.lastSLVisible && !slVisible) {
                    for (i = ordersCount - 1; i >= 0; --i) {
                        this.removeLine("_order_mirror_sl_line_" + i + "_" + this.lastInstrument);
                    }
                }

                if (this.lastTPVisible && !tpVisible) {
                    for (i = ordersCount - 1; i >= 0; --i) {
                        this.removeLine("_order_mirror_tp_line_" + i + "_" + this.lastInstrument);
                    }
                }
            } else {
                this.removeAllLines();
            }
        }

        this.lastOrdersCount = ordersCount;
        this.lastInstrument = instrument;
        this.lastSLVisible = slVisible;
        this.lastTPVisible = tpVisible;
        // Drag handlers for entry lines measure from the first order's price for even indexes and
        // the second order's price for odd ones, NaN when the list is too short.
        double firstPrice = orders.size() >= 1 ? orders.get(0).price.doubleValue() : Double.NaN;
        double secondPrice = orders.size() >= 2 ? orders.get(1).price.doubleValue() : Double.NaN;

        for (i = 0; i < ordersCount; ++i) {
            OrderData order = orders.get(i);
            boolean isLong = order.orderCommand.isLong();
            // Slippage is drawn as a price distance, so 3 pips at pip value 0.0001 is 0.0003; zero
            // or absent slippage gives NaN.
            double slippage = order.slippagePips != null && order.slippagePips.signum() != 0 ? order.slippagePips.multiply(BigDecimal.valueOf(instrument.getPipValue())).doubleValue() : Double.NaN;
            String objectName = "_order_mirror_line_" + i + "_" + instrument;
            String amount = this.mediator.getContext().getUtils().getFormattedAmount(order.amount, instrument);
            // Entry lines get amount and LIMIT or STOP info; stop loss and take profit lines below
            // get the pip distance and money value, and their drag handlers measure from the
            // order's own price.
            this.drawLine(objectName, 0, isLong ? (isLimit ? ColoredElement.ORDER_BUY_LIMIT : ColoredElement.ORDER_BUY_STOP) : (isLimit ? ColoredElement.ORDER_SELL_LIMIT : ColoredElement.ORDER_SELL_STOP), isLong, order.price.doubleValue(), slippage, this.getValueChangeable(i, 0, i % 2 == 0 ? firstPrice : secondPrice), amount, isLimit ? "LIMIT" : "STOP");
            BigDecimal[] profitLoss = this.calculateProfitLoss(order, instrument);
            if (order.stopLossPrice != null) {
                objectName = "_order_mirror_sl_line_" + i + "_" + instrument;
                this.drawLine(objectName, 1, isLong ? ColoredElement.ORDER_BUY_STOP_LOSS : ColoredElement.ORDER_SELL_STOP_LOSS, isLong, order.stopLossPrice.doubleValue(), Double.NaN, this.getValueChangeable(i, 1, order.price.doubleValue()), this.formatProfitLossPips(profitLoss[3]), this.formatProfitLoss(profitLoss[1], instrument));
            }

            if (order.takeProfitPrice != null) {
                objectName = "_order_mirror_tp_line_" + i + "_" + instrument;
                this.drawLine(objectName, 2, isLong ? ColoredElement.ORDER_BUY_TAKE_PROFIT : ColoredElement.ORDER_SELL_TAKE_PROFIT, isLong, order.takeProfitPrice.doubleValue(), Double.NaN, this.getValueChangeable(i, 2, order.price.doubleValue()), this.formatProfitLossPips(profitLoss[2]), this.formatProfitLoss(profitLoss[0], instrument));
            }
        }

    }

    /**
     * Creates or updates the named line on every chart of the selected instrument. Existing lines
     * are moved to the price; new lines get a drag listener. Types other than 0, 1 and 2 draw
     * nothing.
     */
    private void drawLine(String objectName, int type, ColoredElement coloredElement, boolean isLong, double price, double slippage, ValueChangeable valueChangeable, String... info) {
        final Instrument instrument = this.mediator.getInstrumentComboBox().getSelectedInstrument();
        final Set<IChart> charts = this.mediator.getContext().getCharts(instrument);
        final List<IChartObject> chartObjects = new ArrayList<>();

        for (IChart chart : charts) {
            IChartTheme theme = chart.getTheme();
            Color color = theme.getColor(coloredElement);
            Color foregroundColor = theme.getColor(ColoredElement.AXIS_LABEL_FOREGROUND);
            Color backgroundColor = theme.getColor(ColoredElement.BACKGROUND);
            // A line of this name from an earlier draw is reused and only moved.
            IOrderLineChartObject hLine = (IOrderLineChartObject) chart.get(objectName);
            if (hLine == null) {
                if (type == 0) {
                    hLine = chart.getChartObjectFactory().createEntryOrderLine(objectName, price);
                } else if (type == 1) {
                    hLine = chart.getChartObjectFactory().createStopLossLine(objectName, price);
                } else {
                    if (type != 2) {
                        continue;
                    }

                    hLine = chart.getChartObjectFactory().createTakeProfitLine(objectName, price);
                }

                // The listener captures the handler, the instrument, the chart set and the list of
                // lines created in this same call.
                final ValueChangeable finalValueChangeable = valueChangeable;
                hLine.setChartObjectListener(new ChartObjectAdapter() {
                    // A drag is passed to the handler, which writes the form value and returns the
                    // allowed price; that price is rounded to one digit past pip precision and
                    // applied to the event.
                    public void moved(ChartObjectEvent e) {
                        double price;
                        if (finalValueChangeable != null) {
                            price = finalValueChangeable.setNewValue(e.getOldDouble(), e.getNewDouble());
                        } else {
                            price = e.getNewDouble();
                        }

                        price = OrdersMirrorPluginDecorator.this.round(price, instrument.getPipScale() + 1);
                        e.setNewDouble(price);

                        // Keep the same line on all charts of the instrument in sync
                        for (IChartObject chartObject : chartObjects) {
                            chartObject.move(0L, price);
                        }

                        charts.forEach(IChart::repaint);
                    }

                    // Cancelling the delete keeps the line on the chart.
                    public void deleted(ChartObjectEvent e) {
                        e.cancel();
                    }
                });
                chart.add(hLine);
                chartObjects.add(hLine);
            } else {
                hLine.move(0L, price);
            }

            // Only entry lines take direction and slippage.
            if (type == 0) {
                ((IEntryOrderChartObject) hLine).setLong(isLong);
                ((IEntryOrderChartObject) hLine).setSlippage(slippage);
            }

            // Colors come from each chart's own theme and are reapplied on every draw, together
            // with the info texts.
            hLine.setColor(color);
            hLine.setForegroundColor(foregroundColor);
            hLine.setBackgroundColor(backgroundColor);
            hLine.setInfo(info);
        }

    }

    /**
     * Removes every line recorded by the last draw, including stop loss and take profit lines only
     * if they were shown, then resets the record to empty.
     */
    private void removeAllLines() {
        if (this.lastInstrument != null) {
            for (int i = this.lastOrdersCount - 1; i >= 0; --i) {
                this.removeLine("_order_mirror_line_" + i + "_" + this.lastInstrument);
                if (this.lastSLVisible) {
                    this.removeLine("_order_mirror_sl_line_" + i + "_" + this.lastInstrument);
                }

                if (this.lastTPVisible) {
                    this.removeLine("_order_mirror_tp_line_" + i + "_" + this.lastInstrument);
                }
            }

            this.lastOrdersCount = 0;
            this.lastInstrument = null;
            this.lastSLVisible = false;
            this.lastTPVisible = false;
        }
    }

    /**
     * Removes the named object from every open chart, not only charts of the current instrument.
     * The listener is detached first, so its move syncing and delete cancelling do not apply to
     * this removal.
     */
    private void removeLine(String objectName) {
        Set<IChart> charts = this.mediator.getContext().getCharts();

        for (IChart chart : charts) {
            IChartObject chartObject = chart.get(objectName);
            if (chartObject != null) {
                chartObject.setChartObjectListener(null);
                chart.remove(chartObject);
            }
        }

    }

    /**
     * Returns the cached drag handler for an order index and line type, creating it on first use.
     * The base price is refreshed on every call, so a handler always measures from the latest
     * drawn prices.
     */
    private ValueChangeable getValueChangeable(final int orderNumber, int type, double baseValue) {
        if (this.valueChangeable[orderNumber][type] == null) {
            ValueChangeable changeable = null;
            switch (type) {
                case 0:
                    changeable = new ValueChangeable(orderNumber) {
                        double setNewValue(double oldValue, double newValue) {
                            Instrument instrument = OrdersMirrorPluginDecorator.this.mediator.getInstrumentComboBox().getSelectedInstrument();
                            BigDecimal pipValue = BigDecimal.valueOf(instrument.getPipValue());
                            // Dragging the first or second entry line writes that price into its
                            // spinner and leaves the line where it was dropped.
                            if (this.orderNumber == 0) {
                                OrdersMirrorPluginDecorator.this.mediator.getFirstOrderPriceSpinner().setValue(BigDecimal.valueOf(newValue).setScale(instrument.getPipScale() + 1, RoundingMode.HALF_EVEN));
                                return newValue;
                            } else if (this.orderNumber == 1) {
                                OrdersMirrorPluginDecorator.this.mediator.getSecondOrderPriceSpinner().setValue(BigDecimal.valueOf(newValue).setScale(instrument.getPipScale() + 1, RoundingMode.HALF_EVEN));
                                return newValue;
                            } else {
                                // Dragging a later line changes the price step shared by all sets
                                BigDecimal newStepInPoints = BigDecimal.valueOf(newValue).subtract(BigDecimal.valueOf(this.baseValue)).divide(BigDecimal.valueOf(this.orderNumber / 2), RoundingMode.HALF_EVEN).divide(pipValue, RoundingMode.HALF_EVEN).setScale(1, RoundingMode.HALF_EVEN);
                                int oldSignum = BigDecimal.valueOf(oldValue).subtract(BigDecimal.valueOf(this.baseValue)).signum();
                                // A drop that crosses the base or lands under 0.1 pips away is
                                // clamped to a 0.1 pip step on the side the line was on before.
                                if (newStepInPoints.signum() != oldSignum || newStepInPoints.abs().compareTo(OrdersMirrorPluginDecorator.MIN_PRICE_STEP) < 0) {
                                    newStepInPoints = oldSignum < 0 ? OrdersMirrorPluginDecorator.MIN_PRICE_STEP.negate() : OrdersMirrorPluginDecorator.MIN_PRICE_STEP;
                                }

                                OrdersMirrorPluginDecorator.this.mediator.getPriceStepSpinner().setValue(newStepInPoints.abs());
                                return BigDecimal.valueOf(this.baseValue).add(newStepInPoints.multiply(pipValue).multiply(BigDecimal.valueOf(this.orderNumber / 2))).doubleValue();
                            }
                        }
                    };
                    break;
                case 1:
                    changeable = new ValueChangeable(orderNumber) {
                        double setNewValue(double oldValue, double newValue) {
                            Instrument instrument = OrdersMirrorPluginDecorator.this.mediator.getInstrumentComboBox().getSelectedInstrument();
                            BigDecimal pipValue = BigDecimal.valueOf(instrument.getPipValue());
                            // Stop loss distance in pips from the order price. Example: entry
                            // 1.0990, drop at 1.0970 with pip value 0.0001 gives -20.0 pips, the
                            // spinner gets 20.0 and the line stays at 1.0970.
                            BigDecimal newSLInPoints = BigDecimal.valueOf(newValue).subtract(BigDecimal.valueOf(this.baseValue)).divide(pipValue, RoundingMode.HALF_EVEN).setScale(1, RoundingMode.HALF_EVEN);
                            int oldSignum = BigDecimal.valueOf(oldValue).subtract(BigDecimal.valueOf(this.baseValue)).signum();
                            // Crossing the entry price or coming closer than 0.1 pips is clamped
                            // to 0.1 pips on the original side.
                            if (newSLInPoints.signum() != oldSignum || newSLInPoints.abs().compareTo(OrdersMirrorPluginDecorator.MIN_PRICE_STEP) < 0) {
                                newSLInPoints = oldSignum < 0 ? OrdersMirrorPluginDecorator.MIN_PRICE_STEP.negate() : OrdersMirrorPluginDecorator.MIN_PRICE_STEP;
                            }

                            OrdersMirrorPluginDecorator.this.mediator.getStopLossSpinner().setValue(newSLInPoints.abs());
                            return BigDecimal.valueOf(this.baseValue).add(newSLInPoints.multiply(pipValue)).doubleValue();
                        }
                    };
                    break;
                case 2:
                    changeable = new ValueChangeable(orderNumber) {
                        double setNewValue(double oldValue, double newValue) {
                            Instrument instrument = OrdersMirrorPluginDecorator.this.mediator.getInstrumentComboBox().getSelectedInstrument();
                            BigDecimal pipValue = BigDecimal.valueOf(instrument.getPipValue());
                            // Take profit distance in pips from the order price, clamped the same
                            // way as stop loss, with the absolute value written to the take profit
                            // spinner.
                            BigDecimal newTPInPoints = BigDecimal.valueOf(newValue).subtract(BigDecimal.valueOf(this.baseValue)).divide(pipValue, RoundingMode.HALF_EVEN).setScale(1, RoundingMode.HALF_EVEN);
                            int oldSignum = BigDecimal.valueOf(oldValue).subtract(BigDecimal.valueOf(this.baseValue)).signum();
                            if (newTPInPoints.signum() != oldSignum || newTPInPoints.abs().compareTo(OrdersMirrorPluginDecorator.MIN_PRICE_STEP) < 0) {
                                newTPInPoints = oldSignum < 0 ? OrdersMirrorPluginDecorator.MIN_PRICE_STEP.negate() : OrdersMirrorPluginDecorator.MIN_PRICE_STEP;
                            }

                            OrdersMirrorPluginDecorator.this.mediator.getTakeProfitSpinner().setValue(newTPInPoints.abs());
                            return BigDecimal.valueOf(this.baseValue).add(newTPInPoints.multiply(pipValue)).doubleValue();
                        }
                    };
            }

            this.valueChangeable[orderNumber][type] = changeable;
        }

        this.valueChangeable[orderNumber][type].baseValue = baseValue;
        return this.valueChangeable[orderNumber][type];
    }

    /**
     * Rounds half-even to the given scale, passing NaN through unchanged.
     */
    private double round(double value, int scale) {
        return Double.isNaN(value) ? value : BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_EVEN).doubleValue();
    }

    static {
        GOLDEN_RATIO = new BigDecimal("1.618");
        MIN_PRICE_STEP = new BigDecimal("0.1");
    }

    /**
     * Turns a dragged line price into a form value; orderNumber is fixed per handler while
     * baseValue is the reference price set before each draw.
     */
    private abstract static class ValueChangeable {
        final int orderNumber;
        double baseValue;

        ValueChangeable(int orderNumber) {
            this.orderNumber = orderNumber;
        }

        /**
         * Receives the line's old and new price and returns the price the line should take.
         */
        abstract double setNewValue(double oldValue, double newValue);
    }

    /**
     * One order as built by createOrder and read by drawLines, the profit and loss estimate and
     * submitOrders. amount is in units, prices carry one digit past pip precision, and stop loss,
     * take profit and comment stay null when unused.
     */
    private static class OrderData {
        String label;
        OrderCommand orderCommand;
        BigDecimal amount;
        BigDecimal price;
        BigDecimal slippagePips;
        BigDecimal stopLossPrice;
        BigDecimal takeProfitPrice;
        long goodTillTime;
        String comment;
    }
}
