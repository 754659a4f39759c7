/*
 * Shows the cryptocurrency disclaimer before an instrument subscription and runs the subscription
 * only after the disclaimer is accepted. showDialog stores the target and a subscribe flag in
 * fields. It then either subscribes at once when the disclaimer was already accepted, or shows the
 * disclaimer and leaves the subscription to doAgree. When the user declines, doNotAgree refreshes
 * the instrument selection in the toolbar of the chart that made the request.
 */
package com.dalralix.dds2.greed.gui.component.dialog.disclaimers;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.GuiUtilsAndConstants;
import com.dalralix.dds2.greed.gui.component.IExoticInstrSubscribable;
import com.dalralix.dds2.greed.gui.component.chart.buttons.ButtonPanelActionListener;
import com.dalralix.dds2.greed.gui.component.chart.holders.IChartTabsAndFramesController;
import com.dalralix.dds2.greed.gui.component.widget.chart.ChartWidget;
import com.dalralix.dds2.greed.util.PlatformDisclaimer;

public class CryptoDisclaimerDialog extends DisclaimerMessageDialog {

    private static final long serialVersionUID = 1L;

    /**
     * Set by each showDialog call and read later in doAgree, so the values from the most recent
     * call are the ones used.
     */
    private boolean subscribe = false;

    private IExoticInstrSubscribable subscribable;

    /**
     * Package-private, so only code in this package, such as the provider, builds these dialogs.
     * The long product name is passed as the message argument.
     */
    CryptoDisclaimerDialog(PlatformDisclaimer disclaimer) {
        super(disclaimer, new Object[] {GuiUtilsAndConstants.LABEL_LONG_NAME}, "disclaimer.cryptocurrency.window.title");
    }

    
    public void showDialog(final IExoticInstrSubscribable subscribable, boolean subscribe) {
        // A null target returns before the stored fields are touched, so they keep the previous
        // values and nothing is shown.
        if(subscribable == null) {
            return;
        }
        this.subscribable = subscribable;
        this.subscribe = subscribe;
        
        if(!isAccepted()) {
            super.showDisclaimer();
        }
        else if(this.subscribe) {
            subscribable.subscribeInstrument();
        }
    }


    public void showDialog(final IExoticInstrSubscribable subscribable) {
        showDialog(subscribable, true);
    }


    @Override
    protected void doAgree() {
        super.doAgree();
        if(subscribable != null && subscribe) {
            subscribable.subscribeInstrument();
        }
    }


    @Override
    protected void doNotAgree() {
        super.doNotAgree();
        // Only chart button-panel listeners carry a chart panel id, so other targets get no
        // toolbar refresh.
        if(subscribable instanceof ButtonPanelActionListener) {
            IChartTabsAndFramesController ctc = GreedContext.get(GreedContext.LAYOUT_MANAGER)
                    .getChartTabsController();
            ChartWidget chartWidget = ctc.getChartPanelByPanelId(((ButtonPanelActionListener)subscribable).getChartPanelId()); 
            if(chartWidget != null && chartWidget.getChartToolBar() != null) {
                chartWidget.getChartToolBar().refreshInstrComboBoxSelectedEntry();
            }
        }
    }
    
    
    @Override
    protected String getDefaultText() {
        return getLocalizedTextValue("disclaimer.cryptocurrency.message");
    }

    @Override
    protected String getNotificationMessageKey() {
        return "disclaimer.cryptocurrency.notif.message";
    }

}
