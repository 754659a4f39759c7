/*
 * Pattern-widget disclaimer that launches the widget directly when already accepted and otherwise
 * shows the disclaimer, launching on agreement. The launcher is kept in a field that a null
 * argument does not overwrite, so a later agree reuses the last launcher given. A no-argument
 * variant only shows the disclaimer if it is not already active.
 */
package com.dalralix.dds2.greed.gui.component.dialog.disclaimers;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.GuiUtilsAndConstants;
import com.dalralix.dds2.greed.gui.component.IPatternWidgetLaunchable;
import com.dalralix.dds2.greed.util.PlatformDisclaimer;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.Component;

public class PatternWidgetDisclaimerDialog extends DisclaimerMessageDialog {

    private static final long serialVersionUID = 7828882692531305208L;
    private IPatternWidgetLaunchable widgetLauncher;

    PatternWidgetDisclaimerDialog(PlatformDisclaimer disclaimer) {
        // The two message parameters are either two localized texts or the short label name twice,
        // depending on a GreedContext platform check.
        super(disclaimer,GreedContext.isDalralixPlatform() ? new Object[] {
            LocalizationManager.getText("disclaimer.pwidget.message.param1"),
            LocalizationManager.getText("disclaimer.pwidget.message.param2")
        } : new Object[] {
            GuiUtilsAndConstants.LABEL_SHORT_NAME,
            GuiUtilsAndConstants.LABEL_SHORT_NAME
        },  "disclaimer.pwidget.window.title");
    }

    /**
     * The dialog is positioned relative to the owner before anything else. A null launcher keeps
     * the previously stored one, which the accepted branch then launches.
     */
    public void showDialog(IPatternWidgetLaunchable widgetLauncher, Component owner) {
        setLocationRelativeTo(owner);
        if (widgetLauncher != null) {
            this.widgetLauncher = widgetLauncher;
        }

        if (isAccepted()) {
            this.widgetLauncher.launchPatternWidget();
        } else {
            super.showDisclaimer();
        }
    }

    /**
     * The no-argument form never launches the widget itself. A launch still follows agreement if a
     * launcher was stored by an earlier call.
     */
    @Override
    public void showDialog() {
        //the dialog is centered relative to the main client window
        setLocationRelativeTo(GreedContext.get(GreedContext.CLIENT_GUI));
        if (super.isActive()){//isActive() -> check if disclaimer dialog is open
            ;//nothing to do
        } else {
            super.showDisclaimer();
        }
    }

    @Override
    protected String getDefaultText() {
        return getLocalizedTextValue("disclaimer.pwidget.message");
    }

    @Override
    protected String getNotificationMessageKey() {
        return "disclaimer.pwidget.notif.message";
    }

    /**
     * The launcher is not cleared after launching, so each later agreement launches the same
     * stored widget again.
     */
    @Override
    protected void doAgree() {
        super.doAgree();
        if (widgetLauncher != null) {
            widgetLauncher.launchPatternWidget();

        }
    }

}
