package com.dalralix.dds2.greed.actions.servicesources;

import com.dalralix.api.impl.CustIndicatorWrapper;
import com.dalralix.charts.math.indicators.IndicatorsProvider;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.AppActionEvent;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.dds2.greed.util.CompilerUtils;
import com.dalralix.dds2.greed.util.NotificationUtilsProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Compiles a custom indicator's source. The indicator is disabled before compiling and is
 * re-enabled only when compilation succeeds.
 */
public class CompileCustIndicatorAction extends AppActionEvent {

    private static final Logger LOGGER = LoggerFactory.getLogger(CompileCustIndicatorAction.class);

    private final CustIndicatorWrapper custIndWrapper;
    private final boolean obfuscate;
    /**
     * Written by doAction and read by updateGuiAfter. It stays false until a compilation reports
     * success.
     */
    private boolean success = false;

    public CompileCustIndicatorAction(Object source, CustIndicatorWrapper custIndWrapper, boolean obfuscate) {
        super(source, true, true);
        this.custIndWrapper = custIndWrapper;
        this.obfuscate = obfuscate;
    }

    /* (non-Javadoc)
     * @see com.dalralix.dds2.greed.actions.AppActionEvent#doAction()
     */
    @Override
    public void doAction() {
        success = CompilerUtils.getInstance().runCompilation(custIndWrapper, obfuscate);
    }
    
    /**
     * The result of compilation is unknown at the start, so the indicator is disabled first
     * and enabled again only after a successful compilation.
     * @see com.dalralix.dds2.greed.actions.AppActionEvent#updateGuiBefore()
     */
    @Override
    public void updateGuiBefore() {
        // we have to disable indicator before we open it for modification 
        String indicatorName = IndicatorsProvider.getInstance().disableIndicator(custIndWrapper.getBinaryFile());
        // A null name means no indicator was disabled for that binary file, so the last-used list
        // is left unchanged.
        if (indicatorName != null) {
            ClientSettingsStorage clientSettingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
            clientSettingsStorage.removeLastUsedIndicatorByName(indicatorName);
        }
    }

    /**
     * 
     * @see com.dalralix.dds2.greed.actions.AppActionEvent#updateGuiAfter()
     */
    @Override
    public void updateGuiAfter() {
        //no need to enable indicator again in case of failure compile
        if (!success) {
            // On failure the indicator stays disabled from updateGuiBefore.
            return;
        }

        IndicatorsProvider.getInstance().enableIndicator(custIndWrapper, NotificationUtilsProvider.getNotificationUtils());
    }
}
