/*
 * Tracks a three-valued state for a numeric spinner: red when the current value is invalid, yellow
 * when the last valid value lies outside optional green bounds, and green otherwise. checkState
 * computes the state, pushes it to the editor and calls onStateChanged, which sets the text
 * field's validity flag and shows or hides the tooltip. checkState runs from updateGreenRange and
 * from the change listener built by createChangeListenerForPopup. A mouse adapter on the editor
 * shows the yellow hint while hovering. createEditor builds the formatted field and forwards its
 * value changes back to the spinner on a later event-dispatch turn.
 */
package com.dalralix.ui.components.spinner;

import com.dalralix.ui.components.IBorderCreator;
import com.dalralix.ui.components.textfield.CommonFormattedTextField;
import com.dalralix.ui.components.textfield.ThreeStateFormattedTextField;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.KeyboardFocusManager;
import java.awt.event.FocusAdapter;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.SpinnerModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.Document;

/**
 * @see CommonNumberSpinner
 * <p>
 * Spinner with primary state (green), secondary state (yellow) and invalid state (red). 
 * Secondary state shows a short tool tip hint 
 * when the mouse moves over the spinner.
 * </p>
 */
public class ThreeStateSpinner extends CommonNumberSpinner {
    
    /**
     * The three state codes; the same int is kept in state and handed to the editor's setState.
     */
    private static final int GREEN_STATE = 0;
    private static final int YELLOW_STATE = 1;
    private static final int RED_STATE = 2;
    
    /**
     * Starts green, and decorate pushes this value to the editor before any check has run.
     */
    private int state = GREEN_STATE;
    /**
     * Optional green bounds; null means no bound on that side, so with both null the state is
     * never yellow.
     */
    private BigDecimal minGreenValue;
    private BigDecimal maxGreenValue;

    public ThreeStateSpinner() {
        super();
        decorate();
    }

    public ThreeStateSpinner(CommonSpinnerBigDecimalModel model) {
        super(model);
        decorate();
    }

    public ThreeStateSpinner(SpinnerModel model, ISpinnerInitialValueProvider spinnerInitialValueProvider) {
        super(model, spinnerInitialValueProvider);
        decorate();
    }
    
    /**
     * Each constructor calls this after super; one adapter serves as both mouse and motion
     * listener.
     */
    private void decorate(){
        getEditor().setState(state);
        MouseAdapter mouseAdapter = new MouseAdapter(){
            @Override
            public void mouseEntered(MouseEvent e) {
                // The hint appears only in yellow state and only when the spinner's window is the
                // focused window, or when the spinner is not yet in a window.
                if (isYellowState()
                        && (getTopLevelAncestor() == null 
                                || getTopLevelAncestor().equals(KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow()))){
                    String text = generateYellowStateText();
                    // Hover shows pass false to setCheckFocusOwner, while mouseExited and
                    // onStateChanged set it back to true.
                    commonSpinnerToolTip.setCheckFocusOwner(false);
                    commonSpinnerToolTip.show(text, 0, getHeight(), getWidth(), getHeight());
                }
            }
            @Override
            public void mouseMoved(MouseEvent e) {
                if (isYellowState()
                        && (getTopLevelAncestor() == null
                            || getTopLevelAncestor().equals(KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow()))){
                    // Moves re-show the hint only when it is hidden, such as when the state turned
                    // yellow while the pointer was already over the editor.
                    if (commonSpinnerToolTip.isVisible()){
                        return;
                    }
                    String text = generateYellowStateText();
                    commonSpinnerToolTip.setCheckFocusOwner(false);
                    commonSpinnerToolTip.show(text, 0, getHeight(), getWidth(), getHeight());
                }
            }
            @Override
            public void mouseExited(MouseEvent e) {
                if (isYellowState()
                        && (getTopLevelAncestor() == null 
                                || getTopLevelAncestor().equals(KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow()))){
                    // Restores the focus-owner check before hiding the hover hint.
                    commonSpinnerToolTip.setCheckFocusOwner(true);
                    commonSpinnerToolTip.stash();
                }
            }
        };
        // The same adapter is registered twice, because mouseEntered and mouseExited come through
        // the mouse listener and mouseMoved through the motion listener.
        getEditor().addMouseListener(mouseAdapter);
        getEditor().addMouseMotionListener(mouseAdapter);
    }
    
    private void checkState() {
        // Entering red notifies once; repeated checks while red return without calling
        // onStateChanged again.
        if (!isValidValue()) {
            if(!isRedState()){
                state = RED_STATE;
                getEditor().setState(state);
                onStateChanged();
            }
            return;
        }
        // Since && binds tighter than ||, this is yellow when the value is below min or above max;
        // a value equal to a bound stays green, e.g. min 10: value 10 gives compareTo 0 and is
        // green, while 9 gives 1 and is yellow.
        boolean yellowState = (minGreenValue != null && minGreenValue.compareTo(getLastValidValue()) > 0 || 
                maxGreenValue != null && maxGreenValue.compareTo(getLastValidValue()) < 0);
        // Yellow to yellow is silent, but a green result still calls setState and onStateChanged
        // every time, for example red then valid 15 within 10..20 turns green and notifies.
        if (yellowState && isYellowState()) {
            return;
        }
        state = yellowState ? YELLOW_STATE : GREEN_STATE;
        getEditor().setState(state);
        onStateChanged();
    }
    
    /**
     * Either bound may be null; the state is rechecked at once against the last valid value.
     */
    public void updateGreenRange(BigDecimal minGreenValue, BigDecimal maxGreenValue) {
        this.minGreenValue = minGreenValue;
        this.maxGreenValue = maxGreenValue;
        checkState();
    }
    
    /**
     * @see javax.swing.JSpinner#getEditor()
     */
    public ThreeStateFormattedTextField getEditor() {
        // The cast holds as long as the editor is the one built by createEditor.
        return (ThreeStateFormattedTextField)super.getEditor();
    }

    /**
     * @see javax.swing.JSpinner#createEditor(SpinnerModel)
     */
    protected JComponent createEditor(SpinnerModel model) {
        ThreeStateFormattedTextField editor = new ThreeStateFormattedTextField() {

            private static final long serialVersionUID = 1L;
            
            @Override
            protected FocusAdapter createFocusListener() {
                // An empty adapter replaces the field's own focus listener; the spinner's listener
                // is added separately below.
                return new FocusAdapter(){};
            }
            
            protected Document createDefaultModel() {
                return createEditorDocument();
            }

            public void setText(String text) {
                // Null or empty text is ignored, so the field keeps its previous text.
                if (text == null || text.equals("")) {
                    return;
                }
                super.setText(text);
            }

            public void setValue(Object value) {
                // The formatter factory is installed lazily on the first non-null value.
                if (value != null && getFormatterFactory() == null) {
                    setFormatterFactory(createDefaultFormatterFactory(this));
                }
                super.setValue(value);
            }
            
        };
        editor.setLafPropertyBackground("CommonSpinner.background");
        editor.setCustomBorderCreator(new IBorderCreator(){
            @Override
            public Border createBorder() {
                return BorderFactory.createEmptyBorder(0, 5, 0, 5);
            }            
        });
        editor.setColumns(8);
        editor.setHorizontalAlignment(SwingConstants.RIGHT);
        editor.setValue(getValue());
        // PERSIST keeps the typed text on focus loss instead of committing or reverting it.
        editor.setFocusLostBehavior(JFormattedTextField.PERSIST);
        editor.addFocusListener(createFocusListener());
        // Each value change of the field is applied to the spinner later on the event-dispatch
        // thread; an IllegalArgumentException from setValue is swallowed, so a rejected value
        // leaves the spinner's value as it was.
        editor.addPropertyChangeListener("value", new PropertyChangeListener() {
            public void propertyChange(final PropertyChangeEvent evt) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        try {
                            setValue(((JFormattedTextField)evt.getSource()).getValue());
                        } catch (IllegalArgumentException e) {}
                    }
                });
            }
        });
        editor.setCustomBorderCreator(BorderFactory::createEmptyBorder);
        // The field's increment and decrement key actions are replaced by DISABLED_ACTION.
        ActionMap ftfMap = editor.getActionMap();
        if (ftfMap != null) {
            ftfMap.put("increment", DISABLED_ACTION);
            ftfMap.put("decrement", DISABLED_ACTION);
        }
        // Copies the spinner's tooltip text to the new editor when one is set.
        String toolTipText = getToolTipText();
        if (toolTipText != null) {
            editor.setToolTipText(toolTipText);
        }
        return editor;
    }
    
    protected ChangeListener createChangeListenerForPopup() {
        return new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // Every change event reruns the state check.
                checkState();
            }
        };
    }
    
    protected void onStateChanged() {
        JFormattedTextField formattedTextField = getFormattedTextField();
        // The tooltip is shown only while the spinner is showing and enabled and its text field is
        // enabled.
        boolean canShowTooltip = isShowing() && isEnabled() && formattedTextField.isEnabled();
        // With validation off the tooltip is hidden and the content flag is set before returning.
        if (!isValidationEnabled()) {
            commonSpinnerToolTip.setCheckFocusOwner(true);
            commonSpinnerToolTip.stash();
            if (formattedTextField instanceof CommonFormattedTextField) {
                ((CommonFormattedTextField)formattedTextField).setContentValid(isValidValue() || !isValidationEnabled());
            }
            return;
        }

        // Valid value: content marked valid, and the yellow hint is shown with the focus-owner
        // check when the spinner can show it, otherwise the tooltip is hidden.
        if (isValidValue()) {
            if (formattedTextField instanceof CommonFormattedTextField) {
                ((CommonFormattedTextField)formattedTextField).setContentValid(true);
            }
            if (isYellowState() && canShowTooltip) {
                String text = generateYellowStateText();
                commonSpinnerToolTip.setCheckFocusOwner(true);
                commonSpinnerToolTip.show(text, 0, getHeight(), getWidth(), getHeight());
            } else {
                commonSpinnerToolTip.stash();
            }
        } else {
            // Invalid value: content marked invalid, and the invalid text is shown only if the
            // validation popup is enabled and the tooltip can be shown; the tooltip is not hidden
            // otherwise.
            if (formattedTextField instanceof CommonFormattedTextField) {
                ((CommonFormattedTextField)formattedTextField).setContentValid(false);
            }
            if (isShowValidationPopup() && canShowTooltip) {
                String text = generateInvalidValueText();
                commonSpinnerToolTip.setCheckFocusOwner(true);
                commonSpinnerToolTip.show(text, 0, getHeight(), getWidth(), getHeight());
            }
        }
    }
    
    /**
     * Overridable hint text for the yellow state, read from the localization key.
     */
    protected String generateYellowStateText() {
        return LocalizationManager.getText("tooltip.out.of.green.zone");
    }
    
    protected boolean isGreenState() {
        return state == GREEN_STATE;
    }
    
    protected boolean isYellowState() {
        return state == YELLOW_STATE;
    }
    
    protected boolean isRedState() {
        return state == RED_STATE;
    }

}
