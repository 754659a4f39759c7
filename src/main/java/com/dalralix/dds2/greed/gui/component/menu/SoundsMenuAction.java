/*
 * Toggles the stored setting that disables platform sounds, logs the new state, and stops any
 * sounds that are playing when sounds have just been disabled; re-enabling starts nothing.
 */
package com.dalralix.dds2.greed.gui.component.menu;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.dds2.greed.util.SoundManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SoundsMenuAction extends AbstractAction {

    private static final long serialVersionUID = -1183928613497627899L;
    private static final Logger LOGGER = LoggerFactory.getLogger(SoundsMenuAction.class);

    @Override
    public void actionPerformed(ActionEvent e) {

        ClientSettingsStorage storage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        storage.toggleSoundsDisabled();
        // The state is read back after the toggle, so the log message and the stop decision follow
        // the value actually stored.
        boolean disabled = storage.isSoundsDisabled();
        LOGGER.info("Platform sounds " + (disabled ? "disabled" : "enabled"));

        if (disabled) {
            SoundManager.getInstance().stopAllSounds();
        }
    }
}
