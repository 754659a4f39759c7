/*
 * A preset dialog specialised to strategy presets and StrategyNewBean. All of its behaviour comes
 * from PresetsDialog.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tab.preset.strat;

import com.dalralix.dds2.greed.agent.strategy.bean.StrategyNewBean;
import com.dalralix.dds2.greed.agent.strategy.preset.StrategyPreset;
import com.dalralix.dds2.greed.gui.component.strategy.tab.preset.PresetsDialog;

import java.awt.Window;

public class StrategyPresetsDialog extends PresetsDialog<StrategyPreset, StrategyNewBean> {

    private static final long serialVersionUID = -6911994578755041863L;

    /**
     * Builds a dialog with no parent or bean, through PresetsDialog's no-argument constructor.
     */
    protected StrategyPresetsDialog() {
    }

    public StrategyPresetsDialog(Window parent, StrategyNewBean strategy, boolean runAfter) {
        super(parent, strategy, runAfter);
    }

}
