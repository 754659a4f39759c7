/*
 * A fixed-width spacer that takes part in the toolbar contract as a component with no action,
 * icons, text or menu. Its width is set once in the constructor and reported both to layouts and
 * through getWidth. It always reports itself as applicable and enabled, and it is never a toggle
 * or combo box. A constructor flag decides whether shouldAddSeparator asks for a separator.
 */
package com.dalralix.ui.components.toolbar;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;

public class ToolbarHorizontalStrut extends JComponent implements IWidgetToolbarComponent {

    /**
     * Configured width in pixels, also returned by getWidth in place of the width Swing assigns.
     */
    private final int width;
    private boolean shouldAddSeparator;
    private int rightOffset;
    /**
     * Same as the two-argument constructor with shouldAddSeparator set to false.
     */
    public ToolbarHorizontalStrut(int width) {
        this(width, false);
    }
    
    public ToolbarHorizontalStrut(int width, boolean shouldAddSeparator) {
        this.width = width;
        this.shouldAddSeparator = shouldAddSeparator;
        init();
    }

    /**
     * Minimum and preferred sizes pin the width and ask for zero height, while the maximum height
     * of Short.MAX_VALUE lets layouts that respect maximum size stretch it vertically.
     */
    private void init() {
        setMinimumSize(new Dimension(width, 0));
        setPreferredSize(new Dimension(width, 0));
        setMaximumSize(new Dimension(width, Short.MAX_VALUE));
    }
    
    @Override
    protected void paintComponent(Graphics g) {
        // With no UI delegate installed, only an opaque strut paints anything, and that is just
        // its background fill.
        if (ui != null) {
            super.paintComponent(g);
        } else {
            if (isOpaque()) {
                g.setColor(getBackground());
                g.fillRect(0, 0, getWidth(), getHeight());
            }
        }
    }
    
    @Override
    public String getID() {
        return null;
    }

    @Override
    public String getTextKey() {
        return null;
    }

    @Override
    public Icon getIcon() {
        return null;
    }

    @Override
    public Icon getRolloverIcon() {
        return null;
    }

    @Override
    public Icon getSelectedIcon() {
        return null;
    }

    @Override
    public Icon getSelectedRolloverIcon() {
        return null;
    }

    /**
     * This overrides JComponent.getWidth, so Swing code asking for this component's width gets the
     * configured value rather than its current bounds.
     */
    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public void showComponent() {
        setVisible(true);
    }

    @Override
    public void hideComponent() {
        setVisible(false);
    }

    @Override
    public void action() {
        // just do nothing
    }

    @Override
    public Component getComponent() {
        return this;
    }

    @Override
    public List<JMenuItem> getSubMenuItems() {
        return null;
    }

    @Override
    public boolean isDynamicSubMenu() {
        return false;
    }

    @Override
    public void generateSubMenu(Container container) {
    }

    @Override
    public boolean isApplicable() {
        return true;
    }    
    
    @Override
    public void setApplicable(boolean applicable) {
        
    }

    /**
     * Fixed at true, and setEnabled below ignores its argument, so isComponentEnabled is also
     * always true.
     */
    @Override
    public boolean isEnabled() {
        return true;
    }    
    @Override
    public void setEnabled(boolean enabled) {        
    }
    
    @Override
    public boolean isComboBox() {
        return false;
    }

    /**
     * A strut never holds items, so isComboBox is false and this call always throws.
     */
    @Override
    public int getSelectedIndex() {
        throw new IllegalStateException("Cannot get selected index for Box");
    }

    @Override
    public boolean isToggle() {
        return false;
    }

    @Override
    public boolean getToggleState() {
        return false;
    }

    @Override
    public void dispose() {
    }

    @Override
    public boolean isComponentEnabled() {
        return isEnabled();
    }

    @Override
    public boolean shouldAddSeparator() {
        return shouldAddSeparator;
    }

    @Override
    public boolean canConvertToPopup() {
        return false;
    }

    @Override
    public void setRightOffset(int rightOffset) {
        this.rightOffset = rightOffset;
    }

    @Override
    public int getRightOffset() {
        return rightOffset;
    }

}
