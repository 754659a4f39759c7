/*
 * Shows the webinar popup only in updateGuiAfter, on the event dispatch thread, with the main
 * window as its owner; nothing runs off that thread.
 */
package com.dalralix.dds2.greed.actions.news.webinar;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.AppActionEvent;
import com.dalralix.dds2.greed.gui.component.dialog.layer.webinar.WebinarNotificationDialogManager;
import com.dalralix.dds3.transport.msg.news.NewsStoryMessage;

import javax.swing.JFrame;

/**
 * Shows the popup announcing an upcoming webinar, when the user wants webinar notifications.
 */
public class ShowWebinarNotificationActionEvent extends AppActionEvent {

    private static final long serialVersionUID = 1L;

    /**
     * One dialog manager is shared by every event of this class.
     */
    private static final WebinarNotificationDialogManager DIALOG_MANAGER = new WebinarNotificationDialogManager();

    private final transient NewsStoryMessage webinarMessage;

    public ShowWebinarNotificationActionEvent(Object source, NewsStoryMessage webinarMessage) {
        super(source, false, true);
        this.webinarMessage = webinarMessage;
    }

    @Override
    public void updateGuiAfter() {
        // The popup is skipped only when a webinar manager exists and has notifications turned
        // off; with no manager it is shown.
        if (GreedContext.getWebinarManager() != null && !GreedContext.getWebinarManager().isShowWebinarNotifications()) {
            return;
        }
        // The owner is null when no main window is registered, and it is passed as is.
        JFrame owner = GreedContext.get(GreedContext.CLIENT_GUI);
        DIALOG_MANAGER.show(owner, webinarMessage);
    }
}
