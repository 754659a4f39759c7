/*
 * Builds a scrollable vertical stack of editors for one indicator's editable inputs and then its
 * optional inputs, and writes edited values back into the indicator wrapper. setIndicator stores
 * the wrapper, passes it to the editor factory and rebuilds. indicatorChanged rebuilds from the
 * wrapper's current state. setInputParameterValue and setOptInputParameterValue update the wrapper
 * and then notify the change listener with the kind of parameter changed. Whether the chart shows
 * ticks decides which wrapper arrays supply the input values and receive the edits.
 */
package com.dalralix.charts.dialogs.indicators;

import com.dalralix.api.IIndicators;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.api.indicators.BooleanOptInputDescription;
import com.dalralix.api.indicators.IndicatorInfo;
import com.dalralix.api.indicators.IndicatorWrapper;
import com.dalralix.api.indicators.InputParameterInfo;
import com.dalralix.api.indicators.OptInputParameterInfo;
import com.dalralix.charts.chartbuilder.IDataManagerAndIndicatorsContainer;
import com.dalralix.charts.dialogs.indicators.listener.IndicatorChangeListener;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.ui.components.scrollbar.CommonScrollPane;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class IndicatorParametersPanel extends CommonPanel {

    private static final Logger LOGGER = LoggerFactory.getLogger(IndicatorParametersPanel.class);
    private final IndicatorChangeListener indicatorChangeListener;
    private final boolean isTicks;
    private final IndicatorParameterEditorsFactory parameterEditorsFactory;
    /**
     * Inner panel that holds the editors; build clears and refills it, and the scroll pane wraps
     * it.
     */
    private final CommonPanel contentPanel;

    /**
     * Null until setIndicator is called; build and both setters do nothing while it is null.
     */
    private IndicatorWrapper indicatorWrapper;

    /**
     * @param isTicks whether chart displays tick's data
     */
    public IndicatorParametersPanel(IDataManagerAndIndicatorsContainer indicatorsContainer, IndicatorChangeListener
            indicatorChangeListener, boolean isTicks) {
        this.indicatorChangeListener = indicatorChangeListener;
        this.isTicks = isTicks;
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setLafPropertyBackground("CommonTabbedPane.background");

        int sideInsets = 25;
        int topInsets = 25;
        int bottomInsets = 10;
        int scrollInsets = 20;
        // The right inset uses scrollInsets instead of sideInsets.
        setBorder(BorderFactory.createEmptyBorder(topInsets, sideInsets, bottomInsets, scrollInsets));

        // The ArrayList copy fixes the factory's list of indicators at construction, so indicators
        // added to the container later are not in it.
        parameterEditorsFactory = new IndicatorParameterEditorsFactory(this, isTicks, new ArrayList<>(
                indicatorsContainer.getIndicators()));
        contentPanel = new CommonPanel();
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
        contentPanel.setLafPropertyBackground("CommonTabbedPane.background");
        CommonScrollPane scrollPane = new CommonScrollPane(contentPanel);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        add(scrollPane);
        add(Box.createHorizontalGlue());   //to free-up 'size' space to the right
    }

    /**
     * Hands the wrapper to the factory before build, so the editors build creates work against the
     * new indicator.
     */
    public void setIndicator(IndicatorWrapper indicatorWrapper) {
        this.indicatorWrapper = indicatorWrapper;
        parameterEditorsFactory.setIndicator(indicatorWrapper);
        build();
    }

    public void indicatorChanged() {
        build();
    }

    /**
     * Clearing first means a null wrapper leaves an empty panel instead of stale editors.
     */
    private void build() {
        contentPanel.removeAll();
        if (indicatorWrapper == null) {
            return;
        }
        IndicatorInfo indicatorInfo = indicatorWrapper.getIndicator().getIndicatorInfo();
        // The last editable input is flagged only when there are no optional inputs, because
        // otherwise optional editors follow it. Example on candles with inputs [PRICE, DOUBLE,
        // PRICE]: the scan from index 2 skips PRICE (not editable without ticks) and stops at
        // DOUBLE, so lastEditableIndex = 1.
        int lastEditableIndex = -1;
        if (indicatorInfo.getNumberOfOptionalInputs() == 0) {
            for (int i = indicatorInfo.getNumberOfInputs() - 1; i >= 0; i--) {
                InputParameterInfo parameterInfo = indicatorWrapper.getIndicator().getInputParameterInfo(i);
                if (isInputEditable(parameterInfo)) {
                    lastEditableIndex = i;
                    break;
                }
            }
        }
        for (int i = 0, numberOfInputs = indicatorInfo.getNumberOfInputs(); i < numberOfInputs; i++) {
            InputParameterInfo parameterInfo = indicatorWrapper.getIndicator().getInputParameterInfo(i);
            if (isInputEditable(parameterInfo)) {
                Object value;
                // On ticks a non-BAR input shows either its parent link as {parent id, output
                // index} or its offer side. A parent id of -1 means the input has no parent.
                if (isTicks && parameterInfo.getType() != InputParameterInfo.Type.BAR) {
                    if (indicatorWrapper.getParentIndicatorIds()[i] >= 0) {
                        //dependent input
                        value = new int[]{indicatorWrapper.getParentIndicatorIds()[i], indicatorWrapper.getParentIndicatorOutputIndexes()[i]};
                    } else {
                        //regular input
                        value = indicatorWrapper.getOfferSidesForTicks()[i];
                    }
                } else {
                    // On candles, and for BAR inputs on ticks, a BAR input shows its period. Other
                    // inputs show the parent link or the applied price.
                    if (parameterInfo.getType() == InputParameterInfo.Type.BAR) {
                        value = parameterInfo.getPeriod();
                    } else if (indicatorWrapper.getParentIndicatorIds()[i] >= 0) {
                        //dependent input
                        value = new int[]{indicatorWrapper.getParentIndicatorIds()[i], indicatorWrapper.getParentIndicatorOutputIndexes()[i]};
                    } else {
                        //regular input
                        value = indicatorWrapper.getAppliedPricesForCandles()[i];
                    }
                }
                Component editor = parameterEditorsFactory.createInputParameterEditor(i, value, parameterInfo, i == lastEditableIndex);
                contentPanel.add(editor);
            }
        }
        // An optional editor is flagged when it is the last one or the next one has a boolean
        // description. Example for [int, boolean, int]: i=0 is true, i=1 is false and i=2 is true.
        for (int i = 0, numberOfOptionalInputs = indicatorInfo.getNumberOfOptionalInputs(); i < numberOfOptionalInputs; i++) {
            OptInputParameterInfo optParameterInfo = indicatorWrapper.getIndicator().getOptInputParameterInfo(i);
            OptInputParameterInfo nextOptParameterInfo = (i < numberOfOptionalInputs - 1
                    ? indicatorWrapper.getIndicator().getOptInputParameterInfo(i + 1) : null);
            Object value = indicatorWrapper.getOptParams()[i];
            Component editor = parameterEditorsFactory.createOptInputParameterEditor(i, value, optParameterInfo,
                            nextOptParameterInfo == null || nextOptParameterInfo.getDescription() instanceof BooleanOptInputDescription);
            contentPanel.add(editor);
        }
        contentPanel.revalidate();  //this must be done in order to update scroll pane content
    }

    /**
     * DOUBLE inputs are always editable, PRICE inputs only on ticks, and BAR inputs only when they
     * allow an independent period.
     */
    private boolean isInputEditable(InputParameterInfo info) {
        return info.getType() == InputParameterInfo.Type.DOUBLE
                || (info.getType() == InputParameterInfo.Type.PRICE && isTicks)
                || (info.getType() == InputParameterInfo.Type.BAR && info.isAllowIndependentPeriod());
    }

    /**
     * Mirrors build's branching, and the type of value picks the branch. Choosing an offer side or
     * applied price resets both parent fields to -1. An int[] {id, output} sets the parent link
     * and leaves the offer side or applied price as it was. For a BAR input, value must be a
     * Period because it is cast, and the period is set on the parameter info itself.
     */
    public void setInputParameterValue(int index, Object value) {
        if (indicatorWrapper == null) {
            return;
        }
        InputParameterInfo info = indicatorWrapper.getIndicator().getInputParameterInfo(index);
        if (isTicks && info.getType() != InputParameterInfo.Type.BAR) {
            if (value instanceof OfferSide) {
                indicatorWrapper.setOfferSideForTicks(index, (OfferSide) value);
                indicatorWrapper.setParentIndicatorId(index, -1);
                indicatorWrapper.setParentIndicatorOutputIndex(index, -1);
            } else if (value instanceof int[]) {
                indicatorWrapper.setParentIndicatorId(index, ((int[]) value)[0]);
                indicatorWrapper.setParentIndicatorOutputIndex(index, ((int[]) value)[1]);
            }
        } else {
            if (info.getType() == InputParameterInfo.Type.BAR) {
                info.setPeriod((Period)value);
            } else if (value instanceof IIndicators.AppliedPrice) {
                indicatorWrapper.setAppliedPriceForCandles(index, (IIndicators.AppliedPrice) value);
                indicatorWrapper.setParentIndicatorId(index, -1);
                indicatorWrapper.setParentIndicatorOutputIndex(index, -1);
            } else if (value instanceof int[]) {
                indicatorWrapper.setParentIndicatorId(index, ((int[]) value)[0]);
                indicatorWrapper.setParentIndicatorOutputIndex(index, ((int[]) value)[1]);
            }
        }
        // The listener is notified even when value matched none of the branches.
        indicatorChangeListener.indicatorChanged(this, IndicatorChangeListener.ParameterType.INPUT);
    }

    public void setOptInputParameterValue(int index, Object value) {
        if (indicatorWrapper == null) {
            return;
        }
        // recheckOptParams runs as the left operand of &&, so it always executes whatever the log
        // level. Swapping the operands would skip the correction when debug logging is off.
        indicatorWrapper.setOptParam(index, value);
        if (indicatorWrapper.recheckOptParams() && LOGGER.isDebugEnabled()) {
            LOGGER.debug("Optional parameter value corrected [" + index + "] = [" + indicatorWrapper.getOptParams()[index] + "]");
        }
        // The listener is notified after any correction, so it sees the final value.
        indicatorChangeListener.indicatorChanged(this, IndicatorChangeListener.ParameterType.OPTIONAL);
    }
}
