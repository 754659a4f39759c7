/*
 * Gates instrument subscription behind two disclaimers and reads one platform property. The
 * subscription method drives the exotic-instrument dialog and the non-professional dialog from the
 * shared DisclaimerDialogProvider instance in a fixed order. It calls subscribeInstrument itself
 * once both report accepted. The property check reads the platform properties held by
 * PlatformServiceProvider.
 */
package com.dalralix.dds2.greed.gui.component.dialog.disclaimers;

import com.dalralix.dds2.greed.gui.component.IExoticInstrSubscribable;
import com.dalralix.dds2.greed.service.PlatformServiceProvider;

import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DisclaimerUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(DisclaimerUtils.class);

    /**
     * Subscribes at once when both disclaimers are already accepted. Otherwise it shows only the
     * unaccepted ones, exotic first. Every dialog gets subscribe=false, so the dialogs never
     * subscribe on their own and the single subscription happens here. Any exception, including
     * one from subscribeInstrument, is logged and swallowed.
     */
    public static void processDisclaimersForUsCfdAndExoticInstrument(IExoticInstrSubscribable subscribable) {
        try {
            final DisclaimerDialogProvider disclaimerDialogProvider = DisclaimerDialogProvider.instance();
            final ExoticInstrDisclaimerDialog exoticInstrDisclaimerDialog = disclaimerDialogProvider.getExoticInstrDisclaimerDialog();
            final NonProfessionalDisclaimerDialog nonProfessionalDisclaimeDialog = disclaimerDialogProvider.getNonProfessionalDisclaimerDialog();
            boolean accepted = false;
            accepted = exoticInstrDisclaimerDialog.isAccepted() && nonProfessionalDisclaimeDialog.isAccepted();
            if (accepted) {
                subscribable.subscribeInstrument();
            } else {
                if (!exoticInstrDisclaimerDialog.isAccepted()) {
                    exoticInstrDisclaimerDialog.showDialog(subscribable, false);
                }
                // Acceptance is read again after showDialog returns. The non-professional
                // disclaimer is only reached when the exotic one has been accepted by then;
                // declining the first skips the second.
                if (exoticInstrDisclaimerDialog.isAccepted()) {
                    if (!nonProfessionalDisclaimeDialog.isAccepted()) {
                        nonProfessionalDisclaimeDialog.showDialog(subscribable, false);
                    }
                    accepted = exoticInstrDisclaimerDialog.isAccepted() && nonProfessionalDisclaimeDialog.isAccepted();
                    if (accepted) {
                        subscribable.subscribeInstrument();
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    /**
     * Returns true only when "reducedExposure" is present and its string form parses as true.
     * Boolean.valueOf ignores case, so "TRUE" gives true, while "yes", "1" or a missing key give
     * false.
     */
    public static boolean showMaximumExposureDisclaimerInOptionsPanel() {
        final PlatformServiceProvider platformServiceProvider = PlatformServiceProvider.getInstance();
        final Properties platformProperties = platformServiceProvider.getPlatformProperties();
        final Object object = platformProperties.get("reducedExposure");
        if (object == null) {
            return false;
        }
        Boolean reducedExposure = Boolean.valueOf(object.toString());
        if (!reducedExposure.booleanValue()) {
            return false;
        }

        return true;
    }
}
