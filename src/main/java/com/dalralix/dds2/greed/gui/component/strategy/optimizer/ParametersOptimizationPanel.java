/*
 * Builds the optimisation dialog's content by reflecting over the strategy's public, non-static
 * fields that are marked Configurable and not hidden. Each field of a type it can handle gets a
 * row: a label, a value control and range controls. The optimisers, keyed by field name, are the
 * shared state. setParameters fills them from earlier data, and their change events and the
 * settings controls refresh the run count. OK validates each optimiser, then packs their values,
 * the field types and the settings into the dialog's result before disposing the dialog. Cancel
 * clears the result, so getModalResult is non-null only after a successful OK.
 */
package com.dalralix.dds2.greed.gui.component.strategy.optimizer;

import com.dalralix.api.Configurable;
import com.dalralix.api.IStrategy;
import com.dalralix.api.Instrument;
import com.dalralix.api.feed.IFeedDescriptor;
import com.dalralix.dds2.greed.agent.strategy.params.Variable;
import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.OptimizationType;
import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.advanced.OptimizationParameter;
import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.advanced.ParameterOptimizationData;
import com.dalralix.dds2.greed.util.GridBagLayoutHelper;
import com.dalralix.dds2.greed.util.ParameterUtils;
import com.dalralix.ui.components.button.CommonButton;
import com.dalralix.ui.components.optionpane.CommonOptionPane;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.components.scrollbar.CommonScrollPane;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The content of the optimisation dialog: one row per configurable parameter of the strategy that
 * can be optimised (whole numbers, enums and enum-like constants, booleans, instruments, feed
 * descriptors) with the values to try, the way the combinations are chosen, the batch size and the
 * drop-down stop, and the number of runs that makes. OK keeps the choice as the dialog's result,
 * cancel leaves none.
 */
public class ParametersOptimizationPanel extends TransparentPanel {

    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LoggerFactory.getLogger(ParametersOptimizationPanel.class);

    /**
     * Disposed by OK after a valid commit and by cancel.
     */
    private final JDialog dialog;
    /**
     * Both maps are keyed by field name and filled together, so each optimiser has the declared
     * type its values are wrapped with.
     */
    private final Map<String, ParameterOptimizer> optimizers = new LinkedHashMap<>();
    private final Map<String, Class<?>> types = new LinkedHashMap<>();
    private final JComboBox<OptimizationType> typeComboBox = new JComboBox<>(OptimizationType.values());
    /**
     * These are the setting ranges; setParameters clamps the stored genetic and Monte Carlo values
     * into them.
     */
    private final JSpinner batchSizeSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 1000, 1));
    private final JSpinner dropDownSpinner = new JSpinner(new SpinnerNumberModel(0d, 0d, 100d, 1d));
    private final JSpinner geneticPercentSpinner = new JSpinner(new SpinnerNumberModel(20, 1, 100, 1));
    /**
     * Percent of the combinations thrown away in a Monte Carlo run, so 0 runs all of them and 99
     * keeps one in a hundred.
     */
    private final JSpinner monteCarloSpinner = new JSpinner(new SpinnerNumberModel(50, 0, 99, 1));
    private final JLabel runsLabel = new JLabel();
    private ParameterOptimizationData modalResult;

    public ParametersOptimizationPanel(JDialog dialog, IStrategy strategy) {
        super(new BorderLayout());
        this.dialog = dialog;
        // The parameter rows are built first because that fills the optimiser map the run count is
        // computed from.
        add(new CommonScrollPane(buildParametersPanel(strategy)), BorderLayout.CENTER);
        add(buildBottomPanel(), BorderLayout.SOUTH);
        typeComboBox.addActionListener(e -> updateRunsLabel());
        geneticPercentSpinner.addChangeListener(e -> updateRunsLabel());
        monteCarloSpinner.addChangeListener(e -> updateRunsLabel());
        // Sets the label for the initial values; after that it follows each change.
        updateRunsLabel();
    }

    /**
     * Fills the optimiser and type maps as it goes, one GridBag row per kept parameter.
     */
    private JComponent buildParametersPanel(IStrategy strategy) {
        TransparentPanel panel = new TransparentPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        int row = 0;
        // getFields yields public fields, inherited ones included.
        for (Field field : strategy.getClass().getFields()) {
            Configurable configurable = field.getAnnotation(Configurable.class);
            if (configurable == null || Modifier.isStatic(field.getModifiers()) || configurable.hidden()) {
                continue;
            }
            Object value;
            try {
                value = field.get(strategy);
            } catch (IllegalAccessException e) {
                LOGGER.warn("Parameter {} not read: {}", field.getName(), e.getMessage());
                continue;
            }
            ParameterOptimizer optimizer = createOptimizer(field.getType(), value, configurable.readOnly());
            if (optimizer == null) {
                // Types createOptimizer can't handle get no row and don't count toward the
                // combinations.
                continue;
            }
            // Every change to a parameter's values recounts the runs.
            optimizer.addOptimizerListener(o -> updateRunsLabel());
            optimizers.put(field.getName(), optimizer);
            types.put(field.getName(), field.getType());
            String name = configurable.value().isEmpty() ? field.getName() : configurable.value();
            GridBagLayoutHelper.add(0, row, 0, 0, GridBagConstraints.NONE, gbc, panel, new JLabel(name));
            GridBagLayoutHelper.add(1, row, 0, 0, GridBagConstraints.NONE, gbc, panel, optimizer.getMainComponent());
            // Column 2 takes the spare width; it stays empty for optimisers whose range controls
            // sit inside the value control.
            if (!optimizer.optCompInsideMain()) {
                TransparentPanel optimizationControls = new TransparentPanel();
                optimizer.layoutOptimizerComponents(optimizationControls, value);
                GridBagLayoutHelper.add(2, row, 1.0, 0, GridBagConstraints.HORIZONTAL, gbc, panel, optimizationControls);
            }
            // Rows advance only for shown parameters, so skipped fields leave no gaps.
            row++;
        }
        if (optimizers.isEmpty()) {
            // With nothing to optimise there is one combination: the strategy's own values.
            GridBagLayoutHelper.add(0, 0, 1.0, 0, GridBagConstraints.HORIZONTAL, gbc, panel,
                    new JLabel(LocalizationManager.getText("optimizer.label.template.number.of.combinations") + ": 1"));
        }
        return panel;
    }

    /** The optimiser of a parameter type; null for a type that can't be optimised. */
    private static ParameterOptimizer createOptimizer(Class<?> type, Object value, boolean readOnly) {
        if (type == int.class || type == Integer.class) {
            // A null or non-number value starts at 0.
            int intValue = value instanceof Number ? ((Number) value).intValue() : 0;
            // half the int range keeps the step (end - start) within an int
            return new IntegerParameterOptimizer(intValue, Integer.MAX_VALUE / 2, Integer.MIN_VALUE / 2, false, readOnly);
        }
        if (type == long.class || type == Long.class) {
            long longValue = value instanceof Number ? ((Number) value).longValue() : 0;
            return new NumberParameterOptimizer(Long.class, longValue, Long.MAX_VALUE / 2, Long.MIN_VALUE / 2, 1L, false, readOnly);
        }
        if (type == double.class || type == Double.class) {
            double doubleValue = value instanceof Number ? ((Number) value).doubleValue() : 0;
            // the first step is the value itself (an amount of 0.01 tries 0.01, 0.02, ...), or 1
            return new NumberParameterOptimizer(Double.class, doubleValue, Double.MAX_VALUE, -Double.MAX_VALUE,
                    doubleValue != 0 ? Math.abs(doubleValue) : 1d, false, readOnly);
        }
        if (type == boolean.class || type == Boolean.class) {
            // A boolean offers both values; ticking both tries each of them.
            return new ArrayParameterOptimizer(new Object[] {Boolean.TRUE, Boolean.FALSE}, value, false, readOnly);
        }
        // Enums are checked before the pseudo-enum test, so an enum always lists its own
        // constants.
        if (type.isEnum()) {
            return new ArrayParameterOptimizer(type.getEnumConstants(), value, false, readOnly);
        }
        if (type == Instrument.class) {
            return new InstrumentParameterOptimizer(false, readOnly, value);
        }
        // Any implementation of IFeedDescriptor is accepted, and the field's declared type is
        // passed on.
        if (IFeedDescriptor.class.isAssignableFrom(type)) {
            return new FeedDescriptorOptimizer((IFeedDescriptor) value, type, false, readOnly);
        }
        if (ParameterUtils.isPseudoEnum(type)) {
            return new ArrayParameterOptimizer(pseudoEnumConstants(type), value, false, readOnly);
        }
        return null;
    }

    /** The public static final constants a class has of its own type, in declaration order. */
    private static Object[] pseudoEnumConstants(Class<?> type) {
        List<Object> constants = new ArrayList<>();
        for (Field field : type.getFields()) {
            int modifiers = field.getModifiers();
            // Only fields typed exactly as the class qualify; constants of a subclass type are
            // skipped.
            if (Modifier.isStatic(modifiers) && Modifier.isFinal(modifiers) && field.getType() == type) {
                try {
                    Object constant = field.get(null);
                    // Null constants and constants equal to an earlier one are left out, so an
                    // alias doesn't appear twice.
                    if (constant != null && !constants.contains(constant)) {
                        constants.add(constant);
                    }
                } catch (IllegalAccessException e) {
                    LOGGER.warn("Constant {} not read: {}", field.getName(), e.getMessage());
                }
            }
        }
        return constants.toArray();
    }

    /**
     * The settings run along the top, with the run count and the buttons right-aligned below them.
     */
    private JComponent buildBottomPanel() {
        TransparentPanel settings = new TransparentPanel(new FlowLayout(FlowLayout.LEADING, 6, 4));
        settings.add(new JLabel(LocalizationManager.getText("optimizer.label.type")));
        settings.add(typeComboBox);
        settings.add(new JLabel(LocalizationManager.getText("optimizer.label.batch.size")));
        settings.add(batchSizeSpinner);
        settings.add(new JLabel(LocalizationManager.getText("optimizer.label.balance.drop.down")));
        settings.add(dropDownSpinner);
        settings.add(new JLabel(LocalizationManager.getText("optimizer.label.genetic.percent")));
        settings.add(geneticPercentSpinner);
        settings.add(new JLabel(LocalizationManager.getText("optimizer.label.montecarlo.throwaway.percent")));
        settings.add(monteCarloSpinner);

        TransparentPanel buttons = new TransparentPanel(new FlowLayout(FlowLayout.TRAILING, 10, 4));
        buttons.add(runsLabel);
        CommonButton okButton = new CommonButton("button.ok", CommonButton.ButtonType.BLUE);
        okButton.addActionListener(e -> commit());
        CommonButton cancelButton = new CommonButton("strategy.parameters.dialog.button.cancel", CommonButton.ButtonType.RED);
        cancelButton.addActionListener(e -> {
            // Cancel leaves no result, even if one was set earlier.
            modalResult = null;
            dialog.dispose();
        });
        buttons.add(okButton);
        buttons.add(cancelButton);

        TransparentPanel bottom = new TransparentPanel(new BorderLayout());
        bottom.add(settings, BorderLayout.CENTER);
        bottom.add(buttons, BorderLayout.SOUTH);
        return bottom;
    }

    /** Shows the values and settings of an earlier choice (nothing for null). */
    public void setParameters(ParameterOptimizationData data) {
        if (data == null) {
            return;
        }
        // Stored parameters with no row here are skipped, for example ones no longer optimisable.
        for (Map.Entry<String, OptimizationParameter> entry : data.parameters.entrySet()) {
            ParameterOptimizer optimizer = optimizers.get(entry.getKey());
            if (optimizer == null) {
                continue;
            }
            Variable[] variables = entry.getValue().values;
            Object[] values = new Object[variables.length];
            for (int i = 0; i < variables.length; i++) {
                // The stored Variables are unwrapped to plain values for the optimiser.
                values[i] = variables[i].getValue();
            }
            try {
                optimizer.setParams(values);
            } catch (RuntimeException e) {
                LOGGER.warn("Values of {} not shown: {}", entry.getKey(), e.getMessage());
            }
        }
        typeComboBox.setSelectedItem(data.optimizationType);
        batchSizeSpinner.setValue(data.batchSize);
        dropDownSpinner.setValue(data.dropDown);
        // Clamped into the spinners' ranges, so a stored 0 percent shows as 1.
        geneticPercentSpinner.setValue(Math.max(1, Math.min(100, data.geneticAlgorithmPercentToProcess)));
        monteCarloSpinner.setValue(Math.max(0, Math.min(99, data.montecarloCoefficient)));
        // Recounts once all the settings are in.
        updateRunsLabel();
    }

    /** The choice made with OK; null when the dialog was cancelled or closed. */
    public ParameterOptimizationData getModalResult() {
        return modalResult;
    }

    private void commit() {
        try {
            // Every optimiser is validated before anything is stored. The first failure stops the
            // loop, shows its message and leaves the dialog open with no result set.
            for (ParameterOptimizer optimizer : optimizers.values()) {
                optimizer.validateParams();
            }
        } catch (CommitErrorException e) {
            CommonOptionPane.showErrorMessage(this, e.getLocalizedMessage());
            return;
        }
        // The arguments go in this order: parameters, type, drop-down, batch size, genetic
        // percent, Monte Carlo percent.
        modalResult = new ParameterOptimizationData(collectParameters(), (OptimizationType) typeComboBox.getSelectedItem(),
                ((Number) dropDownSpinner.getValue()).doubleValue(), ((Number) batchSizeSpinner.getValue()).intValue(),
                ((Number) geneticPercentSpinner.getValue()).intValue(), ((Number) monteCarloSpinner.getValue()).intValue());
        dialog.dispose();
    }

    /**
     * The parameters with the values to try; a parameter with one value keeps that value in every
     * combination, one without a value keeps the strategy's own.
     */
    private Map<String, OptimizationParameter> collectParameters() {
        // Entries follow the rows' order.
        Map<String, OptimizationParameter> parameters = new LinkedHashMap<>();
        for (Map.Entry<String, ParameterOptimizer> entry : optimizers.entrySet()) {
            Object[] values = entry.getValue().getParams();
            // An array optimiser with nothing chosen returns null and so contributes no entry.
            if (values == null || values.length == 0) {
                continue;
            }
            Class<?> type = types.get(entry.getKey());
            Variable[] variables = new Variable[values.length];
            for (int i = 0; i < values.length; i++) {
                // Each value is wrapped with the field's declared type, for example int for a
                // primitive field.
                variables[i] = new Variable(values[i], type);
            }
            parameters.put(entry.getKey(), new OptimizationParameter(entry.getKey(), variables));
        }
        return parameters;
    }

    /** The number of combinations, and of those the chosen way runs. */
    private void updateRunsLabel() {
        long combinations = 1;
        for (ParameterOptimizer optimizer : optimizers.values()) {
            long count = optimizer.getParamsNumber();
            // A count of 0 is taken as 1 so that a parameter with no chosen value doesn't zero the
            // product; 3 and 5 values make 15.
            combinations *= Math.max(1, count);
        }
        // Any other type runs every combination.
        long runs = combinations;
        OptimizationType type = (OptimizationType) typeComboBox.getSelectedItem();
        if (type == OptimizationType.GENETIC) {
            // Genetic runs that percent of the combinations, rounded up and at least 1: 15
            // combinations at 20% gives 3.
            runs = Math.max(1, (long) Math.ceil(combinations * ((Number) geneticPercentSpinner.getValue()).intValue() / 100d));
        } else if (type == OptimizationType.MONTECARLO) {
            // Monte Carlo throws that percent away: 15 combinations with 50% thrown away gives
            // ceil(7.5) = 8 runs.
            runs = Math.max(1, (long) Math.ceil(combinations * (100 - ((Number) monteCarloSpinner.getValue()).intValue()) / 100d));
        }
        runsLabel.setText(LocalizationManager.getText("optimizer.label.template.number.of.combinations") + ": "
                + combinations + " (" + LocalizationManager.getTextWithArguments("optimizer.label.template.number.of.selected", runs)
                + ")");
    }
}
