/*
 * Wires the order grid plugin's Swing controls to listeners that turn the user's settings into a
 * series of evenly spaced entry orders. Each parameter change passes through parameterChanged,
 * which validates the settings, fetches the last tick, builds OrderData objects with
 * prepareOrders, refreshes the Max Profit and Max Loss labels and, when visual preview is on,
 * draws draggable entry, stop loss and take profit lines on the charts. Dragging a line goes back
 * through a ValueChangeable, which writes the new distance into the matching spinner. Submit
 * repeats the preparation step and sends the orders on a context task thread. The adjusting flag
 * is shared by all of these paths and blocks recomputation while the code itself is changing
 * controls.
 */
package com.dalralix.dds2.greed.gui.plugins.ordergrid;

import com.dalralix.api.ChartObjectAdapter;
import com.dalralix.api.ChartObjectEvent;
import com.dalralix.api.IChart;
import com.dalralix.api.IChartObject;
import com.dalralix.api.ICurrency;
import com.dalralix.api.IEngine;
import com.dalralix.api.ITick;
import com.dalralix.api.Instrument;
import com.dalralix.api.JFException;
import com.dalralix.api.chart.IChartTheme;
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
import java.util.concurrent.ExecutionException;
import java.util.function.Consumer;

import javax.swing.ButtonGroup;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Decorates Order Grid Plugin UI controls with appropriate listeners.<br>
 */
class OrderGridPluginDecorator {
    /**
     * Multiplier forced into the amount spinner while the golden ratio box is checked, so each
     * order is about 1.618 times the previous one.
     */
    private static final BigDecimal GOLDEN_RATIO = new BigDecimal("1.618");
    /**
     * Smallest distance, in pips, that a dragged line may keep from its base price. A drag that
     * would cross or touch the base snaps to this distance on the original side.
     */
    private static final BigDecimal MIN_PRICE_STEP = new BigDecimal("0.1");

    /**
     * Prefix of every generated order label. Labels are lowercased after generation, so submitted
     * labels start with "ogp".
     */
    private static final String ORDER_LABEL_PREFIX = "OGP";

    /**
     * Line type codes. They also serve as the column index into valueChangeable, so they must stay
     * 0, 1 and 2.
     */
    private static final int ENTRY_TYPE = 0;
    private static final int SL_TYPE = 1;
    private static final int TP_TYPE = 2;

    /**
     * Prefixes for chart object names. Full names add "_<order index>_<instrument>", so each order
     * and instrument gets its own line per type.
     */
    private static final String ORDER_ENTRY_LINE = "_order_grid_line";
    private static final String ORDER_STOP_LOSS_LINE = "_order_grid_sl_line";
    private static final String ORDER_TAKE_PROFIT_LINE = "_order_grid_tp_line";
    private static final String TEXT_LIMIT = "LIMIT";
    private static final String TEXT_STOP = "STOP";
    private static final String TEXT_PIPS = "pips";

    /**
     * Source of every control, the plugin context and the plugin instance. A null plugin means the
     * plugin has stopped, and listeners then do nothing.
     */
    private final OrderGridPluginMediator mediator;
    private final Random random = new Random();
    /**
     * True while the code itself changes controls or waits for a tick. parameterChanged and Submit
     * return early while it is set, so programmatic updates never start a recomputation or an
     * order submission.
     */
    private boolean adjusting = false;
    /**
     * Set only while a price picked on another instrument's chart switches the combo box, so the
     * instrument listener keeps the picked price instead of fetching a default one.
     */
    private boolean pickingPrice = false;
    /**
     * Number of background tick waits still pending. adjusting stays true until this count returns
     * to zero.
     */
    private int tickWaits = 0;
    /**
     * True from submission until the task thread finishes sending orders. It is volatile because
     * the task thread clears it while the Swing thread reads it in the Submit listener.
     */
    private volatile boolean executing = false;

    /**
     * Snapshot of what drawLines last put on the charts: order count, instrument and whether SL
     * and TP lines were drawn. removeAllLines and drawLines rebuild the old line names from it to
     * delete them.
     */
    private int lastOrdersCount = 0;
    private Instrument lastInstrument;
    private boolean lastSLVisible;
    private boolean lastTPVisible;

    /**
     * Cached drag handlers indexed by order number and line type, so order numbers 0 to 19 and
     * types ENTRY, SL and TP are covered. Each handler is created once and only its base value is
     * refreshed on later draws.
     */
    private final ValueChangeable[][] valueChangeable = new ValueChangeable[20][3];

    /**
     * Constructor.<br>
     *
     * @param mediator plugin UI coordinator
     */
    OrderGridPluginDecorator(OrderGridPluginMediator mediator) {
        this.mediator = mediator;
    }

    /**
     * Decorates plugin UI and initializes its parameters.<br>
     */
    public void decorate() {
        // Listeners are attached before any value is loaded, so the preset load and the default
        // price below already reach them.
        decorateToolbarPanel();
        decorateInstrumentPanel();
        decorateStrategyPanel();
        decorateAmountSettingsPanel();
        decorateEntrySettingsPanel();
        decorateCloseSettingsPanel();
        decorateBottomPanel();

        // Loading preset values fires many control listeners. Holding adjusting suppresses a
        // recomputation for each one, and a single recomputation runs later once setDefaultPrice
        // has run.
        adjusting = true;
        mediator.getPresetsPanel().updateParameters();
        adjusting = false;

        // The default first price comes from the current ask. setDefaultPrice ends with
        // parameterChanged, which gives the first estimate and preview.
        fetchLastTickAsync(this::setDefaultPrice);
    }

    /**
     * Handles tasks related to plugin's life cycle.<br>
     */
    public void dispose() {
        // Turns price picking off on every chart before the drawn lines are deleted, so no picking
        // callback reaches the decorator after disposal.
        switchPickingPriceMode(false);
        removeAllLines();
    }

    /**
     * Decorates toolbar panel.<br>
     */
    private void decorateToolbarPanel() {
        // The same handler serves presets, the preview toggle and linkage. Turning preview off
        // removes the lines, and turning it on redraws them through parameterChanged.
        mediator.getPresetsPanel().addChangeListener(this::parameterChanged);

        mediator.getVisualPreviewButton().getComponent().addItemListener(this::parameterChanged);

        mediator.getLinkageButton().getComponent().addItemListener(e -> {
            mediator.getInstrumentComboBox().setLinkedWithOtherPanels(
                    mediator.getLinkageButton().getComponent().isSelected());
            parameterChanged();
        });
    }

    /**
     * Decorates instrument panel.<br>
     */
    private void decorateInstrumentPanel() {
        mediator.getInstrumentComboBox().addActionListener(e -> {
            // Lines are removed first, while lastInstrument still names the old instrument,
            // because line names include the instrument.
            removeAllLines();

            // synchronize instrument change with auto population of instrument parameters in other controls
            Instrument instrument = mediator.getInstrumentComboBox().getSelectedInstrument();
            // The previous value is restored instead of cleared, because this listener can run
            // while an outer step already holds adjusting, for example during a pending tick wait.
            boolean oldAdjusting = adjusting;
            adjusting = true;
            mediator.getFirstOrderAmountPanel().setInstrument(instrument);
            mediator.getFirstOrderPriceSpinner().setInstrument(instrument);
            mediator.getSlippagePanel().setInstrument(instrument);
            mediator.getOrderTimeLimitationPanel().setInstrument(instrument);
            adjusting = oldAdjusting;

            // When the change comes from picking a price on another chart, the picked price is
            // about to be written into the spinner, so no default price is fetched.
            if (!pickingPrice) {
                fetchLastTickAsync(this::setDefaultPrice);
            }
        });
    }

    /**
     * Decorates strategy panel.<br>
     */
    private void decorateStrategyPanel() {
        JFRadioButton comeBackRadioButton = mediator.getLimitOrdersRadioButton();
        JFRadioButton breakThroughRadioButton = mediator.getStopOrdersRadioButton();

        // The group makes the two strategies mutually exclusive. ItemListeners fire on both
        // selection and deselection, so one switch runs both listeners below.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(comeBackRadioButton.getComponent());
        buttonGroup.add(breakThroughRadioButton.getComponent());

        comeBackRadioButton.getComponent().setSelected(true);
        // Slippage applies only to stop orders. prepareOrders also forces slippage to zero for
        // limit orders whatever this panel holds.
        comeBackRadioButton.getComponent().addItemListener(e -> {
            mediator.getSlippagePanel().setEnabled(false);
            parameterChanged();
        });
        breakThroughRadioButton.getComponent().addItemListener(e -> {
            mediator.getSlippagePanel().setEnabled(true);
            parameterChanged();
        });
    }

    /**
     * Decorates amount settings panel.<br>
     */
    private void decorateAmountSettingsPanel() {
        Instrument instrument = mediator.getInstrumentComboBox().getSelectedInstrument();
        JFOrderAmountPanel firstOrderAmountPanel = mediator.getFirstOrderAmountPanel();
        JFLabel amountMultiplierLabel = mediator.getAmountMultiplierLabel();
        JFNumberSpinner amountMultiplierSpinner = mediator.getAmountMultiplierSpinner();
        JFCheckBox goldenRatioCheckBox = mediator.getGoldenRatioCheckBox();

        firstOrderAmountPanel.setInstrument(instrument);
        firstOrderAmountPanel.addActionListener(this::parameterChanged);
        amountMultiplierSpinner.getComponent().addChangeListener(this::parameterChanged);
        // While checked, the multiplier is locked at 1.618 and its controls are greyed out.
        // Unchecking re-enables them but leaves the 1.618 value in place.
        goldenRatioCheckBox.getComponent().addItemListener(e -> {
            if (goldenRatioCheckBox.getComponent().isSelected()) {
                amountMultiplierLabel.getComponent().setEnabled(false);
                amountMultiplierSpinner.getComponent().setEnabled(false);
                amountMultiplierSpinner.setValue(GOLDEN_RATIO);
            } else {
                amountMultiplierLabel.getComponent().setEnabled(true);
                amountMultiplierSpinner.getComponent().setEnabled(true);
            }
            parameterChanged();
        });
    }

    /**
     * Decorates entry settings panel.<br>
     */
    private void decorateEntrySettingsPanel() {
        Instrument instrument = mediator.getInstrumentComboBox().getSelectedInstrument();
        JFNumberSpinner numberOfOrdersSpinner = mediator.getNumberOfOrdersSpinner();
        JFPriceSpinner firstOrderPriceSpinner = mediator.getFirstOrderPriceSpinner();
        JFToggleButton pricePickerButton = mediator.getPricePickerButton();
        JFSlippagePanel slippagePanel = mediator.getSlippagePanel();
        JFNumberSpinner priceStepSpinner = mediator.getPriceStepSpinner();
        JFOrderTimeLimitationPanel orderTimeLimitationPanel = mediator.getOrderTimeLimitationPanel();

        // The price, slippage and time limit controls need the instrument for their scale and
        // limits. The instrument listener repeats these calls on each later change.
        firstOrderPriceSpinner.setInstrument(instrument);
        slippagePanel.setInstrument(instrument);
        orderTimeLimitationPanel.setInstrument(instrument);

        numberOfOrdersSpinner.getComponent().addChangeListener(this::parameterChanged);
        firstOrderPriceSpinner.getComponent().addChangeListener(this::parameterChanged);
        slippagePanel.addChangeListener(this::parameterChanged);
        priceStepSpinner.getComponent().addChangeListener(this::parameterChanged);
        // Price picking is not a parameter, so it does not call parameterChanged. The picked price
        // reaches the spinner, whose change listener then recomputes.
        pricePickerButton.getComponent().addItemListener(e -> {
            switchPickingPriceMode(pricePickerButton.getComponent().isSelected());
        });
    }

    /**
     * Decorates close settings panel.<br>
     */
    private void decorateCloseSettingsPanel() {
        JFCheckBox stopLossCheckBox = mediator.getStopLossCheckBox();
        JFNumberSpinner stopLossSpinner = mediator.getStopLossSpinner();

        // A disabled spinner keeps its value, but prepareOrders and validateParameters ignore it
        // while the box is unchecked.
        stopLossCheckBox.getComponent().addItemListener(e -> {
            stopLossSpinner.getComponent().setEnabled(stopLossCheckBox.getComponent().isSelected());
            parameterChanged();
        });
        stopLossSpinner.getComponent().addChangeListener(this::parameterChanged);

        JFCheckBox takeProfitCheckBox = mediator.getTakeProfitCheckBox();
        JFNumberSpinner takeProfitSpinner = mediator.getTakeProfitSpinner();

        takeProfitCheckBox.getComponent().addItemListener(e -> {
            takeProfitSpinner.getComponent().setEnabled(takeProfitCheckBox.getComponent().isSelected());
            parameterChanged();
        });
        takeProfitSpinner.getComponent().addChangeListener(this::parameterChanged);

        mediator.getPlaceAllAtFarthestCheckBox().getComponent().addItemListener(this::parameterChanged);
    }

    /**
     * Decorates bottom panel.<br>
     */
    private void decorateBottomPanel() {
        // Only insertions and removals change plain text fields, so changedUpdate, which reports
        // attribute changes, is left empty.
        mediator.getCommentsTextField().getComponent().getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                parameterChanged();
            }
            public void removeUpdate(DocumentEvent e) {
                parameterChanged();
            }
            public void changedUpdate(DocumentEvent e) {
            }
        });

        mediator.getSubmitButton().getComponent().addActionListener(e -> {
            // While adjusting is set, a tick wait or a programmatic update is in progress, and
            // executing means the previous batch is still being sent.
            if (adjusting || executing) { // to prevent accidentally executed Submit
                return;
            }
            if (!validateParameters()) {
                return;
            }
            // Unchecking preview fires its item listener, which runs parameterChanged. The lines
            // are then removed, because preview is off, before the orders are sent.
            mediator.getPresetsPanel().applySelectedPreset();
            mediator.getVisualPreviewButton().getComponent().setSelected(false);
            // Orders are built from a fresh tick, so the buy or sell choice compares the first
            // price with the ask current at submission.
            fetchLastTickAsync(lastTick -> {
                List<OrderData> orders = prepareOrders(lastTick);
                submitOrders(orders);
            });
        });

        // disable trading operations if not allowed
        if (!mediator.getContext().isAutoTradingAllowed()) {
            // The button stays disabled for the life of the panel. submitOrders repeats the check
            // in case it is reached another way.
            mediator.getSubmitButton().getComponent().setEnabled(false);
        }
    }

    /**
     * Fetches last tick for given instrument asynchronously.<br>
     *
     * @param consumer to call when last tick is fetched
     */
    private void fetchLastTickAsync(Consumer<ITick> consumer) {
        // The instrument is captured once. The background result is compared against it to detect
        // an instrument change during the wait.
        Instrument instrument = mediator.getInstrumentComboBox().getSelectedInstrument();

        // get valid last tick data
        if (mediator.getContext().getSubscribedInstruments().contains(instrument)) {
            // Fast path: if the instrument is subscribed and has a recorded tick, the consumer
            // runs at once on the calling thread. A history error is printed and the consumer is
            // never called.
            try {
                long lastTickTime = mediator.getContext().getHistory().getTimeOfLastTick(instrument);
                if (lastTickTime != -1) {
                    ITick lastTick = mediator.getContext().getHistory().getLastTick(instrument);
                    if (lastTick != null) {
                        consumer.accept(lastTick);
                        return;
                    }
                }
            } catch (JFException ex) {
                ex.printStackTrace(mediator.getContext().getConsole().getErr());
                return;
            }
        }

        // otherwise subscribe and wait for the last tick in background
        adjusting = true;
        tickWaits++;

        new SwingWorker<ITick, Void>() {
            @Override
            protected ITick doInBackground() throws Exception {
              // Subscribing may be needed before history holds any tick for the instrument. The
              // second argument is passed as true.
              if (!mediator.getContext().getSubscribedInstruments().contains(instrument)) {
                mediator.getContext().setSubscribedInstruments(Collections.singleton(instrument), true);
              }

              ITick lastTick = null;
              int attempts = 0;
              // Polls at most 10 times with 100 ms pauses, so about 0.9 s of sleep, and returns
              // null if no tick arrives.
              while (lastTick == null && attempts < 10) {
                if (attempts > 0) {
                  Thread.sleep(100);
                }
                lastTick = mediator.getContext().getHistory().getLastTick(instrument);
                attempts++;
              }

              return lastTick;
            }

            @Override
            protected void done() {
                // The plugin may have stopped, or the instrument may have changed, while waiting.
                // The result is then dropped. adjusting is cleared once no other wait is pending.
                adjusting = --tickWaits > 0;
                // The counter and flag above are updated before this early return, so a dropped
                // result still releases adjusting.
                if (mediator.getPlugin() == null
                        || !mediator.getInstrumentComboBox().getSelectedInstrument().equals(instrument)) {
                    return;
                }

                ITick lastTick = null;
                try {
                    lastTick = get();
                } catch (InterruptedException e) {
                } catch (ExecutionException ex) {
                    if (ex.getCause() != null) {
                        ex.getCause().printStackTrace(mediator.getContext().getConsole().getErr());
                    } else {
                        ex.printStackTrace(mediator.getContext().getConsole().getErr());
                    }
                }

                // leave field untouched if no tick is available
                if (lastTick == null) {
                    mediator.getContext().getConsole().getErr().println("Current price for [" + instrument + "] not found!");
                    return;
                }

                // The consumer runs on the Swing thread, because SwingWorker calls done() there,
                // so it may touch controls directly.
                consumer.accept(lastTick);
            }
        }.execute();
    }

    /**
     * Sets default first order price to submit.<br>
     *
     * @param lastTick last tick of selected instrument
     */
    private void setDefaultPrice(ITick lastTick) {
        // Only the strategy decides the command here, and both options are buy commands. The
        // spinner receives the ask and this command to choose its default entry.
        IEngine.OrderCommand command = mediator.getLimitOrdersRadioButton().getComponent().isSelected()
            ? IEngine.OrderCommand.BUYLIMIT
            : IEngine.OrderCommand.BUYSTOP;

        adjusting = true;
        // Setting the spinner fires its change listener. adjusting suppresses that call so
        // parameterChanged runs exactly once below.
        mediator.getFirstOrderPriceSpinner().setDefaultEntryPrice(BigDecimal.valueOf(lastTick.getAsk()), command);
        adjusting = false;

        parameterChanged();
    }

    /**
     * Switches on/off picking price mode.<br>
     *
     * @param isPickingPrice true for on
     */
    private void switchPickingPriceMode(boolean isPickingPrice) {
        Set<IChart> charts = mediator.getContext().getCharts();
        for (IChart chart : charts) {
            // The callback is registered on every open chart, not only on charts of the selected
            // instrument, so the user can pick on any chart. A NaN price means that no price was
            // picked.
            chart.switchPickingPriceMode(isPickingPrice, (price, instrument) -> {
                Instrument selectedInstrument = mediator.getInstrumentComboBox().getSelectedInstrument();
                if (!selectedInstrument.equals(instrument)) {
                    // The flag is true only for a real picked price. For NaN the instrument
                    // listener still fetches a default price for the new instrument.
                    pickingPrice = !Double.isNaN(price);
                    mediator.getInstrumentComboBox().setSelectedInstrument(instrument);
                    pickingPrice = false;
                }

                // Unselecting the toggle fires its item listener, which calls this method with
                // false and turns picking off on all charts.
                mediator.getPricePickerButton().getComponent().setSelected(false);
                if (!Double.isNaN(price)) {
                    // The picked price is rounded to one digit finer than a pip, the same scale
                    // used for all prices in this class. The spinner's change listener then
                    // recomputes.
                    mediator.getFirstOrderPriceSpinner().setValue(BigDecimal.valueOf(price).setScale(instrument.getPipScale() + 1, RoundingMode.HALF_EVEN));
                }
            });
        }
    }

    /**
     * Performs certain actions when parameters of the plugin are changed.<br>
     */
    private void parameterChanged(EventObject e) {
        parameterChanged();
    }

    /**
     * Performs certain actions when parameters of the plugin are changed.<br>
     */
    private void parameterChanged() {
        // A null plugin means the plugin has stopped, so nothing is recomputed or drawn.
        if (adjusting || mediator.getPlugin() == null) {
            return;
        }

        // apply presets
        if (!mediator.getPresetsPanel().parameterChanged()) {
            return;
        }

        // Lines are removed as soon as preview is off, even when the parameters are invalid. With
        // preview on, old lines stay until drawLines replaces them.
        if (!mediator.getVisualPreviewButton().getComponent().isSelected()) {
            removeAllLines();
        }
        if (!validateParameters()) {
            return;
        }

        fetchLastTickAsync(lastTick -> {
            List<OrderData> orders = prepareOrders(lastTick);

            // update Max Profit and Max Loss labels
            String[] profitLossLabels = getEstimatedProfitLossLabels(orders);
            String maxProfitText  = mediator.getMaxProfitLabel().getComponent().getText();
            String maxLossText = mediator.getMaxLossLabel().getComponent().getText();
            // Keeps the label's caption up to and including the first colon and replaces the rest.
            // Example: "Max Profit: USD 1.00" becomes "Max Profit: USD 12.50". An empty estimate
            // leaves only the caption and a space.
            maxProfitText = maxProfitText.substring(0, maxProfitText.indexOf(":") + 1) + " " + profitLossLabels[0];
            maxLossText = maxLossText.substring(0, maxLossText.indexOf(":") + 1) + " " + profitLossLabels[1];
            mediator.getMaxProfitLabel().getComponent().setText(maxProfitText);
            mediator.getMaxLossLabel().getComponent().setText(maxLossText);

            if (mediator.getVisualPreviewButton().getComponent().isSelected()) {
                drawLines(orders);
            }
        });

    }

    /**
     * Validates parameters.<br>
     *
     * @return true if valid
     */
    private boolean validateParameters() {
        Instrument instrument = mediator.getInstrumentComboBox().getSelectedInstrument();
        // The checks run in order and stop at the first failure. Stop loss and take profit
        // spinners count only while their boxes are checked.
        if (instrument == null) {
            return false;
        }

        if (!mediator.getFirstOrderAmountPanel().isValidValue()) {
            return false;
        }
        if (!mediator.getNumberOfOrdersSpinner().isValidValue()) {
            return false;
        }
        if (!mediator.getFirstOrderPriceSpinner().isValidValue()) {
            return false;
        }
        if (!mediator.getSlippagePanel().isValidValue()) {
            return false;
        }
        if (!mediator.getPriceStepSpinner().isValidValue()) {
            return false;
        }
        if (mediator.getStopLossCheckBox().getComponent().isSelected() && !mediator.getStopLossSpinner().isValidValue()) {
            return false;
        }
        if (mediator.getTakeProfitCheckBox().getComponent().isSelected() && !mediator.getTakeProfitSpinner().isValidValue()) {
            return false;
        }

        return true;
    }

    /**
     * Prepares orders based on current parameters of the plugin.<br>
     *
     * @param lastTick last tick of selected instrument
     * @return list of prepared orders
     */
    private List<OrderData> prepareOrders(ITick lastTick) {
        List<OrderData> orders = new ArrayList<>();

        Instrument instrument = mediator.getInstrumentComboBox().getSelectedInstrument();
        boolean limitOrders = mediator.getLimitOrdersRadioButton().getComponent().isSelected();
        BigDecimal firstAmountMil = mediator.getFirstOrderAmountPanel().getValueInMillions();
        // Values are read through getLastValidValue, so a spinner holding an unparsed edit
        // contributes its last accepted value.
        BigDecimal martingaleRatio = mediator.getAmountMultiplierSpinner().getLastValidValue();
        int ordersCount = mediator.getNumberOfOrdersSpinner().getIntValue();
        BigDecimal firstPrice = mediator.getFirstOrderPriceSpinner().getLastValidValue();
        BigDecimal slippagePips = mediator.getSlippagePanel().getLastValidValue();
        BigDecimal priceStepPips = mediator.getPriceStepSpinner().getLastValidValue();
        Long expirationTime = mediator.getOrderTimeLimitationPanel().getTimeValue();
        BigDecimal stopLossPips = mediator.getStopLossCheckBox().getComponent().isSelected()
                ? mediator.getStopLossSpinner().getLastValidValue() : null;
        BigDecimal takeProfitPips = mediator.getTakeProfitCheckBox().getComponent().isSelected()
                ? mediator.getTakeProfitSpinner().getLastValidValue() : null;
        boolean placeAllAtFarthest = mediator.getPlaceAllAtFarthestCheckBox().getComponent().isSelected();
        String comments = mediator.getCommentsTextField().getComponent().getText();

        // determine type of order to submit
        IEngine.OrderCommand command;
        // The buy or sell side follows from the first price against the current ask. Example:
        // limit orders with a first price of 1.1000 and an ask of 1.1050 give BUYLIMIT. A price
        // equal to the ask gives SELLLIMIT or SELLSTOP.
        if (limitOrders) {
            if (firstPrice.doubleValue() < lastTick.getAsk()) {
                command = IEngine.OrderCommand.BUYLIMIT;
            } else {
                command = IEngine.OrderCommand.SELLLIMIT;
            }
        } else {
            if (firstPrice.doubleValue() > lastTick.getAsk()) {
                command = IEngine.OrderCommand.BUYSTOP;
            } else {
                command = IEngine.OrderCommand.SELLSTOP;
            }
        }

        // Pip distances become price distances here. Example: 10 pips times a pip value of 0.0001
        // gives a step of 0.0010.
        BigDecimal pipValue = BigDecimal.valueOf(instrument.getPipValue());
        BigDecimal priceStep = priceStepPips.multiply(pipValue);
        BigDecimal stopLossStep = stopLossPips != null ? stopLossPips.multiply(pipValue) : null;
        BigDecimal takeProfitStep = takeProfitPips != null ? takeProfitPips.multiply(pipValue) : null;
        BigDecimal stopLossFarthest = null;
        BigDecimal takeProfitFarthest = null;
        if (placeAllAtFarthest) {
            // set SL and TP for the farthest link
            if (command == IEngine.OrderCommand.BUYSTOP || command == IEngine.OrderCommand.SELLLIMIT) {
                // Example: first price 1.1000, step 0.0010 and 3 orders give 1.1020 as the highest
                // price. A long with 20 pips of stop loss then gets 1.0980 for every order.
                BigDecimal lastPrice = firstPrice.add(priceStep.multiply(BigDecimal.valueOf(ordersCount - 1)));
                if (stopLossStep != null) {
                    stopLossFarthest = command.isLong() ? firstPrice.subtract(stopLossStep) : lastPrice.add(stopLossStep);
                }
                if (takeProfitStep != null) {
                    takeProfitFarthest = command.isLong() ? lastPrice.add(takeProfitStep) : firstPrice.subtract(takeProfitStep);
                }
            } else {
                BigDecimal lastPrice = firstPrice.subtract(priceStep.multiply(BigDecimal.valueOf(ordersCount - 1)));
                if (stopLossStep != null) {
                    stopLossFarthest = command.isLong() ? lastPrice.subtract(stopLossStep) : firstPrice.add(stopLossStep);
                }
                if (takeProfitStep != null) {
                    takeProfitFarthest = command.isLong() ? firstPrice.add(takeProfitStep) : lastPrice.subtract(takeProfitStep);
                }
            }

            if (stopLossFarthest != null) {
                stopLossFarthest = stopLossFarthest.setScale(instrument.getPipScale() + 1, RoundingMode.HALF_EVEN);
            }
            if (takeProfitFarthest != null) {
                takeProfitFarthest = takeProfitFarthest.setScale(instrument.getPipScale() + 1, RoundingMode.HALF_EVEN);
            }
        }

        // Amounts are kept in units, not millions. Example: 0.01 million becomes 10000.
        BigDecimal curAmount = firstAmountMil.multiply(BigDecimal.valueOf(1_000_000));
        // The multiplied amount is tracked unrounded so rounding does not compound. Example: ratio
        // 1.618, increment 1000, start 10000: 16180 becomes 16000, then 26179.24 becomes 26000.
        // Multiplying the rounded 16000 would give 25888, which rounds to 25000.
        BigDecimal curUnadjustedAmount = curAmount;
        BigDecimal curPrice = firstPrice;
        for (int i = 0; i < ordersCount; i++) {
            // create order
            OrderData order = new OrderData();
            order.label = generateOrderLabel();
            order.orderCommand = command;
            order.amount = curAmount;
            order.price = curPrice;
            // Limit orders always carry zero slippage, whatever the slippage panel holds.
            if (limitOrders) {
                order.slippagePips = BigDecimal.ZERO;
            } else {
                order.slippagePips = slippagePips;
            }
            // With no time limit, goodTillTime keeps its default of 0.
            if (expirationTime != null) {
                order.goodTillTime = expirationTime;
            }
            // An empty comment leaves the field null instead of sending an empty string.
            if (!comments.isEmpty()) {
                order.comment = comments;
            }
            if (stopLossStep != null) {
                // In farthest mode every order shares one stop price. Otherwise each order gets
                // its own stop at a fixed distance from its own price.
                if (placeAllAtFarthest && stopLossFarthest != null) {
                    order.stopLossPrice = stopLossFarthest;
                } else {
                    order.stopLossPrice = command.isLong() ? curPrice.subtract(stopLossStep) : curPrice.add(stopLossStep);
                    order.stopLossPrice = order.stopLossPrice.setScale(instrument.getPipScale() + 1, RoundingMode.HALF_EVEN);
                }
            }
            if (takeProfitStep != null) {
                if (placeAllAtFarthest && takeProfitFarthest != null) {
                    order.takeProfitPrice = takeProfitFarthest;
                } else {
                    order.takeProfitPrice = command.isLong() ? curPrice.add(takeProfitStep) : curPrice.subtract(takeProfitStep);
                    order.takeProfitPrice = order.takeProfitPrice.setScale(instrument.getPipScale() + 1, RoundingMode.HALF_EVEN);
                }
            }

            orders.add(order);

            // calculate next values
            curUnadjustedAmount = curUnadjustedAmount.multiply(martingaleRatio);
            curAmount = adjustAmount(curUnadjustedAmount, instrument);
            // The price moves in the same direction chosen for the farthest levels above, so the
            // grid and its shared SL and TP agree.
            if (command == IEngine.OrderCommand.BUYSTOP || command == IEngine.OrderCommand.SELLLIMIT) {
                curPrice = curPrice.add(priceStep);
            } else {
                curPrice = curPrice.subtract(priceStep);
            }
            curPrice = curPrice.setScale(instrument.getPipScale() + 1, RoundingMode.HALF_EVEN);
        }

        return orders;
    }

    /**
     * Submits orders.<br>
     *
     * @param orders list of prepared orders
     */
    private void submitOrders(List<OrderData> orders) {
        // Checked again because this method can run later from an async callback.
        if (!mediator.getContext().isAutoTradingAllowed()) {
            return;
        }

        // The instrument is read on the Swing thread before the task starts, so every order in the
        // batch uses it.
        Instrument instrument = mediator.getInstrumentComboBox().getSelectedInstrument();
        executing = true;

        mediator.getContext().executeTask(() -> {
            try {
                for (OrderData order : orders) {
                    // Units go back to millions for the engine. Example: 16000 becomes 0.016.
                    double amountMil = order.amount.movePointLeft(6).doubleValue();
                    // Orders are sent one by one. An exception stops the loop, so orders after the
                    // failing one are not sent.
                    mediator.getContext().getEngine().submitOrder(
                        order.label,
                        instrument,
                        order.orderCommand,
                        amountMil,
                        order.price.doubleValue(),
                        order.slippagePips != null ? order.slippagePips.doubleValue() : Double.NaN,
                        order.stopLossPrice != null ? order.stopLossPrice.doubleValue() : 0,
                        order.takeProfitPrice != null ? order.takeProfitPrice.doubleValue() : 0,
                        order.goodTillTime,
                        order.comment);
                }
            } catch (Throwable th) {
                th.printStackTrace(mediator.getContext().getConsole().getErr());
            } finally{
            	// Cleared in finally so Submit works again after a failed batch.
            	executing = false;
            }

            return null;
        });
    }

    /**
     * Generates unique order label.<br>
     *
     * @return order label
     */
    private String generateOrderLabel() {
        // Appends base-36 text of random numbers below 100,000,000 until the label has at least 10
        // characters, then keeps the first 9. The result is 9 characters long, random but not
        // checked against existing labels.
        String label = ORDER_LABEL_PREFIX;
        while (label.length() < 10) {
            label += Integer.toString(random.nextInt(100_000_000), 36);
        }
        label = label.substring(0, 9);
        label = label.toLowerCase();
        return label;
    }

    /**
     * Ensures that amount to submit is valid.<br>
     *
     * @param amount amount to validate
     * @param instrument selected instrument
     * @return amount to submit
     */
    private BigDecimal adjustAmount(BigDecimal amount, Instrument instrument) {
        // Rounds down to a multiple of the increment, then raises the result to the minimum.
        // Example: increment 1000, minimum 1000: 16180 gives quotient 16 and remainder 180, so
        // 16000, and 500 gives 0 and is raised to 1000.
        BigDecimal minTradeAmount = BigDecimal.valueOf(instrument.getMinTradeAmount());
        BigDecimal tradeAmountIncrement = BigDecimal.valueOf(instrument.getTradeAmountIncrement());
        BigDecimal[] divAndMod = amount.divideAndRemainder(tradeAmountIncrement);
        if (divAndMod[1].compareTo(BigDecimal.ZERO) != 0) {
            amount = (divAndMod[0]).multiply(tradeAmountIncrement);
        }
        if (amount.compareTo(minTradeAmount) < 0) {
            amount = minTradeAmount;
        }
        return amount;
    }

    /**
     * Returns Max Profit and Max Loss labels.<br>
     *
     * @param orders list of prepared orders
     * @return array with Max Profit and Max Loss labels
     */
    private String[] getEstimatedProfitLossLabels(List<OrderData> orders) {
        Instrument instrument = mediator.getInstrumentComboBox().getSelectedInstrument();
        // Sums start as null instead of zero, so orders without a take profit or stop loss give an
        // empty label, not a zero amount.
        BigDecimal sumProfit = null;
        BigDecimal sumLoss = null;
        for (OrderData order : orders) {
            BigDecimal[] profitLoss = calculateProfitLoss(order, instrument);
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
            profitLabel = formatProfitLoss(sumProfit, instrument);
        }
        if (sumLoss != null) {
            lossLabel = formatProfitLoss(sumLoss, instrument);
        }

        return new String[] {profitLabel, lossLabel};
    }

    /**
     * Calculates possible profit/loss.<br>
     *
     * @param order order
     * @param instrument selected instrument
     * @return BigDecimal[4] BigDecimal[]{profit, loss, profitPips, lossPips}
     */
    private BigDecimal[] calculateProfitLoss(OrderData order, Instrument instrument) {
        BigDecimal profit = null;
        BigDecimal profitPips = null;
        BigDecimal loss = null;
        BigDecimal lossPips = null;
        if (order.takeProfitPrice != null) {
            // Profit is the absolute price distance times the amount times the instrument's amount
            // per contract. Loss is negated, so it is always zero or below.
            profit = order.price.subtract(order.takeProfitPrice).abs().multiply(order.amount).multiply(BigDecimal.valueOf(instrument.getAmountPerContract()));
            // Example: price 1.1000, take profit 1.1020, pip value 0.0001: 0.0020 divided by
            // 0.0001 gives 20, shown as 20.0.
            profitPips = order.price.subtract(order.takeProfitPrice).abs().divide(BigDecimal.valueOf(instrument.getPipValue()), RoundingMode.HALF_EVEN).setScale(1, RoundingMode.HALF_EVEN);
        }
        if (order.stopLossPrice != null) {
            loss = order.price.subtract(order.stopLossPrice).abs().negate().multiply(order.amount).multiply(BigDecimal.valueOf(instrument.getAmountPerContract()));
            lossPips = order.price.subtract(order.stopLossPrice).abs().negate().divide(BigDecimal.valueOf(instrument.getPipValue()), RoundingMode.HALF_EVEN).setScale(1, RoundingMode.HALF_EVEN);
        }
        return new BigDecimal[] {profit, loss, profitPips, lossPips};
    }

    /**
     * Formats profit/loss for visual presentation.<br>
     *
     * @param profitLoss profit/loss
     * @param instrument selected instrument
     * @return formatted profit/loss
     */
    private String formatProfitLoss(BigDecimal profitLoss, Instrument instrument) {
        ICurrency accountCurrency = mediator.getContext().getAccount().getAccountCurrency();
        int scale = 2;

        // Raw profit is in the instrument's secondary currency. It is converted only when that
        // differs from the account currency, and a failed conversion returns an empty label.
        if (!instrument.getSecondaryJFCurrency().equals(accountCurrency)) {
            profitLoss = mediator.getContext().getUtils().convertProfitLoss(profitLoss, instrument.getSecondaryJFCurrency(), accountCurrency, scale);
            if (profitLoss == null) {
                return "";
            }
        }
        DecimalFormat decimalFormat = mediator.getContext().getUtils().getLocalizedDecimalFormat();
        // Fixed at exactly two decimals, so 12.5 shows as 12.50 in the localized format.
        decimalFormat.setMaximumFractionDigits(scale);
        decimalFormat.setMinimumFractionDigits(scale);
        return accountCurrency + " " + decimalFormat.format(profitLoss.doubleValue());
    }

    /**
     * Formats profit/loss in pips for visual presentation.<br>
     *
     * @param profitLoss profit/loss in pips
     * @return formatted profit/loss in pips
     */
    private String formatProfitLossPips(BigDecimal profitLoss) {
        return profitLoss.toPlainString() + " " + TEXT_PIPS;
    }

    /**
     * Removes obsolete and draws new visual lines.<br>
     *
     * @param orders list of prepared orders
     */
    private void drawLines(List<OrderData> orders) {
        // First removes lines that the new set no longer covers, using the snapshot of the
        // previous draw, then records a new snapshot and creates or moves the remaining lines.
        int ordersCount = orders.size();
        Instrument instrument = mediator.getInstrumentComboBox().getSelectedInstrument();
        boolean isLimit = mediator.getLimitOrdersRadioButton().getComponent().isSelected();
        boolean slVisible = mediator.getStopLossCheckBox().getComponent().isSelected();
        boolean tpVisible = mediator.getTakeProfitCheckBox().getComponent().isSelected();
        boolean placeAllAtFarthest = mediator.getPlaceAllAtFarthestCheckBox().getComponent().isSelected();

        // handle removing obsolete lines
        if (lastInstrument != null) {
            // For the same instrument, entry, SL and TP lines at indices beyond the new order
            // count are deleted. For another instrument, every old line is removed.
            if (lastInstrument == instrument) {
                for (int i = lastOrdersCount - 1; i >= ordersCount; i--) {
                    removeLine(ORDER_ENTRY_LINE + "_" + i + "_" + lastInstrument);
                    if (lastSLVisible) {
                        removeLine(ORDER_STOP_LOSS_LINE + "_" + i + "_" + lastInstrument);
                    }
                    if (lastTPVisible) {
                        removeLine(ORDER_TAKE_PROFIT_LINE + "_" + i + "_" + lastInstrument);
                    }
                }
                // SL or TP lines are dropped for every remaining index once their checkbox is
                // unchecked.
                if (lastSLVisible && !slVisible) {
                    for (int i = ordersCount - 1; i >= 0; i--) {
                        removeLine(ORDER_STOP_LOSS_LINE + "_" + i + "_" + lastInstrument);
                    }
                }
                if (lastTPVisible && !tpVisible) {
                    for (int i = ordersCount - 1; i >= 0; i--) {
                        removeLine(ORDER_TAKE_PROFIT_LINE + "_" + i + "_" + lastInstrument);
                    }
                }
                // In farthest mode only the last order shows SL and TP lines, so the lines at
                // every lower index left from a per-order draw are deleted.
                if ((lastSLVisible || lastTPVisible) && (slVisible || tpVisible) && placeAllAtFarthest) {
                    for (int i = ordersCount - 2; i >= 0; i--) {
                        if (lastSLVisible && slVisible) {
                            removeLine(ORDER_STOP_LOSS_LINE + "_" + i + "_" + lastInstrument);
                        }
                        if (lastTPVisible && tpVisible) {
                            removeLine(ORDER_TAKE_PROFIT_LINE + "_" + i + "_" + lastInstrument);
                        }
                    }
                }
            } else {
                removeAllLines();
            }
        }
        // The snapshot is updated before drawing, so a later removal targets exactly the names
        // created below.
        lastOrdersCount = ordersCount;
        lastInstrument = instrument;
        lastSLVisible = slVisible;
        lastTPVisible = tpVisible;

        // calculate SL and TP base levels
        double firstPrice = Double.NaN;
        double allSLBasePrice = Double.NaN;
        double allTPBasePrice = Double.NaN;
        if (!orders.isEmpty()) {
            OrderData firstOrder = orders.get(0);
            firstPrice = firstOrder.price.doubleValue();
            // The base prices for shared SL and TP drags are the grid ends. SL uses the low end
            // for longs and the high end for shorts, and TP uses the other end.
            if (placeAllAtFarthest) {
                OrderData lastOrder = orders.get(ordersCount - 1);
                double lastPrice = lastOrder.price.doubleValue();
                IEngine.OrderCommand orderCommand = firstOrder.orderCommand;
                if (lastPrice > firstPrice) {
                    allSLBasePrice = orderCommand.isLong() ? firstPrice : lastPrice;
                    allTPBasePrice = orderCommand.isLong() ? lastPrice : firstPrice;
                } else {
                    allSLBasePrice = orderCommand.isLong() ? lastPrice : firstPrice;
                    allTPBasePrice = orderCommand.isLong() ? firstPrice : lastPrice;
                }
            }
        }

        String[] profitLossLabels = null;
        // In farthest mode the SL and TP lines show the total across all orders instead of
        // per-order figures.
        if (placeAllAtFarthest) {
            profitLossLabels = getEstimatedProfitLossLabels(orders);
        }

        // handle draw new lines
        for (int i = 0; i < ordersCount; i++) {
            OrderData order = orders.get(i);
            boolean isLong = order.orderCommand.isLong();
            // Slippage is converted from pips to a price distance. Zero or missing slippage passes
            // NaN instead of a zero distance.
            double slippage = order.slippagePips != null && order.slippagePips.signum() != 0
                ? order.slippagePips.multiply(BigDecimal.valueOf(instrument.getPipValue())).doubleValue() : Double.NaN;

            String objectName = ORDER_ENTRY_LINE + "_" + i + "_" + instrument;
            String amount = mediator.getContext().getUtils().getFormattedAmount(order.amount, instrument);
            drawLine(objectName, ENTRY_TYPE,
                    isLong
                    ? isLimit ? IChartTheme.ColoredElement.ORDER_BUY_LIMIT : IChartTheme.ColoredElement.ORDER_BUY_STOP
                    : isLimit ? IChartTheme.ColoredElement.ORDER_SELL_LIMIT : IChartTheme.ColoredElement.ORDER_SELL_STOP,
                    isLong,
                    order.price.doubleValue(),
                    slippage,
                    getValueChangeable(i, ENTRY_TYPE, firstPrice),
                    amount,
                    isLimit ? TEXT_LIMIT : TEXT_STOP);
            BigDecimal[] profitLoss = null;
            if (!placeAllAtFarthest) {
                profitLoss = calculateProfitLoss(order, instrument);
            }
            if (order.stopLossPrice != null) {
                objectName = ORDER_STOP_LOSS_LINE + "_" + i + "_" + instrument;
                IChartTheme.ColoredElement coloredElement = isLong ? IChartTheme.ColoredElement.ORDER_BUY_STOP_LOSS : IChartTheme.ColoredElement.ORDER_SELL_STOP_LOSS;
                if (placeAllAtFarthest) {
                    if (i == ordersCount - 1) {
                        // Only the last order's line is drawn in farthest mode. Its drag handler
                        // uses the shared base, so dragging it changes the SL pips for the whole
                        // grid.
                        drawLine(objectName, SL_TYPE, coloredElement,
                                isLong, order.stopLossPrice.doubleValue(), Double.NaN, getValueChangeable(i, SL_TYPE, allSLBasePrice),
                                profitLossLabels[1]);
                    }
                } else {
                    // Per-order lines show distance in pips and the money amount, with their base
                    // set to the order's own price.
                    drawLine(objectName, SL_TYPE, coloredElement,
                            isLong, order.stopLossPrice.doubleValue(), Double.NaN, getValueChangeable(i, SL_TYPE, order.price.doubleValue()),
                            formatProfitLossPips(profitLoss[3]), formatProfitLoss(profitLoss[1], instrument));
                }
            }
            if (order.takeProfitPrice != null) {
                objectName = ORDER_TAKE_PROFIT_LINE + "_" + i + "_" + instrument;
                IChartTheme.ColoredElement coloredElement = isLong ? IChartTheme.ColoredElement.ORDER_BUY_TAKE_PROFIT : IChartTheme.ColoredElement.ORDER_SELL_TAKE_PROFIT;
                if (placeAllAtFarthest) {
                    if (i == ordersCount - 1) {
                        drawLine(objectName, TP_TYPE, coloredElement,
                                isLong, order.takeProfitPrice.doubleValue(), Double.NaN, getValueChangeable(i, TP_TYPE, allTPBasePrice),
                                profitLossLabels[0]);
                    }
                } else {
                    drawLine(objectName, TP_TYPE, coloredElement,
                            isLong, order.takeProfitPrice.doubleValue(), Double.NaN, getValueChangeable(i, TP_TYPE, order.price.doubleValue()),
                            formatProfitLossPips(profitLoss[2]), formatProfitLoss(profitLoss[0], instrument));
                }
            }
        }
    }

    /**
     * Draws certain line.<br>
     *
     * @param objectName name of the object
     * @param type type of the object
     * @param coloredElement colored element
     * @param isLong direction
     * @param price new price
     * @param slippage slippage or NaN
     * @param valueChangeable changeable value descriptor
     * @param info labels to show
     */
    private void drawLine(String objectName, int type, IChartTheme.ColoredElement coloredElement, boolean isLong, double price, double slippage,
            ValueChangeable valueChangeable, String... info) {
        Instrument instrument = mediator.getInstrumentComboBox().getSelectedInstrument();
        // Only charts of the selected instrument receive lines. An existing line is moved, and a
        // missing one is created with a drag listener.
        Set<IChart> charts = mediator.getContext().getCharts(instrument);
        // Collects only lines created in this call. Each new listener captures the list to keep
        // the same line in step across charts while dragging.
        List<IChartObject> chartObjects = new ArrayList<>();
        for (IChart chart : charts) {
            IChartTheme theme = chart.getTheme();
            Color color = theme.getColor(coloredElement);
            Color foregroundColor = theme.getColor(IChartTheme.ColoredElement.AXIS_LABEL_FOREGROUND);
            Color backgroundColor = theme.getColor(IChartTheme.ColoredElement.BACKGROUND);
            IOrderLineChartObject hLine = (IOrderLineChartObject)chart.get(objectName);
            if (hLine == null) {
                if (type == ENTRY_TYPE) {
                    hLine = chart.getChartObjectFactory().createEntryOrderLine(objectName, price);
                } else if (type == SL_TYPE) {
                    hLine = chart.getChartObjectFactory().createStopLossLine(objectName, price);
                } else if (type == TP_TYPE) {
                    hLine = chart.getChartObjectFactory().createTakeProfitLine(objectName, price);
                } else {
                    continue;
                }
                hLine.setChartObjectListener(new ChartObjectAdapter() {
                    @Override
                    public void moved(ChartObjectEvent e) {
                        double price;
                        if (valueChangeable != null) {
                            // The handler turns the raw drag into an allowed price and updates the
                            // matching spinner. Without a handler the dragged price is used as is.
                            price = valueChangeable.setNewValue(e.getOldDouble(), e.getNewDouble());
                        } else {
                            price = e.getNewDouble();
                        }
                        price = round(price, instrument.getPipScale() + 1);
                        // Writing back the rounded value snaps the dragged line itself to the
                        // allowed price.
                        e.setNewDouble(price); // adjust price of incoming event to the rounded value
                        for (IChartObject chartObject : chartObjects) {
                            chartObject.move(0, price);
                        }
                        charts.forEach(IChart::repaint);
                    }

                    @Override
                    public void deleted(ChartObjectEvent e) {
                        // Cancelling keeps the user from deleting lines by hand. Only removeLine
                        // deletes them.
                        e.cancel();
                    }
                });
                chart.add(hLine);
                chartObjects.add(hLine);
            } else {
                hLine.move(0, price);
            }
            // Direction and slippage are refreshed on every draw, because moving the grid can
            // change buy or sell.
            if (type == ENTRY_TYPE) {
                ((IEntryOrderChartObject)hLine).setLong(isLong);
                ((IEntryOrderChartObject)hLine).setSlippage(slippage);
            }
            hLine.setColor(color);
            hLine.setForegroundColor(foregroundColor);
            hLine.setBackgroundColor(backgroundColor);
            hLine.setInfo(info);
        }
    }

    /**
     * Removes all visual lines.<br>
     */
    private void removeAllLines() {
        // With no snapshot there is nothing drawn, so a second call returns at once.
        if (lastInstrument == null) {
            return;
        }

        for (int i = lastOrdersCount - 1; i >= 0; i--) {
            removeLine(ORDER_ENTRY_LINE + "_" + i + "_" + lastInstrument);
            if (lastSLVisible) {
                removeLine(ORDER_STOP_LOSS_LINE + "_" + i + "_" + lastInstrument);
            }
            if (lastTPVisible) {
                removeLine(ORDER_TAKE_PROFIT_LINE + "_" + i + "_" + lastInstrument);
            }
        }
        // The snapshot is reset so drawLines treats the next draw as starting from empty charts.
        lastOrdersCount = 0;
        lastInstrument = null;
        lastSLVisible = false;
        lastTPVisible = false;
    }

    /**
     * Removes visual line.<br>
     *
     * @param objectName name of the object
     */
    private void removeLine(String objectName) {
        // Searches every chart, not only the selected instrument's, since the name already
        // includes the instrument.
        Set<IChart> charts = mediator.getContext().getCharts();
        for (IChart chart : charts) {
            IChartObject chartObject = chart.get(objectName);
            if (chartObject != null) {
                // The listener is detached first, since the listener installed by drawLine cancels
                // deleted events.
                chartObject.setChartObjectListener(null);
                chart.remove(chartObject);
            }
        }
    }

    /**
     * Getter for ValueChangeable by given parameters.<br>
     *
     * @param orderNumber 0-based sequential order number
     * @param type type of the object
     * @param baseValue base value for relative calculations
     * @return ValueChangeable by given parameters
     */
    private ValueChangeable getValueChangeable(int orderNumber, int type, double baseValue) {
        // A handler is created once per order number and type and reused afterwards.
        if (valueChangeable[orderNumber][type] == null) {
            ValueChangeable changeable = null;
            switch (type) {
                case ENTRY_TYPE:
                    // Inside these classes baseValue and orderNumber name the inherited fields, so
                    // each drag uses the base stored by the latest draw.
                    changeable = new ValueChangeable(orderNumber) {
                        double setNewValue(double oldValue, double newValue) {
                            Instrument instrument = mediator.getInstrumentComboBox().getSelectedInstrument();
                            BigDecimal pipValue = BigDecimal.valueOf(instrument.getPipValue());
                            // The first order's price is the base of the whole grid, so dragging
                            // it moves the first price spinner and leaves the step unchanged.
                            if (orderNumber == 0) {
                                mediator.getFirstOrderPriceSpinner().setValue(BigDecimal.valueOf(newValue).setScale(instrument.getPipScale() + 1, RoundingMode.HALF_EVEN));
                            } else {
                                // Derives a new step in pips. Example: base 1.1000, order 2
                                // dragged to 1.0960, pip value 0.0001: the move of -0.0040 divided
                                // by 2 is -0.0020, giving -20.0 pips.
                                BigDecimal newStepInPoints = BigDecimal.valueOf(newValue).subtract(BigDecimal.valueOf(baseValue)).divide(BigDecimal.valueOf(orderNumber), RoundingMode.HALF_EVEN).divide(pipValue, RoundingMode.HALF_EVEN).setScale(1, RoundingMode.HALF_EVEN);
                                int oldSignum = BigDecimal.valueOf(oldValue).subtract(BigDecimal.valueOf(baseValue)).signum();
                                // A step that changes sign or drops below 0.1 pips snaps to 0.1
                                // pips on the old side, so orders never cross or overlap the first
                                // order.
                                if (newStepInPoints.signum() != oldSignum || newStepInPoints.abs().compareTo(MIN_PRICE_STEP) < 0) {
                                    newStepInPoints = oldSignum < 0 ? MIN_PRICE_STEP.negate() : MIN_PRICE_STEP;
                                }
                                mediator.getPriceStepSpinner().setValue(newStepInPoints.abs());
                                // Example continued: the spinner gets 20.0, and the line returns
                                // to 1.1000 minus 20.0 times 0.0001 times 2, which is 1.0960.
                                return BigDecimal.valueOf(baseValue).add(newStepInPoints.multiply(pipValue).multiply(BigDecimal.valueOf(orderNumber))).doubleValue();
                            }
                            return newValue;
                        }
                    };
                    break;
                case SL_TYPE:
                    changeable = new ValueChangeable(orderNumber) {
                        double setNewValue(double oldValue, double newValue) {
                            Instrument instrument = mediator.getInstrumentComboBox().getSelectedInstrument();
                            BigDecimal pipValue = BigDecimal.valueOf(instrument.getPipValue());

                            // Distance in pips from the base price. Example: base 1.1000, dragged
                            // to 1.0980: -0.0020 divided by 0.0001 gives -20.0, and the spinner
                            // gets 20.0.
                            BigDecimal newSLInPoints = BigDecimal.valueOf(newValue).subtract(BigDecimal.valueOf(baseValue)).divide(pipValue, RoundingMode.HALF_EVEN).setScale(1, RoundingMode.HALF_EVEN);
                            int oldSignum = BigDecimal.valueOf(oldValue).subtract(BigDecimal.valueOf(baseValue)).signum();
                            // The stop loss cannot cross to the other side of its base price or
                            // come closer than 0.1 pips.
                            if (newSLInPoints.signum() != oldSignum || newSLInPoints.abs().compareTo(MIN_PRICE_STEP) < 0) {
                                newSLInPoints = oldSignum < 0 ? MIN_PRICE_STEP.negate() : MIN_PRICE_STEP;
                            }
                            mediator.getStopLossSpinner().setValue(newSLInPoints.abs());
                            return BigDecimal.valueOf(baseValue).add(newSLInPoints.multiply(pipValue)).doubleValue();
                        }
                    };
                    break;
                case TP_TYPE:
                    changeable = new ValueChangeable(orderNumber) {
                        double setNewValue(double oldValue, double newValue) {
                            Instrument instrument = mediator.getInstrumentComboBox().getSelectedInstrument();
                            BigDecimal pipValue = BigDecimal.valueOf(instrument.getPipValue());

                            // The same rules as the stop loss apply here, measured from the TP
                            // base price.
                            BigDecimal newTPInPoints = BigDecimal.valueOf(newValue).subtract(BigDecimal.valueOf(baseValue)).divide(pipValue, RoundingMode.HALF_EVEN).setScale(1, RoundingMode.HALF_EVEN);
                            int oldSignum = BigDecimal.valueOf(oldValue).subtract(BigDecimal.valueOf(baseValue)).signum();
                            if (newTPInPoints.signum() != oldSignum || newTPInPoints.abs().compareTo(MIN_PRICE_STEP) < 0) {
                                newTPInPoints = oldSignum < 0 ? MIN_PRICE_STEP.negate() : MIN_PRICE_STEP;
                            }
                            mediator.getTakeProfitSpinner().setValue(newTPInPoints.abs());
                            return BigDecimal.valueOf(baseValue).add(newTPInPoints.multiply(pipValue)).doubleValue();
                        }
                    };
                    break;
                default:
                    break; // nop
            }
            valueChangeable[orderNumber][type] = changeable;
        }
        // The base is refreshed on every call because the order's price or the grid ends move
        // whenever parameters change.
        valueChangeable[orderNumber][type].baseValue = baseValue;
        return valueChangeable[orderNumber][type];
    }

    /**
     * Rounds value to the specific scale.<br>
     *
     * @param value value to round
     * @param scale scale to round
     * @return rounded value
     */
    private double round(double value, int scale) {
        // NaN passes through unchanged, because BigDecimal.valueOf would throw on it.
        if (Double.isNaN(value)) {
            return value;
        }
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_EVEN).doubleValue();
    }

    /**
     * Inner class to keep order data in one place.<br>
     */
    private static class OrderData {
        /**
         * A plain holder between prepareOrders and the engine call, drawing and estimates. Prices
         * and amounts stay BigDecimal until submission.
         */
        String label;
        IEngine.OrderCommand orderCommand;
        BigDecimal amount;
        BigDecimal price;
        BigDecimal slippagePips;
        BigDecimal stopLossPrice;
        BigDecimal takeProfitPrice;
        long goodTillTime;
        String comment;
    }

    /**
     * Inner strategy class to handle changing of certain values.<br>
     */
    private static abstract class ValueChangeable {
        /**
         * Fixed at creation. It matches the handler's row in valueChangeable.
         */
        final int orderNumber;
        /**
         * Price that drag distances are measured from. getValueChangeable updates it on every
         * draw.
         */
        double baseValue;
        ValueChangeable(int orderNumber) {
            this.orderNumber = orderNumber;
        }
        /**
         * Calculate and set new value for certain price to change.<br>
         * @return the new value
         */
        abstract double setNewValue(double oldValue, double newValue);
    }
}
