package com.dalralix.ui.components.popup;

/**
 * Menu item with a check box, from a localization key.
 */
public class CommonCheckBoxMenuItem extends CommonMenuItem {

    private static final long serialVersionUID = 1L;

    public CommonCheckBoxMenuItem(String textKey) {
        super(textKey);
        setModel(new CheckBoxMenuItemModel());
        setResizableIcon("checkbox_unchecked.png", "checkbox_checked.png", true);
    }

    /**
     * Sets the check state without firing item events.
     */
    public void setSelectedSilently(boolean selected) {
        ((AbstractMenuToggleButtonModel) getModel()).setSelectedSilently(selected);
    }

    private static class CheckBoxMenuItemModel extends AbstractMenuToggleButtonModel {
        private static final long serialVersionUID = 1L;
    }
}
