/*
 * Declares factories for the widgets a plugin shows, each returned as a JF wrapper typed by the
 * Swing class it holds. Plain Swing pieces come first. Next are trading controls that take no
 * instrument when created; their instrument is given afterwards through their own setInstrument.
 * Last is the presets panel, which needs the plugin's context, its widget and an editor that reads
 * and writes the plugin's parameters. The interface keeps no state and sets no order of calls.
 */
package com.dalralix.api.plugins.ui;

import com.dalralix.api.plugins.IPluginContext;
import com.dalralix.api.plugins.widget.IPluginWidget;

import java.awt.Component;
import java.math.BigDecimal;
import java.net.URL;
import javax.swing.Icon;
import javax.swing.table.TableModel;

/**
 * Makes the components a plugin builds its widgets of, in the platform's look.
 */
public interface UIFactory {

    JFPanel createPanel();

    JFPanel createPanel(String title);

    JFScrollPane createScrollPanel(Component view);

    JFScrollPane createScrollPane(Component view);

    /**
     * The two policy arguments follow the order of JScrollPane's own constructor: vertical scroll
     * bar policy first, then horizontal.
     */
    JFScrollPane createScrollPane(Component view, int vsbPolicy, int hsbPolicy);

    JFTable createTable();

    JFTable createTable(TableModel tableModel);

    JFPopupMenu createPopupMenu();

    JFMenuItem createMenuItem(String text);

    JFMenuItem createMenuItem(String text, Icon icon);

    JFMenuItem createMenuItem(String text, URL icon);

    JFLabel createLabel(String text);

    JFButton createButton(String text);

    JFButton createButton(String text, JFButton.ButtonType buttonType);

    JFTextField createTextField();

    <T> JFComboBox<T> createComboBox(Class<T> clazz);

    JFCheckBox createCheckBox(String text);

    JFRadioButton createRadioButton(String text);

    JFToggleButton createToggleButton(Icon icon);

    JFToggleButton createToggleButton(URL icon);

    JFToggleButton createToggleButton(Icon icon, String toolTipText);

    JFToggleButton createToggleButton(URL icon, String toolTipText);

    JFNumberSpinner createNumberSpinner(double value, double minimum, double maximum, double stepSize);

    JFNumberSpinner createNumberSpinner(double value, double minimum, double maximum, double stepSize, int fractionDigits);

    JFNumberSpinner createNumberSpinner(long value, long minimum, long maximum, long stepSize);

    JFNumberSpinner createNumberSpinner(int value, int minimum, int maximum, int stepSize);

    /**
     * BigDecimal bounds and step avoid the binary rounding of the double form; for example, a step
     * of 0.1 has no exact double.
     */
    JFNumberSpinner createNumberSpinner(BigDecimal value, BigDecimal minimum, BigDecimal maximum, BigDecimal stepSize);

    JFInstrumentComboBox createInstrumentComboBox();

    JFInstrumentComboBox createInstrumentComboBoxSmall();

    JFOrderAmountPanel createOrderAmountPanel();

    JFPriceSpinner createPriceSpinner();

    /**
     * The text labels the check box that turns slippage on.
     */
    JFSlippagePanel createSlippagePanel(String checkBoxText);

    JFOrderTimeLimitationPanel createOrderTimeLimitationPanel();

    JFPresetsPanel createPresetsPanel(IPluginContext pluginContext, IPluginWidget pluginWidget, JFPresetsPanel.IParametersEditor paramsEditor);
}
