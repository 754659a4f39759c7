/*
 * Fills the Services menu from the same comma-separated "reports" property that the reports menu
 * uses. Only the SMS-notification and signal-server keys produce items, in the order the property
 * lists them, each opening its report through ReportMenuAction.
 */
package com.dalralix.dds2.greed.gui.component.menu;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.ui.components.popup.CommonMenu;
import com.dalralix.ui.components.popup.HyperlinkMenuItem;

import java.util.Arrays;
import java.util.List;

import javax.swing.JMenuItem;

public class ServicesMenuBuilder extends AbstractCustomMenuBuilder {

    private static final String SMS_NOTIF_KEY = "sms_notificator";
    private static final String SIGNAL_SERVER_KEY = "signal_server_consumer";

    @Override
    protected void createMenu(CommonMenu servicesMenu) {
        String list = GreedContext.get(GreedContext.PROPERTIES).getProperty("reports");

        if (list != null && !list.isEmpty()) {
            List<String> reports = Arrays.asList(list.split(","));

            JMenuItem menuItem;
            if (reports.size() > 0) {
                for (String reportKey : reports) {
                    // Keys must match exactly because split does not trim spaces, and a key listed
                    // twice produces two items.
                    if (SMS_NOTIF_KEY.equals(reportKey) || SIGNAL_SERVER_KEY.equals(reportKey)) {
                        menuItem = new HyperlinkMenuItem(reportKey);
                        menuItem.setAction(new ReportMenuAction(reportKey));
                        servicesMenu.add(menuItem);
                    }
                }
            }
        }
    }
}
