/*
 * Builds the header of a left container widget tab. It shows a localized title, a three-line menu
 * button and a hide/show button, laid out differently depending on state. init, setState and
 * setNameParams each store their values and call render, which rebuilds every child from the
 * current fields. States are compared by equality, not as bit flags. Any value other than NORMAL,
 * MINIMIZED or IN_PROGRESS (including TABBED and the initial 0) gets the tab layout in render.
 * Only TABBED gets the tabbed painting.
 */
package com.dalralix.dds2.greed.gui.docking.components;

import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.button.CommonButton;
import com.dalralix.ui.components.button.CommonTransparentButton;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.components.tabbedpane.CommonTab;
import com.dalralix.ui.l10n.components.JLocalizableLabel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;

public class LeftContainerWidgetsHeader extends CommonTab {

    /**
     * The values are 1, 2, 4 and 8.
     */
    public static final int TABBED_STATE = 1;
    public static final int NORMAL_STATE = 2;
    public static final int MINIMIZED_STATE = 2 << 1;
    public static final int IN_PROGRESS_STATE = 2 << 2;

    /**
     * Starts at 0, which matches no constant. render lays it out like a tab, but paintComponent
     * takes the non-tabbed path.
     */
    protected int state;
    protected String nameKey;
    protected Object[] nameParams;
    protected boolean menuButtonVisible;
    protected CommonButton menuButton;
    protected ActionListener menuButtonActionListener;
    protected boolean showHideButtonVisible;
    protected CommonTransparentButton hideShowButton;
    protected ActionListener hideShowButtonActionListener;

    public LeftContainerWidgetsHeader() {
        // Children are created here, before init, so the label starts with a null key.
        build();
    }

    protected void build() {
        setOpaque(false);
        setLayout(new BorderLayout());

        label = new JLocalizableLabel(nameKey);

        Dimension buttonSize = new Dimension(21, 21);

        menuButton = new CommonButton() {
            @Override
            protected void paintComponent(
                    Graphics g
            ) {
                // Drawing goes through a copy of the Graphics so that the antialiasing and colour
                // settings do not leak to other painting. The copy is disposed at the end.
                Graphics2D g2 = (Graphics2D) g.create();
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2.setColor(getForeground());

                // The middle is rounded up for odd heights: height 21 gives 11, height 20 gives
                // 10. The three lines are 3 pixels apart and inset 5 pixels from each side.
                int middle = getHeight() % 2 == 0 ? getHeight() / 2 : getHeight() / 2 + 1;
                int offset = 5;
                int interval = 3;
                g2.drawLine(offset, middle - interval, getWidth() - offset, middle - interval);
                g2.drawLine(offset, middle,            getWidth() - offset, middle);
                g2.drawLine(offset, middle + interval, getWidth() - offset, middle + interval);

                g2.dispose();
            }
        };
        menuButton.setAdjustWidth(false);
        menuButton.setBorderPainted(false);
        menuButton.setFocusPainted(false);
        menuButton.setFocusable(false);
        menuButton.setLafPropertyHoverForeground("CustomIcons.hover");
        menuButton.setLafPropertyForeground("CommonButton.noBorderButtonFG");
        menuButton.setAllSizes(buttonSize);

        hideShowButton = new CommonTransparentButton();
        hideShowButton.setAdjustWidth(false);
        hideShowButton.setBorderPainted(false);
        hideShowButton.setLafPropertyBackground("CommonButton.defaultHoverBG");
        hideShowButton.setLafPropertyForeground("CommonScrollBar.thumbForeground");
        hideShowButton.setAllSizes(buttonSize);

        // Only the menu button is registered for theme changes.
        UICoreServiceProvider.getAppearanceThemeManager().addAppearanceThemeChangeListener(menuButton);
    }

    public void init(
            String nameKey,
            boolean menuButtonVisible,
            boolean showHideButtonVisible
    ) {
        // Delegates with no name parameters.
        init(nameKey, null, menuButtonVisible, showHideButtonVisible);
    }

    public void init(
            String nameKey,
            Object[] params,
            boolean menuButtonVisible,
            boolean showHideButtonVisible
    ) {
        this.nameKey = nameKey;
        this.nameParams = params;
        this.menuButtonVisible = menuButtonVisible;
        this.showHideButtonVisible = showHideButtonVisible;

        render();
    }

    @Override
    public void render() {
        // All children are removed first so that repeated renders do not pile up components.
        removeAll();

        if (nameKey != null) {
            // Parameters are applied only when the label is a JLocalizableLabel, and they are set
            // before the key text.
            if (nameParams != null) {
              if (label instanceof JLocalizableLabel) {
                ((JLocalizableLabel)label).setTextParams(nameParams);

              }
            }
            label.setText(nameKey);
            add(label, BorderLayout.WEST);
        }

        // In the tab layout, the menu button appears only on the selected tab. The rigid area is
        // 27 pixels high when selected and 25 otherwise, scaled by the zoom ratio: a ratio of 1.5
        // gives 40 or 37 after truncation.
        if (!isNormalized() && !isMinimized() && !isInProgress()) {
            setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));

            if (menuButtonVisible && isSelected()) {
                add(menuButton, BorderLayout.EAST);
            }

            float ratio = UICoreServiceProvider.getAppearanceThemeManager().getCurrentZoomMode().getRatio();
            if (isSelected()) {
                add(Box.createRigidArea(new Dimension(30, (int)(27F * ratio))), BorderLayout.CENTER);
            }
            else {
                add(Box.createRigidArea(new Dimension(30, (int)(25F * ratio))), BorderLayout.CENTER);
            }
        } else {
            setBorder(BorderFactory.createEmptyBorder(2, 12, 1, 0));
            TransparentPanel rightPanel = new TransparentPanel(new BorderLayout());

            // The menu button appears only in NORMAL state.
            if (menuButtonVisible && isNormalized()) {
                rightPanel.add(menuButton, BorderLayout.WEST);
                rightPanel.add(Box.createHorizontalStrut(1), BorderLayout.CENTER);
            }

            if (showHideButtonVisible) {
                // The show icon appears in MINIMIZED state and the hide icon in every other state.
                if (isMinimized()) {
                    hideShowButton.setResizableIcon("show.png", true);
                }
                else {
                    hideShowButton.setResizableIcon("hide.png", true);
                }
                rightPanel.add(hideShowButton, BorderLayout.EAST);
            }

            add(rightPanel, BorderLayout.EAST);
        }

        // The preferred size is reset before revalidate so that layout uses the new children.
        resetPreferredSize();

        revalidate();
        repaint();
    }

    public void setMenuButtonActionListener(
            ActionListener menuButtonActionListener
    ) {
        // The old listener is removed first, so the button holds at most one listener set through
        // this method. Passing null just removes the current one.
        if (this.menuButtonActionListener != null) {
            menuButton.removeActionListener(this.menuButtonActionListener);
        }

        this.menuButtonActionListener = menuButtonActionListener;

        if (this.menuButtonActionListener != null) {
            menuButton.addActionListener(this.menuButtonActionListener);
        }
    }

    public void setHideShowButtonActionListener(
            ActionListener hideShowButtonActionListener
    ) {
        // Same swap as the menu listener, with at most one listener kept.
        if (this.hideShowButtonActionListener != null) {
            hideShowButton.removeActionListener(this.hideShowButtonActionListener);
        }

        this.hideShowButtonActionListener = hideShowButtonActionListener;

        if (this.hideShowButtonActionListener != null) {
            hideShowButton.addActionListener(this.hideShowButtonActionListener);
        }
    }

    public void setState(
            int state
    ) {
        this.state = state;

        render();
    }

    public void setNameParams(Object[] nameParams) {
        this.nameParams = nameParams;

        render();
    }

    public int getState() {
        return state;
    }

    public boolean isTabbed() {
        return state == TABBED_STATE;
    }

    public boolean isMinimized() {
        return state == MINIMIZED_STATE;
    }

    public boolean isNormalized() {
        return state == NORMAL_STATE;
    }

    public boolean isInProgress() {
        return state == IN_PROGRESS_STATE;
    }

    @Override
    protected void paintComponent(Graphics g) {
        // Only TABBED state uses the tab painting. Every other state uses superPaintComponent.
        if (isTabbed()) {
            super.paintComponent(g);
        } else {
            super.superPaintComponent(g);
        }
    }

}
