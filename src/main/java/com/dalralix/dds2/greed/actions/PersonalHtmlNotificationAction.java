/*
 * Turns a personal HTML notification into a pop-up alert. doAction builds a localized title from
 * the account name and client mode, gets the HTML from the message's zipped bytes through getHtml
 * and unzipAsString, and passes it with the message's ttl to NotificationMessageController.
 * getHtml accepts only payloads longer than four bytes that start with "PK", and it reports every
 * other form with its own HtmlNotificationException message. Any failure is wrapped in
 * NotificationMessageException and logged, and doAction never rethrows it.
 */
package com.dalralix.dds2.greed.actions;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.notification.NotificationMessageBean;
import com.dalralix.dds2.greed.notification.NotificationMessageController;
import com.dalralix.dds2.greed.notification.NotificationMessageException;
import com.dalralix.dds3.transport.msg.api.PersonalHtmlNotificationMessage;
import com.dalralix.ui.l10n.LocalizationManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link AppActionEvent} for show HTML-message (alert).
 */
public class PersonalHtmlNotificationAction extends AppActionEvent {
    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = LoggerFactory.getLogger(PersonalHtmlNotificationAction.class);

    private PersonalHtmlNotificationMessage personalHtmlNotificationMessage;

    /**
     * Default constructor.
     * 
     * @param source
     *            the source of event
     * @param personalHtmlNotificationMessage
     *            the message to be displayed
     */
    public PersonalHtmlNotificationAction(Object source, PersonalHtmlNotificationMessage personalHtmlNotificationMessage) {
        super(source, false, false);

        this.personalHtmlNotificationMessage = personalHtmlNotificationMessage;
    }

    @Override
    public void doAction() {
        // All steps share one try block, so if getHtml throws (null, too short, not a zip, or
        // empty content), addNotificationMessage is never called and the alert is dropped, leaving
        // only a log entry.
        try {
            String title = LocalizationManager.getTextWithArguments("mail.dialog.title", GreedContext.getAccountName(),
                    GreedContext.CLIENT_MODE);
            String html = getHtml();
            Long ttl = personalHtmlNotificationMessage.getTtl();
            NotificationMessageBean notificationMessageBean = new NotificationMessageBean(html, title, ttl);
            NotificationMessageController.addNotificationMessage(notificationMessageBean);
        } catch (Exception e) {
            NotificationMessageException nException = new NotificationMessageException(e.getMessage(), e);
            LOGGER.error(nException.getMessage(), nException);
        }
    }

    // ------------------
    //      Private
    // ------------------

    /**
     * Get a HTML string.
     * 
     * Only zip-archived data is supported; the first entry is read.
     * 
     * @return The non-empty HTML string
     * @throws Exception
     *             is thrown in case of failure, unknown format or empty content
     */
    private String getHtml() throws Exception {
        String html = null;
        byte[] messageAsBytAarray = personalHtmlNotificationMessage.getMessage();
        // The length must exceed four so that indexes 0 to 3, used in the error message below,
        // exist; for example, a four-byte array skips this block and ends at the "length <= 4"
        // exception.
        if ((messageAsBytAarray != null) && (messageAsBytAarray.length > 4)) {
            // [0x50,0x4B] as "PK" in ASCII
            if ((messageAsBytAarray[0] == 'P') && (messageAsBytAarray[1] == 'K')) {
                html = unzipAsString(messageAsBytAarray);
                if ((html != null) && !html.isEmpty()) { return html; }
                throw new HtmlNotificationException("The empty alert message");
            }
            // The first four bytes are formatted in hex for the diagnostic message; Formatter
            // prints a negative byte within its 8 bits, so a byte of -1 appears as "0xFF".
            String one = String.format("0x%X", messageAsBytAarray[0]);
            String two = String.format("0x%X", messageAsBytAarray[1]);
            String three = String.format("0x%X", messageAsBytAarray[2]);
            String four = String.format("0x%X", messageAsBytAarray[3]);
            throw new HtmlNotificationException("Unknown archive format, the first four bytes:" + one + "," + two + "," + three + "," + four);
        }
        // Reached only when the array is null or has at most four bytes; the two cases are split
        // only to give distinct messages.
        if (messageAsBytAarray == null) {
            throw new HtmlNotificationException("The empty alert message, the PersonalHtmlNotificationMessage#message is null");
        }
        throw new HtmlNotificationException("The empty alert message, the PersonalHtmlNotificationMessage#message length <= 4");
    }

    private String unzipAsString(byte[] bytes) throws IOException {
        final int BUFSIZE = 1024;
        byte result[];
        byte buffer[];
        // Getting all bytes from zip entry
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            try (ByteArrayInputStream bais = new ByteArrayInputStream(bytes)) {
                try (ZipInputStream zis = new ZipInputStream(bais)) {
                    // Positions the stream at the first entry; only that entry is read, and any
                    // later entries are ignored.
                    zis.getNextEntry();
                    buffer = new byte[BUFSIZE];
                    int read;
                    // Copies in 1024-byte chunks until read returns -1 at the end of the entry;
                    // for example, a 2500-byte entry arrives as 1024, 1024 and 452 bytes.
                    while ((read = zis.read(buffer, 0, BUFSIZE)) > 0) {
                        baos.write(buffer, 0, read);
                    }
                    zis.closeEntry();
                    result = baos.toByteArray();
                }
            }
        }
        // No charset is given, so the bytes are decoded with the platform default charset.
        return new String(result);
    }

    /**
     * A private checked exception thrown only by getHtml for unusable payloads; doAction catches
     * it together with all other exceptions.
     */
    private static class HtmlNotificationException extends Exception {
        private static final long serialVersionUID = 1L;
        
        public HtmlNotificationException(String message) {
            super(message);
        }
    }

}
