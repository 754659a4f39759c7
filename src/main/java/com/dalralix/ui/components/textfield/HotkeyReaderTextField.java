/*
 * A read-only field that records one hotkey. Each key press is consumed by a key listener, turned
 * into a KeyStroke and shown as its accelerator text. Presses of a modifier key alone are ignored,
 * so the field waits for a full combination. The escape action clears both the stored stroke and
 * the text. A second Escape while the field already shows Escape's text runs that action instead
 * of recording Escape again.
 */
package com.dalralix.ui.components.textfield;

import com.dalralix.ui.laf.ResizableIcon;
import com.dalralix.util.GuiUtils;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class HotkeyReaderTextField extends CleanableTextField {

	protected KeyStroke							keyStroke;

	public HotkeyReaderTextField() {
		setFilterIcon(new ResizableIcon("preferences_hotkey_small.png"));

		setHideFilterIcon(false);

		// Not editable, so typed characters never insert text. The text changes only through
		// setText in this class.
		setEditable(false);
		setFocusable(true);
		setEnabled(true);

		// Ctrl+A is unbound from select-all and bound to an action name with no registered action,
		// so it does not select text and can be recorded as a hotkey.
		getActionMap().remove("select-all");
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_DOWN_MASK), "no_action_needed");

		addKeyListener(createKeyListener());
	}

	@Override
	protected AbstractAction createEscapeAction() {
		return new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				// Clearing leaves getKeyStroke returning null and the field empty.
				setKeyStroke(null);
				setText(null);
			}
		};
	}

	@Override
	protected void checkEscapeActionMap() {
	}

	protected KeyListener createKeyListener() {
		return new KeyAdapter() {

			private KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

			@Override
			public void keyPressed(KeyEvent e) {
				// Every press is consumed, so no other handling of this event takes place.
				e.consume();
				KeyStroke enteredKeyStroke = KeyStroke.getKeyStrokeForEvent(e);

				if (enteredKeyStroke == null) {
					return;
				}

				// modifier keys pressed on their own are not taken as a hotkey
				switch (enteredKeyStroke.getKeyCode()) {
				case KeyEvent.VK_CONTROL:
				case KeyEvent.VK_ALT:
				case KeyEvent.VK_SHIFT:
				case KeyEvent.VK_ALT_GRAPH:
				case KeyEvent.VK_META:
				case KeyEvent.VK_WINDOWS:
				case KeyEvent.VK_CONTEXT_MENU:
					break;
				default:
					String acceleratorText = GuiUtils.keyStrokeToString(enteredKeyStroke);
					// pressing Escape twice clears the hotkey
					if (getText().equals(acceleratorText) && escapeKeyStroke.equals(enteredKeyStroke)) {
						// The clear runs later on the event thread, after the current key event
						// has finished.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								escapeAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "escape"));
							}
						});
						return;
					}
					// Any other key replaces the previous hotkey, whatever modifiers it has.
					setKeyStroke(enteredKeyStroke);
					setText(acceleratorText);
				}
			}
		};
	}

	public KeyStroke getKeyStroke() {
		return keyStroke;
	}

	public void setKeyStroke(KeyStroke keyStroke) {
		this.keyStroke = keyStroke;
	}
}
