/*
 * Holds the tick button colour mode and tells listeners when it changes. loadMap reads the stored
 * mode from the workspace preferences. fireColorChanged records a new mode and notifies every
 * listener that is still reachable. The selected mode lives in a volatile field and the listener
 * list is copy-on-write, so readers and notifiers can run on different threads. Listeners are held
 * weakly, so each caller must keep its own strong reference or it stops receiving events.
 */
package com.dalralix.dds2.greed.service.handler.tickbutton;

import com.dalralix.dds2.greed.gui.SettingsNode;
import com.dalralix.dds2.greed.gui.component.quoter.TickButtonColorMode;
import com.dalralix.dds2.greed.gui.docking.left.OrderWidgetsPanel;
import com.dalralix.dds2.greed.gui.settings.PreferenceUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.prefs.Preferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TickButtonColorController implements ITickButtonColorController {

    private static final Logger LOGGER = LoggerFactory.getLogger(TickButtonColorController.class);

    private final List<WeakReference<ITickButtonColorListener>> listeners = new CopyOnWriteArrayList< WeakReference<ITickButtonColorListener>>();
    private volatile TickButtonColorMode selectedMode = OrderWidgetsPanel.DEFAULT_COLOR_MODE;

    public TickButtonColorController() {
    }

    @Override
    public void loadMap() {
        Preferences preferences = PreferenceUtils.getNode(SettingsNode.WORKSPACE_SETTINGS);
        // The key is the tag title with the digit 0 appended by string concatenation.
        String key = SettingsNode.WORKSPACE_TICK_BUTTONS_COLOR_MODE.getTagTitle() + 0;
        // When nothing is stored, the default mode's id is used.
        int mode = preferences.getInt(key, OrderWidgetsPanel.DEFAULT_COLOR_MODE.getId());
        selectedMode = intToMode(mode);
    }

    @Override
    public void addListener(ITickButtonColorListener listener) {
        listeners.add(new WeakReference<ITickButtonColorListener>(listener));
    }

    /**
     * Matches by identity and removes only the first entry found. Removing inside the loop is
     * allowed because the copy-on-write iterator walks a snapshot.
     */
    @Override
    public void removeListener(ITickButtonColorListener listener) {
        for (WeakReference<ITickButtonColorListener> item : listeners) {
            if (item.get() == listener) {
                listeners.remove(item);
                return;
            }
        }
    }

    @Override
    public void fireColorChanged(TickButtonColorMode mode) {
        if (null == mode) {
            return;
        }
        // Stored before notifying, so listeners that call getSelectedColorMode during the event
        // already see the new mode.
        selectedMode = mode;
        final TickButtonColorEvent tickButtonColorEvent = new TickButtonColorEvent(mode);
        for (WeakReference<ITickButtonColorListener> item : listeners) {
            final ITickButtonColorListener listener = item.get();
            // The listener was garbage collected, so its dead reference is pruned here.
            if (null == listener) {
                listeners.remove(item);
            } else {
                try {
                    listener.onTickButtonColorChanged(tickButtonColorEvent);
                } catch (Throwable e) {
                    LOGGER.error(e.getLocalizedMessage(), e);
                }
            }
        }
    }

    /**
     * Maps a stored id to a mode. For example, 4 gives MODE_4. Any value without a case, such as 0
     * or 9, falls back to MODE_3, as does 3 itself.
     */
    private TickButtonColorMode intToMode(int mode) {
        switch (mode) {
            case 1:
                return TickButtonColorMode.MODE_1;
            case 2:
                return TickButtonColorMode.MODE_2;
            case 4:
                return TickButtonColorMode.MODE_4;
            case 5:
                return TickButtonColorMode.MODE_5;
            case 6:
                return TickButtonColorMode.MODE_6;
            case 7:
                return TickButtonColorMode.MODE_7;
            case 8:
                return TickButtonColorMode.MODE_8;
            default:
                return TickButtonColorMode.MODE_3;
        }
    }

    @Override
    public TickButtonColorMode getSelectedColorMode() {
        return selectedMode;
    }

    @Override
    public boolean isAsianColorsModeSelected() {
        TickButtonColorMode colorMode = getSelectedColorMode();
        return colorMode.isAsian();
    }

}
