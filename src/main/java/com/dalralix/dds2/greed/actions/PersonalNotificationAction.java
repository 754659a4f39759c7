/*
 * Writes a personal notification to the remote activity log when activity logging is enabled, then
 * shows it as a pop-up alert with a localized title and the message's ttl. The two steps sit in
 * separate try blocks, so a failure while converting or logging still lets the alert be queued. A
 * failure in either step is wrapped in NotificationMessageException and logged instead of being
 * thrown.
 */
package com.dalralix.dds2.greed.actions;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.model.Notification;
import com.dalralix.dds2.greed.notification.NotificationMessageBean;
import com.dalralix.dds2.greed.notification.NotificationMessageController;
import com.dalralix.dds2.greed.notification.NotificationMessageException;
import com.dalralix.dds2.greed.remotelog.IRemoteActLog;
import com.dalralix.dds2.greed.util.NotificationMessageUtils;
import com.dalralix.dds2.greed.util.ObjectUtils;
import com.dalralix.dds3.transport.msg.authorization.PersonalNotificationMessage;
import com.dalralix.ui.l10n.LocalizationManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link AppActionEvent} for PersonalNotificationMessage.
 */
public class PersonalNotificationAction extends AppActionEvent {
    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = LoggerFactory.getLogger(PersonalNotificationAction.class);
  
    private PersonalNotificationMessage personalNotificationMessage;
  
    /**
     * Default constructor.
     * 
     * @param source
     *            the source of event
     * @param personalNotificationMessage
     *            the message to be logged and displayed
     */
    public PersonalNotificationAction(Object source, PersonalNotificationMessage personalNotificationMessage) {
        super(source, false, false);
  
        this.personalNotificationMessage = personalNotificationMessage;
    }
  
    @Override
    public void doAction() {
           try {
               if (GreedContext.isActivityLoggingEnabled()) {
                   Notification notification = NotificationMessageUtils.convert(personalNotificationMessage);
                   IRemoteActLog logger = GreedContext.getRemoteActLog();
                   // Uses the default content, and falls back to the English content when the
                   // default is null or empty according to ObjectUtils.isNullOrEmpty.
                   String content = !ObjectUtils.isNullOrEmpty(notification.getDefaultContent()) ?
                                     notification.getDefaultContent() : notification.getContentInEnglish();
                   // Only the text is passed to the activity log; the other three arguments are
                   // null.
                   logger.add(content, null, null, null);
               }
           } catch (Exception e) {
               final NotificationMessageException nException = new NotificationMessageException(e.getMessage(), e);
               LOGGER.error(nException.getMessage(), nException);
           }

           try {
               Long ttl = personalNotificationMessage.getTtl();
               String title = LocalizationManager.getTextWithArguments("mail.dialog.title", GreedContext.getAccountName(),
                           GreedContext.CLIENT_MODE);
               String text = personalNotificationMessage.getText();
               // Wraps the plain text in a minimal HTML document, so the controller receives HTML
               // just as it does for zipped HTML alerts; by Java string concatenation, a null text
               // becomes "<html><body>null</body></html>".
               text = "<html><body>"+text+"</body></html>"; 
               NotificationMessageBean notificationMessageBean = new NotificationMessageBean(text,title,ttl);
               NotificationMessageController.addNotificationMessage(notificationMessageBean);
           } catch (Exception e) {
               final NotificationMessageException nException = new NotificationMessageException(e.getMessage(), e);
               LOGGER.error(nException.getMessage(), nException);
           }
    }
  }
