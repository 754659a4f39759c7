/*
 * Holds comment text for a list of selected orders and remembers the last text passed to
 * setFocusedText as initialText, so that resetText can show it again; the ignore-focus-lost flag
 * is only stored here for callers to read.
 */
package com.dalralix.dds2.greed.gui.component.orders;

import com.dalralix.dds2.greed.util.ObjectUtils;
import com.dalralix.dds3.transport.msg.ord.OrderMessageExt;
import com.dalralix.ui.components.textfield.DoubleContentTextField;

import java.awt.event.FocusAdapter;
import java.util.List;

import javax.swing.AbstractAction;

public class OrdersCommentTextField extends DoubleContentTextField {
    private List<OrderMessageExt> selectedOrders = null;
    private String initialText = "";
    private boolean ignoreFocusLost;

    public void setSelectedOrders(List<OrderMessageExt> selectedOrders) {
        this.selectedOrders = selectedOrders;
    }

    public List<OrderMessageExt> getSelectedOrders() {
        return selectedOrders;
    }

    @Override
    public void setFocusedText(String text) {
        // Equal text returns early, so the superclass update runs only when the text changes;
        // setting "a" twice calls super once.
        if (ObjectUtils.isEqual(initialText, text)) {
            return;
        }
        initialText = text;
        super.setFocusedText(text);
    }

    @Override
    protected FocusAdapter createFocusListener() {
        // do nothing
        return null;
    }

    public String getInitialText() {
        return initialText;
    }
    
    public void setEscapeAction(AbstractAction action) {
        escapeAction = action;
    }

    public void setIgnoreFocusLost(boolean ignoreFocusLost) {
        this.ignoreFocusLost = ignoreFocusLost;
    }

    public boolean isIgnoreFocusLost() {
        return ignoreFocusLost;
    }

    public void resetText() {
        // Calls the superclass directly, so initialText keeps its value and the field shows the
        // last stored text again.
        super.setFocusedText(initialText);
    }

    public void render() {
        updateDocument();
        refreshBorder();
    }
}
