/*
 * Shows an instrument as a large name label, with an optional bottom row holding its description
 * and a coloured daily-change label with an up or down icon. setInstrument stores the instrument
 * and calls updateText, which fills the labels and then calls updateDailyChange. That method is
 * also driven by a 500 ms Swing timer that runs only while the panel is showing, and by the tick
 * button colour listener registered in init. While the daily-change tooltip stays attached, an
 * inner timer rebuilds its rows from DailyChangeUtils every 100 ms. dispose stops the refresh
 * timer and unregisters the listener.
 */
package com.dalralix.dds2.greed.gui.component.widget.instant;

import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.component.ticker.DailyChangeUtils;
import com.dalralix.dds2.greed.service.handler.tickbutton.ITickButtonColorListener;
import com.dalralix.dds2.greed.service.handler.tickbutton.TickButtonColorEvent;
import com.dalralix.ui.components.label.CommonLabel;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.components.tooltip.CommonToolTip;
import com.dalralix.util.ImageFactory;
import com.dalralix.util.Pair;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.MouseAdapter;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class CurrencyPairPanel extends CommonPanel {

    /**
     * Empty mouse listener shared by all three labels; its handlers do nothing, and each label
     * also forwards its mouse events to its parents.
     */
    private static final MouseAdapter HACK = new MouseAdapter() {};

    private Instrument instrument;
    private CommonLabel instrumentName;
    private CommonLabel instrumentDescription;
    private CommonLabel dailyChange;
    /**
     * Created only when showDailyChange is true, so it stays null otherwise, and dispose checks
     * for that.
     */
    private Timer timer;
    /**
     * Last tooltip created for the daily-change label; TooltipTimer keeps refreshing it while it
     * has a parent.
     */
    private CommonToolTip toolTip;
    private TooltipTimer tooltipTimer;
    private boolean showDescription;
    private boolean showDailyChange;

    private ITickButtonColorListener tickButtonColorListener;

    public CurrencyPairPanel() {
        this(true, true);
    }

    public CurrencyPairPanel(boolean showDailyChange, boolean showDescription) {
        this.showDailyChange = showDailyChange;
        this.showDescription = showDescription;
        init();
    }

    /**
     * Called once from the constructor; both show flags must already be set, since they decide
     * which labels enter the layout and whether the refresh timer exists.
     */
    private void init() {
        setLayout(new BorderLayout());
        tooltipTimer = new TooltipTimer();
        setLafPropertyBackground("CommonComboBox.background");
        setBorder(createBorder());
        instrumentName = createNameLabel();
        instrumentDescription = createDescriptionLabel();
        dailyChange = createDailyChangeLabel();

        JComponent bottomPanel = new TransparentPanel(new GridBagLayout());
        bottomPanel.setAlignmentX(0.0F);

        GridBagConstraints gbc = new GridBagConstraints();
        // The description gets weight 1.0, so it absorbs all spare width and pushes the daily
        // change to the right edge.
        if (showDescription) {
            gbc.anchor = GridBagConstraints.WEST;
            gbc.weightx = 1.0;
            bottomPanel.add(instrumentDescription, gbc);
        }
        if (showDailyChange) {
            gbc.anchor = GridBagConstraints.EAST;
            gbc.weightx = 0.0;
            // Column 1 with ipadx 5 widens the daily-change cell by 5 pixels beyond the label's
            // preferred width; the constraints object is reused, so these fields overwrite the
            // description's settings.
            gbc.gridx = 1;
            gbc.ipadx = 5;
            bottomPanel.add(dailyChange, gbc);

        }
        add(instrumentName, BorderLayout.CENTER);
        // The bottom row is added only when it holds at least one label, so a name-only panel has
        // no empty strip under the name.
        if (showDescription || showDailyChange) {
            add(bottomPanel, BorderLayout.SOUTH);
        }

        // A colour-mode change alters which icon and colour updateDailyChange picks, so the label
        // is recomputed at once instead of waiting for the timer.
        tickButtonColorListener = new ITickButtonColorListener() {
            @Override
            public void onTickButtonColorChanged(TickButtonColorEvent event) {
                if (showDailyChange && instrument != null) {
                    updateDailyChange();
                }
            }
        };

        GreedContext.getTickButtonColorController().addListener(tickButtonColorListener);

        // The instrument is still null here, so this only clears the name and description.
        updateText();

        if (showDailyChange) {
            // refresh the daily change only while the panel is showing
            timer = new Timer(500, e -> updateDailyChange());
            addHierarchyListener(e -> {
                // Reacts only to SHOWING_CHANGED events, starting or stopping by the changed
                // component's isShowing; the isRunning checks keep repeated events from restarting
                // the 500 ms period.
                if (e.getID() == HierarchyEvent.HIERARCHY_CHANGED && (e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0L) {
                    if (e.getChanged().isShowing()) {
                        if (!timer.isRunning()) {
                            timer.start();
                        }
                    } else if (timer.isRunning()) {
                        timer.stop();
                    }
                }
            });
        }
    }
    protected CommonLabel createNameLabel() {
        CommonLabel instrumentName = new CommonLabel();
        instrumentName.setLafPropertyFont("CommonComboBox.bigCurrencyComboFont");
        instrumentName.setLafPropertyForeground("CommonLabel.defaultForeground");
        instrumentName.setAlignmentX(0.0F);
        instrumentName.setDispatchMouseEventsToParents(true);
        instrumentName.addMouseListener(HACK);
        return instrumentName;
    }

    protected CommonLabel createDescriptionLabel() {
        CommonLabel instrumentDescription = new CommonLabel();
        instrumentDescription.setLafPropertyFont("CommonLabel.font");
        instrumentDescription.setLafPropertyForeground("CommonLabel.defaultForeground");
        instrumentDescription.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
        instrumentDescription.setDispatchMouseEventsToParents(true);
        instrumentDescription.addMouseListener(HACK);
        return instrumentDescription;

    }

    protected CommonLabel createDailyChangeLabel() {
        // Creating a tooltip fills it with DailyChangeUtils rows for the current instrument and
        // starts or restarts the 100 ms TooltipTimer, so the rows keep updating while it is shown.
        CommonLabel dailyChange = new CommonLabel("", SwingConstants.RIGHT) {
            @Override
            public CommonToolTip createToolTip() {
                toolTip = super.createToolTip();
                List<Pair<String, String>> tooltipData = DailyChangeUtils.generateTooltip(instrument);
                toolTip.setMultipleValues(tooltipData);
                tooltipTimer.resetAndStart();
                return toolTip;
            }

            @Override
            public String getToolTipText() {
                return getText();
            }

            @Override
            public boolean isValidateRoot() {
                return true;
            }
        };
        dailyChange.setLafPropertyFont("CommonLabel.font");
        dailyChange.setLafPropertyForeground("CommonComboBox.listSelectionBackground");
        dailyChange.setAutoSetToolTipText(false);
        dailyChange.setDispatchMouseEventsToParents(true);
        dailyChange.addMouseListener(HACK);
        // Registered by hand because setToolTipText is never called; the text comes from the
        // getToolTipText override.
        ToolTipManager.sharedInstance().registerComponent(dailyChange);
        return dailyChange;

    }

    protected Border createBorder() {
        return BorderFactory.createEmptyBorder(2, 0, 0, 0);
    }

    public void setCurrencyFontKey(String fontKey) {
        instrumentName.setLafPropertyFont(fontKey);
    }

    public void setDescriptionFontKey(String fontKey) {
        instrumentDescription.setLafPropertyFont(fontKey);
    }

    public Font getCurrencyFont() {
        return instrumentName.getFont();
    }

    public Font getDescriptionFont() {
        return instrumentDescription.getFont();
    }

    /**
     * With a null instrument, the name and description are cleared, but the daily-change label
     * keeps its last text, icon and visibility, because updateDailyChange returns early.
     */
    protected void updateText() {
        if (instrument == null) {
            instrumentName.setText("");
            instrumentDescription.setText("");
            return;
        }

        instrumentName.setText(instrument.toString());
        instrumentDescription.setText(instrument.getDescription());
        updateDailyChange();
    }

    public Instrument getInstrument() {
        return instrument;
    }

    public void setInstrument(Instrument instrument) {
        this.instrument = instrument;
        updateText();
    }

    public void dispose() {
        if (timer != null && timer.isRunning()) {
            timer.stop();
        }
        GreedContext.getTickButtonColorController().removeListener(tickButtonColorListener);
    }

    /**
     * Does nothing when the daily change was turned off at construction or there is no instrument.
     * Otherwise, non-empty text shows the label with an icon and colour chosen by price direction
     * and colour mode, while null or empty text hides it.
     */
    protected void updateDailyChange() {
        if (!showDailyChange) {
            return;
        }

        if (instrument==null) {
            return;
        }

        DailyChangeUtils.DailyChangeInfo info = DailyChangeUtils.getDailyChangeInfo(instrument);

        dailyChange.setText(info.getText());
        if (info.getText() != null && !info.getText().isEmpty()) {
            dailyChange.setVisible(true);
            Icon icon;
            Color foreground;
            // Normal mode uses green for up and red for down, while the Asian colours mode uses
            // red for up and blue for down. For example, a rising price in Asian mode gets
            // up_asian.png in CommonTable.redForeground.
            if (info.isPriceUp()) {
                if (GreedContext.getTickButtonColorController().isAsianColorsModeSelected()) {
                    icon = ImageFactory.getResizedIcon("up_asian.png", ImageFactory.ImageType.PLATFORM_THEME_APPLICABLE, null);
                    foreground = UIManager.getColor("CommonTable.redForeground");
                } else {
                    icon = ImageFactory.getResizedIcon("up_32x32.png", ImageFactory.ImageType.PLATFORM_THEME_APPLICABLE, null);
                    foreground = UIManager.getColor("CommonTable.greenForeground");
                }
            } else {
                if (GreedContext.getTickButtonColorController().isAsianColorsModeSelected()) {
                    icon = ImageFactory.getResizedIcon("down_asian.png", ImageFactory.ImageType.PLATFORM_THEME_APPLICABLE, null);
                    foreground = UIManager.getColor("CommonTable.blueForeground");
                } else {
                    icon = ImageFactory.getResizedIcon("down_32x32.png", ImageFactory.ImageType.PLATFORM_THEME_APPLICABLE, null);
                    foreground = UIManager.getColor("CommonTable.redForeground");
                }
            }
            dailyChange.setIcon(icon);
            dailyChange.setForeground(foreground);
        } else {
            dailyChange.setVisible(false);
        }
        // Because this panel is a validate root, revalidate lays out only this panel after the
        // label changes visibility, icon or text.
        revalidate();
        repaint();
    }

    @Override
    public boolean isValidateRoot() {
        return true;
    }
    /**
     * Repeating 100 ms timer with coalesced ticks that rewrites the tooltip rows about ten times a
     * second while the tooltip has a parent. If the tooltip is detached or was never created, the
     * timer stops itself.
     */
    private class TooltipTimer extends Timer {

        TooltipTimer() {
            super(100, new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if (toolTip != null && toolTip.getParent() != null) {
                        List<Pair<String, String>> tooltipData = DailyChangeUtils.generateTooltip(instrument);
                        toolTip.setMultipleValues(tooltipData);
                    } else {
                        if (tooltipTimer.isRunning()) {
                            tooltipTimer.stop();
                        }
                    }
                }
            });
            this.setRepeats(true);
            this.setCoalesce(true);
        }

        /**
         * restart resets the delay when the timer is already running, so each new tooltip gets a
         * full 100 ms before its first refresh.
         */
        void resetAndStart() {
            if (isRunning()) {
                restart();
            } else {
                start();
            }
        }
    }
}
