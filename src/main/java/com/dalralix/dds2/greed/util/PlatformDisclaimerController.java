/*
 * Keeps the platform's disclaimers as one object per type and language code. The constructor seeds
 * them as accepted and without text. init then overlays acceptance state parsed from a JSON
 * string, and update overlays text and metadata taken from transport messages. Lookups by type
 * fall back to the default-language entry when the requested one is missing or has empty text. A
 * request method arms a countdown latch sized to the number of details requests it sends; each
 * update call counts it down once, and waitForDisclaimerDetailsResponseMessages blocks until it
 * reaches zero or 30 seconds pass.
 */
package com.dalralix.dds2.greed.util;

import com.dalralix.dds2.greed.CommonContext;
import com.dalralix.dds3.transport.msg.dfs.Disclaimer;
import com.dalralix.dds3.transport.msg.dfs.DisclaimerDetailsRequestMessage;
import com.dalralix.dds3.transport.msg.dfs.DisclaimerLanguage;
import com.dalralix.dds4.transport.client.ITransportClient;
import com.dalralix.json.JSONArray;
import com.dalralix.json.JSONObject;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class responsible for loading data about platform disclaimers (list, text, etc).
 */
public class PlatformDisclaimerController {

    private static final Logger LOGGER = LoggerFactory.getLogger(PlatformDisclaimerController.class);
    /**
     * Guards replacement of the latch, not its use: waiting and counting down take the shared read
     * lock, while replacing takes the write lock, so a new latch cannot be installed while a wait
     * is in progress.
     */
    private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
    /**
     * Null until the first request method or createDisclaimerMessagesWaitingLock call; volatile so
     * a latch swapped in by one thread is seen by the threads that wait on it or count it down.
     */
    private volatile CountDownLatch disclaimerCountDownLatch = null;
    private Lock readLock = rwLock.readLock();
    private Lock writeLock = rwLock.writeLock();

    /**
     * Mapping [Disclaimer Type] -> [Lang Code -> Platform Disclaimer]
     */
    private final Map<Long, Map<String, PlatformDisclaimer>> disclaimersByType;
    /**
     * Listeners keyed by type id; each set is a plain HashSet, so every access to it happens while
     * synchronized on this map.
     */
    private final Map<Long, Set<IDisclaimerUpdateListener>> disclaimerUpdateListeners;

    private final PlatformDisclaimerFactory factory;

    public PlatformDisclaimerController() {
        disclaimersByType = new ConcurrentHashMap<>();
        disclaimerUpdateListeners = new ConcurrentHashMap<>();
        factory = new PlatformDisclaimerFactory();

        // Every known type gets entries for the same four language codes, all accepted and without
        // text, so lookups and acceptDisclaimer work before init or update run; an entry the
        // factory fails to create is simply left out.
        for (Long typeId : PlatformDisclaimer.ALL_TYPE_IDS) {
            final Map<String, PlatformDisclaimer> disclaimersByLanguage = new HashMap<>();
            disclaimersByType.put(typeId, disclaimersByLanguage);
            initPlatformDisclaimer(typeId, PlatformDisclaimer.LANGUAGE_CODE.DEFAULT.getCode(), disclaimersByLanguage);
            initPlatformDisclaimer(typeId, PlatformDisclaimer.LANGUAGE_CODE.JAPANESE.getCode(), disclaimersByLanguage);
            initPlatformDisclaimer(typeId, PlatformDisclaimer.LANGUAGE_CODE.LATVIAN.getCode(), disclaimersByLanguage);
            initPlatformDisclaimer(typeId, PlatformDisclaimer.LANGUAGE_CODE.RUSSIAN.getCode(), disclaimersByLanguage);
        }
    }

    /**
     * A null or empty list leaves the constructor defaults untouched. Any parse error is logged
     * and swallowed; since each array element is applied as soon as it is read, elements before
     * the faulty one keep their new state.
     */
    public void init(String disclaimerIdList) {
        if (!ObjectUtils.isNullOrEmpty(disclaimerIdList)) {
            try {
                parse(disclaimerIdList);
            } catch (Exception e) {
                LOGGER.error(e.getMessage(), e);
            }
        }
    }

    /**
     * Copies each incoming disclaimer onto the matching preset entry and notifies that type's
     * listeners. Types or language codes with no preset entry are skipped without notice. The
     * latch is counted down once per call, not once per disclaimer, so an empty collection still
     * counts as one reply.
     */
    public void update(Collection<Disclaimer> newDisclaimers) {
        for (Disclaimer newDisclaimer : newDisclaimers) {
            final DisclaimerLanguage disclaimerLanguage = newDisclaimer.getLanguage();
            final String languageCode = disclaimerLanguage.getCode();
            final Long typeId = newDisclaimer.getTypeId();
            final Map<String, PlatformDisclaimer> platformDisclaimers = disclaimersByType.get(typeId);
            final PlatformDisclaimer platformDisclaimer = platformDisclaimers == null ? null : platformDisclaimers.get(languageCode);
            if (platformDisclaimer != null) {
                updateDisclaimer(platformDisclaimer, newDisclaimer);
                fireDisclaimerUpdated(platformDisclaimer);
            }
        }

        disclaimerMessageReceived();
    }

    /**
     * Marks every language entry of each given type accepted. Each type id must already be a key
     * of disclaimersByType, either a constructor type or one added by init; an unknown id yields a
     * null inner map.
     */
    public void acceptDisclaimer(Set<Long> typeIds) {
        for (Long typeId : typeIds) {
            final Map<String, PlatformDisclaimer> platformDisclaimers = disclaimersByType.get(typeId);
            for (PlatformDisclaimer disclaimer : platformDisclaimers.values()) {
                disclaimer.setAccepted(true);
            }
        }
    }

    /**
     * Returns the requested language entry when it has text. Otherwise it logs a
     * DisclaimerException, which is created only for the log and never thrown, and returns the
     * default-language entry, which may itself be blank. The type id must be registered, as for
     * acceptDisclaimer.
     */
    public PlatformDisclaimer getDisclaimerByType(Long typeId, String langCode) {
        final Map<String, PlatformDisclaimer> disclaimersLookup = disclaimersByType.get(typeId);
        PlatformDisclaimer platformDisclaimer = disclaimersLookup.get(langCode);
        if (platformDisclaimer == null || ObjectUtils.isNullOrEmpty(platformDisclaimer.getText())) {
            // Fall back to the default language, except for type 7 in "rus"
            if (!"rus".equalsIgnoreCase(langCode) || typeId != 7) {
                DisclaimerException disclaimerException = new DisclaimerException("2. Disclaimer is absent: langCode=" + langCode + ", typeId=" + typeId);
                LOGGER.error(disclaimerException.getMessage(), disclaimerException);
                platformDisclaimer = disclaimersLookup.get(PlatformDisclaimer.LANGUAGE_CODE.DEFAULT.getCode());
            }
        }

        // For type 7 with code rus in any case, the first lookup result is returned even when it
        // is null or has empty text.
        return platformDisclaimer;
    }

    /**
     * Unlike getDisclaimerByType, this counts an entry as existing even when its text is empty,
     * never falls back to the default language, and returns false for an unknown type instead of
     * failing.
     */
    public boolean disclaimerExists(Long typeId, String langCode) {
        final Map<String, PlatformDisclaimer> disclaimersLookup = disclaimersByType.get(typeId);
        if (disclaimersLookup == null) {
            return false;
        }

        PlatformDisclaimer platformDisclaimer = disclaimersLookup.get(langCode);
        if (platformDisclaimer == null) {
            return false;
        }

        return true;
    }

    /**
     * Each shortcut below fixes one type id; id 14 has no shortcut.
     */
    public PlatformDisclaimer getStrategyDisclaimer(String langCode) {
        return getDisclaimerByType(1L, langCode);
    }

    public PlatformDisclaimer getRemoteStrategyDisclaimer(String langCode) {
        return getDisclaimerByType(2L, langCode);
    }

    public PlatformDisclaimer getHistoricalTesterDisclaimer(String langCode) {
        return getDisclaimerByType(3L, langCode);
    }

    public PlatformDisclaimer getFullAccessDisclaimer(String langCode) {
        return getDisclaimerByType(4L, langCode);
    }

    /**
     * The cast holds because the factory builds type 5 and 8 entries as
     * ExoticInstrumentsPlatformDisclaimer, and the default-language fallback belongs to the same
     * type; a null result casts to null.
     */
    public ExoticInstrumentsPlatformDisclaimer getExoticInstrumentDisclaimer(String langCode) {
        return ExoticInstrumentsPlatformDisclaimer.class.cast(getDisclaimerByType(5L, langCode));
    }

    public PlatformDisclaimer getPatternWidgetDisclaimer(String langCode) {
        return getDisclaimerByType(6L, langCode);
    }

    public PlatformDisclaimer getEuLiveDisclaimer(String langCode) {
        return getDisclaimerByType(7L, langCode);
    }

    public ExoticInstrumentsPlatformDisclaimer getExoticInstrumentWlDisclaimer(String langCode) {
        return ExoticInstrumentsPlatformDisclaimer.class.cast(getDisclaimerByType(8L, langCode));
    }

    public PlatformDisclaimer getPluginDisclaimer(String langCode) {
        return getDisclaimerByType(9L, langCode);
    }

    public PlatformDisclaimer getCryptoDisclaimer(String langCode) {
        return getDisclaimerByType(10L, langCode);
    }

    public PlatformDisclaimer getBlueOrangeDisclaimer(String langCode) {
        return getDisclaimerByType(11L, langCode);
    }

    public PlatformDisclaimer getNonProfessionalDisclaimer(String langCode) {
        return getDisclaimerByType(12L, langCode);
    }

    public PlatformDisclaimer getMaximumExposureDisclaimer(String langCode) {
        return getDisclaimerByType(13L, langCode);
    }

    public boolean isMaximumExposureDisclaimerExists(String langCode) {
        return disclaimerExists(13L, langCode);
    }

    public PlatformDisclaimer getPartialFillDisclaimer(String langCode) {
        return getDisclaimerByType(15L, langCode);
    }

    /**
     * Maps type ids to the class to instantiate; ids without a mapping, including every id above
     * 8, get a plain PlatformDisclaimer.
     */
    private static class PlatformDisclaimerFactory {
        private static final Map<Long, Class<? extends PlatformDisclaimer>> IMPLEMENTATIONS = new HashMap<Long, Class<? extends PlatformDisclaimer>>();

        static {
            IMPLEMENTATIONS.put(1L, PlatformDisclaimer.class);
            IMPLEMENTATIONS.put(2L, PlatformDisclaimer.class);
            IMPLEMENTATIONS.put(3L, PlatformDisclaimer.class);
            IMPLEMENTATIONS.put(4L, PlatformDisclaimer.class);
            IMPLEMENTATIONS.put(
                    5L,
                    ExoticInstrumentsPlatformDisclaimer.class);
            IMPLEMENTATIONS.put(6L, PlatformDisclaimer.class);
            IMPLEMENTATIONS.put(7L, PlatformDisclaimer.class);
            IMPLEMENTATIONS.put(
                    8L,
                    ExoticInstrumentsPlatformDisclaimer.class);
        }

        /**
         * Uses reflective no-argument construction, so each mapped class needs an accessible
         * no-argument constructor; failures surface as the declared checked exceptions, which
         * initPlatformDisclaimer logs.
         */
        private PlatformDisclaimer createDisclaimer(Long typeId) throws InstantiationException, IllegalAccessException {
            Class<? extends PlatformDisclaimer> clazz = IMPLEMENTATIONS.get(typeId);
            if (clazz == null) {
                clazz = PlatformDisclaimer.class;
            }

            return clazz.newInstance();
        }
    }

    /**
     * Expects an object whose optional discl_type_acceptance array holds entries with discl_id,
     * type_id, status and an optional langs array; when that array is absent nothing changes.
     */
    private void parse(String disclaimerIdList) throws Exception {
        final JSONObject jsonDisclaimerIdList = new JSONObject(disclaimerIdList, false);

        final String disclTypeAcceptance = "discl_type_acceptance";
        final String langs = "langs";
        if (jsonDisclaimerIdList.has(disclTypeAcceptance)) {
            final JSONArray jsonArray = JSONArray.class.cast(jsonDisclaimerIdList.get(disclTypeAcceptance));
            for (int i = 0; i < jsonArray.length(); i++) {
                final JSONObject jsonDisclaimer = jsonArray.getJSONObject(i);

                Long id = jsonDisclaimer.getPrimitiveLong("discl_id");
                Long typeId = jsonDisclaimer.getPrimitiveLong("type_id");
                String status = jsonDisclaimer.getString("status");

                // Example: status "N" gives false and any other status gives true, except for type
                // 7, which always comes out unaccepted here.
                boolean accepted = !ObjectUtils.isEqual(status, "N") && !typeId.equals(7L);
                // When the client version constant equals one specific value and the configured
                // account name matches one of two specific names, acceptance is forced to false
                // whatever the status says.
                if ("99.99.99".equals(CommonContext.CLIENT_VERSION) && "demoUser1".equals(CommonContext
                        .getConfig(CommonContext.ACCOUNT_NAME))) {
                    accepted = false;
                }

                if ("99.99.99".equals(CommonContext.CLIENT_VERSION) && "af".equals(CommonContext
                        .getConfig(CommonContext.ACCOUNT_NAME))) {
                    accepted = false;
                }

                // Duplicate codes in langs collapse in the set, and a missing langs array yields
                // an empty set.
                final Set<String> languageCodes = new HashSet<String>();
                if (jsonDisclaimer.has(langs)) {
                    final JSONArray jsonLangsArray = JSONArray.class.cast(jsonDisclaimer.get(langs));
                    for (int j = 0; j < jsonLangsArray.length(); j++) {
                        String code = jsonLangsArray.getString(j);
                        languageCodes.add(code);
                    }
                }

                initDisclaimer(id, typeId, accepted, languageCodes);
            }
        }
    }

    /**
     * A type the constructor did not seed first gets the same four preset entries. Every language
     * entry of the type then receives the same id, acceptance flag and available-language set, so
     * acceptance is tracked per type, not per language.
     */
    private void initDisclaimer(Long id, Long typeId, boolean accepted, Set<String> languageCodes) {
        Map<String, PlatformDisclaimer> platformDisclaimers = disclaimersByType.get(typeId);
        if (platformDisclaimers == null) {
            platformDisclaimers = new HashMap<>();
            disclaimersByType.put(typeId, platformDisclaimers);
            initPlatformDisclaimer(typeId, PlatformDisclaimer.LANGUAGE_CODE.DEFAULT.getCode(), platformDisclaimers);
            initPlatformDisclaimer(typeId, PlatformDisclaimer.LANGUAGE_CODE.JAPANESE.getCode(), platformDisclaimers);
            initPlatformDisclaimer(typeId, PlatformDisclaimer.LANGUAGE_CODE.LATVIAN.getCode(), platformDisclaimers);
            initPlatformDisclaimer(typeId, PlatformDisclaimer.LANGUAGE_CODE.RUSSIAN.getCode(), platformDisclaimers);
        }

        for (PlatformDisclaimer disclaimer : platformDisclaimers.values()) {
            disclaimer.setId(id);
            disclaimer.setTypeId(typeId);
            disclaimer.setAccepted(accepted);
            disclaimer.setAvailableLanguageCodes(languageCodes);
        }
    }

    /**
     * Overwrites the entry's fields in place. The language is replaced only when the message
     * carries one; otherwise the previous language stays.
     */
    private void updateDisclaimer(PlatformDisclaimer platformDisclaimer, Disclaimer disclaimer) {
        platformDisclaimer.setId(disclaimer.getId());
        platformDisclaimer.setDetails(disclaimer.getDetails());
        platformDisclaimer.setRevision(disclaimer.getRevision());
        platformDisclaimer.setText(disclaimer.getText());
        platformDisclaimer.setTypeId(disclaimer.getTypeId());
        platformDisclaimer.setTypeName(disclaimer.getTypeName());

        DisclaimerLanguage disclaimerLanguage = disclaimer.getLanguage();
        if (disclaimerLanguage != null) {
            PlatformDisclaimer.PlatformDisclaimerLanguage platformLanguage = new PlatformDisclaimer.PlatformDisclaimerLanguage(disclaimerLanguage.getCode(),
                disclaimerLanguage.getName(), disclaimerLanguage.isDefaultLanguage());
            platformDisclaimer.setLanguage(platformLanguage);
        }
    }

    /**
     * The key is the disclaimer's type id, so a listener hears about updates to any language entry
     * of that type, and adding the same listener twice keeps one copy.
     */
    public void subscribeToDisclaimerUpdate(PlatformDisclaimer disclaimer, IDisclaimerUpdateListener listener) {
        LOGGER.trace("Subscribing one more listener to disclaimer [" + disclaimer.getTypeName() + "] update");
        Long typeId = disclaimer.getTypeId();
        synchronized (disclaimerUpdateListeners) {
            Set<IDisclaimerUpdateListener> listeners = disclaimerUpdateListeners.computeIfAbsent(typeId, k -> new HashSet<>());
            listeners.add(listener);
        }
    }

    public void unsubscribeFromDisclaimerUpdate(PlatformDisclaimer disclaimer, IDisclaimerUpdateListener listener) {
        LOGGER.trace("Unsubscribing listener from disclaimer [" + disclaimer.getTypeName() + "] update");
        Long typeId = disclaimer.getTypeId();
        synchronized (disclaimerUpdateListeners) {
            final Set<IDisclaimerUpdateListener> listeners = disclaimerUpdateListeners.get(typeId);
            if (listeners != null) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Runs listeners on the caller's thread while holding the map monitor, so concurrent subscribe
     * and unsubscribe calls wait until every listener has returned.
     */
    private void fireDisclaimerUpdated(PlatformDisclaimer disclaimer) {
        /*
         * Synchronized to guard against ConcurrentModificationExceptions
         */
        synchronized (disclaimerUpdateListeners) {
            Set<IDisclaimerUpdateListener> listeners = disclaimerUpdateListeners.get(disclaimer.getTypeId());
            if (!ObjectUtils.isNullOrEmpty(listeners)) {
                for (IDisclaimerUpdateListener listener : listeners) {
                    listener.disclaimerUpdated(disclaimer);
                }
            }
        }
    }

    /**
     * Each new entry starts accepted with only its type id set, so a type counts as accepted until
     * init says otherwise; putting under an existing code replaces that entry.
     */
    private void initPlatformDisclaimer(Long typeId, String code, Map<String, PlatformDisclaimer> disclaimersByLanguage) {
        try {
            final PlatformDisclaimer defaultDisclaimer = factory.createDisclaimer(typeId);
            defaultDisclaimer.setTypeId(typeId);
            defaultDisclaimer.setAccepted(true);

            disclaimersByLanguage.put(code, defaultDisclaimer);
        } catch (InstantiationException | IllegalAccessException e) {
            LOGGER.error(String.format("Unable create Disclaimer for type: %s", typeId), e);
        }
    }

    /**
     * Methods below implement disclaimer details request logic
     */

    public void requestDisclaimersDetails(ITransportClient transportClient, boolean forJapan) {
        // The Japan variant asks for default and Japanese texts, the other for default and
        // Russian.
        if (forJapan) {
            requestJapanDisclaimersDetails(transportClient);
        } else {
            requestDisclaimersDetails(transportClient);
        }
    }

    /**
     * The latch is armed before any message is sent so that a fast reply counts down the new latch
     * rather than an older one; its count of 2 matches the two requests. When offline nothing is
     * sent and the previous latch, if any, stays in place.
     */
    private void requestDisclaimersDetails(ITransportClient transportClient) {
        DisclaimerDetailsRequestMessage detailsRequestMessage;
        if (transportClient.isOnline()) {
            createDisclaimerMessagesWaitingLock(2);
            detailsRequestMessage = null;

            detailsRequestMessage = new DisclaimerDetailsRequestMessage();
            detailsRequestMessage.setLanguageCode(PlatformDisclaimer.LANGUAGE_CODE.DEFAULT.getCode());
            transportClient.sendMessageNaive(detailsRequestMessage);

            detailsRequestMessage = new DisclaimerDetailsRequestMessage();
            detailsRequestMessage.setLanguageCode(PlatformDisclaimer.LANGUAGE_CODE.RUSSIAN.getCode());
            transportClient.sendMessageNaive(detailsRequestMessage);
        } else {
            DisclaimerException disclaimerException = new DisclaimerException("1. Cannot request disclaimers details, the transport is not online");
            LOGGER.error(disclaimerException.getMessage(), disclaimerException);
        }
    }

    /**
     * Same sequence as the default variant with Japanese in place of Russian, still expecting two
     * replies.
     */
    private void requestJapanDisclaimersDetails(ITransportClient transportClient) {
        DisclaimerDetailsRequestMessage detailsRequestMessage;
        if (transportClient.isOnline()) {
            createDisclaimerMessagesWaitingLock(2);
            detailsRequestMessage = null;

            detailsRequestMessage = new DisclaimerDetailsRequestMessage();
            detailsRequestMessage.setLanguageCode(PlatformDisclaimer.LANGUAGE_CODE.DEFAULT.getCode());
            transportClient.sendMessageNaive(detailsRequestMessage);

            detailsRequestMessage = new DisclaimerDetailsRequestMessage();
            detailsRequestMessage.setLanguageCode(PlatformDisclaimer.LANGUAGE_CODE.JAPANESE.getCode());
            transportClient.sendMessageNaive(detailsRequestMessage);
        } else {
            DisclaimerException disclaimerException = new DisclaimerException("Cannot request disclaimers details for Japan, the transport is not online");
            LOGGER.error(disclaimerException.getMessage(), disclaimerException);
        }
    }

    /**
     * Sends three requests, default, Russian and Latvian, so the latch waits for three update
     * calls.
     */
    public void requestBlueOrangeBankDisclaimersDetails(ITransportClient transportClient) {
        DisclaimerDetailsRequestMessage detailsRequestMessage;
        if (transportClient.isOnline()) {
            createDisclaimerMessagesWaitingLock(3);
            detailsRequestMessage = null;

            detailsRequestMessage = new DisclaimerDetailsRequestMessage();
            detailsRequestMessage.setLanguageCode(PlatformDisclaimer.LANGUAGE_CODE.DEFAULT.getCode());
            transportClient.sendMessageNaive(detailsRequestMessage);

            detailsRequestMessage = new DisclaimerDetailsRequestMessage();
            detailsRequestMessage.setLanguageCode(PlatformDisclaimer.LANGUAGE_CODE.RUSSIAN.getCode());
            transportClient.sendMessageNaive(detailsRequestMessage);

            detailsRequestMessage = new DisclaimerDetailsRequestMessage();
            detailsRequestMessage.setLanguageCode(PlatformDisclaimer.LANGUAGE_CODE.LATVIAN.getCode());
            transportClient.sendMessageNaive(detailsRequestMessage);
        } else {
            DisclaimerException disclaimerException = new DisclaimerException("Cannot request disclaimers details for BlueOrangeBank, the transport is not online");
            LOGGER.error(disclaimerException.getMessage(), disclaimerException);
        }
    }

    /**
     * Sends the same default and Russian pair as the non-Japan request and arms a latch of 2 in
     * the same way.
     */
    public void requestPartialFillDisclaimersDetails(ITransportClient transportClient) {
        DisclaimerDetailsRequestMessage detailsRequestMessage;
        if (transportClient.isOnline()) {
            createDisclaimerMessagesWaitingLock(2);
            detailsRequestMessage = null;

            detailsRequestMessage = new DisclaimerDetailsRequestMessage();
            detailsRequestMessage.setLanguageCode(PlatformDisclaimer.LANGUAGE_CODE.DEFAULT.getCode());
            transportClient.sendMessageNaive(detailsRequestMessage);

            detailsRequestMessage = new DisclaimerDetailsRequestMessage();
            detailsRequestMessage.setLanguageCode(PlatformDisclaimer.LANGUAGE_CODE.RUSSIAN.getCode());
            transportClient.sendMessageNaive(detailsRequestMessage);
        } else {
            DisclaimerException disclaimerException = new DisclaimerException("Cannot request partial fill disclaimers details, the transport is not online");
            LOGGER.error(disclaimerException.getMessage(), disclaimerException);
        }
    }

    /**
     * Blocks until the current latch reaches zero or 30 seconds pass; the timeout result is
     * ignored, so callers cannot tell which happened. With no latch created yet, the
     * NullPointerException is caught and logged and the call returns at once. The read lock is
     * held for the whole wait, so no new latch can be installed meanwhile.
     */
    public void waitForDisclaimerDetailsResponseMessages() {
        readLock.lock();
        try {
            disclaimerCountDownLatch.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            LOGGER.error(e.getMessage(), e);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Takes the write lock, which waits for any ongoing wait to finish. A count of zero makes the
     * next wait return immediately; a negative count makes the CountDownLatch constructor throw,
     * which is logged and leaves the old latch in place.
     */
    public void createDisclaimerMessagesWaitingLock(int disclaimerMessagesQuantityToWait) {
        writeLock.lock();
        try {
            disclaimerCountDownLatch = new CountDownLatch(disclaimerMessagesQuantityToWait);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Counts down under the read lock, so it can run alongside a pending wait; counting past zero
     * has no effect, and with no latch yet the failure is logged and ignored.
     */
    public void disclaimerMessageReceived() {
        readLock.lock();
        try {
            disclaimerCountDownLatch.countDown();
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Callback invoked from update, once per updated language entry of a subscribed type, on the
     * thread that called update.
     */
    public interface IDisclaimerUpdateListener {
        void disclaimerUpdated(PlatformDisclaimer disclaimer);
    }
}
