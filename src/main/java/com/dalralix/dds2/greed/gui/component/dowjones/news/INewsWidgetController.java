/*
 * Operations a news widget's controller offers its components: subscribing to news, opening the
 * advanced filter dialog and saving settings.
 */
package com.dalralix.dds2.greed.gui.component.dowjones.news;

import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;

public interface INewsWidgetController {

    void subscribeFxSpiderNews();

    void showAdvancedFilterSetupDialog();

    void saveSettings(ClientSettingsStorage settingsStorage);

    void saveSettings(ClientSettingsStorage settingsStorage, MarketNewsBean marketNewsBean);

}
