/*
 * Positions order notification dialogs and keeps their countdowns in step with owner focus. show
 * adds one focus listener to the owner frame and hands each new dialog to the base manager.
 * Whenever the owner regains focus, the listener calls initTimer on every open dialog. Removing
 * the last dialog takes the listener off and repositions the webinar dialogs.
 */
package com.dalralix.dds2.greed.gui.component.dialog.layer.order;

import com.dalralix.dds2.greed.gui.component.dialog.layer.AbstractLayerDialogManager;
import com.dalralix.dds2.greed.gui.component.dialog.layer.LayerDialog;
import com.dalralix.dds2.greed.gui.component.dialog.layer.LayerDialogManager;
import com.dalralix.dds2.greed.model.Notification;
import com.dalralix.dds2.greed.util.ObjectUtils;
import com.dalralix.dds3.transport.msg.types.NotificationMessageCode;

import java.awt.Container;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JLayer;

public class OrderNotificationDialogManager extends AbstractLayerDialogManager<OrderNotificationDialog> {

    private WindowFocusListener ownerListener;

    {
        ownerListener = new OwnerWindowsFocusListener();
    }

    @Deprecated
    public OrderNotificationDialog show(JFrame owner, NotificationMessageCode code, Notification notification) {
        // The listener instance is compared by identity, so it is added only once per owner.
        if (!Arrays.asList(owner.getWindowFocusListeners()).contains(ownerListener)) {
            owner.addWindowFocusListener(ownerListener);
        }
        OrderNotificationDialog dialog = new OrderNotificationDialog(owner, this, code, notification);
        dialog = super.show(dialog);
        return dialog;
    }

    @Override
    public void updateDialogLocations(Container container) {
        // A zero shift gives column 0 with no x offset; any other shift gives column 1, offset by
        // that shift, before the base layout runs.
        int shiftForOrderDialog = LayerDialogManager.getXShiftForOrderDialog();
        if (shiftForOrderDialog == 0) {
            column = 0;
            rightXcoordinate = 0;
        } else {
            column = 1;
            rightXcoordinate = shiftForOrderDialog;
        }
        super.updateDialogLocations(container);
    }

    @Override
    public void removeDialog(LayerDialog dialog) {
        super.removeDialog(dialog);
        synchronized (DIALOGS) {
            // Checked under the same lock the focus listener uses; once no dialogs remain, the
            // owner no longer needs the listener.
            if(ObjectUtils.isNullOrEmpty(DIALOGS)) {
                dialog.getOwner().removeWindowFocusListener(ownerListener);
                LayerDialogManager.updateWebinarDialogLocations();
            }
        }
    }

    private class OwnerWindowsFocusListener implements WindowFocusListener {
        @SuppressWarnings("unchecked")
        @Override
        public void windowGainedFocus(WindowEvent e) {
            synchronized (DIALOGS) {
                // initTimer only starts a stopped timer, so dialogs that are already counting down
                // are not reset.
                for (JLayer<OrderNotificationDialog> jLayer : DIALOGS.values()) {
                    jLayer.getView().initTimer();
                }
            }
        }

        @Override
        public void windowLostFocus(WindowEvent e) {
        }
    }

}
