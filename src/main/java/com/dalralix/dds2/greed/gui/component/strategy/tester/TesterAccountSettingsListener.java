/*
 * Opens a modal account settings dialog, owned by the historical tester panel and prefilled from
 * the tester parameters observer. When the dialog is confirmed, the edited values are written back
 * to the observer. actionPerformed blocks until the dialog closes, and cancelling leaves every
 * parameter untouched.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tester;

import com.dalralix.api.ICurrency;
import com.dalralix.api.system.Commissions;
import com.dalralix.api.system.Overnights;
import com.dalralix.dds2.greed.gui.component.strategy.AccountSettingsPanel;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TesterAccountSettingsListener implements ActionListener {

    private final TesterParametersObserver testerParametersObserver;
    private final HistoricalTesterPanel historicalTesterPanel;

    TesterAccountSettingsListener(TesterParametersObserver testerParametersObserver,
                                  HistoricalTesterPanel historicalTesterPanel) {
        this.testerParametersObserver = testerParametersObserver;
        this.historicalTesterPanel = historicalTesterPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A new panel is built on each click, so edits from a cancelled dialog never carry over.
        AccountSettingsPanel panel = new AccountSettingsPanel();

        panel.setInitialDeposit(testerParametersObserver.getInitialDeposit());
        // The panel takes a currency code, while the observer holds an ICurrency; the ICurrency
        // the panel returns is compared on a later line.
        panel.setAccountCurrency(testerParametersObserver.getAccountCurrency().getCurrencyCode());
        panel.setLeverage(testerParametersObserver.getLeverage());
        panel.setWeekendLeverage(testerParametersObserver.getWeekendLeverage());
        panel.setMcLevel(testerParametersObserver.getMcLevel());
        panel.setMcEquity(testerParametersObserver.getMcEquity());
        panel.setCommissions(testerParametersObserver.getCommissions());
        panel.setOvernights(testerParametersObserver.getOvernights());

        // A true result from showModalDialog counts as confirmation, and the title comes from a
        // localization key.
        if (panel.showModalDialog(historicalTesterPanel, LocalizationManager.getText("dialog.tester.account"))) {
            double initialDeposit = panel.getInitialDeposit();
            // Leverage and margin-call level are boxed Integers and are passed to the observer
            // exactly as the panel returns them.
            Integer leverage = panel.getLeverage();
            Integer weekendLeverage = panel.getWeekendLeverage();
            Integer mcLevel = panel.getMcLevel();
            double mcEquity = panel.getMcEquity();
            Commissions commissions = panel.getCommissions();
            Overnights overnights = panel.getOvernights();

            // The currency setter is called only when the chosen currency differs by equals,
            // whereas the other setters are always called.
            if (!panel.getAccountCurrency().equals(testerParametersObserver.getAccountCurrency())) {
                ICurrency accountCurrency = panel.getAccountCurrency();
                testerParametersObserver.setAccountCurrency(accountCurrency);
            }

            testerParametersObserver.setInitialDeposit(initialDeposit);
            testerParametersObserver.setLeverage(leverage);
            testerParametersObserver.setWeekendLeverage(weekendLeverage);
            testerParametersObserver.setMcLevel(mcLevel);
            testerParametersObserver.setMcEquity(mcEquity);
            testerParametersObserver.setCommissions(commissions);
            testerParametersObserver.setOvernights(overnights);
        }
    }
}
