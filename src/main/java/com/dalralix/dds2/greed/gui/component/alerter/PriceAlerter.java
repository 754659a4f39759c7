/*
 * Checks user price alerts against each incoming tick and, when one triggers, plays a sound, shows
 * a tray popup and queues an email as configured. One shared instance is made lazily; its
 * constructor registers it as a tick listener, and loadAlerts must then run to restore settings
 * and stored alerts and to register it with the alerts manager, whose add, edit and delete
 * callbacks keep the settings storage in step. Emails are never sent from the tick path:
 * activateAlert adds them to a concurrent queue that one scheduled thread drains while email is
 * enabled. dispose undoes both registrations, stops that thread and drops the instance.
 */
package com.dalralix.dds2.greed.gui.component.alerter;

import com.dalralix.api.ITick;
import com.dalralix.api.Instrument;
import com.dalralix.api.JFException;
import com.dalralix.api.OfferSide;
import com.dalralix.api.impl.email.IEmailManager;
import com.dalralix.api.util.DateUtils;
import com.dalralix.api.util.IEmailResponse;
import com.dalralix.charts.data.datacache.FeedDataProvider;
import com.dalralix.charts.main.DDSChartsControllerImpl;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.alerts.Alert;
import com.dalralix.dds2.greed.gui.alerts.AlertNotification;
import com.dalralix.dds2.greed.gui.alerts.AlertStatus;
import com.dalralix.dds2.greed.gui.alerts.AlertsListener;
import com.dalralix.dds2.greed.gui.alerts.AlertsManager;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.dds2.greed.service.handler.instrument.ticks.IInstrumentTickListener;
import com.dalralix.dds2.greed.util.FormattedPriceUtil;
import com.dalralix.dds2.greed.util.NotificationUtils;
import com.dalralix.dds2.greed.util.ObjectUtils;
import com.dalralix.dds2.greed.util.SoundManager;
import com.dalralix.dds2.greed.util.threads.NamedThreadFactory;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.util.AWTThreadExecutor;

import java.math.BigDecimal;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PriceAlerter implements AlertsListener, IInstrumentTickListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(PriceAlerter.class);

    /**
     * Looked up under /rc/sounds/ by getSoundResources; the first one found becomes the default
     * sound in loadAlerts.
     */
    private static final String[] ALERT_SOUND_NAMES = {
            "Alert.wav",
            "Buzz.wav",
            "Complete.wav",
            "Danger.wav",
            "Hey_you.wav",
            "Industrial_alarm.wav",
            "Pager.wav",
            "Phone_alert.wav",
            "Service_bell.wav",
            "Sine_thunderbird.wav",
            "Siren.wav"
    };

    private static final String ALERT_ADDITION_SOUND_NAME = "Price_alert_addition.wav";

    /**
     * Read and written only inside the synchronized static methods, so concurrent first calls
     * still create a single instance.
     */
    private static PriceAlerter instance = null;

    private final AlertsManager alertsManager;

    private final IEmailManager emailManager;

    private final ClientSettingsStorage settingsStorage;

    /**
     * Defaults used until loadAlerts replaces them with the stored settings.
     */
    private AlertNotification alertEvent = AlertNotification.values()[0];
    private URL alertSound = null;
    private AlertRepeats alertRepeats = AlertRepeats.THREE_TIMES;
    private boolean sendEmail = false;
    private String emailAddress = null;

    /**
     * Filled by activateAlert during tick handling and drained by the executor thread, so both
     * sides reach it from different threads.
     */
    private final Queue<EmailParams> emailQueue = new ConcurrentLinkedQueue<>();

    /**
     * Non-null exactly while the email task is scheduled; startCheckingEmail and stopCheckingEmail
     * test it to avoid a second pool or a second shutdown.
     */
    private ScheduledExecutorService executor;

    private PriceAlerter() {
        this.alertsManager = AlertsManager.getInstance();
        this.emailManager = FeedDataProvider.getDefaultInstance().getEmailManager();
        this.settingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);

        // Listener registration runs through AWTThreadExecutor.executeAndWait, so it happens on
        // the AWT thread before the constructor returns.
        new AWTThreadExecutor() {
            @Override
            protected void invoke() {
                GreedContext.getInstrumentTickManager().addListener(PriceAlerter.this);
            }
        }.executeAndWait();
    }

    public static synchronized PriceAlerter getInstance() {
        if (instance == null) {
            instance = new PriceAlerter();
        }
        return instance;
    }

    /**
     * Also disposes the AlertsManager singleton; a second call does nothing because instance is
     * already null.
     */
    public static synchronized void dispose() {
        if (instance != null) {
            instance.clear();
            AlertsManager.dispose();
            instance = null;
        }
    }

    private void clear() {
        this.alertsManager.unregisterAlertsListener(this);

        new AWTThreadExecutor() {
            @Override
            protected void invoke() {
                GreedContext.getInstrumentTickManager().removeListener(PriceAlerter.this);
            }
        }.executeAndWait();

        stopCheckingEmail();
    }

    /**
     * Settings are restored first; if no sound was stored, the first bundled sound that exists is
     * used, and it stays null if none exist. Restored alerts are added before this listener
     * registers, so they are not reported back to alertAdded, which would play the addition sound
     * and save each one again.
     */
    public void loadAlerts() {
        this.alertEvent = this.settingsStorage.restoreAlertEvent();
        this.alertSound = this.settingsStorage.restoreAlertSound();
        this.alertRepeats = this.settingsStorage.restoreAlertRepeats();
        this.sendEmail = this.settingsStorage.restoreAlertSendEmail();
        this.emailAddress = this.settingsStorage.restoreAlertEmailAddress();

        if (this.alertSound == null) {
            List<URL> sounds = getSoundResources();
            if (!sounds.isEmpty()) {
                this.alertSound = sounds.get(0);
            }
        }

        List<Alert> alerts = this.settingsStorage.restoreAllAlerts();
        if (!alerts.isEmpty()) {
            this.alertsManager.addAlerts(alerts);
        }

        this.alertsManager.registerAlertsListener(this);

        if (sendEmail) {
            startCheckingEmail();
        }
    }

    @Override
    public void alertAdded(Alert alert) {
        SoundManager.getInstance().playSound(ALERT_ADDITION_SOUND_NAME);
        this.settingsStorage.saveAlert(alert);
    }

    @Override
    public void alertEdited(Alert alert) {
        // Writes only alerts flagged as changed, then clears the flag so a repeat call with no new
        // change writes nothing.
        if (alert.isChanged()) {
            this.settingsStorage.saveAlert(alert);
            alert.setChanged(false);
        }
    }

    @Override
    public void alertDeleted(Alert alert) {
        this.settingsStorage.removeAlert(alert);
    }

    @Override
    public void onTickReceived(Instrument instrument, ITick tick) {
        // For each alert on this tick's instrument, a first value is compared with a second value,
        // and the previous pair is kept for the crossing conditions.
        if (!alertsManager.hasAlerts()) {
            return;
        }

        // BigDecimal.valueOf goes through the double's decimal string, so a tick ask of 1.1
        // compares equal to a stored price of 1.1.
        BigDecimal bestAskPrice = BigDecimal.valueOf(tick.getAsk());
        BigDecimal bestBidPrice = BigDecimal.valueOf(tick.getBid());

        BigDecimal firstValue, secondValue, prevFirstValue, prevSecondValue, curPrice, prevPrice;
        List<Alert> alerts = alertsManager.getAlerts();
        for (Alert alert : alerts) {
            if (!instrument.equals(alert.getInstrument())) {
                continue;
            }

            if (alert.getPrice() != null && !alert.isPriceSet()) {
                alert.resetPrice();
            }

            // BID alerts follow the bid and all others the ask; the value is stored on the alert
            // so the next tick can use it as prevPrice.
            curPrice = (alert.getOfferSide() == OfferSide.BID) ? bestBidPrice : bestAskPrice;
            prevPrice = alert.getCurrentPrice();
            alert.setCurrentPrice(curPrice);
            firstValue = secondValue = prevFirstValue = prevSecondValue = null;

            // A chart id of -1 means the alert is not tied to a chart, so the price is compared
            // with the alert's fixed price. With a chart, each side is an indicator output when
            // its id is not -1, or else the price on the first side and the fixed price on the
            // second.
            if (alert.getChartId() != -1) {
                if (alert.getFirstIndicatorId() != -1) {
                    Object value = DDSChartsControllerImpl.getInstance().getIndicatorLatestValue(alert.getChartId(), alert.getFirstIndicatorId(), alert.getFirstOutputIndex());
                    // A non-Double or NaN output leaves firstValue null, so no condition is tested
                    // on this tick, and the stored previous indicator value is kept.
                    if (value instanceof Double && !Double.isNaN((Double) value)) {
                        firstValue = BigDecimal.valueOf((Double) value);
                        prevFirstValue = alert.getFirstIndicatorValue();
                        alert.setFirstIndicatorValue(firstValue);
                    }
                } else {
                    firstValue = curPrice;
                    prevFirstValue = prevPrice;
                }

                if (alert.getSecondIndicatorId() != -1) {
                    Object value = DDSChartsControllerImpl.getInstance().getIndicatorLatestValue(alert.getChartId(), alert.getSecondIndicatorId(), alert.getSecondOutputIndex());
                    if (value instanceof Double && !Double.isNaN((Double) value)) {
                        secondValue = BigDecimal.valueOf((Double) value);
                        prevSecondValue = alert.getSecondIndicatorValue();
                        alert.setSecondIndicatorValue(secondValue);
                    }
                } else {
                    // A fixed price has no history, so its previous value equals its current one
                    // and a crossing depends only on how the first value moved.
                    secondValue = alert.getPrice();
                    prevSecondValue = secondValue;
                }
            } else {
                firstValue = curPrice;
                prevFirstValue = prevPrice;
                secondValue = alert.getPrice();
                prevSecondValue = secondValue;
            }

            // LESS_THAN and GREATER_THAN fire whenever the relation holds; the crossing cases also
            // need both previous values. Example for CROSSING_DOWN against a fixed 1.1000:
            // previous price 1.1010 is above, current 1.0995 is at or below, so it fires.
            if (alert.getStatus() == AlertStatus.ACTIVE && firstValue != null && secondValue != null) {
                switch (alert.getCondition()) {
                    case LESS_THAN:
                        if (firstValue.compareTo(secondValue) < 0) {
                            alert.setCompletedPrice(curPrice);
                            activateAlert(alert);
                        }

                        break;

                    case GREATER_THAN:
                        if (firstValue.compareTo(secondValue) > 0) {
                            alert.setCompletedPrice(curPrice);
                            activateAlert(alert);
                        }

                        break;

                    case CROSSING_DOWN:
                        if (firstValue.compareTo(secondValue) <= 0
                                && prevFirstValue != null && prevSecondValue != null
                                && prevFirstValue.compareTo(prevSecondValue) > 0) {
                            alert.setCompletedPrice(curPrice);
                            activateAlert(alert);
                        }

                        break;

                    case CROSSING_UP:
                        if (firstValue.compareTo(secondValue) >= 0
                                && prevFirstValue != null && prevSecondValue != null
                                && prevFirstValue.compareTo(prevSecondValue) < 0) {
                            alert.setCompletedPrice(curPrice);
                            activateAlert(alert);
                        }

                        break;

                    // Fires when the sign of the comparison changed and the previous pair was not
                    // equal. Previous 1.0990 against 1.1000 (sign -1) and current 1.1000 (sign 0)
                    // fires; previous equal and current above does not.
                    case CROSSING:
                        if (prevFirstValue != null && prevSecondValue != null
                                && Math.signum(firstValue.compareTo(secondValue))
                                != Math.signum(prevFirstValue.compareTo(prevSecondValue))
                                && prevFirstValue.compareTo(prevSecondValue) != 0) {
                            alert.setCompletedPrice(curPrice);
                            activateAlert(alert);
                        }

                        break;
                }
            }

            // Every alert on this instrument is passed on each tick, triggered or not, because its
            // current price and indicator values were just updated.
            alertsManager.editAlert(alert);
        }
    }

    /**
     * Returns null rather than one instrument; onTickReceived filters alerts by instrument itself.
     */
    @Override
    public Instrument getListenedInstrument() {
        return null;
    }

    /**
     * Sound plays for every setting except POPUP, so SOUND_AND_POPUP gives both sound and popup.
     * The email is only queued when sending is on and the address is not blank after trimming.
     */
    private void activateAlert(Alert alert) {
        alert.complete();

        if (alertEvent != AlertNotification.POPUP) {
            playSound();
        }

        if (alertEvent == AlertNotification.SOUND_AND_POPUP || alertEvent == AlertNotification.POPUP) {
            GreedContext.getNotificationsTrayWindowManager().showNotification(alert, alertSound);
        }

        if (sendEmail && (emailAddress != null) && !emailAddress.trim().isEmpty()) {
            emailQueue.add(new EmailParams(emailAddress, buildHeader(alert), buildText(alert)));
        }
    }

    /**
     * Missing files are logged and skipped, so the list can be shorter than ALERT_SOUND_NAMES or
     * empty.
     */
    public List<URL> getSoundResources() {
        List<URL> sounds = new ArrayList<>();
        URL sound;
        for (String soundName : ALERT_SOUND_NAMES) {
            sound = PriceAlerter.class.getResource("/rc/sounds/" + soundName);
            if (sound != null) {
                sounds.add(sound);
            } else {
                LOGGER.error("Resource /rc/sounds/" + soundName + " not found");
            }
        }

        return sounds;
    }

    private void playSound() {
        // -1 loops the sound continuously
        SoundManager.getInstance().playSound(alertSound, (this.alertRepeats == AlertRepeats.LOOP) ? -1 : this.alertRepeats.getRepeats() - 1, false);
    }

    private String buildHeader(Alert alert) {
        return DateUtils.format(alert.getCompletedTime());
    }

    private String buildText(Alert alert) {
        // Holds the localized message built from the alert text and its formatted completed price;
        // a non-empty comment is added on its own line after the localized column label.
        String text = LocalizationManager.getTextWithArgumentKeys("price.alert.notification", alert.toString(), FormattedPriceUtil.getFormattedPrice(alert.getCompletedPrice()));
        if (!ObjectUtils.isNullOrEmpty(alert.getComment())) {
            StringBuilder sb = new StringBuilder();
            sb.append(text);
            sb.append("\n");
            sb.append(LocalizationManager.getText("column.comment"));
            sb.append(": ");
            sb.append(alert.getComment());
            text = sb.toString();
        }

        return text;
    }

    /**
     * Does nothing when already running. Zero initial delay and a one-second delay between the end
     * of one run and the start of the next mean at most one email per run, and a slow send holds
     * back the rest.
     */
    private void startCheckingEmail() {
        if (executor == null) {
            executor = Executors.newScheduledThreadPool(1, new NamedThreadFactory("PriceAlerterTimer"));
            executor.scheduleWithFixedDelay(
                    this::checkEmail,
                    0,
                    1,
                    TimeUnit.SECONDS
            );
        }
    }

    /**
     * shutdownNow interrupts a send in progress, and clearing the queue drops any emails still
     * waiting, so they are not sent when email is enabled again.
     */
    private void stopCheckingEmail() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }

        emailQueue.clear();
    }

    /**
     * Sends one queued email per run and waits up to 30 seconds for the response. An error
     * response, exception or timeout is logged and posted to the user; ExecutionException is
     * unwrapped to its cause.
     */
    private void checkEmail() {
        EmailParams emailParams = emailQueue.poll();
        if (emailParams == null) {
            return;
        }

        IEmailResponse response;
        String errMsg = LocalizationManager.getText("error.sending.email");
        try {
            Future<IEmailResponse> future = emailManager.sendMail(emailParams.address, emailParams.header, emailParams.text);
            response = future.get(30, TimeUnit.SECONDS);

            if (response.isError()) {
                LOGGER.error(response.getErrorMessage());
                NotificationUtils.getInstance().postErrorMessage(errMsg + ": " + response.getErrorMessage(), true);
            }
        } catch (JFException | TimeoutException ex) {
            LOGGER.error(ex.getMessage(), ex);
            NotificationUtils.getInstance().postErrorMessage(errMsg + ": " + ex.getMessage(), ex, true);
        } catch (ExecutionException ex) {
            LOGGER.error(ex.getCause().getMessage(), ex.getCause());
            NotificationUtils.getInstance().postErrorMessage(errMsg + ": " + ex.getCause().getMessage(), ex.getCause(), true);
        } catch (InterruptedException ex) {
            // Reached when stopCheckingEmail interrupts the wait; the flag is restored and the
            // email is dropped without a message.
            Thread.currentThread().interrupt();
        }
    }

    public AlertNotification getAlertEvent() {
        return alertEvent;
    }

    /**
     * Setters change the in-memory settings only; save() persists them.
     */
    public void setAlertEvent(AlertNotification alertEvent) {
        this.alertEvent = alertEvent;
    }

    public URL getAlertSound() {
        return alertSound;
    }

    public void setAlertSound(URL alertSound) {
        this.alertSound = alertSound;
    }

    public AlertRepeats getAlertRepeats() {
        return alertRepeats;
    }

    public void setAlertRepeats(AlertRepeats alertRepeats) {
        this.alertRepeats = alertRepeats;
    }

    public boolean getSendEmail() {
        return sendEmail;
    }

    /**
     * Starts or stops the email thread at once, unlike the other setters.
     */
    public void setSendEmail(boolean sendEmail) {
        this.sendEmail = sendEmail;
        if (sendEmail) {
            startCheckingEmail();
        } else {
            stopCheckingEmail();
        }
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    /**
     * Persists the notification settings only; each alert is stored separately through the
     * alertsManager callbacks.
     */
    public void save() {
        this.settingsStorage.saveAlertEvent(alertEvent);
        this.settingsStorage.saveAlertSound(alertSound);
        this.settingsStorage.saveAlertRepeats(alertRepeats);
        this.settingsStorage.saveAlertSendEmail(sendEmail);
        this.settingsStorage.saveAlertEmailAddress(emailAddress);
    }

    /**
     * Captures address, header and text when the alert fires, so a later address change does not
     * affect emails already queued.
     */
    private static class EmailParams {
        public final String address;
        public final String header;
        public final String text;

        public EmailParams(String address, String header, String text) {
            this.address = address;
            this.header = header;
            this.text = text;
        }
    }
}
