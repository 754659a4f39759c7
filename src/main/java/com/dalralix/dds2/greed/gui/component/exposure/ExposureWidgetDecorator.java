/*
 * Drives a three-level exposure pie chart (currencies, instruments, positions) for the widgets
 * held by a mediator. decorate() stores the mediator, wires toolbar, breadcrumb and chart
 * listeners, then subscribes to lot-unit, order-update, localization and account-info events.
 * Every navigation step or relevant event ends in loadData(), which cancels the running
 * SwingWorker and starts one for the current level. The worker aggregates a copied snapshot of
 * open positions off the calling thread, and its done() updates the total label, the breadcrumb
 * tree and the chart. The filters, the last chart list, the last position snapshot and
 * totalExposure are fields shared between these steps, with totalExposure guarded by lock, and
 * dispose() cancels the worker and removes the subscriptions.
 */
package com.dalralix.dds2.greed.gui.component.exposure;

import com.dalralix.api.ICurrency;
import com.dalralix.api.Instrument;
import com.dalralix.api.JFCurrency;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.component.exposure.balance.BalancePieChartInstrumentsData;
import com.dalralix.dds2.greed.gui.component.exposure.balance.BalancePieChartPositionsData;
import com.dalralix.dds2.greed.model.AccountInfoListener;
import com.dalralix.dds2.greed.model.AccountStatement;
import com.dalralix.dds2.greed.service.account.IAccountInfoMessageManager;
import com.dalralix.dds2.greed.service.handler.amount.ILotAmountUnitsController;
import com.dalralix.dds2.greed.service.handler.amount.ILotAmountUnitsListener;
import com.dalralix.dds2.greed.service.order.update.ClientOrderUpdateEvent;
import com.dalralix.dds2.greed.service.order.update.IClientOrderUpdateListener;
import com.dalralix.dds2.greed.service.order.update.IClientOrderUpdateManager;
import com.dalralix.dds2.greed.util.CurrencyConverter;
import com.dalralix.dds2.greed.util.ObjectUtils;
import com.dalralix.dds3.transport.msg.acc.AccountInfoMessage;
import com.dalralix.dds3.transport.msg.types.PositionSide;
import com.dalralix.transport.common.model.type.Position;
import com.dalralix.ui.components.piechart.IPieChartData;
import com.dalralix.ui.components.piechart.IPieChartPanelListener;
import com.dalralix.ui.components.piechart.PieChartValuesMode;
import com.dalralix.ui.components.textfield.QuickSearchTextField;
import com.dalralix.ui.l10n.ILocalizable;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.l10n.format.JLocalizableNumberFormatManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;

import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The same instance serves as lot-unit, localization, order-update and account-info listener. Most
 * methods dereference mediator, so decorate() must run before any of them.
 */
class ExposureWidgetDecorator implements ILotAmountUnitsListener,
        ILocalizable, IClientOrderUpdateListener, AccountInfoListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(ExposureWidgetDecorator.class);

    /**
     * Guards totalExposure, which doInBackground writes on a worker thread and done() reads while
     * setting the label, so both sides synchronize on this object.
     */
    private final Object lock = new Object();

    private ExposureWidgetMediator mediator;

    /**
     * Set while done() moves the breadcrumb bar itself, so the location listener skips those moves
     * instead of treating them as user navigation and starting another load.
     */
    private boolean ignoreBreadscrumbBar;
    /**
     * Raised by a loader when its position snapshot differs from lastBreadscrumbData; done() then
     * rebuilds the breadcrumb tree, and updateBreadscrumbBarRoot lowers it again.
     */
    private boolean updateBreadscrumbBar;

    /**
     * Written by the balance button's listener and read inside doInBackground on a worker thread,
     * hence volatile; when true each level adds the account's base equity as an extra slice.
     */
    private volatile boolean includeBalance;

    /**
     * At the instruments level, the text an instrument name must contain to be shown; null shows
     * all. The same value also restricts the total exposure to legs in that one currency.
     */
    protected String instrumentFilter;
    /**
     * At the positions level, the exact instrument name whose positions are shown; null shows
     * positions of every instrument.
     */
    protected String positionsFilter;
    /**
     * Raw list last handed to the pie chart; each new result is compared with it so an unchanged
     * chart is not reset, and lotAmountUnitsChanged and localize walk it to refresh slice text.
     */
    protected List lastData = null;
    /**
     * Copy of the positions the breadcrumb tree was last built from; null until the first load and
     * again after dispose.
     */
    protected List<Position> lastBreadscrumbData = null;
    /**
     * Sum shown in the total label, written only by a worker that was not cancelled and read by
     * that worker's done().
     */
    protected BigDecimal totalExposure = null;

    /**
     * The load currently in flight, or null; each loader replaces it, and done() compares against
     * it to drop results of superseded workers.
     */
    private SwingWorker<?, ?> dataLoadingTask = null;

    /**
     * Orders breadcrumb siblings by plain, case-sensitive String comparison of their names, so for
     * example "EUR/USD" sorts before "GBP/USD".
     */
    private final Comparator<ExposureBreadscrumbBarBean> breadscrumbBarComparator = new Comparator<ExposureBreadscrumbBarBean>() {
        @Override
        public int compare(ExposureBreadscrumbBarBean o1, ExposureBreadscrumbBarBean o2) {
            return o1.getName().compareTo(o2.getName());
        }
    };

    /**
     * The mediator is stored first because every decorate step and every subscribed callback
     * reaches the widgets through it, and subscribing last means no event arrives before the
     * listeners are in place. No data is loaded here.
     */
    public void decorate(ExposureWidgetMediator mediator) {
        this.mediator = mediator;

        decorateToolbar();
        decorateContent();
        subscribe();
    }

    /**
     * Connects the quick-search field, navigation buttons, breadcrumb bar and the percentage and
     * balance toggles to the chart and to the level logic shared with chart clicks.
     */
    private void decorateToolbar() {
        final QuickSearchTextField quickSearchTextField = mediator.getQuickSearchTextField();
        // Both inserts and removals push the full current text to the chart's filter;
        // changedUpdate reports attribute changes rather than text changes, so it stays empty.
        quickSearchTextField.getDocument()
                .addDocumentListener(new DocumentListener() {
                    @Override
                    public void insertUpdate(DocumentEvent e) {
                        mediator.getPieChartPanel().setFilter(quickSearchTextField.getText());
                    }

                    @Override
                    public void removeUpdate(DocumentEvent e) {
                        mediator.getPieChartPanel().setFilter(quickSearchTextField.getText());
                    }

                    @Override
                    public void changedUpdate(DocumentEvent e) {
                    }
                });

        mediator.getBackButton().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                levelBack();
            }
        });

        mediator.getForwardButton().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                levelForward();
            }
        });

        // Reacts to the user choosing a breadcrumb node: the node's level becomes the chart level
        // and its name becomes the filter for that level, unless it is the catch-all node, which
        // clears the filter. Choosing a currencies-level node keeps both filters as they are.
        mediator.getBreadcrumbBar().addPropertyChangeListener("breadscrumbbar.location", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Moves made by done() are skipped; otherwise each refresh of the bar would itself
                // trigger another load.
                if (ignoreBreadscrumbBar) {
                    return;
                }

                ExposureBreadscrumbBarBean shownLocation = mediator.getBreadcrumbBar().getShownLocation();
                ExposureChartLevel level = shownLocation.getLevel();

                switch (level) {
                    case CURRENCIES:
                        setExposureLevel(ExposureChartLevel.CURRENCIES);
                        loadData();
                        break;
                    case INSTRUMENTS:
                        setExposureLevel(ExposureChartLevel.INSTRUMENTS);

                        // The catch-all node is recognised by its key; choosing node "EUR" instead
                        // sets instrumentFilter to "EUR", so only instruments whose names contain
                        // EUR are shown.
                        if (!"exposure.panel.breadscrumb.all.instruments".equals(shownLocation.getName())) {
                            instrumentFilter = shownLocation.getName();
                        } else {
                            instrumentFilter = null;
                        }

                        loadData();
                        break;
                    case POSITIONS:
                        setExposureLevel(ExposureChartLevel.POSITIONS);

                        if (!"exposure.panel.breadscrumb.all.positions".equals(shownLocation.getName())) {
                            positionsFilter = shownLocation.getName();
                        } else {
                            positionsFilter = null;
                        }

                        loadData();
                        break;
                }
            }
        });

        // A press on the bar gives it keyboard focus when it accepts focus.
        mediator.getBreadcrumbBar().addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (mediator.getBreadcrumbBar().isFocusable()) {
                    mediator.getBreadcrumbBar().requestFocus();
                }
            }
        });

        // Only changes how slices are labelled; values are unchanged, so nothing is reloaded.
        mediator.getPercentageButton().addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                mediator.getPieChartPanel().setValuesMode(
                        mediator.getPercentageButton().isSelected() ? PieChartValuesMode.PERCENTAGE : PieChartValuesMode.VALUES);
            }
        });

        // Balance is part of the computed slices and the total, so toggling it forces a full
        // reload.
        mediator.getBalanceButton().addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                includeBalance = mediator.getBalanceButton().isSelected();
                loadData();
            }
        });
    }

    /**
     * Steps one level up and keeps the existing filters, so going back from positions still shows
     * the previously chosen currency's instruments; at the currencies level it does nothing.
     */
    private void levelBack() {
        switch (mediator.getExposureLevel()) {
            case INSTRUMENTS:
                setExposureLevel(ExposureChartLevel.CURRENCIES);
                loadData();
                break;
            case POSITIONS:
                setExposureLevel(ExposureChartLevel.INSTRUMENTS);
                loadData();
                break;
        }
    }

    /**
     * Steps one level down. From currencies it clears instrumentFilter and shows all instruments.
     * From instruments it only moves the breadcrumb bar to a child node and leaves the level
     * change and reload to the breadcrumb location listener, which is active because
     * ignoreBreadscrumbBar is false here. From positions it does nothing.
     */
    private void levelForward() {
        switch (mediator.getExposureLevel()) {
            case CURRENCIES:
                instrumentFilter = null;
                setExposureLevel(ExposureChartLevel.INSTRUMENTS);
                loadData();
                break;
            case INSTRUMENTS:
                if (instrumentFilter != null) {
                    // Children of a currency node are the catch-all positions node followed by its
                    // sorted instruments, so exactly two children means a single instrument, which
                    // is chosen directly; a node "JPY" holding only USD/JPY jumps straight to
                    // USD/JPY.
                    if (mediator.getBreadcrumbBar().getShownLocation().getChildren().size() == 2) {
                        mediator.getBreadcrumbBar().setShownLocation(mediator.getBreadcrumbBar().getShownLocation().getChildren().get(1));
                    } else {
                        mediator.getBreadcrumbBar().setShownLocation(mediator.getBreadcrumbBar().getShownLocation().getChildren().get(0));
                    }
                } else {
                    // Index 0 of every instruments-level node built by updateBreadscrumbBarRoot is
                    // the catch-all positions node.
                    mediator.getBreadcrumbBar().setShownLocation(mediator.getBreadcrumbBar().getShownLocation().getChildren().get(0));
                }

                break;
        }
    }

    /**
     * Hover only highlights a slice; presses navigate. Button IDs 3 and 4 go back, 5 goes forward
     * and 1 drills into the clicked slice, while a press with ID 1 that hits no slice (null value)
     * does nothing.
     */
    private void decorateContent() {
        mediator.getPieChartPanel().setPieChartPanelListener(new IPieChartPanelListener() {
            @Override
            public void onMouseHover(IPieChartData value) {
                mediator.getPieChartPanel().setSelectedItem(value);
            }

            @Override
            public void onMousePressed(IPieChartData value, int buttonID) {
                if (mediator.getPieChartPanel().isFocusable()) {
                    mediator.getPieChartPanel().requestFocus();
                }

                if (buttonID == 3 || buttonID == 4) {
                    levelBack();
                } else if (buttonID == 5) {
                    levelForward();
                } else if (buttonID == 1) {
                    if (value != null) {
                        switch (mediator.getExposureLevel()) {
                            case CURRENCIES:
                                // Clears any selected position before leaving the currencies
                                // level; the balance slice shows all instruments, and any other
                                // slice filters instruments by its name, so a click on "EUR" shows
                                // only instruments containing EUR.
                                mediator.getWidget().setSelectedID(null);

                                if (value.getID().equals("exposure.panel.balance.chunk")) {
                                    instrumentFilter = null;
                                } else {
                                    instrumentFilter = value.getName();
                                }

                                setExposureLevel(ExposureChartLevel.INSTRUMENTS);
                                loadData();
                                break;
                            case INSTRUMENTS:
                                mediator.getWidget().setSelectedID(null);

                                // The balance slice again clears the filter; an instrument slice
                                // becomes the exact positionsFilter, while instrumentFilter is
                                // left as it was.
                                if (value.getID().equals("exposure.panel.balance.chunk")) {
                                    positionsFilter = null;
                                } else {
                                    positionsFilter = value.getName();
                                }

                                setExposureLevel(ExposureChartLevel.POSITIONS);
                                loadData();
                                break;
                            case POSITIONS:
                                // At the deepest level the balance slice has nothing to select, so
                                // the press is ignored; for any other slice its ID becomes the
                                // widget's selected ID and a widget-changed event is fired.
                                if (value.getID().equals("exposure.panel.balance.chunk")) {
                                    return;
                                }

                                mediator.getWidget().setSelectedID(value.getID());
                                GreedContext.getWidgetEventManager().fireWidgetChangedEvent(
                                        mediator.getWidget()
                                );
                                break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Each of the four registrations here has a matching removal in dispose(), which must be
     * called to stop further callbacks.
     */
    private void subscribe() {
        ILotAmountUnitsController lotAmountUnitsController = GreedContext.getLotAmountUnitsController();
        lotAmountUnitsController.addListener(this);

        IClientOrderUpdateManager orderUpdateManager = GreedContext.getOrderGroupUpdateManager();
        orderUpdateManager.addListener(this);

        LocalizationManager.addLocalizable(this);

        IAccountInfoMessageManager accountInfoMessageAWTManager = GreedContext.getAccountInfoMessageAWTManager();
        accountInfoMessageAWTManager.addListener(this);
    }

    /**
     * Records the level on the mediator and sets the buttons: back is disabled at CURRENCIES and
     * forward at POSITIONS, the levels where levelBack and levelForward do nothing. It does not
     * reload; callers follow it with loadData().
     */
    public void setExposureLevel(ExposureChartLevel exposureLevel) {
        mediator.setExposureLevel(exposureLevel);

        mediator.getBackButton().setEnabled(exposureLevel != ExposureChartLevel.CURRENCIES);
        mediator.getForwardButton().setEnabled(exposureLevel != ExposureChartLevel.POSITIONS);
    }

    /**
     * Cancelling first keeps at most one worker current; a superseded worker may still finish, but
     * its done() finds itself cancelled or no longer in dataLoadingTask and returns without
     * touching the UI.
     */
    public void loadData() {
        cancelDataLoading();

        switch (mediator.getExposureLevel()) {
            case CURRENCIES:
                loadCurrenciesData();
                break;
            case INSTRUMENTS:
                loadInstrumentsData();
                break;
            case POSITIONS:
                loadPositionsData();
                break;
        }
    }

    /**
     * cancel(true) interrupts the worker thread, which each aggregation loop checks once per
     * position; clearing the field lets the next loader install its own task.
     */
    private void cancelDataLoading() {
        if (dataLoadingTask != null) {
            dataLoadingTask.cancel(true);
            dataLoadingTask = null;
        }
    }

    /**
     * Builds one slice per currency by splitting every position into two legs: the primary
     * currency gains the signed contract value, and the secondary currency gains the opposite
     * value at the open price. All inputs are read before the worker starts and captured as
     * finals, so the worker reads no changing shared state apart from includeBalance.
     */
    private void loadCurrenciesData() {
        final List<Position> positions = GreedContext.ORDER_GROUP_UPDATE_MANAGER.get().getPositions();
        final AccountStatement accountStatement = GreedContext.get(GreedContext.ACCOUNT_STATEMENT);
        final AccountInfoMessage accountInfoMessage = accountStatement.getLastAccountState();
        final ICurrency accountCurrency = JFCurrency.getInstance(accountInfoMessage.getCurrency());
        final CurrencyConverter converter = GreedContext.get(GreedContext.CURRENCY_CONVERTER);

        final DecimalFormat decimalFormat = JLocalizableNumberFormatManager
                .getNumberFormat()
                .getDecimalFormatInstance();
        // The total is formatted with no fraction digits when done() writes the label.
        decimalFormat.setMaximumFractionDigits(0);

        // Each position passes through Position's copy constructor, so the worker iterates its own
        // list of new objects, apart from later changes to the manager's list.
        final List<Position> positionsCopy = positions
                .stream()
                .map(Position::new)
                .collect(Collectors.toList());

        // A breadcrumb rebuild is flagged only when this snapshot differs from the previous one;
        // the flag stays raised until some done() consumes it, so a cancelled load does not lose
        // the pending rebuild.
        if (!ObjectUtils.equals(lastBreadscrumbData, positionsCopy)) {
            lastBreadscrumbData = positionsCopy;
            updateBreadscrumbBar = true;
        }

        dataLoadingTask = new SwingWorker<Map<String, PieChartCurrenciesData>, Void>() {
            @Override
            protected Map<String, PieChartCurrenciesData> doInBackground() {
                final Map<String, PieChartCurrenciesData> data = new HashMap<>();

                for (Position position : positionsCopy) {
                    // An interrupt from cancel(true) ends the loop early; the partial map is
                    // discarded because isCancelled() blocks the totalExposure write and done()
                    // returns at once.
                    if (Thread.currentThread().isInterrupted()) {
                        break; // and flow to done() method
                    }

                    String primary = position.getCurrencyPrimary();
                    BigDecimal amount = position.getAmount();

                    Instrument realInstrument = Instrument.fromString(position.getInstrument());

                    // Shorts count negatively, so a long and a short of equal size in the same
                    // currency cancel within that currency's slice.
                    if (PositionSide.SHORT == position.getPositionSide()) {
                        amount = amount.negate();
                    }

                    // With an example per-contract factor of 1000, a long of 2 gives 2000 in the
                    // primary currency before conversion and a short of 2 gives -2000.
                    BigDecimal amountPerContract = amount.multiply(BigDecimal.valueOf(realInstrument.getAmountPerContract()));

                    // A position with no primary currency adds no primary leg, and a null
                    // conversion also drops the leg. The slice's amount accumulates the signed
                    // contract amount, while amountInBaseCurrency accumulates the converted value.
                    if (primary != null) {
                        BigDecimal amountInAccountCurrency = converter.convert(amountPerContract,
                                JFCurrency.getInstance(primary),
                                accountCurrency, null, accountStatement.getCurrencyPrecision(), true);

                        if (amountInAccountCurrency != null) {
                            PieChartCurrenciesData dataValue = data.get(primary);

                            if (dataValue != null) {
                                dataValue.setAmount(dataValue.getAmount().add(amount));
                                dataValue.setAmountInBaseCurrency(dataValue.getAmountInBaseCurrency().add(amountInAccountCurrency));
                            } else {
                                data.put(primary, new PieChartCurrenciesData(primary, amount, amountInAccountCurrency));
                            }
                        }
                    }

                    // The secondary leg is -(amount × open price) × per-contract factor: a long of
                    // 2 opened at 1.1 with factor 1000 gives -(2 × 1.1) × 1000 = -2200 in the
                    // secondary currency, and a short of 2 gives +2200.
                    amount = amount.multiply(position.getPriceOpen()).negate();
                    amount = amount.multiply(BigDecimal.valueOf(realInstrument.getAmountPerContract()));

                    String secondary = position.getCurrencySecondary();

                    if (secondary != null) {
                        BigDecimal amountInAccountCurrency = converter.convert(amount,
                                JFCurrency.getInstance(secondary),
                                accountCurrency, null, accountStatement.getCurrencyPrecision(), true
                        );

                        if (amountInAccountCurrency != null) {
                            PieChartCurrenciesData dataValue = data.get(secondary);

                            if (dataValue != null) {
                                dataValue.setAmount(dataValue.getAmount().add(amount));
                                dataValue.setAmountInBaseCurrency(dataValue.getAmountInBaseCurrency().add(amountInAccountCurrency));
                            } else {
                                data.put(secondary, new PieChartCurrenciesData(secondary, amount, amountInAccountCurrency));
                            }
                        }
                    }
                }

                BigDecimal total = BigDecimal.ZERO;

                // Absolute values are summed per currency, so legs never offset across currencies:
                // EUR at +2200 and USD at -2200, both already in account currency, give 4400.
                for (PieChartCurrenciesData dataValue : data.values()) {
                    total = total.add(dataValue.amountInBaseCurrency.abs());
                }

                // Base equity is added unconverted and with its own sign to both amount fields of
                // the account-currency slice, creating the slice if absent, and to the total.
                if (includeBalance) {
                    String currency = accountCurrency.getCurrencyCode();
                    BigDecimal baseEquity = accountInfoMessage.getBaseEquity();
                    PieChartCurrenciesData dataValue = data.get(currency);

                    if (dataValue != null) {
                        dataValue.setAmount(dataValue.getAmount().add(baseEquity));
                        dataValue.setAmountInBaseCurrency(dataValue.getAmountInBaseCurrency().add(baseEquity));
                    } else {
                        data.put(currency, new PieChartCurrenciesData(currency, baseEquity, baseEquity));
                    }

                    total = total.add(baseEquity);
                }

                // A cancelled worker can still reach this point; testing isCancelled under the
                // lock stops its partial total from replacing the one the current worker will
                // show.
                synchronized (lock) {
                    if (!isCancelled()) {
                        totalExposure = total;
                    }
                }

                return data;
            }

            @Override
            protected void done() {
                // done() runs on the event dispatch thread; results are dropped when this worker
                // was cancelled or a newer load has replaced it.
                if (isCancelled() || dataLoadingTask != this) {
                    return;
                }

                dataLoadingTask = null;

                Map<String, PieChartCurrenciesData> data;

                // get() rethrows a failure of doInBackground as ExecutionException, which is
                // logged and leaves the chart with its previous data.
                try {
                    data = get();
                } catch (InterruptedException ex) {
                    return;
                } catch (ExecutionException ex) {
                    LOGGER.error(ex.getMessage(), ex);
                    return;
                }

                synchronized (lock) {
                    // On this level the label always uses the total key with the account currency
                    // code.
                    mediator.getTotalExposureLabel().setText("exposure.panel.total.exposure.label.param");
                    mediator.getTotalExposureLabel().setTextParams(new Object[]{
                            accountCurrency.getCurrencyCode(), decimalFormat.format(totalExposure)
                    });
                }

                List<PieChartCurrenciesData> result = new ArrayList<PieChartCurrenciesData>(data.values());

                // The flag must be lowered after the breadcrumb updates; catching Throwable makes
                // sure it is, otherwise one failure would keep the location listener ignoring
                // later user navigation.
                ignoreBreadscrumbBar = true;

                try {
                    if (updateBreadscrumbBar) {
                        updateBreadscrumbBarRoot(lastBreadscrumbData);
                    }

                    updateBreadscrumbBarShownLocationForCurrencies();
                } catch (Throwable t) {
                    LOGGER.error(t.getMessage(), t);
                }

                ignoreBreadscrumbBar = false;

                // An equal list is not pushed again, so the chart is not reset when an update
                // changed nothing it shows.
                if (ObjectUtils.equals(lastData, result)) {
                    return;
                }

                lastData = result;

                mediator.getPieChartPanel().setData(result);
            }
        }; // end swingworker

        dataLoadingTask.execute();
    }

    /**
     * Builds one slice per instrument from its primary leg in account currency. Filtering by
     * instrumentFilter happens in done(), while the total comes from calculateTotalExposure
     * restricted to the filter captured here.
     */
    private void loadInstrumentsData() {
        final List<Position> positions = GreedContext.ORDER_GROUP_UPDATE_MANAGER.get().getPositions();
        final AccountStatement accountStatement = GreedContext.get(GreedContext.ACCOUNT_STATEMENT);
        final AccountInfoMessage accountInfoMessage = accountStatement.getLastAccountState();
        final ICurrency accountCurrency = JFCurrency.getInstance(accountInfoMessage.getCurrency());
        final CurrencyConverter converter = GreedContext.get(GreedContext.CURRENCY_CONVERTER);

        final DecimalFormat decimalFormat = JLocalizableNumberFormatManager
                .getNumberFormat()
                .getDecimalFormatInstance();
        decimalFormat.setMaximumFractionDigits(0);

        final List<Position> positionsCopy = positions
                .stream()
                .map(Position::new)
                .collect(Collectors.toList());

        if (!ObjectUtils.equals(lastBreadscrumbData, positionsCopy)) {
            lastBreadscrumbData = positionsCopy;
            updateBreadscrumbBar = true;
        }

        // Captured so the worker and the label in done() use the filter as it was when the load
        // began, even if a click changes the field meanwhile; acceptInstrument in done() reads the
        // live field instead.
        final String currentInstrumentFilter = instrumentFilter;

        dataLoadingTask = new SwingWorker<Map<String, PieChartInstrumentsData>, Void>() {
            @Override
            protected Map<String, PieChartInstrumentsData> doInBackground() {
                final Map<String, PieChartInstrumentsData> data = new HashMap<>();

                for (Position position : positionsCopy) {
                    if (Thread.currentThread().isInterrupted()) {
                        break; // and flow to done() method
                    }

                    String instrument = position.getInstrument();
                    BigDecimal amount = position.getAmount();

                    if (PositionSide.SHORT == position.getPositionSide()) {
                        amount = amount.negate();
                    }

                    Instrument realInstrument = Instrument.fromString(instrument);

                    // Only the primary leg is valued here; with factor 1000 a short of 3 is -3000
                    // before conversion to account currency.
                    BigDecimal amountPerContract = amount.multiply(BigDecimal.valueOf(realInstrument.getAmountPerContract()));

                    BigDecimal amountInAccountCurrency = converter.convert(amountPerContract,
                            JFCurrency.getInstance(position.getCurrencyPrimary()),
                            accountCurrency, null, accountStatement.getCurrencyPrecision(), true);

                    if (amountInAccountCurrency != null) {
                        PieChartInstrumentsData dataValue = data.get(instrument);

                        if (dataValue != null) {
                            dataValue.setAmount(dataValue.getAmount().add(amount));
                            dataValue.setAmountInBaseCurrency(dataValue.getAmountInBaseCurrency().add(amountInAccountCurrency));
                        } else {
                            data.put(instrument, new PieChartInstrumentsData(instrument, amount, amountInAccountCurrency));
                        }
                    }
                }

                // Runs after the slice loop over the same snapshot; with a filter the total covers
                // only legs in that currency and stays unconverted.
                BigDecimal total = calculateTotalExposure(positionsCopy, converter,
                        accountCurrency, accountStatement, currentInstrumentFilter);

                // The balance slice is keyed by the account currency code; its equity counts
                // toward the total only when there is no filter or the filter is that very
                // currency.
                if (includeBalance) {
                    data.put(
                            accountCurrency.getCurrencyCode(),
                            new BalancePieChartInstrumentsData(accountInfoMessage.getBaseEquity()
                    ));

                    if (currentInstrumentFilter == null || currentInstrumentFilter.equals(accountCurrency.getCurrencyCode())) {
                        total = total.add(accountInfoMessage.getBaseEquity());
                    }
                }

                synchronized (lock) {
                    if (!isCancelled()) {
                        totalExposure = total;
                    }
                }

                return data;
            }

            @Override
            protected void done() {
                if (isCancelled() || dataLoadingTask != this) {
                    return;
                }

                dataLoadingTask = null;

                Map<String, PieChartInstrumentsData> data;

                try {
                    data = get();
                } catch (InterruptedException ex) {
                    return;
                } catch (ExecutionException ex) {
                    LOGGER.error(ex.getMessage(), ex);
                    return;
                }

                // Without a filter the label shows the total in account currency; with one it uses
                // the asset key and names the filter currency, matching the unconverted total from
                // calculateTotalExposure.
                synchronized (lock) {
                    String symbol;
                    String key;

                    if (currentInstrumentFilter == null) {
                        symbol = accountCurrency.getCurrencyCode();
                        key = "exposure.panel.total.exposure.label.param";
                    } else {
                        symbol = currentInstrumentFilter;
                        key = "exposure.panel.asset.exposure.label.param";
                    }

                    mediator.getTotalExposureLabel().setText(key);
                    mediator.getTotalExposureLabel().setTextParams(new Object[]{symbol, decimalFormat.format(totalExposure)});
                }

                // Keys are instrument names plus, with balance on, the account currency code,
                // tested by substring: filter "EUR" keeps a key such as "EUR/USD" and drops
                // "USD/JPY".
                List<PieChartInstrumentsData> result = new ArrayList<PieChartInstrumentsData>();

                for (String s : data.keySet()) {
                    if (acceptInstrument(s)) {
                        result.add(data.get(s));
                    }
                }

                // When the filter matches nothing while the map has entries, the filter is dropped
                // and every slice is shown; clearing the field before the breadcrumb update also
                // makes the bar show the all-instruments node.
                if (result.size() == 0 && data.size() > 0) {
                    instrumentFilter = null;

                    for (String s : data.keySet()) {
                        result.add(data.get(s));
                    }
                }

                ignoreBreadscrumbBar = true;

                try {
                    if (updateBreadscrumbBar) {
                        updateBreadscrumbBarRoot(lastBreadscrumbData);
                    }

                    updateBreadscrumbBarShownLocationForInstruments();
                } catch (Throwable t) {
                    LOGGER.error(t.getMessage(), t);
                }

                ignoreBreadscrumbBar = false;

                if (ObjectUtils.equals(lastData, result)) {
                    return;
                }

                lastData = result;

                mediator.getPieChartPanel().setData(result);
            }
        }; // end swingworker

        dataLoadingTask.execute();
    }

    /**
     * Substring test, so a currency code matches every instrument whose name contains it on either
     * side; null accepts all.
     */
    private boolean acceptInstrument(String instrument) {
        return instrumentFilter == null || instrument.contains(instrumentFilter);
    }

    /**
     * Builds one slice per position ID holding the signed contract amount and its primary-leg
     * value in account currency; a later entry with the same key replaces an earlier one.
     */
    private void loadPositionsData() {
        final List<Position> positions = GreedContext.ORDER_GROUP_UPDATE_MANAGER.get().getPositions();
        final AccountStatement accountStatement = GreedContext.get(GreedContext.ACCOUNT_STATEMENT);
        final AccountInfoMessage accountInfoMessage = accountStatement.getLastAccountState();
        final ICurrency accountCurrency = JFCurrency.getInstance(accountInfoMessage.getCurrency());
        final CurrencyConverter converter = GreedContext.get(GreedContext.CURRENCY_CONVERTER);

        final DecimalFormat decimalFormat = JLocalizableNumberFormatManager
                .getNumberFormat()
                .getDecimalFormatInstance();
        decimalFormat.setMaximumFractionDigits(0);

        final List<Position> positionsCopy = positions
                .stream()
                .map(Position::new)
                .collect(Collectors.toList());

        if (!ObjectUtils.equals(lastBreadscrumbData, positionsCopy)) {
            lastBreadscrumbData = positionsCopy;
            updateBreadscrumbBar = true;
        }

        // The total is narrowed to a currency only when an instrument is also chosen; with
        // positionsFilter null it covers every position whatever instrumentFilter holds.
        final String currentInstrumentFilter = positionsFilter != null ? instrumentFilter : null;

        dataLoadingTask = new SwingWorker<Map<String, PieChartPositionsData>, Void>() {
            @Override
            protected Map<String, PieChartPositionsData> doInBackground() {
                final Map<String, PieChartPositionsData> data = new HashMap<>();

                for (Position position : positionsCopy) {
                    if (Thread.currentThread().isInterrupted()) {
                        break; // and flow to done() method
                    }

                    String instrument = position.getInstrument();
                    BigDecimal amount = position.getAmount();

                    if (PositionSide.SHORT == position.getPositionSide()) {
                        amount = amount.negate();
                    }

                    Instrument realInstrument = Instrument.fromString(instrument);
                    BigDecimal amountPerContract = amount.multiply(BigDecimal.valueOf(realInstrument.getAmountPerContract()));

                    BigDecimal amountInAccountCurrency = converter.convert(amountPerContract,
                            JFCurrency.getInstance(position.getCurrencyPrimary()),
                            accountCurrency, null, accountStatement.getCurrencyPrecision(), true
                    );

                    if (amountInAccountCurrency != null) {
                        String positionID = position.getPositionId();
                        PieChartPositionsData pieChartPositionsData = new PieChartPositionsData(
                                instrument, positionID, amount, amountInAccountCurrency
                        );

                        data.put(positionID, pieChartPositionsData);
                    }
                }

                BigDecimal total = calculateTotalExposure(positionsCopy, converter,
                        accountCurrency, accountStatement, currentInstrumentFilter);

                if (includeBalance) {
                    data.put(
                            accountCurrency.getCurrencyCode(),
                            new BalancePieChartPositionsData(accountInfoMessage.getBaseEquity()
                    ));

                    if (currentInstrumentFilter == null || currentInstrumentFilter.equals(accountCurrency.getCurrencyCode())) {
                        total = total.add(accountInfoMessage.getBaseEquity());
                    }
                }

                synchronized (lock) {
                    if (!isCancelled()) {
                        totalExposure = total;
                    }
                }

                return data;
            }

            @Override
            protected void done() {
                if (isCancelled() || dataLoadingTask != this) {
                    return;
                }

                dataLoadingTask = null;

                Map<String, PieChartPositionsData> data;

                try {
                    data = get();
                } catch (InterruptedException ex) {
                    return;
                } catch (ExecutionException ex) {
                    LOGGER.error(ex.getMessage(), ex);
                    return;
                }

                synchronized (lock) {
                    String currencyCode;
                    String key;

                    if (currentInstrumentFilter == null) {
                        currencyCode = accountCurrency.getCurrencyCode();
                        key = "exposure.panel.total.exposure.label.param";
                    } else {
                        currencyCode = currentInstrumentFilter;
                        key = "exposure.panel.asset.exposure.label.param";
                    }

                    mediator.getTotalExposureLabel().setText(key);
                    mediator.getTotalExposureLabel().setTextParams(new Object[]{
                            currencyCode, decimalFormat.format(totalExposure)
                    });
                }

                List<PieChartPositionsData> result = new ArrayList<PieChartPositionsData>();

                // Positions are kept only when their instrument equals positionsFilter exactly,
                // unlike the substring test on the instruments level.
                for (PieChartPositionsData positionsData : data.values()) {
                    if (acceptPosition(positionsData.instrument)) {
                        result.add(positionsData);
                    }
                }

                // Same fallback as the instruments level: when nothing matches but data exists,
                // positionsFilter is cleared and all slices are shown, so the breadcrumb update
                // then settles on its fallback node.
                if (result.size() == 0 && data.size() > 0) {
                    result.addAll(data.values());
                    positionsFilter = null;
                }

                ignoreBreadscrumbBar = true;

                try {
                    if (updateBreadscrumbBar) {
                        updateBreadscrumbBarRoot(lastBreadscrumbData);
                    }

                    updateBreadscrumbBarShownLocationForPositions();
                } catch (Throwable t) {
                    LOGGER.error(t.getMessage(), t);
                }

                ignoreBreadscrumbBar = false;

                if (ObjectUtils.equals(lastData, result)) {
                    return;
                }

                lastData = result;

                mediator.getPieChartPanel().setData(result);
            }
        }; // end swingworker

        dataLoadingTask.execute();
    }

    /**
     * Exact, case-sensitive match on the instrument name; null accepts every position.
     */
    private boolean acceptPosition(String instrument) {
        return positionsFilter == null || positionsFilter.equals(instrument);
    }

    /**
     * Nets each currency's legs across all positions, then sums the absolute values. With a null
     * filter every leg is converted to account currency; with a filter only legs in that currency
     * are kept, unconverted. With factor 1000, a long 2 EUR/USD at 1.1 and a long 1 USD/JPY under
     * filter "USD" give -2200 + 1000 = -1200, so the total is 1200.
     */
    private BigDecimal calculateTotalExposure(List<Position> positions,
                                              CurrencyConverter converter,
                                              ICurrency accountCurrency,
                                              AccountStatement accountStatement,
                                              String instrumentFilter) {
        Map<String, BigDecimal> totalExposureMap = new HashMap<String, BigDecimal>();

        for (Position position : positions) {
            // Checked per position so cancel(true) can cut the loop short; the caller then
            // discards the partial total.
            if (Thread.currentThread().isInterrupted()) {
                break;
            }

            Instrument realInstrument = Instrument.fromString(position.getInstrument());
            BigDecimal amount = position.getAmount();

            if (PositionSide.SHORT == position.getPositionSide()) {
                amount = amount.negate();
            }

            String primary = position.getCurrencyPrimary();

            // The signed amount stays untouched in the primary block because the secondary block
            // below reuses it.
            if (instrumentFilter == null || instrumentFilter.equals(primary)) {
                BigDecimal amountPerContract = amount.multiply(BigDecimal.valueOf(realInstrument.getAmountPerContract()));

                if (primary != null) {
                    BigDecimal amountInAccountCurrency;

                    if (instrumentFilter == null) {
                        amountInAccountCurrency = converter.convert(amountPerContract,
                                JFCurrency.getInstance(primary),
                                accountCurrency, null, accountStatement.getCurrencyPrecision(), true
                        );
                    } else {
                        amountInAccountCurrency = amountPerContract;
                    }

                    if (amountInAccountCurrency != null) {
                        BigDecimal value = totalExposureMap.get(primary);

                        if (value != null) {
                            totalExposureMap.put(primary, value.add(amountInAccountCurrency));
                        } else {
                            totalExposureMap.put(primary, amountInAccountCurrency);
                        }
                    }
                }
            }

            String secondary = position.getCurrencySecondary();

            if (instrumentFilter == null || instrumentFilter.equals(secondary)) {
                // The two branches are independent: with no filter a position counts in both
                // currencies, and with a filter only the leg whose currency equals it is counted.
                amount = amount.multiply(position.getPriceOpen()).negate();
                amount = amount.multiply(BigDecimal.valueOf(realInstrument.getAmountPerContract()));

                if (secondary != null) {
                    BigDecimal amountInAccountCurrency;

                    if (instrumentFilter == null) {
                        amountInAccountCurrency = converter.convert(amount,
                                JFCurrency.getInstance(secondary),
                                accountCurrency, null, accountStatement.getCurrencyPrecision(), true
                        );
                    } else {
                        amountInAccountCurrency = amount;
                    }

                    if (amountInAccountCurrency != null) {
                        BigDecimal value = totalExposureMap.get(secondary);

                        if (value != null) {
                            totalExposureMap.put(secondary, value.add(amountInAccountCurrency));
                        } else {
                            totalExposureMap.put(secondary, amountInAccountCurrency);
                        }
                    }
                }
            }
        }

        BigDecimal total = BigDecimal.ZERO;

        // Absolute values stop long and short currency exposures from offsetting each other in the
        // total.
        for (Object value : totalExposureMap.values()) {
            BigDecimal amount = (BigDecimal) value;
            total = total.add(amount.abs());
        }

        return total;
    }
    
    /**
     * Rebuilds the whole breadcrumb tree from a position snapshot, lowering updateBreadscrumbBar
     * first so done() does not retry a failed rebuild until the positions change. The root lists
     * an all-instruments node and then every currency by name; each of those lists a catch-all
     * positions node and then its instruments by name. EUR/USD and USD/JPY give root children [all
     * instruments, EUR, JPY, USD], with USD holding [all positions, EUR/USD, USD/JPY].
     */
    private void updateBreadscrumbBarRoot(List<Position> positions) {
        updateBreadscrumbBar = false;


        // No snapshot or no positions shows the model's default root instead of a tree with no
        // currencies.
        if (positions == null || positions.size() == 0) {
            mediator.getExposureBreadscrumbBarModel().setRoot(mediator.getExposureBreadscrumbBarModel().createDefaultRoot());
            return;
        }
        
        ExposureBreadscrumbBarBean root = new ExposureBreadscrumbBarBean(
                null,
                "exposure.panel.breadscrumb.all.assets",
                new ArrayList<ExposureBreadscrumbBarBean>(),
                ExposureChartLevel.CURRENCIES,
                true
        );

        //CURRENCIES
        List<ExposureBreadscrumbBarBean> secondLevelBeans = new ArrayList<ExposureBreadscrumbBarBean>();
        // Maps each currency to the instruments that have it as primary or secondary, so an
        // instrument appears under both of its currencies; thirdLevelData collects each instrument
        // once for the all-instruments branch.
        Map<String, Set<String>> secondLevelData = new HashMap<String, Set<String>>();
        Set<String> thirdLevelData = new HashSet<String>();

        for (Position position : positions) {
            String primary = position.getCurrencyPrimary();

            if (primary != null) {
                secondLevelData.computeIfAbsent(primary, s -> new HashSet<>()).add(position.getInstrument());
            }

            String secondary = position.getCurrencySecondary();

            if (secondary != null) {
                secondLevelData.computeIfAbsent(secondary, s -> new HashSet<>()).add(position.getInstrument());
            }

            thirdLevelData.add(position.getInstrument());
        }

        for (String currency : secondLevelData.keySet()) {
            List<ExposureBreadscrumbBarBean> thirdLevelBeans = new ArrayList<ExposureBreadscrumbBarBean>();
            Set<String> instruments = secondLevelData.get(currency);
            ExposureBreadscrumbBarBean secondLevelBean = new ExposureBreadscrumbBarBean(root, currency, thirdLevelBeans, ExposureChartLevel.INSTRUMENTS);

            for (String instrument : instruments) {
                thirdLevelBeans.add(new ExposureBreadscrumbBarBean(secondLevelBean, instrument, Collections.EMPTY_LIST, ExposureChartLevel.POSITIONS));
            }

            // Sorting happens before the catch-all node is inserted, so it stays first whatever
            // its name.
            thirdLevelBeans.sort(breadscrumbBarComparator);
            thirdLevelBeans.add(0, new ExposureBreadscrumbBarBean(secondLevelBean, "exposure.panel.breadscrumb.all.positions", Collections.EMPTY_LIST, ExposureChartLevel.POSITIONS, true));

            secondLevelBeans.add(secondLevelBean);
        }

        //INSTRUMENTS
        List<ExposureBreadscrumbBarBean> thirdLevelBeans = new ArrayList<ExposureBreadscrumbBarBean>();
        ExposureBreadscrumbBarBean allInstruments = new ExposureBreadscrumbBarBean(root, "exposure.panel.breadscrumb.all.instruments", thirdLevelBeans, ExposureChartLevel.INSTRUMENTS, true);

        for (String instrument : thirdLevelData) {
            thirdLevelBeans.add(new ExposureBreadscrumbBarBean(allInstruments, instrument, Collections.EMPTY_LIST, ExposureChartLevel.POSITIONS));
        }

        thirdLevelBeans.sort(breadscrumbBarComparator);
        thirdLevelBeans.add(0, new ExposureBreadscrumbBarBean(allInstruments, "exposure.panel.breadscrumb.all.positions", Collections.EMPTY_LIST, ExposureChartLevel.POSITIONS, true));

        // The all-instruments node is inserted after the currency nodes are sorted, keeping it at
        // index 0, which levelForward and the shown-location methods use as their fallback.
        secondLevelBeans.sort(breadscrumbBarComparator);
        secondLevelBeans.add(0, allInstruments);

        //setting up root
        ((List) root.getChildren()).addAll(secondLevelBeans);

        // The new tree is made of new beans, so callers pick the node to show afterwards from this
        // tree.
        mediator.getExposureBreadscrumbBarModel().setRoot(root);
    }

    /**
     * The currencies level always shows the root node.
     */
    private void updateBreadscrumbBarShownLocationForCurrencies() {
        mediator.getBreadcrumbBar().setShownLocation(mediator.getExposureBreadscrumbBarModel().getRoot());
    }
    
    /**
     * Picks the instruments-level node to show after a load. Coming from another level, it shows
     * the root child whose name equals instrumentFilter ignoring case, else the all-instruments
     * node at index 0; equalsIgnoreCase(null) is false, so a null filter also falls back. Staying
     * on the level, a null filter shows all-instruments, otherwise the model's findShownLocation
     * result for the current node is shown.
     */
    private void updateBreadscrumbBarShownLocationForInstruments() {
        ExposureBreadscrumbBarBean root = mediator.getExposureBreadscrumbBarModel().getRoot();
        List<ExposureBreadscrumbBarBean> children = root.getChildren();
        ExposureBreadscrumbBarBean shownLocation = mediator.getBreadcrumbBar().getShownLocation(); 
        
        if (shownLocation == null || shownLocation.getLevel() != ExposureChartLevel.INSTRUMENTS) {
            ExposureBreadscrumbBarBean locationToShow = null;
            
            for (ExposureBreadscrumbBarBean child : children) {
                if (child.getName().equalsIgnoreCase(instrumentFilter)) {
                    locationToShow = child;
                    break;
                }
            }

            if (locationToShow == null) {
                locationToShow = children.get(0);
            }
            
            mediator.getBreadcrumbBar().setShownLocation(locationToShow);
            return;
        }

        if (instrumentFilter == null) {
            mediator.getBreadcrumbBar().setShownLocation(children.get(0));
        } else {
            mediator.getBreadcrumbBar().setShownLocation(mediator.getExposureBreadscrumbBarModel().findShownLocation(shownLocation));
        }
    }
    
    /**
     * Picks the positions-level node. It first chooses whose children to search: the
     * all-instruments node when positionsFilter or the shown node is null, the root child named
     * like the shown node when that is at the instruments level, or the root child named like the
     * shown node's parent when it is already at positions. It then shows the child whose name
     * equals positionsFilter ignoring case, else the first child, which in those cases is the
     * catch-all positions node.
     */
    private void updateBreadscrumbBarShownLocationForPositions() {
        ExposureBreadscrumbBarBean root = mediator.getExposureBreadscrumbBarModel().getRoot();
        List<ExposureBreadscrumbBarBean> children = root.getChildren();
        ExposureBreadscrumbBarBean shownLocation = mediator.getBreadcrumbBar().getShownLocation();

        if (positionsFilter == null) {
            children = root.getChildren().get(0).getChildren();
        } else if (shownLocation == null) {
            children = root.getChildren().get(0).getChildren();
        } else if (shownLocation.getLevel() == ExposureChartLevel.INSTRUMENTS) {
            // Falls back to the all-instruments node when no root child carries the shown node's
            // name.
            ExposureBreadscrumbBarBean newChild = children.get(0);

            for (ExposureBreadscrumbBarBean child : children) {
                if (child.getName().equals(shownLocation.getName())) {
                    newChild = child;
                    break;
                }
            }

            children = newChild.getChildren();
        } else if(shownLocation.getLevel() == ExposureChartLevel.POSITIONS) {
            ExposureBreadscrumbBarBean newChild = children.get(0);
            String parentName = shownLocation.getParent().getName();

            for (ExposureBreadscrumbBarBean child : children) {
                if (child.getName().equals(parentName)) {
                    newChild = child;
                    break;
                }
            }

            children = newChild.getChildren();
        }
            
        ExposureBreadscrumbBarBean locationToShow = null;
        
        for (ExposureBreadscrumbBarBean child : children) {
            if (child.getName().equalsIgnoreCase(positionsFilter)) {
                locationToShow = child;
                break;
            }
        }

        if (locationToShow == null) {
            locationToShow = children.get(0);
        }

        mediator.getBreadcrumbBar().setShownLocation(locationToShow);
    }

    /**
     * Only slice text depends on lot units, so slices rebuild their strings and the chart repaints
     * without a reload; lastData is a raw List, hence the type check.
     */
    @Override
    public void lotAmountUnitsChanged() {
        if (lastData != null) {
            for (Object o : lastData) {
                if (!(o instanceof IPieChartData)) {
                    continue;
                }

                IPieChartData pieChartData = (IPieChartData) o;
                pieChartData.reinitString();
            }
        }

        mediator.getPieChartPanel().forceRepaint();
    }

    /**
     * Refreshes slice text, then rebuilds the breadcrumb tree from the last snapshot and shows the
     * model's match for the current node. ignoreBreadscrumbBar is not raised here, so the location
     * listener may react to this move as to a user choice.
     */
    @Override
    public void localize() {
        if (lastData != null) {
            for (Object o : lastData) {
                if (!(o instanceof IPieChartData)) {
                    continue;
                }

                IPieChartData pieChartData = (IPieChartData) o;
                pieChartData.reinitString();
            }
        }

        if (lastBreadscrumbData != null) {
            updateBreadscrumbBarRoot(lastBreadscrumbData);

            ExposureBreadscrumbBarBean shownLocation = mediator.getBreadcrumbBar().getShownLocation();

            // With nothing shown there is no node to restore; the tree has been rebuilt
            // regardless.
            if (shownLocation == null) {
                return;
            }

            mediator.getBreadcrumbBar().setShownLocation(
                    mediator.getExposureBreadscrumbBarModel().findShownLocation(shownLocation)
            );
        }
    }

    /**
     * Cancels any pending load and removes this instance from every source registered in
     * subscribe(); null checks let disposal proceed when a manager getter returns null. Clearing
     * both caches also means any later load pushes its chart data and rebuilds the breadcrumb
     * tree.
     */
    public void dispose() {
        cancelDataLoading();

        ILotAmountUnitsController lotAmountUnitsController = GreedContext.getLotAmountUnitsController();

        if (lotAmountUnitsController != null) {
            lotAmountUnitsController.removeListener(this);
        }

        IClientOrderUpdateManager orderUpdateManager = GreedContext.getOrderGroupUpdateManager();

        if (orderUpdateManager != null) {
            orderUpdateManager.removeListener(this);
        }

        LocalizationManager.removeLocalizable(this);

        IAccountInfoMessageManager accountInfoMessageAWTManager = GreedContext.getAccountInfoMessageAWTManager();

        if (accountInfoMessageAWTManager != null) {
            accountInfoMessageAWTManager.removeListener(this);
        }

        lastData = null;
        lastBreadscrumbData = null;
    }

    /**
     * Reloads once per batch, and only when at least one event carries both a changed position and
     * a changed position summary; an empty batch changes nothing.
     */
    @Override
    public void updateOrderGroups(List<ClientOrderUpdateEvent> events) {
        boolean anyChanges = false;

        for (ClientOrderUpdateEvent event : events) {
            if (event.getChangedPosition() != null && event.getChangedPositionSummary() != null) {
                anyChanges = true;
                break;
            }
        }

        if (anyChanges) {
            loadData();
        }
    }

    /**
     * Stops the pending load and empties the chart; clearing lastData makes the next result be
     * pushed even if it equals what was shown before. The breadcrumb snapshot is kept.
     */
    @Override
    public void clearOrderGroups() {
        cancelDataLoading();
        lastData  = null;
        mediator.getPieChartPanel().setData(null);
    }

    /**
     * Account updates trigger a reload only while the balance slice is on, since that slice and
     * its part of the total come from the account's base equity.
     */
    @Override
    public void onAccountInfo(AccountInfoMessage accountInfo) {
        if (includeBalance) {
            loadData();
        }
    }
}
