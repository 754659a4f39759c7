package com.dalralix.ui.components.optionpane;

import javax.swing.JComponent;

/**
 * Builds an option window and keeps what the user chose in it.
 */
public interface IOptionWindowBuilder {

    IOptionWindow build();

    /**
     * @return the pressed button (OK/YES 0, NO 1, CANCEL 2) or -1 when the window was closed
     */
    int getSelectedValue();

    void setSelectedValue(int selectedValue);

    void setWantsInput(boolean wantsInput);

    void setInputColumns(int inputColumns);

    void setInitialSelectionValue(String initialSelectionValue);

    String getInputText();

    void setCustomMainPanel(JComponent customPanel);

    void setWantsCheckBox(boolean wantsCheckBox);

    void setCheckBoxText(String checkBoxText);

    boolean isCheckBoxSelected();
}
