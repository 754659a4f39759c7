/*
 * Toolbar adapter for the small currency pair combo box: it reports itself to
 * WidgetResizableToolbar as a combo box and, when shown as a popup, builds one checkbox item per
 * entry of popupSubscribedPartModel. The sub menu is dynamic, so the toolbar gets null from
 * getSubMenuItems and calls generateSubMenu instead. Choosing an item selects that model entry
 * later on the event queue.
 */
package com.dalralix.dds2.greed.gui.component.widget.instant;

import com.dalralix.ui.components.popup.CommonCheckBoxMenuItem;
import com.dalralix.ui.components.toolbar.IWidgetToolbarComponent;
import com.dalralix.ui.components.toolbar.IWidgetToolbarSubMenuGenerator;
import com.dalralix.ui.components.toolbar.WidgetResizableToolbar;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

public class WidgetToolbarCurrencyPairComboBoxSmall extends CurrencyPairComboBoxSmall implements IWidgetToolbarComponent{

    protected String id;
    protected String textKey;
    protected List<JMenuItem> subMenuItems = null;
    protected boolean applicable = true;
    protected boolean dynamicSubMenu = true;
    protected IWidgetToolbarSubMenuGenerator subMenuGenerator;
    protected boolean shouldAddSeparator;
    private int rightOffset;

    public WidgetToolbarCurrencyPairComboBoxSmall(long groupId, String id, String textKey, boolean shouldAddSeparator) {
    	super(groupId);
        this.id = id;
        this.textKey = textKey;
        this.shouldAddSeparator = shouldAddSeparator; 
        // The items share one ButtonGroup, so only one stays checked; the model size is read once,
        // when the menu is built.
        subMenuGenerator = new IWidgetToolbarSubMenuGenerator() {
            @Override
            public void generateSubMenu(Container container) {
                ButtonGroup buttonGroup = new ButtonGroup();
                final int n = popupSubscribedPartModel.getSize();
                for(int i = 0; i < n; ++i){
                	final int finalI = i; 
                	JMenuItem menuItem = getSubMenuItem(i);
                	container.add(menuItem);
                	buttonGroup.add(menuItem);
                	menuItem.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							// Selection is deferred with invokeLater, and the element is read by
							// index when it runs, not when the menu was built.
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									setSelectedInstrument(popupSubscribedPartModel.getElementAt(finalI));
								}
							});	
						}
					});
                } 
            }
        };
    }

	protected JMenuItem getSubMenuItem(int i) {
    	CommonCheckBoxMenuItem result = new CommonCheckBoxMenuItem(getTextKeyOfElement(i));
    	// The item at getSelectedIndex starts checked; with the selected instrument at index 2,
    	// only item 2 is checked.
    	if(i == getSelectedIndex()){
    		result.setSelected(true);
    	}
		return result;
	}     

	/**
	 * A null model entry gives an empty label; other entries use their toString.
	 */
	protected String getTextKeyOfElement(int i) {
		return popupSubscribedPartModel.getElementAt(i) == null ? ""
				: popupSubscribedPartModel.getElementAt(i).toString();
	}
    
	@Override
	public void setApplicable(boolean value) {
		applicable = value;
        getParent().render();
	}
	
	@Override
	public WidgetResizableToolbar getParent() {
		Component parent = super.getParent();
		if(!(parent instanceof WidgetResizableToolbar) && parent != null){
			throw new IllegalStateException("This button should be added on WidgetResizableToolbar only! Current parent: " + parent.getClass());
		}
		return (WidgetResizableToolbar) parent;
	}

	@Override
	public boolean isComboBox() {
		return true;
	}
	
	@Override
	public int getSelectedIndex() {
		return popupSubscribedPartModel.getIndexOf(getSelectedInstrument());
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
		return this;
	}

	@Override
	public List<JMenuItem> getSubMenuItems() {
		if(dynamicSubMenu){
			return null;
		}
		return subMenuItems;
	}

	@Override
	public boolean isDynamicSubMenu() {
		return dynamicSubMenu;
	}

	@Override
	public void generateSubMenu(Container container) {
		if(subMenuGenerator != null){
			subMenuGenerator.generateSubMenu(container);
		}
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
	public boolean isComponentEnabled() {
		return isEnabled();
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
	public void setRightOffset(int rightOffset) {
		this.rightOffset = rightOffset;
	}

	@Override
	public int getRightOffset() {
		return  rightOffset;
	}	
}
