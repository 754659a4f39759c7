/*
 * Single entry point from which plugins get UI components: each create method returns a new
 * wrapper from this package, typed as the plugin API interface, and passes its arguments through.
 * The URL icon overloads first wrap the URL in a ResizableIcon. The shared instance is created
 * lazily by getInstance, and the private constructor keeps other code from making more.
 */
package com.dalralix.dds2.greed.gui.component.plugin;

import com.dalralix.api.plugins.IPluginContext;
import com.dalralix.api.plugins.ui.JFButton;
import com.dalralix.api.plugins.ui.JFCheckBox;
import com.dalralix.api.plugins.ui.JFComboBox;
import com.dalralix.api.plugins.ui.JFInstrumentComboBox;
import com.dalralix.api.plugins.ui.JFLabel;
import com.dalralix.api.plugins.ui.JFMenuItem;
import com.dalralix.api.plugins.ui.JFNumberSpinner;
import com.dalralix.api.plugins.ui.JFOrderAmountPanel;
import com.dalralix.api.plugins.ui.JFOrderTimeLimitationPanel;
import com.dalralix.api.plugins.ui.JFPanel;
import com.dalralix.api.plugins.ui.JFPopupMenu;
import com.dalralix.api.plugins.ui.JFPresetsPanel;
import com.dalralix.api.plugins.ui.JFPriceSpinner;
import com.dalralix.api.plugins.ui.JFRadioButton;
import com.dalralix.api.plugins.ui.JFScrollPane;
import com.dalralix.api.plugins.ui.JFSlippagePanel;
import com.dalralix.api.plugins.ui.JFTable;
import com.dalralix.api.plugins.ui.JFTextField;
import com.dalralix.api.plugins.ui.JFToggleButton;
import com.dalralix.api.plugins.ui.UIFactory;
import com.dalralix.api.plugins.widget.IPluginWidget;
import com.dalralix.ui.laf.ResizableIcon;

import java.awt.Component;
import java.math.BigDecimal;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.table.TableModel;

public class UIFactoryImpl implements UIFactory {

    private static UIFactoryImpl instance;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static UIFactoryImpl getInstance() {
        if (instance == null) {
            instance = new UIFactoryImpl();
        }
        return instance;
    }

    private UIFactoryImpl() {
    }

    @Override
    public JFPanel createPanel() {
        return new JFPanelImpl();
    }

    @Override
    public JFPanel createPanel(String title) {
        return new JFPanelImpl(title);
    }

    /**
     * Delegates to createScrollPane(view), so both names produce identical panes.
     */
    @Override
    public JFScrollPane createScrollPanel(Component view) {
        return createScrollPane(view);
    }

    @Override
    public JFScrollPane createScrollPane(Component view) {
        return new JFScrollPaneImpl(view);
    }

    @Override
    public JFScrollPane createScrollPane(Component view, int vsbPolicy, int hsbPolicy) {
        return new JFScrollPaneImpl(view, vsbPolicy, hsbPolicy);
    }

    @Override
    public JFTable createTable() {
        return new JFTableImpl();
    }

    /**
     * A model that does not extend AbstractTableModel fails inside JFTableImpl with
     * ClassCastException.
     */
    @Override
    public JFTable createTable(TableModel tableModel) {
        return new JFTableImpl(tableModel);
    }

    @Override
    public JFPopupMenu createPopupMenu() {
        return new JFPopupMenuImpl();
    }

    @Override
    public JFMenuItem createMenuItem(String text) {
        return new JFMenuItemImpl(text);
    }

    @Override
    public JFMenuItem createMenuItem(String text, Icon icon) {
        return new JFMenuItemImpl(text, icon);
    }

    @Override
    public JFMenuItem createMenuItem(String text, URL icon) {
        return new JFMenuItemImpl(text, new ResizableIcon(icon));
    }

    @Override
    public JFLabel createLabel(String text) {
        return new JFLabelImpl(text);
    }

    @Override
    public JFButton createButton(String text) {
        return new JFButtonImpl(text);
    }

    @Override
    public JFButton createButton(String text, JFButton.ButtonType buttonType) {
        return new JFButtonImpl(text, buttonType);
    }

    @Override
    public JFTextField createTextField() {
        return new JFTextFieldImpl();
    }

    /**
     * The Class argument only fixes T at the call site; the combo box itself is built with no
     * arguments.
     */
    @Override
    public <T> JFComboBox<T> createComboBox(Class<T> clazz) {
        return new JFComboBoxImpl<T>();
    }

    @Override
    public JFCheckBox createCheckBox(String text) {
        return new JFCheckBoxImpl(text);
    }

    @Override
    public JFRadioButton createRadioButton(String text) {
        return new JFRadioButtonImpl(text);
    }

    @Override
    public JFToggleButton createToggleButton(Icon icon) {
        return new JFToggleButtonImpl(icon);
    }

    @Override
    public JFToggleButton createToggleButton(URL icon) {
        return new JFToggleButtonImpl(new ResizableIcon(icon));
    }

    @Override
    public JFToggleButton createToggleButton(Icon icon, String toolTipText) {
        return new JFToggleButtonImpl(icon, toolTipText);
    }

    @Override
    public JFToggleButton createToggleButton(URL icon, String toolTipText) {
        return new JFToggleButtonImpl(new ResizableIcon(icon), toolTipText);
    }

    /**
     * The number-spinner overloads are chosen by Java overload resolution on argument types:
     * createNumberSpinner(1, 0, 10, 1) selects the int version, 1.0 selects a double one, and 1L
     * the long one. Only the double form accepts fractionDigits.
     */
    @Override
    public JFNumberSpinner createNumberSpinner(double value, double minimum, double maximum, double stepSize) {
        return new JFNumberSpinnerImpl(value, minimum, maximum, stepSize);
    }

    @Override
    public JFNumberSpinner createNumberSpinner(double value, double minimum, double maximum, double stepSize, int fractionDigits) {
        return new JFNumberSpinnerImpl(value, minimum, maximum, stepSize, fractionDigits);
    }

    @Override
    public JFNumberSpinner createNumberSpinner(long value, long minimum, long maximum, long stepSize) {
        return new JFNumberSpinnerImpl(value, minimum, maximum, stepSize);
    }

    @Override
    public JFNumberSpinner createNumberSpinner(int value, int minimum, int maximum, int stepSize) {
        return new JFNumberSpinnerImpl(value, minimum, maximum, stepSize);
    }

    @Override
    public JFNumberSpinner createNumberSpinner(BigDecimal value, BigDecimal minimum, BigDecimal maximum, BigDecimal stepSize) {
        return new JFNumberSpinnerImpl(value, minimum, maximum, stepSize);
    }

    @Override
    public JFInstrumentComboBox createInstrumentComboBox() {
        return new JFInstrumentComboBoxImpl();
    }

    @Override
    public JFInstrumentComboBox createInstrumentComboBoxSmall() {
        return new JFInstrumentComboBoxSmallImpl();
    }

    @Override
    public JFOrderAmountPanel createOrderAmountPanel() {
        return new JFOrderAmountPanelImpl();
    }

    /**
     * The returned spinner has no instrument yet; setInstrument must be called before
     * setDefaultEntryPrice.
     */
    @Override
    public JFPriceSpinner createPriceSpinner() {
        return new JFPriceSpinnerImpl();
    }

    /**
     * The panel starts unchecked, with its spinner at zero and disabled.
     */
    @Override
    public JFSlippagePanel createSlippagePanel(String checkBoxText) {
        return new JFSlippagePanelImpl(checkBoxText);
    }

    @Override
    public JFOrderTimeLimitationPanel createOrderTimeLimitationPanel() {
        return new JFOrderTimeLimitationPanelImpl();
    }

    /**
     * Throws IllegalStateException when the widget's content panel is not inside a PluginWidget or
     * no plugin bean is found for it.
     */
    @Override
    public JFPresetsPanel createPresetsPanel(IPluginContext pluginContext, IPluginWidget pluginWidget, JFPresetsPanel.IParametersEditor paramsEditor) {
        return new JFPresetsPanelImpl(pluginContext, pluginWidget, paramsEditor);
    }
}
