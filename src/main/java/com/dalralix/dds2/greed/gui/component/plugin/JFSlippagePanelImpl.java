/*
 * Builds a two-cell panel in which a check box switches a slippage spinner on or off, so a
 * slippage value is reported only while the box is checked. Checking enables the spinner and
 * restores its default slippage; unchecking disables it and resets it to zero. While unchecked,
 * getValue and getLastValidValue return null and isValidValue returns true. setEnabled also drives
 * the check box from the stored setting for applying slippage to stop orders, and change listeners
 * attach to the spinner.
 */
package com.dalralix.dds2.greed.gui.component.plugin;

import com.dalralix.api.Instrument;
import com.dalralix.api.plugins.ui.JFSlippagePanel;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.InstrumentsType;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.dds2.greed.gui.util.lotamount.LotAmountChanger;
import com.dalralix.dds2.greed.gui.util.spinners.SlippageJSpinner;
import com.dalralix.ui.components.checkbox.CommonCheckBox;
import com.dalralix.ui.components.panel.TransparentPanel;

import java.awt.GridLayout;
import java.math.BigDecimal;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeListener;

class JFSlippagePanelImpl extends AbstractJFComponent<JComponent, JComponent> implements JFSlippagePanel {

    private CommonCheckBox slippageCheckBox;
    private SlippageJSpinner slippageSpinner;

    JFSlippagePanelImpl(String text) {
        JComponent panel = new TransparentPanel();
        panel.setLayout(new GridLayout(1, 2, 5, 0));
        slippageCheckBox = new CommonCheckBox(text);
        // The listener uses slippageSpinner, which is assigned a few statements below; it runs
        // only on later selection changes, by which time the spinner exists.
        slippageCheckBox.addItemListener(e -> {
            slippageSpinner.setEnabled(slippageCheckBox.isSelected());
            if (slippageCheckBox.isSelected()) {
                slippageSpinner.restoreDefaultSlippage();
            } else {
                slippageSpinner.setValue(BigDecimal.ZERO);
            }
        });
        // The spinner starts with the current instrument type from LotAmountChanger, and its
        // callback restores the default slippage whenever SlippageJSpinner invokes it.
        slippageSpinner = new SlippageJSpinner(LotAmountChanger.getCurrentInstrumentsType(), () -> slippageSpinner.restoreDefaultSlippage());
        slippageSpinner.setHorizontalAlignment(SwingConstants.RIGHT);
        // Starts at zero and disabled, matching the initially unchecked box.
        slippageSpinner.setValue(BigDecimal.ZERO);
        slippageSpinner.setEnabled(false);
        panel.add(slippageCheckBox);
        panel.add(slippageSpinner);
        component = panel;
    }

    @Override
    protected JComponent createComponent() {
        // the component is built in the constructor
        return null;
    }

    @Override
    public BigDecimal getValue() {
        return slippageCheckBox.isSelected() ? slippageSpinner.getValue() : null;
    }

    /**
     * Ignored while unchecked, so a disabled spinner stays at zero.
     */
    @Override
    public void setValue(BigDecimal value) {
        if (slippageCheckBox.isSelected()) {
            slippageSpinner.setValue(value);
        }
    }

    @Override
    public boolean isValidValue() {
        return !slippageCheckBox.isSelected() || slippageSpinner.isValidValue();
    }

    @Override
    public BigDecimal getLastValidValue() {
        return slippageCheckBox.isSelected() ? slippageSpinner.getLastValidValue() : null;
    }

    /**
     * Enabling can check the box, when the stored setting asks for it, but never unchecks it.
     * Disabling always unchecks it, and that state change reaches the item listener, which
     * disables the spinner and zeros it.
     */
    @Override
    public void setEnabled(boolean enabled) {
        slippageCheckBox.setEnabled(enabled);
        if (enabled) {
            ClientSettingsStorage storage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
            if (storage.restoreApplySlippageStopOrders()) {
                slippageCheckBox.setSelected(true);
            }
        } else {
            slippageCheckBox.setSelected(false);
        }
    }

    /**
     * Updates the spinner's instrument type. When checked, the current value is kept; when
     * unchecked, it is reset to zero again.
     */
    @Override
    public void setInstrument(Instrument instrument) {
        slippageSpinner.setInstrumentsType(InstrumentsType.getType(instrument));
        if (!slippageCheckBox.isSelected()) {
            slippageSpinner.setValue(BigDecimal.ZERO);
        }
    }

    @Override
    public void addChangeListener(ChangeListener changeListener) {
        slippageSpinner.addChangeListener(changeListener);
    }

    @Override
    public void removeChangeListener(ChangeListener changeListener) {
        slippageSpinner.removeChangeListener(changeListener);
    }

}
