/*
 * Radio button without its radio mark, shown like a flat toggle whose text takes a selection
 * colour when selected. The colour is looked up by key at construction and again on each theme
 * change.
 */
package com.dalralix.ui.components.button;

import com.dalralix.ui.components.radiobutton.CommonRadioButton;

import java.awt.Color;

import javax.swing.UIManager;

public class ToggleTransparentButton extends CommonRadioButton {

    private String lafPropertySelectionForeground = "CommonButton.blueFG";
    private Color selectionForeground = UIManager.getColor(lafPropertySelectionForeground);


    public ToggleTransparentButton() {
        super();
        init();
    }

    public ToggleTransparentButton(String textKey) {
        super(textKey);
        init();
    }

    private void init() {
        setBorder(null);
        setBorderPainted(false);

        setShowRadioIcon(false);
    }

    @Override
    public void applyNewTheme() {
        super.applyNewTheme();
        selectionForeground = UIManager.getColor(lafPropertySelectionForeground);
    }

    @Override
    public Color getForeground() {
        // Painting code that asks for the foreground gets the selection colour while selected,
        // without changing the stored foreground.
        return isSelected() ? selectionForeground : super.getForeground();
    }

}
