/*
 * Builds the components for a row at the top of a given container, holds them in a list and adds
 * or removes them from that container as a group. In order, the row holds glue, an optional
 * create-account entry, an optional chat entry, a sounds entry, then a clock label and a time zone
 * label that share a right-click popup. Subclasses supply the entries through abstract build hooks
 * that the base constructor calls. Clock ticks, time zone changes and locale changes each queue a
 * label refresh on the Swing event thread. On macOS the refresh also rewrites the window title.
 */
package com.dalralix.dds2.greed.gui.component.menu;

import com.dalralix.api.JFTimeZone;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.ClientForm;
import com.dalralix.dds2.greed.util.ApplicationClock;
import com.dalralix.dds2.greed.util.ChatURLCreator;
import com.dalralix.dds2.greed.util.ClockListener;
import com.dalralix.dds2.greed.util.ITimeZoneListener;
import com.dalralix.dds2.greed.util.PlatformTimeZoneManager;
import com.dalralix.dds2.greed.util.PlatformTimeZoneUtils;
import com.dalralix.ui.components.label.CommonLabel;
import com.dalralix.ui.components.popup.CommonPopup;
import com.dalralix.ui.l10n.ILocalizable;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.util.OperatingSystemType;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.SwingUtilities;

public abstract class BaseTopStatusComponents implements ITimeZoneListener, ClockListener, ILocalizable {


    /**
     * Order of this list is the order in which addComponents places the components in the
     * container.
     */
    protected List<Component> comps = new ArrayList<Component>();
    private CommonLabel tzLabel;
    private CommonLabel timeLabel;
    protected final Container container;

    private JFTimeZonePopup timeLabelPopup;

    public BaseTopStatusComponents(Container container) {
        this.container = container;
        // Leading glue takes the spare width, pushing every later component toward the trailing
        // end.
        comps.add(Box.createHorizontalGlue());
        initCreateLiveAccountMenu();
        initChatMenu();
        initSoundsMenu();
        initTimeInfo();
        // Registration comes after initTimeInfo, so time zone and locale callbacks find both
        // labels already created.
        PlatformTimeZoneManager.add(this);
        LocalizationManager.addLocalizable(this);
    }

    private void initCreateLiveAccountMenu() {
        if (CreateAccountMenuAction.isCreateLiveAccountMenuEnabled()) {
            CreateAccountMenuAction createAccountMenuAction = new CreateAccountMenuAction(
                    "menu.item.create.live.account", "open.live.url", true);

            buildCreateLiveAccount(createAccountMenuAction);
        }
    }

    private void initChatMenu() {
        if(ChatURLCreator.isChatUrlAvailable()){
            ChatMenuAction chatAction = new ChatMenuAction();
            buildChatMenu(chatAction);
        }
    }

    private void initSoundsMenu() {
        SoundsMenuAction soundMenuAction = new SoundsMenuAction();

        buildSoundsMenu(soundMenuAction);
        // Fixed gap between the sounds entry and the clock.
        comps.add(Box.createHorizontalStrut(20));
    }

    private void initTimeInfo() {
        // Created before the mouse listener below, which shows this popup.
        initTimeZonePopup();
        comps.add(initLabelTime());
        comps.add(Box.createHorizontalStrut(5));
        tzLabel = new CommonLabel();
        tzLabel.setLafPropertyFont("CommonLabel.fontPlatformTime");
        // The same adapter serves both labels, and the popup always opens under timeLabel at (0,
        // label height). Press and release are both checked because Swing reports the popup
        // trigger on press on some platforms and on release on others.
        MouseAdapter mouseAdapter = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                maybeShowPopup(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                maybeShowPopup(e);
            }

            private void maybeShowPopup(MouseEvent e) {
                if (!e.isPopupTrigger()) return;
                timeLabelPopup.show(timeLabel, 0, timeLabel.getHeight());
            }
        };
        tzLabel.addMouseListener(mouseAdapter);
        timeLabel.addMouseListener(mouseAdapter);
        comps.add(tzLabel);
        comps.add(Box.createHorizontalStrut(5));

    }

    /**
     * Adds the stored instances in list order and does not revalidate; removeComponents removes
     * the same instances, so the pair can be repeated.
     */
    void addComponents() {
        for (Component c : comps) {
            container.add(c);
        }
    }

    void removeComponents() {
        for (Component c : comps) {
            container.remove(c);
        }
    }

    @Override
    public void updateTimeZone(JFTimeZone jfTimeZone) {
        if (jfTimeZone != null) {
            updatePanel(jfTimeZone);
        }
    }

    @Override
    public void localize() {
        // After a locale change, redraws both labels for the current platform time zone.
        JFTimeZone platformTimeZone = PlatformTimeZoneManager.getTimeZone();
        updatePanel(platformTimeZone);
    }

    private void updatePanel(final JFTimeZone jfTimeZone) {
        // Callers may not be on the event thread, so every label change is queued onto it.
        SwingUtilities.invokeLater(() -> {
            updateTimeLabel(ApplicationClock.getInstance().getServerTime());
            if (tzLabel != null) {
                tzLabel.setText(PlatformTimeZoneUtils.getShortTimeZoneName(jfTimeZone));
                tzLabel.setToolTipText(PlatformTimeZoneUtils.getShortDescription(jfTimeZone));
            }

            // in some cases panel contents could be changed, so force its update

            container.revalidate();
            container.repaint();
        });
    }

    private CommonLabel initLabelTime() {
        // As a validate root, the label re-lays out only itself when its text changes each tick;
        // the width check in updateTimeLabel forces a container layout while the label has no size
        // yet.
        timeLabel = new CommonLabel() {
            private static final long serialVersionUID = -8115544607095791311L;

            @Override
            public boolean isValidateRoot() {
                return true;
            }
        };
        timeLabel.setLafPropertyFont("CommonLabel.fontPlatformTime");
        // The clock listener is added here, before tzLabel exists, which is why updateTime touches
        // only timeLabel.
        ApplicationClock.getInstance().addClockListener(this);
        return timeLabel;
    }

    private CommonPopup initTimeZonePopup() {
        timeLabelPopup = new JFTimeZonePopup();
        return timeLabelPopup;
    }

    /**
     * Updates time label based on the new server time.
     *
     * @param time        new server time, {@code null} if off-line
     */
    private void updateTimeLabel(final Long time) {

        // A call that arrives before the label exists is dropped.
        if (timeLabel == null) {
            return;
        }

        if (time == null) {
            // When offline the old text stays and only the color turns red.
            timeLabel.setLafPropertyForeground("CommonTable.redForeground");
        } else {
            timeLabel.setLafPropertyForeground("CommonLabel.defaultForeground");

            String timeString;
            // Formatting holds the lock of the shared format object, so other code that uses the
            // same format must lock on that object too.
            synchronized (GreedContext.PLATFORM_DATE_FORMAT) {
                timeString = GreedContext.PLATFORM_DATE_FORMAT.format(time);
            }
            timeLabel.setText(timeString);

            ClientForm gui = GreedContext.get(GreedContext.CLIENT_GUI);
            if (gui != null && OperatingSystemType.MACOSX) {
                Object[] params = gui.getParams();
                if (params != null) {
                    JFTimeZone platformTimeZone = PlatformTimeZoneManager.getTimeZone();
                    String tzString = PlatformTimeZoneUtils.getShortTimeZoneName(platformTimeZone);
                    // params needs at least six entries; slot 5 becomes " (T Z)" for time string T
                    // and zone name Z, and the pattern uses slots 0 to 5.
                    params[5] = " (" + timeString + " " + tzString + ")";
                    String title = MessageFormat.format("{0} @ {1} {2}- {3} {4}{5}", params);
                    gui.setTitle(title);
                }
            }
        }
        // A zero width means the label has not been laid out yet, so a full container layout is
        // requested.
        if (timeLabel.getWidth() == 0) {
            container.revalidate();
            container.repaint();
        }
    }

    @Override
    public void updateTime(Long time) {
        // Clock callbacks are queued onto the event thread before the label is touched.
        SwingUtilities.invokeLater(() -> updateTimeLabel(time));
    }

    /**
     * These three hooks are called from the base constructor, before any subclass field
     * initializers run, so implementations must not depend on subclass fields.
     */
    protected abstract void buildCreateLiveAccount(CreateAccountMenuAction createAccountMenuAction);

    protected abstract void buildChatMenu(ChatMenuAction chatMenuAction);

    protected abstract void buildSoundsMenu(SoundsMenuAction soundMenuAction);

}
