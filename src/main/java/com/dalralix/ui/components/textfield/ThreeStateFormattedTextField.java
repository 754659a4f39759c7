/*
 * A formatted field with a background image that follows one of three states: state 0 shows a
 * caller-chosen image and replace colour, while states 1 and 2 show fixed yellow and red warning
 * images with no replace colour. Each setter stores its value, then reinitImage pushes the pair
 * for the current state to the superclass. The overridden image and colour setters change only the
 * state 0 values, so while a warning is shown they take effect only after setState(0).
 */
package com.dalralix.ui.components.textfield;

import java.util.Objects;

import javax.swing.JFormattedTextField;

public class ThreeStateFormattedTextField extends FormattedTextFieldWithBgImage {

    private static final int GREEN_STATE = 0;
    private static final int YELLOW_STATE = 1;
    private static final int RED_STATE = 2;
    
    /**
     * Starts at 0, the green state; any value other than 0, 1 or 2 leaves the superclass image as
     * it was.
     */
    private int state;
    private String greenImageName;
    private String yellowImageName = "warning_yellow.png";
    private String redImageName = "warning_red.png";
    private String lafPropertyGreenImageReplaceColor;
    private String lafPropertyYellowImageReplaceColor = null;
    private String lafPropertyRedImageReplaceColor = null;
    
    /**
     * The superclass image is never set here, so the green image stays null until setImage is
     * called.
     */
    public ThreeStateFormattedTextField() {
        super();
    }
    
    public ThreeStateFormattedTextField(String imageName) {
        super();
        greenImageName = imageName;
        reinitImage();
    }

    public ThreeStateFormattedTextField(JFormattedTextField.AbstractFormatter abstractFormatter,
	    String imageName) {
	super(abstractFormatter, null);
	greenImageName = imageName;
	reinitImage();
    }

    public void setState(int state) {
        // Repeating the current state returns early without reloading the image.
        if (this.state == state) {
            return;
        }
        this.state = state;
        reinitImage();
    }
    
    @Override
    public void setImage(String imageName) {
        // Objects.equals lets null match null, so clearing an image that is already null does
        // nothing.
        if (Objects.equals(greenImageName, imageName)) {
            return;
        }
        this.greenImageName = imageName;
        reinitImage();
    }
    
    @Override
    public void setLafPropertyImageReplaceColor(String lafPropertyImageReplaceColor) {
        if (Objects.equals(lafPropertyGreenImageReplaceColor, lafPropertyImageReplaceColor)) {
            return;
        }
        this.lafPropertyGreenImageReplaceColor = lafPropertyImageReplaceColor;
        reinitImage();
    }
    
    /**
     * The super calls bypass this class's overrides, which would otherwise store the warning
     * images as the green image; for example setState(1) passes "warning_yellow.png" and a null
     * colour.
     */
    private void reinitImage() {
        switch (state) {
        case GREEN_STATE:
            super.setImage(greenImageName);
            super.setLafPropertyImageReplaceColor(lafPropertyGreenImageReplaceColor);
            break;
        case YELLOW_STATE:
            super.setImage(yellowImageName);
            super.setLafPropertyImageReplaceColor(lafPropertyYellowImageReplaceColor);
            break;
        case RED_STATE:
            super.setImage(redImageName);
            super.setLafPropertyImageReplaceColor(lafPropertyRedImageReplaceColor);
            break;
        default:
            break;
        }
    }
    
}
