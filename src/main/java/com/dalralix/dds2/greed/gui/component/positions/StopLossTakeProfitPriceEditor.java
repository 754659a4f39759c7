/*
 * Edits a position's stop loss or take profit price in the table with a price spinner. When
 * editing starts, the price is taken from the cell value: an order's stop price, or a
 * CommonTableBean's comparable value. If there is none, it proposes the best bid for long
 * positions, or the best ask otherwise, shifted by the stored pip offset for that instrument type.
 * Enter in the text field or spinner commits the typed text and stops editing; losing focus
 * cancels, and a plain stopCellEditing also cancels instead of saving.
 */
package com.dalralix.dds2.greed.gui.component.positions;

import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.InstrumentsType;
import com.dalralix.dds2.greed.gui.component.PriceAmountTextField;
import com.dalralix.dds2.greed.gui.component.PriceSpinner;
import com.dalralix.dds2.greed.gui.component.PriceSpinnerModel;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.dds2.greed.model.MarketView;
import com.dalralix.dds2.greed.util.ObjectUtils;
import com.dalralix.dds2.greed.util.OrderUtils;
import com.dalralix.dds3.transport.msg.ord.OrderMessageExt;
import com.dalralix.dds3.transport.msg.types.OfferSide;
import com.dalralix.dds3.transport.msg.types.PositionSide;
import com.dalralix.dds4.transport.msg.system.CurrencyOffer;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.transport.common.model.type.Position;
import com.dalralix.ui.components.table.CommonTableBean;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.EventObject;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Positions table take/stop cell editor.
 *
 */
public class StopLossTakeProfitPriceEditor extends AbstractCellEditor implements TableCellEditor {
    private static final long serialVersionUID = -5914757789089376644L;

    // create log category
    private static final Logger LOGGER = LoggerFactory.getLogger(StopLossTakeProfitPriceEditor.class);

    /**
     * A text field for price editing.
     * */
    protected final PriceSpinner priceField = new PriceSpinner(new PriceSpinnerModel());

    /**
     *  Storage for user settings.
     *  */
    protected final ClientSettingsStorage storage;

    /**
     * Creates price cell editor.
     * */
    public StopLossTakeProfitPriceEditor() {
        // With validation off, any text can be typed; text that fails to parse is only logged when
        // committed.
        priceField.setValidationEnabled(false);

        // set editor defaults
        PriceAmountTextField textField = priceField.getEditor();
        textField.setHorizontalAlignment(SwingConstants.RIGHT);
        // An action event from the text field commits the text and stops editing.
        textField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                stopAndCommitCellEditing();
            }

        });
        textField.addFocusListener(new FocusAdapter() {

            @Override
            public void focusLost(FocusEvent e) {
                // Losing focus abandons the edit without committing it.
                cancelCellEditing();
            }
        });

        // setup Enter keystroke action
        InputMap inputMap = textField.getInputMap(JComponent.WHEN_FOCUSED);
        ActionMap actionMap = textField.getActionMap();
        // The key text of Enter serves as the action name joining each InputMap to its ActionMap;
        // the same action is bound on both the text field and the spinner, so Enter commits
        // whichever has focus.
        String enterKey = KeyEvent.getKeyText(KeyEvent.VK_ENTER);
        AbstractAction action = new AbstractAction() {
            private static final long serialVersionUID = 848039234233264214L;

            public void actionPerformed(ActionEvent e) {
                stopAndCommitCellEditing();
            }
        };
        actionMap.put(enterKey, action);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), enterKey);

        // setup Enter keystroke action for spinner
        inputMap = priceField.getInputMap(JComponent.WHEN_FOCUSED);
        actionMap = priceField.getActionMap();
        actionMap.put(enterKey, action);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), enterKey);

        // The settings storage supplies the per-instrument-type stop loss and take profit offsets
        // used to propose a default price.
        storage = GreedContext.get(GreedContext.SETTINGS_STORAGE);

        UICoreServiceProvider.getAppearanceThemeManager().addAppearanceThemeChangeListener(priceField);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // Assumes the editor is installed only on a PositionsTable; any other JTable makes this
        // cast throw ClassCastException.
        PositionsTableModel model = PositionsTable.class.cast(table).getModel();
        // View indices become model indices so the right position is fetched and the column
        // matches the model's column constants even when rows are sorted or columns moved.
        row = table.convertRowIndexToModel(row);
        column = table.convertColumnIndexToModel(column);

        Position position = model.getPosition(row);
        String instrumentName = position.getInstrument();
        BigDecimal stopPrice = null;

        // With a null or empty instrument name, no price is proposed and the field falls through
        // to zero below.
        if (!ObjectUtils.isNullOrEmpty(instrumentName)) {
            if (value instanceof OrderMessageExt) {
                OrderMessageExt order = OrderMessageExt.class.cast(value);

                stopPrice = order.getPriceStop();
            } else if (value instanceof CommonTableBean) {
                CommonTableBean bean = (CommonTableBean) value;

                stopPrice = (BigDecimal) bean.getComparableValue();
            }

            if (stopPrice == null) {
                BigDecimal pipShift = new BigDecimal(0);

                PositionSide side = position.getPositionSide();
                InstrumentsType instrumentsType = InstrumentsType.getType(position.getInstrument());
                Instrument instrument = Instrument.fromString(instrumentName);
                // The pip value scales the pip offset; for example, 0.0001 times 20 pips gives a
                // shift of 0.002.
                BigDecimal pipValue = BigDecimal.valueOf(instrument.getPipValue()).stripTrailingZeros();
                MarketView marketView = GreedContext.getMarketView();

                // For a long position the base is the best bid; the stop loss offset is negated so
                // the stop lies below it, and the take profit lies above it.
                if (ObjectUtils.isEqual(PositionSide.LONG, side)) {
                    CurrencyOffer bestBid = marketView.getBestOffer(instrumentName, OfferSide.BID);
                    // Without a best offer the base price is zero.
                    BigDecimal bestBidPrice = (bestBid != null) ? bestBid.getPrice() : BigDecimal.ZERO;
                    stopPrice = bestBidPrice;

                    if (column == PositionsTableModel.COLUMN_STOP_LOSS) {
                        pipShift = OrderUtils.NEGATIVE_ONE.multiply(storage.restoreStopLossOffset(instrumentsType));
                    } else if (column == PositionsTableModel.COLUMN_TAKE_PROFIT) {
                        pipShift = storage.restoreTakeProfitOffset(instrumentsType);
                    }
                } else {
                    // Any other side, including null, starts from the best ask, with stop loss
                    // above it and take profit below it; a column that is neither leaves a shift
                    // of zero.
                    CurrencyOffer bestAsk = marketView.getBestOffer(instrumentName, OfferSide.ASK);
                    BigDecimal bestAskPrice = (bestAsk != null) ? bestAsk.getPrice() : BigDecimal.ZERO;
                    stopPrice = bestAskPrice;

                    if (column == PositionsTableModel.COLUMN_STOP_LOSS) {
                        pipShift = storage.restoreStopLossOffset(instrumentsType);
                    } else if (column == PositionsTableModel.COLUMN_TAKE_PROFIT) {
                        pipShift = OrderUtils.NEGATIVE_ONE.multiply(storage.restoreTakeProfitOffset(instrumentsType));
                    }
                }

                // For example, long, bid 1.2000, pip 0.0001, stop loss offset 20: 1.2000 + 0.0001
                // × -20 = 1.1980.
                stopPrice = stopPrice.add(pipValue.multiply(pipShift)).stripTrailingZeros();
            }
        }

        // A missing or negative price, such as a zero base minus a stop loss offset, is shown as
        // zero.
        if (stopPrice != null && stopPrice.compareTo(BigDecimal.ZERO) >= 0) {
            priceField.setText(stopPrice.toPlainString(), Instrument.fromString(position.getInstrument()));
        } else {
            priceField.setText(BigDecimal.ZERO.toPlainString(), Instrument.fromString(position.getInstrument()));
        }

        return priceField;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isCellEditable(EventObject anEvent) {
        // Non-mouse events follow the base rule; mouse events additionally need a double click.
        boolean result = super.isCellEditable(anEvent);

        if (result && anEvent instanceof MouseEvent) {
            result &= MouseEvent.class.cast(anEvent).getClickCount() >= 2; // edit cell using double click
        }

        return result;
    }

    @Override
    public Object getCellEditorValue() {
        // Returns the spinner's committed value, so text that was typed but never committed is not
        // included.
        return priceField.getValue();
    }

    /**
     * Commits the typed text, then fires editingStopped; if parsing fails, the warning is logged
     * and editing still stops with the spinner's previous value.
     */
    public boolean stopAndCommitCellEditing() {
        try {
            priceField.commitEdit();
        } catch (ParseException e) {
            LOGGER.warn("Unable to commit position price spinner");
        }

        return super.stopCellEditing();
    }

    @Override
    public boolean stopCellEditing() {
        // Overridden to cancel, so only stopAndCommitCellEditing, through super.stopCellEditing,
        // saves a value; always returns true.
        super.cancelCellEditing();

        return true;
    }


}
