/*
 * Wraps an AmountJSpinner in an editable combo box whose drop-down offers preset amounts, with the
 * spinner itself acting as the combo's editor. Typing goes straight into the spinner, and picking
 * a preset pushes its lot amount into the spinner through AmountComboEditor.setItem. Every spinner
 * change calls back into initSelectedItem and updateBorder, so the highlighted preset and the
 * border colour follow the spinner. Lot changes from LotAmountChanger reach this combo, which
 * forwards them to the spinner and then rebuilds the preset list. Most value accessors delegate to
 * the spinner, and dispose must be called to leave LotAmountChanger.
 */
package com.dalralix.dds2.greed.gui.util.spinners;

import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.gui.IAmountUnits;
import com.dalralix.dds2.greed.gui.util.lotamount.LotAmountChangable;
import com.dalralix.dds2.greed.gui.util.lotamount.LotAmountChanger;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.combobox.CommonComboBox;
import com.dalralix.ui.components.combobox.CommonComboboxCellRenderer;
import com.dalralix.ui.components.textfield.CommonFormattedTextField;
import com.dalralix.util.GuiUtils;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.apache.commons.lang3.ObjectUtils;

/**
 * Amount spinner with combo box
 */
public class AmountSpinnerComboBox extends CommonComboBox<BigDecimal> implements LotAmountChangable {
    private static final long serialVersionUID = -3034738817025548903L;
    /**
     * Line border shown when unfocused and either valid or disabled; rebuilt from UIManager
     * colours on every theme change.
     */
    private Border regularBorder;
    private Border invalidBorder;
    /**
     * Holds the real value, bounds and units; the combo only mirrors it.
     */
    private final AmountJSpinner amountSpinner;

    public AmountSpinnerComboBox(AmountJSpinner amountSpinner)
    {
        this.amountSpinner = amountSpinner;
        // init reads the spinner, so it must run after the field is assigned.
        init();
    }

    @Override
    public void changeLot() {
        // The spinner switches lot first, so the bounds and units that updateModel filters with
        // already reflect the new lot.
        this.amountSpinner.changeLot();
        updateModel();
        initSelectedItem();
    }

    /**
     * The model is built before initSelectedItem so that a matching preset can be found.
     */
    private void init() {
        setEditable(true);
        setEnabled(this.amountSpinner.isEnabled());
        updateModel();
        initSelectedItem();
        setRenderer(new AmountComboRenderer());
        setEditor(new AmountComboEditor(this.amountSpinner));
        // Every spinner value change reselects the matching preset and recolours the border.
        this.amountSpinner.addChangeListener(e -> {
            initSelectedItem();
            updateBorder();
        });
        // The spinner is drawn borderless and unfocusable because the combo's border carries the
        // state and its text editor takes the focus.
        this.amountSpinner.setBorder(BorderFactory.createEmptyBorder());
        this.amountSpinner.setContainer(this);
        this.amountSpinner.setFocusable(false);
        // Swapping registrations means the spinner hears of lot changes only through changeLot,
        // which also rebuilds the presets.
        LotAmountChanger.addChangable(this);
        LotAmountChanger.removeChangable(this.amountSpinner);
        // The listener goes on the text editor because that is the component that actually gains
        // and loses focus.
        this.amountSpinner.getEditor().addFocusListener(createFocusListener());
        decorateThemeSpecific();
        addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                // Opening the list moves focus into the text field, so the border shows the
                // focused state.
                getFormattedTextField().requestFocus();
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }

            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
    }

    public CommonFormattedTextField getSpinnerEditor() {
        return amountSpinner.getEditor();
    }

    @Override
    protected FocusAdapter createFocusListener() {
        return new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                updateBorder();
            }

            @Override
            public void focusLost(FocusEvent e) {
                updateBorder();
            }
        };
    }

    @Override
    protected void updateBorder() {
        // The final field can be null only before the constructor assigns it, for example when
        // superclass construction calls an overridden method.
        if (amountSpinner == null) {
            return;
        }
        // When focused, an invalid value shows red and a valid one shows the focused border. When
        // unfocused, a disabled combo always shows the regular border even if the value is
        // invalid.
        if (amountSpinner.isFocusOwner() || amountSpinner.getEditor().isFocusOwner()) {
            if (amountSpinner.isValidValue()) {
                setBorder(focusedBorder);
            } else {
                setBorder(invalidBorder);
            }
        } else {
            if (amountSpinner.isValidValue() || !isEnabled()) {
                setBorder(regularBorder);
            } else {
                setBorder(invalidBorder);
            }
        }
    }

    private IAmountUnits getAmountUnits() {
        return amountSpinner.getAmountUnits();
    }

    /**
     * Keeps only the presets whose lot amount lies inside the spinner's inclusive bounds. Example:
     * presets 1, 2 and 5 that convert to 1000, 2000 and 5000 with a maximum of 2000 leave 1 and 2.
     */
    private void updateModel() {
        IAmountUnits amountUnits = getAmountUnits();
        BigDecimal[] defaultAmounts = amountUnits.getDefaultAmounts();
        BigDecimal minimum = amountSpinner.getMinimum();
        BigDecimal maximum = amountSpinner.getMaximum();
        Vector<BigDecimal> subset = new Vector<>();
        for (BigDecimal defaultAmount : defaultAmounts) {
            BigDecimal lotAmount = amountUnits.getLotAmount(defaultAmount);
            if (minimum.compareTo(lotAmount) <= 0 && maximum.compareTo(lotAmount) >= 0) {
                subset.add(defaultAmount);
            }
        }
        // The spinner value is captured before the model is replaced and written back afterwards,
        // so the rebuild leaves the amount the user had.
        Object value = amountSpinner.getValue();
        setModel(new DefaultComboBoxModel<>(subset));
        // The row count equals the number of presets, so the list shows without scrolling.
        setMaximumRowCount(subset.size());
        amountSpinner.setValue(value, true);
    }

    /**
     * Items are in units while the spinner holds lot amounts, so the comparison converts each item
     * with getLotAmount. Nothing changes if the current item already matches.
     */
    private void initSelectedItem() {
        Object value = amountSpinner.getValue();
        if (value != null && value instanceof BigDecimal) {
            BigDecimal amount = BigDecimal.class.cast(value);
            BigDecimal comboBoxAmount = BigDecimal.class.cast(getSelectedItem());
            IAmountUnits amountUnits = getAmountUnits();
            if (comboBoxAmount == null || amount.compareTo(amountUnits.getLotAmount(comboBoxAmount)) != 0) {
                // Searches the full default list, not only the filtered model, and picks the first
                // preset whose lot amount equals the value; with no match the selection is
                // cleared.
                BigDecimal[] defaultAmounts = amountUnits.getDefaultAmounts();
                for (int i = 0; i < defaultAmounts.length; i++) {
                    BigDecimal defaultAmount = amountUnits.getLotAmount(defaultAmounts[i]);
                    if (amount.compareTo(defaultAmount) == 0) {
                        setSelectedItem(defaultAmounts[i]);
                        return;
                    }
                }
                setSelectedIndex(-1);
            }
        } else {
            setSelectedIndex(-1);
        }
    }

    @Override
    public void applyNewTheme() {
        super.applyNewTheme();
        decorateThemeSpecific();
    }

    @Override
    public void updateUI() {
        super.updateUI();//leave this call first
        decorateThemeSpecific();
    }

    private void decorateThemeSpecific() {
        // Uses the inherited colour key override if one is set, otherwise the common border
        // colour.
        regularBorder = BorderFactory.createLineBorder(
            UIManager.getColor(lafPropertyBorderLineColor != null ? lafPropertyBorderLineColor : "CommonBorder.lineColor")
        );
        invalidBorder = BorderFactory.createLineBorder(UIManager.getColor("CommonButton.redBG"));
        if (amountSpinner != null) {
            // When the combo is not editable, the spinner subtree is passed through the theme
            // manager here with the theme flag, and in applyZoomMode with the zoom flag.
            if (!isEditable()) {
                UICoreServiceProvider.getAppearanceThemeManager().processContainerRecursively(amountSpinner, true, false);
            }
            // The spinner is reset to an empty border so that only the combo's border shows state.
            amountSpinner.setBorder(BorderFactory.createEmptyBorder());
            updateBorder();
        }
    }

    @Override
    public void applyZoomMode() {
        super.applyZoomMode();
        if (!isEditable()) {
            UICoreServiceProvider.getAppearanceThemeManager().processContainerRecursively(amountSpinner, false, true);
        }
    }

    public boolean validateEditor() {
        return this.amountSpinner.validateEditor();
    }

    public BigDecimal getAmountValueInUnits() {
        return this.amountSpinner.getAmountValueInUnits();
    }

    public CommonFormattedTextField getFormattedTextField() {
        return this.amountSpinner.getEditor();
    }

    public void validateMaxAmount(ActionListener actionListener) {
        this.amountSpinner.validateMaxAmount(actionListener);
    }

    public void setValue(Object value) {
        this.amountSpinner.setValue(value);
        // In non-editable mode the preset selection is cleared rather than matched.
        if (!isEditable()) {
            setSelectedIndex(-1);
        }
    }

    public void setValueInUnits(BigDecimal valueInUnits) {
        // Converts an amount given per single unit into the instrument's current lot through
        // LotAmountChanger before handing it to the spinner.
        this.amountSpinner.setValue(LotAmountChanger.calculateAmountForDifferentLot(
            valueInUnits,
            BigDecimal.ONE,
            LotAmountChanger.getAmountUnits(this.amountSpinner.instrument).getLot()
        ));
    }

    public String generateInvalidValueText() {
        return this.amountSpinner.generateInvalidValueText();
    }

    public void changeSelectedInstrument(Instrument selectedInstrument) {
        this.amountSpinner.changeSelectedInstrument(selectedInstrument);
        if (!isEditable()) {
            setSelectedIndex(-1);
        }
    }

    public BigDecimal getValue() {
        return this.amountSpinner.getValue();
    }

    public BigDecimal getLastValidValue() {
        return this.amountSpinner.getLastValidValue();
    }

    public boolean isValidValue() {
        return this.amountSpinner.isValidValue();
    }

    @Override
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        // The spinner is kept in step, and the border is recomputed because being disabled
        // suppresses the invalid border.
        this.amountSpinner.setEnabled(b);
        updateBorder();
    }

    @Override
    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
        // The superclass result is passed to GuiUtils, which decides whether the key event counts
        // as consumed.
        boolean processed = super.processKeyBinding(ks, e, condition, pressed);
        return GuiUtils.shouldConsumeKeyBindingForInputComponent(e, processed);
    }

    /**
     * Unregisters from lot changes and drops this combo's action listeners; listeners added to the
     * spinner are left in place.
     */
    public void dispose() {
        LotAmountChanger.removeChangable(this);
        ActionListener[] actionListeners = getActionListeners();
        for (ActionListener actionListener : actionListeners) {
            removeActionListener(actionListener);
        }
    }

    public void addChangeListener(ChangeListener changeListener) {
        this.amountSpinner.addChangeListener(changeListener);
    }

    private class AmountComboRenderer extends CommonComboboxCellRenderer<BigDecimal> {
        private static final long serialVersionUID = 8433023061633315929L;

        /**
         * Shows each preset with the units' extended lot formatting instead of the raw unit
         * number; a null value keeps the superclass rendering.
         */
        public Component getListCellRendererComponent(JList<? extends BigDecimal> list,
                                                      BigDecimal value,
                                                      int index,
                                                      boolean isSelected,
                                                      boolean cellHasFocus) {
            JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if (value != null) {
                String formattedAmount = getAmountUnits().getExtendedFormatedLotAmount(value);
                label.setText(formattedAmount);
            }
            return label;
        }
    }

    /**
     * The spinner is the editor component, so the combo embeds it directly instead of a text
     * field.
     */
    private class AmountComboEditor implements ComboBoxEditor {
        private final AmountJSpinner editorComponent;

        public AmountComboEditor(AmountJSpinner spinner) {
            this.editorComponent = spinner;
        }

        public Component getEditorComponent() {
            return this.editorComponent;
        }

        /**
         * Converts the chosen preset from units to a lot amount. The spinner is only set when the
         * amount differs, which avoids an extra change event that would loop back into
         * initSelectedItem. ObjectUtils.compare treats a null old value as smaller, so a null
         * value is always replaced.
         */
        public void setItem(Object anObject) {
            if (anObject != null && anObject instanceof BigDecimal) {
                BigDecimal amount = BigDecimal.class.cast(anObject);
                BigDecimal newAmount = getAmountUnits().getLotAmount(amount);
                BigDecimal oldAmount = BigDecimal.class.cast(this.editorComponent.getValue());
                if (ObjectUtils.compare(newAmount, oldAmount) != 0) {
                    this.editorComponent.setValue(newAmount);
                }
            }
        }

        public Object getItem() {
            // Returns the spinner's lot amount, not a unit preset.
            return this.editorComponent.getValue();
        }

        public void selectAll() {
            //Not supported
        }

        /**
         * Action listeners are ignored, so the editor never fires action events to the combo.
         */
        public void addActionListener(ActionListener l) {
            //Not supported
        }

        public void removeActionListener(ActionListener l) {
            //Not supported
        }
    }
}
