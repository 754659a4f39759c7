package com.dalralix.ui.components.toolbar;

import java.awt.Component;
import java.awt.Container;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * Interface that provides methods for components that can be added to toolbar.
 * Every interface implementation should know proper action on button click.
 */

public interface IWidgetToolbarComponent {

    /**
     * External validation call or internal widget validation completed. 
     * If wtc is not applicable set applicable to false 
     * @param applicable applicable 
     */
    public void setApplicable(boolean applicable);
    
    /**
     * @return true if component is enabled
     */
    public boolean isEnabled();
    
    
    /**
     * Sets the enabled state of component.
     * @param value enabled state
     */
    public void setEnabled(boolean value);
    
    
    /**
     * If wtc contains items true is returned otherwise false.
     * @return If wtc contains items return true otherwise false.
     */
    public boolean isComboBox();
    
    /**
     * Returns the currently selected index of the combo box.
     * @exception IllegalStateException if no combo box present.
     * @return integer value identifying the currently selected index
     */
    public int getSelectedIndex();
    
    /**
     * Return identificator for the component action
     */
    public String getID();

    /**
     * This may return null; the strut returns null for this and for all four icons.
     */
    public String getTextKey();
    
    public Icon getIcon();

    public Icon getRolloverIcon();

    public Icon getSelectedIcon();

    public Icon getSelectedRolloverIcon();
    
    /**
     * ToolbarHorizontalStrut returns its configured width here rather than its current bounds.
     */
    public int getWidth();
    
    /**
     * Shows the toolbar component.
     */
    public void showComponent();
    
    /**
     * Hides the toolbar component.
     */
    public void hideComponent();   
    
    /**
     * Invoked whenever user action. 
     */
    public void action();
    
    /**
     * Returns preferred toolbar component.
     * @return preferred toolbar component
     */
    public Component getComponent();
    
    
    /**
     * Used by drop down menu for sub menu components if available 
     * @return generated JMenuItems for sub menu or null
     */
    
    public List<JMenuItem> getSubMenuItems();
    
    /**
     * The strut returns false here and leaves generateSubMenu empty.
     */
    public boolean isDynamicSubMenu();

    /**
     * When drop down component is clicked sub menu items are generated on demand 
     */
    public void generateSubMenu( Container container);
    
    /**
     * @return true if component is applicable, otherwise false.
     */
    public boolean isApplicable();
    
    /**
     * If wtc is toggle button 
     * @return return true if toggle otherwise false.
     */
    
    public boolean isToggle();
    
    /**
     * Return selected value 
     * @return return true if selected otherwise false.
     */
    
    public boolean getToggleState();

    
    /**
     * For appearance purposes. 
     * @return true if visible
     */
    
    public boolean isVisible();

    /**
     * In special cases when component should be deleted from layout
     */
    void dispose();
    
    
    /**
     * Method that informs about component enable state for example checking items count, account, account state etc
     * @return true if component is enabled
     */
    public boolean isComponentEnabled();
    
    /**
     * The strut returns the flag given to its constructor.
     */
    public boolean shouldAddSeparator();
    
    /**
     * The strut returns false here.
     */
    public boolean canConvertToPopup();
    
    /**
     * The strut stores this value and returns it unchanged from getRightOffset. Nothing else in it
     * reads the value.
     */
    public void setRightOffset(int rightOffset);
    
    public int getRightOffset();
    
}
