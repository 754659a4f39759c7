/*
 * Split pane whose divider is drawn thin but given a wider grab area: after normal layout,
 * doLayout stretches the divider bounds to dividerDragSize, centred on the divider. The background
 * comes only from a UIManager key, because the public setBackground does nothing and the key is
 * reapplied on updateUI and applyNewTheme. Consumed input events are dropped before dispatch.
 */
package com.dalralix.ui.components.split;

import com.dalralix.ui.components.IAppearanceThemeObservable;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.InputEvent;

import javax.swing.JSplitPane;
import javax.swing.UIManager;
import javax.swing.plaf.SplitPaneUI;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class CommonSplitPane extends JSplitPane implements IAppearanceThemeObservable {

    private static final long serialVersionUID = 1L;
    private static final int DEFAULT_DIVIDER_SIZE = 3;
    /**
     * Grab width of the divider in pixels, versus the 3-pixel drawn size.
     */
    private static final int DEFAULT_DIVIDER_DRAG_SIZE = 13;

    private String themePropertyBackground;
    private int dividerDragSize = DEFAULT_DIVIDER_DRAG_SIZE;

    public CommonSplitPane() {
        super();
        init();
    }

    public CommonSplitPane(int newOrientation, boolean newContinuousLayout,
            Component newLeftComponent, Component newRightComponent) {
        super(newOrientation, newContinuousLayout, newLeftComponent, newRightComponent);
        init();
    }

    public CommonSplitPane(int newOrientation, boolean newContinuousLayout) {
        super(newOrientation, newContinuousLayout);
        init();
    }

    public CommonSplitPane(int newOrientation, Component newLeftComponent, Component newRightComponent) {
        super(newOrientation, newLeftComponent, newRightComponent);
        init();
    }

    public CommonSplitPane(int newOrientation) {
        super(newOrientation);
        init();
    }
    
    /**
     * Deliberately empty so outside calls cannot change the colour; internal code uses
     * super.setBackground with the themed key.
     */
    public void setBackground(Color bg) {
    }

   /**
    * @see javax.swing.JSplitPane#updateUI()
    */
    public void updateUI() {
        // Also runs during the JSplitPane constructor, when the key is still null and falls back
        // to "CommonPanel.background".
        setUI(createUI());
        decorateThemeSpecific();
    }

    protected void init() {
        setDividerSize(DEFAULT_DIVIDER_SIZE);
        setContinuousLayout(true);
    }
    
    protected SplitPaneUI createUI() {
        return new CommonSplitPaneUI();
    }
    
    private void decorateThemeSpecific() {
        super.setBackground(UIManager.getColor(getThemePropertyBackground()));
    }

    /**
     * Handle appearance theme change.
     */
    public void applyNewTheme() {
        decorateThemeSpecific();
    }

    /**
     * Handle zoom change.
     */
    public void applyZoomMode() {
    }
    
    public void setThemePropertyBackground(String themePropertyBackground) {
        this.themePropertyBackground = themePropertyBackground;
        super.setBackground(UIManager.getColor(themePropertyBackground));
    }

    public String getThemePropertyBackground() {
        return themePropertyBackground != null ? themePropertyBackground : "CommonPanel.background";
    }
    
    public void setDividerDragSize(int dividerDragSize) {
        this.dividerDragSize = dividerDragSize;
        // Revalidates so the next doLayout applies the new grab size.
        revalidate();
    }
    
    public void doLayout() {
        super.doLayout();
        // Example: drag size 13, divider size 3 gives enhance 10 and half 5, so a horizontal
        // divider moves 5 px left and becomes 13 wide, extending 5 px on each side; with odd
        // enhance the extra pixel goes to the right or bottom side, and enhance of 1 or less
        // leaves the bounds untouched.
        int enhance = dividerDragSize - getDividerSize();
        if (enhance > 1) {
            // Relies on the installed UI being a BasicSplitPaneUI.
            BasicSplitPaneDivider divider = BasicSplitPaneUI.class.cast(getUI()).getDivider();
            Rectangle bounds = divider.getBounds();
            int half = enhance / 2;
            if (orientation == JSplitPane.HORIZONTAL_SPLIT) {
                bounds.x = bounds.x - half;
                bounds.width = dividerDragSize;
            } else {
                bounds.y = bounds.y - half;
                bounds.height = dividerDragSize;
            }
            divider.setBounds(bounds);
        }
    }
    
    protected void processEvent(AWTEvent e) {
        // Input events already consumed are not passed to this pane's listeners.
        if (e instanceof InputEvent && ((InputEvent)e).isConsumed()) {
            return;
        }
        super.processEvent(e);
    }
    
    public BasicSplitPaneDivider getDivider() {
      return ((BasicSplitPaneUI)getUI()).getDivider();
    }
    
}
