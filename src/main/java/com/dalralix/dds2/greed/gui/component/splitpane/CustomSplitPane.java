/*
 * Builds a split pane whose divider carries two one-touch arrow buttons. Each button collapses one
 * side by hiding its component and moving the divider to an edge. CustomSplitPane installs
 * CustomSplitPaneUI in updateUI, that UI creates a CustomDivider, and the divider builds its
 * buttons and leaves their placement to CustomDividerLayout. The collapsed state is held as
 * component visibility: a hidden left component counts as minimized and a hidden right one as
 * maximized. The button handlers, minimize, maximize, restore and the layout all read or write
 * that visibility, and each change ends by invalidating the divider and revalidating the pane so
 * the layout rereads it.
 */
package com.dalralix.dds2.greed.gui.component.splitpane;

import com.dalralix.ui.components.button.CommonTransparentButton;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JSplitPane;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

import sun.swing.DefaultLookup;

public class CustomSplitPane extends ExpandableSplitPane {

    public CustomSplitPane(String propertyName, int orientation, Component leftComponent, Component rightComponent) {
        super(propertyName, orientation, leftComponent, rightComponent);
        setOpaque(false);
        // Turning on one-touch expansion makes the basic UI ask the divider to build its arrow
        // buttons; the size of 15 matches the one the divider sets on itself.
        setOneTouchExpandable(true);
        setDividerSize(15);        
    }

    @Override
    protected void init() {
    }

    @Override
    public void updateUI() {
        // Always installs CustomSplitPaneUI rather than the look-and-feel's UI, so a look-and-feel
        // change rebuilds the custom divider; the casts in getUI and getDivider depend on this.
        setUI(new CustomSplitPaneUI());
        revalidate();
    }

    @Override
    public CustomSplitPaneUI getUI() {
        return (CustomSplitPaneUI) ui;
    }

    @Override
    public CustomDivider getDivider() {
        return (CustomDivider) getUI().getDivider();
    }

    @Override
    public void minimize() {
        super.minimize();
        // After the superclass step, hiding the left component is what isMinimized and the divider
        // layout treat as collapsed; invalidating the divider lets its layout give the whole bar
        // to the remaining button.
        if (getLeftComponent() != null) {
            getLeftComponent().setVisible(false);
        }
        getUI().getDivider().invalidate();
        revalidate();
    }

    @Override
    public void maximize() {
        super.maximize();
        // Hiding the right component is the maximized state that isMaximized and the divider
        // layout read.
        if (getRightComponent() != null) {
            getRightComponent().setVisible(false);
        }
        getUI().getDivider().invalidate();
        revalidate();
    }

    @Override
    public boolean isMinimized() {
        // Left component visibility is the collapsed flag whenever a left component is set; only
        // without one does the superclass decide.
        if (getLeftComponent() != null) {
            return !getLeftComponent().isVisible();
        } else {
            return super.isMinimized();
        }
    }

    /** Whether the left (top) pane is expanded, i.e. shown rather than collapsed by {@link #minimize()}. */
    public boolean isExpanded() {
        return !isMinimized();
    }

    @Override
    public boolean isMaximized() {
        // Mirrors isMinimized, using the right component's visibility.
        if (getRightComponent() != null) {
            return !getRightComponent().isVisible();
        } else {
            return super.isMaximized();
        }
    }

    public void restore() {
        int maxLoc = getMaximumDividerLocation();
        int lastLoc = getLastDividerLocation();
        int currentLoc = getDividerLocation();
        // Caps the remembered location at the largest allowed one; for example, last 300 and
        // maximum 250 give 250.
        int newLoc = Math.min(lastLoc, maxLoc);
        // Only the hidden side and its button are shown again; if neither side is collapsed, the
        // divider still jumps to the remembered location.
        if (isMinimized()) {
            getDivider().getLeftButton().setVisible(true);
            getLeftComponent().setVisible(true);
        } else if (isMaximized()) {
            getDivider().getRightButton().setVisible(true);
            getRightComponent().setVisible(true);
        }
        setDividerLocation(newLoc);
        // Keeping the old location as the last one lets a later restore or arrow click swap back
        // to it.
        setLastDividerLocation(currentLoc);
        getDivider().invalidate();
        revalidate();
    }

    /**
     * Replaces only the divider factory; everything else is BasicSplitPaneUI behavior.
     */
    private class CustomSplitPaneUI extends BasicSplitPaneUI {
        @Override
        public BasicSplitPaneDivider createDefaultDivider() {
            return new CustomDivider(this);
        }
    }

    private class CustomDivider extends BasicSplitPaneDivider {

        public CustomDivider(BasicSplitPaneUI ui) {
            super(ui);
            // Calls super.setBorder directly because the override below ignores every border, so
            // the divider starts and stays borderless.
            super.setBorder(null);
            setBackground(UIManager.getColor("controlShadow"));
            // The custom layout places the arrow buttons in place of the default divider layout.
            setLayout(new CustomDividerLayout(this));
            setDividerSize(15);
        }

        /**
         * Drops every border passed in, including one the UI installs, so nothing is drawn around
         * the divider.
         */
        @Override
        public void setBorder(Border b) {
        }

        @Override
        public void paint(Graphics g) {
            super.paint(g);
        }


        @Override
        protected JButton createLeftOneTouchButton() {
            CommonTransparentButton b = new CommonTransparentButton();
            // The arrow points up or left, toward the side this button collapses. The button
            // starts transparent and never takes focus on click, so keyboard focus stays where it
            // was.
            if (splitPane.getOrientation() == JSplitPane.VERTICAL_SPLIT) {
                b.setResizableIcon("split_divider_arrow_up.png", true);
            } else {
                b.setResizableIcon("split_divider_arrow_left.png", true);
            }
            b.setLafPropertyBackground("CommonComboBox.background");
            b.setOpaque(false);
            b.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            b.setRequestFocusEnabled(false);
            return b;
        }


        @Override
        protected JButton createRightOneTouchButton() {
            CommonTransparentButton b = new CommonTransparentButton();
            // The arrow points down or right, toward the side this button collapses.
            if (splitPane.getOrientation() == JSplitPane.VERTICAL_SPLIT) {
                b.setResizableIcon("split_divider_arrow_down.png", true);
            } else {
                b.setResizableIcon("split_divider_arrow_right.png", true);
            }
            b.setLafPropertyBackground("CommonComboBox.background");
            b.setOpaque(false);
            b.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            b.setRequestFocusEnabled(false);
            return b;
        }

        /**
         * If necessary, creates the buttons that allow the
         * user to toggle the visibility of one of the views
         * of the split pane.
         */
        @Override
        protected void oneTouchExpandableChanged() {
            // If the look-and-feel reports no support for one-touch buttons, none are made; the
            // lookup defaults to true when the key is absent.
            if (!DefaultLookup.getBoolean(splitPane, splitPaneUI,
                    "SplitPane.supportsOneTouchButtons", true)) {
                return;
            }
            // Buttons are created only once, when expansion is on and neither exists yet; turning
            // expansion off later keeps them, and the layout just hides them.
            if (splitPane.isOneTouchExpandable() &&
                    leftButton == null && rightButton == null) {
                leftButton = createLeftOneTouchButton();
                leftButton.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        Insets insets = splitPane.getInsets();
                        int lastLoc = splitPane.getLastDividerLocation();
                        int currentLoc = splitPaneUI.getDividerLocation(splitPane);
                        int newLoc;

                        if (orientation == JSplitPane.VERTICAL_SPLIT) {
                            // The right side counts as hidden when the divider sits at or past the
                            // pane height minus the bottom inset minus the divider height. In that
                            // case the left arrow restores the right side; otherwise it collapses
                            // the left side by moving the divider to the top inset.
                            if (currentLoc >= (splitPane.getHeight() -
                                    insets.bottom - getHeight())) {
                                // The right (or bottom) is completely hidden, jump
                                // back to the last location and show it again.
                                int maxLoc = splitPane.getMaximumDividerLocation();
                                newLoc = Math.min(lastLoc, maxLoc);
                                rightButton.setVisible(true);
                                splitPane.getRightComponent().setVisible(true);
                            } else {
                                // Hide the left (or top);
                                newLoc = insets.top;
                                leftButton.setVisible(false);
                                splitPane.getLeftComponent().setVisible(false);
                            }
                        } else {
                            // Same test along the width for a horizontal split.
                            if (currentLoc >= (splitPane.getWidth() -
                                    insets.right - getWidth())) {
                                // The right (or bottom) is completely hidden, jump
                                // back to the last location and show it again.
                                int maxLoc = splitPane.getMaximumDividerLocation();
                                newLoc = Math.min(lastLoc, maxLoc);
                                rightButton.setVisible(true);
                                splitPane.getRightComponent().setVisible(true);
                            } else {
                                // Hide the left (or top);
                                newLoc = insets.left;
                                leftButton.setVisible(false);
                                splitPane.getLeftComponent().setVisible(false);
                            }
                        }
                        // When the divider is already at the target nothing is done, so the last
                        // location is not overwritten with the current one.
                        if (currentLoc != newLoc) {
                            splitPane.setDividerLocation(newLoc);
                            splitPane.setLastDividerLocation(currentLoc);
                            invalidate();
                            if (splitPane != null) {
                                splitPane.revalidate();
                            }
                        }
                    }
                });
                // The button is opaque only while hovered, so it paints its background as a hover
                // cue.
                leftButton.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseEntered(MouseEvent e) {
                        leftButton.setOpaque(true);
                    }

                    @Override
                    public void mouseExited(MouseEvent e) {
                        leftButton.setOpaque(false);
                    }
                });

                rightButton = createRightOneTouchButton();
                rightButton.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        Insets insets = splitPane.getInsets();
                        int lastLoc = splitPane.getLastDividerLocation();
                        int currentLoc = splitPaneUI.getDividerLocation(splitPane);
                        int newLoc;

                        if (orientation == JSplitPane.VERTICAL_SPLIT) {
                            // A divider at the top inset means the left side is collapsed, so the
                            // right arrow restores it; otherwise it collapses the right side.
                            if (currentLoc == insets.top) {
                                // The left (or top) is completely hidden, jump
                                // back to the last location and show it again.
                                int maxLoc = splitPane.getMaximumDividerLocation();
                                newLoc = Math.min(lastLoc, maxLoc);
                                leftButton.setVisible(true);
                                splitPane.getLeftComponent().setVisible(true);
                            } else {
                                // Example: height 400, divider 15 and top and bottom insets of 2
                                // give 383, the very position the left arrow's test treats as the
                                // right side hidden.
                                newLoc = splitPane.getHeight() -
                                        getHeight() - insets.top;
                                rightButton.setVisible(false);
                                splitPane.getRightComponent().setVisible(false);
                            }
                        } else {
                            if (currentLoc == insets.left) {
                                // The left (or top) is completely hidden, jump
                                // back to the last location and show it again.
                                int maxLoc = splitPane.getMaximumDividerLocation();
                                newLoc = Math.min(lastLoc, maxLoc);
                                leftButton.setVisible(true);
                                splitPane.getLeftComponent().setVisible(true);
                            } else {
                                // Same computation along the width for a horizontal split.
                                newLoc = splitPane.getWidth() -
                                        getWidth() - insets.left;
                                rightButton.setVisible(false);
                                splitPane.getRightComponent().setVisible(false);
                            }
                        }
                        if (currentLoc != newLoc) {
                            splitPane.setDividerLocation(newLoc);
                            splitPane.setLastDividerLocation(currentLoc);
                            invalidate();
                            if (splitPane != null) {
                                splitPane.revalidate();
                            }
                        }
                    }
                });
                rightButton.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseEntered(MouseEvent e) {
                        rightButton.setOpaque(true);
                    }

                    @Override
                    public void mouseExited(MouseEvent e) {
                        rightButton.setOpaque(false);
                    }
                });

                // Both buttons are added to the divider so its layout manager can place them.
                if (leftButton != null && rightButton != null) {
                    add(leftButton);
                    add(rightButton);
                }
            }
            // Runs even when no buttons were created, so the pane lays out again after any change
            // of the property.
            invalidate();
            if (splitPane != null) {
                splitPane.revalidate();
            }
        }


        /**
         * Gives restore and the layout access to the inherited button fields; each is null until
         * the one-touch buttons are created.
         */
        JButton getLeftButton() {
            return leftButton;
        }


        JButton getRightButton() {
            return rightButton;
        }

        JSplitPane getSplitPane() {
            return splitPane;
        }
    }

    /**
     * Places the two arrow buttons inside the divider and keeps their visibility in step with the
     * components; it adds no size of its own.
     */
    private class CustomDividerLayout implements LayoutManager {

        private CustomDivider customDivider;

        private CustomDividerLayout(CustomDivider customDivider) {
            this.customDivider = customDivider;
        }

        /**
         * Lays out the container argument.
         *
         * @param c the container to lay out
         */
        public void layoutContainer(Container c) {
            // Does nothing until both buttons exist.
            if (customDivider.getLeftButton() != null && customDivider.getRightButton() != null) {
                if (customDivider.getSplitPane().isOneTouchExpandable()) {
                    final int oneTouchSize = 2;
                    // kL and kR cross over: each button's offset from the center depends on
                    // whether its partner is shown, so a button moves off center only when the
                    // other is there.
                    int kL = customDivider.getRightButton().isVisible() ? 1 : 0;
                    int kR = customDivider.getLeftButton().isVisible() ? 1 : 0;

                    if (orientation == JSplitPane.VERTICAL_SPLIT) {
                        Rectangle rect = customDivider.getBounds();

                        // With one component hidden, the single remaining button fills the whole
                        // divider, making the collapsed bar one large restore target.
                        if (!customDivider.getSplitPane().getLeftComponent().isVisible()) {
                            customDivider.getRightButton().setBounds(0, 0, rect.width, rect.height);
                        } else if (!customDivider.getSplitPane().getRightComponent().isVisible()) {
                            customDivider.getLeftButton().setBounds(0, 0, rect.width, rect.height);
                        } else {
                            // When both components are visible, the buttons sit side by side
                            // around the center of the width, each twice an icon width wide.
                            // Example: width 200 and 8-pixel icons put the left button at 92 and
                            // the right at 108, each 16 wide.
                            customDivider.getLeftButton().setBounds(rect.width / 2 - customDivider.getLeftButton().getIcon().getIconWidth() * kL, 0, customDivider.getRightButton().getIcon().getIconWidth() * oneTouchSize, customDivider.getHeight());
                            customDivider.getRightButton().setBounds(rect.width / 2 + customDivider.getRightButton().getIcon().getIconWidth() * kR, 0, customDivider.getRightButton().getIcon().getIconWidth() * oneTouchSize, customDivider.getHeight());
                        }
                    } else {
                        Rectangle rect = customDivider.getBounds();

                        if (!customDivider.getSplitPane().getLeftComponent().isVisible()) {
                            customDivider.getRightButton().setBounds(0, 0, rect.width, rect.height);
                        } else if (!customDivider.getSplitPane().getRightComponent().isVisible()) {
                            customDivider.getLeftButton().setBounds(0, 0, rect.width, rect.height);
                        } else {
                            // The same split along the height for a horizontal split, where the
                            // divider is a vertical bar.
                            customDivider.getLeftButton().setBounds(0, rect.height / 2 - customDivider.getLeftButton().getIcon().getIconHeight() * kL, customDivider.getWidth(),
                                    customDivider.getLeftButton().getIcon().getIconHeight() * oneTouchSize);
                            customDivider.getRightButton().setBounds(0, rect.height / 2 + customDivider.getRightButton().getIcon().getIconHeight() * kR, customDivider.getWidth(),
                                    customDivider.getRightButton().getIcon().getIconHeight() * oneTouchSize);
                        }
                    }
                    // Each button is shown exactly when its component is, so the arrow for a
                    // collapsed side disappears.
                    customDivider.getLeftButton().setVisible(customDivider.getSplitPane().getLeftComponent().isVisible());
                    customDivider.getRightButton().setVisible(customDivider.getSplitPane().getRightComponent().isVisible());
                } else {
                    // With one-touch expansion off, existing buttons are kept but hidden.
                    customDivider.getLeftButton().setVisible(false);
                    customDivider.getRightButton().setVisible(false);
                }
            }
        }

        /**
         * Returns the minimum amount of space the layout needs.
         *
         * @param c the container to lay out
         */
        public Dimension minimumLayoutSize(Container c) {
            // A zero size means the buttons place no size demand on the divider.
            return new Dimension(0, 0);
        }

        /**
         * Returns the preferred amount of space the layout needs,
         * which is the same as the minimum.
         *
         * @param c the container to lay out
         */
        public Dimension preferredLayoutSize(Container c) {
            return minimumLayoutSize(c);
        }

        /**
         * Removes the specified component from the layout.
         *
         * @param c the component to remove
         */
        public void removeLayoutComponent(Component c) {
        }

        /**
         * Adds the specified component to the layout, using the specified
         * constraint object.
         *
         * @param s the String specifying the layout constraints.
         * @param c   the component to be added
         */
        public void addLayoutComponent(String s, Component c) {
        }

    }
}
