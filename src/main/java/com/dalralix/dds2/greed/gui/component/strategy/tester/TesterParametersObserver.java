/*
 * Holds an editable copy of one tester tab's settings as plain fields. initializeParameters loads
 * it from a TesterSettingsBean, and createTesterSettingsBeanFromParameters writes it back into a
 * new bean. Panels write through the setters and register in getListeners; fireParametersChanges
 * then has each of them re-read this object. The bean last loaded stays in initialBean, so values
 * with no field here, such as the optimiser's tuning values and other custom settings, are cloned
 * into every bean created. Setters store what they get; only setInstruments replaces null, with an
 * empty set.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tester;

import com.dalralix.api.ICurrency;
import com.dalralix.api.Instrument;
import com.dalralix.api.JFCurrency;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.api.system.Commissions;
import com.dalralix.api.system.ITesterClient;
import com.dalralix.api.system.Overnights;
import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.advanced.IAdvancedOptimizationResults;
import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.advanced.OptimizationParameter;
import com.dalralix.dds2.greed.gui.component.TimeIntervalParameter;
import com.dalralix.dds2.greed.gui.component.hdm.IntervalDescriptorEnum;
import com.dalralix.dds2.greed.gui.component.strategy.tester.settings.AccountSettingsBean;
import com.dalralix.dds2.greed.gui.component.strategy.tester.settings.CustomSettingsBean;
import com.dalralix.dds2.greed.gui.component.strategy.tester.settings.OptimizationSettingsBean;
import com.dalralix.dds2.greed.gui.component.strategy.tester.settings.RangeSettingsBean;
import com.dalralix.dds2.greed.gui.component.strategy.tester.settings.TesterSettingsBean;

import java.awt.Component;
import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The settings of one historical tester tab while they are edited: the panels write into it and
 * read from it, {@link #fireParametersChanges()} tells the panels to show it again, and it is
 * turned into (and made from) the stored {@link TesterSettingsBean}. What the panels don't edit
 * (optimiser, speeds, chart template…) is kept from the bean it was made from.
 */
public class TesterParametersObserver {

    /**
     * Copy-on-write, so a listener may add or remove listeners inside applyChanges:
     * fireParametersChanges iterates a snapshot taken when its loop starts.
     */
    private final List<ITesterParametersChangesListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Replaced on every initializeParameters and cloned by createTesterSettingsBeanFromParameters.
     * The constructor and the null-bean default keep it from ever being null.
     */
    private TesterSettingsBean initialBean = new TesterSettingsBean.Builder().build();
    /** The tester tab these settings belong to. */
    private Component testerPanel;

    /**
     * Never null, since initialisation and setInstruments both fall back to an empty set.
     * getInstruments returns this very set, so a caller's changes to it are changes to the
     * settings.
     */
    private Set<Instrument> instruments = new HashSet<>();
    private Period selectedPeriod;
    private OfferSide selectedOfferSide;
    private TimeIntervalParameter timeIntervalParameter;
    private ITesterClient.DataLoadingMethod ticksDataLoadingMethod;
    private ITesterClient.InterpolationMethod barsInterpolationMethod;
    /**
     * Null when the stored name matches no TimeUnitType; see parseTimeUnitType.
     */
    private TimeUnitType timeUnitType;
    private int timeUnitCount;
    private int priceDiffInPips;
    private boolean optimizationMode;
    private boolean visualModeEnabled;
    private boolean printMessagesToConsole;
    private String strategyBinaryFilePath;
    /** The parameters of the last optimisation with the values tried, and its results. */
    private Map<String, OptimizationParameter> optimizationInputs;
    private IAdvancedOptimizationResults advancedOptimizationResults;

    private ICurrency accountCurrency;
    private double initialDeposit;
    private int leverage;
    private int weekendLeverage;
    private int mcLevel;
    private double mcEquity;
    private Commissions commissions;
    private Overnights overnights;

    private boolean saveMessages;
    private MessagesFileContainer messagesFileContainer;
    private boolean saveReportFile;
    private File reportFile;

    /**
     * Starts from a default-built bean, so every field holds the bean defaults before any panel
     * reads it.
     */
    public TesterParametersObserver() {
        initializeParameters(initialBean);
    }

    /** Takes every value from the bean (a null bean means the defaults). */
    public void initializeParameters(TesterSettingsBean bean) {
        // The substitute also becomes initialBean, so later beans clone the defaults.
        TesterSettingsBean source = bean != null ? bean : new TesterSettingsBean.Builder().build();
        initialBean = source;
        // Copied into a new set, so edits here do not reach the bean's set.
        instruments = source.getInstruments() != null ? new HashSet<>(source.getInstruments()) : new HashSet<>();
        selectedPeriod = source.getPeriod();
        selectedOfferSide = source.getOfferSide();
        ticksDataLoadingMethod = source.getDataLoadingMethod();
        barsInterpolationMethod = source.getInterpolationMethod();
        timeUnitType = parseTimeUnitType(source.getTimeUnitType());
        // Counts and pips are taken as stored; no range check is made here.
        timeUnitCount = source.getTimeUnitCount();
        priceDiffInPips = source.getPriceDiffInPips();
        optimizationMode = source.isOptimization();
        visualModeEnabled = source.isVisualMode();
        printMessagesToConsole = source.isPrintMessagesToConsole();
        strategyBinaryFilePath = source.getStrategyBinaryPath();
        OptimizationSettingsBean optimization = source.getOptimizationSettingsBean();
        // Without an optimisation bean both optimisation values become null, dropping any left
        // from an earlier bean.
        optimizationInputs = optimization != null ? optimization.getOptimizationInputs() : null;
        advancedOptimizationResults = optimization != null ? optimization.getAdvancedOptimizationResults() : null;

        RangeSettingsBean range = source.getRangeSettingsBean();
        // The interval is never null after loading, even with no range bean; see toTimeInterval.
        timeIntervalParameter = toTimeInterval(range);

        // A missing account bean is replaced with a default-built one, so the account fields take
        // its defaults instead of keeping those of the previous bean.
        AccountSettingsBean account = source.getAccountSettingsBean() != null
                ? source.getAccountSettingsBean() : new AccountSettingsBean.Builder().build();
        if (account != null) {
            // The bean stores the currency as its code, which is turned back into an ICurrency
            // here; a missing code leaves no currency.
            accountCurrency = account.getAccountCurrency() != null ? JFCurrency.getInstance(account.getAccountCurrency()) : null;
            initialDeposit = account.getInitialDeposit();
            leverage = account.getLeverage();
            weekendLeverage = account.getWeekendLeverage();
            mcLevel = account.getMcLevel();
            mcEquity = account.getMcEquity();
            commissions = account.getCommissions();
            overnights = account.getOvernights();
        }

        // As with the account, missing custom settings become a default-built bean.
        CustomSettingsBean custom = source.getCustomSettingsBean() != null
                ? source.getCustomSettingsBean() : new CustomSettingsBean.Builder().build();
        if (custom != null) {
            saveMessages = custom.isSaveMessagesToFile();
            messagesFileContainer = custom.getMessagesFileContainer();
            saveReportFile = custom.isSaveReportFile();
            // The report is stored as a path string and turned into a File here, or null when no
            // path is stored.
            reportFile = custom.getReportFilePath() != null ? new File(custom.getReportFilePath()) : null;
        }
    }

    /** The preset range of the bean, or its custom dates; a preset week before when none. */
    private static TimeIntervalParameter toTimeInterval(RangeSettingsBean range) {
        // valueOf needs the exact constant name. A stored "CUSTOM" gives CUSTOM, while a name in
        // another case throws and leaves PREVIOUS_WEEK.
        IntervalDescriptorEnum descriptor = IntervalDescriptorEnum.PREVIOUS_WEEK;
        if (range != null && range.getRange() != null) {
            try {
                descriptor = IntervalDescriptorEnum.valueOf(range.getRange());
            } catch (IllegalArgumentException ex) {
                // an unknown stored name keeps the default range
            }
        }
        TimeIntervalParameter parameter = new TimeIntervalParameter(descriptor);
        // Stored dates are copied only for CUSTOM. A preset range ignores them, even though
        // createTesterSettingsBeanFromParameters writes them for every range.
        if (range != null && IntervalDescriptorEnum.CUSTOM == descriptor) {
            parameter.setCustomFrom(range.getFromDate());
            parameter.setCustomTo(range.getToDate());
        }
        return parameter;
    }

    /**
     * Accepts either the constant name, which is what createTesterSettingsBeanFromParameters
     * writes, or the type's time key. The first TimeUnitType matching either wins; a null name, or
     * one matching nothing, gives null.
     */
    private static TimeUnitType parseTimeUnitType(String name) {
        if (name == null) {
            return null;
        }
        for (TimeUnitType type : TimeUnitType.values()) {
            if (type.name().equals(name) || type.getTimeKey().equals(name)) {
                return type;
            }
        }
        return null;
    }

    /** The settings as they are now, for storing or running the test. */
    public TesterSettingsBean createTesterSettingsBeanFromParameters() {
        // The range-selected flag records whether an interval is set; with none, the range bean
        // carries no name or dates.
        RangeSettingsBean.Builder range = new RangeSettingsBean.Builder().withRangeSelectedFlag(timeIntervalParameter != null);
        if (timeIntervalParameter != null) {
            // Stored by constant name, the form toTimeInterval reads back with valueOf.
            range.withRange(timeIntervalParameter.getIntervalDescriptor().name())
                    .withFromDate(timeIntervalParameter.getCustomFrom())
                    .withToDate(timeIntervalParameter.getCustomTo());
        }
        // Built only from the fields here, with a fresh builder, so nothing of the initial bean's
        // account survives except what was loaded into these fields.
        AccountSettingsBean account = new AccountSettingsBean.Builder()
                .withAccountCurrency(accountCurrency != null ? accountCurrency.getCurrencyCode() : null)
                .withInitialDeposit(initialDeposit).withLeverage(leverage).withWeekendLeverage(weekendLeverage)
                .withMcLevel(mcLevel).withMcEquity(mcEquity).withCommissions(commissions).withOvernights(overnights)
                .build();
        // Starts as a clone of the initial bean's custom settings; the four output values edited
        // here then overwrite theirs, and the other custom values pass through unchanged.
        CustomSettingsBean.Builder custom = new CustomSettingsBean.Builder();
        if (initialBean.getCustomSettingsBean() != null) {
            custom.clone(initialBean.getCustomSettingsBean());
        }
        custom.withSaveMessagesFlag(saveMessages).withMessageFileContainer(messagesFileContainer)
                .withSaveReportFlag(saveReportFile).withReportFilePath(reportFile != null ? reportFile.getPath() : null);

        // The six optimiser tuning values are not edited here and come from the initial bean. The
        // inputs and results come from this object and are written even when the initial bean has
        // no optimisation settings.
        OptimizationSettingsBean optimization = initialBean.getOptimizationSettingsBean();
        OptimizationSettingsBean.Builder optimizationBuilder = new OptimizationSettingsBean.Builder();
        if (optimization != null) {
            optimizationBuilder.withOptimizationType(optimization.getOptimizationType())
                    .withBalanceDropDown(optimization.getBalanceDropDown())
                    .withBatchSize(optimization.getBatchSize())
                    .withGeneticAlgorithmPercent(optimization.getGeneticAlgorithmPercent())
                    .withMonteCarloCoefficient(optimization.getMonteCarloCoefficient())
                    .withShowHeatMap(optimization.isShowHeatmap());
        }
        optimizationBuilder.withOptimizationInputs(optimizationInputs)
                .withAdvancedOptimizationResults(advancedOptimizationResults);

        // Cloning initialBean first and overwriting afterwards keeps every bean value that has no
        // field here, and the with calls that follow win over the cloned ones. The instrument set
        // is copied, so the bean does not share it with this object.
        return new TesterSettingsBean.Builder().clone(initialBean)
                .withOptimizationSettings(optimizationBuilder.build())
                .withRangeSettings(range.build())
                .withAccountSettings(account)
                .withCustomSettings(custom.build())
                .withInstruments(new HashSet<>(instruments))
                .withOfferSide(selectedOfferSide)
                .withPeriod(selectedPeriod)
                .withDataLoadingMethod(ticksDataLoadingMethod)
                .withInterpolationMethod(barsInterpolationMethod)
                .withTimeUnitType(timeUnitType != null ? timeUnitType.name() : null)
                .withTimeUnitCount(timeUnitCount)
                .withPriceDiffInPips(priceDiffInPips)
                .optimizationCheckBoxSelected(optimizationMode)
                .visualModeCheckBoxSelected(visualModeEnabled)
                .showMessagesCheckBoxSelected(printMessagesToConsole)
                .withStrategyBinaryPath(strategyBinaryFilePath)
                .build();
    }

    public Map<String, OptimizationParameter> getOptimizationInputs() {
        return optimizationInputs;
    }

    /** The parameters of the optimisation run (or last run) with the values tried. */
    public void setOptimizationInputs(Map<String, OptimizationParameter> optimizationInputs) {
        this.optimizationInputs = optimizationInputs;
    }

    public IAdvancedOptimizationResults getAdvancedOptimizationResults() {
        return advancedOptimizationResults;
    }

    /** The results of the optimisation so far; kept with the settings. */
    public void setAdvancedOptimizationResults(IAdvancedOptimizationResults advancedOptimizationResults) {
        this.advancedOptimizationResults = advancedOptimizationResults;
    }

    /** The panels that show these settings. */
    public List<ITesterParametersChangesListener> getListeners() {
        // Returns the live list: panels register by adding themselves to it, and
        // fireParametersChanges calls every one added.
        return listeners;
    }

    /** Has every panel show the settings again. */
    public void fireParametersChanges() {
        // Listeners are called in list order, and each gets this object to read what it shows.
        for (ITesterParametersChangesListener listener : listeners) {
            listener.applyChanges(this);
        }
    }

    public Component getTesterPanel() {
        return testerPanel;
    }

    /**
     * Set by the owning tab; nothing in this class reads it besides the getter.
     */
    public void setTesterPanel(Component testerPanel) {
        this.testerPanel = testerPanel;
    }

    public Set<Instrument> getInstruments() {
        return instruments;
    }

    public void setInstruments(Set<Instrument> instruments) {
        // Null becomes an empty set, because createTesterSettingsBeanFromParameters copies the set
        // with new HashSet, which throws on null.
        this.instruments = instruments != null ? instruments : new HashSet<>();
    }

    public Period getSelectedPeriod() {
        return selectedPeriod;
    }

    public void setSelectedPeriod(Period selectedPeriod) {
        this.selectedPeriod = selectedPeriod;
    }

    public OfferSide getSelectedOfferSide() {
        return selectedOfferSide;
    }

    public void setSelectedOfferSide(OfferSide selectedOfferSide) {
        this.selectedOfferSide = selectedOfferSide;
    }

    public TimeIntervalParameter getTimeIntervalParameter() {
        return timeIntervalParameter;
    }

    public void setTimeIntervalParameter(TimeIntervalParameter timeIntervalParameter) {
        this.timeIntervalParameter = timeIntervalParameter;
    }

    public ITesterClient.DataLoadingMethod getTicksDataLoadingMethod() {
        return ticksDataLoadingMethod;
    }

    public void setTicksDataLoadingMethod(ITesterClient.DataLoadingMethod ticksDataLoadingMethod) {
        this.ticksDataLoadingMethod = ticksDataLoadingMethod;
    }

    public ITesterClient.InterpolationMethod getBarsInterpolationMethod() {
        return barsInterpolationMethod;
    }

    public void setBarsInterpolationMethod(ITesterClient.InterpolationMethod barsInterpolationMethod) {
        this.barsInterpolationMethod = barsInterpolationMethod;
    }

    public TimeUnitType getTimeUnitType() {
        return timeUnitType;
    }

    public void setTimeUnitType(TimeUnitType timeUnitType) {
        this.timeUnitType = timeUnitType;
    }

    public int getTimeUnitCount() {
        return timeUnitCount;
    }

    public void setTimeUnitCount(int timeUnitCount) {
        this.timeUnitCount = timeUnitCount;
    }

    public int getPriceDiffInPips() {
        return priceDiffInPips;
    }

    public void setPriceDiffInPips(int priceDiffInPips) {
        this.priceDiffInPips = priceDiffInPips;
    }

    public boolean isOptimizationMode() {
        return optimizationMode;
    }

    public void setOptimizationMode(boolean optimizationMode) {
        this.optimizationMode = optimizationMode;
    }

    public boolean isVisualModeEnabled() {
        return visualModeEnabled;
    }

    public void setVisualModeEnabled(boolean visualModeEnabled) {
        this.visualModeEnabled = visualModeEnabled;
    }

    public boolean isPrintMessagesToConsole() {
        return printMessagesToConsole;
    }

    public void setPrintMessagesToConsole(boolean printMessagesToConsole) {
        this.printMessagesToConsole = printMessagesToConsole;
    }

    public String getStrategyBinaryFilePath() {
        return strategyBinaryFilePath;
    }

    public void setStrategyBinaryFilePath(String strategyBinaryFilePath) {
        this.strategyBinaryFilePath = strategyBinaryFilePath;
    }

    public ICurrency getAccountCurrency() {
        return accountCurrency;
    }

    public void setAccountCurrency(ICurrency accountCurrency) {
        this.accountCurrency = accountCurrency;
    }

    public double getInitialDeposit() {
        return initialDeposit;
    }

    public void setInitialDeposit(double initialDeposit) {
        this.initialDeposit = initialDeposit;
    }

    public int getLeverage() {
        return leverage;
    }

    public void setLeverage(int leverage) {
        this.leverage = leverage;
    }

    public int getWeekendLeverage() {
        return weekendLeverage;
    }

    public void setWeekendLeverage(int weekendLeverage) {
        this.weekendLeverage = weekendLeverage;
    }

    public int getMcLevel() {
        return mcLevel;
    }

    public void setMcLevel(int mcLevel) {
        this.mcLevel = mcLevel;
    }

    public double getMcEquity() {
        return mcEquity;
    }

    public void setMcEquity(double mcEquity) {
        this.mcEquity = mcEquity;
    }

    public Commissions getCommissions() {
        return commissions;
    }

    public void setCommissions(Commissions commissions) {
        this.commissions = commissions;
    }

    public Overnights getOvernights() {
        return overnights;
    }

    public void setOvernights(Overnights overnights) {
        this.overnights = overnights;
    }

    public boolean isSaveMessages() {
        return saveMessages;
    }

    public void setSaveMessages(boolean saveMessages) {
        // Stored apart from the container, so this flag can be false while a container is still
        // kept.
        this.saveMessages = saveMessages;
    }

    public MessagesFileContainer getMessagesFileContainer() {
        return messagesFileContainer;
    }

    public void setMessagesFileContainer(MessagesFileContainer messagesFileContainer) {
        // createTesterSettingsBeanFromParameters passes this container object itself into the
        // custom settings.
        this.messagesFileContainer = messagesFileContainer;
    }

    public boolean isSaveReportFile() {
        return saveReportFile;
    }

    public void setSaveReportFile(boolean saveReportFile) {
        this.saveReportFile = saveReportFile;
    }

    public File getReportFile() {
        return reportFile;
    }

    public void setReportFile(File reportFile) {
        // Written into the bean as its path; null stays null.
        this.reportFile = reportFile;
    }
}
