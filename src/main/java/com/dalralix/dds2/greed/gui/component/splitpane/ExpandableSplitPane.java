package com.dalralix.dds2.greed.gui.component.splitpane;

import java.awt.Component;

import javax.swing.JSplitPane;
import javax.swing.plaf.SplitPaneUI;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * Split pane named by a property (the key its divider position is stored under) whose divider can
 * be pushed fully to either side (minimize hides the left/top pane, maximize the right/bottom one)
 * and brought back to the location it had before.
 */
public class ExpandableSplitPane extends JSplitPane {

    private final String propertyName;

    public ExpandableSplitPane(String propertyName, int orientation, Component leftComponent, Component rightComponent) {
        super(orientation, leftComponent, rightComponent);
        this.propertyName = propertyName;
        init();
    }

    /**
     * Sets the default look: one-touch buttons and a continuous layout while dragging.
     */
    protected void init() {
        setOneTouchExpandable(true);
        setContinuousLayout(true);
    }

    /** The key this pane's divider position is stored under. */
    public String getPropertyName() {
        return propertyName;
    }

    /** The divider of the basic UI, or null with a UI that has none. */
    public BasicSplitPaneDivider getDivider() {
        SplitPaneUI splitPaneUI = getUI();
        return splitPaneUI instanceof BasicSplitPaneUI ? ((BasicSplitPaneUI) splitPaneUI).getDivider() : null;
    }

    /** Pushes the divider to the left/top end, remembering where it was. */
    public void minimize() {
        moveDivider(getMinimumDividerLocation());
    }

    /** Pushes the divider to the right/bottom end, remembering where it was. */
    public void maximize() {
        moveDivider(getMaximumDividerLocation());
    }

    private void moveDivider(int location) {
        int current = getDividerLocation();
        if (current != location) {
            setLastDividerLocation(current);
            setDividerLocation(location);
        }
    }

    public boolean isMinimized() {
        return getDividerLocation() <= getMinimumDividerLocation();
    }

    public boolean isMaximized() {
        return getDividerLocation() >= getMaximumDividerLocation();
    }
}
