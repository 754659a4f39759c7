/*
 * Adapts the strategy compilation action for the historical tester panel. The panel's GUI lock is
 * adjusted at construction and released in updateGuiAfter. A failed compilation, or one that
 * leaves no binary file, is reported with the same localized error dialog before the parent's
 * updateGuiAfter runs.
 */
package com.dalralix.dds2.greed.actions.servicesources;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.AppActionEvent;
import com.dalralix.dds2.greed.agent.strategy.bean.StrategyNewBean;
import com.dalralix.dds2.greed.gui.component.strategy.tester.HistoricalTesterPanel;
import com.dalralix.ui.components.optionpane.CommonOptionPane;
import com.dalralix.ui.l10n.LocalizationManager;

public class CompileTesterStrategyAction extends CompileStrategyAction {

    public CompileTesterStrategyAction(Object source, StrategyNewBean strategyBean, AppActionEvent afterAction,
            boolean obfuscate) {
        super(source, strategyBean, afterAction, obfuscate);
        
        
        // unlock UI in updateGuiAfter
        if (source instanceof HistoricalTesterPanel) {
            ((HistoricalTesterPanel) source).lockGUI(false);
        }
        
    }
    
    
    /**
     * @see com.dalralix.dds2.greed.actions.servicesources.CompileStrategyAction#updateGuiAfter()
     */
    @Override
    public void updateGuiAfter() {
        
        
        // The panel is unlocked before any error dialog is shown, so it is released whether the
        // compilation succeeded or failed.
        if (source instanceof HistoricalTesterPanel) {
            ((HistoricalTesterPanel) source).unlockGUI();
        }
        
        if (!success) {
            CommonOptionPane.showErrorMessage(
                    GreedContext.get(GreedContext.CLIENT_GUI), LocalizationManager
                            .getText("joption.pane.comunication.error"),
                    LocalizationManager.getText("joption.pane.cannot.compile.strategy"), null);
        } else if (strategyBean.getBinaryFile() == null) {
            // A compilation that reports success but leaves the bean without a binary file is
            // treated as a failure and gets the same message.
            CommonOptionPane.showErrorMessage(
                    GreedContext.get(GreedContext.CLIENT_GUI), LocalizationManager
                            .getText("joption.pane.comunication.error"),
                    LocalizationManager.getText("joption.pane.cannot.compile.strategy"), null);
        }
        // The parent's post-compilation handling runs last in every case, after any error dialog.
        super.updateGuiAfter();
        
    }

}
