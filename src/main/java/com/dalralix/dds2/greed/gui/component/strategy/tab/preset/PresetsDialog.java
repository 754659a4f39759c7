/*
 * Provides a modal dialog base that shows a presets selector above a scrollable parameter editor
 * and a row of confirm and cancel buttons, for a bean that holds presets. buildDialog wires these
 * in a fixed order: presetsPanel must exist before buildParametersPanel, because the parameter
 * builder and the initial parameter list both come from it. Confirming applies the selected preset
 * and sets setParams to true. Cancelling or closing the window restores every modified preset and
 * leaves setParams false. Callers read this outcome through doSetParams, and parameter reads and
 * updates are delegated to the inner parameters panel.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tab.preset;

import com.dalralix.dds2.greed.agent.strategy.bean.JFRunnableBean;
import com.dalralix.dds2.greed.agent.strategy.bean.VJFStrategyBean;
import com.dalralix.dds2.greed.agent.strategy.params.ParameterLocal;
import com.dalralix.dds2.greed.agent.strategy.preset.JFRunnablePreset;
import com.dalralix.dds2.greed.gui.component.strategy.tab.parameter.IJFRunnableParamsPanel;
import com.dalralix.dds2.greed.gui.component.strategy.tab.parameter.JFRunnableParamsPanel;
import com.dalralix.dds2.greed.gui.component.strategy.tab.parameter.ParameterPanelBuilder;
import com.dalralix.dds2.greed.util.GridBagLayoutHelper;
import com.dalralix.ui.components.button.CommonButton;
import com.dalralix.ui.components.dialog.CommonDialog;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.components.scrollbar.CommonScrollPane;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

public abstract class PresetsDialog<PRESET extends JFRunnablePreset, BEAN extends JFRunnableBean<?, PRESET>> extends CommonDialog implements IJFRunnableParamsPanel {

    private static final long     serialVersionUID = 1L;

    /**
     * Serves as both the initial and the minimum size, so the dialog can grow but never shrink
     * below 450x450.
     */
    private static final Dimension DIALOG_SIZE     = new Dimension(450, 450);

    protected BEAN                jfRunnableBean;

    protected PresetsPanel<PRESET, BEAN>        presetsPanel;
    protected IJFRunnableParamsPanel              parametersPanel;

    /**
     * Shared by the presets, parameters and button rows; the bottom inset set in buildButtonsPanel
     * stays on it afterwards.
     */
    protected GridBagConstraints  gbc;

    /**
     * Becomes true only when the confirm button succeeds; cancel and window closing force it back
     * to false.
     */
    private boolean                   setParams = false;

    /**
     * Builds nothing and has no owner; a subclass using it must call buildDialog and show the
     * dialog itself.
     */
    protected PresetsDialog() {
        super((Window) null, false);
    }

    public PresetsDialog(Window parent, BEAN jfRunnableBean, boolean runAfter) {
        super(parent, false);
        buildDialog(jfRunnableBean, runAfter);
        setLocationRelativeTo(parent);
        // buildDialog makes the dialog modal, so this call blocks until dispose, and doSetParams
        // then reports how it ended.
        setVisible(true);
    }

    protected BEAN getBean() {
        return jfRunnableBean;
    }

    protected void setBean(BEAN jfRunnableBean) {
        this.jfRunnableBean = jfRunnableBean;
    }

    protected void buildDialog(BEAN jfRunnableBean, boolean runAfter) {
        this.jfRunnableBean = jfRunnableBean;
        getContentPane().setLayout(new GridBagLayout());

        setModal(true);
        setResizable(true);
        setTitle(LocalizationManager.getText("strategy.parameters.dialog.title"));
        setSize(DIALOG_SIZE);
        setMinimumSize(DIALOG_SIZE);
        // Centers on the screen; the public constructor re-centers on the parent after building.
        setLocationRelativeTo(null);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        // Each row gets 10 px on the left, right and top; a bottom inset is added only for the
        // button row.
        gbc = new GridBagConstraints();
        gbc.insets.left = 10;
        gbc.insets.right = 10;
        gbc.insets.top = 10;

        JComponent presetContainerPanel = buildPresetsPanel();
        GridBagLayoutHelper.add(0, 0, 1.0, 0.0, GridBagConstraints.HORIZONTAL, gbc, getContentPane(), presetContainerPanel);

        // Must follow buildPresetsPanel, because the parameters panel reads presetsPanel for its
        // builder and its selected preset.
        buildParametersPanel();
        buildButtonsPanel(runAfter);
    }
    
    public boolean doSetParams() {
        return setParams;
    }

    protected JComponent buildPresetsPanel() {
        presetsPanel = new PresetsPanel<PRESET, BEAN>(jfRunnableBean, this, "strategy.parameters.dialog.preset");
        return presetsPanel;
    }

    protected void buildParametersPanel() {
        boolean hasVfs = false;
        // Only a VJFStrategyBean can report VFs; every other bean passes false to the builder.
        if (jfRunnableBean instanceof VJFStrategyBean) {
                VJFStrategyBean vfStrategy = VJFStrategyBean.class.cast(jfRunnableBean);
                hasVfs = vfStrategy.hasVfs();
        }
        parametersPanel = new JFRunnableParamsPanel(new ParameterPanelBuilder(presetsPanel, hasVfs));
        // With no selected preset, the parameters panel is left empty.
        PRESET preset = presetsPanel.getSelectedPreset();
        if (preset != null) {
            ((JFRunnableParamsPanel) parametersPanel).buildParameterPanels(preset.getParameters());
        }

        JComponent wrapperPanel = new TransparentPanel();
        wrapperPanel.setLayout(new GridBagLayout());
        GridBagConstraints wrapperConstraints = new GridBagConstraints();
        wrapperConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        GridBagLayoutHelper.add(0, 0, 1.0, 0.0, GridBagConstraints.HORIZONTAL, wrapperConstraints, wrapperPanel, (Component) parametersPanel);
        // The glue in the second row takes up the extra vertical space, so the parameters stay at
        // the top of the scroll view instead of being centered.
        GridBagLayoutHelper.add(0, 1, 1.0, 1.0, GridBagConstraints.BOTH, wrapperConstraints, wrapperPanel, Box.createVerticalGlue());

        JScrollPane scrollPane = new CommonScrollPane(wrapperPanel);
        GridBagLayoutHelper.add(0, 1, 1.0, 1.0, GridBagConstraints.BOTH, gbc, getContentPane(), scrollPane);
    }

    protected void buildButtonsPanel(boolean runAfter) {
        JComponent buttonsPanel = new TransparentPanel();
        buttonsPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 0));
        // Only the label key depends on runAfter; both variants run the same action below.
        String text = runAfter ? "strategy.parameters.dialog.button.run" : "strategy.parameters.dialog.button.set"; 
        JButton setParamsButton = new CommonButton(text, CommonButton.ButtonType.BLUE);
        setParamsButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // While the presets panel is showing, a failed apply keeps the dialog open and
                // setParams unchanged; when it is not showing, the apply step is skipped.
                if (presetsPanel.isShowing() && !presetsPanel.applySelectedPreset()) {
                    return;
                }
                setParams = true;
                dispose();
            }
        });
        buttonsPanel.add(setParamsButton);

        JButton cancelButton = new CommonButton("strategy.parameters.dialog.button.cancel", CommonButton.ButtonType.RED);
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // if presets were modified, restore their initial state
                for (PRESET preset : jfRunnableBean.getPresets()) {
                    if (preset.isModified()) {
                        preset.restoreInitialState();
                    }
                }
                setParams = false;
                dispose();
            }
        });
        buttonsPanel.add(cancelButton);

        // The bottom margin applies only to this last row, leaving 10 px under the buttons.
        gbc.insets.bottom = 10;
        GridBagLayoutHelper.add(0, 2, 1.0, 0.0, GridBagConstraints.HORIZONTAL, gbc, getContentPane(), buttonsPanel);
    }

    @Override
    public List<ParameterLocal> getParameters() {
        // Requires buildDialog to have run, since parametersPanel is only assigned in
        // buildParametersPanel.
        return parametersPanel.getParameters();
    }

    @Override
    public void updateParameters(List<ParameterLocal> parameters) {
        parametersPanel.updateParameters(parameters);
    }

    @Override
    protected void processWindowEvent(WindowEvent e) {
        // Closing from the title bar gets the same rollback as the cancel button, so an edited
        // preset is never left half-changed.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            // if presets were modified, restore their initial state
            for (PRESET preset : jfRunnableBean.getPresets()) {
                if (preset.isModified()) {
                    preset.restoreInitialState();
                }
            }
            setParams = false;
        }
        // The super call must still run so that DISPOSE_ON_CLOSE disposes the dialog and ends the
        // modal wait.
        super.processWindowEvent(e);
    }

}
