/*
 * Places webinar notification dialogs through the shared layer dialog logic. It picks a column
 * from the horizontal shift reported for webinar dialogs, and it repositions order dialogs once
 * DIALOGS becomes empty after a removal.
 */
package com.dalralix.dds2.greed.gui.component.dialog.layer.webinar;

import com.dalralix.dds2.greed.gui.component.dialog.layer.AbstractLayerDialogManager;
import com.dalralix.dds2.greed.gui.component.dialog.layer.LayerDialog;
import com.dalralix.dds2.greed.gui.component.dialog.layer.LayerDialogManager;
import com.dalralix.dds2.greed.util.ObjectUtils;
import com.dalralix.dds3.transport.msg.news.NewsStoryMessage;

import java.awt.Container;

import javax.swing.JFrame;

public class WebinarNotificationDialogManager extends AbstractLayerDialogManager<WebinarNotificationDialog> {

    @Deprecated
    public WebinarNotificationDialog show(JFrame owner, NewsStoryMessage webinarMessage) {
        WebinarNotificationDialog dialog = new WebinarNotificationDialog(owner, this, webinarMessage);
        // Returns the result of super.show rather than the constructed instance directly.
        dialog = super.show(dialog);

        return dialog;
    }

    @Override
    public void updateDialogLocations(Container container) {
        int shiftForWebinarDialog = LayerDialogManager.getXShiftForWebinarDialog();
        // A zero shift puts dialogs in column 0 at x 0. Any other shift uses column 1 offset by
        // that amount, and both fields are set before delegating to the superclass.
        if (shiftForWebinarDialog == 0) {
            column = 0;
            rightXcoordinate = 0;
        } else {
            column = 1;
            rightXcoordinate = shiftForWebinarDialog;
        }

        super.updateDialogLocations(container);
    }

    @Override
    public void removeDialog(LayerDialog dialog) {
        super.removeDialog(dialog);
        // Locks DIALOGS so the emptiness check sees a consistent collection. Order dialogs are
        // repositioned only when none remain.
        synchronized (DIALOGS) {
            if (ObjectUtils.isNullOrEmpty(DIALOGS)) {
                LayerDialogManager.updateOrderDialogLocations();
            }
        }
    }

}
