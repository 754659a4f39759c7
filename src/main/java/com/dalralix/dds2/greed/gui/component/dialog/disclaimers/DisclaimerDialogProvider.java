/*
 * Hands out disclaimer dialogs, each built on demand from the platform disclaimer controller in
 * the language that getLanguageCode picks. A lazily created shared instance registers itself with
 * the localization manager when it is constructed. Each getter is synchronized: it asks the
 * controller for the disclaimer, builds a new dialog, stores it in its field and returns it. Each
 * call therefore yields a fresh dialog, and the field keeps only the latest one. The full-access
 * dialog is built on the AWT event thread while the caller waits.
 */
package com.dalralix.dds2.greed.gui.component.dialog.disclaimers;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.service.PlatformServiceProvider;
import com.dalralix.dds2.greed.util.IDisclaimerDialogProvider;
import com.dalralix.dds2.greed.util.IFullAccessDisclaimer;
import com.dalralix.dds2.greed.util.ObjectUtils;
import com.dalralix.dds2.greed.util.PlatformDisclaimer;
import com.dalralix.dds2.greed.util.PlatformDisclaimerController;
import com.dalralix.ui.l10n.ILocalizable;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.util.AWTThreadExecutor;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DisclaimerDialogProvider implements ILocalizable, IDisclaimerDialogProvider {

    private static final Logger LOGGER = LoggerFactory.getLogger(DisclaimerDialogProvider.class);

    /**
     * Volatile so that a thread reading it outside the lock in instance() sees a fully constructed
     * provider.
     */
    private static volatile DisclaimerDialogProvider instance;

    private EuLiveDisclaimerDialog euLiveDisclaimerDialog;
    private ExoticInstrDisclaimerDialog exoticInstrDisclaimerDialog;
	/**
	 * Volatile because getFullAccessDisclaimerDialog writes it on the AWT event thread, while the
	 * other fields are written on the calling thread.
	 */
	private volatile FullAccessDisclaimerDialog fullAccessDisclaimerDialog;
    private PatternWidgetDisclaimerDialog patternWidgetDisclaimerDialog;
    private RemoteStrategyDisclaimerDialog remoteStrategyDisclaimerDialog;
    private StrategyDisclaimerDialog strategyDisclaimerDialog;
    private TesterDisclaimerDialog testerDisclaimerDialog;
    private PluginDisclaimerDialog pluginDisclaimerDialog;
    private CryptoDisclaimerDialog cryptoDisclaimerDialog;
    private BlueOrangeDisclaimerDialog blueOrangeDisclaimerDialog;
    private NonProfessionalDisclaimerDialog nonProfessionalDisclaimerDialog;
    private MaximumExposureDisclaimerDialog maximumExposureDisclaimerDialog;
    private PartialFillDisclaimerDialog partialFillDisclaimerDialog;

    public static DisclaimerDialogProvider instance() {
        // Double-checked locking: once the instance exists, the unsynchronized read skips the
        // lock. The second check inside the lock stops two racing threads from both creating a
        // provider.
        DisclaimerDialogProvider localInstance = instance;

        if (localInstance == null) {
        	synchronized (DisclaimerDialogProvider.class) {
				localInstance = instance;

	            if (localInstance == null) {
	                instance = new DisclaimerDialogProvider();
	            }
			}
        }

        return instance;
    }

    public DisclaimerDialogProvider() {
        LocalizationManager.addLocalizable(this);
    }

    /**
     * Nothing needs refreshing on a language change, because every getter reads the current
     * language each time it builds a dialog.
     */
    @Override
    public void localize() {
    }


    /**
     * Builds a new dialog on every call rather than reusing the stored one, so the text follows
     * the current language.
     */
    public synchronized EuLiveDisclaimerDialog getEuLiveDisclaimerDialog() {
        PlatformDisclaimerController disclaimerController = getPlatformDisclaimerController();
        PlatformDisclaimer disclaimer = disclaimerController.getEuLiveDisclaimer(getLanguageCode());

        euLiveDisclaimerDialog = new EuLiveDisclaimerDialog(disclaimer);
        return euLiveDisclaimerDialog;
    }

    public synchronized ExoticInstrDisclaimerDialog getExoticInstrDisclaimerDialog() {
        PlatformDisclaimerController disclaimerController = getPlatformDisclaimerController();
        PlatformDisclaimer disclaimer;
        // Dalralix platforms get the standard exotic-instrument disclaimer, and every other
        // platform gets the white-label variant.
        if(GreedContext.isDalralixPlatform()) {
            disclaimer = disclaimerController.getExoticInstrumentDisclaimer(getLanguageCode());
        } else {
            disclaimer = disclaimerController.getExoticInstrumentWlDisclaimer(getLanguageCode());
        }

        exoticInstrDisclaimerDialog = new ExoticInstrDisclaimerDialog(disclaimer);
        return exoticInstrDisclaimerDialog;
    }

	@Override
    public synchronized IFullAccessDisclaimer getFullAccessDisclaimerDialog() {
		// The holder carries the dialog out of the anonymous executor, whose invoke method runs on
		// the AWT event thread.
		final ObjectUtils.Holder<FullAccessDisclaimerDialog> dialogHolder = new ObjectUtils.Holder<>();

        PlatformDisclaimerController disclaimerController = getPlatformDisclaimerController();
        final PlatformDisclaimer disclaimer = disclaimerController.getFullAccessDisclaimer(getLanguageCode());

		// executeAndWait blocks until invoke finishes, and the provider's monitor stays held
		// meanwhile, so every other synchronized getter waits as well.
		new AWTThreadExecutor() {

			@Override
			public void invoke() {
				try {
					fullAccessDisclaimerDialog = new FullAccessDisclaimerDialog(disclaimer);
					dialogHolder.setValue(fullAccessDisclaimerDialog);
				}
				catch (Throwable e) {
					LOGGER.error(e.getMessage(), e);
				}
			}

		}.executeAndWait();

		return dialogHolder.getValue();
    }

    public synchronized PatternWidgetDisclaimerDialog getPatternWidgetDisclaimerDialog() {
        PlatformDisclaimerController disclaimerController = getPlatformDisclaimerController();
        PlatformDisclaimer disclaimer = disclaimerController.getPatternWidgetDisclaimer(getLanguageCode());

        patternWidgetDisclaimerDialog = new PatternWidgetDisclaimerDialog(disclaimer);
        return patternWidgetDisclaimerDialog;
    }

    public synchronized RemoteStrategyDisclaimerDialog getRemoteStrategyDisclaimerDialog() {
        PlatformDisclaimerController disclaimerController = getPlatformDisclaimerController();
        PlatformDisclaimer disclaimer = disclaimerController.getRemoteStrategyDisclaimer(getLanguageCode());

        remoteStrategyDisclaimerDialog = new RemoteStrategyDisclaimerDialog(disclaimer);
        return remoteStrategyDisclaimerDialog;
    }

    public synchronized StrategyDisclaimerDialog getStrategyDisclaimerDialog() {
        PlatformDisclaimerController disclaimerController = getPlatformDisclaimerController();
        PlatformDisclaimer disclaimer = disclaimerController.getStrategyDisclaimer(getLanguageCode());

        strategyDisclaimerDialog = new StrategyDisclaimerDialog(disclaimer);
        return strategyDisclaimerDialog;
    }


    public synchronized TesterDisclaimerDialog getTesterDisclaimerDialog() {
        PlatformDisclaimerController disclaimerController = getPlatformDisclaimerController();
        PlatformDisclaimer disclaimer = disclaimerController.getHistoricalTesterDisclaimer(getLanguageCode());

        testerDisclaimerDialog = new TesterDisclaimerDialog(disclaimer);
        return testerDisclaimerDialog;
    }

    public synchronized PluginDisclaimerDialog getPluginDisclaimerDialog() {
        PlatformDisclaimerController disclaimerController = getPlatformDisclaimerController();
        PlatformDisclaimer disclaimer = disclaimerController.getPluginDisclaimer(getLanguageCode());

        pluginDisclaimerDialog = new PluginDisclaimerDialog(disclaimer);
        return pluginDisclaimerDialog;
    }

    public synchronized CryptoDisclaimerDialog getCryptoDisclaimerDialog() {
        PlatformDisclaimerController disclaimerController = getPlatformDisclaimerController();
        PlatformDisclaimer disclaimer = disclaimerController.getCryptoDisclaimer(getLanguageCode());

        cryptoDisclaimerDialog = new CryptoDisclaimerDialog(disclaimer);
        return cryptoDisclaimerDialog;
    }

    public synchronized BlueOrangeDisclaimerDialog getBlueOrangeDisclaimerDialog() {
        PlatformDisclaimerController disclaimerController = getPlatformDisclaimerController();

        // Unlike the other getters, this one ignores the current language and fetches the
        // disclaimer for three fixed codes, leaving the choice among them to the multilingual
        // dialog.
        String defLangCode = PlatformDisclaimer.LANGUAGE_CODE.DEFAULT.getCode();
        String rusLangCode = PlatformDisclaimer.LANGUAGE_CODE.RUSSIAN.getCode();
        String latLangCode = PlatformDisclaimer.LANGUAGE_CODE.LATVIAN.getCode();
        PlatformDisclaimer englishBlueOrangeDisclaimer = disclaimerController.getBlueOrangeDisclaimer(defLangCode);
        PlatformDisclaimer russianBlueOrangeDisclaimer = disclaimerController.getBlueOrangeDisclaimer(rusLangCode);
        PlatformDisclaimer latvianBlueOrangeDisclaimer = disclaimerController.getBlueOrangeDisclaimer(latLangCode);

        // Keyed by language code so the dialog can look up text by code. A HashMap accepts null
        // values, so a language for which the controller returns null still gets an entry.
        Map<String, PlatformDisclaimer> platformDisclaimers = new HashMap<String, PlatformDisclaimer>();
        platformDisclaimers.put(defLangCode, englishBlueOrangeDisclaimer);
        platformDisclaimers.put(rusLangCode, russianBlueOrangeDisclaimer);
        platformDisclaimers.put(latLangCode, latvianBlueOrangeDisclaimer);

        blueOrangeDisclaimerDialog = new BlueOrangeDisclaimerDialog(platformDisclaimers);
        return blueOrangeDisclaimerDialog;
    }

    public synchronized NonProfessionalDisclaimerDialog getNonProfessionalDisclaimerDialog() {
        PlatformDisclaimerController disclaimerController = getPlatformDisclaimerController();
        PlatformDisclaimer disclaimer = disclaimerController.getNonProfessionalDisclaimer(getLanguageCode());

        nonProfessionalDisclaimerDialog = new NonProfessionalDisclaimerDialog(disclaimer);
        return nonProfessionalDisclaimerDialog;
    }

    public synchronized MaximumExposureDisclaimerDialog getMaximumExposureDisclaimerDialog() {
    	PlatformDisclaimerController disclaimerController = getPlatformDisclaimerController();
        PlatformDisclaimer disclaimer = disclaimerController.getMaximumExposureDisclaimer(getLanguageCode());

        maximumExposureDisclaimerDialog = new MaximumExposureDisclaimerDialog(disclaimer);
        return maximumExposureDisclaimerDialog;
    }
    
    public synchronized PartialFillDisclaimerDialog getPartialFillDisclaimerDialog() {
    	PlatformDisclaimerController disclaimerController = getPlatformDisclaimerController();
        PlatformDisclaimer disclaimer = disclaimerController.getPartialFillDisclaimer(PlatformDisclaimer.LANGUAGE_CODE.RUSSIAN.getCode());

        partialFillDisclaimerDialog = new PartialFillDisclaimerDialog(disclaimer);
        return partialFillDisclaimerDialog;
    }

    /**
     * Asks the controller whether a maximum-exposure disclaimer exists in the current language,
     * without building a dialog.
     */
    public synchronized boolean maximumExposureDisclaimerExists() {
    	PlatformDisclaimerController disclaimerController = getPlatformDisclaimerController();
        return disclaimerController.isMaximumExposureDisclaimerExists(getLanguageCode());
    }
    
    
    /**
     * Picks the disclaimer language, and the first matching branch wins. When
     * GreedContext.isJapanWL() holds, the result is always Japanese. When isAftWL() holds, it is
     * Japanese only if the UI language is Japanese. Otherwise a Russian UI gives Russian, and
     * anything else gives the default. For example, with isAftWL() true and a Russian UI, the
     * second branch fails and the third returns Russian.
     */
    public String getLanguageCode() {
        PlatformDisclaimer.LANGUAGE_CODE langCode = PlatformDisclaimer.LANGUAGE_CODE.DEFAULT;
        LocalizationManager.Language currentLanguage = LocalizationManager.getLanguage();
        if(GreedContext.isJapanWL()) {
            langCode = PlatformDisclaimer.LANGUAGE_CODE.JAPANESE;
        }
        else if(GreedContext.isAftWL() && currentLanguage == LocalizationManager.Language.JAPANESE) {
            langCode = PlatformDisclaimer.LANGUAGE_CODE.JAPANESE;
        }
        else if (currentLanguage == LocalizationManager.Language.RUSSIAN) {
            langCode = PlatformDisclaimer.LANGUAGE_CODE.RUSSIAN;
        }

        return langCode.getCode();
    }

    /**
     * Looks the controller up from the service provider on each call instead of caching it.
     */
    private PlatformDisclaimerController getPlatformDisclaimerController() {
        return PlatformServiceProvider.getInstance().getDisclaimerController();
    }

}
