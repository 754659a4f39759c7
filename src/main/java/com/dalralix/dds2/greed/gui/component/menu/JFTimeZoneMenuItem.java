/*
 * A menu item for one JFTimeZone. Clicking it saves that zone as the platform time zone in the
 * client settings, and updateTime marks the item selected when the manager's current zone is this
 * one. Its text is the zone's display name, which localize computes again.
 */
package com.dalralix.dds2.greed.gui.component.menu;

import com.dalralix.api.JFTimeZone;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.dds2.greed.util.PlatformTimeZoneManager;
import com.dalralix.dds2.greed.util.PlatformTimeZoneUtils;
import com.dalralix.ui.components.popup.CommonMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class JFTimeZoneMenuItem extends CommonMenuItem {
    
    /**
     * Compared with == in updateTime, so a match means the very same JFTimeZone instance.
     */
    private JFTimeZone jfTimeZone;

    public JFTimeZoneMenuItem(final JFTimeZone jfTimeZone) {
        super(PlatformTimeZoneUtils.getTimeZoneName(jfTimeZone));
        this.jfTimeZone = jfTimeZone;
        addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ClientSettingsStorage settingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
                // The click only saves the choice; JFTimeZonePopup sets the selection by calling
                // updateTime from updateTimeZone.
                settingsStorage.savePlatformJFTimeZone(jfTimeZone);
            }
        });
        // Replaces the name passed to super with the text set through setTranslatedText.
        localize();
    }
    
    public void updateTime() {
        JFTimeZone platformTimeZone = PlatformTimeZoneManager.getTimeZone();
        setSelected(platformTimeZone == jfTimeZone);
    }
    
    @Override
    public void localize() {
        setTranslatedText(PlatformTimeZoneUtils.getTimeZoneName(jfTimeZone));
    }

}
