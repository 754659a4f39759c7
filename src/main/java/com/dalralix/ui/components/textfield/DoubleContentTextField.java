/*
 * A text field that holds two documents, swapping them on focus changes. One holds the user's real
 * text. The other holds a localized hint that is shown in italic, disabled-color text while the
 * field is unfocused and empty. updateDocument makes the choice. It runs at construction, on every
 * focus change and after setFocusedText. setText and getText act on whichever document is current,
 * so callers use setFocusedText and getFocusedText for the real content.
 */
package com.dalralix.ui.components.textfield;

import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.laf.ResizableIcon;
import com.dalralix.ui.swing.text.document.DocumentAdapter;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DoubleContentTextField extends CleanableTextField {

	private static final Logger		LOGGER													= LoggerFactory.getLogger(DoubleContentTextField.class);

	protected String				unfocusedTextKey		= "";

	/**
	 * Holds only the localized hint text. It is refilled by localizeUnfocused.
	 */
	protected Document				unfocusedDocument		= new PlainDocument();
	protected Document				focusedDocument			= new PlainDocument();

	public DoubleContentTextField() {
		setFilterIcon(new ResizableIcon("toolbar_edit.png"));
		setHideFilterIcon(false);

		updateDocument();
	}

	@Override
	protected FocusAdapter createFocusListener() {
		// Replaces the base border-swapping listener: each focus change re-picks the document and
		// calls refreshBorder.
		return new FocusAdapter() {

			@Override
			public void focusGained(FocusEvent e) {
				updateDocument();
				refreshBorder();
			}

			@Override
			public void focusLost(FocusEvent e) {
				updateDocument();
				refreshBorder();
			}
		};
	}

	@Override
	protected DocumentListener createDocumentListener() {
		// A listener with no behaviour, so document edits trigger no action from this class.
		return new DocumentAdapter() {
		};
	}

	protected void updateDocument() {
		// The real document is shown while focused or non-empty. The font and foreground setters
		// reapply the theme, so the font, color and sizing update along with the document.
		if (isFocusOwner()) {
			setDocument(focusedDocument);

			setLafPropertyFont("CommonTextField.font");
			setLafPropertyForeground("CommonTextField.foreground");
		} else {
			if (focusedDocument.getLength() > 0) {
				setDocument(focusedDocument);

				setLafPropertyFont("CommonTextField.font");
				setLafPropertyForeground("CommonTextField.foreground");
			} else {
				// empty and unfocused: show the localized hint text instead
				setDocument(unfocusedDocument);

				setLafPropertyFont("CommonTextField.fontItalic");
				setLafPropertyForeground("CommonTextField.disabledForeground");
			}
		}
	}

	public void setFocusedText(String text) {
		try {
			// Replaces the whole content. The document swap that follows shows the new text even
			// when the field is unfocused.
			focusedDocument.remove(0, focusedDocument.getLength());
			focusedDocument.insertString(0, text, null);
		} catch (BadLocationException e) {
			LOGGER.error(e.getMessage(), e);
		}
		updateDocument();
	}

	public String getFocusedText() {
		try {
			return focusedDocument.getText(0, focusedDocument.getLength());
		} catch (BadLocationException e) {
			LOGGER.error(e.getMessage(), e);
		}

		// Reached only when reading the document fails, after the error has been logged.
		return null;
	}

	public void setUnfocusedTextKey(String textKey) {
		unfocusedTextKey = textKey;
		localizeUnfocused();
	}

	protected void localizeUnfocused() {
		// Returns without effect when there is no hint document, so the hint can be refreshed
		// safely at any point.
		if (unfocusedDocument == null) {
			return;
		}
		try {
			unfocusedDocument.remove(0, unfocusedDocument.getLength());
			unfocusedDocument.insertString(0, LocalizationManager.getText(unfocusedTextKey), null);
		} catch (BadLocationException e) {
			LOGGER.error(e.getMessage(), e);
		}
	}

	@Override
	public void localize() {
		// Refreshes the hint text before the superclass localization runs.
		localizeUnfocused();
		super.localize();
	}

	public Document getFocusedDocument() {
		return focusedDocument;
	}
}
