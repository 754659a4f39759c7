/*
 * Non-professional disclaimer dialog that follows the same store-then-callback flow: showDialog
 * records a subscriber and flag, doAgree subscribes when the flag allows it, and doNotAgree
 * refreshes a chart toolbar. It also offers subscribeForInstruments, which lets a caller subscribe
 * the stored subscriber directly. The message takes no format parameters.
 */
package com.dalralix.dds2.greed.gui.component.dialog.disclaimers;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.component.IExoticInstrSubscribable;
import com.dalralix.dds2.greed.gui.component.chart.buttons.ButtonPanelActionListener;
import com.dalralix.dds2.greed.gui.component.chart.holders.IChartTabsAndFramesController;
import com.dalralix.dds2.greed.gui.component.widget.chart.ChartWidget;
import com.dalralix.dds2.greed.util.PlatformDisclaimer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NonProfessionalDisclaimerDialog extends DisclaimerMessageDialog {

    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LoggerFactory.getLogger(NonProfessionalDisclaimerDialog.class);
    private IExoticInstrSubscribable subscribable;
    private boolean subscribe = false;

    /**
     * Passes null parameters because the non-professional message has no placeholders to fill.
     */
    public NonProfessionalDisclaimerDialog(PlatformDisclaimer platformDisclaimer) {
        super(platformDisclaimer, null, "disclaimer.nonprofessional.window.title");
    }

    /**
     * A null subscribable changes nothing. When already accepted, no dialog appears and the flag
     * alone decides whether to subscribe now.
     */
    public void showDialog(IExoticInstrSubscribable subscribable, boolean subscribe)  {
        if (subscribable == null) {
            return;
        }
        this.subscribe = subscribe;
        this.subscribable = subscribable;
        if (!this.isAccepted()) {
            super.showDisclaimer();
        } else if (this.subscribe) {
            subscribable.subscribeInstrument();
        }
    }

    public void showDialog(IExoticInstrSubscribable subscribable) {
        showDialog(subscribable, true);
    }


    @Override
    protected String getNotificationMessageKey() {
        return "disclaimer.nonprofessional.notif.message";
    }

    @Override
    protected String getDefaultText() {
        return getLocalizedTextValue("disclaimer.nonprofessional.message");
    }

    @Override
    protected void doAgree() {
        super.doAgree();
        if (subscribable != null && subscribe) {
            subscribable.subscribeInstrument();
        }
    }

    /**
     * Subscribes whatever subscriber was last stored, without checking acceptance or the subscribe
     * flag. It does nothing before the first non-null showDialog call and logs rather than
     * rethrows failures.
     */
    public void subscribeForInstruments() {
        if (subscribable != null) {
            try {
                subscribable.subscribeInstrument();
            } catch (Exception e) {
                LOGGER.error(e.getMessage(), e);
            }
        }
    }

    /**
     * For a ButtonPanelActionListener, the chart found by its panel id gets its instrument
     * selection refreshed; a null panel or toolbar is skipped.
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
