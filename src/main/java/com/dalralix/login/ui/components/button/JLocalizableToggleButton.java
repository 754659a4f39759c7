/*
 * Toggle button whose text and tooltip are held as keys and shown as the strings
 * LocalizationManager.getText returns for them. Every constructor registers the button with
 * LocalizationManager.addLocalizable, and localize re-reads both keys. Constructors that take a
 * key only store it, so no translated text appears until localize or setText runs.
 */
package com.dalralix.login.ui.components.button;

import com.dalralix.login.localization.Localizable;
import com.dalralix.login.localization.LocalizationManager;
import com.dalralix.ui.swing.LookAndFeelSpecific;

import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JToggleButton;

public abstract class JLocalizableToggleButton extends JToggleButton implements Localizable, LookAndFeelSpecific {


    private String textKey;
    private String toolTipKey;

    public JLocalizableToggleButton() {
        LocalizationManager.addLocalizable(this);
        
    }

    public JLocalizableToggleButton(Action a) {
        super(a);
        LocalizationManager.addLocalizable(this);
        
    }

    public JLocalizableToggleButton(Icon icon, boolean selected) {
        super(icon, selected);
        LocalizationManager.addLocalizable(this);
        
    }

    public JLocalizableToggleButton(Icon icon) {
        super(icon);
        LocalizationManager.addLocalizable(this);
        
    }

    public JLocalizableToggleButton(String textKey, Icon icon, boolean selected) {
        super(icon, selected);
        this.textKey = textKey;
        LocalizationManager.addLocalizable(this);
        
    }

    public JLocalizableToggleButton(String textKey, Icon icon) {
        super(icon);
        this.textKey = textKey;
        LocalizationManager.addLocalizable(this);
        
    }

    public JLocalizableToggleButton(String textKey) {
        super();
        this.textKey = textKey;
        LocalizationManager.addLocalizable(this);
        
    }

    public JLocalizableToggleButton(String textKey, String toolTipKey) {
        this.textKey = textKey;
        this.toolTipKey = toolTipKey;
        LocalizationManager.addLocalizable(this);
        
    }

    public void localize() {
        setText(textKey);
        // A null tooltip key is skipped here; a blank one passes but is ignored by setToolTipText.
        if (toolTipKey != null) {
            setToolTipText(toolTipKey);
        }
    }

    /**
     * Every setText call, from any caller, treats its argument as a key and records it, so
     * getTextKey returns the last one.
     */
    public void setText(String key) {
        this.textKey = key;
        super.setText(LocalizationManager.getText(textKey));
    }

    public void setToolTipText(String key) {
        this.toolTipKey = key;
        // A null or blank key is recorded but leaves the previous tooltip in place rather than
        // clearing it.
        if (toolTipKey != null && !"".equals(toolTipKey.trim())) {
            super.setToolTipText(LocalizationManager.getText(toolTipKey));
        }
    }

    public String getTextKey() {
        return textKey;
    }

    public void setTextKey(String textKey) {
        this.textKey = textKey;
        localize();
    }

    public String getToolTipKey() {
        return toolTipKey;
    }

    public void setToolTipKey(String toolTipKey) {
        this.toolTipKey = toolTipKey;
        localize();
    }
    
    public void setSelectedSilently(boolean selected) {
		// Action and item listeners are detached so this selection change reaches neither kind;
		// ChangeListeners stay attached.
		ActionListener[] actionListeners = getActionListeners();
		for(ActionListener l : actionListeners) {
			 removeActionListener(l);
		}
		ItemListener[] itemListeners = getItemListeners();
		for(ItemListener l : itemListeners) {
			 removeItemListener(l);
		}
		super.setSelected(selected);
		// getActionListeners and getItemListeners list the newest listener first, so re-adding
		// from the array's end restores the original notification order.
		for(int i = actionListeners.length - 1; i >= 0; i--) {
			 addActionListener(actionListeners[i]);
		}
		for(int i = itemListeners.length - 1; i >= 0; i--) {
			 addItemListener(itemListeners[i]);
		}
	}

}
