/*
 * Relays news widget actions to a DowJonesNewsPanel, which must be injected through the setter
 * before any other call: subscribing, opening the advanced filter dialog and saving settings.
 * Saving reads the panel's keywords into a new MarketNewsBean and passes that bean to the settings
 * storage.
 */
package com.dalralix.dds2.greed.gui.component.dowjones.news;

import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;

public class NewsWidgetController implements INewsWidgetController {

    private DowJonesNewsPanel dowJonesNewsPanel;

    public void subscribeFxSpiderNews() {
        dowJonesNewsPanel.subscribe();
    }

    public DowJonesNewsPanel getDowJonesNewsPanel() {
        return dowJonesNewsPanel;
    }

    public void setDowJonesNewsPanel(DowJonesNewsPanel dowJonesNewsPanel) {
        this.dowJonesNewsPanel = dowJonesNewsPanel;
    }

    public void showAdvancedFilterSetupDialog() {
        AdvancedFilterSetupDialog marketNewsAdvancedFilterSetupForm = new AdvancedFilterSetupDialog(dowJonesNewsPanel);
        marketNewsAdvancedFilterSetupForm.setVisible(true);
    }

    public void saveSettings(ClientSettingsStorage clientSettingsStorage) {
        // A new bean is built on each save, and only its keywords are set here; no other field of
        // the bean is filled in.
        MarketNewsBean marketNewsBean = new MarketNewsBean();
        String fxSpiderNewsKeywordsString = dowJonesNewsPanel.getKeywords();
        marketNewsBean.setKeywords(fxSpiderNewsKeywordsString);
        saveSettings(clientSettingsStorage, marketNewsBean);
    }

    public void saveSettings(ClientSettingsStorage clientSettingsStorage, MarketNewsBean marketNewsBean) {
        clientSettingsStorage.saveMarketNewsBean(marketNewsBean);
    }
}
