/*
 * Builds a horizontal toolbar whose one button sends the current strategy bean to the layout
 * manager's ADD_TASK tree action. The click handler reads the bean field when clicked, so a bean
 * set later through the setter is the one used. The button is shown only when the client is in
 * none of the contest, read-only or strategy-contest modes.
 */
package com.dalralix.dds2.greed.gui.component.chart.toolbar;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.agent.strategy.bean.StrategyNewBean;
import com.dalralix.dds2.greed.gui.JForexClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.component.tree.actions.TreeActionType;
import com.dalralix.ui.components.button.AbstractCommonButton;
import com.dalralix.ui.components.button.CommonToolbarButton;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;

/**
 * Toolbar for strategy source viewer
 *
 */
public class ServiceSourceViewerToolbar extends DockUndockToolBar {

    private static final long serialVersionUID = 1L;

    /**
     * May stay null, for example when built with the no-argument constructor, until the setter is
     * called.
     */
    private StrategyNewBean strategyBean;

    private AbstractCommonButton copyToEditor;

    public ServiceSourceViewerToolbar() {
        this(null);
    }

    public ServiceSourceViewerToolbar(StrategyNewBean strategyBean) {
        this.strategyBean = strategyBean;
        build();
    }

    public void setStrategyBean(StrategyNewBean strategyBean) {
        this.strategyBean = strategyBean;
    }

    private void build() {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        initButtons();
    }

    private void initButtons() {
        copyToEditor = new CommonToolbarButton();
        copyToEditor.setResizableIcon("toolbar_copy.png", true);
        copyToEditor.setToolTipText("tooltip.copy.to");

        copyToEditor.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // With no bean there is nothing to pass to the action, so the click only beeps.
                if (strategyBean == null) {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                }

                ((JForexClientFormLayoutManager) GreedContext.get(GreedContext.LAYOUT_MANAGER))
                        .getTreeActionFactory().createAction(TreeActionType.ADD_TASK).execute(
                                strategyBean);
            }
        });

        // The button and its listener are still created in these modes, but the button is never
        // added, so it cannot be clicked.
        if (!GreedContext.isContest() && !GreedContext.isReadOnly() && !GreedContext.isStrategyContest()) {
            add(copyToEditor);
        }
    }
}
