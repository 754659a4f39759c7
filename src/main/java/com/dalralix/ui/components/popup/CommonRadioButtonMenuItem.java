package com.dalralix.ui.components.popup;

/**
 * Menu item with a radio mark, from a localization key; in a button group only one is checked.
 */
public class CommonRadioButtonMenuItem extends CommonMenuItem {

    private static final long serialVersionUID = 1L;

    public CommonRadioButtonMenuItem(String textKey) {
        super(textKey);
        setModel(new RadioButtonMenuItemModel());
        setResizableIcon("radio_unchecked.png", "radio_checked.png", true);
    }

    /**
     * Sets the mark without firing item events.
     */
    public void setSelectedSilently(boolean selected) {
        ((AbstractMenuToggleButtonModel) getModel()).setSelectedSilently(selected);
    }

    private static class RadioButtonMenuItemModel extends AbstractMenuToggleButtonModel {
        private static final long serialVersionUID = 1L;
    }
}
