/*
 * Carries the non-trading choices of a strategy test run as an immutable serializable value: chart
 * period and template path, messages file container and report path, and seven flags. The nested
 * Builder gathers the values through with calls, can start from an existing bean through its clone
 * method, and build() freezes them into final fields. Equality and hash code cover all eleven
 * values, so a rebuilt bean equals the old one exactly when no value was changed.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tester.settings;

import com.dalralix.charts.data.datacache.JForexPeriod;
import com.dalralix.dds2.greed.gui.component.strategy.tester.MessagesFileContainer;

import java.io.Serializable;
import java.util.Objects;

/**
 * The tester's other choices: chart period and template of the visual mode, what the
 * visual mode shows, messages file and report.
 */
public final class CustomSettingsBean implements Serializable {

    /**
     * Being fixed, it keeps beans written earlier loadable. Writing succeeds only if the chart
     * period and messages file container objects are serializable themselves, or null.
     */
    private static final long serialVersionUID = 1L;

    private final JForexPeriod chartPeriod;
    private final String chartTemplateFilePath;
    private final MessagesFileContainer messagesFileContainer;
    private final String reportFilePath;
    private final boolean saveMessagesToFile;
    private final boolean saveReportFile;
    private final boolean showReports;
    private final boolean showBalance;
    private final boolean showEquity;
    private final boolean showProfitLoss;
    private final boolean showChartAfterFinish;

    /**
     * Takes a snapshot of the builder, so later builder calls do not reach this bean. The period
     * and container objects are shared by reference.
     */
    private CustomSettingsBean(Builder builder) {
        this.chartPeriod = builder.chartPeriod;
        this.chartTemplateFilePath = builder.chartTemplateFilePath;
        this.messagesFileContainer = builder.messagesFileContainer;
        this.reportFilePath = builder.reportFilePath;
        this.saveMessagesToFile = builder.saveMessagesToFile;
        this.saveReportFile = builder.saveReportFile;
        this.showReports = builder.showReports;
        this.showBalance = builder.showBalance;
        this.showEquity = builder.showEquity;
        this.showProfitLoss = builder.showProfitLoss;
        this.showChartAfterFinish = builder.showChartAfterFinish;
    }

    public JForexPeriod getChartPeriod() {
        return chartPeriod;
    }

    public String getChartTemplateFilePath() {
        return chartTemplateFilePath;
    }

    public MessagesFileContainer getMessagesFileContainer() {
        return messagesFileContainer;
    }

    public String getReportFilePath() {
        return reportFilePath;
    }

    public boolean isSaveMessagesToFile() {
        return saveMessagesToFile;
    }

    public boolean isSaveReportFile() {
        return saveReportFile;
    }

    public boolean isShowReports() {
        return showReports;
    }

    public boolean isShowBalance() {
        return showBalance;
    }

    public boolean isShowEquity() {
        return showEquity;
    }

    public boolean isShowProfitLoss() {
        return showProfitLoss;
    }

    public boolean isShowChartAfterFinish() {
        return showChartAfterFinish;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CustomSettingsBean)) {
            return false;
        }
        CustomSettingsBean other = (CustomSettingsBean) o;
        // The flags are boxed to Boolean for Objects.equals, so they compare by value. A null in
        // an object field equals only a null in the other bean.
        return Objects.equals(chartPeriod, other.chartPeriod)
                && Objects.equals(chartTemplateFilePath, other.chartTemplateFilePath)
                && Objects.equals(messagesFileContainer, other.messagesFileContainer)
                && Objects.equals(reportFilePath, other.reportFilePath)
                && Objects.equals(saveMessagesToFile, other.saveMessagesToFile)
                && Objects.equals(saveReportFile, other.saveReportFile)
                && Objects.equals(showReports, other.showReports)
                && Objects.equals(showBalance, other.showBalance)
                && Objects.equals(showEquity, other.showEquity)
                && Objects.equals(showProfitLoss, other.showProfitLoss)
                && Objects.equals(showChartAfterFinish, other.showChartAfterFinish);
    }

    @Override
    public int hashCode() {
        // Hashes the same eleven values that equals compares, keeping equal beans on equal hashes.
        return Objects.hash(chartPeriod, chartTemplateFilePath, messagesFileContainer, reportFilePath, saveMessagesToFile, saveReportFile, showReports, showBalance, showEquity, showProfitLoss, showChartAfterFinish);
    }

    /** Builds the bean; unset values keep the defaults shown. */
    public static class Builder {
        /**
         * No defaults are set here: an untouched builder yields a null period, paths and
         * container, with every flag false.
         */
        private JForexPeriod chartPeriod;
        private String chartTemplateFilePath;
        private MessagesFileContainer messagesFileContainer;
        private String reportFilePath;
        private boolean saveMessagesToFile;
        private boolean saveReportFile;
        private boolean showReports;
        private boolean showBalance;
        private boolean showEquity;
        private boolean showProfitLoss;
        private boolean showChartAfterFinish;

        public Builder withChartPeriod(JForexPeriod chartPeriod) {
            this.chartPeriod = chartPeriod;
            return this;
        }

        public Builder withChartTemplate(String chartTemplateFilePath) {
            this.chartTemplateFilePath = chartTemplateFilePath;
            return this;
        }

        public Builder withMessageFileContainer(MessagesFileContainer messagesFileContainer) {
            this.messagesFileContainer = messagesFileContainer;
            return this;
        }

        public Builder withReportFilePath(String reportFilePath) {
            this.reportFilePath = reportFilePath;
            return this;
        }

        /**
         * Records only the flag. It is kept apart from the messages file container, so a true flag
         * may sit beside a null container.
         */
        public Builder withSaveMessagesFlag(boolean saveMessagesToFile) {
            this.saveMessagesToFile = saveMessagesToFile;
            return this;
        }

        /**
         * Records only the flag. It is kept apart from reportFilePath, so a true flag may come
         * with a null path.
         */
        public Builder withSaveReportFlag(boolean saveReportFile) {
            this.saveReportFile = saveReportFile;
            return this;
        }

        public Builder withShowReportsFlag(boolean showReports) {
            this.showReports = showReports;
            return this;
        }

        /**
         * The four visual mode flags are independent booleans, and the builder applies no rule
         * between them.
         */
        public Builder withVisualModeShowBalanceFlag(boolean showBalance) {
            this.showBalance = showBalance;
            return this;
        }

        public Builder withVisualModeShowEquityFlag(boolean showEquity) {
            this.showEquity = showEquity;
            return this;
        }

        public Builder withVisualModeShowProfitLossFlag(boolean showProfitLoss) {
            this.showProfitLoss = showProfitLoss;
            return this;
        }

        public Builder withVisualModeShowChartAfterFinishFlag(boolean showChartAfterFinish) {
            this.showChartAfterFinish = showChartAfterFinish;
            return this;
        }

        /** Starts from the values of another bean. */
        public Builder clone(CustomSettingsBean other) {
            // Overwrites all eleven values, including any set earlier on this builder, so call it
            // first and apply with calls after it. For example,
            // clone(old).withShowReportsFlag(true).build() yields a copy that differs only in that
            // flag. It is an overload taking a bean, not an override of Object.clone, and a null
            // bean throws NullPointerException at this first read.
            this.chartPeriod = other.chartPeriod;
            this.chartTemplateFilePath = other.chartTemplateFilePath;
            this.messagesFileContainer = other.messagesFileContainer;
            this.reportFilePath = other.reportFilePath;
            this.saveMessagesToFile = other.saveMessagesToFile;
            this.saveReportFile = other.saveReportFile;
            this.showReports = other.showReports;
            this.showBalance = other.showBalance;
            this.showEquity = other.showEquity;
            this.showProfitLoss = other.showProfitLoss;
            this.showChartAfterFinish = other.showChartAfterFinish;
            return this;
        }

        /**
         * Can be called repeatedly; each call gives a new bean with the values the builder holds
         * at that moment.
         */
        public CustomSettingsBean build() {
            return new CustomSettingsBean(this);
        }
    }
}
