/*
 * Exotic-instrument disclaimer dialog that holds the subscriber passed to showDialog so the agree
 * and decline callbacks can act on it later. Agreeing subscribes the instrument only when the
 * subscribe flag was set. Declining from a chart button panel refreshes that chart's instrument
 * combo box. The message gets one region-dependent parameter.
 */
package com.dalralix.dds2.greed.gui.component.dialog.disclaimers;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.component.IExoticInstrSubscribable;
import com.dalralix.dds2.greed.gui.component.chart.buttons.ButtonPanelActionListener;
import com.dalralix.dds2.greed.gui.component.chart.holders.IChartTabsAndFramesController;
import com.dalralix.dds2.greed.gui.component.widget.chart.ChartWidget;
import com.dalralix.dds2.greed.util.PlatformDisclaimer;

public class ExoticInstrDisclaimerDialog extends DisclaimerMessageDialog {

    private static final long serialVersionUID = -2603243346998867849L;
    private static final String URL_SWISS  = "http://www.broker.example/swiss/english/forex/forex_trading_accounts/link/";
    private static final String URL_EUROPE = "http://www.broker.example/europe/english/forex/forex_trading_accounts/link/";
    private IExoticInstrSubscribable subscribable;
    private boolean subscribe = false;


    /**
     * The single message parameter is chosen by GreedContext.IS_EU_PLATFORM, which picks between
     * the two regional constants.
     */
    ExoticInstrDisclaimerDialog(PlatformDisclaimer disclaimer) {
        super(disclaimer, new Object[] {
            GreedContext.IS_EU_PLATFORM ? URL_EUROPE : URL_SWISS
        }, "disclaimer.instruments.window.title");
    }

    /**
     * A null subscribable returns at once and leaves the earlier stored subscriber and flag
     * untouched. When the disclaimer is already accepted, no dialog appears: subscribe=true
     * subscribes immediately and subscribe=false does nothing.
     */
    public void showDialog(IExoticInstrSubscribable subscribable, boolean subscribe) {
        if (subscribable == null) {
            return;
        }
        this.subscribable = subscribable;
        this.subscribe = subscribe;

        if (!isAccepted()) {
            super.showDisclaimer();
        } else if (this.subscribe) {
                subscribable.subscribeInstrument();
        }
    }

    public void showDialog(IExoticInstrSubscribable subscribable) {
        showDialog(subscribable, true);
    }

    @Override
    protected String getDefaultText() {
        String defaultText = null;
        // The message key depends on a GreedContext platform check, so two different localized
        // texts exist.
        if(GreedContext.isDalralixPlatform()) {
            defaultText = getLocalizedTextValue("disclaimer.instruments.message");
        }
        else
        {
            defaultText = getLocalizedTextValue("disclaimer.instruments.wl.message");
        }


        return defaultText;
    }

    @Override
    protected String getNotificationMessageKey() {
        return "disclaimer.instruments.notif.message";
    }

    @Override
    protected void doAgree() {
        super.doAgree();
        if (subscribable != null && subscribe) {
                subscribable.subscribeInstrument();
        }
    }

    /**
     * Declining only touches the UI when the stored subscriber is a ButtonPanelActionListener. Its
     * chart panel id is looked up through the layout manager's chart tabs controller, and a
     * missing panel or toolbar is skipped.
     */
    @Override
    protected void doNotAgree() {
        super.doNotAgree();
        if (subscribable instanceof ButtonPanelActionListener) {
            final IChartTabsAndFramesController chartTabsAndFramesController =
                GreedContext.get(GreedContext.LAYOUT_MANAGER).getChartTabsController();
            final ChartWidget chartPanel = chartTabsAndFramesController.getChartPanelByPanelId(((ButtonPanelActionListener)subscribable).getChartPanelId());
            if (chartPanel != null && chartPanel.getChartToolBar() != null) {
                chartPanel.getChartToolBar().refreshInstrComboBoxSelectedEntry();
            }
        }
    }

}
