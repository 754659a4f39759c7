/*
 * Holds one run's tester settings as a bean whose fields are all final, filled once by a nested
 * Builder. The Builder starts from defaults (EURUSD only, tick period, all-ticks data loading,
 * writing HT data on). Its chained setters replace those defaults, and build() passes the Builder
 * to the private constructor, which copies every field. A Period is stored as its name or as a
 * unit name plus a count, and getPeriod() rebuilds it from those values. Range, account, custom
 * and optimization settings and the instrument set are transient, so Java serialization writes
 * only the other fields.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tester.settings;

import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.api.Unit;
import com.dalralix.api.system.ITesterClient;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * Every field is final and set only by the private constructor, so instances come only from
 * Builder.build(). Nested beans and the instrument set are held by reference, not copied.
 */
public final class TesterSettingsBean implements Serializable {

    /**
     * Transient: default Java serialization skips this field, so a deserialized bean has null
     * here, as do the other transient fields.
     */
    private final transient RangeSettingsBean rangeSettingsBean;

    private final transient AccountSettingsBean accountSettingsBean;

    private final transient CustomSettingsBean customSettingsBean;

    private final transient OptimizationSettingsBean optimizationSettingsBean;

    /**
     * Transient like the nested beans; after deserialization this set is null, and
     * getInstruments() returns that null.
     */
    private final transient Set<Instrument> instruments;
    /**
     * Null unless the Builder was given an offer side, since the Builder's default is null.
     */
    private final OfferSide offerSide;
    /** Period.name() or null */
    private final String period;
    /**  Unit.name() or null */
    private final String unitName;
    /** value per 'unitName' or -1 */
    private final int unitCount;


    /** Data loading settings **/
    private final ITesterClient.DataLoadingMethod dataLoadingMethod;
    /**
     * Free-form name with no parsing or checking here; it stays null when withTimeUnitType was
     * never called.
     */
    private final String timeUnitType;
    /** value per timeUnitType */
    private final int timeUnitCount;
    /**
     * Null unless set, because the Builder gives it no default.
     */
    private final ITesterClient.InterpolationMethod interpolationMethod;
    /** 'price difference in pips' */
    private final int priceDiffInPips;

    /** Execution mode flags **/
    private final boolean optimization;
    private final boolean visualMode;
    private final boolean printMessagesToConsole;
    /**
     * Null unless set; equals and hashCode still include it.
     */
    private final String strategyBinaryPath;
    /**
     * Both speeds default to 0 when the Builder setters are not called.
     */
    private final int testSpeed;
    private final int executionSpeed;
    /**
     * Defaults to -1 through the Builder.
     */
    private final int panelChartId;
    /**
     * Defaults to true through the Builder, unlike the other flags, which default to false.
     */
    private final boolean writeHTDataToFiles;

    /**
     * Mutable, not thread-safe collector of values; each setter returns this for chaining. One
     * Builder can be built several times and reused through clone().
     */
    public static class Builder {

        /**
         * Each nested bean defaults to the result of its own Builder with no settings, so it is
         * non-null unless a setter passes null.
         */
        private RangeSettingsBean rangeSettingsBean = new RangeSettingsBean.Builder().build();

        private AccountSettingsBean accountSettingsBean = new AccountSettingsBean.Builder().build();

        private CustomSettingsBean customSettingsBean = new CustomSettingsBean.Builder().build();

        private OptimizationSettingsBean optimizationSettingsBean = new OptimizationSettingsBean.Builder().build();

        /**
         * A fresh mutable HashSet per Builder holding only EURUSD; withInstruments replaces this
         * reference rather than adding to it.
         */
        private Set<Instrument> instruments = new HashSet<>(Collections.singletonList(Instrument.EURUSD));
        /**
         * Offer side starts null, while the period (next fields) starts as the TICK name with no
         * custom unit, so getPeriod() yields Period.TICK by default.
         */
        private OfferSide offerSide = null;
        /** Period.name() or null */
        private String period = Period.TICK.name();
        /** value of Unit enum or null */
        private String unitName = null;
        /** value per 'unitName' or -1 */
        private int unitCount = -1;

        /** Data loading settings **/
        private ITesterClient.DataLoadingMethod dataLoadingMethod = ITesterClient.DataLoadingMethod.ALL_TICKS;
        /**
         * No default, so the time unit type is null and the count is 0 unless set.
         */
        private String timeUnitTypeAsString;
        /** value per time unit name */
        private int timeUnitCount;
        /**
         * No default; stays null unless withInterpolationMethod is called.
         */
        private ITesterClient.InterpolationMethod interpolationMethod;
        /** 'price difference in pips' */
        private int priceDiffsInPips;

        /** Execution mode flags **/
        private boolean optimization = false;
        private boolean visualMode = false;
        private boolean printMessagesToConsole = false;
        /**
         * Path and both speeds have no explicit default: null, 0 and 0.
         */
        private String strategyBinaryPath;
        private int testSpeed;
        private int executionSpeed;
        /**
         * -1 is the starting chart id; no other value is set here.
         */
        private int panelChartId = -1;

        /**
         * The only flag that starts true.
         */
        private boolean writeHTDataToFiles = true;

        /**
         * Stores the argument as given with no null check, so null replaces the default bean and
         * reaches the built bean unchanged.
         */
        public Builder withRangeSettings(final RangeSettingsBean rangeSettings) {
            this.rangeSettingsBean = rangeSettings;
            return this;
        }

        public Builder withAccountSettings(final AccountSettingsBean accountSettings) {
            this.accountSettingsBean = accountSettings;
            return this;
        }

        public Builder withCustomSettings(final CustomSettingsBean customSettings) {
            this.customSettingsBean = customSettings;
            return this;
        }

        public Builder withOptimizationSettings(final OptimizationSettingsBean optimizationSettingsBean) {
            this.optimizationSettingsBean = optimizationSettingsBean;
            return this;
        }

        /**
         * Keeps the caller's set itself, so later changes to that set show through every bean
         * built from this Builder.
         */
        public Builder withInstruments(final Set<Instrument> instruments) {
            this.instruments = instruments;
            return this;
        }

        public Builder withOfferSide(final OfferSide offerSide) {
            this.offerSide = offerSide;
            return this;
        }

        /**
         * Keeps the period name and the unit fields consistent: each branch sets all three, so
         * state left by earlier calls cannot mix in. Null clears all three, and getPeriod() then
         * returns null.
         */
        public Builder withPeriod(final Period period) {
            if (period == null) {
                this.period = null;
                this.unitName = null;
                this.unitCount = -1;
                return this;
            }

            // A non-negative ordinal goes in by name; a negative ordinal falls through to the
            // unit-based branch below. Example: Period.TICK is stored as "TICK" with unit name
            // null and count -1.
            if (period.ordinal() >= 0) {
                this.period = period.name();
                this.unitName = null;
                this.unitCount = -1;
                return this;
            }
            // custom period: kept as unit name and unit count
            this.period = null;
            this.unitName = period.getUnit().name();
            this.unitCount = period.getNumOfUnits();
            return this;
        }

        /**
         * Unlike withPeriod, this sets only the name and leaves the unit name and count as they
         * were; getPeriod() uses the name whenever it is non-null.
         */
        public Builder withPeriodName(final String periodName) {
            this.period = periodName;
            return this;
        }

        /**
         * Sets the unit name alone; getPeriod() reads it only while the period name is null, so
         * callers who want a custom period must also pass a null name.
         */
        public Builder withPeriodUnitName(final String periodUnitName) {
            this.unitName = periodUnitName;
            return this;
        }

        /**
         * Count paired with the unit name; -1 marks the unit form as unused.
         */
        public Builder withPeriodUnitCount(final int periodUnitCount) {
            this.unitCount = periodUnitCount;
            return this;
        }

        public Builder withDataLoadingMethod(final ITesterClient.DataLoadingMethod dataLoadingMethod) {
            this.dataLoadingMethod = dataLoadingMethod;
            return this;
        }

        /**
         * Stored as raw text with no check against any enum; the bean field is timeUnitType.
         */
        public Builder withTimeUnitType(final String timeUnitTypeAsString) {
            this.timeUnitTypeAsString = timeUnitTypeAsString;
            return this;
        }

        public Builder withTimeUnitCount(final int timeUnitCount) {
            this.timeUnitCount = timeUnitCount;
            return this;
        }
        public Builder withInterpolationMethod(final ITesterClient.InterpolationMethod interpolationMethod) {
            this.interpolationMethod = interpolationMethod;
            return this;
        }
        /**
         * Copied into the bean's priceDiffInPips field by the constructor.
         */
        public Builder withPriceDiffInPips(final int priceDiffInPips) {
            this.priceDiffsInPips = priceDiffInPips;
            return this;
        }
        
        /**
         * Each of these check-box setters copies one boolean flag straight into the Builder.
         */
        public Builder optimizationCheckBoxSelected(final boolean optimizationEnabledFlag) {
            this.optimization = optimizationEnabledFlag;
            return this;
        }
        public Builder visualModeCheckBoxSelected(final boolean visualMode) {
            this.visualMode = visualMode;
            return this;
        }
        public Builder showMessagesCheckBoxSelected(final boolean printMessagesToConsole) {
            this.printMessagesToConsole = printMessagesToConsole;
            return this;
        }
        public Builder withStrategyBinaryPath(final String strategyBinaryPath) {
            this.strategyBinaryPath = strategyBinaryPath;
            return this;
        }
        public Builder withTestSpeed(final int testSpeed) {
            this.testSpeed = testSpeed;
            return this;
        }
        public Builder withExecutionSpeed(final int executionSpeed) {
            this.executionSpeed = executionSpeed;
            return this;
        }
        /**
         * Passing false turns off the only flag that defaults to true.
         */
        public Builder writeHTDataToFilesCheckBox(final boolean writeHTDataToFiles) {
            this.writeHTDataToFiles = writeHTDataToFiles;
            return this;
        }

        public Builder withPanelChartId(final int panelChartId) {
            this.panelChartId = panelChartId;
            return this;
        }

        /**
         * Loads every field of an existing bean into this Builder so that a few setters can then
         * derive a changed copy. References such as the instrument set and nested beans are
         * shared, not duplicated, and a deserialized source passes its null transient fields
         * along.
         */
        public Builder clone(final TesterSettingsBean testerSettingsBean) {
            this.rangeSettingsBean = testerSettingsBean.rangeSettingsBean;
            this.accountSettingsBean = testerSettingsBean.accountSettingsBean;
            this.customSettingsBean = testerSettingsBean.customSettingsBean;
            this.optimizationSettingsBean = testerSettingsBean.optimizationSettingsBean;
            this.instruments = testerSettingsBean.instruments;
            this.offerSide = testerSettingsBean.offerSide;
            this.period = testerSettingsBean.period;
            this.unitName = testerSettingsBean.unitName;
            this.unitCount = testerSettingsBean.unitCount;
            this.dataLoadingMethod = testerSettingsBean.dataLoadingMethod;
            this.timeUnitTypeAsString = testerSettingsBean.timeUnitType;
            this.timeUnitCount = testerSettingsBean.timeUnitCount;
            this.interpolationMethod = testerSettingsBean.interpolationMethod;
            this.priceDiffsInPips = testerSettingsBean.priceDiffInPips;
            this.optimization = testerSettingsBean.optimization;
            this.visualMode = testerSettingsBean.visualMode;
            this.printMessagesToConsole = testerSettingsBean.printMessagesToConsole;
            this.strategyBinaryPath = testerSettingsBean.strategyBinaryPath;
            this.testSpeed = testerSettingsBean.testSpeed;
            this.executionSpeed = testerSettingsBean.executionSpeed;
            this.panelChartId = testerSettingsBean.panelChartId;
            this.writeHTDataToFiles = testerSettingsBean.writeHTDataToFiles;
            return this;
        }

        /**
         * Creates a new bean from the current Builder state on each call; later setter calls do
         * not affect beans already built.
         */
        public TesterSettingsBean build() {
            return new TesterSettingsBean(this);
        }
        
    }

    /**
     * Copies each Builder field one to one with no validation, defaulting or defensive copying;
     * the Builder's time unit type and price-diff fields map to fields with different names.
     */
    private TesterSettingsBean(final Builder builder) {
        this.rangeSettingsBean = builder.rangeSettingsBean;
        this.accountSettingsBean = builder.accountSettingsBean;
        this.customSettingsBean = builder.customSettingsBean;
        this.optimizationSettingsBean = builder.optimizationSettingsBean;
        this.instruments = builder.instruments;
        this.offerSide = builder.offerSide;
        this.period = builder.period;
        this.unitName = builder.unitName;
        this.unitCount = builder.unitCount;
        this.dataLoadingMethod = builder.dataLoadingMethod;
        this.timeUnitType = builder.timeUnitTypeAsString;
        this.timeUnitCount = builder.timeUnitCount;
        this.interpolationMethod = builder.interpolationMethod;
        this.priceDiffInPips = builder.priceDiffsInPips;
        this.optimization = builder.optimization;
        this.visualMode = builder.visualMode;
        this.printMessagesToConsole = builder.printMessagesToConsole;
        this.strategyBinaryPath = builder.strategyBinaryPath;
        this.testSpeed = builder.testSpeed;
        this.executionSpeed = builder.executionSpeed;
        this.panelChartId = builder.panelChartId;
        this.writeHTDataToFiles = builder.writeHTDataToFiles;
    }

    public RangeSettingsBean getRangeSettingsBean() {
        return rangeSettingsBean;
    }

    public AccountSettingsBean getAccountSettingsBean() {
        return accountSettingsBean;
    }

    public CustomSettingsBean getCustomSettingsBean() {
        return customSettingsBean;
    }
    
    public OptimizationSettingsBean getOptimizationSettingsBean() {
        return optimizationSettingsBean;
    }

    /**
     * Returns the stored set itself, so callers can modify it and change the bean's apparent
     * contents.
     */
    public Set<Instrument> getInstruments() {
        return instruments;
    }

    public OfferSide getOfferSide() {
        return offerSide;
    }

    /**
     * Rebuilds the Period on each call: a non-null name goes through Period.valueOf; otherwise a
     * non-null unit name goes through Unit.valueOf and createCustomPeriod. Example: withPeriod(p),
     * where p has a negative ordinal, unit U and 5 units, stores a null name, U's name and 5, so
     * this returns createCustomPeriod(U, 5). With both null the result is null.
     */
    public Period getPeriod() {
        if (period != null) {
            return Period.valueOf(period);
        }

        if (unitName != null) {
            final Unit unit = Unit.valueOf(unitName);
            return Period.createCustomPeriod(unit, unitCount);
        }

        return null;
    }

    /**
     * Null whenever the period was stored by name, including the default TICK.
     */
    public String getUnitName() {
        return unitName;
    }

    /**
     * -1 unless a custom period or an explicit count was given.
     */
    public int getUnitCount() {
        return unitCount;
    }

    public ITesterClient.DataLoadingMethod getDataLoadingMethod() {
        return dataLoadingMethod;
    }

    public String getTimeUnitType() {
        return timeUnitType;
    }

    public int getTimeUnitCount() {
        return timeUnitCount;
    }

    public ITesterClient.InterpolationMethod getInterpolationMethod() {
        return interpolationMethod;
    }

    public int getPriceDiffInPips() {
        return priceDiffInPips;
    }

    public boolean isVisualMode() {
        return visualMode;
    }

    public boolean isOptimization() {
        return optimization;
    }

    public boolean isPrintMessagesToConsole() {
        return printMessagesToConsole;
    }

    public int getTestSpeed() {
        return testSpeed;
    }

    public int getExecutionSpeed() {
        return executionSpeed;
    }
    
    public boolean isWriteHTDataToFiles() {
        return writeHTDataToFiles;
    }

    public int getPanelChartId() {
        return panelChartId;
    }

    public String getStrategyBinaryPath() {
        return strategyBinaryPath;
    }

    /**
     * Equality covers every field, and the period is compared in its resolved form through
     * getPeriod(), so each call may create Period objects. Primitive fields are compared first, so
     * the object comparisons run only when all primitives already match.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // The exact-class check also rejects null and any non-bean argument before the cast.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final TesterSettingsBean that = (TesterSettingsBean) o;
        return getUnitCount() == that.getUnitCount() &&
                getTimeUnitCount() == that.getTimeUnitCount() &&
                getPriceDiffInPips() == that.getPriceDiffInPips() &&
                isOptimization() == that.isOptimization() &&
                isVisualMode() == that.isVisualMode() &&
                isPrintMessagesToConsole() == that.isPrintMessagesToConsole() &&
                getTestSpeed() == that.getTestSpeed() &&
                getExecutionSpeed() == that.getExecutionSpeed() &&
                getPanelChartId() == that.getPanelChartId() &&
                isWriteHTDataToFiles() == that.isWriteHTDataToFiles() &&
                Objects.equals(getRangeSettingsBean(), that.getRangeSettingsBean()) &&
                Objects.equals(getAccountSettingsBean(), that.getAccountSettingsBean()) &&
                Objects.equals(getCustomSettingsBean(), that.getCustomSettingsBean()) &&
                Objects.equals(getOptimizationSettingsBean(), that.getOptimizationSettingsBean()) &&
                Objects.equals(getInstruments(), that.getInstruments()) &&
                getOfferSide() == that.getOfferSide() &&
                Objects.equals(getPeriod(), that.getPeriod()) &&
                Objects.equals(getUnitName(), that.getUnitName()) &&
                getDataLoadingMethod() == that.getDataLoadingMethod() &&
                Objects.equals(getTimeUnitType(), that.getTimeUnitType()) &&
                getInterpolationMethod() == that.getInterpolationMethod() &&
                Objects.equals(getStrategyBinaryPath(), that.getStrategyBinaryPath());
    }

    /**
     * Hashes the same getter values that equals compares, including the resolved Period, so equal
     * beans get equal hash codes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getRangeSettingsBean(), getAccountSettingsBean(), getCustomSettingsBean(), getOptimizationSettingsBean(), getInstruments(),
                getOfferSide(), getPeriod(), getUnitName(), getUnitCount(), getDataLoadingMethod(), getTimeUnitType(), getTimeUnitCount(), getInterpolationMethod(),
                getPriceDiffInPips(), isOptimization(), isVisualMode(), isPrintMessagesToConsole(), getStrategyBinaryPath(), getTestSpeed(), getExecutionSpeed(),
                getPanelChartId(), isWriteHTDataToFiles());
    }

    /**
     * Prints the raw stored period and unit strings, not the resolved Period, and the transient
     * fields as they stand, which is null after deserialization.
     */
    @Override
    public String toString() {
        return "TesterSettingsBean{" +
                "rangeSettingsBean=" + rangeSettingsBean +
                ", accountSettingsBean=" + accountSettingsBean +
                ", customSettingsBean=" + customSettingsBean + 
                ", optimizationSettingsBean=" + optimizationSettingsBean +
                ", instruments=" + instruments +
                ", offerSide=" + offerSide +
                ", period='" + period + '\'' +
                ", unitName='" + unitName + '\'' +
                ", unitCount=" + unitCount +
                ", dataLoadingMethod=" + dataLoadingMethod +
                ", timeUnitType='" + timeUnitType + '\'' +
                ", timeUnitCount=" + timeUnitCount +
                ", interpolationMethod=" + interpolationMethod +
                ", priceDiffInPips=" + priceDiffInPips +
                ", optimization=" + optimization +
                ", visualMode=" + visualMode +
                ", printMessagesToConsole=" + printMessagesToConsole +
                ", strategyBinaryPath='" + strategyBinaryPath + '\'' +
                ", testSpeed=" + testSpeed +
                ", executionSpeed=" + executionSpeed +
                ", panelChartId=" + panelChartId +
                ", writeHTDataToFiles=" + writeHTDataToFiles +
                '}';
    }

    /**
     * Java serialization checks this id on reading; changing it makes beans serialized under the
     * old id fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

}
