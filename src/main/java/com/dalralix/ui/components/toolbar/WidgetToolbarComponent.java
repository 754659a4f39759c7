/*
 * Wraps any AWT component in a transparent BorderLayout panel so it can sit on
 * WidgetResizableToolbar as a plain, non-combo entry. Most interface queries return fixed answers:
 * no icons, no sub-menu items, no separator, not a toggle, and no conversion to a popup. Only the
 * applicable flag and the right offset hold state, and changing applicability makes the parent
 * toolbar render again.
 */
package com.dalralix.ui.components.toolbar;

import com.dalralix.ui.components.panel.TransparentPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenuItem;

public class WidgetToolbarComponent extends TransparentPanel implements IWidgetToolbarComponent {

    protected Component component;
    protected String id;
    protected String textKey;
    private boolean applicable = true;
    /**
     * Never changed in this class, so isDynamicSubMenu always returns false.
     */
    private boolean dynamicSubMenu = false;
    private int rightOffset;

    public WidgetToolbarComponent(Component component, String id) {
        this(component, id, null);
    }

    public WidgetToolbarComponent(Component component, String id, String textKey) {
        this.component = component;
        this.id = id;
        this.textKey = textKey;
        setLayout(new BorderLayout());
        // The wrapped component fills the panel's centre and so takes the panel's whole size.
        add(component, BorderLayout.CENTER);
    }

    @Override
    public void setApplicable(boolean value) {
        this.applicable = value;
        // Requires the panel to be on a WidgetResizableToolbar already, since render is called on
        // the parent straight away.
        getParent().render();
    }

    @Override
    public WidgetResizableToolbar getParent() {
        Component parent = super.getParent();
        // Rejects any parent that is not the toolbar; a null parent passes through unchanged.
        if (!(parent instanceof WidgetResizableToolbar) && parent != null) {
            throw new IllegalStateException("This component should be added on WidgetResizableToolbar only! Current parent: " + parent.getClass());
        }
        return (WidgetResizableToolbar) parent;
    }

    @Override
    public boolean isComboBox() {
        return false;
    }

    @Override
    public int getSelectedIndex() {
        // Reports no selection, as there is no list of choices.
        return -1;
    }

    @Override
    public String getID() {
        return id;
    }

    @Override
    public String getTextKey() {
        return textKey;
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
    }

    @Override
    public Component getComponent() {
        // Returns the wrapping panel rather than the wrapped component, so the toolbar lays out
        // and shows the panel.
        return this;
    }

    @Override
    public List<JMenuItem> getSubMenuItems() {
        return null;
    }

    @Override
    public boolean isDynamicSubMenu() {
        return dynamicSubMenu;
    }

    @Override
    public void generateSubMenu(Container c) {
    }

    @Override
    public boolean isApplicable() {
        return applicable;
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
        return false;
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
