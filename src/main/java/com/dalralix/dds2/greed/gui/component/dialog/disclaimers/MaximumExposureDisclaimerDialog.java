/*
 * Maximum-exposure disclaimer dialog built on DisclaimerMessageDialog with a custom header key and
 * one label parameter. Like the other subscription disclaimers, it stores a subscriber and a
 * subscribe flag in showDialog and acts on them in doAgree and doNotAgree. It can also be shown
 * against a plain Component without naming any subscriber.
 */
package com.dalralix.dds2.greed.gui.component.dialog.disclaimers;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.GuiUtilsAndConstants;
import com.dalralix.dds2.greed.gui.component.IExoticInstrSubscribable;
import com.dalralix.dds2.greed.gui.component.chart.buttons.ButtonPanelActionListener;
import com.dalralix.dds2.greed.gui.component.chart.holders.IChartTabsAndFramesController;
import com.dalralix.dds2.greed.gui.component.widget.chart.ChartWidget;
import com.dalralix.dds2.greed.util.PlatformDisclaimer;

import java.awt.Component;

public class MaximumExposureDisclaimerDialog extends DisclaimerMessageDialog {

    private static final long serialVersionUID = 1L;

    private IExoticInstrSubscribable subscribable;
    private boolean subscribe = false;

    MaximumExposureDisclaimerDialog(PlatformDisclaimer disclaimer) {
        super(disclaimer, new Object[] {
           GuiUtilsAndConstants.LABEL_LONG_NAME
          }, "disclaimer.maximum.exposure.window.title");
    }

    /**
     * Null input is ignored and the stored state stays as it was. An already accepted disclaimer
     * skips the dialog and subscribes only when the flag is true.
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

    /**
     * Overrides the header with this key instead of the base class default.
     */
    @Override
    protected String getDisclaimerHeader(){
      return "maximum.exposure.disclaimer.message.header";
    }

    public void showDialog(IExoticInstrSubscribable subscribable) {
        showDialog(subscribable, true);
    }

   /**
    * Does not reset the stored subscriber or flag. If an earlier showDialog call stored
    * subscribe=true, agreeing here subscribes that earlier subscriber.
    */
   public void showDialog(Component component) {
      super.showDisclaimerDialog(component);
   }

    @Override
    protected void doAgree() {
      super.doAgree();
        if (subscribable != null && subscribe) {
            subscribable.subscribeInstrument();
        }
    }

    /**
     * Declining from a chart button panel resyncs that chart's instrument combo box; other
     * subscriber types get only the base decline handling.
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

    @Override
    protected String getDefaultText() {
       return getLocalizedTextValue("disclaimer.maximum.exposure.message");
    }

    @Override
    protected String getNotificationMessageKey() {
      return "disclaimer.maximum.exposure.notif.message";
    }
}
