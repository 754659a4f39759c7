/*
 * Shows an amount-units label key as checkbox text and tooltip, with the localized text shortened
 * by its last character. Each constructor registers the box with LotAmountChanger, whose changeLot
 * calls pick the units again. A non-null key fixes the label whatever the units, and a null
 * instrument defers to LotAmountChanger's selected instrument.
 */
package com.dalralix.dds2.greed.gui.util.lotamount;

import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.gui.IAmountUnits;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.l10n.components.JLocalizableCheckBox;

public class LotAmountCheckBox extends JLocalizableCheckBox implements LotAmountChangable {
    private String key;
    private Instrument instrument;
    private String amountUnitsTextKey;
    
    public LotAmountCheckBox(IAmountUnits amountUnits) {
        key = null;
        instrument = null;
        init();
        setSelectedLotLabel(amountUnits);
    }
    
    public LotAmountCheckBox(String key) {
        this.key = key;
        instrument = null;
        init();
        setSelectedLotLabel(LotAmountChanger.getCurrentAmountUnits());
    }
    
    public LotAmountCheckBox(Instrument instrument) {
        key = null;
        this.instrument = instrument;
        init();
        setSelectedLotLabel(LotAmountChanger.getAmountUnits(instrument));
    }
    
    public LotAmountCheckBox() {
        key = null;
        instrument = null;
        init();
        setSelectedLotLabel(LotAmountChanger.getCurrentAmountUnits());
    }

	private void init() {
        LotAmountChanger.addChangable(this);
        setHorizontalAlignment(RIGHT);
	}

	private Instrument getInstrument() {
		// Falls back to the globally selected instrument on each call, so a box built without an
		// instrument follows later selection changes until changeLot(Instrument, IAmountUnits)
		// stores a non-null one.
		return instrument == null ? LotAmountChanger.getSelectedInstrument() : instrument;
	}
    
    public void changeLot() {
        setSelectedLotLabel(LotAmountChanger.getAmountUnits(getInstrument()));
    }    
    
    public void changeLot(Instrument instrument, IAmountUnits amountUnits) {
    	// Stored so that later changeLot() calls resolve units for this instrument rather than the
    	// selected one.
    	this.instrument = instrument;
        setSelectedLotLabel(amountUnits);
    }

    protected void setSelectedLotLabel(IAmountUnits amountUnits) {
        // A fixed key wins over any units; with no key, null units fall back to the generic amount
        // key.
        if (key == null) {
            if (amountUnits == null) {
                String t = "label.amount";
                setText(t);
                setToolTipText(t);
            } else {
                String t = amountUnits.getLabelKey();
                setText(t);
                setToolTipText(t);
            }
        } else {
            setText(key);
            setToolTipText(key);
        }
    }
    
    
    @Override
    public void setText(String textKey) {
        // super keeps the key so localize can read it again, then the visible text is replaced: a
        // 5-character lookup shows 4 characters, while a 1-character or null result passes
        // unchanged.
        super.setText(textKey);
        String text = LocalizationManager.getText(textKey);
        if (text != null && text.length() > 1) {
            text = text.substring(0, text.length() - 1);
        }
        justSetText(text);
    }
    
    @Override
    public void setToolTipText(String textKey) {
        super.setToolTipText(textKey);
        String text = LocalizationManager.getText(textKey);
        if (text != null && text.length() > 1) {
            text = text.substring(0, text.length() - 1);
        }
        justSetToolTipText(text);
    }
    
    @Override
    public void localize() {
        // Routing through the overridden setters keeps the last-character trim after a language
        // change.
        setText(getTextKey());
        if (getToolTipKey() != null) {
            setToolTipText(getToolTipKey());
        }
    }

}
