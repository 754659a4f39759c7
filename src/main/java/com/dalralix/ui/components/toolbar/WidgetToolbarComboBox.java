/*
 * Makes a combo box usable as an entry of WidgetResizableToolbar, answering the toolbar's
 * component queries and offering a menu form of its choices. getSubMenuItems turns the model
 * entries into mutually exclusive check-box menu items, and choosing one later selects the
 * matching index in the combo box. getWidestItemWidth measures the entry text for layout. The
 * applicable flag, separator flag, sub-menu generator and right offset are stored here and read
 * back by the toolbar, and changing applicability makes the parent toolbar render again.
 */
package com.dalralix.ui.components.toolbar;

import com.dalralix.ui.components.combobox.WidePopupComboBox;
import com.dalralix.ui.components.popup.CommonCheckBoxMenuItem;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

public class WidgetToolbarComboBox<T> extends WidePopupComboBox<T> implements IWidgetToolbarComponent {

    protected Icon icon;
    protected String id;
    protected String textKey;
    protected IWidgetToolbarSubMenuGenerator subMenuGenerator;
    /**
     * Built on the first call to getSubMenuItems and reused afterwards, so the items reflect the
     * model and selection as they were at that moment.
     */
    protected List<JMenuItem> subMenuItems = null;
    protected boolean applicable = true;
    /**
     * Kept equal to whether a sub-menu generator is set; see setSubMenuGenerator.
     */
    protected boolean dynamicSubMenu = false;
    protected boolean shouldAddSeparator;
    private int rightOffset;


    public WidgetToolbarComboBox(Icon regularIcon, String id, String tooltipTextKey) {
        this(regularIcon, id, tooltipTextKey, false);
    }

    public WidgetToolbarComboBox(Icon regularIcon, String id, String tooltipTextKey, boolean shouldAddSeparator) {
        this.icon = regularIcon;
        this.id = id;
        this.textKey = tooltipTextKey;
        this.shouldAddSeparator = shouldAddSeparator;
        this.setFocusable(true);
    }

    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
    }

    @Override
    public void setApplicable(boolean value) {
        this.applicable = value;
        // Requires the combo box to be on a WidgetResizableToolbar already, since render is called
        // on the parent straight away.
        getParent().render();
    }

    @Override
    public WidgetResizableToolbar getParent() {
        Component parent = super.getParent();
        // Any parent other than the toolbar is rejected at once, while a null parent passes
        // through so callers such as isInMenuItemMode can test for it.
        if (!(parent instanceof WidgetResizableToolbar) && parent != null) {
            throw new IllegalStateException("This button should be added on WidgetResizableToolbar only! Current parent: " + parent.getClass());
        }
        return (WidgetResizableToolbar) parent;
    }

    @Override
    public boolean isComboBox() {
        return true;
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
        return icon;
    }

    @Override
    public Icon getRolloverIcon() {
        // Only the regular icon is supplied; the rollover and selected states have none.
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
        return this;
    }

    @Override
    public List<JMenuItem> getSubMenuItems() {
        if (subMenuItems == null) {
            subMenuItems = new ArrayList<JMenuItem>();
            // One group holds all the items, so checking one unchecks the others, matching the
            // combo box's single selection.
            ButtonGroup buttonGroup = new ButtonGroup();
            for (int i = 0; i < getModel().getSize(); i++) {
                final int finalI = i;
                JMenuItem menuItem = getSubMenuItem(i);
                subMenuItems.add(menuItem);
                buttonGroup.add(menuItem);
                menuItem.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Deferred with invokeLater, so the selection changes after the menu
                        // item's action event has finished; finalI carries the loop index into the
                        // listener.
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                setSelectedIndex(finalI);
                            }
                        });
                    }
                });
            }
        }
        return subMenuItems;
    }

    public JMenuItem getSubMenuItem(int i) {
        CommonCheckBoxMenuItem result = new CommonCheckBoxMenuItem(getTextKeyOfElement(i));
        // Only the entry selected when the item is created starts checked, and with no selection
        // (-1) none does.
        if (i == getSelectedIndex()) {
            result.setSelected(true);
        }
        return result;
    }

    protected String getTextKeyOfElement(int i) {
        // A null model entry yields an empty label instead of failing on toString.
        return getModel().getElementAt(i) == null ? "" : getModel().getElementAt(i).toString();
    }

    @Override
    public boolean isDynamicSubMenu() {
        return dynamicSubMenu;
    }

    @Override
    public void generateSubMenu(Container c) {
        if (subMenuGenerator == null)
            return;

        subMenuGenerator.generateSubMenu(c);
    }

    public void setSubMenuGenerator(IWidgetToolbarSubMenuGenerator subMenuGenerator) {
        this.subMenuGenerator = subMenuGenerator;
        // A non-null generator makes the sub-menu dynamic; passing null switches that off and
        // makes generateSubMenu do nothing.
        dynamicSubMenu = subMenuGenerator != null;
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

    public boolean isInMenuItemMode() {
        // True when the combo box has been laid out at or past the toolbar's right edge, e.g. x
        // 310 on a toolbar 300 wide; false when it has no parent.
        return getParent() != null && getX() >= getParent().getWidth();
    }

    @Override
    public void setVisible(boolean aFlag) {
        super.setVisible(aFlag);
    }

    @Override
    public boolean shouldAddSeparator() {
        return shouldAddSeparator;
    }

    @Override
    public boolean canConvertToPopup() {
        return true;
    }

    @Override
    public int getWidestItemWidth() {
        int numOfItems = getItemCount();
        // Starts at 5 so an empty or blank model still reports a small positive width.
        int widest = 5;
        for (int i = 0; i < numOfItems; i++) {
            int lineWidth = getItemWidth(i);
            widest = Math.max(widest, lineWidth);
        }
        // Adds 30 pixels when there are more entries than the popup shows as rows; e.g. widest
        // text 120, 10 entries and a maximum of 8 rows give 150.
        if (getMaximumRowCount() < getItemCount()) {
            widest += 30;
        }
        return widest;
    }

    protected int getItemWidth(int index) {
        // Measures the same text that getTextKeyOfElement gives the menu items, in the combo box's
        // current font.
        return getFontMetrics(getFont()).stringWidth(getTextKeyOfElement(index));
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
