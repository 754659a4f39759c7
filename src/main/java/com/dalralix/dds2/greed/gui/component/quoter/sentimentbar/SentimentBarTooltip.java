/*
 * A tooltip for SentimentBarPanel that shows a localized title over two icon labels, bull and
 * bear. Their text comes from the panel's tooltip text, split on ";". Its width follows the bar's
 * width and its height follows the button size of the current zoom state. applyZoomMode reloads
 * the icons and picks that state. A mouse-exit listener forwards the exit to the shared
 * ToolTipManager in the bar's coordinates and restores the 750 ms delay that the bar lowers when
 * the pointer enters it.
 */
package com.dalralix.dds2.greed.gui.component.quoter.sentimentbar;

import com.dalralix.dds2.greed.gui.component.quoter.TickButtonState;
import com.dalralix.service.IAppearanceThemeManager;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.label.CommonLabel;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.ui.components.tooltip.CommonToolTip;
import com.dalralix.ui.l10n.components.JLocalizableLabel;
import com.dalralix.util.ImageFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

public class SentimentBarTooltip extends CommonToolTip {
    private static final int DEFAULT_TOOLTIP_INITIAL_DELAY = 750;

    public static final int TOOLTIP_OFFSET = 5;

    public static final String BULL_ICON_NAME = "bull.png";
    public static final String BEAR_ICON_NAME = "bear.png";
    private static final String NO_DATA = "--";
    private static final String SPLITTER = ";";

    private CommonPanel panel;
    private CommonLabel bullLabel, bearLabel;
    /**
     * Translucent light grey (alpha 180) for both percentage labels.
     */
    private Color bullBearFG = new Color(220, 220, 220, 180);
    /**
     * Stays at 100% until applyZoomMode maps the current zoom mode.
     */
    private TickButtonState zoomState = TickButtonState.ZOOM100;

    public SentimentBarTooltip(final SentimentBarPanel sentimentBarPanel) {
        super(sentimentBarPanel);
        // build must come first, because applyZoomMode sets icons on the labels that build
        // creates.
        build();
        applyZoomMode();

        MouseAdapter toolTipMouseListener = new MouseAdapter() {
            @Override
            public void mouseExited(MouseEvent e) {
                // The exit point is converted from tooltip coordinates to the bar's, so the
                // manager sees the pointer leaving the bar itself.
                Point point = SwingUtilities.convertPoint(e.getComponent(), e.getX(), e.getY(), sentimentBarPanel);
                MouseEvent mouseMove = new MouseEvent(
                        sentimentBarPanel,
                        MouseEvent.MOUSE_EXITED,
                        System.currentTimeMillis(),
                        0,
                        point.x,
                        point.y,
                        e.getXOnScreen() - getX(),
                        e.getYOnScreen() - getY(),
                        e.getClickCount(),
                        false,
                        e.getButton());

                ToolTipManager.sharedInstance().mouseExited(mouseMove);
                ToolTipManager.sharedInstance().setInitialDelay(DEFAULT_TOOLTIP_INITIAL_DELAY);
            }
        };
        addMouseListener(toolTipMouseListener);
    }

    /**
     * Build UI
     */
    protected void build() {
        // Grid layout: the title spans both columns in row 0, and bull and bear sit in columns 0
        // and 1 of row 1.
        panel = new CommonPanel(new GridBagLayout());
        panel.setLafPropertyBackground("CommonPanel.tooltipBG");
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 3, 5));

        JLocalizableLabel swfxLabel = new JLocalizableLabel("label.swfx.sentiment.index");
        swfxLabel.setLafPropertyForeground("CommonPanel.tooltipFG");

        bullLabel = createLabel();
        bearLabel = createLabel();

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        panel.add(swfxLabel, gbc);

        gbc.gridy++;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.weightx = 1;
        panel.add(bullLabel, gbc);
        gbc.gridx++;
        panel.add(bearLabel, gbc);

        setLayout(new BorderLayout());
        add(panel, BorderLayout.CENTER);
    }

    protected CommonLabel createLabel() {
        CommonLabel label = new CommonLabel("--");
        label.setLafPropertyFont("CommonLabel.fontSentimentPopup");
        label.setVerticalTextPosition(SwingConstants.BOTTOM);
        label.setHorizontalTextPosition(SwingConstants.CENTER);
        label.setForeground(bullBearFG);
        // Text sits below the icon, and the negative gap pulls it 4 px closer.
        label.setIconTextGap(-4);
        label.applyZoomMode();
        return label;
    }

    @Override
    public void setTipText(String tipText) {
        super.setTipText(tipText);
        // null, or text without ";", shows "--" in both labels. "62%;38%" gives bull "62%" and
        // bear "38%".
        if (tipText == null) {
            bullLabel.setText(NO_DATA);
            bearLabel.setText(NO_DATA);
            return;
        }

        String[] parsed = tipText.split(SPLITTER);
        if (parsed.length == 1) {
            bullLabel.setText(NO_DATA);
            bearLabel.setText(NO_DATA);
            return;
        }

        bullLabel.setText(parsed[0]);
        bearLabel.setText(parsed[1]);
    }

    @Override
    public SentimentBarPanel getComponent() {
        // The cast relies on the tooltip's component being the SentimentBarPanel passed to the
        // constructor.
        return (SentimentBarPanel) super.getComponent();
    }

    @Override
    public Dimension getPreferredSize() {
        // The width matches the bar so the tooltip lines up under it.
        return new Dimension(getComponent().getWidth(), zoomState.getButtonSize().height);
    }

    @Override
    public Dimension getMinimumSize() {
        // Min and max use the superclass preferred size, not the override above, so they can
        // differ from getPreferredSize.
        return super.getPreferredSize();
    }

    @Override
    public Dimension getMaximumSize() {
        return super.getPreferredSize();
    }

    @Override
    public void applyZoomMode() {
        super.applyZoomMode();
        bullLabel.setIcon(ImageFactory.getResizedIcon(BULL_ICON_NAME));
        bearLabel.setIcon(ImageFactory.getResizedIcon(BEAR_ICON_NAME));

        final IAppearanceThemeManager themeManager = UICoreServiceProvider.getAppearanceThemeManager();

        // Zoom modes not listed keep the previous zoomState.
        switch (themeManager.getCurrentZoomMode()) {
            case STANDARD:
                zoomState = TickButtonState.ZOOM100;
                break;
            case LARGE_110:
                zoomState = TickButtonState.ZOOM110;
                break;
            case LARGE_125:
                zoomState = TickButtonState.ZOOM125;
                break;
            case LARGE_150:
                zoomState = TickButtonState.ZOOM150;
                break;
        }
    }
}
