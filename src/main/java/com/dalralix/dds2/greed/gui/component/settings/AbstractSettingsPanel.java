package com.dalralix.dds2.greed.gui.component.settings;

import com.dalralix.ui.components.panel.CommonPanel;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;

/**
 * Base of the preference tabs: keeps the owning frame and builds the tab on construction. Its
 * focus listener scrolls a control that gets the focus into view.
 */
public abstract class AbstractSettingsPanel extends CommonPanel implements ISettingsPanel {

    protected final SettingsTabbedFrame parent;

    protected final FocusListener scrollRectFocusListener = new FocusAdapter() {
        @Override
        public void focusGained(FocusEvent e) {
            Component component = e.getComponent();
            if (component instanceof JComponent && component.getParent() instanceof JComponent) {
                ((JComponent) component.getParent()).scrollRectToVisible(component.getBounds());
            }
        }
    };

    protected AbstractSettingsPanel(SettingsTabbedFrame parent) {
        this.parent = parent;
        build();
    }

    /** Creates and lays out the controls of the tab. */
    protected abstract void build();

    public FocusListener getScrollRectFocusListener() {
        return scrollRectFocusListener;
    }

    public SettingsTabbedFrame getSettingsTabbedFrame() {
        return parent;
    }
}
