/*
 * A button group that keeps the checked flag of each AbstractMenuToggleButtonModel in step with
 * the group's selection, in add, clearSelection and setSelected.
 */
package com.dalralix.ui.components.popup;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;

public class CommonMenuToggleButtonGroup extends ButtonGroup  {

	public CommonMenuToggleButtonGroup() {
		super();
	}

	@Override
	public void add( AbstractButton b ) {
		super.add(b);
		// A model that is added already checked becomes the selection if the group has none;
		// otherwise its flag is cleared, so at most one stays checked.
		if ( b != null && b.getModel() instanceof AbstractMenuToggleButtonModel ) {
			if ( ((AbstractMenuToggleButtonModel) b.getModel()).isChecked() && !isSelected( b.getModel() ) )
				if ( getSelection() == null ) {
					setSelected( b.getModel(), true );
				} else {
					((AbstractMenuToggleButtonModel) b.getModel()).setChecked( false );
				}
		}
	}

	@Override
	public void clearSelection() {
		ButtonModel oldSelection = getSelection();
		super.clearSelection();
		if ( oldSelection instanceof AbstractMenuToggleButtonModel ) {
			((AbstractMenuToggleButtonModel) oldSelection).setChecked( false );
		}

	}

	@Override
	public void setSelected( ButtonModel m, boolean b ) {
		ButtonModel oldSelection = getSelection();
		boolean isSelected = m.isSelected();
		super.setSelected(m, b);
		if ( oldSelection instanceof AbstractMenuToggleButtonModel && !isSelected( oldSelection ) ) {
			((AbstractMenuToggleButtonModel) oldSelection).setChecked( false );
		}
		if ( b ) {
			if ( m instanceof AbstractMenuToggleButtonModel ) {
				// Restores the model's previous selected flag after the superclass selected it,
				// then marks it checked.
				if ( m != oldSelection ) {
					// dirty trick to prevent firing selected event
					m.setSelected( isSelected );
					((AbstractMenuToggleButtonModel) m).setChecked( true );
				}
			}
		}

	}

}
