/*
 * Shows either a plain amount label or a button that cycles amount units for one instrument type,
 * switching between the two cards of a card layout. setInstrumentsType and changeLot both run
 * update, which rebuilds the unit array and selected index from LotAmountChanger's current units
 * and picks the card. A click steps the index backwards, converts the stored amount and max amount
 * for that type to the new lot, and saves the units and amounts to settings storage. It then
 * publishes a GUI-defaults event later on the Swing thread, and the button text changes only on
 * the next update.
 */
package com.dalralix.dds2.greed.gui.util.lotamount;

import com.dalralix.dds2.greed.CommonContext;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.UpdateGuiDefaultsAction;
import com.dalralix.dds2.greed.gui.AmountUnits;
import com.dalralix.dds2.greed.gui.ForexUnits;
import com.dalralix.dds2.greed.gui.GoldUnits;
import com.dalralix.dds2.greed.gui.IAmountUnits;
import com.dalralix.dds2.greed.gui.InstrumentsType;
import com.dalralix.dds2.greed.gui.SilverUnits;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.ui.components.button.CommonTransparentButton;
import com.dalralix.ui.components.panel.CommonCardLayoutPanel;
import com.dalralix.ui.l10n.components.JLocalizableLabel;
import com.dalralix.util.ImageFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;

import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class LotAmountLabelCardPanel extends CommonCardLayoutPanel implements LotAmountChangable {
    
    private static final String LABEL = "label";

    private static final String BUTTON = "button";

    private CommonTransparentButton button;
    private JLocalizableLabel label;
    
    private InstrumentsType it;
    
    private AmountUnits[] amountUnits;
    /**
     * -1 means the label card is shown; only update sets it to a valid index into amountUnits.
     */
    private int selectedIndex = -1;

	public LotAmountLabelCardPanel() {
		init();
		build();
		decorate();
	}

	private void init() {
		
        button = new CommonTransparentButton();
        button.setChangeForegroundOnDisabled(false);
        button.setLafPropertyForeground("CommonLabel.defaultForeground");
        button.setToolTipKey("button.switch.amount.units");
        button.setHorizontalTextPosition(SwingConstants.LEFT);
        button.setHorizontalAlignment(SwingConstants.LEFT);
        // Sets the switch icon on the button, so the button must already exist at this point.
        setResizableIconParams(ImageFactory.ImageType.PLATFORM_THEME_APPLICABLE, null);
        
        label = new JLocalizableLabel();
        label.setHorizontalAlignment(SwingConstants.LEFT);
	}
	
	public void setHorizontalAlignment(int horizontalAlignment) {
		button.setHorizontalAlignment(horizontalAlignment);
		label.setHorizontalAlignment(horizontalAlignment);
	}

	private void build() {
		add(button, BUTTON);		
		add(label, LABEL);
		
		// The label card shows first; the button card appears only once update finds units to
		// cycle.
		show(LABEL);
	}
	
	private void decorate() {
        LotAmountChanger.addChangable(this);

		button.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				// Clicks are only expected while the button card is shown, which is when update
				// has left both fields set.
				if (selectedIndex == -1 || amountUnits == null || amountUnits.length == 0) {
					throw new IllegalStateException("Wrong UI state");
				}
				IAmountUnits oldAmountUnits = amountUnits[selectedIndex];
				// Cycles backwards with wrap-around: with three units, index 0 goes to 2, then 1,
				// then 0.
				if (selectedIndex <= 0) {
					selectedIndex = amountUnits.length - 1;
				} else {
					selectedIndex--;
				}
				IAmountUnits newAmountUnits = amountUnits[selectedIndex];
				
				
				ClientSettingsStorage settingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
				// Without settings storage nothing is saved or published, though the local index
				// has already moved.
				if (settingsStorage != null) {
					// Both amounts are read from storage under the old units and rescaled between
					// the two lots before the new unit is saved.
					BigDecimal amount = 
						LotAmountChanger.calculateAmountForDifferentLot(
							settingsStorage.restoreAmount(it), 
							oldAmountUnits.getLot(), 
							newAmountUnits.getLot());
			        BigDecimal maxAmount = 
						LotAmountChanger.calculateAmountForDifferentLot(
							settingsStorage.restoreMaxAmount(it), 
							oldAmountUnits.getLot(), 
							newAmountUnits.getLot());
			        settingsStorage.saveAmountUnit(newAmountUnits, it);
			        // Amounts are narrowed to float for storage.
			        settingsStorage.saveAmount(amount.floatValue(), it);
			        settingsStorage.saveMaxAmount(maxAmount.floatValue(), it);

					// Deferred to a later event-queue turn, after the storage writes above.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
                            CommonContext.setConfig(CommonContext.BACKEND_SETTINGS_UPDATED, false);
                            UpdateGuiDefaultsAction updateGuiDefaultsAction = new UpdateGuiDefaultsAction(this);
							GreedContext.publishEvent(updateGuiDefaultsAction);
                        }
					});
				}				
			}
		});
	}

	public void setInstrumentsType(InstrumentsType instrumentsType) {
		it = instrumentsType;
		update();
    }
	
	private void update() {
		// Cleared first so every early return leaves the panel in label mode with the click guard
		// active.
		amountUnits = null;
		selectedIndex = -1;		
		if (it == null) {
			label.setText("label.amount");
			show(LABEL);
			return;
		}
		switch (it) {
			case CFD:
			case CRYPTO: {
				// CFD and crypto types never get a button; they only show the current units'
				// label.
				IAmountUnits au = LotAmountChanger.getAmountUnits(it);
				String lkey = au == null ? "label.amount" : au.getLabelKey();
				label.setText(lkey);
				show(LABEL);
				break;
			}
			default: {
				AmountUnits[] availableUnits = null;
				switch (it) {
					case FX_CCY:
						availableUnits = ForexUnits.VALUES;
						break;
					case SILVER:
						availableUnits = SilverUnits.VALUES;
						break;
					case GOLD:
						availableUnits = GoldUnits.VALUES;
						break;
				}
				// A button is pointless with fewer than two units to cycle. Types not listed leave
				// availableUnits null.
				if (availableUnits == null || availableUnits.length <= 1) {
					label.setText("label.amount");
					show(LABEL);
					return;
				}
				IAmountUnits curAmountUnits = LotAmountChanger.getAmountUnits(it);
				int index = -1;
				for(int i = 0; i < availableUnits.length; i++) {
					// Matched by identity, so units not taken from this type's array leave index
					// at -1 and fall through to the label.
					if (availableUnits[i] == curAmountUnits) {
						index = i;
						break;
					}
				}
				if (index == -1) {
					String lkey = curAmountUnits == null ? "label.amount" : curAmountUnits.getLabelKey();
					label.setText(lkey);
					show(LABEL);
					return;
				}
				if (curAmountUnits == null) {
					String t = "label.amount";
					button.setText(t);
				} else {
					String t = curAmountUnits.getLabelKey();
					button.setText(t);
				}
				// Only this path switches to button mode, storing both the array and the position
				// to cycle from.
				selectedIndex = index;
				amountUnits = availableUnits;
				show(BUTTON);
				break;
			}
		}
	}

	/**
	 * Обновляем текущие значения при смене Lot Amount
	 */
	@Override
	public void changeLot() {		
		update();
	}

	public void setLafPropertyForeground(String lafPropertyForeground) {
		button.setLafPropertyForeground(lafPropertyForeground);
		label.setLafPropertyForeground(lafPropertyForeground);
	}

	public void setResizableIconParams(ImageFactory.ImageType imageResizingBehavior, String color) {
		button.setResizableIcon("switch.png", imageResizingBehavior, color, true, ImageFactory.DEFAULT_IMAGE_RATIO);
	}
	
}
